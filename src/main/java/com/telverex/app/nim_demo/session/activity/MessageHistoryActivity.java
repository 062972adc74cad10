/*
 * Shows the messages of one chat session in a list whose sendMessage always returns false and
 * whose input-panel hooks do nothing. The start overloads put account, session type, end time and
 * optional project data into the Intent; onCreate reads them back, builds the action bar and then
 * a MessageListPanel bound to the account, project id and end time. When opened with fromWhere
 * "recentContact" or "notification", the screen also chains two POST requests: the first loads the
 * user's project roles into mMapRoles, the second loads the session's base info. The base info
 * picks the go-work icon and prepares the Intent and request code that the button later launches.
 * Back presses, activity results and destruction are passed on to the panel.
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
import java.util.Map;

/**
 * 云信消息类
 */

public class MessageHistoryActivity extends UI implements ModuleProxy {
    // constant
    private static final String EXTRA_DATA_ACCOUNT = "EXTRA_DATA_ACCOUNT";
    /**
     * Extra keys shared by the start overloads and onParseIntent; "map" and "projectName" are
     * written and read as literal keys instead, so both sides must keep those strings in step.
     */
    private static final String EXTRA_DATA_SESSION_TYPE = "EXTRA_DATA_SESSION_TYPE";
    private static final String EXTRA_DATA_PROJECT_ID = "EXTRA_DATA_PROJECT_ID";
    private static final String EXTRA_DATA_END_TIME = "EXTRA_DATA_END_TIME";
    private static final String EXTRA_DATA_TITLE = "EXTRA_DATA_TITLE";
    private static final String EXTRA_DATA_FROM_WHERE = "EXTRA_DATA_FROM_WHERE";
    private static String title;
    /**
     * Action bar title read from EXTRA_DATA_TITLE; it is null when the overload used sets no
     * title, and it is also handed to AttachmentGridActivity.
     */
    private String mTitle = "";

    // 聊天对象帐号
    private String account;
    /**
     * Created last in onCreate; onActivityResult checks it for null, while onBackPressed and
     * onDestroy use it directly.
     */
    private MessageListPanel messageListPanel;

    private SessionTypeEnum sessionType;
    private String mProjectId;
    /**
     * Only a fromWhere of "recentContact" or "notification" turns on the project lookup, the
     * base-info request and registration in MainActivity.contactToBaseInfoActivities.
     */
    private String mEndTime, mProjectName, mFromWhere;
    /**
     * Made unclickable while base info loads and made visible once an Intent for it has been
     * built.
     */
    private ImageView mGoWork;
    /**
     * Role names for the project: starts as the "map" extra and is replaced by getSelectProject
     * with the server's role list.
     */
    private MapRoles mMapRoles;
    private ImageView return_iv_iv;
    /**
     * intent, type and bundle are filled in by getBaseInfoPreData and read by the go-work click
     * listener, which passes intent and type to startActivityForResult.
     */
    private Intent intent;
    private int type;
    private Bundle bundle;

