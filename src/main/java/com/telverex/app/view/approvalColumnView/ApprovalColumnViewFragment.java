/*
 * Shows an editable list of approval-comment or retrial template columns and fills those columns
 * from a server data dictionary. The view type from the arguments picks the template list ("1" for
 * approval comments, "3" for retrial). The first template is added as a group when the view is
 * created, and the header picker can add more groups, each template at most once. A column's
 * content can come from DocumentActivity, a time picker, or typing in the adapter. Each change
 * ends in a dictionary lookup that copies matching values into every eligible row.
 * mRelatedColumnList is the one list shared by this fragment and the adapter, and
 * getApprovalColumnInfo serializes it on demand.
 */
package com.telverex.app.view.approvalColumnView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.fragment.SelectNodePersonFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.WeatherBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalColumnViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys the factory and onCreate both use; the view type is stored under the literal key
     * "viewType" instead.
     */
    private static final String BEAN = "bean";
    private static final String PROJECT_ID = "projectId";

    private TextView mTitleTv;
    private RelativeLayout mGroupSelectRl;
    private RecyclerView mApprovalTemplateRv;

    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private Context mContext;

    /**
     * Index of the row whose content button was tapped last. onActivityResult and the time picker
     * callback read it back, because neither of them carries the row position.
     */
    private int mColumnContentAddPosition;
    private TimePickerView mTimePickerView;
    private AllResourcesData mAllResourcesData;
    /**
     * The adapter is built on this same list instance, so rows changed here only need a notify
     * call to show up. getBaseWorkTem also receives this list when a group is added.
     */
    private List<RelatedColumnListBean> mRelatedColumnList;
    /**
     * Kept parallel to mWorkTemplateList: picker index i names the template at
     * mWorkTemplateList.get(i), and onSelect depends on that alignment.
     */
    private ArrayList<String> mApprovalColumnNameList;
    private List<SourBasicInfo.WorkTemplateListBean> mWorkTemplateList;
    private WeatherBean weatherBean;
    /**
     * Latest column name and content from the search listener. They are overwritten on every call
     * so the debounced lookup sends the newest values.
     */
    private String sColumnName, sColumnContent;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    /**
     * True while no debounced dictionary lookup is waiting. The search listener closes it and the
     * delayed runnable reopens it.
     */
    private boolean postDelay = true;
    private SelectNodePersonFragment.OnListLoadedListener mOnListLoadedListener;
    private String mViewType;
    private String mProjectId;
    /**
     * Extra height added to the header height in refreshListHeight; the adapter's data-loaded
     * callback resets it to 0 after 300 ms.
     */
    int listOffset = 0;

    boolean hasRefresh = true;

    /**
     * Builds a new fragment carrying the project id, resource data and view type as arguments;
     * onCreate reads them back under the same keys.
     */
    public static ApprovalColumnViewFragment startActivity(String projectId, AllResourcesData bean, String viewType) {
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putSerializable(BEAN, bean);
        // A String put with putSerializable can still be read with getString, because the Bundle
        // keeps the same String object under the key.
        bundle.putSerializable("viewType", viewType);
        ApprovalColumnViewFragment fragment = new ApprovalColumnViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Every request reads mProjectId when it is built, so lookups made after this call send the
     * new id. A call made before onCreate is replaced by the argument value read there.
     */
    public void setProjectId(String s) {
        mProjectId = s;
    }

    /**
     * The listener receives the pixel height that refreshListHeight computes.
     */
    public void setOnListLoadedListener(SelectNodePersonFragment.OnListLoadedListener onListLoadedListener) {
        mOnListLoadedListener = onListLoadedListener;
    }

    /**
     * Serializes the current rows, including any content filled in by lookups or edits, into the
     * JSON the caller submits; it reflects the list at the moment of the call.
     */
    public String getApprovalColumnInfo() {
        return WeatherBean.FormatWeatherBean.getChildColumnJson(mRelatedColumnList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the DocumentActivity intent, the layout manager, the time picker and
        // the focus dialog.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the project id, resource data and view type stored by the factory; without
        // arguments these fields stay unset.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mAllResourcesData = (AllResourcesData) bundle.getSerializable(BEAN);
            mViewType = bundle.getString("viewType");
            mProjectId = bundle.getString(PROJECT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.approval_column_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData sets the adapter on mApprovalTemplateRv and
        // addNewGroup writes to mTitleTv.
        initView(view);
        initData();
    }

    private void initView(View view) {
        mTitleTv = view.findViewById(R.id.title_tv);
        mGroupSelectRl = view.findViewById(R.id.group_select_rl);
        mGroupSelectRl.setOnClickListener(this);

        mApprovalTemplateRv = view.findViewById(R.id.approval_template_rv);
        // Together with the layout manager below that refuses vertical scrolling, the RecyclerView
        // never scrolls by itself.
        mApprovalTemplateRv.setNestedScrollingEnabled(false);
    }

    private void initData() {
        mRelatedColumnList = new ArrayList();
        mApprovalColumnNameList = new ArrayList();

        // The adapter wraps mRelatedColumnList directly, so later adds and content writes on that
        // list are what the adapter displays.
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnList, weatherBean);
        // canScrollVertically returns false, so the list does not scroll within its own bounds.
        mApprovalTemLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The refresh is delayed 200 ms on the main-thread Handler so it runs after the adapter's
        // own callback has returned. Each listed position is then refreshed one by one.
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < positionArrayList.size(); i++) {
                            mApprovalColumnAdapter.refreshNotifyItemChanged(positionArrayList.get(i));
                        }
                    }
                }, 200);
            }
        });


        mApprovalColumnAdapter.setAddContentListener(new ApprovalColumnAdapter.AddContentListener() {
            @Override
            public void onSelectContentClick(int position, int type) {
                mColumnContentAddPosition = position;
                switch (type) {
                    case RelatedColumnListBean.COLUMN:
                    case RelatedColumnListBean.SINGLE_TEXT:
                    case RelatedColumnListBean.MORE_TEXT:
                        Intent intent = new Intent(mContext, DocumentActivity.class);
                        // contentType "2" and the column type tell DocumentActivity what to offer;
                        // the result comes back as the "businessTerms" extra in onActivityResult.
                        intent.putExtra("contentType", "2");
                        intent.putExtra("projectId", mProjectId);
                        intent.putExtra("columnType", type);
                        // Request code SELECT_CONTENT_COLUMN must match the check in
                        // onActivityResult.
                        startActivityForResult(intent, RequestCode.SELECT_CONTENT_COLUMN);
                        break;
                    case RelatedColumnListBean.DATE:
                        initTimePicker();
                        break;
                    case RelatedColumnListBean.SELECT_LIST:
                        // No picker is shown for select lists: the row's current label, content
                        // and child ids go straight into a dictionary lookup for that position.
                        getColumnDictionary(mRelatedColumnList.get(mColumnContentAddPosition).getLabelName(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getContent(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildWorkTemId(),
                                mRelatedColumnList.get(mColumnContentAddPosition).getChildGroupId(),
                                position);
                        break;
                }


            }
        });

        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String sColumnName, String sColumnContent, String childWorkTemId, String childGroupId, int position,EditText editText) {
                ApprovalColumnViewFragment.this.sColumnName = sColumnName;
                ApprovalColumnViewFragment.this.sColumnContent = sColumnContent;

                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The gate reopens before the request is sent, so the next call starts
                            // a new 500 ms window.
                            postDelay = true;
                            getColumnDictionary(ApprovalColumnViewFragment.this.sColumnName,
                                    ApprovalColumnViewFragment.this.sColumnContent,
                                    childWorkTemId,
                                    childGroupId,
                                    position);
                        }
                    }, 500);
                }
            }

        });
        mApprovalColumnAdapter.setOnDataLoaded(new ApprovalColumnAdapter.OnDataLoaded() {
            @Override
            public void onDataLoaded() {

                // listOffset drops back to 0 once the adapter reports its data loaded, 300 ms
                // later.
                new Handler().postDelayed(() -> {
                    listOffset = 0;
                }, 300);
            }

        });
        mApprovalColumnAdapter.setContentIsEdit(true);
        mApprovalColumnAdapter.setIsApprovalRetrialOrComments(true);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);

        // Starts empty, so when neither branch below matches, addNewGroup(0) finds no templates
        // and adds nothing.
        mWorkTemplateList = new ArrayList<>();
        List<SourBasicInfo.WorkTemplateListBean> workTemplateList1 = mAllResourcesData.getSourBasicInfo().getApprovalCommentsWorkTemplateList();


        List<SourBasicInfo.WorkTemplateListBean> workTemplateList3 = mAllResourcesData.getSourBasicInfo().getRetrialWorkTemplateList();

        // View type "1" uses the approval-comment templates and "3" the retrial templates. Names
        // and templates are filled in the same order so picker indexes match. Any other view type,
        // or a null or empty list, leaves both lists empty.
        if ("1".equals(mViewType) && workTemplateList1 != null && workTemplateList1.size() > 0) {
            for (int i = 0; i < workTemplateList1.size(); i++) {
                mApprovalColumnNameList.add(workTemplateList1.get(i).getTitle());
            }
            mWorkTemplateList = workTemplateList1;
        } else if ("3".equals(mViewType) && workTemplateList3 != null && (workTemplateList3.size() > 0)) {
            for (int i = 0; i < workTemplateList3.size(); i++) {
                mApprovalColumnNameList.add(workTemplateList3.get(i).getTitle());
            }
            mWorkTemplateList = workTemplateList3;
        }
        // The first template of the chosen list becomes the initial group.
        addNewGroup(0);

    }

    private void refreshListHeight() {

        // After 500 ms it passes listOffset plus the header row height to the listener. Nothing
        // happens when no listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOnListLoadedListener != null) {
                    hasRefresh = true;
                    mOnListLoadedListener.OnListLoadedListener(listOffset + mGroupSelectRl.getHeight());
                }
            }
        }, 500);

    }


    /**
     * Appends a "childTitle" header row with position -1 and the template's id, then hands the
     * list to the adapter. It then asks the adapter to build that template's columns and shows the
     * title in the header. position must be a valid index into mWorkTemplateList; callers pass 0
     * or a picker index taken from the parallel names list.
     */
    private void addNewGroup(int position) {
        if (mWorkTemplateList != null && mWorkTemplateList.size() > 0) {
            RelatedColumnListBean childTitleData = new RelatedColumnListBean();
            childTitleData.setTitle(mWorkTemplateList.get(position).getTitle());
            childTitleData.setColumnType("childTitle");
            childTitleData.setChildWorkTemId(mWorkTemplateList.get(position).getId());
            childTitleData.setPosition(-1);
            mRelatedColumnList.add(childTitleData);
            mApprovalColumnAdapter.setNewData(mRelatedColumnList);

            mApprovalColumnAdapter.getBaseWorkTem(mRelatedColumnList, mWorkTemplateList.get(position).getId(), false, null);
            mTitleTv.setText(childTitleData.getTitle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A cancelled or failed result leaves the row unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the row unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.SELECT_CONTENT_COLUMN) {
            if (data != null) {
                // The row comes from mColumnContentAddPosition, recorded when its content button
                // was tapped.
                RelatedColumnListBean listBean = mRelatedColumnList.get(mColumnContentAddPosition);
                String content = listBean.getContent() == null ? "" : listBean.getContent();
                // Returned text is appended, not replaced: existing content "A" plus businessTerms
                // "B" gives "AB"; a null existing content counts as "".
                listBean.setContent(content + data.getStringExtra("businessTerms"));
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                // Rows without a label name cannot match any dictionary title, so no lookup is
                // sent for them.
                if (!TextUtils.isEmpty(listBean.getLabelName())) {
                    getColumnDictionary(listBean.getLabelName(), listBean.getContent(), listBean.getChildWorkTemId(), listBean.getChildGroupId(), mColumnContentAddPosition);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_select_rl) {
            // Picker entries are the template titles in mWorkTemplateList order, so the selected
            // index maps straight to a template.
            showCustomPickerView(mApprovalColumnNameList, new FilesListView.BottomDialogSelectListener() {
                @Override
                public void onSelect(int position) {
                    SourBasicInfo.WorkTemplateListBean templateListBean = mWorkTemplateList.get(position);
                    // Set when any existing row already carries the selected template's id. The
                    // group is added only if none does, so picking the same template twice adds it
                    // once.
                    boolean add = false;
                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                        RelatedColumnListBean columnListBean = mRelatedColumnList.get(i);
                        if (columnListBean.getChildWorkTemId()
                                .equals(templateListBean.getId())){
                            add = true;
                        }
                    }
                    if (!add) {
                        addNewGroup(position);
                    }
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /***
     * 自定义选择器
     *
     * @param currentStage
     */
    private void showCustomPickerView(ArrayList<String> currentStage, FilesListView.BottomDialogSelectListener bottomDialogSelectListener) {
        // Builds a single-column options picker. Only the first selected index reaches the
        // listener; the second and third indexes are ignored.
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                bottomDialogSelectListener.onSelect(options1);

            }
        })
                .build();

        pvCustomOptions.setPicker(currentStage);
        pvCustomOptions.show();
    }


    private void initTimePicker() {

        // A new picker is built on every tap. It opens at the current time, and the range spans
        // the first day of 2000 to the last day of 2100, since Calendar months are zero-based (0
        // is January, 11 is December).
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked time replaces the row's content outright, unlike document results,
                // which are appended. The row is then refreshed and a dictionary lookup runs for
                // it.
                String time = getTime(date);
                RelatedColumnListBean listBean = mRelatedColumnList.get(mColumnContentAddPosition);
                listBean.setContent(time);
                mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

                getColumnDictionary(listBean.getLabelName(), listBean.getContent(), listBean.getChildWorkTemId(), listBean.getChildGroupId(), mColumnContentAddPosition);

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xFF0062FF)
                .setSubmitColor(0xFF0062FF)
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDecorView(null)
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .build();
        if (mTimePickerView != null) {
            mTimePickerView.show(); //弹出时间选择器
        }
    }

    /**
     * Posts the user id, project id, column name and column content to the dictionary endpoint. A
     * successful reply copies values into every eligible row. An "INVALID" status shows the
     * InvalidUtil dialog and stops, and other statuses are ignored. position is the row that
     * triggered the lookup and gets focus afterwards.
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        PostRequest post = OkGo.post(Urls.GET_DATA_DICTIONARY);
        // Tagging with the fragment lets pending OkGo requests be cancelled by this tag.
        post.tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(mBaseContext, false) {

                    // Set per response to decide whether the triggering row's edit field takes
                    // focus.
                    private boolean needRequestFocus;

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                                return;
                            }
                            if ("SUCCESS".equals(response.body().status)) {
                                ArrayList<Integer> updateList = new ArrayList<Integer>();
                                ApprovalColumnDictionaryBean dictionaryBean = response.body().data;
                                // only match on child template and group when both ids are real
                                boolean isNeedCheck = false;
                                // Both ids must be non-empty and not "-1" to turn on scoped
                                // matching. In that mode a row must share both ids and be a
                                // "child" column. Otherwise only non-child rows are written, as
                                // enforced by isNeedCheck == isChildColumn below.
                                if (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId)
                                        && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId)) {
                                    isNeedCheck = true;
                                }
                                // An empty or missing dictionary list ends here without touching
                                // any row or the dialog.
                                if (dictionaryBean != null && dictionaryBean.getDataDictionaryList() != null && dictionaryBean.getDataDictionaryList().size() > 0) {
                                    for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                        RelatedColumnListBean columnListBean = mRelatedColumnList.get(i);
                                        // Empty labels are normalized to "" so the equals calls
                                        // below never run on null; such rows only match a
                                        // dictionary entry whose title is "".
                                        if (TextUtils.isEmpty(columnListBean.getLabelName())) {
                                            columnListBean.setLabelName("");
                                        }
                                        String pLabelName = columnListBean.getLabelName();
                                        boolean isChildColumn = false;
                                        if ("child".equals(columnListBean.getColumnType())) {
                                            isChildColumn = true;
                                        }
                                        // Rows with sample column id "1" are never overwritten by
                                        // lookups.
                                        if (!TextUtils.isEmpty(columnListBean.getSampleColumnId()) && "1".equals(columnListBean.getSampleColumnId())) {
                                            continue;
                                        }
                                        // Rows without a label type have no fill rule and are
                                        // skipped.
                                        if (TextUtils.isEmpty(columnListBean.getLabelType())) {
                                            continue;
                                        }
                                        String labelType = columnListBean.getLabelType();
                                        switch (labelType) {
                                            // Label type "1" takes whatever content the matching
                                            // entry has. If several entries match, the last one
                                            // wins, and updateList records each row once.
                                            case "1": {
                                                for (int j = 0; j < dictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = dictionaryBean.getDataDictionaryList().get(j);
                                                    if (pLabelName.equals(listBean.getTitle()) && (!isNeedCheck || (childWorkTemId.equals(columnListBean.getChildWorkTemId()) && childGroupId.equals(columnListBean.getChildGroupId())))) {
                                                        if (isNeedCheck == isChildColumn) {
                                                            columnListBean.setContent(listBean.getContent());
                                                            if (!updateList.contains(i)) {
                                                                updateList.add(i);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                            case "2": {//数字限制
                                                for (int j = 0; j < dictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = dictionaryBean.getDataDictionaryList().get(j);
                                                    // Label type "2" copies only content that passes
                                                    // isNumeric00; otherwise the row keeps its current
                                                    // value.
                                                    if (pLabelName.equals(listBean.getTitle())) {
                                                        if (NumberFormatUtils.isNumeric00(listBean.getContent())) {
                                                            if (!isNeedCheck || (childWorkTemId.equals(columnListBean.getChildWorkTemId()) && childGroupId.equals(columnListBean.getChildGroupId()))) {
                                                                if (isNeedCheck == isChildColumn) {
                                                                    columnListBean.setContent(listBean.getContent());
                                                                    if (!updateList.contains(i)) {
                                                                        updateList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                            case "3": {
                                                for (int j = 0; j < dictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = dictionaryBean.getDataDictionaryList().get(j);
                                                    if (pLabelName.equals(listBean.getTitle()) && (!isNeedCheck || (childWorkTemId.equals(columnListBean.getChildWorkTemId()) && childGroupId.equals(columnListBean.getChildGroupId())))) {
                                                        // Label type "3" is filled only when its textarea
                                                        // type is "1". Type "2", other values or an empty
                                                        // textarea type leave the row untouched.
                                                        if (!TextUtils.isEmpty(columnListBean.getTextareaType())) {
                                                            if (isNeedCheck == isChildColumn) {
                                                                if ("1".equals(columnListBean.getTextareaType())) {
                                                                    //短文本框，任意值都赋值
                                                                    columnListBean.setContent(listBean.getContent());
                                                                    if (!updateList.contains(i)) {
                                                                        updateList.add(i);
                                                                    }
                                                                } else if ("2".equals(columnListBean.getTextareaType())) {
                                                                    //多行文本框 不需要赋值
                                                                }

                                                            }
                                                        }
                                                        // textareaType  1、短文本框 2、多行文本框
                                                    }
                                                }
                                                break;
                                            }
                                            case "4": {
                                                for (int j = 0; j < dictionaryBean.getDataDictionaryList().size(); j++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = dictionaryBean.getDataDictionaryList().get(j);
                                                    if (pLabelName.equals(listBean.getTitle()) && (!isNeedCheck || (childWorkTemId.equals(columnListBean.getChildWorkTemId()) && childGroupId.equals(columnListBean.getChildGroupId())))) {
                                                        if (isNeedCheck == isChildColumn) {
                                                            // Label type "4" ignores empty dictionary content,
                                                            // so a blank entry never wipes an existing value.
                                                            if (!TextUtils.isEmpty(listBean.getContent())) {
                                                                columnListBean.setContent(listBean.getContent());
                                                                if (!updateList.contains(i)) {
                                                                    updateList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                break;
                                            }
                                            case "5": {//可选项
                                                // Label type "5" accepts content only when it equals
                                                // one of the row's option names. Example: options
                                                // "Yes" and "No" with content "Maybe" leave the row
                                                // unchanged. Rows with no option list are skipped.
                                                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> resultList = columnListBean.getCustomTemplateFieldOptionList();
                                                if (resultList != null) {
                                                    ArrayList<String> innerList = new ArrayList<>();
                                                    for (int j = 0; j < resultList.size(); j++) {
                                                        innerList.add(resultList.get(j).getOptionName());
                                                    }
                                                    for (int j = 0; j < dictionaryBean.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean listBean = dictionaryBean.getDataDictionaryList().get(j);
                                                        if (pLabelName.equals(listBean.getTitle()) && (!isNeedCheck || (childWorkTemId.equals(columnListBean.getChildWorkTemId()) && childGroupId.equals(columnListBean.getChildGroupId())))) {
                                                            if (isNeedCheck == isChildColumn) {
                                                                if (innerList.contains(listBean.getContent())) {
                                                                    columnListBean.setContent(listBean.getContent());
                                                                    if (!updateList.contains(i)) {
                                                                        updateList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    // Only rows whose content was written are redrawn.
                                    for (int i = 0; i < updateList.size(); i++) {
                                        mApprovalColumnAdapter.notifyItemChanged(updateList.get(i));
                                    }
                                    needRequestFocus = false;

                                    // Focus follows the triggering row's label type. Types "1" and
                                    // "2" always take focus, and "4" only when its textarea type
                                    // is "1". Every other type, including an empty one, does not.
                                    switch (TextUtils.isEmpty(mRelatedColumnList.get(position).getLabelType()) ? "" : mRelatedColumnList.get(position).getLabelType()) {
                                        case "1": // 文本类型
                                        case "2":
                                            needRequestFocus = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType())
                                                    && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                    }

                                    if (needRequestFocus) {
                                        // A dialog covers the 800 ms wait for the row's item view
                                        // to be laid out before its edit field is looked up.
                                        showDialog(mContext);

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Looks up the edit field in the row's laid-out
                                                // view, focuses it, and puts the cursor at the end
                                                // of its content. Example: content "abc" gives
                                                // selection 3, and empty content gives 0. The dialog
                                                // is dismissed afterwards.
                                                View itemView = mApprovalTemLayoutManager.findViewByPosition(position);
                                                EditText editText = itemView.findViewById(R.id.column_content_et);
                                                editText.requestFocus();
                                                if (TextUtils.isEmpty(mRelatedColumnList.get(position).getContent())) {
                                                    editText.setSelection(0);
                                                } else {
                                                    editText.setSelection(mRelatedColumnList.get(position).getContent().length());
                                                }

                                                dismissCircleDialog();
                                            }
                                        }, 800);
                                    } else {
                                        // Without focus there is nothing to wait for, so the
                                        // dialog is closed at once.
                                        dismissCircleDialog();
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * Formats with the pattern "yyyy-MM-dd HH:mm" in the default locale and time zone, dropping
     * seconds to match the picker.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
}
