/*
 * Lists contacts in a RecyclerView so the user can pick some for removal, with a letter header
 * over the first row of each letter group. Binding uses each contact's sort letters to decide
 * whether a row starts a group. The isSelect mode decides whether the checkbox shows and the row
 * takes taps. A tap on a row or its checkbox flips the contact's isselect flag, adds it to or
 * removes it from mSelectList, and passes that list to the listener. showOrHideCheckBox switches
 * the mode and clears every pick when hiding.
 */
package com.talbetro.callerscreen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.TypeFaceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RemoveContactAdapter extends RecyclerView.Adapter implements SectionIndexer {
    private Context mContext;
    private List<PersonaliseContact> mList;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds the same contact objects as mList, in the order they were picked. The listener
     * receives this list object itself, so it reflects later picks.
     */
    public List<PersonaliseContact> mSelectList = new ArrayList<>();

    private Typeface mTypeReg;

    public final int CHECKBOXSHOW = 0;
    public final int CHECKBOXHIDE = 1;

    /**
     * Starts at 1, which equals CHECKBOXHIDE, so checkboxes stay hidden and rows disabled until
     * showOrHideCheckBox(CHECKBOXSHOW) is called.
     */
    public int isSelect = 1;

    public RemoveContactAdapter(Context context, List<PersonaliseContact> data) {
        mContext = context;
        mList = data;
        mTypeReg = TypeFaceUtil.getRobotoRegular();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With refresh true the current rows are dropped before appending, and with false the new rows
     * are appended. A null list changes nothing. No notify call is made here and mSelectList is
     * left as it is.
     */
    public void addDataList(List<PersonaliseContact> list, boolean  refresh) {
        if (list != null) {
            if (refresh)
                mList.clear();
            mList.addAll(list);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_remove_contact_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PersonaliseContact item = mList.get(position);
            int section = getSectionForPosition(position);
            // Only the first row whose sort letter has this section's code shows the header. For
            // rows sorted "A, A, B", rows 0 and 2 show it, and row 1 is INVISIBLE so its spacing
            // stays the same.
            if (position == getPositionForSection(section)) {
                viewHolder.mLetterText.setVisibility(View.VISIBLE);
                viewHolder.mLetterText.setText(item.getSortLetters());
            } else {
                viewHolder.mLetterText.setVisibility(View.INVISIBLE);
            }
            viewHolder.mLetterText.setText(item.getSortLetters());
            viewHolder.mNameText.setText(item.getName());

            // The theme label shows only for a non-null, non-empty theme name. GONE removes its
            // space.
            if (item.getThemtname() != null && !"".equals(item.getThemtname())) {
                viewHolder.mThemeText.setVisibility(View.VISIBLE);
                viewHolder.mThemeText.setText(item.getThemtname());
            } else {
                viewHolder.mThemeText.setVisibility(View.GONE);
            }

            switch (isSelect) {
                case CHECKBOXSHOW:
                    viewHolder.mCheckbox.setVisibility(View.VISIBLE);
                    viewHolder.mLayout.setEnabled(true);
                    break;
                // In hide mode the row is disabled and a leftover flag is cleared during binding,
                // so a row scrolled into view after hiding shows unchecked.
                case CHECKBOXHIDE:
                    viewHolder.mCheckbox.setVisibility(View.INVISIBLE);
                    viewHolder.mLayout.setEnabled(false);
                    if (item.isselect) {
                        item.isselect = false;
                    }
            }

            if (item.isselect) {
                viewHolder.mCheckbox.setImageResource(R.drawable.ic_select_blue_24dp);
            } else {
                viewHolder.mCheckbox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            }

            // The row and the checkbox both call changeStatus with the position captured at bind
            // time, so a tap on either toggles the same contact.
            viewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(v, viewHolder, position);
                }
            });
            viewHolder.mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(v, viewHolder, position);
                }
            });
        }
    }

    /**
     * An unselected contact becomes selected, gets the filled icon and is appended to mSelectList.
     * A selected one is reverted and removed from mSelectList by equals lookup. The icon is set
     * directly instead of rebinding the row. The listener then gets the whole current selection.
     */
    final void changeStatus(View v, RemoveContactAdapter.ViewHolder viewHolder,final int position) {
        PersonaliseContact update = mList.get(position);
        if (!update.isselect) {
            update.isselect = true;
            viewHolder.mCheckbox.setImageResource(R.drawable.ic_select_blue_24dp);
            mSelectList.add(update);
        } else {
            update.isselect = false;
            viewHolder.mCheckbox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            mSelectList.remove(update);
        }
        LogE.e("deletecontact", "Adapter中要删除的数据：-->" + mSelectList.size());
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position, mSelectList);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public Object[] getSections() {
        // No section array is built, because sections here are character codes from
        // getSectionForPosition.
        return null;
    }

    /**
     * Scans from the top and returns the index of the first contact whose uppercased first sort
     * character equals sectionIndex, or -1 if none matches. For example, 66 matches the first
     * contact whose sort letters start with "b" or "B". Sort letters must be non-empty, since
     * charAt(0) on an empty string throws. Every bind runs this scan.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < mList.size(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the character code of the uppercased first sort letter, so "b" gives 66.
        return mList.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * This is an inner class so it can read the adapter's mTypeReg. It looks up each row's views
     * once, when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mLayout;
        private TextView mLetterText;
        private CircleImageView mHead;
        private TextView mNameText;
        private TextView mThemeText;
        private ImageView mCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (FrameLayout) itemView.findViewById(R.id.fl_item);
            mLetterText = (TextView) itemView.findViewById(R.id.tv_letter);
            mHead = (CircleImageView) itemView.findViewById(R.id.iv_head);
            mNameText = (TextView) itemView.findViewById(R.id.tv_name);
            mThemeText = (TextView) itemView.findViewById(R.id.tv_theme);
            mCheckbox = (ImageView) itemView.findViewById(R.id.iv_checkbox);

            mLetterText.setTypeface(TypeFaceUtil.getMedium());
            mNameText.setTypeface(mTypeReg);
            mThemeText.setTypeface(mTypeReg);
        }
    }

    /**
     * Called after each toggle with the tapped view, the row position and the current selection
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position,List<PersonaliseContact> selectList);
    }
    /**
     * Call with CHECKBOXSHOW or CHECKBOXHIDE. Every row is rebound so the new mode applies. Hiding
     * also drops every pick, including those of rows out of view, which are not rebound.
     */
    public void showOrHideCheckBox(int isShow) {
        this.isSelect = isShow;
        if (isShow == CHECKBOXHIDE) {
            for (PersonaliseContact contact : mSelectList) {
                contact.isselect = false;
            }
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }
}
