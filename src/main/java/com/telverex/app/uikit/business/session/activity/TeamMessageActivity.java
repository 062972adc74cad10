package com.telverex.app.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.CreateDeficiencyActivity;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.EditDraftTaskActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.uikit.api.model.SimpleCallback;
import com.telverex.app.uikit.api.model.contact.ContactChangedObserver;
import com.telverex.app.uikit.api.model.session.SessionCustomization;
import com.telverex.app.uikit.api.model.team.TeamDataChangedObserver;
import com.telverex.app.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.telverex.app.uikit.business.session.fragment.MessageFragment;
import com.telverex.app.uikit.business.session.fragment.TeamMessageFragment;
import com.telverex.app.uikit.common.activity.ToolBarOptions;
import com.telverex.app.uikit.impl.cache.TeamDataCache;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PreBaseInfoBean;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import com.telverex.model.WeatherBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊界面
 * <p/>
 */
public class TeamMessageActivity extends BaseMessageActivity implements NimLocationManager.NimLocationListener {
    private static final String TAG = "TMA";// 日志标识

    /**
     * Found in findViews from R.id.invalid_team_tip.
     */
    private View invalidTeamTipView;
    private TextView invalidTeamTipText; // 群信息失效提醒
    /**
     * Last team given to updateTeamInfo; it is null until the first successful load, and while it
     * is null onUpdateTeams ignores every change event.
     */
    private Team team;
    /**
     * Shortcut button to the linked work item; getBaseInfoPreData makes it unclickable while its
     * request runs and sets its icon and visibility from the response.
     */
    private ImageView mGoWork;
    /**
     * Request code used when the shortcut button starts intent; getBaseInfoPreData sets it to
     * RequestCode.TASK_DRAFT_INFO or 3.
     */
    private int type;
    /**
     * True only when the screen was opened from a recent contact or a notification; decides
     * whether the shortcut button is shown.
     */
    private boolean showTaskImg;
    /**
     * Target of the shortcut button, built with its extras by getBaseInfoPreData; it stays null
     * until that request succeeds.
     */
    private Intent intent;
    private static Map<String, String> translationMap;
    /**
     * Extras for intent, rebuilt on each successful getBaseInfoPreData response.
     */
    private Bundle bundle;
    private TextView mTitleTv;
    /**
     * Team session id, read from the "account" extra; used to clear unread counts and as yunxinId
     * in getBaseInfoPreData.
     */
    private String mTId;
    /**
     * Created in fragment(); the observers, updateTeamInfo and the city callbacks all call into
     * it, so they rely on fragment() having run first.
     */
    private TeamMessageFragment fragment;

    /**
     * Activity restarted by onBackPressed; null when the launcher passed none, in which case back
     * behaves normally.
     */
    private Class<? extends Activity> backToClass;
    /**
     * Role map from the launch extras, replaced by the map built in getSelectProject;
     * getBaseInfoPreData copies it into the bundle it sends on.
     */
    private MapRoles mMapRoles;
    /**
     * Static, so every onCreate overwrites it with its own extra, or with null when the extra is
     * missing, and the last opened chat wins for all readers.
     */
    public static String projectId;
    public static String mProjectName;
    public static String eventType;
    public static String msgType, mMoldId, statusFlag, officeProjectFlag;

    /**
     * Flow chart id and title parts, set only when the screen is launched through styleStartFlow;
     * otherwise onCreate stores null here.
     */
    public static String flowChartId;

    public static String titlePartTwo;

    public static String titlePartThree;


    /**
     * Static title set by the styleStart helpers before launch; used as the attachments title, the
     * toolbar title and the fallback title when team info cannot be loaded.
     */
    private static String titile_;
    /**
     * Launch source from the "fromWhere" extra; the values "recentContact" and "notification" turn
     * on the shortcut button and the MainActivity bookkeeping.
     */
    private String mFromWhere;

    /**
     * Menu icon in the title bar, made visible only for recent-contact or notification launches.
     */
    private ImageView return_iv_iv;
    /**
     * Created by initWeather; it may still be null at onDestroy, which is why that call is
     * null-checked.
     */
    private NimLocationManager mNimLocationManager;

    public WeatherBean mWeatherBean;
    ArrayList<Activity> activityArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before initActionbar, because it reads mFromWhere and projectId to
        // decide whether to load the project.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");

