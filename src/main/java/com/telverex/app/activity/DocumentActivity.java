/*
 * Lets the user pick files, common phrases or approval/record/task templates, with each tab page
 * being a DocumentFragment in a ViewPager. The static start overloads pack the same extras keys
 * into an Intent and launch this screen for a result. onCreate reads those extras back, picks the
 * title and tab set from contentType, and hands the same settings to every page through MyAdapter.
 * onActivityResult relays the results that reach this activity to the caller via setResult and
 * finish. Network requests are tagged with this activity, and onDestroy cancels them.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.FileDocumentAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.ResultCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.ui.fragment.DocumentFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *  选择知识库文件
 *  常用语
 */
public class DocumentActivity extends TitleBaseFragmentActivity {

    /**
     * Only the fromMode start overloads put this extra; the other overloads leave mFromMode null.
     */
    private static final String FROM_MODE = "fromMode";

    /**
     * Intent extra keys written by the start overloads and read back in onCreate; a renamed key
     * must change on both sides.
     */
    private static final String CONTENT_TYPE = "contentType";
    private static final String PROJECT_ID = "projectId";
    private static final String IS_SINGLE = "isSingle";
    private static final String IS_SELECT_PROJECT = "isSelectProject";
    private static final String MAX_SELECT_SIZE = "maxSelectSize";
    /**
     * No start overload in this class puts TITLE, and onCreate only uses it when contentType is
     * "11".
     */
    private static final String TITLE = "title";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";

    /**
     * mTabLayout and mTabLayoutBgRl come from initView; the background stays GONE unless
     * contentType is "22".
     */
    private TabLayout mTabLayout;           // tab切换
    private RelativeLayout mTabLayoutBgRl;  // tab背景
    private ViewPager mViewPager;           // ViewPager
    /**
     * Page titles; their length is also the page count MyAdapter reports, so one entry means one
     * page.
     */
    private String[] mViewPagerTitles;      // ViewPager标题

    private String mFromMode;               // 从哪个页面进入的

    private RecyclerView mRecyclerView;
    private FileDocumentAdapter mAdapter;
    private String mContentType;
    private String mProjectId;
    private boolean isSingle;
    /**
     * Read from the literal "fromWhere" extra, which none of the start overloads here put.
     */
    private String mFromWhere;
    private String mTitle;

    /**
     * Root nodes built by initData; each successful response is appended without clearing, so
     * nodes from earlier responses stay in the list.
     */
    private List<Node> mDatas = new ArrayList<>();
    /**
     * Created on first use in getDataList, then cleared and refilled on each later call, so it
     * only ever holds the latest children.
     */
    private List<Node> mChildreData;

    private ArrayList<SelectFolder> mSelectFolders = new ArrayList<>();

    private boolean isSelectProject = false;
    /**
     * 0 when the extra is absent, as with the approval-template entry; the other entries pass a
     * caller value or Integer.MAX_VALUE.
     */
    private int mMaxSelectSize = 0;

    // 审批
    private ApprovalTemplateList mApprovalTemplate;
    private DocumentFragment mDocumentFragment;

    /**
     * Like the six-argument Activity overload with isSelectProject false and no selection cap, but
     * also passes fromMode.
     */
    public static void start(Activity context, String contentType, String projectId, boolean isSingle, String fromMode) {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(IS_SELECT_PROJECT, false);
        intent.putExtra(MAX_SELECT_SIZE, Integer.MAX_VALUE);
        intent.putExtra(FROM_MODE, fromMode);
        context.startActivityForResult(intent, RequestCode.ATTACHMENT_DOCUMENT);
    }

    /**
     * Multi- or single-select entry without project selection and without a cap.
     */
    public static void start(Activity context, String contentType, String projectId, boolean isSingle) {
        start(context, contentType, projectId, isSingle, false, Integer.MAX_VALUE);
    }

