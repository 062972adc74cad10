/*
 * Shows one payslip: the actual amount, a list of title and value lines, and a last line with the
 * operator name and send time. By default a non-cancelable password dialog comes first. The typed
 * password is sent to a login-check endpoint, and only a SUCCESS reply builds the view and loads
 * the payslip. A false isShowDialog extra skips the dialog. After loading, the screen sets the
 * unread badge through MessageManager. When the server reports no unread items, it also clears the
 * unread count of one IM P2P session.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SalaryInfoBean;
import com.telverex.model.UserLogin;

import java.util.List;

/**
 * 工资单详情页面
 */

public class SalaryInfoActivity extends TitleBaseFragmentActivity {

    /**
     * Payslip bill id from the "id" extra, posted as salaryBillId.
     */
    private String mId;
    /**
     * Chooses the password-gated path; it is true when the extra is absent.
     */
    private boolean isShowDialog;
    /**
     * Created in initDialog and dismissed by the cancel button or by a successful password check.
     */
    private CustomDialog mDialog;
    private TextView mSalaryMoneyTv;
    private ListView mSalaryLv;
    /**
     * Created only in initView, so getData must not run before initView.
     */
    private QuickAdapter<SalaryInfoBean.SalaryBean.RelatedColumnListBean> mAdapter;
    private String mProjectId;

