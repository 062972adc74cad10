/*
 * Contact picker that returns a chosen name and number to the activity that started it. start()
 * asks for READ_CONTACTS and launches this screen for a result. onCreate wires the list, index bar
 * and search box, then loads contacts on a worker thread. The loader fills searchContactLists as
 * the master list and, when finished, copies the result into contactLists on the UI thread. Each
 * search edit rebuilds contactLists from the master list, marking match type and highlight range
 * on each bean for the adapter. The selection listener remembers the last pick, which confirm
 * returns.
 */
package com.telverex.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.contact.adapter.ContactsOnSelectListener;
import com.telverex.contact.adapter.PhoneContactAdapter;
import com.telverex.contact.bean.ContactsBean;
import com.telverex.contact.utils.RegexChk;
import com.telverex.contact.utils.Util;
import com.telverex.contact.view.QuickIndexBar;
import com.telverex.contact.view.StickyHeaderDecoration;

import java.util.ArrayList;


public class PhoneContactsActivity extends BaseActivity {
    private LinearLayoutManager manager;
    private TextView mDialog;
    private StickyHeaderDecoration decoration;
    private RecyclerView rvContacts;
    /**
     * Rows shown by the adapter. The code only clears and refills this list in place, followed by
     * notifyDataSetChanged, and never reassigns it.
     */
    ArrayList<ContactsBean> contactLists=new ArrayList<>();
    /**
     * Master list filled by Util.getContactData; every search reads from it.
     */
    ArrayList<ContactsBean> searchContactLists=new ArrayList<>();
    private PhoneContactAdapter contactAdapter;
    private QuickIndexBar quickIndexBar;
    private EditText mEtSearch;
    private ImageView mClearIv;
    private String mContactName = "";
    private String mContactNum = "";
    private ArrayList<ContactsBean> mContactData;