    /**
     * Fragment caller, so the result is delivered through the fragment's startActivityForResult.
     */
    public static void start(Fragment context, String contentType, String projectId, boolean isSingle, int maxSelectSize) {
        start(context, contentType, projectId, isSingle, false, maxSelectSize);
    }

    public static void start(Activity context, String contentType, String projectId, boolean isSingle, int maxSelectSize) {
        start(context, contentType, projectId, isSingle, false, maxSelectSize);
    }

    /**
     * Forces single selection and project selection together.
     */
    public static void start(Activity context, String contentType, String projectId) {
        start(context, contentType, projectId, true, true, Integer.MAX_VALUE);
    }

    /**
     * Opens the picker with RequestCode.ATTACHMENT_DOCUMENT, so the caller's onActivityResult
     * receives whatever this screen passes to setResult. The short overloads pass Integer.MAX_VALUE
     * as the selection cap.
     */
    public static void start(Activity context, String contentType, String projectId, boolean isSingle,
                             boolean isSelectProject, int maxSelectSize) {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(IS_SELECT_PROJECT, isSelectProject);
        intent.putExtra(MAX_SELECT_SIZE, maxSelectSize);
        context.startActivityForResult(intent, RequestCode.ATTACHMENT_DOCUMENT);
    }

    /**
     * Builds the Intent from the fragment's host activity but launches through the fragment, so
     * the fragment's startActivityForResult carries the request.
     */
    public static void start(Fragment context, String contentType, String projectId, boolean isSingle,
                             boolean isSelectProject, int maxSelectSize) {
        Intent intent = new Intent(context.getActivity(), DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, isSingle);
        intent.putExtra(IS_SELECT_PROJECT, isSelectProject);
        intent.putExtra(MAX_SELECT_SIZE, maxSelectSize);
        context.startActivityForResult(intent, RequestCode.ATTACHMENT_DOCUMENT);
    }

    /**
     * Approval-template entry: uses RequestCode.APPROVAL_TEMPLATE, always single selection with no
     * project selection. MAX_SELECT_SIZE is not put, so onCreate reads it as 0.
     */
    public static void start(Activity context, String projectId, ApprovalTemplateList approvalTemplate,
                             String contentType, String fromMode) {
        Intent intent = new Intent(context, DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, true);
        intent.putExtra(IS_SELECT_PROJECT, false);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.putExtra(FROM_MODE, fromMode);
        context.startActivityForResult(intent, RequestCode.APPROVAL_TEMPLATE);
    }

    /**
     * Fragment version of the approval-template entry; the Intent uses getContext() rather than
     * getActivity().
     */
    public static void start(Fragment context, String projectId, ApprovalTemplateList approvalTemplate,
                             String contentType, String fromMode) {
        Intent intent = new Intent(context.getContext(), DocumentActivity.class);
        intent.putExtra(CONTENT_TYPE, contentType);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(IS_SINGLE, true);
        intent.putExtra(IS_SELECT_PROJECT, false);
        intent.putExtra(APPROVAL_TEMPLATE, approvalTemplate);
        intent.putExtra(FROM_MODE, fromMode);
        context.startActivityForResult(intent, RequestCode.APPROVAL_TEMPLATE);
    }

