/*
 * Shows the device's phone contacts so the user can attach the theme passed in through the intent
 * to some of them. initView sets the layout and posts work to the decor view, where loadView wires
 * the widgets and the ContactAdapter, and getAllContact is then queued on initHandler. The query
 * callback in MyAsyncQueryHandler fills mList, swaps in stored records from ResourceDb on a
 * background thread, and hands the result to the adapter on the UI thread. Adapter clicks keep
 * mSelectList in step and enable the setting button, whose click runs saveData to update or insert
 * the chosen contacts and close the screen.
 */
package com.talbetro.callerscreen.activity;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.FlashApplication;
import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.adapter.ContactAdapter;
import com.talbetro.callerscreen.bean.ContactBean;
import com.talbetro.callerscreen.bean.HomeInfo;
import com.talbetro.callerscreen.bean.PersonaliseContact;
import com.talbetro.callerscreen.db.ResourceDb;
import com.talbetro.callerscreen.utils.LogE;
import com.talbetro.callerscreen.utils.TypeFaceUtil;
import com.talbetro.callerscreen.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseActivity {
    private ImageView mBackImg;
    private RecyclerView mRecyclerView;
    private TextView mTitleText, mEditText, mSettingText;
    private Typeface mTypeReg;
    FrameLayout mSettingLayout;
    /**
     * Intent extra key under which the caller passes the HomeInfo theme read in onCreate.
     */
    public static String LIST = "list";
    private LinearLayoutManager mManage;
    ContactAdapter mAdapter;
    /**
     * One entry per phone row with a usable number, appended by onQueryComplete; the same list
     * object is handed to the adapter's constructor.
     */
    List<PersonaliseContact> mList = new ArrayList<>();
    /**
     * Copy of the adapter's current selection, replaced wholesale on every item click and read by
     * saveData.
     */
    List<PersonaliseContact> mSelectList = new ArrayList<>();
    /**
     * Selected contacts that ResourceDb does not hold yet, gathered by saveData for one batch
     * insert.
     */
    private List<PersonaliseContact> mSaveList = new ArrayList<>();
    MyAsyncQueryHandler queryHandler;
    /**
     * Theme to apply; stays null when the intent or the extra is missing, in which case saveData
     * builds no records.
     */
    private HomeInfo info;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            info = (HomeInfo) getIntent().getSerializableExtra(LIST);
        }
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_select_contact);
        // Posting defers loadView until the decor view runs its queued messages, after
        // setContentView has returned; getAllContact is posted again through initHandler, so the
        // query always starts after loadView has created mAdapter, which onQueryComplete writes
        // to.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                loadView();
                initHandler.post(mLoadingRunnable);
            }
        });
    }
    Handler initHandler = new Handler();
    Runnable mLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            getAllContact();
        }
    };

    final void loadView() {
        mTypeReg = TypeFaceUtil.getRobotoRegular();
        mBackImg = (ImageView) findViewById(R.id.iv_back);
        mTitleText = (TextView) findViewById(R.id.tv_title);
        mEditText = (TextView) findViewById(R.id.tv_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSettingLayout = (FrameLayout) findViewById(R.id.fl_setting);
        mSettingText = (TextView) findViewById(R.id.tv_setting);
        // The setting button starts disabled and is enabled only while the adapter reports at
        // least one selected contact.
        mSettingLayout.setEnabled(false);

        mTitleText.setTypeface(mTypeReg);
        mEditText.setTypeface(mTypeReg);
        mSettingText.setTypeface(mTypeReg);

        mAdapter = new ContactAdapter(this,mList);
        mManage = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mManage);
        mRecyclerView.setAdapter(mAdapter);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position,List<PersonaliseContact> selectList) {
                // Clearing before copying replaces the selection instead of appending, so
                // deselected contacts drop out: picking two contacts then unpicking one leaves
                // size 1 and the button enabled, unpicking the last leaves size 0 and disables it.
                mSelectList.clear();
                mSelectList.addAll(selectList);
                if (selectList.size() > 0){
                    mSettingLayout.setEnabled(true);
                }else {
                    mSettingLayout.setEnabled(false);
                }
            }
        });
        mSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(FlashApplication.getInstance(), "click_contact_set");
                saveData();
            }
        });
        // When the inherited arabic flag is set, the back arrow is turned 180 degrees to point the
        // other way.
        if (arabic && mBackImg != null){
            mBackImg.setRotation(180);
        }
    }

     /**
      * Builds one new record per selected contact, taking id, name, number and sort letters from
      * the selection and icon id, path, theme name and type from info. Records ResourceDb already
      * reports as added are updated in place; the rest are inserted in a single addSelectContact
      * call before the activity finishes. With info null the loop adds nothing and
      * addSelectContact receives mSaveList as it stands.
      */
     final void saveData() {
        for (int i = 0; i < mSelectList.size(); i++) {
            if (info!= null) {
                PersonaliseContact selectContact = mSelectList.get(i);
                PersonaliseContact saveContact = new PersonaliseContact();
                saveContact.setId(selectContact.getId());
                saveContact.setIconid(info.getIconid());
                saveContact.setName(selectContact.getName());
                saveContact.setNumber(selectContact.getNumber());
                saveContact.setPath(info.getPath());
                saveContact.setThemtname(info.getName());
                saveContact.setType(info.getType());
                saveContact.setSortLetters(selectContact.getSortLetters());
                if (ResourceDb.get().isContactAdded(saveContact)){
                    LogE.e("contact",saveContact.getName()+"已添加");
                    ResourceDb.get().updateSelectContact(saveContact);
                }else {
                    mSaveList.add(saveContact);
                }
            }
        }
         ResourceDb.get().addSelectContact(mSaveList);
        finish();
    }

    /**
     * Requests name, number, sort key, contact id, photo id, starred flag and number type for
     * every phone row, since selection and its arguments are null; an exception while starting the
     * query is printed and the list stays empty.
     */
    final void getAllContact(){

        String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                "sort_key",
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };
        try {
            queryHandler = new MyAsyncQueryHandler(getContentResolver());
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Passed as the seventh startQuery argument, which is the sort order, so rows arrive
            // ordered by sort_key with localized collation despite the variable's name.
            String selection = "sort_key COLLATE LOCALIZED ASC";
            queryHandler.startQuery(0, null, phoneUri, projection, null, null, selection);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Gets the finished cursor back on the main thread, because the handler is created inside
     * getAllContact, which runs from initHandler on the main thread.
     */
    class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor c) {
            super.onQueryComplete(token, cookie, c);
            // A null cursor or one with no rows adds nothing; a non-null empty cursor is just
            // closed.
            if (c != null && c.getCount() > 0) {
                int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int sortKeyIndex = c.getColumnIndex("sort_key");

                while (c.moveToNext()) {
                    String phoneNum = c.getString(phoneIndex);
                    // Spaces are stripped, so a number stored as 555 123 4567 becomes 5551234567;
                    // a number that was only spaces ends up empty and, like a null one, the row is
                    // skipped.
                    if (phoneNum != null) {
                        try {
                            phoneNum = phoneNum.replace(" ", "");
                        }catch (Exception e){
                            e.printStackTrace();
                            phoneNum = "";
                        }
                    }
                    if (phoneNum == null || "".equals(phoneNum) || TextUtils.isEmpty(phoneNum)) {
                        continue;
                    }
                    int contactId = c.getInt(c.getColumnIndex("contact_id"));

                    String name = c.getString(nameIndex);
                    String sortKey = c.getString(sortKeyIndex);
                    String photo_id = c.getString(c.getColumnIndex("photo_id"));

                    ContactBean bean = new ContactBean();
                    bean.setId(contactId);
                    bean.setSortKey(sortKey);

                    bean.setNumber(phoneNum);
                    // The sort letter comes from the provider's sort key and falls back to one
                    // derived from the display name when that yields null.
                    String sortLetter = Utils.getSortLetterBySortKey(sortKey);
                    if (sortLetter == null) {
                        sortLetter = Utils.getSortLetter(name);
                    }
                    bean.setSortLetters(sortLetter);
                    bean.setSortToken(Utils.parseSortKey(sortKey));

                    if (photo_id != null && !photo_id.equals("")) {
                        // has photo
                        bean.setHead(photo_id);

                    }
                    if (name != null) {
                        bean.setName(name);
                    }
                    // Only sort letters, name, trimmed number and contact id reach the list; the
                    // sort token and photo stay on the bean. A contact with several numbers yields
                    // one entry per number, since each phone row is read separately.
                    PersonaliseContact personaliseContact = new PersonaliseContact();
                    personaliseContact.setSortLetters(bean.getSortLetters());
                    personaliseContact.setName(bean.getName());
                    personaliseContact.setNumber(bean.getNumber().trim());
                    personaliseContact.setId(bean.getId());
                    mList.add(personaliseContact);
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
                // ResourceDb lookups run on a separate thread; each entry is looked up by its
                // number and replaced by the stored record when one exists, so selectList keeps
                // mList's length and order while carrying whatever the stored record holds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mList != null && mList.size() > 0) {
                            final List<PersonaliseContact> selectList = new ArrayList<>();
                            for (int i = 0; i < mList.size();i++){
                                PersonaliseContact contact = ResourceDb.get().getContactById(mList.get(i).getNumber());
                                if (contact != null){
                                    selectList.add(contact);
                                }else {
                                    selectList.add(mList.get(i));
                                }
                            }
                            // The adapter is only touched on the UI thread, after every lookup has
                            // finished.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (selectList != null && selectList.size() > 0) {
                                        mAdapter.addDataList(selectList,true);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }

                    }
                }).start();
            } else if (c != null) {
                c.close();
            }
        }
    }
}