        // Each of these static fields is overwritten on every create; extras that the chosen start
        // helper did not set become null.
        projectId = getIntent().getStringExtra("project_id");
        mProjectName = getIntent().getStringExtra("projectName");
        eventType = getIntent().getStringExtra("event_type");
        msgType = getIntent().getStringExtra("msg_type");
        mMoldId = getIntent().getStringExtra("mold_id");
        statusFlag = getIntent().getStringExtra("statusFlag");
        officeProjectFlag = getIntent().getStringExtra("officeProjectFlag");

        flowChartId = getIntent().getStringExtra("EXTRA_FLOW_ID");
        titlePartTwo = getIntent().getStringExtra("EXTRA_FLOW_TITLE_PART_TWO");
        titlePartThree = getIntent().getStringExtra("EXTRA_FLOW_TITLE_PART_THREE");

        mFromWhere = getIntent().getStringExtra("fromWhere");

        // A launcher that passes no role map leaves this null until getSelectProject builds one.
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("mapRoles");
        mTId = getIntent().getStringExtra("account");

        // For recent-contact and notification launches, MainActivity's list is replaced with a new
        // one holding only this activity; onDestroy removes it again under the same condition.
        if (!TextUtils.isEmpty(mFromWhere) && ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere))) {
            MainActivity.contactToBaseInfoActivities = new ArrayList<>();
            MainActivity.contactToBaseInfoActivities.add(this);
        }

        // 加载并初始化界面参数
        findViews();
        // Runs after findViews so that it can bind the title-bar views; it may start the project
        // and work-item requests.
        initActionbar();

        // Marks every message in this team session as read as soon as the screen opens.
        NIMClient.getService(MsgService.class).clearUnreadCount(mTId, SessionTypeEnum.Team);

        // 注册监听
        registerTeamUpdateObserver(true);

    }

    /**
     * Location is only started once the fragment is in place, because both the location callback
     * and the timeout fallback call fragment.setLocalCity.
     */
    @Override
    protected void afterSwitchFragment() {
        initWeather();
    }


    /**
     * Team info is reloaded on every resume, so the title, member count and membership state stay
     * current after returning from other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 实时更新
        requestTeamInfo();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Undoes what onCreate set up: MainActivity bookkeeping, the three observers and location
     * updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same condition as in onCreate, so the activity is only removed from the list it was
        // added to.
        if (!TextUtils.isEmpty(mFromWhere) && ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere))) {
            MainActivity.contactToBaseInfoActivities.remove(this);
        }
        registerTeamUpdateObserver(false);
        if (mNimLocationManager != null) {
            mNimLocationManager.deactive();
        }

        // Broadcasts an intent with the action "com.telverex.RefreshTaskListBroadcastReceiver" on
        // every destroy so that receivers can reload the task list.
        sendBroadcast(new Intent("com.telverex.RefreshTaskListBroadcastReceiver"));
    }


    /**
     * 申请权限后打开群聊界面
     *
     * @param context
     */
    public static void start(final Context context, final String tid, final SessionCustomization customization,
                             final Class<? extends Activity> backToClass, final String eventType) {
        // The context is cast to FragmentActivity, so callers must pass one; if any permission is
        // denied nothing is started.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    Intent intent = new Intent();
                    intent.putExtra("account", tid);
                    intent.putExtra("event_type", eventType);
                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.setClass(context, TeamMessageActivity.class);
                    // Single-top reuses an instance already at the top of the task rather than
                    // stacking a second chat.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        }, false);
    }


    /**
     * 申请权限后打开群聊界面，可定位到指定消息
     *
     * @param context
     * @param tid
     * @param customization
     */
    public static void start(final Context context, final String tid, final SessionCustomization customization,
                             final Class<? extends Activity> backToClass, final IMMessage anchor) {
        // Same flow as the other start overloads, but with no event type and an optional message
        // anchor.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    Intent intent = new Intent();
                    intent.putExtra("account", tid);
                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    // The anchor extra is only added when a message was given, so the extras then
                    // carry no "anchor" key.
                    if (anchor != null) {
                        intent.putExtra("anchor", anchor);
                    }
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        }, false);
    }

    /**
     * 申请权限后打开群聊界面，并传入项目信息
     */
    public static void start(final Context context, final String tid, final SessionCustomization customization,
                             final Class<? extends Activity> backToClass, final String projectId, final String msgType, final String eventType, final String officeProjectFlag, final String projectName, final MapRoles myMap, final boolean isShowDraw, final String fromWhere) {
        // Also passes project, role and source data; fromWhere here is the only way shown to
        // enable the recent-contact or notification behaviour.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    // The constructor already targets this class; the later setClass call names
                    // the same class, so the result is unchanged.
                    Intent intent = new Intent(context, TeamMessageActivity.class);
                    intent.putExtra("isShowDraw", isShowDraw);
                    intent.putExtra("mapRoles", myMap);
                    intent.putExtra("account", tid);
                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.putExtra("project_id", projectId);
                    intent.putExtra("msg_type", msgType);
                    intent.putExtra("event_type", eventType);
                    intent.putExtra("officeProjectFlag", officeProjectFlag);
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("projectName", projectName);
                    intent.putExtra("fromWhere", fromWhere);
                    context.startActivity(intent);
                }
            }
        }, false);
    }


    /**
     * 申请权限后打开群聊界面，并设置标题
     *
     * @param context
     * @param tid
     * @param customization
     */
    public static void styleStart(final Context context, final String tid, final String title, final SessionCustomization customization,
                                  final Class<? extends Activity> backToClass, final String projectID, final String projectName, final String msgType, final String eventType, final String statusFlag
            , final String officeProjectFlag, final boolean isShow, final boolean isShowDocument) {
        // Sets the static title only after permission is granted; then launches with project,
        // status and visibility flags, without a role map.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    // Stored before startActivity so that the new instance finds the title when it
                    // builds its title bar and attachment link.
                    titile_ = title;

                    Intent intent = new Intent();
                    intent.putExtra("isShowDraw", isShow);
                    intent.putExtra("isShowDocument", isShowDocument);
                    intent.putExtra("account", tid);

                    intent.putExtra("project_id", projectID);
                    intent.putExtra("projectName", projectName);

                    intent.putExtra("msg_type", msgType);
                    intent.putExtra("event_type", eventType);
                    intent.putExtra("statusFlag", statusFlag);
                    intent.putExtra("officeProjectFlag", officeProjectFlag);


                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        }, false);
    }


    /**
     * 申请权限后打开群聊界面，并设置标题和角色
     *
     * @param context
     * @param tid
     * @param customization
     */
    public static void styleStart(final Context context, final String tid, final String title, final SessionCustomization customization,
                                  final Class<? extends Activity> backToClass, final String projectID, final String projectName, final String msgType, final String eventType, final String statusFlag,
                                  final String officeProjectFlag, final MapRoles mapRoles, final boolean isShow, final boolean isShowDocument) {
        // Same as the previous styleStart, but it also passes the role map that onCreate reads
        // into mMapRoles.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    titile_ = title;

                    Intent intent = new Intent();
                    intent.putExtra("isShowDraw", isShow);
                    intent.putExtra("isShowDocument", isShowDocument);
                    intent.putExtra("account", tid);

                    intent.putExtra("project_id", projectID);
                    intent.putExtra("projectName", projectName);

                    intent.putExtra("msg_type", msgType);
                    intent.putExtra("event_type", eventType);
                    intent.putExtra("statusFlag", statusFlag);
                    intent.putExtra("officeProjectFlag", officeProjectFlag);

                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mapRoles", mapRoles);
                    context.startActivity(intent);
                }
            }
        }, false);
    }

    /**
     * 申请权限后打开群聊界面，并传入流程图相关参数
     *
     * @param context
     * @param tid
     * @param customization
     * @param backToClass
     * @param projectID
     * @param projectName
     * @param msgType
     * @param eventType
     * @param statusFlag
     * @param officeProjectFlag
     * @param mapRoles
     * @param isShow
     * @param isShowDocument
     */
    public static void styleStartFlow(final Context context, final String tid, final String title, final SessionCustomization customization,
                                      final Class<? extends Activity> backToClass, final String projectID, final String projectName, final String msgType, final String eventType, final String statusFlag,
                                      final String officeProjectFlag, final MapRoles mapRoles, final boolean isShow, final boolean isShowDocument,
                                      final String mKeyId, final String mFlowChartName, final String mTitle) {
        // Adds the flow chart id and the two title parts, which onCreate stores in flowChartId,
        // titlePartTwo and titlePartThree.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    titile_ = title;

                    Intent intent = new Intent();
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.putExtra("isShowDraw", isShow);
                    intent.putExtra("isShowDocument", isShowDocument);
                    intent.putExtra("account", tid);

                    intent.putExtra("project_id", projectID);
                    intent.putExtra("projectName", projectName);

                    intent.putExtra("msg_type", msgType);
                    intent.putExtra("event_type", eventType);
                    intent.putExtra("statusFlag", statusFlag);
                    intent.putExtra("officeProjectFlag", officeProjectFlag);

                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("mapRoles", mapRoles);

                    intent.putExtra("EXTRA_FLOW_ID", mKeyId);
                    intent.putExtra("EXTRA_FLOW_TITLE_PART_TWO", mFlowChartName);
                    intent.putExtra("EXTRA_FLOW_TITLE_PART_THREE", mTitle);

                    context.startActivity(intent);
                }
            }
        }, false);
    }

    /**
     * @param context
     * @param tid
     * @param projectName
     * @param msgType
     * @param moldId
     */
    public static void styleStartPlanType(final Context context, final String tid, final String title, final SessionCustomization customization,
                                          final Class<? extends Activity> backToClass, final String projectID, final String projectName, final String msgType, final String moldId,
                                          final String statusFlag, final String officeProjectFlag, final boolean isShow, final boolean isShowDocument) {
        // Passes a mold id instead of an event type, so mMoldId is set and eventType becomes null
        // in onCreate.
        PermissionUtils.requestAllPermission((FragmentActivity) context, new PermissionUtils.PermissionResultListener() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    Intent intent = new Intent();
                    intent.putExtra("isShowDraw", isShow);
                    intent.putExtra("isShowDocument", isShowDocument);
                    intent.putExtra("account", tid);

                    intent.putExtra("project_id", projectID);
                    intent.putExtra("projectName", projectName);

                    intent.putExtra("msg_type", msgType);
                    intent.putExtra("mold_id", moldId);
                    intent.putExtra("statusFlag", statusFlag);
                    intent.putExtra("officeProjectFlag", officeProjectFlag);


                    intent.putExtra("customization", customization);
                    intent.putExtra("backToClass", backToClass);
                    intent.setClass(context, TeamMessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        }, false);
        // The title is also set right away, before the permission result, so it is already in
        // place even if permission is denied.
        titile_ = title;
    }


    /**
     * Any team member update reloads the message list, so messages show current member data;
     * member removals are ignored.
     */
    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {

            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {

        }
    };

    /**
     * Every friend change and every blacklist change reloads the message list, because any of them
     * can change how messages are shown.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            fragment.refreshMessageList();
        }
    };

    /**
     * ****************************** 监听 **********************************
     */
    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {

        // Only updates for the team currently shown are applied; the loop stops at the first team
        // whose id matches.
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (team == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);

                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    /**
     * Number of city results received, counting the timeout fallback; only the first one, seen
     * while this is 0, reaches the fragment. Example: the fallback fires at 5 s with count 0, sets
     * the default city and makes count 1, so a later location fix is ignored.
     */
    int count = 0;

    /**
     * Uses findViewById and the base class's findView to bind the views that show the invalid-team
     * tip.
     */
    protected void findViews() {
        invalidTeamTipView = findViewById(R.id.invalid_team_tip);
        invalidTeamTipText = (TextView) findView(R.id.invalid_team_text);
    }

    /**
     * Passed unchanged to AttachmentGridActivity as its id argument.
     */
    String id = "";

    /**
     * Tells AttachmentGridActivity that it was opened from this screen.
     */
    boolean fromTeamMessageAty = true;

    // 初始化标题栏
    private void initActionbar() {
        // Binds the title-bar views and sets up their clicks; for recent-contact and notification
        // launches it also starts loading the project.
        mGoWork = (ImageView) TeamMessageActivity.this.findViewById(R.id.go_work);
        ImageView annex_iv = (ImageView) findView(R.id.annex_iv);
        ImageView return_iv = (ImageView) findView(R.id.return_iv);
        LinearLayout return_ll = (LinearLayout) findView(R.id.return_ll);
        mTitleTv = (TextView) findView(R.id.title_tv);

        // The back-arrow view is given the menu drawable and is only made visible on the
        // recent-contact or notification path below.
        return_iv_iv = (ImageView) findViewById(R.id.go_back_img);
        return_iv_iv.setImageResource(R.drawable.menu);


        // Both launch sources need showTaskImg and a project lookup; the lookup is skipped when no
        // project id was passed, and the shortcut then never gets its data.
        if (!TextUtils.isEmpty(mFromWhere) && ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere))) {
            showTaskImg = true;

            if (!TextUtils.isEmpty(projectId))
                getSelectProject(projectId);
            return_iv_iv.setVisibility(View.VISIBLE);
        } else {
            showTaskImg = false;
        }

        // Opens the attachment grid for this session with the current roles, title and project.
        annex_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttachmentGridActivity.startActivity(TeamMessageActivity.this, sessionId, mMapRoles, id, titile_, projectId, mProjectName, fromTeamMessageAty);
            }
        });

        // Goes through onBackPressed so that the backToClass redirect also applies to the
        // title-bar back area.
        return_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mGoWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // intent and type are prepared by getBaseInfoPreData. type is used as the request
                // code, TASK_DRAFT_INFO or 3.
                startActivityForResult(intent, type);
            }
        });
    }


    /**
     * Posts the operator and project id. On SUCCESS with data it builds a role map whose keys and
     * values are both each role's enname, stores it in mMapRoles, sets the input panel, then calls
     * getBaseInfoPreData. An INVALID status shows InvalidUtil's dialog, and any other status does
     * nothing.
     */
    public void getSelectProject(String project_id) {

        PostRequest<CommonResponse<SP>> postRequest = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)//
                .params("operatorId", Preferences.getUserID())
                .params("projectId", project_id);

        postRequest.execute(new JsonDialogCallBack<CommonResponse<SP>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<SP>> resultCommonResponse) {
                //只要是进入了onSuccess这个方法，说明网络访问是成功的，然后，我们再根据返回的值status，判断还可能是失败。
                if (resultCommonResponse != null) {
                    if ("INVALID".equals(resultCommonResponse.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(TeamMessageActivity.this);
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(resultCommonResponse.body().status)) {
                        if (resultCommonResponse.body().data != null) {
                            SP projectDetail = resultCommonResponse.body().data;

                            Map<String, String> map = new HashMap<>();
                            List<RoleList> list = projectDetail.getRoleList();
                            // A duplicate enname just overwrites the same key, so each role
                            // appears once.
                            for (RoleList roleList : list) {
                                map.put(roleList.getEnname(), roleList.getEnname());
                            }

                            mMapRoles = new MapRoles();
                            mMapRoles.setMap(map);

                            // mMapRoles and its map were just set, so this reduces to whether the
                            // roles contain "dygctz" or "scgctz". Example: roles {"dygctz"} give
                            // true, roles {"abc"} give false.
                            boolean isAndroidKeyBoardEnable = (mMapRoles == null || mMapRoles.getMap() == null
                                    || mMapRoles.getMap().containsKey("dygctz") || mMapRoles.getMap().containsKey("scgctz"))
                                    && mMapRoles != null;
                            inputPanelSetting(isAndroidKeyBoardEnable);

                            // Called after mMapRoles is replaced, so the bundle built there
                            // carries the roles just loaded.
                            getBaseInfoPreData();

                        }
                    }
                }



            }
        });
    }

    /**
     * Posts the work item id to mark it as read for the current user; SUCCESS needs no action, and
     * INVALID shows the dialog.
     */
    private void updateWorkReadStatus(String workId) {
        PostRequest<CommonResponse<Void>> postRequest = OkGo.<CommonResponse<Void>>post(Urls.UPDATE_WORK_READ_STATUS)
                .tag(this)//
                .params("operatorId", Preferences.getUserID())
                .params("infoId",workId);

        postRequest.execute(new JsonDialogCallBack<CommonResponse<Void>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<Void>> resultCommonResponse) {
                //只要是进入了onSuccess这个方法，说明网络访问是成功的，然后，我们再根据返回的值status，判断还可能是失败。
                if (resultCommonResponse != null) {
                    if ("INVALID".equals(resultCommonResponse.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(TeamMessageActivity.this);
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(resultCommonResponse.body().status)) {

                    }
                }
            }
        });
    }

    /**
     * Posts the operator and this team's id to fetch the work item linked to the chat. It then
     * prepares the shortcut's intent, request code, icon and bundle, and marks the item as read.
     */
    public void getBaseInfoPreData() {
        // Blocks clicks while intent and bundle are rebuilt; clicking is only turned back on after
        // a SUCCESS response that carries data.
        mGoWork.setClickable(false);


        PostRequest<CommonResponse<PreBaseInfoBean>> postRequest = OkGo.<CommonResponse<PreBaseInfoBean>>post(Urls.GET_BASE_INFO_PRE_DATA)
                .tag(this)//
                .params("operatorId", Preferences.getUserID())
                .params("yunxinId", mTId);

        postRequest.execute(new JsonDialogCallBack<CommonResponse<PreBaseInfoBean>>(this, false) {

            @Override
            public void onSuccess(Response<CommonResponse<PreBaseInfoBean>> resultCommonResponse) {
                //只要是进入了onSuccess这个方法，说明网络访问是成功的，然后，我们再根据返回的值status，判断还可能是失败。
                if (resultCommonResponse != null) {
                    if ("INVALID".equals(resultCommonResponse.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(TeamMessageActivity.this);
                        invalidUtil.showDialog();

                    } else if ("SUCCESS".equals(resultCommonResponse.body().status)) {
                        if (resultCommonResponse.body().data != null) {

                            PreBaseInfoBean.BasicInformationBean basicInformation = resultCommonResponse.body().data.getBasicInformation();

                            final PreBaseInfoBean preBaseInfoBean = resultCommonResponse.body().data;

                            // All of the shortcut setup is skipped when HAVE_NET is false, so
                            // intent keeps its previous value.
                            if (HAVE_NET) {
                                // Starts from null and defaults to 2; every branch below then
                                // assigns a target and a request code, so intent is never null
                                // after this block.
                                intent = null;
                                type = 2;

                                bundle = new Bundle();
                                // Info types 5, 6 and 7 open the draft editor, and 8 opens
                                // deficiency creation; both use request code TASK_DRAFT_INFO and
                                // bundle type 2. Type 4 opens deficiency details and anything else
                                // opens task details; both use request code 3 and bundle type 3.
                                if ("5".equals(basicInformation.getInfoType()) || "6".equals(basicInformation.getInfoType())
                                        || "7".equals(basicInformation.getInfoType())) {
                                    intent = new Intent(TeamMessageActivity.this, EditDraftTaskActivity.class);
                                    type = RequestCode.TASK_DRAFT_INFO;

                                    bundle.putInt("type",2);
                                } else if ("8".equals(basicInformation.getInfoType())) {
                                    intent = new Intent(TeamMessageActivity.this, CreateDeficiencyActivity.class);
                                    type = RequestCode.TASK_DRAFT_INFO;
                                    bundle.putInt("type",2);
                                } else {
                                    if ("4".equals(basicInformation.getInfoType())) {
                                        intent = new Intent(TeamMessageActivity.this, DeficiencyDetailsActivity.class);
                                        type = 3;
                                        bundle.putInt("type",3);

                                        // viewType is "1" when officeProject is "0" and "2" for
                                        // any other value, including null.
                                        bundle.putString("viewType", "0".equals(preBaseInfoBean.getOfficeProject())?"1":"2");
                                    } else {
                                        intent = new Intent(TeamMessageActivity.this, TaskDetailsActivity.class);
                                        type = 3;

                                        bundle.putInt("type",3);

                                        bundle.putString("viewType", "0".equals(preBaseInfoBean.getOfficeProject())?"1":"2");
                                    }
                                }

                                // Types 5 to 8 get a fixed gray icon. Types 1 to 4 pick an icon by
                                // statusFlag; a pair not listed leaves the button's previous
                                // image. Example: type "3" with status "4" shows approval blue,
                                // and type "1" with status "5" keeps the old icon.
                                if ("5".equals(basicInformation.getInfoType())) {// 草稿状态
                                    mGoWork.setImageResource(R.drawable.ic_task_gray);
                                } else if ("6".equals(basicInformation.getInfoType())) {
                                    mGoWork.setImageResource(R.drawable.ic_record_gray);
                                } else if ("7".equals(basicInformation.getInfoType())) {
                                    mGoWork.setImageResource(R.drawable.ic_approval_gray);
                                } else if ("8".equals(basicInformation.getInfoType())) {
                                    mGoWork.setImageResource(R.drawable.ic_examine_gray);
                                } else {
                                    if ("1".equals(basicInformation.getInfoType())) {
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
                                }


                                // The button is hidden unless the chat was opened from a recent
                                // contact or a notification.
                                if (showTaskImg) {
                                    mGoWork.setVisibility(View.VISIBLE);
                                } else {
                                    mGoWork.setVisibility(View.GONE);
                                }

                                // Identity, title, status and source of the work item, read by the
                                // target screen.
                                bundle.putString("tid", basicInformation.getYunxinId());

                                bundle.putString("infoType", basicInformation.getInfoType());

                                bundle.putString("projectId", projectId);
                                bundle.putString("projectName", mProjectName);

                                bundle.putString("id", basicInformation.getId());

                                bundle.putString("title", basicInformation.getTitle());
                                bundle.putString("flag", basicInformation.getStatusFlag());
                                bundle.putString("currType", basicInformation.getCurrType());

                                bundle.putString("fromWhere", mFromWhere);

                                // Scans the related entries that belong to the current user.
                                // parType "2" adds one to all three cancel counters. parTypes "0",
                                // "1" and "3" mark person 1, 2 or 3, count that slot when delFlag
                                // is "0", and otherwise set its delete flag. Example: entries (0,
                                // delFlag 0) and (2) give isCancel0 2, isCancel1 1, isCancel2 1
                                // and isPerson1 true.
                                String cancelTime = "";
                                boolean isPerson1 = false, isPerson2 = false, isPerson3 = false;
                                boolean isDelete1 = false, isDelete2 = false, isDelete3 = false;
                                int isCancel0 = 0, isCancel1 = 0, isCancel2 = 0;
                                List<PreBaseInfoBean.BasicInformationBean.RelatedInfoBean> relatedInfoList = basicInformation.getRelatedInfo();
                                for (PreBaseInfoBean.BasicInformationBean.RelatedInfoBean relatedInfo : relatedInfoList) {
                                    if (Preferences.getUserID().equals(relatedInfo.getParId())) {
                                        if ("2".equals(relatedInfo.getParType())) {
                                            isCancel0 = isCancel0 + 1;
                                            isCancel1 = isCancel1 + 1;
                                            isCancel2 = isCancel2 + 1;
                                        } else {
                                            if ("0".equals(relatedInfo.getParType())) {
                                                isPerson1 = true;
                                                if (relatedInfo.getDelFlag().equals("0")) {
                                                    isCancel0 = isCancel0 + 1;
                                                    isDelete1 = false;
                                                } else {
                                                    isDelete1 = true;
                                                }
                                            }
                                            if ("1".equals(relatedInfo.getParType())) {
                                                isPerson2 = true;
                                                if (relatedInfo.getDelFlag().equals("0")) {
                                                    isCancel1 = isCancel1 + 1;
                                                    isDelete2 = false;
                                                } else {
                                                    isDelete2 = true;
                                                }
                                            }
                                            if ("3".equals(relatedInfo.getParType())) {
                                                isPerson3 = true;
                                                if (relatedInfo.getDelFlag().equals("0")) {
                                                    isCancel2 = isCancel2 + 1;
                                                    isDelete3 = false;
                                                } else {
                                                    isDelete3 = true;
                                                }
                                            }
                                            // Overwritten on each matching non-"2" entry, so the
                                            // cancel time from the last such entry is kept.
                                            cancelTime = relatedInfo.getCancelTime();

                                        }
                                    }

                                }
                                bundle.putInt("isCancel0", isCancel0);
                                bundle.putInt("isCancel1", isCancel1);
                                bundle.putInt("isCancel2", isCancel2);
                                bundle.putString("cancelTime", cancelTime);

                                bundle.putBoolean("isPerson1", isPerson1);
                                bundle.putBoolean("isPerson2", isPerson2);
                                bundle.putBoolean("isPerson3", isPerson3);

                                bundle.putBoolean("isDelete1", isDelete1);
                                bundle.putBoolean("isDelete2", isDelete2);
                                bundle.putBoolean("isDelete3", isDelete3);

                                // A fresh MapRoles is always sent, holding no map when no roles
                                // are known, so the receiver always finds a "map" entry.
                                MapRoles mapRoles = new MapRoles();
                                if(mMapRoles != null && mMapRoles.getMap() != null){
                                    mapRoles.setMap(mMapRoles.getMap());
                                }

                                bundle.putSerializable("map", mapRoles);
                                // The bundle is attached only after every key is filled, so a
                                // click sees the complete set of extras.
                                intent.putExtras(bundle);

                                String cancelLimitUser = basicInformation.getCancelTime();
                                String yunxinId = basicInformation.getYunxinId();

                                // The item is marked read as soon as its data is shown, without
                                // waiting for a click.
                                updateWorkReadStatus(basicInformation.getId());

                            }

                            // Runs for SUCCESS with data whether or not HAVE_NET was true.
                            mGoWork.setClickable(true);
                        }


                    }
                }


            }
        });
    }

    // 请求群基本信息
    private void requestTeamInfo() {
        // 请求群基本信息
        NimUIKit.getTeamProvider().getTeamById(sessionId);

        // The cached team is used when available; otherwise it is fetched, and either path ends in
        // updateTeamInfo or the failure handler.
        Team t = TeamDataCache.getInstance().getTeamById(sessionId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    // A reported success with a null team is handled as a failure.
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    /**
     * Warns the user and falls back to the static title passed in by a styleStart helper, which
     * can be null.
     */
    private void onRequestTeamInfoFailed() {
        Toast.makeText(TeamMessageActivity.this, "获取群组信息失败!", Toast.LENGTH_SHORT).show();
        setLongTitleClickListener(R.id.title_tv, titile_);

    }

    /**
     * Stores the team, passes it to the fragment, updates the title, and handles the case where
     * the user is no longer a member.
     */
    private void updateTeamInfo(Team t) {
        if (t == null) {
            return;
        } else {
            this.team = t;
            fragment.setTeam(team);
        }


        // For msgType "6", "9" or "22" one member is left out of the count. Example: 10 members
        // with msgType "9" give "Name(9人)", while other types give "Name(10人)".
        int count = ("6".equals(msgType) || "9".equals(msgType) || "22".equals(msgType)) ? this.team.getMemberCount()
                - 1 : this.team.getMemberCount();
        setLongTitleClickListener(R.id.title_tv, team == null ? sessionId : team.getName() + "(" + count + "人)");

        // 已不在群内时，标记状态并通知刷新消息列表
        invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
        // When the user is no longer in the team, the shared statusFlag is set to "2", and a
        // package-restricted broadcast carrying the team tells listeners to reload the message
        // list.
        if (!team.isMyTeam()) {
            statusFlag = "2";
            Intent intent = new Intent("refreshMessageList");
            intent.setPackage(getPackageName());
            intent.putExtra("package", "com.telverex");
            intent.putExtra("team", team);
            sendBroadcast(intent);
        }
    }

    // 注册/注销群资料变动观察者
    private void registerTeamUpdateObserver(boolean register) {
        // One flag registers or unregisters all three observers together: onCreate passes true and
        // onDestroy passes false.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
    }

    @Override
    protected MessageFragment fragment() {
        // All launch extras become the fragment's arguments, plus the session type and project
        // name, so every value put in by the start helpers reaches the fragment.
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        arguments.putString("projectName", mProjectName);
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);

        return fragment;
    }

    @Override
    protected int getContentViewId() {
        // Layout holding the title bar views, the invalid-team tip and message_fragment_container.
        return R.layout.nim_team_message_activity;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = titile_;
        options.logoId = 0;
        options.isNeedNavigate = false;
    }


    /**
     * The normal back handling runs first. When a backToClass was given, that activity is
     * restarted with clear-top and single-top, so activities above it in the task are closed, and
     * this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(TeamMessageActivity.this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            TeamMessageActivity.this.finish();
        }
    }

    /**************************** 会话天气 ******************************/
    private void initWeather() {
        // This activity is the listener for location changes; onDestroy deactivates the manager.
        mNimLocationManager = new NimLocationManager(this, this);
        mNimLocationManager.activate();

        // 5 秒内未定位成功时使用默认城市
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Five seconds after start, if no city result has arrived yet, the default city is
                // applied and count is raised so that later results are ignored.
                if (count == 0) {
                    count++;
                    fragment.setLocalCity("北京");
                }
            }
        }, 5000);
    }

    @Override
    public void onLocationChanged(NimLocation location) {

        // Picks the city: an empty name gives the default "北京", a name containing "市" has it
        // removed, and any other name gives an empty string. Example: "杭州市" becomes "杭州".
        String cityStrTemp = location.getCityName();

        String cityStr;
        if (TextUtils.isEmpty(cityStrTemp)) {
            cityStr = "北京";
        }else{
            if(cityStrTemp.contains("市")){
                cityStr = cityStrTemp.replace("市","");
            }else{
                cityStr = "";
            }
        }

        // Only the first result, or none if the fallback already ran, is passed on; count rises on
        // every call, so later fixes never change the city.
        if (count == 0) {
            fragment.setLocalCity(cityStr);
        }
        count++;
    }
}