    /**
     * Reads every extra first, because initView, the title choice and MyAdapter all depend on
     * these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        if (getIntent() != null) {
            mFromMode = getIntent().getStringExtra(FROM_MODE);
            mFromWhere = getIntent().getStringExtra("fromWhere");
            mContentType = getIntent().getStringExtra(CONTENT_TYPE);
            mProjectId = getIntent().getStringExtra(PROJECT_ID);
            isSingle = getIntent().getBooleanExtra(IS_SINGLE, false);
            isSelectProject = getIntent().getBooleanExtra(IS_SELECT_PROJECT, false);
            mMaxSelectSize = getIntent().getIntExtra(MAX_SELECT_SIZE, 0);
            mTitle = getIntent().getStringExtra(TITLE);

            // 审批
            mApprovalTemplate = (ApprovalTemplateList) getIntent().getSerializableExtra(APPROVAL_TEMPLATE);
        }
        // Must run before the contentType branch, which sets mTabLayoutBgRl visible for "22" after
        // initView has hidden it.
        initView();

        // Default title and a single file tab are used for any contentType not matched below,
        // including null.
        String title = "选择工程图纸";
        mViewPagerTitles = new String[] {getResources().getString(R.string.file_tab)};
        if ("1".equals(mContentType)) {
            title = "选择本公司知识库";
        } else if ("11".equals(mContentType)) {
            // An explicit TITLE extra wins; otherwise a manage flag of "2" picks the whole-company
            // wording and any other value the participating-company wording.
            title = TextUtils.isEmpty(mTitle) ? ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "选择全公司共享文件" : "选择参与公司共享文件") : mTitle;
        } else if ("2".equals(mContentType)) {
            title = "选择常用语";
        } else if ("22".equals(mContentType)) {
            // Only contentType "22" gets a second page, which MyAdapter fills with a different
            // content type.
            mViewPagerTitles = new String[] {getResources().getString(R.string.file_tab), getResources().getString(R.string.ticket_tab)};
            mTabLayoutBgRl.setVisibility(View.VISIBLE);
            title = "选择专属文件";
        } else if ("33".equals(mContentType)) {
            title = "选择审批模板";
        } else if ("34".equals(mContentType)) {
            title = "选择纪实模板";
        } else if ("35".equals(mContentType)) {
            title = "选择任务模板";
        }
        // The left drawable is the back icon handled in onLeftButtonClick; -1 is passed for both
        // right slots.
        initActionBar(getWindow().getDecorView(), title, R.drawable.ic_go_back, -1, -1);

        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // setupWithViewPager runs after setAdapter so the tabs take their labels from
        // MyAdapter.getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.document_recycler_view);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayoutBgRl = (RelativeLayout) findViewById(R.id.tab_layout_rl);
        mTabLayoutBgRl.setVisibility(View.GONE);
    }

    /**
     * Loads the top-level folders for mProjectId and mContentType, with moduleType fixed at "6",
     * and adds them to the adapter as root nodes.
     */
    private void initData() {
        // Tagged with this activity so onDestroy can cancel it through cancelTag.
        PostRequest request = OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SELECT_FOLDER)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .params("contentType", mContentType)
                .params("moduleType", "6");
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                // Status "INVALID" shows the InvalidUtil dialog, "SUCCESS" builds nodes, and any
                // other status shows the server message as a toast.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(DocumentActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            // Empties the old list, then replaces the reference with the response
                            // list.
                            mSelectFolders.clear();
                            mSelectFolders = response.body().data;
                            for (int i = 0; i < mSelectFolders.size(); i++) {
                                SelectFolder selectFolder = mSelectFolders.get(i);
                                // Root nodes get parent "-1" and a 1-based position string: i + 1
                                // is added first and then concatenated, so i = 0 gives "1", not
                                // "01".
                                mDatas.add(new Node(selectFolder.getId(), "-1", i + 1 + "", selectFolder));
                            }
                            mAdapter.addData(mDatas);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    /**
     * Fetches the children of parentId and adds them under the node at position; parentName is the
     * parent's position string, used as the prefix for child numbers.
     */
    private void getDataList(String parentId, final int position, final String parentName) {
        PostRequest request = OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.GET_ATTACHMENT_DIR_CHILDREN)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("parentId", parentId)
                .params("projectId", mProjectId);
        request.execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(DocumentActivity.this).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            if (mChildreData == null) {
                                mChildreData = new ArrayList<Node>();
                            } else {
                                mChildreData.clear();
                            }
                            for (int i = 0; i < response.body().data.size(); i++) {
                                SelectFolder selectFolder = response.body().data.get(i);
                                // Child numbers extend the parent's: parentName "2" and i = 2 give
                                // "2.3", so deeper levels read as "2.3.1".
                                mChildreData.add(new Node(selectFolder.getId(), selectFolder.getParentId(), parentName + "." + (i + 1), selectFolder));
                            }
                            // Children are passed to the adapter before expandOrCollapse is called
                            // for the parent row at position.
                            mAdapter.addData(mChildreData);
                            mAdapter.expandOrCollapse(position);
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matched on resultCode alone, so a ResultCode.BUSINESS_TERMS from any request code returns
        // businessTerms and closes this screen.
        if (resultCode == ResultCode.BUSINESS_TERMS) {
            // Concatenating with "" turns a missing businessTerms extra into the text "null"
            // rather than a null value.
            String businessTerms = "" + data.getStringExtra("businessTerms");
            Intent intent = new Intent();
            intent.putExtra("businessTerms", businessTerms);
            setResult(RESULT_OK, intent);
            DocumentActivity.this.finish();
        } else if (requestCode == RequestCode.DRAWING_LIST && resultCode == ResultCode.MULTI_SELECT_FROM_DRAW_LIST) {
            try {
                ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                Intent intent = new Intent();
                if (checkedBos != null) {
                    intent.putExtra("checkedBos", checkedBos);
                }
                setResult(RESULT_OK, intent);
                DocumentActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RequestCode.DRAWING_LIST && resultCode == 1) {
            ArrayList<AttachmentBean> checkedBos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
            AttachmentBean checkedBo = (AttachmentBean) data.getSerializableExtra("checkedBo");
            Intent intent = new Intent();
            if (checkedBos != null) {
                intent.putExtra("checkedBos", checkedBos);
            } else {
                intent.putExtra("checkedBo", checkedBo);
            }
            setResult(RESULT_OK, intent);
            DocumentActivity.this.finish();
        } else if (requestCode == RequestCode.APPROVAL_TEMPLATE && resultCode == RESULT_OK) {
            // 选择审批模板
            ApprovalTemplateList approvalTemplate = (ApprovalTemplateList) data.getSerializableExtra("approvalTemplate");
            String approvalTypeName = data.getStringExtra("approvalTypeName");
            String needOperater = data.getStringExtra("needOperater");

            Intent intent = new Intent();
            intent.putExtra("approvalTemplate", approvalTemplate);
            intent.putExtra("approvalTypeName", approvalTypeName);
            intent.putExtra("needOperater", needOperater);

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight requests from initData and getDataList that were tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onLeftButtonClick() {
        // Finishes without setResult, so the caller's onActivityResult receives RESULT_CANCELED.
        this.finish();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {

    }

    /**
     * Reads TabLayout's private mTabStrip field through reflection and gives each tab an equal
     * share of the width (width 0, weight 1) with the given side margins. If the field is missing
     * or has another type, the exception is caught and printed and the tabs are left as they were.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so leftDip and
            // rightDip are applied as raw pixel margins.
            int left =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, leftDip, Resources.getSystem().getDisplayMetrics());
            int right= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                // Padding is cleared so that only the margins set below space the tabs apart.
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one DocumentFragment per entry in mViewPagerTitles, passing each the settings read in
     * onCreate.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            DocumentFragment fragment = null;
            // For contentType "22", page 0 uses the caller's content type and fromWhere, and page
            // 1 uses content type "24" with fromWhere "createWork". Both pages share the same
            // selection flags, cap and template.
            if ("22".equals(mContentType)) {
                if (position == 0) {
                    fragment = DocumentFragment.newInstance(mFromMode, mFromWhere, mContentType, mProjectId,
                            isSingle, isSelectProject, mMaxSelectSize, mApprovalTemplate);
                } else {
                    fragment = DocumentFragment.newInstance(mFromMode, "createWork", "24", mProjectId,
                            isSingle, isSelectProject, mMaxSelectSize, mApprovalTemplate);
                }
            } else {
                fragment = DocumentFragment.newInstance(mFromMode, mFromWhere, mContentType, mProjectId,
                        isSingle, isSelectProject, mMaxSelectSize, mApprovalTemplate);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mViewPagerTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mViewPagerTitles[position];
        }
    }

}
