/*
 * Shows a NIM session's messages through a MessageListPanel, under a header bar that opens the
 * session's attachments and has a work button leading to the record the session belongs to.
 * Callers launch it with the static start overloads, which pack extras that onParseIntent reads
 * back into fields. When the launch source is "recentContact" or "notification", initActionbar
 * starts a two-step request chain. getSelectProject loads the user's role names for the project,
 * then getBaseInfoPreData picks the work button's target screen, icon and bundle. The button's
 * click handler replays the intent and request code that chain left in fields, and results come
 * back through onActivityResult to the panel.
 */
package com.telverex.app.nim_demo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.CreateDeficiencyActivity;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.EditDraftTaskActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.business.session.module.Container;
import com.telverex.app.uikit.business.session.module.ModuleProxy;
import com.telverex.app.uikit.business.session.module.list.MessageListPanel;
import com.telverex.app.uikit.common.activity.UI;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PreBaseInfoBean;
import com.telverex.model.RoleList;
import com.telverex.model.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNotificationActivity extends UI implements ModuleProxy {
    // constant
    private static final String EXTRA_DATA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    private static final String EXTRA_DATA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";
    /**
     * The end time is read back with getStringExtra, so every start overload has to store it as a
     * String, never as a long.
     */
    private static final String EXTRA_DATA_END_TIME = "EXTRA_DATA_END_TIME";
    private static final String EXTRA_DATA_PROJECT_ID = "EXTRA_DATA_PROJECT_ID";
    private static final String EXTRA_DATA_TITLE = "EXTRA_DATA_TITLE";
    /**
     * Only the values "recentContact" and "notification" change behaviour: they register this
     * screen with MainActivity, show the menu icon and start the project and base-info requests.
     */
    private static final String EXTRA_DATA_FROM_WHERE = "EXTRA_DATA_FROM_WHERE";


    /**
     * Created last in onCreate, so it is still null while initActionbar runs; onActivityResult
     * checks for that.
     */
    private MessageListPanel messageListPanel;

    private String account; // p2p对方Account或者群id
    private SessionTypeEnum sessionType;
    /**
     * Project id, end time and project name stay null when the launch used an overload that does
     * not set them.
     */
    private String mProjectId;
    private String mEndTime;
    private String mProjectName;


    /**
     * Written only by the two start overloads that take a title. Being static, it keeps the title
     * of the latest such launch across all instances.
     */
    private static String title;
    /**
     * The empty default is overwritten in onCreate by the title extra, which is null for overloads
     * that pass no title.
     */
    private String mTitle = "";

    private String mFromWhere;

    /**
     * Launch intent for the work button, built by getBaseInfoPreData.
     */
    private Intent intent;

    /**
     * Extras for that intent. They are rebuilt on each successful base-info response and then
     * copied into intent.
     */
    private Bundle bundle;

    /**
     * Request code for the work button launch: RequestCode.TASK_DRAFT_INFO or 3 once
     * getBaseInfoPreData has run.
     */
    private int type;

    /**
     * Starts as the "map" extra; getSelectProject replaces it with the role names returned for the
     * project.
     */
    private MapRoles mMapRoles;


    /**
     * Hidden until a successful base-info response. Its icon, visibility and clickability are all
     * set in getBaseInfoPreData.
     */
    private ImageView mGoWork;
    /**
     * Given the menu drawable, and made visible only for the recentContact and notification
     * sources.
     */
    private ImageView return_iv_iv;

    /**
     * Converts endTime to a String so that onParseIntent's getStringExtra can read it. It sets no
     * project id, title or source.
     */
    public static void start(Context context, String account, SessionTypeEnum sessionType, long endTime) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, String.valueOf(endTime));
        intent.setClass(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets no source extra, so a screen opened this way never runs the role and base-info requests
     * and never shows the work button.
     */
    public static void start(Context context, String projectId, String account, SessionTypeEnum sessionType, String endTime, String title,
                             MapRoles map, String projectName) {
        SystemNotificationActivity.title = title;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, endTime);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra("map", map);
        intent.putExtra("projectName", projectName);
        intent.setClass(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }

    /**
     * The only overload that sets the source extra, which is what lets initActionbar start
     * getSelectProject with this projectId.
     */
    public static void start(Context context, String projectId, String account, SessionTypeEnum sessionType, String endTime, String title,
                             MapRoles map, String projectName, String fromWhere) {
        SystemNotificationActivity.title = title;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, endTime);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra(EXTRA_DATA_FROM_WHERE, fromWhere);
        intent.putExtra("map", map);
        intent.putExtra("projectName", projectName);
        intent.setClass(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the account and session type are passed. Project id, end time, title and role map all
     * stay null.
     */
    public static void start(Context context, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.setClass(context, SystemNotificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(this).inflate(R.layout.system_notification_activity, null);
        setContentView(rootView);

        mTitle = getIntent().getStringExtra(EXTRA_DATA_TITLE);

        mFromWhere = getIntent().getStringExtra(EXTRA_DATA_FROM_WHERE);

        // Replaces MainActivity's list with a new one holding only this screen, so an earlier
        // entry from another such screen is dropped rather than kept beside it.
        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
                MainActivity.contactToBaseInfoActivities = new ArrayList<>();
                MainActivity.contactToBaseInfoActivities.add(this);
            }
        }

        // Must run before initActionbar and the Container, because the click handlers, the
        // requests and MessageListPanel all read account, mProjectId and mEndTime.
        onParseIntent();


        // Runs before messageListPanel exists. That is fine because the requests it may start
        // complete asynchronously.
        initActionbar();

        // This activity is passed as the ModuleProxy, so the panel's callbacks reach the methods
        // below.
        Container container = new Container(this, account, sessionType, this);
        messageListPanel = new MessageListPanel(container, rootView, mProjectId, mEndTime, true, false, true);

    }

    /**
     * Returns false and does not use msg, so this screen never sends messages itself.
     */
    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    /**
     * Left empty: this screen does nothing when asked to collapse an input panel.
     */
    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the panel is told afterwards.
        super.onBackPressed();
        messageListPanel.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
                // Undoes the registration from onCreate for the same sources. If a later screen
                // has already replaced the list, remove leaves it unchanged.
                MainActivity.contactToBaseInfoActivities.remove(this);
            }
        }
        // Always clears history for account as a Team session, whatever session type was passed to
        // start.
        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.Team);
        messageListPanel.onDestroy();
    }

    private void initActionbar() {
        mGoWork = (ImageView) findViewById(R.id.go_work);
        ImageView annexIv = (ImageView) findView(R.id.annex_iv);
        ImageView returnIv = (ImageView) findView(R.id.return_iv);
        LinearLayout returnLl = (LinearLayout) findView(R.id.return_ll);
        TextView title_tv = (TextView) findView(R.id.title_tv);
        return_iv_iv = (ImageView) findViewById(R.id.go_back_img);
        // Reuses the back-image view to show a menu icon instead of a back arrow.
        return_iv_iv.setImageResource(R.drawable.menu);

        title_tv.setText(mTitle);

        annexIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the session account, end time, role map, title and project details to the
                // attachment grid.
                AttachmentGridActivity.startActivity(SystemNotificationActivity.this, account, mEndTime, mMapRoles, "", mTitle, mProjectId, mProjectName, true, true);
            }
        });

        returnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the panel is notified just as it is for the
                // hardware back key.
                onBackPressed();
            }
        });

        mGoWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both intent and type are filled only by getBaseInfoPreData, and the button is
                // unclickable while that request runs. type is used as the request code:
                // TASK_DRAFT_INFO for the draft and create screens, 3 for the details screens.
                startActivityForResult(intent, type);

            }
        });

        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {

                // Starts the chain; getBaseInfoPreData only runs from inside this request's
                // success handler.
                getSelectProject(mProjectId);
                return_iv_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onParseIntent() {
        account = getIntent().getStringExtra(EXTRA_DATA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_DATA_SESSION_TYPE);
        mProjectId = getIntent().getStringExtra(EXTRA_DATA_PROJECT_ID);
        mEndTime = getIntent().getStringExtra(EXTRA_DATA_END_TIME);
        mProjectName = getIntent().getStringExtra("projectName");
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("map");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageListPanel != null) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }

    }


    //获取人员信息及当前基础信息状态
    private void getBaseInfoPreData() {
        // Blocks clicks until the intent and type fields are filled. Only the SUCCESS branch below
        // re-enables the button, so with INVALID or any other status it stays unclickable.
        mGoWork.setClickable(false);
        // Sends the current user id and the session account as yunxinId, and tags the request with
        // this activity.
        PostRequest<CommonResponse<PreBaseInfoBean>> postRequest = OkGo.<CommonResponse<PreBaseInfoBean>>post(Urls.GET_BASE_INFO_PRE_DATA)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("yunxinId", account);

        postRequest.execute(new JsonDialogCallBack<CommonResponse<PreBaseInfoBean>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<PreBaseInfoBean>> response) {

                if (response != null) {
                    // An INVALID status shows InvalidUtil's dialog and stops, leaving the button
                    // disabled.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(SystemNotificationActivity.this);
                        invalidUtil.showDialog();
                        return;
                    }
                    if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        PreBaseInfoBean.BasicInformationBean basicInformation = response.body().data.getBasicInformation();
                        PreBaseInfoBean data = response.body().data;
                        // Everything up to the re-enable is skipped when HAVE_NET is false, but
                        // the button is still made clickable after it.
                        if (HAVE_NET) {
                            // Resets the fields so nothing from an earlier response carries over
                            // into this launch.
                            intent = null;
                            type = 2;
                            bundle = new Bundle();

                            // Worked case: infoType "6" opens EditDraftTaskActivity with request
                            // code TASK_DRAFT_INFO and bundle type 2. Types "5" and "7" go the
                            // same way, and "8" goes to CreateDeficiencyActivity.
                            if ("5".equals(basicInformation.getInfoType()) || "6".equals(basicInformation.getInfoType()) || "7".equals(basicInformation.getInfoType())) {
                                intent = new Intent(SystemNotificationActivity.this, EditDraftTaskActivity.class);
                                type = RequestCode.TASK_DRAFT_INFO;
                                bundle.putInt("type", 2);

                            } else if ("8".equals(basicInformation.getInfoType())) {
                                intent = new Intent(SystemNotificationActivity.this, CreateDeficiencyActivity.class);
                                type = RequestCode.TASK_DRAFT_INFO;
                                bundle.putInt("type", 2);

                            } else if ("4".equals(basicInformation.getInfoType())) {
                                intent = new Intent(SystemNotificationActivity.this, DeficiencyDetailsActivity.class);
                                type = 3;
                                bundle.putInt("type", 3);
                                // viewType is "1" when getOfficeProject() is "0" and "2" for any
                                // other value, including null.
                                bundle.putString("viewType", "0".equals(data.getOfficeProject()) ? "1" : "2");
                            } else {
                                intent = new Intent(SystemNotificationActivity.this, TaskDetailsActivity.class);
                                type = 3;
                                bundle.putInt("type", 3);
                                bundle.putString("viewType", "0".equals(data.getOfficeProject()) ? "1" : "2");
                            }
                            // The icon depends on infoType and, for types 1 to 4, also on
                            // statusFlag. A statusFlag missing from a branch leaves the icon as it
                            // was.
                            if ("5".equals(basicInformation.getInfoType())) {
                                mGoWork.setImageResource(R.drawable.ic_task_gray);
                            } else if ("6".equals(basicInformation.getInfoType())) {
                                mGoWork.setImageResource(R.drawable.ic_record_gray);
                            } else if ("7".equals(basicInformation.getInfoType())) {
                                mGoWork.setImageResource(R.drawable.ic_approval_gray);
                            } else if ("8".equals(basicInformation.getInfoType())) {
                                mGoWork.setImageResource(R.drawable.ic_examine_gray);
                            } else if ("1".equals(basicInformation.getInfoType())) {
                                if ("0".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_task_blue);
                                } else if ("1".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_task_blue);
                                } else if ("2".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_task_gray);
                                } else if ("3".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_task_red);
                                }
                            } else if ("2".equals(basicInformation.getInfoType())) {
                                if ("0".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_task_gray);
                                    mGoWork.setImageResource(R.drawable.ic_record_blue);
                                } else if ("2".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_record_gray);
                                }
                            } else if ("3".equals(basicInformation.getInfoType())) {
                                if ("0".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_approval_blue);
                                } else if ("2".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_approval_gray);
                                } else if ("4".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_approval_blue);
                                } else if ("5".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_approval_blue);
                                }
                            } else if ("4".equals(basicInformation.getInfoType())) {
                                if ("0".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_examine_blue);
                                } else if ("1".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_examine_green);
                                } else if ("2".equals(basicInformation.getStatusFlag())) {
                                    mGoWork.setImageResource(R.drawable.ic_examine_gray);
                                }
                            }
                            mGoWork.setVisibility(View.VISIBLE);
                            // These keys are the same for every target screen. "tid" takes the
                            // server's yunxinId, and "projectId" and "projectName" come from the
                            // launch extras.
                            bundle.putString("tid", basicInformation.getYunxinId());
                            bundle.putString("infoType", basicInformation.getInfoType());
                            bundle.putString("projectId", mProjectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("id", basicInformation.getId());
                            bundle.putString("title", basicInformation.getTitle());
                            bundle.putString("flag", basicInformation.getStatusFlag());
                            bundle.putString("currType", basicInformation.getCurrType());
                            bundle.putString("fromWhere", mFromWhere);
                            // The counters are indexed by participant type: index 0 for parType
                            // "0", 1 for "1" and 2 for "3". parType "2" adds one to all three.
                            int isCancel0 = 0;
                            int isCancel1 = 0;
                            int isCancel2 = 0;
                            boolean isPerson0 = false;
                            boolean isPerson1 = false;
                            boolean isPerson2 = false;
                            boolean isMDelete0 = false;
                            boolean isMDelete1 = false;
                            boolean isMDelete2 = false;
                            String cancelTime = "";

                            // Only entries whose parId equals the current user are counted. Worked
                            // case: the user appears with parType "2" and with parType "0" and
                            // delFlag "0". That gives isCancel0 = 2, isCancel1 = 1, isCancel2 = 1,
                            // with isPerson0 true and isMDelete0 false.
                            for (PreBaseInfoBean.BasicInformationBean.RelatedInfoBean relatedInfoBean : basicInformation.getRelatedInfo()) {
                                if (Preferences.getUserID().equals(relatedInfoBean.getParId())) {
                                    if ("2".equals(relatedInfoBean.getParType())) {
                                        isCancel0 += 1;
                                        isCancel1 += 1;
                                        isCancel2 += 1;
                                    } else {
                                        if ("0".equals(relatedInfoBean.getParType())) {
                                            if (relatedInfoBean.getDelFlag().equals("0")) {
                                                isCancel0 += 1;
                                                isPerson0 = true;
                                                // With several entries of the same parType, the
                                                // delete flag of the last one wins.
                                                isMDelete0 = false;
                                            } else {
                                                isPerson0 = true;
                                                isMDelete0 = true;
                                            }
                                        }
                                        if ("1".equals(relatedInfoBean.getParType())) {
                                            if (relatedInfoBean.getDelFlag().equals("0")) {
                                                isCancel1 += 1;
                                                isMDelete1 = false;
                                            } else {
                                                isMDelete1 = true;
                                            }
                                            isPerson1 = true;
                                        }
                                        if ("3".equals(relatedInfoBean.getParType())) {
                                            if (relatedInfoBean.getDelFlag().equals("0")) {
                                                isCancel2 += 1;
                                                isMDelete2 = false;
                                            } else {
                                                isMDelete2 = true;
                                            }
                                            isPerson2 = true;
                                        }
                                        // Only non-"2" entries set cancelTime, and the last such
                                        // entry for the user wins. If none match, it stays "".
                                        cancelTime = relatedInfoBean.getCancelTime();
                                    }
                                }
                            }
                            bundle.putInt("isCancel0", isCancel0);
                            bundle.putInt("isCancel1", isCancel1);
                            bundle.putInt("isCancel2", isCancel2);
                            bundle.putString("cancelTime", cancelTime);
                            // The bundle keys are numbered from 1, so index 0 is stored under
                            // "isPerson1" and "isDelete1", and index 2 (parType "3") under
                            // "isPerson3" and "isDelete3".
                            bundle.putBoolean("isPerson1", isPerson0);
                            bundle.putBoolean("isPerson2", isPerson1);
                            bundle.putBoolean("isPerson3", isPerson2);
                            bundle.putBoolean("isDelete1", isMDelete0);
                            bundle.putBoolean("isDelete2", isMDelete1);
                            bundle.putBoolean("isDelete3", isMDelete2);
                            // This method's only caller is getSelectProject's success handler,
                            // which sets mMapRoles first. The map passed on is therefore the
                            // project's role names.
                            MapRoles map = new MapRoles();
                            if (mMapRoles != null && mMapRoles.getMap() != null)
                                map.setMap(mMapRoles.getMap());
                            bundle.putSerializable("map", map);
                            // The bundle must be complete before this call, because later changes
                            // to it would not reach intent.
                            intent.putExtras(bundle);
                            String cancelTime1 = basicInformation.getCancelTime();
                            String yunxinId = basicInformation.getYunxinId();
                        }
                        mGoWork.setClickable(true);
                    }
                }
            }
        });
    }


    /**
     * Fetches the current user's roles in the given project and, on success, continues into
     * getBaseInfoPreData.
     */
    public void getSelectProject(String projectId) {
        PostRequest<CommonResponse<SP>> postRequest = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    // An INVALID status shows InvalidUtil's dialog, and the base-info request is
                    // never made.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(SystemNotificationActivity.this);
                        invalidUtil.showDialog();
                        return;
                    }
                    if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        SP data = response.body().data;
                        // Each role's enname is used as both key and value, so the map acts as a
                        // set. For example, roles admin and member give {admin=admin,
                        // member=member}, and a repeated enname collapses into one entry.
                        Map<String, String> map = new HashMap<>();
                        List<RoleList> roleList = data.getRoleList();
                        for (RoleList roleList1 : roleList) {
                            map.put(roleList1.getEnname(), roleList1.getEnname());
                        }

                        // Replaces any map passed in through the intent, so the work button and
                        // the attachment grid see the roles fetched here from then on.
                        mMapRoles = new MapRoles();
                        mMapRoles.setMap(map);
                        // Runs only after mMapRoles is set, which getBaseInfoPreData depends on
                        // when it builds the "map" extra.
                        getBaseInfoPreData();
                    }
                }
            }
        });

    }

}
