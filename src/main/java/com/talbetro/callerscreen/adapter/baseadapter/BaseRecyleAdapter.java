package com.talbetro.callerscreen.adapter.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: a holds the data and b inflates the rows.
 */
public abstract class BaseRecyleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ArrayList<T> a = new ArrayList<>();
    protected LayoutInflater b;

    public BaseRecyleAdapter(Context context) {
        b = LayoutInflater.from(context);
    }

    /**
     * Replaces the data with list (none when null) and redraws the rows.
     */
    public void setData(List<T> list) {
        a.clear();
        if (list != null) {
            a.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<T> getAdapterData() {
        return a;
    }

    /**
     * Removes the row at position from the data; the caller notifies the view.
     */
    public void clearData(int position) {
        a.remove(position);
    }

    /**
     * The view type of the row at position, for span lookups.
     */
    public int getLookUpType(int position) {
        return getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return a.size();
    }
}
