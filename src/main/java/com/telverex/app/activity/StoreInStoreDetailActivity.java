/*
 * Shows the detail screen of one store-in record: three pages (basic info, message nodes,
 * notification center) in a ViewPager that stays in step with a RadioGroup, plus a draggable chat
 * button that opens the record's team discussion. The static startActivity overloads pack the
 * launch data, and onCreate reads it either from a serialized model plus warehouse or from the
 * named extras. Both paths call initView before initData, because initData uses the views that
 * initView looks up. Fragments push values back through setData and the setters, and the chat
 * button reads them when clicked. The session's unread count comes from MessageManager in onResume
 * and onUnreadNumChanged, and message notifications are off while the screen is in front.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.StoreBasicInfoFragment;
import com.telverex.app.fragment.StoreInSlidingWebViewLeftMenuFragment;
import com.telverex.app.fragment.StoreMessageCenterFragment;
import com.telverex.app.fragment.StoreMessageNodeFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.nim_demo.session.activity.MessageHistoryActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.DragLayout;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.StoreInStoreInfo;
import com.telverex.model.WareHouseListBean;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;

public class StoreInStoreDetailActivity extends BaseActivity implements View.OnClickListener, MessageManager.UnreadNumChangedCallback {

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private TextView mTitleTv;
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton mBasicIfoBtn,mMessageNodeBtn,mNotificationCenterBtn;
    private ImageView mFinishIv,mNotificationUnreadIv;
    private CustomDialog mDialog;
    private DragLayout mChatHistoryLayout;
    public TextView mMessageNumberTv;


    private String mProjectName,mStoreName,mStoreId;
    private MapRoles mMapRoles;
    private int mNotificationUnread;
    /**
     * Starts as an empty string, but onCreate replaces it with the VIEW_TYPE extra or the model's
     * value, either of which can be null.
     */
    private String mViewType = "";

    private MyAdapter mAdapter;
    private StoreBasicInfoFragment mStoreBasicInfoFragment;
    private StoreMessageCenterFragment mStoreMessageCenterFragment;
    private IntentStoreInModel mIntentStoreInModel;

    /**
     * mCancelTime must hold a decimal number string when set; if it is non-empty and not "0", the
     * chat button opens message history instead of the live session. mYunxinId is the team session
     * id used for chat and unread counts.
     */
    private String mCancelTime,mYunxinId,mProjectId;
    /**
     * Recomputed from mMapRoles in initData, so the initial true only lasts until then.
     */
    private boolean isShowDraw = true; // 是否显示画图点标标注
    /**
     * Public and static, so all instances share one value; onDestroy puts this default label back.
     */
    public static String NODE_NAME = "计划分类";

    /**
     * Intent extra keys written by the startActivity overloads and read in onCreate; both sides
     * must use the same constants.
     */
    public static final String YUNXIN_ID = "yunxinId";
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MOLD_ID = "moldId";
    public static final String MAP_ROLES = "map";
    public static final String MSG_TYPE = "msgType ";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String FROM_TYPE = "fromType";
    public static final String NOTIFICATION_UNREAD = "notificationUnread";
    public static final String PLAN_TYPE_NAME = "mPlanTypeName";
    public static final String VIEW_TYPE = "viewType";

    /**
     * 进其他的 Activity
     *
     * @param fragment    上下文
     * @param projectName 项目名字
     * @param projectId   项目id
     */
    public static void startActivity(Fragment fragment, String projectName, String projectId, String moldId, String yunxinId, MapRoles mapRoles, String planTypeName, String statusFlag, int notificationUnread, String fromType, String msgType, String viewType) {
        // Launching through the fragment routes the result to that fragment's onActivityResult,
        // not to its host activity's.
        Intent intent = new Intent(fragment.getActivity(), StoreInStoreDetailActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(PLAN_TYPE_NAME, planTypeName);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(NOTIFICATION_UNREAD, notificationUnread);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(MSG_TYPE, msgType);
        intent.putExtra(VIEW_TYPE, viewType);
        // Each entry point uses its own request code (REQUEST_EDIT_STORE_IN_STORE_INFO here, 54
        // from an Activity, REQUEST_SELECT_STORE_BASE_INFO from the left-menu fragment), so callers
        // tell the results apart by it.
        fragment.startActivityForResult(intent, RequestCode.REQUEST_EDIT_STORE_IN_STORE_INFO);
    }

    /**
     * Same extras as the fragment overload, but the result goes to the calling activity with
     * request code 54.
     */
    public static void startActivity(Activity activity, String projectName, String projectId, String moldId, String yunxinId, MapRoles mapRoles, String planTypeName, String statusFlag, int notificationUnread, String fromType, String msgType, String viewType) {
        Intent intent = new Intent(activity, StoreInStoreDetailActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(MAP_ROLES, mapRoles);
        intent.putExtra(PLAN_TYPE_NAME, planTypeName);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(NOTIFICATION_UNREAD, notificationUnread);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(MSG_TYPE, msgType);
        intent.putExtra(VIEW_TYPE, viewType);
        activity.startActivityForResult(intent, 54);
    }

    /**
     * Passes no map roles, plan type, unread count or view type, and fixes FROM_TYPE to "2";
     * onCreate then gets null for MAP_ROLES, so initData sets isShowDraw to false.
     */
    public static void startActivity(Activity activity, String projectName, String projectId, String moldId, String yunxinId, String statusFlag, String msgType) {
        Intent intent = new Intent(activity, StoreInStoreDetailActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MOLD_ID, moldId);
        intent.putExtra(YUNXIN_ID, yunxinId);
        intent.putExtra(STATUS_FLAG, statusFlag);
        intent.putExtra(FROM_TYPE, "2");
        intent.putExtra(MSG_TYPE, msgType);
        activity.startActivityForResult(intent, 54);
    }

    /**
     * Only this overload supplies the "model" and "warehouse" extras. When it passes a model, the
     * warehouse must be non-null too, because onCreate uses it without a check.
     */
    public static void startActivity(StoreInSlidingWebViewLeftMenuFragment fragment, IntentStoreInModel model, WareHouseListBean.WarehouseListBean bean) {
        Intent intent = new Intent(fragment.getActivity(), StoreInStoreDetailActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("warehouse", bean);
        fragment.startActivityForResult(intent, RequestCode.REQUEST_SELECT_STORE_BASE_INFO);
    }

    /**
     * Takes the cancel time from the warehouse content only when the current user
     * (Preferences.getUserID) appears among the related users; otherwise mCancelTime keeps its
     * earlier value. The team id is copied whenever a warehouse is present, even if it is null.
     */
    public void setData(StoreInStoreInfo storeInStoreInfo){
        if(storeInStoreInfo!=null&&storeInStoreInfo.getWarehouse()!=null){
            if(storeInStoreInfo.getWarehouse().getRelatedInfoVoList()!=null) {
                for (RelatedInfo relatedInfo : storeInStoreInfo.getWarehouse().getRelatedInfoVoList()) {
                    if (relatedInfo.getUserId().equals(Preferences.getUserID()))
                        mCancelTime = storeInStoreInfo.getWarehouse().getContent();
                }
            }
            mYunxinId = storeInStoreInfo.getWarehouse().getYunxinId();
        }
    }

    /**
     * Lets a fragment replace the cancel time; the chat button uses the new value on its next
     * click.
     */
    public void setCancelTime(String mCancelTime) {
        this.mCancelTime = mCancelTime;
    }

    public void setYunxinId(String mYunxinId) {
        this.mYunxinId = mYunxinId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_type_details);

        // 计划过来的数据
        Intent intent = getIntent();
        IntentStoreInModel intentStoreInModel = (IntentStoreInModel) intent.getSerializableExtra("model");
        WareHouseListBean.WarehouseListBean warehouse = (WareHouseListBean.WarehouseListBean)intent.getSerializableExtra("warehouse");
        if (intentStoreInModel == null) {
            // The overloads with named extras pass neither model nor warehouse: the same fields
            // come from those extras, the warehouse id from MOLD_ID.
            mProjectName = intent.getStringExtra(PROJECT_NAME);
            mProjectId = intent.getStringExtra(PROJECT_ID);
            mMapRoles = (MapRoles) intent.getSerializableExtra(MAP_ROLES);
            mViewType = intent.getStringExtra(VIEW_TYPE);
            mStoreId = intent.getStringExtra(MOLD_ID);
            // On this path mIntentStoreInModel and mStoreName stay null, so the basic-info
            // fragment gets a null model and the title shows no text.
            initView();
            initData();
            return;
        }

        // Deep-copies the model so that edits made through mIntentStoreInModel, which goes to the
        // basic-info fragment, leave the intent's object unchanged; if copying fails, both
        // references point to the same object.
        try {
            mIntentStoreInModel = (IntentStoreInModel) intentStoreInModel.deepClone(); //深复制
        } catch (IOException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mIntentStoreInModel = intentStoreInModel;
        }

        // Read from the original model; right after the copy its values are the same as the
        // clone's.
        mProjectName = intentStoreInModel.getProjectName();
        mProjectId = intentStoreInModel.getProjectId();
        mMapRoles = intentStoreInModel.getMapRoles();
        mViewType = intentStoreInModel.getViewType();
        // The warehouse name becomes the screen title in initData.
        mStoreName = warehouse.getName();
        mStoreId = warehouse.getId();

        initView();
        initData();

    }


    /**初始化控件
     *
     */
    private void initView() {
        // Looks up every view field used later and wires the return and finish buttons; initData
        // depends on these lookups having run.
        ImageView returnIv = findViewById(R.id.return_iv);
        ImageView statusIv = findViewById(R.id.status_iv);
        mFinishIv = findViewById(R.id.finish_iv);
        mTitleTv = findViewById(R.id.title_tv);

        statusIv.setImageResource(R.drawable.m_store_in);

        // 基本信息、消息节点、通知中心
        mViewPager = findViewById(R.id.view_pager);
        mRadioGroup = findViewById(R.id.radio_group);
        mBasicIfoBtn = findViewById(R.id.basic_info_btn);
        mMessageNodeBtn = findViewById(R.id.message_node_btn);
        mNotificationCenterBtn = findViewById(R.id.notification_center_btn);
        mNotificationUnreadIv = findViewById(R.id.notification_unread_iv);

        returnIv.setOnClickListener(this);
        mFinishIv.setOnClickListener(this);

        mMessageNumberTv = findViewById(R.id.message_number_tv);

        mChatHistoryLayout = (DragLayout) findViewById(R.id.chat_history_layout);
        mChatHistoryLayout.setVisibility(View.VISIBLE);
        // Sets the notification-center dot from the stored unread count.
        setNotificationUnread(mNotificationUnread);
    }

    /**通知中心的未读数量
     *
     * @param number
     */
    public void setNotificationUnread(int number){
        // Only a count above zero shows the dot; zero or a negative count hides it.
        if(number>0){
            mNotificationUnreadIv.setVisibility(View.VISIBLE);
        }else{
            mNotificationUnreadIv.setVisibility(View.GONE);
        }
    }


    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mTitleTv.setText(mStoreName);
        // 是否显示画图点标标注
        if(mMapRoles!=null&&mMapRoles.getMap()!=null){
            if(mMapRoles.getMap().containsKey("dygctz")||mMapRoles.getMap().containsKey("scgctz")){
                isShowDraw = true;
            }else{
                isShowDraw = false;
            }
        }else if(mMapRoles==null){
            isShowDraw = false;
        }else{
            isShowDraw = true;
        }
        mChatHistoryLayout.setOnClickListener(new DragLayout.OnClickListener() {
            @Override
            public void onClick() {
                // A cancel time other than "0" means the user's view of the discussion ends at
                // that time. It is raised by 999 (for example "1000" becomes "1999"), the team's
                // stored chat history is cleared, and the history screen opens up to that bound.
                // Note that mCancelTime keeps the raised value, so each further click adds 999
                // again.
                if(!TextUtils.isEmpty(mCancelTime)&&!"0".equals(mCancelTime)){
                    long l = Long.parseLong(mCancelTime);
                    l+=999;
                    mCancelTime = String.valueOf(l);
                    NIMClient.getService(MsgService.class).clearChattingHistory(mYunxinId, SessionTypeEnum.Team);
                    MessageHistoryActivity.start(StoreInStoreDetailActivity.this,mProjectId,mYunxinId,SessionTypeEnum.Team,mCancelTime,mTitleTv.getText().toString(),mMapRoles,mProjectName);
                }else{
                    // Without a cancel time the live team session opens. isCustom is "1" only when
                    // the company manage flag is "2", and the status flag is read from
                    // DeficiencyDetailsActivity's static field at click time.
                    if(!TextUtils.isEmpty(mYunxinId)){
                        String isCustom = "";
                        if("2".equals(ManageCompanyUtils.getSingleton().getManageFlag()))
                            isCustom = "1";
                        SessionHelper.styleStartTeamSession(StoreInStoreDetailActivity.this, mYunxinId, mTitleTv.getText().toString(), mProjectId, mProjectName,
                                "", "",
                                DeficiencyDetailsActivity.mStatusFlag, isCustom, isShowDraw, mMapRoles,true);
                    }else{
                        // With no team id there is no discussion to open, so only a toast is
                        // shown.
                        Toast.makeText(StoreInStoreDetailActivity.this, "讨论组不存在", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // With three pages and an offscreen limit of 2, all pages stay created once built, so
        // switching tabs does not rebuild the fragments.
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        //默认显示基本信息
        mViewPager.setCurrentItem(0);
        //当前页面两侧各保留2个页面
        mViewPager.setOffscreenPageLimit(2);


        // The radio buttons drive the pager here, and onPageSelected drives the buttons back.
        // Checking an already checked button or selecting the current page triggers nothing
        // further, so the two listeners do not loop.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.basic_info_btn:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.message_node_btn:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.notification_center_btn:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // These indices must match the page order in MyAdapter.getItem and the cases in
                // onCheckedChanged.
                switch (i) {
                    case 0:
                        mBasicIfoBtn.setChecked(true);
                        break;
                    case 1:
                        mMessageNodeBtn.setChecked(true);
                        break;
                    case 2:
                        mNotificationCenterBtn.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**设置当前页面 基本信息
     */
    public void setCurrentBasicInfo(){
        // Callable by the hosted fragments; the page listener then checks the basic-info button as
        // well.
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        // Only the return button is handled; clicks on other views that use this listener do
        // nothing here.
        switch (view.getId()) {
            case R.id.return_iv:
                this.finish();
                break;
        }

    }


    /**
     * 消息监听
     */
    public void setUnreadNum() {
        // Without a team id the badge is left as it is. Otherwise a count of 7 shows "7", 150
        // shows "99+", and 0 hides the badge.
        if (!TextUtils.isEmpty(mYunxinId)) {
            if (0 != MessageManager.getInstance().getSessionUnreadNum(mYunxinId)) {
                int sessionUnreadNum = MessageManager.getInstance().getSessionUnreadNum(mYunxinId);
                String string;
                if(sessionUnreadNum>99){
                    string = "99+";
                }else{
                    string = String.valueOf(sessionUnreadNum);
                }
                mMessageNumberTv.setVisibility(View.VISIBLE);
                mMessageNumberTv.setText(string);
            } else {
                mMessageNumberTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onUnreadNumChanged() {
        setUnreadNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setUnreadNum();
        // Turned off while the screen is visible and turned back on in onPause; the two calls must
        // stay paired.
        MessageManager.getInstance().enableMsgNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageManager.getInstance().enableMsgNotification(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Puts the shared static label back so that a value changed during this screen does not
        // carry over to the next one.
        NODE_NAME = "计划分类";
    }

    // 适配器
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                mStoreBasicInfoFragment = StoreBasicInfoFragment.newInstance(mIntentStoreInModel,mProjectName, mProjectId,mMapRoles, mStoreName,mStoreId,true);
                return mStoreBasicInfoFragment;
            } else if (i == 1) {
                return StoreMessageNodeFragment.newInstance(mStoreId);
            } else {
                // Captures DeficiencyDetailsActivity's static status flag when the page is
                // created, not when it is shown.
                mStoreMessageCenterFragment = StoreMessageCenterFragment.newInstance(mStoreId,mProjectId,DeficiencyDetailsActivity.mStatusFlag,mViewType, mProjectName);
                return mStoreMessageCenterFragment;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of radio buttons and the page cases above.
            return 3;
        }
    }
}
