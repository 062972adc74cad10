/*
 * Shows one store-in record as a two-page pager, with basic info on page 0 and message nodes on
 * page 1, plus a drop-down menu and a draggable chat-history entry. The intent model is
 * deep-copied once and shared by both pages. The base-info page hands the loaded record back
 * through setInfo, and the menu and chat entry depend on that record. From the menu the user can
 * open the contract info screen, start or view an approval, or end the record. Ending runs a
 * server check first, then the end call, and the end call closes this screen with RESULT_OK.
 */
package com.telverex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalPersonRecordAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.StoreInRecordBaseInfoFragment;
import com.telverex.app.fragment.StoreInRecordMessageNodeFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.DragLayout;
import com.telverex.app.view.PopupWindow.CommonPopupListWindow;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.StoreInBaseInfoBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.List;

/**
 * Acts as the click listener for the header, the tab buttons and the popup items, and as the
 * popup's view callback through getChildView.
 */
public class StoreInRecordDetailActivity extends BaseActivity implements View.OnClickListener, CommonPopupWindow.ViewInterface {
    private TextView mTitle;
    private RadioButton mBasicInfoBtn;
    private RadioButton mMessageNodeBtn;
    private ViewPager mViewPager;
    private LinearLayout mButtonsLl;
    /**
     * Private deep copy of the "model" extra, handed to both pages and copied again before it is
     * passed to StoreInInfoActivity.
     */
    private IntentStoreInModel mIntentStoreInModel;
    private String mId;
    private String mProjectId;
    private String mProjectName;
    private MapRoles mMapRoles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_in_detail_layout);
        initIntent();
        initView();
        initData();
    }

    /**
     * Needs a "model" extra, because deepClone is called on it with no null check. If cloning
     * throws IOException or ClassNotFoundException, the original extra object is used instead, so
     * later edits then reach that shared instance.
     */
    private void initIntent() {
        IntentStoreInModel oldModel = (IntentStoreInModel) getIntent().getSerializableExtra("model");
        try {
            IntentStoreInModel cloneModel = (IntentStoreInModel) oldModel.deepClone();
            mIntentStoreInModel = cloneModel;
        }catch (IOException e){
            e.printStackTrace();
            mIntentStoreInModel = oldModel;
        }catch (ClassNotFoundException e){
            e.printStackTrace();
            mIntentStoreInModel = oldModel;
        }
        // The id, the project fields, the roles and the view type are read once here and then
        // forwarded unchanged to every screen this activity opens.
        mId = mIntentStoreInModel.getStoreInRecordId();
        mProjectId = mIntentStoreInModel.getProjectId();
        mProjectName = mIntentStoreInModel.getProjectName();
        mMapRoles = mIntentStoreInModel.getMapRoles();
        mViewType = mIntentStoreInModel.getViewType();
    }

    private void initView() {
        mTitle = ((TextView) findViewById(R.id.base_title_tv));
        ImageView backIv = findViewById(R.id.base_back_iv);
        LinearLayout titleLayout1 = findViewById(R.id.base_title_layout1);
        mBasicInfoBtn = findViewById(R.id.basic_info_btn);
        mMessageNodeBtn = findViewById(R.id.message_node_btn);
        mViewPager = findViewById(R.id.view_pager);
        backIv.setOnClickListener(this);
        titleLayout1.setOnClickListener(this);
        mBasicInfoBtn.setOnClickListener(this);
        mMessageNodeBtn.setOnClickListener(this);
        // mStoreInBaseInfoFragment is assigned in getItem or looked up by findBaseInfoFragment.
        // FragmentPagerAdapter does not call getItem for fragments the FragmentManager already
        // holds, so the field can stay null until then; the store_in_info_tv branch checks for that.
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mBasicInfoBtn.setChecked(true);
                        mMessageNodeBtn.setChecked(false);
                        break;
                    case 1:
                        mBasicInfoBtn.setChecked(false);
                        mMessageNodeBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {

    }

    private StoreInRecordBaseInfoFragment mStoreInBaseInfoFragment;

    @Override
    public void onClick(View view) {
        // The first four cases come from views in the activity layout. The last three come from
        // popup views, which exist only after showPop has run, and showPop requires mData to be
        // set.
        switch (view.getId()) {
            case R.id.base_title_layout1:
                showPop(view);
                break;
            case R.id.base_back_iv:
                finish();
                break;
            case R.id.basic_info_btn:
                // Passing false switches pages without the smooth scroll, and onPageSelected then
                // checks the matching button.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.message_node_btn:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.store_in_info_tv:
                // Does nothing until the base-info fragment has been created or found, because its
                // loaded data supplies the contract lists.
                if (mStoreInBaseInfoFragment == null) {
                    return;
                }
                try {
                    // Copies the model again so the contract lists are set only on the copy sent
                    // to StoreInInfoActivity, and the pages' shared model stays untouched. If the
                    // copy fails, nothing is opened and the popup stays open.
                    IntentStoreInModel cloneIntentStoreInModel = (IntentStoreInModel) mIntentStoreInModel.deepClone();
                    cloneIntentStoreInModel.setInstoreContractRelatedList(mStoreInBaseInfoFragment.getBaseInfoData().getInstoreContractRelated());
                    cloneIntentStoreInModel.setContractList(mStoreInBaseInfoFragment.getBaseInfoData().getContractList());
                    StoreInInfoActivity.start(this, cloneIntentStoreInModel);
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }catch (ClassNotFoundException e){
                    e.printStackTrace();
                }
                break;
            case R.id.approval_tv:{
                // Picks one of three approval paths. With no basic information, the server is
                // checked before an approval is created. If getApprovalPerFlag is "1", the linked
                // task is fetched and its detail screen opened. Otherwise the approval-record
                // dialog is shown over this window's root view.
                if (mData == null || mData.getBasicInformation() == null) {
                    checkApprovalBeforeIntent();
                } else if ("1".equals(mData.getApprovalPerFlag())) {
                    getTaskInfo();
                } else {
                    allApprovalPerson("", (ViewGroup) view.getRootView());
                }
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
            }
            case R.id.finish_tv:
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Status "4" is the state showPop labels as already finished, so no end request is
                // sent for it.
                if (mData.getInstore() != null && "4".equals(mData.getInstore().getStatus())) {
                    return;
                }
                checkBeforeEndTask();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x30 is the request code intentToApprovalInfo uses for the draft and deficiency-creation
        // screens. On RESULT_OK the base-info page reloads, and findBaseInfoFragment fills in the
        // field first if getItem never ran.
        if (resultCode == RESULT_OK && requestCode == 0x30 && findBaseInfoFragment() != null) {
            mStoreInBaseInfoFragment.getData();
        }
    }

    /**
     * Caches the first lookup. If more than one StoreInRecordBaseInfoFragment is attached, the
     * loop keeps the last one found. Returns null when none is attached.
     */
    private StoreInRecordBaseInfoFragment findBaseInfoFragment() {
        if (mStoreInBaseInfoFragment == null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StoreInRecordBaseInfoFragment) {
                    mStoreInBaseInfoFragment = (StoreInRecordBaseInfoFragment) fragment;
                }
            }
        }
        return mStoreInBaseInfoFragment;
    }

    /**
     * Holds a fixed two pages: position 0 builds the base-info page and keeps it in the field, and
     * any other position builds the message-node page.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                mStoreInBaseInfoFragment = StoreInRecordBaseInfoFragment.start(mIntentStoreInModel);
                return mStoreInBaseInfoFragment;
            }
            return StoreInRecordMessageNodeFragment.start(mIntentStoreInModel);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private StoreInBaseInfoBean mData;

    /**
     * Stores the loaded record that the menu, approval and end actions read. Expects getInstore()
     * to be non-null and its related-info list to have at least one entry, since entry 0's cancel
     * time is read here.
     */
    public void setInfo(StoreInBaseInfoBean data) {
        mData = data;
        mTitle.setText(data.getInstore().getTitle());
        DragLayout chatHistoryLayout = findViewById(R.id.chat_history_layout);
        // Stored in the field so the click handler below can read it and move it forward on each
        // click.
        cancelTime = data.getInstore().getRelatedInfoVoList().get(0).getCancelTime();
        String tid = data.getInstore().getYunxinId();

        String title = data.getInstore().getTitle();
        String statusFlag = data.getInstore().getStatus();
        chatHistoryLayout.setOnClickListener(new DragLayout.OnClickListener() {
            @Override
            public void onClick() {
                // A cancel time that is null, empty, the text "null" or "0" counts as no cancel
                // time, so the live team session opens. The null test comes before isEmpty so a
                // null value never reaches that call.
                if ("null".equals(cancelTime) || cancelTime == null || cancelTime.isEmpty() || "0".equals(cancelTime)) {
                    if (!TextUtils.isEmpty(tid)){
                        String type="";
                        // The session type "1" is passed only when the manage flag is "2", and
                        // otherwise it is empty.
                        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())){
                            type="1";
                        }
                        SessionHelper.styleStartTeamSession(StoreInRecordDetailActivity.this, tid, title, mProjectId, mProjectName,"","",
                                statusFlag,type, true, mMapRoles, true);
                    }else {
                        // Shown when the record has no team id, so there is no session to open.
                        Toast.makeText(StoreInRecordDetailActivity.this, "讨论组不存在", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With a cancel time, the local team history is cleared and the history screen
                    // opens instead. The stored value grows by 999 on each click: "5000" becomes
                    // "5999", then "6998". A value that is not numeric makes parseLong throw
                    // NumberFormatException.
                    long newCancel = Long.parseLong(cancelTime) + 999;
                    cancelTime = String.valueOf(newCancel);
                    NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
                    MessageHistoryActivity.start(StoreInRecordDetailActivity.this, mProjectId, tid, SessionTypeEnum.Team, cancelTime,
                            title, mMapRoles, mProjectName);
                }
            }
        });
    }

    private CommonPopupWindow mPopupWindow;

    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.popup_down_store_in) {
            view.findViewById(R.id.store_in_info_tv).setOnClickListener(this);
            view.findViewById(R.id.approval_tv).setOnClickListener(this);
            view.findViewById(R.id.finish_tv).setOnClickListener(this);
        }
    }

    private void showPop(View v) {
        // Does nothing while the menu is already open, and does nothing before setInfo has run or
        // while the base-info page cannot be found, because the menu relies on both.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        if (mData == null || findBaseInfoFragment() == null) {
            return;
        }

        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_down_store_in, null, false);
        TextView approvalTv = popupView.findViewById(R.id.approval_tv);
        View approvalView = popupView.findViewById(R.id.view0);
        TextView finishTv = popupView.findViewById(R.id.finish_tv);
        TextView storeInInfoTv = popupView.findViewById(R.id.store_in_info_tv);
        View storeInInfoView = popupView.findViewById(R.id.view1);
        storeInInfoTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);

        approvalTv.setOnClickListener(this);
        // Operator users see every item, except that approval is hidden when the status is "4" and
        // there is no basic information. Other users lose the finish item and the divider view1.
        if (mStoreInBaseInfoFragment.isOperatorUser()) {
            if (mData.getInstore() != null && "4".equals(mData.getInstore().getStatus()) && mData.getBasicInformation() == null) {
                approvalTv.setVisibility(View.GONE);
                approvalView.setVisibility(View.GONE);
            }
        } else {
            storeInInfoView.setVisibility(View.GONE);
            finishTv.setVisibility(View.GONE);
        }
        // At status "4" the finish item stays visible but shows the finished label, and the click
        // handler then ignores it.
        if (mData.getInstore() != null && "4".equals(mData.getInstore().getStatus())) {
            finishTv.setText("已  结  束");
        }
        mPopupWindow = new CommonPopupWindow.Builder(this)
                .setView(popupView)
                .setWidthAndHeight(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create();
        // The -20 pixel y offset pulls the menu up so it overlaps the bottom of the title area.
        mPopupWindow.showAsDropDown(v, 0, -20);
    }

    private String cancelTime;
    private String mViewType;
    /**
     * Not read or assigned anywhere in this class.
     */
    CommonPopupListWindow mApprovalWindow;

    /**
     * Uses a local cancelTime, so the cancelTime field read by the chat-history click in setInfo
     * keeps the value taken in setInfo.
     */
    private void intentToApprovalInfo(Response<CommonResponse<AllResourcesData>> response) {
        String cancelTime = "";
        // The response data must be non-null, which getTaskInfo checks before calling this.
        // Nothing happens unless HAVE_NET is true.
        AllResourcesData resourcesData = response.body().data;
        if (HAVE_NET) {
            Intent intent = null;
            Bundle mBundle = new Bundle();
            int requestCode = 0x30;
            // Chooses the target screen from infoType. Types 5, 6 and 7 open the draft editor and
            // type 8 opens deficiency creation, both with type 2 and request 0x30. Type 4 opens
            // deficiency details and any other type opens task details, both with type 3 and
            // request 3.
            if ("5".equals(resourcesData.getInfoType()) || "6".equals(resourcesData.getInfoType()) || "7".equals(resourcesData.getInfoType())) {
                intent = new Intent(this, EditDraftTaskActivity.class);
                mBundle.putInt("type", 2);
            } else if ("8".equals(resourcesData.getInfoType())) {
                intent = new Intent(this, CreateDeficiencyActivity.class);
                mBundle.putInt("type", 2);
            } else if ("4".equals(resourcesData.getInfoType())) {
                intent = new Intent(this, DeficiencyDetailsActivity.class);
                mBundle.putInt("type", 3);
                requestCode = 3;
                mBundle.putString("viewType", mViewType);
            } else {
                intent = new Intent(this, TaskDetailsActivity.class);
                mBundle.putInt("type", 3);
                requestCode = 3;
                mBundle.putString("viewType", mViewType);
            }
            mBundle.putString("viewType", mViewType);
            mBundle.putString("tid", resourcesData.getYunxinId());
            mBundle.putString("infoType", resourcesData.getInfoType());
            mBundle.putString("projectId", mProjectId);
            mBundle.putString("projectName", mProjectName);
            mBundle.putString("id", resourcesData.getId());
            mBundle.putString("title", resourcesData.getTitle());
            mBundle.putString("flag", resourcesData.getStatusFlag());
            mBundle.putString("fromWhere", "storeInRecordDetail");
            // Exactly one of parType and currType is sent: the server's currType when it is
            // present, otherwise the user's role worked out by getParType.
            if (TextUtils.isEmpty(resourcesData.getCurrType())) {
                mBundle.putString("parType", getParType(resourcesData.getRelatedInfo()));
            } else {
                mBundle.putString("currType", resourcesData.getCurrType());
            }
            int count0 = 0;
            int count1 = 0;
            int count2 = 0;
            boolean b0 = false;
            boolean b1 = false;
            boolean b2 = false;
            boolean c0 = false;
            boolean c1 = false;
            boolean c2 = false;
            // Looks only at entries whose parId is the current user. Role "2" raises all three
            // counts. Roles "0", "1" and "3" map to slots 0, 1 and 2: a delFlag of "0" raises that
            // slot's count and marks it present and not deleted, and any other delFlag marks it
            // present and deleted without counting. For example, entries (role "0", delFlag "0")
            // and (role "3", delFlag "1") give count0=1, b0=true, c0=false, count2=0, b2=true and
            // c2=true. getDelFlag must not be null for these entries.
            for (int i = 0; i < resourcesData.getRelatedInfo().size(); i++) {
                RelatedInfo relatedInfo = resourcesData.getRelatedInfo().get(i);
                if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                    if ("2".equals(relatedInfo.getParType())) {
                        count0++;
                        count1++;
                        count2++;
                    } else {
                        if ("0".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                count0 += 1;
                                b0 = true;
                                c0 = false;
                            } else {
                                b0 = true;
                                c0 = true;
                            }
                        }
                        if ("1".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                count1 += 1;
                                b1 = true;
                                c1 = false;
                            } else {
                                b1 = true;
                                c1 = true;
                            }
                        }
                        if ("3".equals(relatedInfo.getParType())) {
                            if (relatedInfo.getDelFlag().equals("0")) {
                                count2 += 1;
                                b2 = true;
                                c2 = false;
                            } else {
                                b2 = true;
                                c2 = true;
                            }
                        }
                        // The last matching entry that is not role "2" decides the cancel time
                        // sent on, and stays "" when there is none.
                        cancelTime = relatedInfo.getCancelTime();
                    }
                }
            }
            mBundle.putInt("isCancel0", count0);
            mBundle.putInt("isCancel1", count1);
            mBundle.putInt("isCancel2", count2);
            mBundle.putString("cancelTime", cancelTime);
            mBundle.putBoolean("isPerson1", b0);
            mBundle.putBoolean("isPerson2", b1);
            mBundle.putBoolean("isPerson3", b2);
            mBundle.putBoolean("isDelete1", c0);
            mBundle.putBoolean("isDelete2", c1);
            mBundle.putBoolean("isDelete3", c2);
            // A new MapRoles is always sent, even when this activity has no roles, so the "map"
            // extra is never null. The roles' map is shared with it, not copied.
            MapRoles mapRoles = new MapRoles();
            if (this.mMapRoles != null && this.mMapRoles.getMap() != null) {
                mapRoles.setMap(this.mMapRoles.getMap());
            }
            mBundle.putSerializable("map", mapRoles);
            intent.putExtras(mBundle);
            startActivityForResult(intent, requestCode);
            String yunxinId = resourcesData.getYunxinId();
        }
    }

    /**
     * Requires mData with non-null basic information, which holds on the approval path when
     * getApprovalPerFlag is "1".
     */
    public void getTaskInfo() {
        PostRequest<CommonResponse<AllResourcesData>> request = OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
                .tag(this);
        request.params("projectId", mProjectId);
        request.params("id", mData.getBasicInformation().getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
                if (response == null) {
                    return;
                }
                // "INVALID" shows the InvalidUtil dialog. "SUCCESS" with data moves on to the
                // detail screen, and success without data does nothing. Any other status shows the
                // body's message as a toast.
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(StoreInRecordDetailActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if (response.body().data != null) {
                        intentToApprovalInfo(response);
                    }
                } else {
                    setToastText(response.body().message);
                }
            }
        });
    }

    /**
     * Returns at the first entry, in list order, that names the current user. "2" means the user
     * is that entry's operator, otherwise the value is the entry's own parType. For example, if
     * entry 0 has the user as parId with parType "1" and entry 1 has the user as operator, the
     * result is "1". With no match the result is "".
     */
    private String getParType(List<RelatedInfo> relatedInfo) {
        for (int i = 0; i < relatedInfo.size(); i++) {
            RelatedInfo mRelatedInfo = relatedInfo.get(i);
            if (Preferences.getUserID().equals(mRelatedInfo.getOperatorId())) {
                return "2";
            } else if (Preferences.getUserID().equals(mRelatedInfo.getParId())) {
                return mRelatedInfo.getParType();
            }
        }
        return "";
    }

    /**
     * Uses the same check endpoint as checkApprovalBeforeIntent, but adds the contract ids and
     * endTag "1". Reads mData.getInstore() without a null check.
     */
    private void checkBeforeEndTask() {
        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_STORE_IN_UPDATE_RECORD_CHECK)
                .tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("instoreId", mData.getInstore().getId());
        request.params("contractId", mData.getContractIds());
        request.params("endTag", "1");
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(StoreInRecordDetailActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    // Sign "0" means there are unconfirmed store-in entries, "2" means the linked
                    // approval is still open, and only "3" goes on to the end call. Any other sign
                    // does nothing.
                    if ("0".equals(response.body().data.getSign())) {
                        setToastText("存在未确认的入库信息，请确认后再结束！");
                    } else if ("2".equals(response.body().data.getSign())) {
                        setToastText("入库关联审批工作未结束，请先结束审批工作！");
                    } else if ("3".equals(response.body().data.getSign())) {
                        endThisTask();
                    }
                } else {
                    // For a non-success status this shows response.message() from the HTTP
                    // response, not the body's message field.
                    setToastText(response.message());
                }
            }
        });
    }

    /**
     * Sent only after checkBeforeEndTask returns sign "3". On success it shows the server message,
     * returns RESULT_OK to the caller and closes this screen.
     */
    private void endThisTask() {
        PostRequest<CommonResponse<Void>> request = OkGo.<CommonResponse<Void>>post(Urls.GET_STORE_IN_END_INSTORE)
                .tag(this);
        request.params("instoreId", mData.getInstore().getId());
        request.params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(StoreInRecordDetailActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    setToastText(response.body().message);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setToastText(response.message());
                }
            }
        });
    }

    /**
     * Runs the check without endTag or contract ids. Sign "0" blocks the approval with a toast,
     * sign "1" opens approval creation for this record with the "storeIn" source, and any other
     * sign does nothing.
     */
    private void checkApprovalBeforeIntent() {
        PostRequest<CommonResponse<CustomBean>> request = OkGo.<CommonResponse<CustomBean>>post(Urls.GET_STORE_IN_UPDATE_RECORD_CHECK)
                .tag(this);
        request.params("operatorId", Preferences.getUserID());
        request.params("instoreId", mData.getInstore().getId());
        request.execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, true) {

            @Override
            public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                if (response == null) {
                    return;
                }
                if ("INVALID".equals(response.body().status)) {
                    new InvalidUtil(StoreInRecordDetailActivity.this).showDialog();
                } else if ("SUCCESS".equals(response.body().status)) {
                    if ("0".equals(response.body().data.getSign())) {
                        setToastText("存在未确认的入库信息，请确认后再审批！");
                    } else if ("1".equals(response.body().data.getSign())) {
                        CreateApprovalActivity.startActivity(StoreInRecordDetailActivity.this, mProjectId, mProjectName,
                                mMapRoles, mViewType, mData.getInstore().getId(), mData.getInstore().getTitle(), "storeIn");
                    }
                } else {
                    setToastText(response.message());
                }
            }
        });
    }

    /**
     * The status argument is not read. Rows come from mData's approval-advice map list, and group
     * 0 is expanded at once.
     */
    private void allApprovalPerson(String status, ViewGroup viewGroup) {
        // The root view is passed only for layout-parameter inflation, since attachToRoot is false
        // and the dialog then takes the view as its content.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_approval_person_record_info, viewGroup, false);
        ExpandableListView listView = dialogView.findViewById(R.id.expand_listview);
        Dialog dialog = new Dialog(this, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();

        // The size is set on the dialog window after show: full screen width, half the display
        // height, with horizontal padding and bottom padding taken from dimension resources.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20), 0, getResources().getDimensionPixelSize(R.dimen.dp_20), getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ImageUtils.getScreenWidthPixels(this);
            params.height = getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(params);
        }
        // A null group indicator removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
        ApprovalPersonRecordAdapter adapter = new ApprovalPersonRecordAdapter();
        adapter.setData(mData.getApprovalAdvicesMapList(), this);
        listView.setAdapter(adapter);
        listView.expandGroup(0);
    }
}