    /**
     * endTime is stored as a string, so onParseIntent can read it with getStringExtra.
     */
    public static void start(Context context, String account, SessionTypeEnum sessionType, long endTime) {
        // Carries no project id, title or fromWhere, so no project or base-info request runs for
        // this entry point.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_ACCOUNT, account);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, String.valueOf(endTime));
        intent.setClass(context, MessageHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Also stores the title in the static field; fromWhere is not set, so the project and
     * base-info requests are not made.
     */
    public static void start(Context context, String projectId, String contactId, SessionTypeEnum sessionType, String endTime, String title, MapRoles map, String projectName) {
        MessageHistoryActivity.title = title;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_DATA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, endTime);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra("map", map);
        intent.putExtra("projectName", projectName);
        intent.setClass(context, MessageHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same extras as the previous overload plus EXTRA_DATA_FROM_WHERE, the only start path that
     * can enable the project and base-info requests.
     */
    public static void start(Context context, String projectId, String contactId, SessionTypeEnum sessionType, String endTime, String title, MapRoles map, String projectName, String fromWhere) {
        MessageHistoryActivity.title = title;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_PROJECT_ID, projectId);
        intent.putExtra(EXTRA_DATA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.putExtra(EXTRA_DATA_END_TIME, endTime);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra(EXTRA_DATA_FROM_WHERE, fromWhere);
        intent.putExtra("map", map);
        intent.putExtra("projectName", projectName);
        intent.setClass(context, MessageHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets neither end time nor project id, so onParseIntent reads null for both and the panel
     * receives null.
     */
    public static void start(Context context, String contactId, SessionTypeEnum sessionType) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_ACCOUNT, contactId);
        intent.putExtra(EXTRA_DATA_SESSION_TYPE, sessionType);
        intent.setClass(context, MessageHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.message_history_activity, null);
        setContentView(view);
        mTitle = getIntent().getStringExtra(EXTRA_DATA_TITLE);
        mFromWhere = getIntent().getStringExtra(EXTRA_DATA_FROM_WHERE);
        // Registering replaces MainActivity.contactToBaseInfoActivities with a new list holding
        // only this screen, dropping whatever the list held before; onDestroy removes it again.
        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
                MainActivity.contactToBaseInfoActivities = new ArrayList<>();
                MainActivity.contactToBaseInfoActivities.add(this);
            }
        }
        // Must run before initActionbar and the panel are set up, since both read account,
        // mProjectId, mEndTime and the other fields set here.
        onParseIntent();
        initActionbar();
        // This activity is the container's ModuleProxy, so its sendMessage and input-panel methods
        // are the ones the panel calls.
        Container container = new Container(this, account, sessionType, this);
        messageListPanel = new MessageListPanel(container, view, mProjectId, mEndTime, true, false, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The panel is told after the default handling, which may already have begun finishing the
        // activity.
        messageListPanel.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
                // Same condition as in onCreate, so only a screen that registered itself is
                // removed.
                MainActivity.contactToBaseInfoActivities.remove(this);
            }
        }

        // Clears the local chat history of the account as a Team session, whatever sessionType was
        // passed in, before the panel is torn down.
        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.Team);
        messageListPanel.onDestroy();
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Returning false declines every outgoing message.
        return false;
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onInputPanelExpand() {

    }


    @Override
    public void shouldCollapseInputPanel() {
    }

