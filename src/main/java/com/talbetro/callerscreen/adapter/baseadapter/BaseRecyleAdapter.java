package com.talbetro.callerscreen.adapter.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T.
 */
public abstract class BaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> mData = new ArrayList<>();
    protected LayoutInflater mInflater;

    public BaseRecyleAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the data with list (none when null) and redraws the rows.
     */
    public void setData(List<T> list) {
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getAdapterData() {
        return mData;
    }

    /**
     * Removes the row at position from the data; the caller notifies the view.
     */
    public void clearData(int position) {
        mData.remove(position);
    }

    /**
     * The view type of the row at position, for span lookups.
     */
    public int getLookUpType(int position) {
        return getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
