/*
 * Shows the user's salary bills for one year, hidden behind a password prompt. Each time the
 * fragment becomes visible to the user, a password dialog is built after a 200 ms delay, and a
 * successful check reads the arguments, binds the views and loads the current year's bills. The
 * year picker reloads the list for the chosen year, tapping a row opens SalaryInfoActivity for
 * that bill, and onResume repeats the last request when the dialog is closed. mView, mYear,
 * mSalaryList and mAdapter are shared between the lifecycle callbacks, the dialog and the request
 * callbacks.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.SalaryInfoActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.sys.TimeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.SalaryListBean;
import com.telverex.model.UserLogin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * "我"的页面工资单
 */

public class MySalaryFragment extends BaseFragment {

    /**
     * Argument key written by newInstance and read by initIntent.
     */
    private static final String PROJECT_ID = "projectId";

    private RelativeLayout mSalarySelectYearRl;
    private TextView mSalaryYearTv;
    private ListView mSalaryLv;
    private QuickAdapter<SalaryListBean.SalaryList> mAdapter;
    private String mProjectId;
    private List<SalaryListBean.SalaryList> mSalaryList;
    /**
     * False until the first onResume, so the first resume never loads data; the password check
     * does that instead.
     */
    private boolean needLoadData = false;
    /**
     * 是否有未读的工资单
     */
    private boolean mSalaryUnread;
    /**
     * 年份选择
     */
    private TimePickerView mTimePickerView;
    /**
     * 密码对话框
     */
    private CustomDialog mDialog;
    /**
     * Set in initDialog and used both to show the keyboard after the dialog opens and to toggle it
     * again on dismiss.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Kept from onViewCreated because the dialog, and later initView, are run from
     * setUserVisibleHint outside the view-creation callback.
     */
    private View mView;
    /**
     * Year of the most recent request; onResume reuses it, and it stays null until getData has run
     * once.
     */
    private String mYear;