    /**
     * 初始化actionbar
     */
    private void initActionbar() {
        mGoWork = (ImageView) findViewById(R.id.go_work);
        ImageView annexIv = (ImageView) findView(R.id.annex_iv);
        ImageView returnIv = (ImageView) findView(R.id.return_iv);
        LinearLayout returnLl = (LinearLayout) findView(R.id.return_ll);
        TextView mTitleTv = (TextView) findView(R.id.title_tv);
        return_iv_iv = (ImageView) findViewById(R.id.go_back_img);
        // The image in the back area is switched to the menu icon; it is made visible only for the
        // recentContact and notification entry points below.
        return_iv_iv.setImageResource(R.drawable.menu);
        mTitleTv.setText(mTitle);
        annexIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the attachment grid for this chat with the current end time, role map,
                // title and project.
                AttachmentGridActivity.startActivity(MessageHistoryActivity.this, account, mEndTime, mMapRoles, "", mTitle, mProjectId, mProjectName, true, true);
            }
        });
        returnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the panel is notified as well.
                onBackPressed();
            }
        });
        mGoWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever Intent and request code getBaseInfoPreData last prepared; the
                // button is unclickable while that request is running.
                startActivityForResult(intent, type);
            }
        });
        if (!TextUtils.isEmpty(mFromWhere)) {
            if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
                // Starts the request chain: project roles first, then base info, so mMapRoles is
                // filled before the bundle copies its map.
                getSelectProject(mProjectId);
                return_iv_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void onParseIntent() {
        account = getIntent().getStringExtra(EXTRA_DATA_ACCOUNT);
        // Missing extras come back null; mMapRoles may later be replaced by getSelectProject.
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_DATA_SESSION_TYPE);
        mProjectId = getIntent().getStringExtra(EXTRA_DATA_PROJECT_ID);
        mEndTime = getIntent().getStringExtra(EXTRA_DATA_END_TIME);
        mProjectName = getIntent().getStringExtra("projectName");
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("map");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards against a result arriving before onCreate has created the panel.
        if (messageListPanel != null) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the base info of the record tied to this chat account, then sets the go-work icon
     * and prepares its Intent, request code and Bundle.
     */
    private void getBaseInfoPreData() {
        // Stays unclickable until a SUCCESS response with data arrives; on INVALID or any other
        // status it is never re-enabled here.
        mGoWork.setClickable(false);
        // The request is tagged with this activity, the handle OkGo uses to cancel requests by
        // tag.
        PostRequest request = OkGo.post(Urls.GET_BASE_INFO_PRE_DATA)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("yunxinId", account);
        request.execute(new JsonDialogCallBack<CommonResponse<PreBaseInfoBean>>(MessageHistoryActivity.this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<PreBaseInfoBean>> response) {
                if (response != null) {
                    // An INVALID status shows the InvalidUtil dialog and prepares nothing.
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MessageHistoryActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        PreBaseInfoBean.BasicInformationBean basicInformation = response.body().data.getBasicInformation();
                        PreBaseInfoBean preBaseInfoBeanResult = response.body().data;
                        // Only with HAVE_NET set is the Intent built and the button shown;
                        // otherwise the button just becomes clickable again.
                        if (HAVE_NET) {
                            int isCancel0 = 0, isCancel1 = 0, isCancel2 = 0;
                            boolean isPerson1 = false, isPerson2 = false, isPerson3 = false, isDelete1 = false, isDelete2 = false, isDelete3 = false;
                            // Reset first so every branch below assigns a fresh Intent.
                            intent = null;
                            // The request code goes to startActivityForResult. It is
                            // TASK_DRAFT_INFO for infoType 5, 6, 7 and 8, and 3 for 4 and every
                            // other value. The bundle "type" (2 or 3) is set alongside it, so a new
                            // branch must set both.
                            type = 2;
                            // A new Bundle for each response, so keys from an earlier response do
                            // not carry over.
                            bundle = new Bundle();
                            // Target screen by infoType: "5", "6" and "7" open
                            // EditDraftTaskActivity, "8" opens CreateDeficiencyActivity, "4" opens
                            // DeficiencyDetailsActivity, and any other value, null included, opens
                            // TaskDetailsActivity.
                            if ("5".equals(basicInformation.getInfoType()) || "6".equals(basicInformation.getInfoType()) || "7".equals(basicInformation.getInfoType())) {
                                intent = new Intent(MessageHistoryActivity.this, EditDraftTaskActivity.class);
                                type = RequestCode.TASK_DRAFT_INFO;
                                bundle.putInt("type", 2);
                            } else if ("8".equals(basicInformation.getInfoType())) {
                                intent = new Intent(MessageHistoryActivity.this, CreateDeficiencyActivity.class);
                                type = RequestCode.TASK_DRAFT_INFO;
                                bundle.putInt("type", 2);
                            } else {
                                if ("4".equals(basicInformation.getInfoType())) {
                                    intent = new Intent(MessageHistoryActivity.this, DeficiencyDetailsActivity.class);
                                    type = 3;
                                    bundle.putInt("type", 3);
                                    // viewType is "1" when getOfficeProject() returns "0", and "2"
                                    // for any other value including null.
                                    bundle.putString("viewType", "0".equals(preBaseInfoBeanResult.getOfficeProject()) ? "1" : "2");
                                } else {
                                    intent = new Intent(MessageHistoryActivity.this, TaskDetailsActivity.class);
                                    type = 3;
                                    bundle.putInt("type", 3);
                                    bundle.putString("viewType", "0".equals(preBaseInfoBeanResult.getOfficeProject()) ? "1" : "2");
                                }
                            }


                            // Icon follows infoType and, for infoType "1" to "4", statusFlag. For
                            // example, infoType "1" with flag "3" gives the red task icon, and
                            // infoType "4" with flag "1" gives the green examine icon.
                            // Combinations not listed leave whatever image the button already had.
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
                                    // The second call wins, so flag "0" ends on the blue record
                                    // icon.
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
                            // Shown only after the Intent exists, since a click hands it straight
                            // to startActivityForResult.
                            mGoWork.setVisibility(View.VISIBLE);
                            // The target screen receives the record's chat id, type, id, title,
                            // status and current type, the project, and this screen's fromWhere.
                            bundle.putString("tid", basicInformation.getYunxinId());
                            bundle.putString("infoType", basicInformation.getInfoType());
                            bundle.putString("projectId", mProjectId);
                            bundle.putString("projectName", mProjectName);
                            bundle.putString("id", basicInformation.getId());
                            bundle.putString("title", basicInformation.getTitle());
                            bundle.putString("flag", basicInformation.getStatusFlag());
                            bundle.putString("currType", basicInformation.getCurrType());
                            bundle.putString("fromWhere", mFromWhere);

                            String cancelTime = "";
                            // Only related entries whose parId equals the logged-in user count.
                            // parType "2" bumps all three counters. parType "0", "1" and "3" each
                            // bump one counter when delFlag is "0" and set their isPerson and
                            // isDelete flags, with later entries overwriting earlier flags.
                            // Example: entries with parType "0"/delFlag "0" and parType "2" give
                            // isCancel0 = 2, isCancel1 = 1, isCancel2 = 1, isPerson1 true and
                            // isDelete1 false.
                            for (PreBaseInfoBean.BasicInformationBean.RelatedInfoBean bean : basicInformation.getRelatedInfo()) {
                                if (Preferences.getUserID().equals(bean.getParId())) {
                                    if ("2".equals(bean.getParType())) {
                                        isCancel0++;
                                        isCancel1++;
                                        isCancel2++;
                                    } else {
                                        if ("0".equals(bean.getParType())) {
                                            if (bean.getDelFlag().equals("0")) {
                                                isCancel0++;
                                                isPerson1 = true;
                                                isDelete1 = false;
                                            } else {
                                                isPerson1 = true;
                                                isDelete1 = true;
                                            }
                                        }
                                        if ("1".equals(bean.getParType())) {
                                            if (bean.getDelFlag().equals("0")) {
                                                isCancel1++;
                                                isDelete2 = false;
                                            } else {
                                                isDelete2 = true;
                                            }
                                            isPerson2 = true;
                                        }
                                        if ("3".equals(bean.getParType())) {
                                            if (bean.getDelFlag().equals("0")) {
                                                isCancel2++;
                                                isDelete3 = false;
                                            } else {
                                                isDelete3 = true;
                                            }
                                            isPerson3 = true;
                                        }
                                        // cancelTime ends as that of the last matching entry whose
                                        // parType is not "2"; it stays empty when there is none.
                                        cancelTime = bean.getCancelTime();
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
                            // A fresh MapRoles always goes into the bundle, holding the current
                            // role map when one exists and left without setMap otherwise.
                            MapRoles mapRoles = new MapRoles();
                            if (mMapRoles != null && mMapRoles.getMap() != null) {
                                mapRoles.setMap(mMapRoles.getMap());
                            }
                            bundle.putSerializable("map", mapRoles);
                            intent.putExtras(bundle);
                            basicInformation.getCancelTime();
                            basicInformation.getYunxinId();
                        }
                        // Re-enabled after any SUCCESS response with data, whether or not HAVE_NET
                        // let an Intent be built.
                        mGoWork.setClickable(true);
                    }
                }
            }
        });
    }

    /**
     * Loads the user's roles in the given project. On success it turns them into mMapRoles and
     * then calls getBaseInfoPreData. On INVALID it shows the InvalidUtil dialog, and the base-info
     * request is never made.
     */
    public void getSelectProject(String projectId) {
        PostRequest request = OkGo.post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId);
        request.execute(new JsonDialogCallBack<CommonResponse<SP>>(MessageHistoryActivity.this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(MessageHistoryActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                        SP projectInfoDetail = response.body().data;
                        Map<String, String> map = new HashMap<>();
                        // Each role's enname is used as both key and value, so the map works as a
                        // set of role names and duplicate names collapse into one entry.
                        for (RoleList roleList : projectInfoDetail.getRoleList()) {
                            map.put(roleList.getEnname(), roleList.getEnname());
                        }
                        mMapRoles = new MapRoles();
                        mMapRoles.setMap(map);
                        getBaseInfoPreData();
                    }
                }
            }
        });
    }

}