    /**
     * Launches only when every requested permission is granted; otherwise nothing happens. The
     * argument is cast to FragmentActivity, so any other Activity type throws ClassCastException.
     * The result returns to the caller under requestCode.
     */
    public static void start(final Activity activity, final int requestCode) {
        PermissionUtils.requestPermission((FragmentActivity) activity, false, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean pIsAllPermissionGranted) {
                if (pIsAllPermissionGranted) {
                    Intent intent=new Intent(activity, PhoneContactsActivity.class);
                    activity.startActivityForResult(intent, requestCode);

                }

            }
        }, Manifest.permission.READ_CONTACTS);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contscts);
        initView();
        initData();
        getContactsByPerm();
    }

    private void initView(){
       mEtSearch=findViewById(R.id.mEtSearch);
        quickIndexBar= (QuickIndexBar) findViewById(R.id.qiBar);
        rvContacts= (RecyclerView) findViewById(R.id.rvContacts);
        mDialog= (TextView) findViewById(R.id.dialog);
        mClearIv=findViewById(R.id.clear_iv);
        manager=new LinearLayoutManager(this);
        rvContacts.setLayoutManager(manager);
        rvContacts.setHasFixedSize(true);
        contactAdapter=new PhoneContactAdapter(this,contactLists,rvContacts);
        decoration = new StickyHeaderDecoration(contactAdapter);
        rvContacts.setAdapter(contactAdapter);
        rvContacts.addItemDecoration(decoration);
        quickIndexBar.setTextView(mDialog);
        // When the index bar is touched, the soft keyboard is hidden and the first displayed
        // contact whose pinyin initial equals the touched letter is found. The list then scrolls
        // so that the adapter's section start sits at the top. Only the filtered rows are
        // searched, so a letter with no visible contact, or a section position of -1, leaves the
        // list where it is.
        quickIndexBar.setOnTouchingLetterChangedListener(new QuickIndexBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);

                for (int i = 0; i < contactLists.size(); i++) {
                    if (s.equals(""+contactLists.get(i).getPinyinFirst())) {
                        int position = contactAdapter.getPositionForSection(contactLists.get(i).getPinyinFirst().charAt(0));
                        if (position != -1) {
                            manager.scrollToPositionWithOffset(position, 0);
                        }
                        break;
                    }
                }
            }
        });

        // 触摸列表时收起软键盘
        rvContacts.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager= (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);
                // Returning false leaves the touch unconsumed, so the RecyclerView still scrolls
                // and clicks.
                return false;
            }
        });

        mClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.setText("");
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(mEtSearch.getText().toString())){
                    mClearIv.setVisibility(View.INVISIBLE);
                }else{
                    mClearIv.setVisibility(View.VISIBLE);
                }
                // Every text change reruns the whole filter, then resets the adapter's selected
                // position to the first row.
                filtDatas(editable);
                contactAdapter.setSelectedPos(0);

            }
        });
    }


    private void initData(){
        contactAdapter.setOnSelectListener(new ContactsOnSelectListener() {
            @Override
            public void contactsOnSelectListener(int position, String contactName, String contactNum) {
                // Each selection overwrites the previous one, so confirm sends only the last
                // contact picked.
                mContactName = contactName;
                mContactNum = contactNum;
            }
        });
    }

    /**
     * Confirm returns ResultCode.CONTACTS with the last name and number reported by the adapter
     * listener. Both are empty strings if nothing was picked.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult delivers RESULT_CANCELED to the caller.
            case R.id.return_iv:
                finish();
                break;


            case R.id.confirm_iv:
                Intent intent=new Intent();
                intent.putExtra("contactName", mContactName);
                intent.putExtra("contactNum", mContactNum);
                setResult(ResultCode.CONTACTS,intent);
                finish();

        }
    }

    private void getContactsByPerm() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 must match the case handled in onRequestPermissionsResult, which
            // loads contacts once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            getContacts(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before the first entry is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContacts(PhoneContactsActivity.this);
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Both lists are cleared on the calling thread before the worker starts. The display list is
     * refilled only in onRefreshFinish.
     */
    private void getContacts(final Context context){
        contactLists.clear();
        searchContactLists.clear();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                Util.getContactData(context, searchContactLists, new Util.OnRefreshListSizeListener() {
					@Override
					public void onRefreshListSize(int current, int total) {
						// Progress text reads like "数据导入中...3/120", using the current and total
						// counts that Util reports.
						showProgressDialog("数据导入中..." + current + "/" + total);
					}

					@Override
					public void onRefreshFinish(ArrayList<ContactsBean> contactsList) {
                        mContactData = contactsList;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// addAll runs on the UI thread because the adapter's list must
								// only change there. The progress dialog is closed before the list
								// is refreshed.
								contactLists.addAll(mContactData);
								cancelProgressDialog();
								contactAdapter.notifyDataSetChanged();
							}
						});
					}
				});
            }
        });
        t.start();
    }

    private void filtDatas(Editable editable) {
        // Searches made before loading finishes (master list still empty) change nothing.
        if(searchContactLists.size()==0){
            return;
        }
        String filterStr = editable.toString();
        // An empty query restores the full master list.
        if (TextUtils.isEmpty(filterStr)) {
            resetSearchData();
            contactLists.clear();
            contactLists.addAll(searchContactLists);
            contactAdapter.notifyDataSetChanged();
        } else {
            contactLists.clear();
            resetSearchData();
            // Digits, Chinese text and any other mixed input use plain substring matching. Only
            // pure letters take the pinyin path.
            if(RegexChk.isNumeric(filterStr)){//数字电话
                findDataByNumberOrCN(filterStr);
            }else if(RegexChk.isContainChinese(filterStr)){//中文搜索
                findDataByNumberOrCN(filterStr);
            }else if(RegexChk.isEnglishAlphabet(filterStr)){//英文字母
                findDataByEN(filterStr);
            }else{
                findDataByNumberOrCN(filterStr);
            }

            //通知刷新
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the match type and selection on every master bean, so flags from the previous query
     * never survive into the next one.
     */
    private void resetSearchData(){
        for (int i = 0; i < searchContactLists.size(); i++) {
            searchContactLists.get(i).setMatchType(0);
            searchContactLists.get(i).setSelected(false);
        }
    }

    /**
     * Each bean is added at most once. A name match is tried first (match type 1, highlight in
     * name characters). Otherwise the first phone number containing the query wins (match type 2,
     * with showNumberIndex pointing at it). For example, query "138" against numbers ["0101",
     * "13812345678"] gives index 1, highlight 0 to 3. For the name "张三丰" and query "三", the
     * highlight is 1 to 2.
     */
    private void findDataByNumberOrCN(String filterStr){
        //遍历所有数据
        for (int i = 0; i < searchContactLists.size(); i++) {
            ContactsBean bean = searchContactLists.get(i);
            bean.setSelected(false);
            //匹配姓名
            if (!TextUtils.isEmpty(bean.getName()) && bean.getName().contains(filterStr)) {
                bean.setMatchType(1);
                //传入高亮
                bean.setHighlightedStart(bean.getName().indexOf(filterStr));
                bean.setHighlightedEnd(bean.getHighlightedStart() + filterStr.length());
                contactLists.add(bean);
            }else if(bean.getNumberList().size() > 0){//未匹配姓名，开始匹配电话
                for (int j = 0; j < bean.getNumberList().size(); j++) {
                    String lastNumber = bean.getNumberList().get(j);
                    //如果匹配电话号码
                    if(!TextUtils.isEmpty(lastNumber) && lastNumber.contains(filterStr)){
                        bean.setShowNumberIndex(j);
                        bean.setMatchType(2);
                        //传入高亮
                        bean.setHighlightedStart(lastNumber.indexOf(filterStr));
                        bean.setHighlightedEnd(bean.getHighlightedStart() + filterStr.length());
                        contactLists.add(bean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Converts the letters with Util.transformPinYin and tests each bean through up to four tiers,
     * moving to the next bean at the first hit. Tier 1 is a substring of getMatchPin, with the
     * highlight in its characters. Tier 2 is a syllable prefix, with the highlight covering
     * syllable j only. Tier 3 matches a run of syllables starting at some syllable. Tier 4 tries
     * abbreviation patterns.
     */
    private void findDataByEN(String filterStr){
        //遍历所有数据
        String matchStr = Util.transformPinYin(filterStr);
        int length = matchStr.length();
        matchStr.charAt(0);
        boolean isFit = false;
        for (int i = 0; i < searchContactLists.size(); i++) {
            isFit = false;
            ContactsBean bean = searchContactLists.get(i);
            // Every scanned bean gets match type 1, whether or not it is added.
            bean.setMatchType(1);
            bean.setSelected(false);
            String namePinyin = "";
            //匹配全拼
            if(bean.getMatchPin().contains(matchStr)){
                //传入高亮
                bean.setHighlightedStart(bean.getMatchPin().indexOf(matchStr));
                bean.setHighlightedEnd(bean.getHighlightedStart() + length);
                isFit = true;
                contactLists.add(bean);
                continue;
            }
            //匹配姓名汉字拼音集合元素的开头
            for (int j = 0; j < bean.getNamePinyinList().size(); j++) {
                namePinyin = bean.getNamePinyinList().get(j);
                if(!TextUtils.isEmpty(namePinyin) && namePinyin.startsWith(matchStr)){
                    //传入高亮
                    bean.setHighlightedStart(j);
                    bean.setHighlightedEnd(j + 1);
                    contactLists.add(bean);
                    isFit = true;
                    break;
                }
            }
            if(isFit){//匹配成功，下一个
                continue;
            }
            //姓名汉字拼音集合　元素之间的开头匹配 eg：ZHOULUTA 匹配 LUT
            if(!TextUtils.isEmpty(bean.getNamePinYin()) && bean.getNamePinYin().contains(matchStr)){
                //遍历姓名集合 \ 每个元素截取到最后进行匹配
                for (int j = 0; j < bean.getNamePinyinList().size(); j++) {
                    StringBuilder pinY = new StringBuilder();
                    for (int k = j; k < bean.getNamePinyinList().size(); k++) {
                        pinY.append(bean.getNamePinyinList().get(k));
                    }
                    if(pinY.toString().startsWith(matchStr)){
                        //传入开始高亮 结束高亮
                        bean.setHighlightedStart(j);
                        int start = 0;
                        for (int k = j; k < bean.getNamePinyinList().size(); k++) {
                            start += bean.getNamePinyinList().get(k).length();
                            if(start >= length){
                                bean.setHighlightedEnd(k + 1);
                                break;
                            }
                        }
                        isFit = true;
                        if(!contactLists.contains(bean)){
                            contactLists.add(bean);
                        }
                    }
                }
            }
            if(isFit){
                continue;
            }
            //姓名汉字拼音集合最少有三个
            if(bean.getNamePinyinList().size() > 2){
                for (int j = 0; j < bean.getNamePinyinList().size(); j++) {
                    StringBuilder pinY = new StringBuilder();
                    pinY.append(bean.getNamePinyinList().get(j));//第一个元素
                    //遍历截取到倒数第三个
                    if(j < bean.getNamePinyinList().size() - 2){
                        int end = j + 1;
                        //进行前*后一或者前*后二匹配 eg ：wxxh bean：XIOAWEIXINHUA  运行
                        for (int k = end; k < bean.getMatchPin().length(); k++) {
                            pinY.append(bean.getMatchPin().charAt(k));
                            if(pinY.toString().equals(matchStr)){
                                //传入开始高亮 结束高亮
                                bean.setHighlightedStart(j);
                                bean.setHighlightedEnd(k + 1);
                                isFit = true;
                                contactLists.add(bean);
                                break;
                            }
                        }
                    }
                    //前*一*
                    if(isFit){
                        break;
                    }
                    StringBuilder pinY2 = new StringBuilder();
                    for (int k = 0; k <= j; k++) {
                        pinY2.append(bean.getNamePinyinList().get(k));
                    }
                    //遍历截取到倒数第三个
                    if(j < bean.getNamePinyinList().size() - 2){
                        int end = j + 1;
                        //进行前*后一或者前*后二匹配 eg ：wxxh bean：XIOAWEIXINHUA  运行
                        for (int k = end; k < bean.getMatchPin().length(); k++) {
                            pinY2.append(bean.getMatchPin().charAt(k));
                            if(pinY2.toString().equals(matchStr)){
                                //传入开始高亮 结束高亮
                                bean.setHighlightedStart(j);
                                bean.setHighlightedEnd(k + 1);
                                isFit = true;
                                contactLists.add(bean);
                                break;
                            }
                        }
                    }
                    //前*一*匹配成功
                    if(isFit){
                        break;
                    }

                    //一*后*匹配
                    if(j >= bean.getNamePinyinList().size() - 2){
                        break;
                    }
                    StringBuilder pinY3 = new StringBuilder();
                    pinY3.append(bean.getNamePinyinList().get(j));//第一个元素
                    int end3 = j + 1;
                    for (int i1 = end3; i1 < bean.getNamePinyinList().size(); i1++) {
                        pinY3.append(bean.getNamePinyinList().get(i1));
                        StringBuilder pinY4 = new StringBuilder();
                        pinY4.append(pinY3.toString());
                        //遍历截取到倒数第三个
                        if(j < bean.getNamePinyinList().size() - 2){
                            int end = i1 + 1;
                            //进行前*后一或者前*后二匹配 eg ：wxxh bean：XIOAWEIXINHUA  运行
                            for (int k = end; k < bean.getMatchPin().length(); k++) {
                                pinY4.append(bean.getMatchPin().charAt(k));
                                if(pinY4.toString().equals(matchStr)){
                                    //传入开始高亮 结束高亮
                                    bean.setHighlightedStart(j);
                                    bean.setHighlightedEnd(k + 1);
                                    isFit = true;
                                    contactLists.add(bean);
                                    break;
                                }
                            }
                        }
                        //一*后*匹配成功
                        if(isFit){
                            break;
                        }
                    }
                    if(isFit){
                        break;
                    }
                }
            }
        }
    }
}