    /**
     * initIntent reads back the project id and the unread flag from this bundle.
     */
    public static MySalaryFragment newInstance(String projectId, String type, boolean mSalaryUnread) {
        MySalaryFragment fragment = new MySalaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString("viewType",type);
        bundle.putBoolean("salaryUnread", mSalaryUnread);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_salary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mSalaryLv is null until the first successful password check; once it exists the list
            // is hidden so bills stay unseen until the password is entered again.
            if (mSalaryLv != null)
                mSalaryLv.setVisibility(View.GONE);
            // After 200 ms a new password dialog is built and stored in mDialog each time the
            // fragment becomes visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDialog(mView);
                }
            }, 200);
        } else {
            // Leaving while the prompt is still open dismisses it, which also runs the dismiss
            // listener's keyboard handling.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                if (mSalaryLv != null) {
                    mSalaryLv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; later resumes, such as coming back from a bill
        // detail screen, re-request mYear unless the password dialog is showing.
        if (needLoadData && (mDialog == null || !mDialog.isShowing()))
            getData(mYear);
        needLoadData = true;
    }

    /**
     * Called only after a successful password check, so mProjectId is unset until then.
     */
    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProjectId = bundle.getString(PROJECT_ID);
            mSalaryUnread = bundle.getBoolean("salaryUnread", false);
        }
    }

    /**
     * Runs on every successful password check, so views, adapter and listeners are bound again
     * each time.
     */
    private void initView(View root) {
        mSalarySelectYearRl = root.findViewById(R.id.salary_select_year_rl);
        mSalaryYearTv = root.findViewById(R.id.salary_year_tv);
        mSalaryLv = root.findViewById(R.id.salary_lv);
        // The label defaults to the current year with a 年 suffix; the click handler strips the
        // suffix before passing the year to the picker.
        mSalaryYearTv.setText(TimeUtil.getNowDateTime("yyyy") + "年");
        mAdapter = new QuickAdapter<SalaryListBean.SalaryList>(mBaseContext, R.layout.item_salary_layout) {
            @Override
            protected void convert(BaseAdapterHelper helper, SalaryListBean.SalaryList item) {
                helper.setText(R.id.salary_title_tv, item.getSalaryBillTitle());
                helper.setText(R.id.salary_money_tv, "实发工资：" + item.getActualAmount());
                // The unread marker shows when readFlag is empty or "0" and hides for any other
                // value.
                helper.setVisible(R.id.my_salary_status_iv, TextUtils.isEmpty(item.getReadFlag()) ||
                        "0".equals(item.getReadFlag()));
                // The send date is reformatted from second precision to minute precision after the
                // operator name.
                helper.setText(R.id.name_and_send_time_tv, item.getOperatorName() + "  "
                        + DateTimeUtil.formatDate(item.getSendDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
                // Only the first row shows the top divider line.
                if (helper.getPosition() == 0) {
                    helper.setVisible(R.id.line_top, true);
                } else {
                    helper.setVisible(R.id.line_top, false);
                }
            }
        };
        mSalaryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSalaryList, which matches the adapter rows because getData
                // hands the same list to replaceAll.
                SalaryInfoActivity.start(mBaseContext, mSalaryList.get(position).getSalaryBillId(), mProjectId, false);
            }
        });
        mSalaryLv.setAdapter(mAdapter);

        //时间选择对话框
        mSalarySelectYearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text minus 年 becomes the picker's initial year, and the current year
                // becomes the last year it offers.
                String time = mSalaryYearTv.getText().toString().replace("年", "");
                initTimePicker(time, TimeUtil.getNowDateTime("yyyy"));
            }
        });

    }

    /**
     * 获取数据
     *
     * @param year 年
     */
    private void getData(String year) {
        // The year is stored before the request is sent, so onResume repeats it even if this
        // request fails.
        mYear = year;
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.<CommonResponse<SalaryListBean>>post(Urls.GET_SALARY_LIST).tag(this))
                .params("projectId", mProjectId, new boolean[0])).params("operatorId", Preferences.getUserID(), new boolean[0])).params("yearData", year, new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<SalaryListBean>>(mBaseContext, true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SalaryListBean>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog, SUCCESS shows the list, and
                            // any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // The whole list is replaced rather than appended, so
                                    // switching years never mixes bills from two years.
                                    mSalaryList = response.body().data.getSalaryList();
                                    // The list view may still be null if this request ran before
                                    // initView, so the result is then only stored.
                                    if (mSalaryLv != null) {
                                        mSalaryLv.setVisibility(View.VISIBLE);
                                        mAdapter.replaceAll(mSalaryList);
                                        ListViewHeight.setBasedOnChildren(mSalaryLv);
                                    }
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * 时间选择器
     *
     * @param time 初始化显示时间
     */
    private void initTimePicker(String time, String mNowTimeStr) {
        // The picker opens on 1 January of the given year, or on today when the year text is
        // empty.
        Calendar selectedDate = Calendar.getInstance();

        if (!TextUtils.isEmpty(time)) {
            selectedDate.set(Integer.valueOf(time), Calendar.JANUARY, 1);
        }
        Calendar startDate = Calendar.getInstance();
        // Selectable range runs from 1 January 2000 to 31 December of the end year; an empty
        // current-year string widens it to 2100.
        startDate.set(2000, Calendar.JANUARY, 1);
        Calendar endDate = Calendar.getInstance();
        int mEndYear = TextUtils.isEmpty(mNowTimeStr) ? 2100 : Integer.valueOf(mNowTimeStr);
        endDate.set(mEndYear, Calendar.DECEMBER, 31);

        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is reduced to its four-digit year, written back into the label
                // with 年 and used to reload the list.
                String time = getTime(date);
                mSalaryYearTv.setText(time + "年");
                getData(time);//获取数据
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .setLabel("年", "", "", "", "", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xff444444)
                .setContentSize(21)
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
        mTimePickerView.show();
    }

    /**
     * Formats with the default locale and time zone, so the result is just the year number as
     * text.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        return format.format(date);
    }

    /**
     * root is held by the callbacks so the password success path can bind the salary views with
     * it.
     */
    private void initDialog(final View root) {
        View dialog = LayoutInflater.from(mBaseContext).inflate(
                R.layout.layout_update_feedback_status, null);
        final TextView remarkTv = dialog.findViewById(R.id.remark_tv);
        final TextView promptTv = dialog.findViewById(R.id.prompt_tv);
        final ImageView cleanIv = dialog.findViewById(R.id.clear_iv);
        final EditText editText = dialog.findViewById(R.id.dialog_select_named);
        // The clear icon is visible only while the field has text; clearing it through the icon
        // hides the icon again.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    cleanIv.setVisibility(View.GONE);
                } else {
                    cleanIv.setVisibility(View.VISIBLE);
                }
            }
        });
        cleanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Hides the layout's prompt and remark and shows the input, clear icon and divider so it
        // works as a password form.
        promptTv.setVisibility(View.GONE);
        remarkTv.setVisibility(View.GONE);
        cleanIv.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.setHint("请输入密码查看");
        dialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
        CustomDialog.Builder builder = new CustomDialog.Builder(mBaseContext);
        // Neither outside taps nor the back key close the dialog; only its two buttons do.
        builder.setTitle("提  示")
                .setCancelableOut(false)
                .setCancelable(false)
                .addView(dialog)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the prompt and asks the parent to scroll back, which needs
                        // the parent fragment to be a MineFragment or the cast fails.
                        mDialog.dismiss();
                        ((MineFragment) getParentFragment()).scrollToOlderPage();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //密码不为空时向服务器校验密码
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            HttpParams params = new HttpParams();
                            // The stored mobile number is the login name, sent with the typed
                            // password and the user id to the login check endpoint.
                            params.put("loginName", Preferences.getUserMobile(), new boolean[0]);
                            params.put("password", editText.getText().toString(), new boolean[0]);
                            params.put("operatorId", Preferences.getUserID(), new boolean[0]);
                            PostRequest postRequest = (PostRequest) OkGo.<CommonResponse<UserLogin>>post(Urls.USER_LOGIN_CHECK).tag(this);

                            postRequest.params(params)
                                    .execute(new JsonDialogCallBack<CommonResponse<UserLogin>>(mBaseContext, true) {
                                        @Override
                                        public void onSuccess(Response<CommonResponse<UserLogin>> response) {
                                            if (response != null) {
                                                if ("INVALID".equals(response.body().status)) {
                                                    new InvalidUtil(getActivity()).showDialog();
                                                } else if ("SUCCESS".equals(response.body().status)) {
                                                    // On success the order matters: arguments are read
                                                    // and views bound before initData, so the request
                                                    // carries the project id and its callback finds a
                                                    // non-null list view.
                                                    mDialog.dismiss();
                                                    initIntent();
                                                    initView(root);
                                                    initData();
                                                } else {
                                                    setToastText(response.body().message);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Response<CommonResponse<UserLogin>> response) {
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

        inputMethodManager = (InputMethodManager) mBaseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        /***
         * 显示软键盘
         */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }

        }, 200);
        // On dismiss, 200 ms later the visible window frame is measured to decide whether the
        // keyboard is still up.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface v) {
                /**
                 * 键盘默认显示,当判断Dialog消失时，收起键盘
                 */
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Rect r = new Rect();
                        ((Activity) mBaseContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // For example, with a screen height of 1920 and a frame bottom of 1100 the
                        // difference is 820, which is over 100, so the keyboard counts as open and
                        // the toggle hides it.
                        int heightDiffs = BaseApplication.screenHeight - r.bottom;
                        /**
                         * 当这个高度差超过100的时候，证明此时已经显示软键盘出来了。
                         */
                        if (heightDiffs > 100) {
                            if (inputMethodManager != null) {
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }

                        if (editText != null) {
                            // The field stops taking focus by touch once the dialog is gone.
                            editText.setFocusableInTouchMode(false);
                        }
                    }
                }, 200);
            }
        });

    }

    /**
     * Loads the bills for the current year; the year label set in initView shows the same year.
     */
    private void initData() {
        getData(TimeUtil.getNowDateTime("yyyy"));
    }
}
