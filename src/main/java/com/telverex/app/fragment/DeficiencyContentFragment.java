/*
 * Shows one deficiency record's related questions in a pull-to-refresh list and lets the user add,
 * edit, delete, reply to, confirm, publish and open tasks for them. Its footer holds the
 * suggestion, review and reply-report sections. onRefresh posts infoId, searchType and operatorId,
 * fills the adapter and the footer fields, then calls setUI. setUI decides which controls to show
 * from the status flag, current type and role flags delivered by the sticky TaskInfoEvent. Screens
 * launched for a result, and successful delete or confirm requests, each end with another
 * onRefresh. All requests are tagged with the fragment so onDestroy can cancel them.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.AddDeficiencyActivity;
import com.telverex.app.activity.AddSuggestionActivity;
import com.telverex.app.activity.CreateTaskActivity;
import com.telverex.app.activity.DeficiencyDetailsActivity;
import com.telverex.app.activity.EditDraftTaskActivity;
import com.telverex.app.activity.MainActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.adapter.DeficiencyContentAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.XCheckUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.event.TaskInfoEvent;
import com.telverex.model.CommonResponse;
import com.telverex.model.DeficiencyBasicInfoBean;
import com.telverex.model.DeficiencyContentModel;
import com.telverex.model.DeficiencyQuestionBean;
import com.telverex.model.MapRoles;
import com.telverex.model.ReplyBasicInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own refresh, click, item-click and item-child-click listener, so every callback is
 * routed through the methods below.
 */
