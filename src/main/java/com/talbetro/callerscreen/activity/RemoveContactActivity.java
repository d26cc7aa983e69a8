/*
 * Lists every stored contact, sorted with PinyinComparator, and lets the user pick some of them
 * and delete them from ResourceDb. The Edit control switches the adapter between showing and
 * hiding check boxes. The adapter reports the current picks through its item-click callback, and
 * the activity copies them into mSelectList. The bottom setting button stays disabled until that
 * copy holds at least one contact. Deleting reloads the list from the database, and the screen
 * closes once no contacts are left.
 */
package com.talbetro.callerscreen.activity;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.adapter.RemoveContactAdapter;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.PinyinComparator;
import com.talbetro.callerscreen.utils.TypeFaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoveContactActivity extends BaseActivity {

    private ImageView mBackImg;
    private TextView mTitleText;

    TextView mEditText;

    private RecyclerView mRecyclerView;
    FrameLayout mSettingLayout;
    private TextView mSettingText;

    private LinearLayoutManager mManage;
    RemoveContactAdapter mAdapter;

    private Typeface mTypeReg;
    private PinyinComparator pinyinComparator;

    private List<PersonaliseContact> mList = new ArrayList<>();

    List<PersonaliseContact> mSelectList = new ArrayList<>();
    /**
     * True while the check boxes are hidden, so the next tap on the edit text shows them; false
     * while picking is active.
     */
    boolean isEdit = true;

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_set_contact);

        mTypeReg = TypeFaceUtil.getRobotoRegular();
        pinyinComparator = new PinyinComparator();

        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mTitleText = (TextView) findViewById(R.id.tv_title);

        mEditText = (TextView) findViewById(R.id.tv_edit);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mSettingLayout = (FrameLayout) findViewById(R.id.fl_setting);
        mSettingText = (TextView) findViewById(R.id.tv_setting);
        // Starts disabled because nothing is selected yet; the item-click callback enables it once
        // the adapter reports a non-empty selection.
        mSettingLayout.setEnabled(false);

        mTitleText.setTypeface(mTypeReg);
        mEditText.setTypeface(mTypeReg);
        mSettingText.setTypeface(mTypeReg);

        mManage = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManage);

        // initData later points mList at a new list from the database, so rows reach the adapter
        // through addDataList rather than through this reference.
        mAdapter = new RemoveContactAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    // 0 shows the check boxes
                    mAdapter.showOrHideCheckBox(0);
                    mEditText.setText(R.string.cancel);
                    isEdit = false;
                } else {
                    // 1 hides the check boxes
                    mAdapter.showOrHideCheckBox(1);
                    mEditText.setText(R.string.edit);
                    isEdit = true;
                    // Leaving edit mode drops the adapter's picks and disables the delete button,
                    // so the next edit session starts with nothing selected.
                    mAdapter.mSelectList.clear();
                    mSettingLayout.setEnabled(false);

                }
            }
        });
        mAdapter.setOnItemClickListener(new RemoveContactAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, List<PersonaliseContact> list) {
                // Copies the adapter's current selection instead of keeping its list, so later
                // changes to the adapter's list do not reach mSelectList.
                mSelectList.clear();
                mSelectList.addAll(list);

                mSettingLayout.setEnabled(list.size() > 0);

            }
        });

        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData();
            }
        });

    }

    final void deleteData() {
        // An empty or null selection returns before the database call, so nothing is deleted and
        // nothing is reloaded.
        if (mSelectList == null || mSelectList.size() <= 0) return;

        LogE.e("deletecontact", "Activity中要删除的数据：" + mSelectList.size() + "\n" + "==========================");

        ResourceDb.get().deleteSelectContact(mSelectList);

        // Clears the adapter's picks before the reload so the rebuilt rows start unchecked.
        mAdapter.mSelectList.clear();

        // Re-reads the table after the delete; if that removed the last contact, initData closes
        // the screen.
        initData();

    }

    @Override
    protected final void initData() {
        mList = ResourceDb.get().getAllContact();
        if (mList != null && mList.size() > 0) {

            Collections.sort(mList, pinyinComparator);
            // 进行初始化赋值
            mAdapter.addDataList(mList, true);
            mAdapter.notifyDataSetChanged();

        } else {
            // A null or empty result means there is nothing to show or remove, so the screen
            // closes, also right after the last contact is deleted.
            finish();
        }
    }
}
