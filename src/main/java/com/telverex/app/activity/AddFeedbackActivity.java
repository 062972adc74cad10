/*
 * Shows, edits and submits one progress feedback entry for a plan: quantity done, amount, text
 * content, a completion date and up to nine attachments. onCreate reads the intent extras, then
 * initView, initData and setData run in that order. setData fetches the saved feedback, and setUI
 * loads the totals and fills the fields, which the quantity and amount watchers use to refresh the
 * "done/remaining" lines. Attachments from the bottom dialog, camera, pickers and preview all flow
 * through onActivityResult or capture callbacks into mAttachmentBeans, which backs the grid. On
 * confirm, attachments are uploaded through OssUtil, then a Handler message picks addFeedback or
 * updateFeedback by whether a feedback id exists; status "1" turns the whole screen read-only.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.TimePickerView;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.utils.oss.OssAllCompleteCallbackListener;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.imageedit.GraffitiParams;
import com.telverex.imageedit.TestGraffitiActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanFeedbackInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddFeedbackActivity extends TitleBaseFragmentActivity
        implements View.OnClickListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Intent extra keys written by the startActivity helpers and read back in onCreate; the public
     * ones can also be used by other screens to build the intent themselves.
     */
    public static final String PLAN_ID = "planId";
    public static final String PROJECT_ID = "projectId";
    public static final String PLAN_DATE = "planDate";
    public static final String STATUS = "status";
    public static final String ATTRIBUTE = "attribute";

    /**
     * tId is passed to AttachmentGridActivity when the chat-record source is picked, and the roles
     * map gates the engineering-drawing source in onBottomDialogItemsClick.
     */
    private static final String T_ID = "tId";
    private static final String ROLES = "mapRoles";
    public static final String FEEDBACK_ID = "feedbackId";
    /**
     * Only the fuller Fragment overload puts this extra; otherwise getDoubleExtra falls back to 0,
     * which then feeds the 100 cap checked in submitData for attribute "2".
     */
    public static final String SUM_FEEDBACK_QUANTITY = "sumFeedbackQuantity";

    /**
     * Decides the fifth title in the attachment source dialog; when absent,
     * onClickAddNinePhotoItem falls back to the ManageCompanyUtils flag.
     */
    private static final String VIEW_TYPE = "viewType";



    /**
     * 最大上传文件数
     */
    private static final int ATTACHMENT_LIMIT = 9;


    /**
     * Sent with the add request and to the document pickers; the project name below arrives from
     * the server in setUI and labels captured and stamped photos.
     */
    private String mProjectId;
    private String mProjectName;

    /**
     * onCreate overwrites this with getStringExtra, so it becomes null when the screen is opened
     * through the Activity overload, which does not put tId.
     */
    private String mTid = "";
    /**
     * Comma-joined id, path, size and name lists rebuilt in addFeedback or updateFeedback just
     * before sending; they are only rebuilt when mAttachmentBeans is non-empty, so otherwise they
     * keep the values they already hold.
     */
    private String mAppFileIds = "";
    private String mLocalPaths = "";
    private String mLocalSizes = "";
    private String mLocalNames = "";
    private String mRemoteIds = "";

    /**
     * An empty or null feedback id makes the upload callback call addFeedback; any other value
     * calls updateFeedback. Both ids are also sent when fetching the saved entry.
     */
    private String mPlanId;
    private String mFeedbackId;

    /**
     * The plan date builds the title suffix and the aimFeedbackDate parameter. Status "1" locks
     * the screen; attribute "2" switches the title to the hour pattern, drops aimFeedbackDate from
     * the fetch and enables the 100 cap on submit.
     */
    private String mPlanDate;
    private String mStatus;
    private String mAttribute;
    /**
     * Running total of earlier feedback for the plan, used only by the attribute "2" cap: allowed
     * quantity = 100 - this total + the quantity already saved in this entry.
     */
    private double mSumFeedbackQuantity;

    private LinearLayout mSelectTermLl;
    private FileTypeGridView mSortableGridView;

    private TextView mPhotoNumTv;
    private LinearLayout mDowLayout;
    private EditText mFeedbackContentEt;
    /**
     * Shows "done/remaining" followed by the unit, recomputed by the quantity watcher on every
     * edit.
     */
    private TextView mFinishDifferenceTv;
    private EditText mFinishQuantityEt;
    private TextView mContentNumTv;

    //reportPersonTv 上报     //editPersonTv 编辑    //createPersonTv 创建
    private TextView mCreatePersonTv, mEditPersonTv, mReportPersonTv;
    //单位
    private String mUnitName;
    private TextView mUnitNameTv;
    //单价
    private double mUnitPrice;
    //总价
    private double mPlanSumAmount;
    //本次总价
    private EditText mThisSumPriceEt;
    //总金额差额/计划
    private TextView mFinishDifferenceSumTv;
    //计划总量
    private double mPlanSumQuantity;
    //本次填完量
    private double mQuantity;
    //本次填写金额
    private double mAmount;
    //总量差额
    private double mDifference;
    //总量差额+本次量
    private double mAllDifference;
    //金额差额
    private double mDifferenceAmount;
    //金额差额+本次
    private double mAllDifferenceAmount;


    /**
     * May be null; the drawing source is refused when it is null, or when its map exists but holds
     * neither of the two drawing keys.
     */
    private MapRoles mapRoles;
    private CustomDialog mDialog;

    /**
     * A new picker is built on every call to initTimePicker, replacing the previous one.
     */
    private TimePickerView mTimePickerView;

    /**
     * Single list behind the attachment grid. It is created in initData, so nothing may touch it
     * earlier; server files are added in setUI and picker results through addAttachmentBean and
     * addAttachmentBeanList. Preview results are copied back by index, so list order must match
     * grid order.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;

    // 相册选择图片
    private static final int FROM_PHOTO = 1;
    /**
     * Created in initData, which runs from onCreate, so it is bound to the main looper; the upload
     * completion sends message 1 here, so the add or update request starts from the main thread.
     */
    private Handler mHandler;
    /**
     * Blocking dialog shown while attachments upload; it is dismissed in the upload callbacks and
     * again in the request onFinish, each time guarded by null and isShowing checks except in
     * onFailure and onProgress.
     */
    private ProgressDialog mOssProgressDialog;

    /**
     * Raw view type from the intent; null when the launching overload does not put it.
     */
    private String mViewType;
    /**
     * Completion date sent with add and update. It starts as the server value from setUI, is
     * replaced by the picker with a year-month-day string, and is set to "" by the delete icon.
     */
    private String completeDate;//完成时间

    //完成时间
    private RelativeLayout rlCompleteDate;
    private TextView tvCompleteDate;
    private ImageView delectCompleteDate;


    /**
     * Only plan, project and feedback ids are passed, so status and attribute are null. The screen
     * is then editable and its title has no date. The result comes back under
     * RequestCode.ADD_FEEDBACK, and RESULT_OK is set after a successful save.
     */
    public static void startActivity(Activity activity, String planId, String projectId, String feedbackId) {
        Intent intent = new Intent();
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(FEEDBACK_ID, feedbackId);

        intent.setClass(activity, AddFeedbackActivity.class);
        activity.startActivityForResult(intent, RequestCode.ADD_FEEDBACK);
    }

    /**
     * Launches from a fragment with every extra, including the running feedback total used by the
     * 100 cap; the result goes to the fragment under RequestCode.ADD_FEEDBACK.
     */
    public static void startActivity(Fragment fragment, String planId, String projectId, String feedbackId, String tId, MapRoles roles, String planDate, String status, String attribute, double sumFeedbackQuantity,String viewType) {
        Intent intent = new Intent();
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(FEEDBACK_ID, feedbackId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PLAN_DATE, planDate);
        intent.putExtra(STATUS, status);
        intent.putExtra(ATTRIBUTE, attribute);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(VIEW_TYPE, viewType);

        intent.putExtra(SUM_FEEDBACK_QUANTITY, sumFeedbackQuantity);


        intent.setClass(fragment.getActivity(), AddFeedbackActivity.class);
        fragment.startActivityForResult(intent, RequestCode.ADD_FEEDBACK);
    }

    /**
     * Same as the overload above but without SUM_FEEDBACK_QUANTITY, so submitData's cap treats the
     * earlier total as 0. Example: saved quantity 20 gives an allowed value of 100 - 0 + 20 = 120.
     */
    public static void startActivity(Fragment fragment, String planId, String projectId, String feedbackId, String tId, MapRoles roles, String planDate, String status, String attribute,String viewType) {
        Intent intent = new Intent();
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(FEEDBACK_ID, feedbackId);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(PLAN_DATE, planDate);
        intent.putExtra(PLAN_DATE, planDate);
        intent.putExtra(T_ID, tId);
        intent.putExtra(ROLES, roles);
        intent.putExtra(STATUS, status);
        intent.putExtra(STATUS, status);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra(ATTRIBUTE, attribute);


        intent.setClass(fragment.getActivity(), AddFeedbackActivity.class);
        fragment.startActivityForResult(intent, RequestCode.ADD_FEEDBACK);
    }


    /**
     * initView must come before initData, because initData attaches watchers to views that
     * initView looks up; setData comes last because its asynchronous response calls setUI, which
     * appends to mAttachmentBeans created in initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feedback);
        mViewType = getIntent().getStringExtra(VIEW_TYPE);

        mPlanId = getIntent().getStringExtra(PLAN_ID);
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        mFeedbackId = getIntent().getStringExtra(FEEDBACK_ID);
        mPlanDate = getIntent().getStringExtra(PLAN_DATE);
        mStatus = getIntent().getStringExtra(STATUS);
        mAttribute = getIntent().getStringExtra(ATTRIBUTE);
        mapRoles = (MapRoles) getIntent().getSerializableExtra(ROLES);
        mTid = getIntent().getStringExtra(T_ID);

        // Missing extra reads as 0.
        mSumFeedbackQuantity = getIntent().getDoubleExtra(SUM_FEEDBACK_QUANTITY, 0);
        // The suffix stays empty without a plan date, so the title is then only "进度反馈". With a
        // date, attribute "2" reformats it with the hour pattern and other attributes with the
        // date pattern, each prefixed by a dash.
        String dateString = "";
        if (!TextUtils.isEmpty(mPlanDate)) {
            dateString = "2".equals(mAttribute)?"—"+DateTimeUtil.dateToString(mPlanDate,
                    DateTimeUtil.DEFAULT_TIME_PATTERN,
                    DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR):"—"+ DateTimeUtil.dateToString(mPlanDate,
                    DateTimeUtil.DEFAULT_TIME_PATTERN,
                    DateTimeUtil.DEFAULT_DATE_PATTERN);
        }

        initActionBar(getWindow().getDecorView(), "进度反馈" + dateString, R.drawable.ic_go_back, -1, -1);

        initView();
        initData();
        setData();
    }

    private void initView() {

        ScrollView view = (ScrollView) findViewById(R.id.scroll_view);
        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);


        mSelectTermLl = (LinearLayout) findViewById(R.id.select_term_ll);
        mDowLayout = (LinearLayout) findViewById(R.id.down_layout);
        mFeedbackContentEt = (EditText) findViewById(R.id.add_feedback_content_et);
        mFinishDifferenceTv = (TextView) findViewById(R.id.finish_difference_tv);
        mFinishQuantityEt = (EditText) findViewById(R.id.finish_quantity_et);
        mContentNumTv = (TextView) findViewById(R.id.content_num_tv);

        mUnitNameTv = (TextView) findViewById(R.id.unit_name_tv);
        mThisSumPriceEt = (EditText) findViewById(R.id.finish_sum_price_et);
        mFinishDifferenceSumTv = (TextView) findViewById(R.id.finish_difference_sum_tv);


        mCreatePersonTv = (TextView) findViewById(R.id.create_person_tv);
        mEditPersonTv = (TextView) findViewById(R.id.edit_person_tv);
        mReportPersonTv = (TextView) findViewById(R.id.report_person_tv);


        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        View downBtnLine = findViewById(R.id.down_btn_line);
        TextView selectUsedTv = (TextView) findView(R.id.select_used_tv);
        ImageView selectUsedIv = (ImageView) findView(R.id.select_used_iv);

        //完成日期
        rlCompleteDate = (RelativeLayout)findViewById(R.id.rlCompleteDate);
        tvCompleteDate = (TextView)findViewById(R.id.tvCompleteDate);
        delectCompleteDate = (ImageView)findViewById(R.id.delectCompleteDate);


        // Read-only mode for status "1": date row, quantity and amount inputs and the term row are
        // disabled, the confirm button and its divider are hidden, and the grid loses its plus
        // tile and edit mode. Click listeners are still attached below, but disabled views do not
        // perform clicks.
        if ("1".equals(mStatus)) {
            rlCompleteDate.setEnabled(false);
            tvCompleteDate.setEnabled(false);
            delectCompleteDate.setEnabled(false);

            mFinishQuantityEt.setEnabled(false);
            mThisSumPriceEt.setEnabled(false);
            confirmBtn.setVisibility(View.GONE);
            downBtnLine.setVisibility(View.GONE);
            // Unlike the number inputs, the content field stays enabled; clearing its key listener
            // blocks typing while the touch listener from initData can still scroll long text.
            mFeedbackContentEt.setKeyListener(null);//不能编辑
            mSortableGridView.setPlusEnable(false);
            mSortableGridView.setEditable(false);
            mSelectTermLl.setEnabled(false);

            selectUsedTv.setVisibility(View.GONE);
            selectUsedIv.setVisibility(View.GONE);

            LogUtils.d("AddFeedbackActivity", "----就该隐藏");
            // The hint is cleared so an empty read-only entry shows nothing instead of an input
            // prompt.
            mFeedbackContentEt.setHint("");
        }


        // The date row and its text both open the picker; the delete icon clears the date.
        rlCompleteDate.setOnClickListener(this);
        delectCompleteDate.setOnClickListener(this);
        tvCompleteDate.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        mSelectTermLl.setOnClickListener(this);

    }


    private void initData() {

        // Message 1 is the only one handled; any other what value is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (TextUtils.isEmpty(mFeedbackId)) {
                        // 添加反馈
                        addFeedback();
                    } else {
                        // 更新反馈
                        updateFeedback();
                    }
                }
            }
        };


        mSortableGridView.setDelegate(AddFeedbackActivity.this);
        mAttachmentBeans = new ArrayList<>();

        // Keeps the quantity line in step with the input. mAllDifference is the remaining quantity
        // before this entry counts (server difference plus this entry's saved quantity); remaining
        // = mAllDifference - typed, done = plan total - remaining. Example: plan 100, difference
        // 30, saved 10 gives 40; typing 15 shows 75/25 plus the unit.
        mFinishQuantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //量的差额
                double difference;
                // Empty input counts as 0, and parseOrZero also turns text such as "." into 0, so
                // the line never fails while the user types.
                if (TextUtils.isEmpty(s)) {
                    difference =mAllDifference;
                } else {
                    difference = ComputeUtil.sub(mAllDifference,
                            parseOrZero(s.toString().trim()));
                }

                mFinishDifferenceTv.setText(String.format("%s/%s%s",
                        ComputeUtil.subString(mPlanSumQuantity, difference,
                                2), ComputeUtil.roundString(difference, 2),
                        mUnitName));


                // The amount is filled in from the quantity when the unit is "%" or a unit price
                // exists: quantity × unit price at scale 2, e.g. 15 × 12.5 = 187.5. Setting the
                // amount text fires the amount watcher, so the amount line refreshes too. With
                // another unit and price 0, the amount is left for manual entry.
                if ("%".equals(mUnitName)||mUnitPrice!=0){

                    String sumPrice = "";
                    if (!TextUtils.isEmpty(s)) {
                        sumPrice = String.valueOf(ComputeUtil.mul(
                                parseOrZero(s.toString().trim()), mUnitPrice, 2));
                        // A zero product is shown as a blank box rather than "0.0", which then
                        // fails the required-amount check in submitData. A "%" unit with price 0
                        // always lands here.
                        if (Double.valueOf(sumPrice) == 0) {
                            sumPrice = "";
                        }
                        mThisSumPriceEt.setText(sumPrice);
                    } else {
                        mThisSumPriceEt.setText("");
                    }
                }

             }
        });

        // Same scheme for money: mAllDifferenceAmount is the remaining amount before this entry;
        // remaining = it - typed, done = plan amount - remaining. Example: plan 1000, difference
        // 300, saved 100 gives 400; typing 250 shows 850/150元.
        mThisSumPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //本次量的差额
                double difference;
                if (TextUtils.isEmpty(s)) {
                    difference =mAllDifferenceAmount;
                } else {
                    difference = ComputeUtil.sub(mAllDifferenceAmount,
                            parseOrZero(s.toString().trim()));
                }

                mFinishDifferenceSumTv.setText(String.format("%s/%s%s",
                        ComputeUtil.subString(mPlanSumAmount, difference, 2),
                        ComputeUtil.roundString(difference, 2), "元"));
            }
        });

        // While canVerticalScroll reports that the content can scroll, the parent chain is told
        // not to intercept touches, so a drag scrolls the text rather than the page; ACTION_UP
        // releases this. Returning false lets the EditText still handle the touch itself.
        mFeedbackContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mFeedbackContentEt)) {
                    mFeedbackContentEt.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mFeedbackContentEt.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        mFeedbackContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Displays the current length against 230; this watcher does not cut or block
                // longer text.
                mContentNumTv.setText("(" + s.length() + "/230)");
            }
        });
    }

    /**
     * Fetches the saved entry and the plan totals. The feedback id may be null for a new entry,
     * and aimFeedbackDate is sent empty for attribute "2". INVALID opens the InvalidUtil dialog,
     * SUCCESS with data calls setUI, and any other status shows the server message; with null data
     * every total stays 0.
     */
    private void setData() {
        OkGo.<CommonResponse<PlanFeedbackInfo>>post(Urls.SHOW_FEEDBACK_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("planId", mPlanId)
                .params("id", mFeedbackId)
                .params("aimFeedbackDate", "2".equals(mAttribute)?"":mPlanDate)
                .execute(new JsonDialogCallBack<CommonResponse<PlanFeedbackInfo>>(AddFeedbackActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<PlanFeedbackInfo>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(AddFeedbackActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                if (response.body().data != null) {
                                    setUI(response.body().data);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
    }

    /**
     * Totals must be stored before the setText calls below, because setting the inputs fires the
     * quantity and amount watchers, which read them. getFeedback and getPlan are used without null
     * checks, so the response has to include both.
     */
    private void setUI(PlanFeedbackInfo planFeedbackInfo) {
        mProjectName = planFeedbackInfo.getProjectName();
        mPlanSumQuantity = planFeedbackInfo.getPlanSumQuantity();
        mQuantity = planFeedbackInfo.getFeedback().getQuantity();
        completeDate = planFeedbackInfo.getFeedback().getCompleteDate();
        // Remaining quantity before this entry counts: server difference plus the quantity this
        // entry already holds, e.g. 30 + 10 = 40; the amount pair below is built the same way.
        mAllDifference = ComputeUtil.add(planFeedbackInfo.getDifference(), mQuantity);

        // An empty or null unit becomes "", so the label, the "%" test in the quantity watcher and
        // the formatted line never contain null.
        mUnitName = TextUtils.isEmpty(planFeedbackInfo.getPlan().getUnit())?"":planFeedbackInfo.getPlan().getUnit();
        mUnitPrice = planFeedbackInfo.getPlan().getUnitPrice();
        mPlanSumAmount = planFeedbackInfo.getPlanSumAmount();
        mAmount = planFeedbackInfo.getFeedback().getAmount();
        mDifferenceAmount = planFeedbackInfo.getDifferenceAmount();
        mAllDifferenceAmount = ComputeUtil.add(mDifferenceAmount, mAmount);

        mUnitNameTv.setText(mUnitName);
        // A zero value leaves the input blank so its hint shows; other values are rounded to two
        // places.
        mFinishQuantityEt.setText(mQuantity==0?"":ComputeUtil.roundString(mQuantity, 2));//保留两位小数

        mThisSumPriceEt.setText(mAmount==0?"":ComputeUtil.roundString(mAmount, 2));

        mFeedbackContentEt.setText(planFeedbackInfo.getFeedback().getContent());

        /*显示 创建编辑上报*/
        String operatorName = planFeedbackInfo.getFeedback().getOperatorName();
        String createDate = planFeedbackInfo.getFeedback().getCreateDate();
        String updateUserName = planFeedbackInfo.getFeedback().getUpdateUserName();
        String updateDate = planFeedbackInfo.getFeedback().getUpdateDate();
        String reportUserName = planFeedbackInfo.getFeedback().getReportUserName();
        String reportDate = planFeedbackInfo.getFeedback().getReportDate();

        // Each of the three audit lines (create, edit, report) appears only when its user name is
        // non-empty and shows "label：name" followed by two spaces and the reformatted time.
        if (!TextUtils.isEmpty(operatorName)) {
            mCreatePersonTv.setVisibility(View.VISIBLE);
            mCreatePersonTv.setText(String.format("%s%s%s",
                    "创建：", operatorName, "  " + DateTimeUtil.dateToString(createDate,
                            DateTimeUtil.DEFAULT_TIME_PATTERN,
                            DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }

        //完成日期
        if (!TextUtils.isEmpty(completeDate)){
            if (completeDate.equals(" ")){
                completeDate.substring(0,completeDate.indexOf(" "));
            }
            // The server date string is shown as received.
            tvCompleteDate.setText(completeDate);
        }

        if (!TextUtils.isEmpty(updateUserName)) {
            mEditPersonTv.setVisibility(View.VISIBLE);
            mEditPersonTv.setText(String.format("%s%s%s",
                    "编辑：", updateUserName, "  " + DateTimeUtil.dateToString(updateDate,
                            DateTimeUtil.DEFAULT_TIME_PATTERN,
                            DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }

        if (!TextUtils.isEmpty(reportUserName)) {
            mReportPersonTv.setVisibility(View.VISIBLE);
            mReportPersonTv.setText(String.format("%s%s%s",
                    "上报：", reportUserName, "  " + DateTimeUtil.dateToString(reportDate,
                            DateTimeUtil.DEFAULT_TIME_PATTERN,
                            DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
        }
        // Server files get a display type of 1 when the extension is an image suffix and 0
        // otherwise, which the grid uses to choose how to draw them.
        if (planFeedbackInfo.getAppFileList() != null &&
                !planFeedbackInfo.getAppFileList().isEmpty()) {
            mAttachmentBeans.addAll(planFeedbackInfo.getAppFileList());
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                attachmentBean.setCustomFileType(ImageUtils.isImageSuf(attachmentBean.getExtension()) ?
                        1 : 0);
            }
            mSortableGridView.setNewData(mAttachmentBeans);
        } else {
            // A read-only entry with no files hides the grid, since nothing could be added to it.
            if ("1".equals(mStatus)) {
                mSortableGridView.setVisibility(View.GONE);
            }
        }

        // For attribute "2", read-only entries drop the editor line and editable entries drop the
        // reporter line.
        if ("2".equals(mAttribute)) {
            if ("1".equals(mStatus)) {
                mEditPersonTv.setVisibility(View.GONE);
            } else {
                mReportPersonTv.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCompleteDate:
            case R.id.tvCompleteDate:
                // 完成日期
                initTimePicker("CompleteDate");
                break;
            // Clears both the stored value and the label, so the next submit sends an empty
            // completion date.
            case R.id.delectCompleteDate://清空日期
                    completeDate = "";
                tvCompleteDate.setText("");
                break;
            // Finishing here sets no result, so the caller gets Activity's default
            // RESULT_CANCELED.
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                submitData();
                break;
            case R.id.select_term_ll:
                //选择条款
                Intent intent = new Intent(AddFeedbackActivity.this,
                        DocumentActivity.class);
                // Opens document selection in terms mode ("2") for this project. The text comes
                // back under RequestCode.BUSINESS_TERMS.
                intent.putExtra("contentType", "2");
                intent.putExtra("projectId", mProjectId);
                startActivityForResult(intent, RequestCode.BUSINESS_TERMS);
                break;
            default:
                break;
        }
    }



    /**
     * Only the year, month and day wheels are shown; the range is the first day of 2000 to the
     * last day of 2100 (Calendar months are zero-based, so 0 is January and 11 is December),
     * starting on today, with wrapping wheels. Only the "CompleteDate" type updates a field.
     */
    private void initTimePicker(String  typeSelect) {
        //时间范围的计算
        Calendar selected = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.set(2000, 0, 1);
        end.set(2100, 11, 31);

        mTimePickerView = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        String time = "";
                        // A null date yields an empty string, which clears the stored completion
                        // date and its label.
                        if (date != null) {
                            time = getTime(date);
                        }


                        if (typeSelect.equals("CompleteDate")) {
                            completeDate=time;
                            tvCompleteDate.setText(completeDate);
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .isVISIBLEPickerViewToolBar(false)
                .setContentSize(21)
                .isCyclic(true)
                //初始时间
                .setDate(selected)
                //时间范围
                .setRangDate(start, end)
                .setDecorView(null)
                .setCancelTimeMode(true)
                .setCancelText("清空")
                .build();
        mTimePickerView.show();
    }

    /**
     * Formats as four-digit year, then zero-padded month and day, joined by hyphens; a new
     * formatter is created on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Positions follow the title order built in onClickAddNinePhotoItem: 0 album, 1 camera, 2 chat
     * records, 3 drawings, 4 to 6 document scopes, 7 local file. Sources that take a count receive
     * the free slots, 9 - current size; with 4 attachments that is 5, and with none it is 9.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        int limitNum;
        switch (position) {
            case 0:
                // 相册
                int imagesNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    imagesNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                // The album result comes back under FROM_PHOTO and is handled by onPickedLocal.
                PickerAlbumActivity.start(this,
                        true,
                        false,
                        imagesNum,
                        FROM_PHOTO,
                        true);

                break;
            case 1:
                // 拍摄
                CaptureCenter.getInstance().startCapture(this, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName,
                        (success, file) -> {
                            if (!success) {
                                return;
                            }
                            AttachmentBean attachmentBean = new AttachmentBean();
                            attachmentBean.setLocalPath(file);
                            attachmentBean.setDisplayName(ImageUtils.getFileName(file));
                            attachmentBean.setUserId(Preferences.getUserID());
                            attachmentBean.setCustomFileType(1);
                            addAttachmentBean(attachmentBean);

                        });

                break;
            case 2:
                // 沟通记录
                limitNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    limitNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                AttachmentGridActivity.startActivity(AddFeedbackActivity.this, mTid, "2", limitNum);
                break;
            case 3:
                // 工程图纸
                limitNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    limitNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                // The drawing source needs a non-null roles object and, when its map is present,
                // at least one of the two drawing keys; a roles object whose map is null passes.
                // Otherwise a permission toast is shown and nothing opens.
                if (mapRoles != null) {
                    if (mapRoles.getMap() != null && !mapRoles.getMap().containsKey("dygctz")
                            && !mapRoles.getMap().containsKey("scgctz")) {
                        Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cases 3 to 6 all open DocumentActivity with the free-slot count and differ only
                // in the type string passed first.
                DocumentActivity.start(this, "", mProjectId, false, limitNum);
                break;
            case 4:
                // 项目资料
                limitNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    limitNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                DocumentActivity.start(this, "11", mProjectId, false, limitNum);
                break;
            case 5:
                // 全公司文档
                limitNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    limitNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                DocumentActivity.start(this, "1", mProjectId, false, limitNum);
                break;
            case 6:
                // 专属文档
                limitNum = ATTACHMENT_LIMIT;
                if (!mAttachmentBeans.isEmpty()) {
                    limitNum = ATTACHMENT_LIMIT - mAttachmentBeans.size();
                }

                DocumentActivity.start(this, "22", mProjectId, false, limitNum);
                break;
            case 7:
                // 本地文件
                FilePickerUtil.startFilePicker(AddFeedbackActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: quantity present, amount present, then
     * for attribute "2" the cap typed ≤ 100 - earlier total + saved quantity. Example: earlier
     * total 70 including this entry's 20 gives a limit of 50, so 55 is refused. Only after that
     * does the upload start.
     */
    private void submitData() {
        if (!XCheckUtils.isNotNull(
                mFinishQuantityEt.getText().toString())) {
            setToastText("请输入本次完成量!");
            return;
        } else if (!XCheckUtils.isNotNull(
                mThisSumPriceEt.getText().toString())) {
            setToastText("请输入本次完成额!");
            return;
        } else if (("2".equals(mAttribute))&&(parseOrZero(mFinishQuantityEt.getText().toString()) >
                100 - mSumFeedbackQuantity + mQuantity)) {
            setToastText("总完成量不能超过100%");
            return;
        } else {
            mOssProgressDialog = ProgressDialog.show(AddFeedbackActivity.this, "", "数据提交中...", true);
            OssUtil ossUtil = new OssUtil(AddFeedbackActivity.this);

            // Every attachment goes through OssUtil before any feedback request; completion sends
            // message 1 so mHandler chooses add or update, while failure closes the dialogs and
            // leaves the user on the screen with nothing sent.
            ossUtil.ossUpload(mAttachmentBeans,
                    new OssAllCompleteCallbackListener<List<AttachmentBean>>() {

                        @Override
                        public void onComplete() {
                            if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                                mOssProgressDialog.dismiss();
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(List<AttachmentBean> attachmentBeen, String
                                message) {
                            cancelProgressDialog();
                            mOssProgressDialog.dismiss();
                        }

                        @Override
                        public void onProgress(int currentIndex, int size) {

                            // Each progress step replaces the blocking dialog with the base-class
                            // progress text showing the current item and the total.
                            mOssProgressDialog.dismiss();
                            showProgressDialog("数据上传中，第" + currentIndex + "张/总" + size + "张");
                        }
                    });
            cancelProgressDialog();
        }
    }

    /**
     * Any text that Double.parseDouble rejects, such as "." or "1.2.3", becomes 0; surrounding
     * whitespace is accepted by the parser. Callers pass EditText text, which is never null; a
     * null would throw NullPointerException, which this catch does not handle.
     */
    private static double parseOrZero(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String tempFile() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType
                .TYPE_TEMP);
    }

    /**
     * Attachments with no local path that are not chat files are sent by attachment id in
     * remoteIds; every other one goes into three lists built in step (file path, size, name), so
     * index i in each refers to the same file.
     */
    private void addFeedback() {
        StringBuilder attachmentSb = new StringBuilder();
        StringBuilder localPathSb = new StringBuilder();
        StringBuilder fileSizeSb = new StringBuilder();
        StringBuilder fileNameSb = new StringBuilder();

        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath()) && !attachmentBean.isChatFile()) {
                    attachmentSb.append(attachmentBean.getAttachmentId()).append(",");
                } else {
                    localPathSb.append(attachmentBean.getFilePath()).append(",");
                    fileSizeSb.append(attachmentBean.getFileSize()).append(",");
                    fileNameSb.append(attachmentBean.getDisplayName()).append(",");
                }
            }
            mRemoteIds = attachmentSb.toString();
            mLocalPaths = localPathSb.toString();
            mLocalSizes = fileSizeSb.toString();
            mLocalNames = fileNameSb.toString();
        }

        // Drops the trailing comma added by the loop, e.g. "a,b," becomes "a,b"; an empty string
        // is left as it is.
        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }

        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("projectId", mProjectId);
        httpParams.put("content", mFeedbackContentEt.getText().toString());
        httpParams.put("planId", mPlanId);
        httpParams.put("quantity", mFinishQuantityEt.getText().toString());
        httpParams.put("amount", mThisSumPriceEt.getText().toString());
        // Unlike the fetch in setData, the add request sends the plan date for every attribute.
        httpParams.put("aimFeedbackDate", mPlanDate);

        httpParams.put("remoteIds", mRemoteIds);
        httpParams.put("localPaths", mLocalPaths);
        httpParams.put("localSizes", mLocalSizes);
        httpParams.put("localNames", mLocalNames);

        httpParams.put("completeDate",completeDate);


        // On SUCCESS the screen sets RESULT_OK, shows the server message and finishes, so the
        // caller can refresh; INVALID and other statuses keep the screen open. onFinish runs after
        // success or error and closes both progress dialogs.
        OkGo.<CommonResponse<Void>>post(Urls.ADD_FEEDBACK).tag(this).params
                (httpParams).execute(new JsonDialogCallBack<CommonResponse<Void>>(AddFeedbackActivity.this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddFeedbackActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setResult(RESULT_OK);
                        setToastText(response.body().message);
                        finish();

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }

        });
    }

    /**
     * Same split as addFeedback with one more branch: remote files carrying an attachment id go
     * into remoteIds, while those without one are sent by their own id in appFileIds. Document
     * picks have attachmentId copied from id in onActivityResult, so they take the first branch.
     */
    private void updateFeedback() {
        StringBuilder attachmentSb = new StringBuilder();
        StringBuilder localPathSb = new StringBuilder();
        StringBuilder fileSizeSb = new StringBuilder();
        StringBuilder fileNameSb = new StringBuilder();
        StringBuilder appFileIdSb = new StringBuilder();
        if (mAttachmentBeans != null && !mAttachmentBeans.isEmpty()) {
            for (AttachmentBean attachmentBean : mAttachmentBeans) {
                if (TextUtils.isEmpty(attachmentBean.getLocalPath()) && !attachmentBean.isChatFile()) {
                    if (!TextUtils.isEmpty(attachmentBean.getAttachmentId())) {
                        attachmentSb.append(attachmentBean.getAttachmentId()).append(",");
                    } else {
                        appFileIdSb.append(attachmentBean.getId()).append(",");
                    }
                } else {
                    localPathSb.append(attachmentBean.getFilePath()).append(",");
                    fileSizeSb.append(attachmentBean.getFileSize()).append(",");
                    fileNameSb.append(attachmentBean.getDisplayName()).append(",");
                }
            }
            mRemoteIds = attachmentSb.toString();
            mAppFileIds = appFileIdSb.toString();
            mLocalPaths = localPathSb.toString();
            mLocalSizes = fileSizeSb.toString();
            mLocalNames = fileNameSb.toString();
        }

        if (!TextUtils.isEmpty(mRemoteIds)) {
            mRemoteIds = mRemoteIds.substring(0, mRemoteIds.length() - 1);
        }

        if (!TextUtils.isEmpty(mAppFileIds)) {
            mAppFileIds = mAppFileIds.substring(0, mAppFileIds.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalPaths)) {
            mLocalPaths = mLocalPaths.substring(0, mLocalPaths.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalSizes)) {
            mLocalSizes = mLocalSizes.substring(0, mLocalSizes.length() - 1);
        }

        if (!TextUtils.isEmpty(mLocalNames)) {
            mLocalNames = mLocalNames.substring(0, mLocalNames.length() - 1);
        }

        // The update carries the feedback id instead of the project id and sends no
        // aimFeedbackDate.
        HttpParams httpParams = new HttpParams();
        httpParams.put("operatorId", Preferences.getUserID());
        httpParams.put("id", mFeedbackId);
        httpParams.put("content", mFeedbackContentEt.getText().toString());
        httpParams.put("planId", mPlanId);
        httpParams.put("quantity", mFinishQuantityEt.getText().toString());
        httpParams.put("appFileIds", mAppFileIds);
        httpParams.put("remoteIds", mRemoteIds);
        httpParams.put("localPaths", mLocalPaths);
        httpParams.put("localSizes", mLocalSizes);
        httpParams.put("localNames", mLocalNames);

        httpParams.put("completeDate",completeDate);
        httpParams.put("amount", mThisSumPriceEt.getText().toString());



        // Result handling matches addFeedback: RESULT_OK and finish on SUCCESS, the InvalidUtil
        // dialog on INVALID, and the dialogs closed in onFinish.
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_FEEDBACK).tag(this).params
                (httpParams).execute(new JsonDialogCallBack<CommonResponse<Void>>(AddFeedbackActivity.this, false) {
            @Override
            public void onSuccess(Response<CommonResponse<Void>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(AddFeedbackActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        setResult(RESULT_OK);
                        setToastText(response.body().message);
                        finish();

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cancelProgressDialog();
                if (mOssProgressDialog != null && mOssProgressDialog.isShowing()) {
                    mOssProgressDialog.dismiss();
                }
            }

        });
    }

    private void setPhotoNum() {
        mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + ATTACHMENT_LIMIT + ")");
    }

    /**
     * Titles, the icon array and the switch in onBottomDialogItemsClick are matched by index, so
     * adding or reordering a source means changing all three together.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View view, int
            position, List<AttachmentBean> models, String TAG) {
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("沟通记录");
        list.add("工程图纸");
        String viewType = mViewType;
        // A null view type falls back to the company-wide manage flag; "1" shows the project
        // document title in slot 4, anything else "全公司".
        if (viewType == null) {
            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(viewType)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));

        list.add("本地文件");

        BottomDialogFragment fragment = BottomDialogFragment.newInstance();

        fragment.setTitle(list);

        fragment.setItemIcon(new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_chat_file_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file});
        fragment.show(getSupportFragmentManager(), "dialog");
        fragment.setListener(this);

    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableGridView, View view, int
            position, AttachmentBean model, List<AttachmentBean> models, String TAG) {
        // Removal is delegated to the grid's removeItem with the tapped position.
        mSortableGridView.removeItem(position);
    }

    /**
     * The whole list is posted as a sticky EventBus event, so the preview screen still receives it
     * when it subscribes after starting. The position selects the first item shown, and edit is
     * false for read-only entries. Edits return under PICTURE_PREVIEW.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableGridView, View view, int position,
                                     AttachmentBean model, List<AttachmentBean> models, String TAG) {
        Intent intent = new Intent();
        intent.setClass(AddFeedbackActivity.this, ImageViewGlideActivity.class);
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", !"1".equals(mStatus));
        AddFeedbackActivity.this.startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CaptureCenter sees every result before the RESULT_OK check, so its own capture flow
        // completes even when this screen ignores the result.
        CaptureCenter.getInstance().onActivityResult(requestCode, resultCode, data);

        // A non-OK result from any child is passed on as this screen's result and stops
        // processing, so backing out of a picker also sets that code for this screen's caller.
        if (resultCode != RESULT_OK) {
            setResult(resultCode);
            return;
        }

        switch (requestCode) {
            // Local files picked from "extra_result_selection" become attachments whose upload,
            // local and file paths are all the picked path. The type comes from isImage; if
            // reading the size throws, the size is left unset and the file is still added.
            case RequestCode.REQUEST_CODE_CHOOSE:
                // 上传文件
                if (resultCode == RESULT_OK) {
                    ArrayList<EssFile> list = data.getParcelableArrayListExtra("extra_result_selection");

                    List<AttachmentBean> attachmentBeans = new ArrayList<>();

                    for (EssFile essFile : list) {
                        String picturePath = essFile.getAbsolutePath();
                        AttachmentBean attachmentBean = new AttachmentBean();
                        attachmentBean.setUploadFilePath(picturePath);
                        attachmentBean.setLocalPath(picturePath);

                        attachmentBean.setFilePath(picturePath);
                        attachmentBean.setCustomFileType(ImageUtils.isImage(picturePath) ?
                                1 : 0);
                        try {
                            long size = FileUtils.getFileSizeFromPath(picturePath);
                            attachmentBean.setFileSize(size + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        attachmentBean.setDisplayName(ImageUtils.getFileName
                                (picturePath));
                        attachmentBean.setUserId(Preferences.getUserID());
                        attachmentBeans.add(attachmentBean);
                    }

                    addAttachmentBeanList(attachmentBeans);
                }
                break;
            // Documents come back under "checkedBos"; each one's id is copied into attachmentId so
            // updateFeedback sends it in remoteIds, and its type is judged from the file path, or
            // from the local path when the file path is empty.
            case RequestCode.ATTACHMENT_DOCUMENT:
                //项目资料选择
                if (data == null) {
                    return;
                }
                ArrayList<AttachmentBean> projectFileBeans = (ArrayList<AttachmentBean>) data
                        .getSerializableExtra("checkedBos");

                List<AttachmentBean> attachmentLists = new ArrayList<>();

                for (AttachmentBean attachmentBean : projectFileBeans) {
                    attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils
                            .isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath()
                            : attachmentBean.getLocalPath()) ? 1 : 0);
                    attachmentBean.setAttachmentId(attachmentBean.getId());
                    attachmentLists.add(attachmentBean);
                }

                addAttachmentBeanList(attachmentLists);
                break;
            // Chat files arrive under "attachmentBeen" and are typed from their file path, falling
            // back to the local path; data is read without a null check.
            case RequestCode.FROM_CHAT_FILE:
                //沟通记录

                if (data.getSerializableExtra("attachmentBeen") != null) {

                    List<AttachmentBean> attachmentBeans1 = (ArrayList<AttachmentBean>)
                            data.getSerializableExtra("attachmentBeen");

                    for (AttachmentBean model : attachmentBeans1) {
                        model.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(model
                                .getFilePath
                                        ()) ? model.getFilePath() : model.getLocalPath()) ? 1 : 0);
                    }

                    addAttachmentBeanList(attachmentBeans1);
                }
                break;

            // The returned list is matched to mAttachmentBeans by index, so it must keep the same
            // order and be no longer than the current list; only the paths, name and size are
            // copied. The grid is refreshed even when no list came back.
            case RequestCode.PICTURE_PREVIEW:
                // 附件
                if (data.getSerializableExtra("attachmentBeen") != null) {

                    List<AttachmentBean> attachmentBeen = (ArrayList<AttachmentBean>) data
                            .getSerializableExtra
                                    ("attachmentBeen");

                    for (int i = 0; i < attachmentBeen.size(); i++) {
                        mAttachmentBeans.get(i).setFilePath(attachmentBeen.get(i).getFilePath());
                        mAttachmentBeans.get(i).setLocalPath(attachmentBeen.get(i).getLocalPath());
                        mAttachmentBeans.get(i).setDisplayName(attachmentBeen.get(i)
                                .getDisplayName());
                        mAttachmentBeans.get(i).setFileSize(attachmentBeen.get(i).getFileSize());
                    }

                }

                mSortableGridView.setNewData(mAttachmentBeans);

                break;
            // The camera result is stamped by MakeBitmap with the project name, address and
            // coordinates; an empty returned path stops here. The bean built below is handed to
            // the drawing editor with paint size 6 and is not added to the list in this branch; an
            // image is added only in the IMAGE_EDIT branch, from the path the editor returns.
            case RequestCode.FROM_CAMERA:
                //画图
                if (data == null) {
                    return;
                }

                // The address is read from "addressInfo" and the picture path from "file_path".
                // Both are passed to MakeBitmap with the coordinates, which default to 0.
                String addressInfo = data.getStringExtra("addressInfo");
                String picturePath = data.getStringExtra("file_path");

                double lat = data.getDoubleExtra("latitude", 0);
                double lon = data.getDoubleExtra("longitude", 0);
                String path = MakeBitmap.bitmapPath(this, mProjectName, picturePath, addressInfo, lat, lon);
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setDisplayName(ImageUtils.getFileName
                        (path));

                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);

                GraffitiParams params = new GraffitiParams();
                params.mPaintSize = 6;

                TestGraffitiActivity.startActivityForResult(this, params, attachmentBean, 0);
                break;
            case FROM_PHOTO:
                // 选择照片，返回的是本地地址

                onPickedLocal(data);
                break;
            // An edited image is added as an image attachment only when a non-empty path comes
            // back; its display name comes from the editor's result extra.
            case RequestCode.IMAGE_EDIT:
                if (data == null) {
                    return;
                }
                String imagePath = data.getStringExtra(TestGraffitiActivity.KEY_IMAGE_PATH);
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                AttachmentBean attachment = new AttachmentBean();
                attachment.setLocalPath(imagePath);
                attachment.setDisplayName(data.getStringExtra(TestGraffitiActivity.KEY_DISPLAY_NAME));
                attachment.setUserId(Preferences.getUserID());
                attachment.setCustomFileType(1);
                addAttachmentBean(attachment);
                break;


            // The chosen term text is inserted into the content through the base class's
            // insertText, and the cursor is then moved to the end.
            case RequestCode.BUSINESS_TERMS://条款

                if (data != null) {
                    insertText(mFeedbackContentEt, data
                            .getStringExtra("businessTerms"));
                    mFeedbackContentEt.setSelection(mFeedbackContentEt.getText().length());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each picked photo becomes an image attachment with its local path, size and file name. Any
     * exception shows the picker error toast and closes the whole screen, so unsaved input is
     * lost.
     */
    private void onPickedLocal(Intent data) {
        try {

            List<PhotoInfo> results =
                    PickerContract.getPhotos(data);

            List<AttachmentBean> attachmentBeans = new ArrayList<>();

            for (PhotoInfo photoInfo : results) {
                String path = photoInfo.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(path);
                attachmentBean.setCustomFileType(1);
                attachmentBean.setFileSize(photoInfo.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName
                        (path));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeans.add(attachmentBean);
            }
            addAttachmentBeanList(attachmentBeans);
        } catch (Exception e) {
            Toast.makeText(AddFeedbackActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Neither add method checks ATTACHMENT_LIMIT; the free-slot count is passed to the pickers in
     * onBottomDialogItemsClick instead. Each call gives the grid the full list again.
     */
    public void addAttachmentBean(AttachmentBean attachmentBean) {
        mAttachmentBeans.add(attachmentBean);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    public void addAttachmentBeanList(List<AttachmentBean> list) {
        mAttachmentBeans.addAll(list);
        mSortableGridView.setNewData(mAttachmentBeans);
    }

    /**
     * The title bar back button closes the screen the same way Cancel does, with no result set.
     */
    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