public class DeficiencyContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Bundle keys shared by both newInstance overloads and onCreate; "fromWhere" and "searchType"
     * are written as literals instead.
     */
    private static final String INFO_ID = "infoId";
    private static final String PROJECT_ID = "projectId";
    private static final String TID = "tid";
    private static final String ROLES_MAP = "map";
    private static final String VIEW_TYPE = "viewType";
    private static final String PROJECT_NAME = "projectName";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    private DeficiencyContentAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout mAddDeficiencyLl;
    private LinearLayout mPublishDeficiencyLl;
    private CustomDialog mDialog;
    private ImageView mAddDeficiency;
    private Button mPublishDeficiencyBtn;
    private TextView mSuggestionTv;
    private TextView mSuggestionCreateDateTv;
    private ImageView mAddSuggestionIv;
    private LinearLayout mDeficiencySuggestionLl;
    private TextView mReviewTv;
    private TextView mReviewCreateDateTv;
    private ImageView mAddReviewIv;
    /**
     * Static, so every instance shares the listener given to the most recent newInstance call;
     * publishDeficiency calls it when no rectifier is present.
     */
    private static onScrollToDeficiencyDetailsAtyListner mListner;
    private MapRoles mMapRoles;
    private String mInfoId = "";
    private String mProjectId = "";
    private String mTid = "";
    private String mViewType;
    private String mProjectName;


    private TextView mReplyReportTv;
    private TextView mReplyReportCreateDateTv;
    private ImageView mAddReplyReportIv;
    private LinearLayout mReplyReportLl;
    private LinearLayout mReviewLl;
    private LinearLayout mReviewContentLl;
    private LinearLayout mReplyReportContentLl;

    private String mSuggestion;
    private String mReview;
    private String mReplyReport;

    //设置点击时长
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted publish confirmations.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Holds the rows from the last successful refresh. onRefresh resets it to an empty list first,
     * so the bounds check in onItemChildClick and the empty check in publishDeficiency see an
     * empty list, not stale rows, until the response arrives.
     */
    private List<DeficiencyQuestionBean> mDeficiencyQuestions;
    private DeficiencyBasicInfoBean mDeficiencyBasicInfo;
    private DeficiencyContentModel mDeficiencyContent;

    /**
     * These are copied from the sticky TaskInfoEvent and read only in setUI, which chooses
     * visibility from them.
     */
    private String mCurrType;
    private String mStatusFlag;
    private boolean isPerson1 = false, isPerson2 = false, isPerson3 = false;
    private boolean isDelete1 = false, isDelete2 = false, isDelete3 = false;
    private TaskInfoEvent mInfoEvent;
    /**
     * Set to "1" when adding, "2" when editing, "3" when replying and "4" when editing a reply.
     * Only "1" is read, in onRefresh, to scroll to the new last row.
     */
    private String mType = "";
    private RadioButton rbAll;
    private RadioButton rbQualified;
    private RadioButton rbProblem;
    /**
     * Filter sent with each content request: "" for all, "1" for qualified, "2" for problem rows.
     * searchTypeChanged keeps it in step with the radio buttons.
     */
    private String searchType = "";


    /**
     * Stores the listener in the static field rather than the Bundle and puts the remaining values
     * into the arguments. No "searchType" is stored, so onCreate falls back to "2".
     */
    public static DeficiencyContentFragment newInstance(onScrollToDeficiencyDetailsAtyListner listner,
                                                        String infoId,
                                                        String projectId,
                                                        String tid,
                                                        MapRoles mapRoles,
                                                        String projectName,
                                                        String viewType,
                                                        String fromWhere) {
        DeficiencyContentFragment fragment = new DeficiencyContentFragment();
        mListner = listner;
        Bundle args = new Bundle();
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putString(INFO_ID, infoId);
        args.putString(PROJECT_ID, projectId);
        args.putString(TID, tid);
        args.putString(PROJECT_NAME, projectName);
        args.putString(VIEW_TYPE, viewType);
        args.putString("fromWhere", fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the other overload, but also stores searchType. A null value here also falls back to
     * "2" in onCreate, because Bundle.getString returns the default for a null mapping.
     */
    public static DeficiencyContentFragment newInstance(onScrollToDeficiencyDetailsAtyListner listner,
                                                        String infoId,
                                                        String projectId,
                                                        String tid,
                                                        MapRoles mapRoles,
                                                        String projectName,
                                                        String viewType,
                                                        String fromWhere,
                                                        String searchType) {
        DeficiencyContentFragment fragment = new DeficiencyContentFragment();
        mListner = listner;
        Bundle args = new Bundle();
        args.putSerializable(ROLES_MAP, mapRoles);
        args.putString(INFO_ID, infoId);
        args.putString(PROJECT_ID, projectId);
        args.putString(TID, tid);
        args.putString(PROJECT_NAME, projectName);
        args.putString(VIEW_TYPE, viewType);
        args.putString("fromWhere", fromWhere);
        args.putString("searchType", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    private Context mContext;

    @Override
    public void onAttach(Context context) {
        // Kept for building the layout manager and inflating the footer in onActivityCreated.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mViewType = getArguments().getString(VIEW_TYPE);
            mInfoId = getArguments().getString(INFO_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mTid = getArguments().getString(TID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mFromWhere = getArguments().getString("fromWhere");
            mMapRoles = (MapRoles) getArguments().getSerializable(ROLES_MAP);
            // Defaults to "2", so the problem filter is preselected unless the caller passed
            // another value.
            searchType = getArguments().getString("searchType", "2");
        }
        // Registering here makes EventBus deliver any already-posted sticky TaskInfoEvent at once,
        // filling the role fields before the first response reaches setUI.
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky, so it also receives the last event posted before this fragment registered; each new
     * event overwrites all eight fields.
     */
    @Subscribe(sticky = true)
    public void taskInfoEvent(TaskInfoEvent event) {
        mCurrType = event.getCurrType();
        mStatusFlag = event.getStatusFlag();
        isPerson1 = event.isPerson1();
        isPerson2 = event.isPerson2();
        isPerson3 = event.isPerson3();
        isDelete1 = event.isDelete1();
        isDelete2 = event.isDelete2();
        isDelete3 = event.isDelete3();
        mInfoEvent = event;
    }


    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deficiency_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddDeficiencyLl = (LinearLayout) view.findViewById(R.id.add_deficiency_ll);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.deficiency_rv);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mAddDeficiency = (ImageView) view.findViewById(R.id.add_deficiency_iv);
        mPublishDeficiencyBtn = (Button) view.findViewById(R.id.publish_deficiency_btn);
        mPublishDeficiencyLl = view.findViewById(R.id.publish_deficiency_ll);

        rbAll = view.findViewById(R.id.rbAll);
        // All three radio buttons share one handler, which ignores the unchecked side of each
        // change.
        rbAll.setOnCheckedChangeListener((compoundButton, isChecked) -> searchTypeChanged(compoundButton, isChecked));

        rbQualified = view.findViewById(R.id.rbQualified);
        rbQualified.setOnCheckedChangeListener((compoundButton, isChecked) -> searchTypeChanged(compoundButton, isChecked));

        rbProblem = view.findViewById(R.id.rbProblem);
        rbProblem.setOnCheckedChangeListener((compoundButton, isChecked) -> searchTypeChanged(compoundButton, isChecked));

        // Checking a button fires searchTypeChanged, which performs the first load. Only a value
        // that checks no button, such as "", needs the direct onRefresh call.
        if ("1".equals(searchType)) {
            rbQualified.setChecked(true);
        } else if ("2".equals(searchType)) {
            rbProblem.setChecked(true);
        } else {
            onRefresh();
        }
    }

    /**
     * Wires the list and its footer after onViewCreated has looked up the views, so the footer
     * views exist before any setUI call uses them.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAddDeficiency.setOnClickListener(this);
        mPublishDeficiencyBtn.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(mContext);
        // Starts with no data; onRefresh supplies the rows and the current type through
        // setNewData.
        mAdapter = new DeficiencyContentAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter.isFirstOnly(false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Shows the spinner until the onFinish callback of the refresh request clears it.
        setRefreshing(true);
        // The blank white header is 50dp tall, the same dimension onRefresh uses as the scroll
        // offset, so a scrolled-to row lands just below it.
        LinearLayout headerView = new LinearLayout(getContext());
        int height = getResources().getDimensionPixelOffset(R.dimen.dp_50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerView.setLayoutParams(params);
        headerView.setBackgroundColor(Color.WHITE);
        mAdapter.addHeaderView(headerView);
        // The parent is passed only so the footer gets proper layout params; attachToRoot is false
        // because the adapter owns the footer.
        View suggestionView = LayoutInflater.from(mContext).inflate(R.layout.item_deficiency_suggestion, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(suggestionView);

        mSuggestionTv = (TextView) suggestionView.findViewById(R.id.deficiency_suggestion_tv);
        mAddSuggestionIv = (ImageView) suggestionView.findViewById(R.id.add_suggestion_iv);
        mDeficiencySuggestionLl = (LinearLayout) suggestionView.findViewById(R.id.deficiency_suggestion_ll);
        mSuggestionCreateDateTv = (TextView) suggestionView.findViewById(R.id.suggestion_create_date_tv);

        mReviewLl = (LinearLayout) suggestionView.findViewById(R.id.review_ll);
        mReviewContentLl = (LinearLayout) suggestionView.findViewById(R.id.review_content_ll);
        mReviewTv = (TextView) suggestionView.findViewById(R.id.review_content_tv);
        mAddReviewIv = (ImageView) suggestionView.findViewById(R.id.add_review_iv);
        mReviewCreateDateTv = (TextView) suggestionView.findViewById(R.id.review_create_date_tv);

        mReplyReportLl = (LinearLayout) suggestionView.findViewById(R.id.reply_report_ll);
        mReplyReportContentLl = (LinearLayout) suggestionView.findViewById(R.id.reply_report_content_ll);
        mReplyReportTv = (TextView) suggestionView.findViewById(R.id.reply_report_content_tv);
        mAddReplyReportIv = (ImageView) suggestionView.findViewById(R.id.add_reply_report_iv);
        mReplyReportCreateDateTv = (TextView) suggestionView.findViewById(R.id.reply_report_create_date_tv);

        mAddSuggestionIv.setOnClickListener(this);
        mAddReviewIv.setOnClickListener(this);
        mAddReplyReportIv.setOnClickListener(this);

        mSwipeRefresh.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN);
        mSwipeRefresh.setOnRefreshListener(this);
        initData();
    }

    private void initData() {
        // Lets a scrollable suggestion text scroll inside the list: while canVerticalScroll is
        // true, the parent is asked not to intercept the gesture, and the request is lifted on
        // ACTION_UP. Returning false keeps the text view's own handling.
        mSuggestionTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mSuggestionTv)) {
                    mSuggestionTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mSuggestionTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        mReviewTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mReviewTv)) {
                    mReviewTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mReviewTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        // Without a scrolling movement method the text would not scroll in response to the touches
        // the listeners above pass through.
        mSuggestionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mReviewTv.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    /**
     * Slides the add bar up by its own height, for example by -120 px for a 120 px bar,
     * accelerating out.
     */
    private void hideViews() {
        mAddDeficiencyLl.animate().translationY(-mAddDeficiencyLl.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Returns the add bar to its laid-out position, decelerating in.
     */
    private void showViews() {
        mAddDeficiencyLl.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onRefresh() {
        // Cleared before the request so callers see no stale rows while it is in flight.
        mDeficiencyQuestions = new ArrayList<>();
        OkGo.<CommonResponse<DeficiencyContentModel>>post(Urls.GET_DEFICIENCY_CONTENT).tag(this)
                .params("infoId", mInfoId)
                .params("searchType", searchType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<DeficiencyContentModel>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<DeficiencyContentModel>> response) {
                        // Status "INVALID" opens the InvalidUtil dialog, "SUCCESS" with data
                        // updates the list and footer, and any other status shows the server
                        // message.
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                mDeficiencyContent = response.body().data;
                                mDeficiencyQuestions = mDeficiencyContent.getRelatedQuestionList();
                                // The current type sent with the rows comes from the response, not
                                // from the TaskInfoEvent.
                                mAdapter.setNewData(mDeficiencyQuestions, mDeficiencyContent.getCurrType());
                                mDeficiencyBasicInfo = mDeficiencyContent.getBasicInfo();
                                mSuggestion = mDeficiencyBasicInfo.getSuggestion();
                                mReview = mDeficiencyBasicInfo.getReview();
                                mReplyReport = mDeficiencyBasicInfo.getReplyReport();
                                //判断是否可以编辑评论
                                mAdapter.setInfoEvent(mInfoEvent);
                                // After an add, scrolls so the newest row sits 50dp from the top.
                                // With 4 rows the header is at position 0 and the rows at 1 to 4,
                                // so position 4 is the last one. mType is kept when the list is
                                // empty, so a later refresh can still scroll.
                                if ("1".equals(mType)) {
                                    if (!mDeficiencyQuestions.isEmpty()) {
                                        mLayoutManager.scrollToPositionWithOffset(mDeficiencyQuestions.size(), getResources().getDimensionPixelOffset(R.dimen.dp_50));
                                        mType = "";
                                    }
                                }
                                // Runs before the counts are set, so the footer and button
                                // visibility reflect this response's suggestion, review and reply
                                // report.
                                setUI();
                                // Each radio label shows the server's count for that filter, for
                                // example "问题: 3".
                                rbAll.setText("全部: " + mDeficiencyContent.getRelatedQuestionCount());
                                rbQualified.setText("合格: " + mDeficiencyContent.getQualifiedCount());
                                rbProblem.setText("问题: " + mDeficiencyContent.getUnqualifiedCount());
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        setRefreshing(false);
                    }
                });
    }

    /**
     * Fills each footer section only when its text is non-empty and prefixes the date with the
     * user name. A section filled by an earlier response is not hidden here when its text later
     * turns empty.
     */
    private void setUI() {
        if (XCheckUtils.isNotNull(mSuggestion)) {
            String suggestionCreateDate = mDeficiencyBasicInfo.getSuggestionUserName() + " " + mDeficiencyBasicInfo.getSuggestionDate();
            mDeficiencySuggestionLl.setVisibility(View.VISIBLE);
            mSuggestionTv.setText(mSuggestion);
            mSuggestionCreateDateTv.setText(suggestionCreateDate);
        }
        if (XCheckUtils.isNotNull(mReplyReport)) {
            String replyReportCreateDate = mDeficiencyBasicInfo.getReplyReportUserName() + " " + mDeficiencyBasicInfo.getReplyReportDate();
            mReplyReportTv.setText(mReplyReport);
            mReplyReportCreateDateTv.setText(replyReportCreateDate);
            mReplyReportLl.setVisibility(View.VISIBLE);
            mReplyReportContentLl.setVisibility(View.VISIBLE);
        }
        if (XCheckUtils.isNotNull(mReview)) {
            String reviewCreateDate = mDeficiencyBasicInfo.getReviewUserName() + " " + mDeficiencyBasicInfo.getReviewDate();
            mReviewTv.setText(mReview);
            mReviewCreateDateTv.setText(reviewCreateDate);
            mReviewLl.setVisibility(View.VISIBLE);
            mReviewContentLl.setVisibility(View.VISIBLE);
        }

        // "0" and "1" show editing controls only when the current type is "1" or role 1 is held
        // and not deleted; "2" hides the add, publish, suggestion and review controls; any other
        // value changes nothing.
        switch (mStatusFlag) {
            case "0":
                if ("1".equals(mCurrType) || (isPerson1 && !isDelete1)) {
                    mAddDeficiency.setVisibility(View.VISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.VISIBLE);
                    // The suggestion icon is always shown in this branch and switches to the edit
                    // drawable once a suggestion exists.
                    if (XCheckUtils.isNotNull(mSuggestion)) {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                        mAddSuggestionIv.setImageResource(R.drawable.ic_edit_blue);
                    } else {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    mAddDeficiency.setVisibility(View.INVISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.GONE);
                    mAddSuggestionIv.setVisibility(View.INVISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.GONE);
                }
                break;
            case "1":
                // Publish stays hidden unless the permitted branch below finds a row whose issue
                // group is empty, since the final visibility call uses only this flag.
                boolean isShow = false;
                if ("1".equals(mCurrType) || (isPerson1 && !isDelete1)) {
                    mAddDeficiency.setVisibility(View.VISIBLE);
                } else {
                    mAddDeficiency.setVisibility(View.INVISIBLE);
                }
                if ("1".equals(mCurrType) || (isPerson1 && !isDelete1)) {
                    mReviewLl.setVisibility(View.VISIBLE);
                    if (XCheckUtils.isNotNull(mReview)) {
                        mAddReviewIv.setVisibility(View.VISIBLE);
                        mAddReviewIv.setImageResource(R.drawable.ic_edit_blue);
                        mReviewContentLl.setVisibility(View.VISIBLE);
                    } else {
                        mAddReviewIv.setVisibility(View.VISIBLE);
                        mReviewContentLl.setVisibility(View.GONE);
                    }
                    if (XCheckUtils.isNotNull(mSuggestion)) {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                        mAddSuggestionIv.setImageResource(R.drawable.ic_edit_blue);
                    } else {
                        mAddSuggestionIv.setVisibility(View.VISIBLE);
                    }
                    isShow = false;
                    // The first row with an empty issue group is enough to show the publish bar.
                    // For example, groups "A", "" and "B" stop at the second row.
                    for (DeficiencyQuestionBean deficiencyQuestion : mDeficiencyContent.getRelatedQuestionList()) {
                        if (TextUtils.isEmpty(deficiencyQuestion.getIssueGroup())) {
                            isShow = true;
                            break;
                        }
                    }
                } else {
                    mAddReviewIv.setVisibility(View.GONE);
                    mAddSuggestionIv.setVisibility(View.INVISIBLE);
                    mPublishDeficiencyLl.setVisibility(View.GONE);
                }

                // The reply-report editor is governed by role 3 alone, independent of the current
                // type checked above.
                if (isPerson3 && !isDelete3) {
                    mReplyReportLl.setVisibility(View.VISIBLE);
                    if (XCheckUtils.isNotNull(mReplyReport)) {
                        mAddReplyReportIv.setVisibility(View.VISIBLE);
                        mAddReplyReportIv.setImageResource(R.drawable.ic_edit_blue);
                        mReplyReportContentLl.setVisibility(View.VISIBLE);
                    } else {
                        mAddReplyReportIv.setVisibility(View.VISIBLE);
                        mReplyReportContentLl.setVisibility(View.GONE);
                    }
                } else {
                    mAddReplyReportIv.setVisibility(View.GONE);
                }

                // Overrides any earlier publish-bar visibility set in this case.
                mPublishDeficiencyLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
                break;
            case "2":
                mAddDeficiency.setVisibility(View.INVISIBLE);
                mPublishDeficiencyLl.setVisibility(View.GONE);
                mAddSuggestionIv.setVisibility(View.INVISIBLE);
                mAddReviewIv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Posted to the view's queue so the change runs on the main thread after pending work; network
     * callbacks call it from onFinish.
     */
    public void setRefreshing(final boolean refreshing) {
        mSwipeRefresh.post(new Runnable() {

            @Override
            public void run() {

                mSwipeRefresh.setRefreshing(refreshing);

            }

        });

    }

    /**
     * The three footer icons open AddSuggestionActivity with kind "1" for suggestion, "2" for
     * review and "3" for reply report, each passing the current text for editing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_review_iv:
                AddSuggestionActivity.startActivity(this, "2", mInfoId, mReview, mProjectId);
                break;

            case R.id.add_suggestion_iv:
                AddSuggestionActivity.startActivity(this, "1", mInfoId, mSuggestion, mProjectId);
                break;

            case R.id.add_deficiency_iv:
                // Marks the add so the next refresh scrolls to the new last row.
                mType = "1";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, "", mTid, "1");
                break;
            case R.id.publish_deficiency_btn:
                publishDeficiency();
                break;
            case R.id.add_reply_report_iv:
                AddSuggestionActivity.startActivity(this, "3", mInfoId, mReplyReport, mProjectId);
                break;

            default:
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks whose position is beyond the current rows, such as position 3 when only 3
        // rows (0 to 2) are loaded.
        if (mDeficiencyQuestions.size() <= position) {
            return;
        }
        DeficiencyQuestionBean question = mDeficiencyQuestions.get(position);
        String deficiencyId = question.getId();
        switch (view.getId()) {
            case R.id.delete_deficiency_tv://删除
                deleteDeficiency(deficiencyId);
                break;
            case R.id.edit_deficiency_tv://编辑
                mType = "2";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, mTid, mDeficiencyQuestions.get(position), mType);
                break;
            case R.id.create_task_tv://创建任务
                // Builds a default task name from the record title and the 1-based row number, for
                // example "Roof-整改问题2" for position 1.
                String defaultNewWfName = mDeficiencyBasicInfo.getTitle() + "-整改问题" + (position + 1);
                CreateTaskActivity.startActivity(this, mProjectId, mMapRoles, question, mInfoId, deficiencyId, mSuggestion, defaultNewWfName, mProjectName, mViewType);
                break;
            case R.id.reply_question_tv://回复问题
                mType = "3";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, deficiencyId, mTid, "3");
                break;
            case R.id.open_task_tv://打开任务
                startTaskActivity(question);
                break;
            case R.id.tvReplyEdit:
                mType = "4";
                AddDeficiencyActivity.startActivity(this, mProjectName, mInfoId, mProjectId, deficiencyId, mTid, question, "4");
                break;
            case R.id.tvReplyConfirm:
                replyConfirm(question.getReplyQuestion().getId());
                break;
            default:
                break;
        }

    }

    /**
     * 打开任务详情页
     *
     * @param question
     */
    private void startTaskActivity(DeficiencyQuestionBean question) {
        Intent mIntent = new Intent();
        Bundle data = new Bundle();
        ReplyBasicInformation replyBasicInformation = question.getReplyBasicInformation();
        String infoType = replyBasicInformation.getInfoType();
        String statusFlag = replyBasicInformation.getStatusFlag();
        String id = replyBasicInformation.getId();
        if ("1".equals(infoType)) {
            mIntent = new Intent(getActivity(), TaskDetailsActivity.class);
            // Marks "1" when the signed-in user is the reply's operator and "2" otherwise.
            data.putString("currType", Preferences.getUserID().equals(replyBasicInformation.getOperatorId()) ? "1" : "2");
            data.putString("tid", replyBasicInformation.getYunxinId());
            data.putString("title", replyBasicInformation.getTitle());
        } else if ("5".equals(infoType)) {
            mIntent = new Intent(getActivity(), EditDraftTaskActivity.class);
        }
        // These extras are added for every info type, including the draft-task screen.
        data.putString("flag", statusFlag);
        data.putString("projectId", mProjectId);
        data.putString("projectName", mProjectName);
        data.putString("id", id);
        data.putSerializable("map", mMapRoles);
        data.putString("infoType", infoType);
        mIntent.putExtras(data);
        // DEFICIENCY_OPEN_TASK is handled in onActivityResult with a refresh.
        startActivityForResult(mIntent, RequestCode.DEFICIENCY_OPEN_TASK);
    }


    /**
     * Required by the interface; row taps do nothing, and only child views act.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Asks for confirmation before deleting. The button handlers dismiss through mDialog, which is
     * set just before show, so that field must be assigned before any button can be pressed.
     */
    private void deleteDeficiency(final String deficiencyId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("此问题被删除后将无法恢复，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        deleteRelatedQuestion(deficiencyId);
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * On success shows the server message and reloads, so the list and the radio counts reflect
     * the deletion.
     */
    private void deleteRelatedQuestion(String deficiencyId) {
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_RELATED_QUESTION).tag(this)
                .params("questionId", deficiencyId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            onRefresh();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Refuses to publish with no rows, then needs at least one rectifier in
     * DeficiencyDetailsActivity's static list. Without one, it asks the host through the listener
     * to scroll to that section.
     */
    private void publishDeficiency() {
        if (mDeficiencyQuestions == null || mDeficiencyQuestions.isEmpty()) {
            setToastText("请先添加问题及隐患，再下发!");
            return;
        }
        // Set before the rectifier check, so it is true even when publishing stops there.
        DeficiencyDetailsActivity.mHasChanged = true;
        if (DeficiencyDetailsActivity.mRelatedInfoList == null || DeficiencyDetailsActivity.mRelatedInfoList.size() == 0) {
            setToastText("至少包含一个整改人!");
            mListner.onScrollToDeficiencyDetailsAtyListener();
            return;
        }

        // The prompt changes only by whether a suggestion has been written.
        String message = XCheckUtils.isNotNull(mSuggestion) ? "确定下发？" : "未填写整改意见，确认下发？";
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage(message)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        // Drops confirmations within 1000 ms of the last accepted one. If the last
                        // was at 5000 ms, a tap at 5600 ms (gap 600) is ignored and one at 6100 ms
                        // (gap 1100) is sent. The field starts at 0, so the first tap passes.
                        long cureentClickTime = Calendar.getInstance().getTimeInMillis();
                        if ((cureentClickTime - mLastClickTime) > MIN_CLICK_DELAY_TIME) {
                            dialog.dismiss();
                            mLastClickTime = cureentClickTime;
                            submitPublishData();

                        }
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * On success marks the host activity RESULT_OK before closing it, so whatever started that
     * activity sees the publish.
     */
    private void submitPublishData() {
        OkGo.<CommonResponse<Void>>post(Urls.PUBLISH_RELATED_QUESTION).tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("infoId", mInfoId)
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            getActivity().setResult(Activity.RESULT_OK);
                            finishThisView();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns refresh the list. Codes ADD_DEFICIENCY to DEFICIENCY_OPEN_TASK all
        // refresh, and any other code is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.ADD_DEFICIENCY:
                onRefresh();
                break;
            case RequestCode.UPDATE_DEFICIENCY://刷新界面
                onRefresh();
                break;
            case RequestCode.ADD_DEFICIENCY_SUGGESTION:
                onRefresh();
                break;
            case RequestCode.DEFICIENCY_CREATE_TASK:
                onRefresh();
                break;
            case RequestCode.DEFICIENCY_OPEN_TASK:
                onRefresh();
                break;
        }
    }

    /**
     * Cancelling by tag stops pending requests from reaching callbacks that use this fragment's
     * views. Unregistering pairs with the registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭网络请求
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 查看不同界面进入的来源
     */
    private String mFromWhere;

    /**
     * 需要根据界面结尾
     */
    public void finishThisView() {
        // Entries from a recent contact or a notification close every activity listed in
        // MainActivity.contactToBaseInfoActivities; any other source closes only the host
        // activity.
        if ("recentContact".equals(mFromWhere) || "notification".equals(mFromWhere)) {
            for (int i = 0; i < MainActivity.contactToBaseInfoActivities.size(); i++) {
                MainActivity.contactToBaseInfoActivities.get(i).finish();
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Implemented by the host to scroll to its rectifier section when publishing finds none.
     */
    public interface onScrollToDeficiencyDetailsAtyListner {
        void onScrollToDeficiencyDetailsAtyListener();
    }

    /**
     * Each change fires twice, once for the button losing its check and once for the one gaining
     * it. Returning on the unchecked call means one switch causes one request.
     */
    private void searchTypeChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        // Buttons are matched by identity against the fields set in onViewCreated.
        if (compoundButton == rbAll) {
            searchType = "";

        } else if (compoundButton == rbQualified) {
            searchType = "1";

        } else if (compoundButton == rbProblem) {
            searchType = "2";
        }

        onRefresh();
    }

    /**
     * Confirmation marks the question as qualified. The id passed in is the reply question's id
     * from the row, not the row's own id.
     */
    private void replyConfirm(final String replyQuestionId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示")
                .setMessage("确认后该问题将变为合格，确认执行此操作？")
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        commitReplyConfirm(replyQuestionId);
                    }
                });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Sends the reply question id with the operator; on success it reloads, which also updates the
     * qualified and problem counts.
     */
    private void commitReplyConfirm(String replyQuestionId) {
        OkGo.<CommonResponse<Void>>post(Urls.DEFICIENCY_REPLY_CONFIRM).tag(this)
                .params("replyQuestionId", replyQuestionId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) return;
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            onRefresh();
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }


}
