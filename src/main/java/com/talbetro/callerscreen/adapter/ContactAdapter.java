/*
 * Shows contacts as rows with a letter header, a name, an optional theme line and a check icon,
 * and tracks which contacts the user has ticked. The list given to the constructor is kept and
 * read by position, and addDataList changes that same list in place. Tapping the row or the icon
 * runs changeStatus, which flips the contact's isselect flag, swaps the icon, adds or removes the
 * contact in mSelectList and passes mSelectList to the listener. The selection is held both in
 * each contact's flag and in mSelectList, which changeStatus keeps in step.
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
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.TypeFaceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * This is the caller's own list object, not a copy, so the caller and addDataList share it.
     */
    private List<PersonaliseContact> mList;
    private Typeface mTypeReg;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<PersonaliseContact> selectList);
    }

    /**
     * Ticked contacts in the order they were ticked; unticking removes the first equal entry.
     */
    private List<PersonaliseContact> mSelectList = new ArrayList<>();

    public ContactAdapter(Context context, List<PersonaliseContact> list) {
        mContext = context;
        mList = list;
        mTypeReg = TypeFaceUtil.getRobotoRegular();
    }

    /**
     * A null list changes nothing, and with isrefresh true the old rows are dropped before the new
     * ones are appended. No notify call is made here, so the view shows the change only after the
     * caller refreshes it.
     */
    public void addDataList(List<PersonaliseContact> list, boolean isrefresh) {
        if (list != null) {
            if (isrefresh) {
                mList.clear();
            }
            mList.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder holder1 = (ViewHolder) holder;
            PersonaliseContact contact = mList.get(position);
            String letter = contact.getSortLetters();
            // The header shows only on the first row of each run of equal sort letters. For
            // letters A, A, B, rows 0 and 2 show it and row 1 hides it with INVISIBLE, which keeps
            // its space so the names stay aligned.
            if (position != 0) {
                PersonaliseContact data_before = mList.get(position - 1);
                String letter_before = data_before.getSortLetters();
                if (letter_before.equals(letter)) {
                    holder1.mLetterText.setVisibility(View.INVISIBLE);
                } else {
                    holder1.mLetterText.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.mLetterText.setVisibility(View.VISIBLE);
            }
            holder1.mLetterText.setText(contact.getSortLetters());
            holder1.mNameText.setText(contact.getName());
            // A null or empty theme name hides the line with GONE, so the row collapses.
            if (contact.getThemtname() == null || "".equals(contact.getThemtname())) {
                holder1.mThemeText.setVisibility(View.GONE);
            } else {
                holder1.mThemeText.setVisibility(View.VISIBLE);
                holder1.mThemeText.setText(contact.getThemtname());
            }
            // The icon is set from the flag on every bind, so a recycled holder never keeps
            // another contact's icon.
            if (contact.isselect) {
                holder1.mCheckbox.setImageResource(R.drawable.ic_select_blue_24dp);
            } else {
                holder1.mCheckbox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            }

            // The row and the icon share one handler, so a tap on either toggles the same contact
            // once.
            holder1.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(v, holder1, position);
                }
            });
            holder1.mCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(v, holder1, position);
                }
            });
        }
    }

    /**
     * check和整行面板单击时按钮状态的改变
     */
    final void changeStatus(View v, ViewHolder holder, int position) {
        // The contact is read from mList at the bound position, and the icon on this holder is
        // changed directly instead of rebinding the row.
        PersonaliseContact contact = mList.get(position);
        LogE.e("contact", "是否勾选：" + position + "-->" + contact.isselect);
        if (!contact.isselect) {
            contact.isselect = true;
            holder.mCheckbox.setImageResource(R.drawable.ic_select_blue_24dp);
            mSelectList.add(contact);
        } else {
            contact.isselect = false;
            holder.mCheckbox.setImageResource(R.drawable.ic_unselect_blue_24dp);
            mSelectList.remove(contact);
        }
        // Without a listener the toggle still takes effect. The listener gets mSelectList itself,
        // so later toggles change the list it was handed.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position, mSelectList);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Inner, not static, so it can use the adapter's mTypeReg. The letter uses the medium face and
     * the name and theme use the regular one.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mLayout;
        private TextView mLetterText;
        private CircleImageView mHead;
        private TextView mNameText, mThemeText;
        private ImageView mCheckbox;

        public ViewHolder(View v) {
            super(v);
            mLayout = v.findViewById(R.id.fl_item);
            mLetterText = v.findViewById(R.id.tv_letter);
            mHead = v.findViewById(R.id.iv_head);
            mNameText = v.findViewById(R.id.tv_name);
            mThemeText = v.findViewById(R.id.tv_theme);
            mCheckbox = v.findViewById(R.id.iv_checkbox);

            mLetterText.setTypeface(TypeFaceUtil.getMedium());
            mNameText.setTypeface(mTypeReg);
            mThemeText.setTypeface(mTypeReg);
        }
    }

}
