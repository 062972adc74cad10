package com.telverex.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private ImageView btn_actionbar_l;
    private ImageView img_type;
    private TextView topTv;
    private EditText et_ct_title;
    private View mContentLl;
    private View mContentLine;
    private LinearLayout rl_ct_lxbq;
    private LinearLayout rl_ct_wzbq;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private EditText ev_ct_nr_c;
    private FilesListView mFilesRv;
    private Button btn_cwcg;
    private ListView mLocationListView;
    private ListView mTypeListView;
    private FilesListView statisticsFileListView;
    private ListView mApprovalListView;
    private ImageView sh_approval_lv;
    private Button btn_create_task_confirm_publish;
    private TextView mApprovalTemplateTv;
    private View mApprovalTemplateLineWide;
    private RecyclerView mApprovalTemplateRv;

    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private View listView3_down_line;
    private View listView4_down_line;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private QuickAdapter<XGR> mLocationAdapter;
    private QuickAdapter<XGR> mTypeAdapter;
    private ImageView mHelpIv;
    private LabelUserListBean mModelLabelBean;
    private PreFilesListAdapter mPreFilesListAdapter;
    private RecyclerView mPreFilesRv;
    private String mProjectName;
    private boolean mRefreshMapRoles;
    private ImageView mSelectApprovalIv;
    private String mWorkTemplateId;
    private MapRoles mapRoles;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    private List<RelatedInfo> mCcList = new ArrayList<>();
    private List<XGR> mLocationList = new ArrayList<>();
    private List<XGR> mTypeList = new ArrayList<>();
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private boolean isApprovalTemplate = false;

    private String mIntentType;
    private String mViewType;
    private String mKeyId;
    private String mApprovalName;
    private String mStoreInId = "";
    private boolean isShApprovalLv = false;
    private RelativeLayout topRight5;
    private ImageView presetApprovalPersonIv;
    private RelativeLayout topRight1;
    private RelativeLayout topRight4;
    private ImageView mStatisticsGroupIv;
    private LinearLayout mSelectApprovalLayout;
    private TextView mSelectApprovalTv;
    private LinearLayout rl_ct_cs;
    private View mCcListViewLine;
    private ListView mCcListView;
    private ImageView sh_cc_lv;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private LabelUserListBean mLabelBean;
    private String projectId;
    private String mCostPlanId = "";
    private MyScrollView mScrollView;
    private LinearLayout mContentView;
    private InputMethodManager mInputMethodManager;
    private ArrayList<String> mFileIdsList = new ArrayList<>();
    private HashMap<String, String> mFileNamesMap = new HashMap<>();

    /**
     * Reads the launch extras, binds every view and builds the approval, cc, location and type
     * adapters. getExtras() is dereferenced repeatedly, so starting without extras throws a
     * NullPointerException.
     */
    private void setViews() {
        mModelLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("modelLabelBean");
        mLabelBean = (LabelUserListBean) getIntent().getExtras().getSerializable("labelBean");
        // getStringExtra returns null when the key is absent, which replaces the empty-string
        // default of mCostPlanId.
        mCostPlanId = getIntent().getStringExtra("costPlanId");
        mapRoles = (MapRoles) getIntent().getExtras().get("map");
        projectId = getIntent().getExtras().getString("projectId");
        mProjectName = getIntent().getExtras().getString("projectName");
        mViewType = getIntent().getExtras().getString("viewType");
        mKeyId = getIntent().getExtras().getString("keyId");
        String intentId = getIntent().getExtras().getString("ID");
        mIntentType = getIntent().getExtras().getString("INTENT_TYPE");
        mApprovalName = getIntent().getExtras().getString("approvalName");
        // mWorkTemplateId stays null when no labelBean extra was passed.
        if (mLabelBean != null) {
            mWorkTemplateId = mLabelBean.getLabelId();
        }
        mRefreshMapRoles = getIntent().getBooleanExtra("refreshMapRoles", false);
        // getSelectProject runs only when the extra is true, and it runs before any view is bound.
        if (mRefreshMapRoles) {
            getSelectProject();
        }
        mPreFilesRv = findViewById(R.id.pre_files_rv);
        mFilesRv = findViewById(R.id.files_view);
        mFilesRv.setTopRlVis(false);
        RelativeLayout topRight00 = findViewById(R.id.topRight00);
        topRight5 = findViewById(R.id.topRight5);
        presetApprovalPersonIv = findViewById(R.id.preset_approval_person_iv);
        topRight1 = findViewById(R.id.topRight1);
        topRight4 = findViewById(R.id.topRight4);
        mStatisticsGroupIv = findViewById(R.id.works_iv);
        ImageView approvalIv = findViewById(R.id.approval_iv);

        topRight1.setVisibility(View.VISIBLE);

        mSelectApprovalLayout = findViewById(R.id.rl_ct_zx);
        mSelectApprovalTv = findViewById(R.id.select_approval_tv);
        mSelectApprovalIv = findViewById(R.id.select_approval_iv);
        rl_ct_cs = findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);

        // Both label sections and their divider lines start hidden.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);

        addAttachmentIv = findViewById(R.id.add_attachment_iv);
        addLxbqIv = findViewById(R.id.add_lxbq_iv);
        addWzbqIv = findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);

        mHelpIv = findViewById(R.id.help_iv);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        findViewById(R.id.topRight3).setVisibility(View.GONE);
        findViewById(R.id.topRight2).setVisibility(View.GONE);

        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        et_ct_title.setFocusable(true);
        et_ct_title.requestFocus();
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv, "创建审批");
        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        mApprovalTemplateTv = (TextView) findViewById(R.id.approval_template_tv);
        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);
        mApprovalTemplateTv.setVisibility(View.GONE);
        TextView projectTagTv = (TextView) findViewById(R.id.project_tag_tv);
        // The tag text changes only when the manage flag equals "2".
        if("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }
        // Only the "storeIn" entry passes the ID extra on as mStoreInId and pre-fills the title.
        // Otherwise mStoreInId stays "".
        if ("storeIn".equals(mIntentType)) {
            mStoreInId = intentId;
            et_ct_title.setText(mApprovalName);
        }
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        sh_approval_lv = findViewById(R.id.sh_approval_lv);
        sh_approval_lv.setOnClickListener(this);
        sh_cc_lv = findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        ev_ct_nr_c.setOnTouchListener(this);
        hideFocusable(ev_ct_nr_c);
        // The content field starts non-focusable and only becomes focusable on click, so the title
        // keeps the initial focus.
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();
                // The 200 ms delay lets the focus change settle before the keyboard is requested
                // and positions are measured. mInputMethodManager is not assigned in this method,
                // so it must be set before the first click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 2 is InputMethodManager.SHOW_FORCED, so the keyboard is shown even
                        // without an explicit user request.
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, 2);//显示软键盘
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int top = r.top;
                        int mContentViewXy[] = new int[2];
                        mContentView.getLocationInWindow(mContentViewXy);
                        // Scroll distance is the content box's top in the window minus its
                        // measured height minus the status-bar offset. For example, y 900, height
                        // 300 and top 60 scroll by 540 px.
                        int i2 = mContentViewXy[1] - mContentView.getMeasuredHeight() - top;
                        mScrollView.smoothScrollBy(0, i2);
                    }
                }, 200);
            }
        });

        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_cwcg.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        mApprovalTemplateTv.setOnClickListener(this);

        img_type.setImageResource(R.drawable.ic_approval_gray);
        topTv.setText("创建审批");
        mHelpIv.setVisibility(View.VISIBLE);
        mHelpIv.setImageResource(R.drawable.ic_more_blue);

        mApprovalListView = (ListView) findViewById(R.id.business_roles_lv);
        final View mApprovalListViewLine = findViewById(R.id.business_roles_lv_line);
        mApprovalAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv,false);
                } else {
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, "1.");
                        helper.setVisible(R.id.number_tv,true);
                        // convert() writes the node number back into the item, so the list data
                        // changes as rows are drawn, not only the view.
                        item.setApprovalNodeNumber(1);
                    } else {
                        // Within template mode the number depends on the row above: it restarts at
                        // "1." when the node id differs from the previous row's or either id is
                        // null, and otherwise adds one to the previous row's number. For node ids
                        // A, A, B, A the rows read 1, 2, 1, 1. This relies on rows being converted
                        // in position order, because it reads the number stored on the previous
                        // item.
                        if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null &&
                                item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                            item.setApprovalNodeNumber(mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber() + 1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                            helper.setInVisible(R.id.number_tv,true);
                        } else {
                            helper.setText(R.id.number_tv, "1.");
                            helper.setVisible(R.id.number_tv,true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // The last row hides the view7 separator. view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
                helper.setText(R.id.company_name_tv, item.getCompanyName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is removed from the backing list and from the adapter
                        // separately, so both must be kept in step.
                        mApprovalList.remove(item);
                        mApprovalAdapter.remove(item);
                        // The expand arrow appears only with 10 or more approvers. At 9 or fewer
                        // it is hidden and the arrow state is reset.
                        if (mApprovalList.size() > 9) {
                            sh_approval_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_approval_lv.setVisibility(View.GONE);
                            resetApprovalArrowView();
                        }
                        // The height is recomputed after each removal because the ListView sits
                        // inside a scroll view and does not resize itself.
                        ListViewHeight.setBasedOnThreeChildren(mApprovalListView, isShApprovalLv);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                    }
                });

            }
        };
        mApprovalAdapter.addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);


        mCcListView = (ListView) findViewById(R.id.manager_roles_lv);
        mCcListViewLine = findViewById(R.id.manager_roles_lv_line);
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                // Cc rows show getParName where approval rows show getCompanyName.
                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCcList.remove(item);
                        mCcAdapter.remove(item);
                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }
                        // Cc height always passes false, unlike the approval list, which follows
                        // isShApprovalLv.
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, false);
                        setLineVisible(mCcListViewLine, mCcAdapter.getCount());
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mCcAdapter.addAll(mCcList);
        mCcListView.setAdapter(mCcAdapter);

        mLocationListView = (ListView) findViewById(R.id.listView3);
        final View mLocationListViewLine = findViewById(R.id.listView3_line);
        mLocationAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Location entries are keyed in tempId by item id. Deleting one drops that
                        // key and the adapter row but leaves mLocationList untouched.
                        String id = item.getId();
                        tempId.remove(id);
                        mLocationAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationListView);
                        setLineVisible(mLocationListViewLine, mLocationAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mLocationAdapter.addAll(mLocationList);
        mLocationListView.setAdapter(mLocationAdapter);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        final View mTypeListViewLine = findViewById(R.id.listView4_line);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());
                // The item id is also written into the row's R.id.id view.
                helper.setText(R.id.id, item.getId());
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type entries are tracked in label_tempId by id in the same way as
                        // locations in tempId.
                        String id = item.getId();
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(mTypeListViewLine, mTypeAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeAdapter.addAll(mTypeList);
        mTypeListView.setAdapter(mTypeAdapter);

        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);

        mFilesRv.setOnItemClickListener(this);
        mFilesRv.setProjectInfo(mProjectName,projectId,mapRoles,intentId);

        // The files list header is shown only when at least one file id is present.
        if (mFileIdsList.size() > 0) {
            mFilesRv.setTopRlVis(true);
        } else {
            mFilesRv.setTopRlVis(false);
        }
        mFilesRv.buildGroupAndData(mFileIdsList, mFileNamesMap, attachmentBeen, true);
        // Attachment layout visibility is refreshed only after all lists are populated, since it
        // may depend on them.
        refreshAttachmentLayoutVis();
    }

}