    /**
     * This variant puts no isShowDialog extra, so initIntent's default of true applies and the
     * password dialog is shown.
     */
    public static void start(Context context, String id, String projectId, long sendDate) {
        Intent starter = new Intent(context, SalaryInfoActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("projectId", projectId);
        context.startActivity(starter);
    }

    /**
     * Passes the flag explicitly. false opens the payslip directly without asking for a password.
     */
    public static void start(Context context, String id,String projectId, boolean isShowDialog) {
        Intent starter = new Intent(context, SalaryInfoActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("isShowDialog", isShowDialog);
        starter.putExtra("projectId", projectId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_info);

        //初始化TopBar
        initActionBar(getWindow().getDecorView(), "工资详情", R.drawable.ic_go_back, -1, -1);

       // The extras must be read first, because the branch below depends on isShowDialog.
       initIntent();

        // On the dialog path, initView and initData run only after the password check succeeds.
        if (isShowDialog) {
            initDialog();
        } else {
            initView();
            initData();
        }
    }

    /**
     * Kept in a field so the delayed runnable at the end of initDialog can reach it.
     */
    private InputMethodManager inputMethodManager;
    private void initDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.layout_update_feedback_status, null);
        TextView remark_tv = layout.findViewById(R.id.remark_tv);
        TextView prompt_tv = layout.findViewById(R.id.prompt_tv);
        ImageView clear_iv = layout.findViewById(R.id.clear_iv);
        final EditText dialog_select_named = layout.findViewById(R.id.dialog_select_named);
        // Shows the clear icon only while the input has text.
        dialog_select_named.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear_iv.setVisibility(View.GONE);
                } else {
                    clear_iv.setVisibility(View.VISIBLE);
                }
            }
        });
        clear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_select_named.setText("");
            }
        });

        // The shared feedback layout is turned into a password prompt: its prompt and remark views
        // are hidden, and the input, clear icon and divider are shown.
        prompt_tv.setVisibility(View.GONE);
        remark_tv.setVisibility(View.GONE);


        clear_iv.setVisibility(View.VISIBLE);
        dialog_select_named.setVisibility(View.VISIBLE);
        dialog_select_named.setHint("请输入密码查看");

        layout.findViewById(R.id.line1).setVisibility(View.VISIBLE);

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Both cancel flags are false, so only the buttons close the dialog. Cancel also finishes
        // the activity, so the payslip is never shown without a password.
        builder.setTitle("提  示")
                .setCancelableOut(false)
                .setCancelable(false)
                .addView(layout)
                .setNegativeButton("取        消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                                finish();
                            }
                        })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Empty input only shows a toast, and no request is sent.
                        if (!TextUtils.isEmpty(dialog_select_named.getText().toString())) {
                            HttpParams params = new HttpParams();
                            // The stored mobile number is sent as the login name, along with the
                            // typed password and the operator id.
                            params.put("loginName", Preferences.getUserMobile());
                            params.put("password", dialog_select_named.getText().toString());
                            params.put("operatorId", Preferences.getUserID());
                            OkGo.<CommonResponse<UserLogin>>post(Urls.USER_LOGIN_CHECK)
                                    .tag(this).params(params)
                                    .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(SalaryInfoActivity.this, true) {
                                        @Override
                                        public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                                            if (response != null) {
                                                if ("INVALID".equals(response.body().status)) {//账号失效
                                                    InvalidUtil invalidUtil = new InvalidUtil(SalaryInfoActivity.this);
                                                    invalidUtil.showDialog();
                                                } else if ("SUCCESS".equals(response.body().status)) {//成功
                                                    // Same order as the direct path: views and adapter
                                                    // first, then the request that fills them.
                                                    mDialog.dismiss();
                                                    initView();
                                                    initData();
                                                } else {
                                                    setToastText(response.body().message);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Response<CommonResponse<UserLogin>> response) {
                                            // Only the base callback's error handling runs. The
                                            // dialog is left as it is.
                                            super.onError(response);
                                        }
                                    });

                        } else {
                            setToastText("密码不可为空 ");
                        }
                    }
                });

        mDialog = builder.create();
        mDialog.show();


        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is forced open 200 ms later, after the dialog has been shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED,
                            0);
                }
            }
        }, 200);
    }

    private void initIntent() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mProjectId = intent.getStringExtra("projectId");
        // Defaults to true, so callers that omit the extra get the password dialog.
        isShowDialog = intent.getBooleanExtra("isShowDialog", true);
    }

    private void initView() {
        mSalaryMoneyTv = (TextView) findViewById(R.id.salary_money_tv);
        mSalaryLv = (ListView) findViewById(R.id.salary_lv);
        mAdapter = new QuickAdapter<SalaryInfoBean.SalaryBean.RelatedColumnListBean>(this, R.layout.item_salary_info_layout) {
            @Override
            protected void convert(BaseAdapterHelper helper, SalaryInfoBean.SalaryBean.RelatedColumnListBean item) {
                // The "creator" row, appended by getData, shows the operator name and the send
                // time reformatted from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd HH:mm, which drops the
                // seconds.
                if ("creator".equals(item.getType())) {
                    helper.setText(R.id.item_salary_title_tv,
                            String.format("操作：%s  %s", item.getTitle(), DateTimeUtil.formatDate(item.getContent(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")));
                } else {
                    // Every other row shows its title with a colon and its content as the value.
                    helper.setText(R.id.item_salary_title_tv, item.getTitle() + "：");
                    helper.setText(R.id.item_salary_money_tv, item.getContent());
                }
            }
        };

        mSalaryLv.setAdapter(mAdapter);
    }

    private void initData() {
        getData();
    }

    //顶部左边返回键点击事件（关闭当前Activity）
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Posts the project id, bill id and current user id. The tag is this activity.
        OkGo.<CommonResponse<SalaryInfoBean>>post(Urls.GET_SALARY_INFO)
                .tag(this)
                .params("projectId", mProjectId)
                .params("salaryBillId", mId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<SalaryInfoBean>>(this, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SalaryInfoBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {//账号失效
                                InvalidUtil invalidUtil = new InvalidUtil(SalaryInfoActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {//成功
                                SalaryInfoBean data = response.body().data;
                                if (data != null) {
                                    String sendDate = data.getSalary().getSalaryDate().replace("-", "年");
                                    // The bill title is passed along with the action bar title
                                    // view's id.
                                    setLongTitleClickListener(R.id.tv_actionbar_title, data.getSalary().getSalaryBillTitle());
                                    // An empty or null amount is shown as an empty string.
                                    mSalaryMoneyTv.setText(TextUtils.isEmpty(data.getSalary().getActualAmount()) ? "" : data.getSalary().getActualAmount());

                                    // The server's list is changed in place: the operator and
                                    // send-date row is appended, so it is always the last row
                                    // shown. After replaceAll, the ListView height is recomputed
                                    // from its children.
                                    List<SalaryInfoBean.SalaryBean.RelatedColumnListBean> relatedColumnListBeanList = data.getSalary().getRelatedColumnList();
                                    SalaryInfoBean.SalaryBean.RelatedColumnListBean relatedColumnListBean = new SalaryInfoBean.SalaryBean.RelatedColumnListBean();
                                    relatedColumnListBean.setTitle(data.getSalary().getOperatorName());
                                    relatedColumnListBean.setContent(data.getSalary().getSendDate());
                                    relatedColumnListBean.setType("creator");
                                    relatedColumnListBeanList.add(relatedColumnListBean);
                                    mAdapter.replaceAll(relatedColumnListBeanList);
                                    //设置高度
                                    ListViewHeight.setBasedOnChildren(mSalaryLv);

                                    //更新未读消息状态
                                    MessageManager manager = MessageManager.getInstance();
                                    // Any count other than null, empty or "0" marks the badge as
                                    // unread. For example, "3" gives true. Otherwise the unread
                                    // count of a fixed P2P session is cleared, with the account
                                    // chosen by Urls.isRelease(), and the badge is marked read.
                                    if (!TextUtils.isEmpty(data.getUnreadCounts()) && !"0".equals(data.getUnreadCounts())) {
                                        manager.updateMineUnreadNum(true);
                                    } else {
                                        //清除该会话的未读数
                                        NIMClient.getService(MsgService.class).clearUnreadCount(Urls.isRelease()?"2196":"84", SessionTypeEnum.P2P);
                                        manager.updateMineUnreadNum(false);
                                    }

                                }
                            } else {
                                // Any status other than INVALID or SUCCESS shows the server's
                                // message.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}
