package com.telverex.app.activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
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
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {
    private Button btn_cwcg;
    private Button btn_qrfb;
    private String mType;
    private EditText et_ct_title;
    private TextView tv_ct_zx;
    private TextView mSelectApprovalTv;
    private EditText ev_ct_nr_c;
    private LinearLayout mSelectApprovalLayout;
    private ImageView mSelectApprovalIv;
    private ListView mPersonListView;
    private QuickAdapter<RelatedInfo> mPersonAdapter;
    private View mPersonListViewLine;
    private ListView locationListview;
    private View listView3Line;
    private QuickAdapter<XGR> adapterLocation;
    private ListView mTypeListView;
    private View listView4Line;
    private QuickAdapter<XGR> mTypeAdapter;
    private TextView mApprovalTemplateTv;
    private View mApprovalTemplateLineWide;
    private RecyclerView mApprovalTemplateRv;
    private LinearLayout rl_ct_cs;
    private LinearLayout rl_ct_wzbq;


    /**
     * 标签
     */
    private LinearLayout rl_ct_lxbq;

    private View listView3_down_line;
    private ImageView addAttachmentIv;

    private ImageView addLxbqIv;

    private ImageView addWzbqIv;
    private View listView4_down_line;

    private String id;
    private PreFilesListAdapter mPreFilesListAdapter;
    private RecyclerView mPreFilesRv;
    private FilesListView mFilesRv;
    private LinearLayout mContentView;
    private LinearLayout mContentLl;
    private View mContentLine;
    private MyScrollView mScrollView;
    private TextView topTv;
    private RelativeLayout topRight4;
    private RelativeLayout topRightCombineSameTermsRl;
    private ImageView topRightCombineSameTermsIv;
    private RelativeLayout topRight5;
    private ImageView presetApprovalPersonIv;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ViewStub mDeficiencyContentVs;
    private ImageView sh_zx_lv;
    private ImageView sh_cc_lv;
    private ImageView toCostPlanIv;
    private InputMethodManager mInputMethodManager;
    private RelativeLayout topRight00;
    private ImageView img_type;
    private RelativeLayout mHelpIv;
    private ImageView mWorksIv;
    private ImageView mMoreIv;
    //草稿id
    private String mDraftId = "";
    public static String infoType;
    private ImageView btn_actionbar_l;
    private boolean isApprovalTemplate = false;
    private boolean isShZxLv = false;
    private boolean isShCcLv = false;
    private List<RelatedInfo> mPersonList=new ArrayList<>();
    private List<RelatedInfo> mCcList=new ArrayList<>();
    private QuickAdapter<RelatedInfo> mCcAdapter;
    private ListView mCcListView;
    private View ccListviewLine;

    private List<XGR> locationList=new ArrayList<>();
    private List<XGR> typeList=new ArrayList<>();
    // 对象集合
    private Map<String,Map<String,String>> tempId=new HashMap<>();
    //标签集合
    private Map<String,Map<String,String>> label_tempId=new HashMap<>();

    void initView() {
        RelativeLayout topRl = findViewById(R.id.top_rl);
        FileTypeGridView sortableGridView = findViewById(R.id.sortable_grid_view);
        RelativeLayout photoNumTvRl = findViewById(R.id.photo_num_tv_rl);
        // This shared layout's photo grid, top bar and photo count are not used on this screen.
        topRl.setVisibility(View.GONE);
        sortableGridView.setVisibility(View.GONE);
        photoNumTvRl.setVisibility(View.GONE);

        mPreFilesRv = (RecyclerView) findViewById(R.id.pre_files_rv);
        mFilesRv = (FilesListView) findViewById(R.id.files_rv);
        mFilesRv.setTopRlVis(false);
        toCostPlanIv = (ImageView) findViewById(R.id.approval_iv);
        topRight00 = (RelativeLayout) findViewById(R.id.topRight00);
        topRight00.setVisibility(View.GONE);
        rl_ct_cs = (LinearLayout)findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout)findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout)findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
        // The text-label and type-label sections and their bottom lines start hidden. They are
        // only shown through other code paths.
        rl_ct_wzbq.setVisibility(View.GONE);
        rl_ct_lxbq.setVisibility(View.GONE);
        listView4_down_line.setVisibility(View.GONE);
        listView3_down_line.setVisibility(View.GONE);
        addAttachmentIv = (ImageView)findViewById(R.id.add_attachment_iv);
        addLxbqIv = (ImageView)findViewById(R.id.add_lxbq_iv);
        addWzbqIv = (ImageView)findViewById(R.id.add_wzbq_iv);
        addAttachmentIv.setOnClickListener(this);
        addLxbqIv.setOnClickListener(this);
        addWzbqIv.setOnClickListener(this);


        mDeficiencyContentVs = (ViewStub) findViewById(R.id.deficiency_content_vs);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        statisticsRl = (RelativeLayout) findViewById(R.id.statistics_rl);
        statisticsNameTv = (TextView) findViewById(R.id.statistics_name_tv);
        statisticsDelIv = (ImageView) findViewById(R.id.statistics_del_iv);
        statisticsFileListView = (FilesListView) findViewById(R.id.statistics_file_view);
        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        TextView projectTagTv = (TextView) findViewById(R.id.project_tag_tv);
        // With manage flag "2", the project tag label switches to the manager wording.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }


        RelativeLayout topRight2 = (RelativeLayout) findViewById(R.id.topRight2);
        topRight2.setVisibility(View.GONE);
        RelativeLayout topRight3 = (RelativeLayout) findViewById(R.id.topRight3);
        topRight3.setVisibility(View.GONE);
        topRight4 = (RelativeLayout) findViewById(R.id.topRight4);
        topRight4.setVisibility(View.GONE);
        topRight4.setOnClickListener(this);



        topRightCombineSameTermsRl = (RelativeLayout) findViewById(R.id.top_right_combine_same_terms_rl);
        topRightCombineSameTermsIv = (ImageView) findViewById(R.id.top_right_combine_same_terms_iv);
        topRight5 = (RelativeLayout) findViewById(R.id.topRight5);
        presetApprovalPersonIv = (ImageView) findViewById(R.id.preset_approval_person_iv);
        presetApprovalPersonIv.setOnClickListener(this);
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        mHelpIv = (RelativeLayout) findViewById(R.id.topRight1);
        mHelpIv.setVisibility(View.VISIBLE);
        mWorksIv = (ImageView) findViewById(R.id.works_iv);
        mMoreIv = (ImageView) findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        btn_actionbar_l.setOnClickListener(this);
        et_ct_title = (EditText)findViewById(R.id.et_ct_title);
        tv_ct_zx = (TextView)findViewById(R.id.tv_ct_zx);
        mSelectApprovalTv = (TextView)findViewById(R.id.tv_ct_zx_c);
        ev_ct_nr_c = (EditText)findViewById(R.id.ev_ct_nr_c);
        // These four views are looked up with findView rather than findViewById. The scroll view
        // and content block are used by the keyboard scroll handler.
        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mApprovalTemplateTv = findViewById(R.id.approval_template_tv);
        mSelectApprovalLayout = (LinearLayout)findViewById(R.id.rl_ct_zx);
        mSelectApprovalIv = (ImageView) findViewById(R.id.iv_ct_zx_right);
        mApprovalTemplateLineWide = findViewById(R.id.approval_template_wide);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);

        mHelpIv.setOnClickListener(this);
        mSelectApprovalLayout.setOnClickListener(this);
        // This registers the same listener twice; the second call only replaces the first.
        mSelectApprovalLayout.setOnClickListener(this);

        mApprovalTemplateTv.setOnClickListener(this);
        List<View> touchViews = new ArrayList<>();

        ev_ct_nr_c.setOnTouchListener(this);
        // The content field starts unfocusable so it does not take focus or raise the keyboard
        // when the screen opens. Focus is turned back on only in the click handler below.
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();

                // show the keyboard, then scroll the content area into view
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);

                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int top = r.top;
                        int[] location = new int[2];
                        mContentView.getLocationInWindow(location);
                        int scorllToHeight = (location[1] - mContentView.getMeasuredHeight()) - top;

                        mScrollView.smoothScrollBy(0, scorllToHeight);

                    }
                }, 200);

            }
        });
        sh_zx_lv = (ImageView)findViewById(R.id.sh_zx_lv);
        sh_zx_lv.setOnClickListener(this);

        sh_cc_lv = (ImageView)findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_cwcg.setOnClickListener(this);
        btn_qrfb = (Button) findViewById(R.id.btn_create_task_confirm_publish);
        btn_qrfb.setOnClickListener(this);

        mContentView.setOnClickListener(this);

        topTv = (TextView) findViewById(R.id.topTv);
        // Types 5, 6 and 7 edit an existing draft, so the passed id becomes the draft id and
        // replaces the "" default. Types 1, 2 and 3 start with no draft id.
        if ("5".equals(infoType) || "6".equals(infoType)|| "7".equals(infoType)) {
            mDraftId = id;
        }

        // Each draft type shares its mType and header with its fresh-create twin: 5/1 give "35",
        // 6/2 give "34", and 7/3 give "33". Any other infoType leaves mType null and the layout's
        // default texts.
        if ("5".equals(infoType)||"1".equals(infoType)) {
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType="35";
            topTv.setText("创建任务");
            ev_ct_nr_c.setHint("请输入任务内容");
            img_type.setImageResource(R.drawable.ic_task_gray);
        } else if ("6".equals(infoType) || "2".equals(infoType)) {
            mApprovalTemplateTv.setVisibility(View.GONE);
            mType = "34";
            topTv.setText("创建纪实");
            img_type.setImageResource(R.drawable.ic_record_gray);
            tv_ct_zx.setText("参与：");
            mSelectApprovalTv.setHint("请选择参与人");
            ev_ct_nr_c.setHint("请输入纪实内容");
        } else if ("7".equals(infoType) || "3".equals(infoType)) {
            mType = "33";
            mApprovalTemplateTv.setVisibility(View.GONE);
            topTv.setText("创建审批");
            img_type.setImageResource(R.drawable.ic_approval_gray);
            tv_ct_zx.setText("审批：");
            mSelectApprovalTv.setHint("请按审批顺序选择审批人");
            ev_ct_nr_c.setHint("请输入审批内容");
        }
        mPersonListView = (ListView)findViewById(R.id.business_roles_lv);
        mPersonListViewLine = findViewById(R.id.business_roles_lv_line);//人员
        mPersonAdapter =new QuickAdapter<RelatedInfo>(this, R.layout.item_create_child_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // The divider under the list is refreshed on every bind so it follows the current
                // count, including zero after deletes.
                setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());
                // The number badge follows isApprovalTemplate for every type. The approval branch
                // below then forces it visible on every row.
                helper.setVisible(R.id.number_tv, isApprovalTemplate);
                helper.setVisible(R.id.iv_del, true);
                // Approval rows get a running number inside each template node. Consecutive rows
                // with the same non-null node id count up from the previous row's stored number,
                // and any other row restarts at 1. For example, node ids A, A, B, A number as 1,
                // 2, 1, 1. Because each row reads the number saved on the row above, it is only
                // right when rows are bound in order from the top.
                if ("7".equals(infoType) || "3".equals(infoType)) {
                    if(isApprovalTemplate){
                        // Rows that come from an approval template cannot be deleted one by one.
                        // Hand-picked approvers can.
                        helper.setVisible(R.id.iv_del, false);
                    }else {
                        helper.setVisible(R.id.iv_del, true);
                    }

                    if(helper.getPosition()==0){
                        helper.setText(R.id.number_tv,1+".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else {
                        if(item.getWorkTemplateNodeId()!=null&&
                                ((RelatedInfo) mPersonAdapter.getItem(helper.getPosition()-1)).getWorkTemplateNodeId()!=null
                                && item.getWorkTemplateNodeId().equals(((RelatedInfo) mPersonAdapter.getItem(helper.getPosition()-1)).getWorkTemplateNodeId())){
                            item.setApprovalNodeNumber(((RelatedInfo) mPersonAdapter.getItem(helper.getPosition()-1)).getApprovalNodeNumber()+1);
                            helper.setText(R.id.number_tv,item.getApprovalNodeNumber()+".");
                            helper.setVisible(R.id.number_tv, true);
                        }else{
                            helper.setText(R.id.number_tv,1+".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // A parName of the form "company_user" is split into the two text fields. Only the
                // first two pieces are used, so "a_b_c" shows a and b. Without an underscore,
                // parName and userName are shown as they are.
                if (!TextUtils.isEmpty(item.getParName()) && item.getParName().contains("_")) {
                    String [] ss = item.getParName().split("_");
                    helper.setText(R.id.itemCompanyName, ss[0]);
                    helper.setText(R.id.tv_company, ss[1]);
                }else{
                    helper.setText(R.id.itemCompanyName, item.getParName());
                    helper.setText(R.id.tv_company, item.getUserName());
                }
                // taskEnd comes in two forms. Text with no "-" is taken as epoch milliseconds and
                // formatted; it must then be all digits for Long.valueOf. Text with a "-" is
                // treated as an already formatted date and shown as is.
                if (!TextUtils.isEmpty(item.getTaskEnd())) {
                    if (!item.getTaskEnd().contains("-")) {
                        long lt = Long.valueOf(item.getTaskEnd());
                        Date date = new Date(lt);
                        helper.setText(R.id.taskStart, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                    } else {
                        helper.setText(R.id.taskStart, item.getTaskEnd());
                    }
                } else {
                    helper.setVisible(R.id.endtime_layout, false);
                }

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The backing list and the adapter are both changed so the two stay in
                        // step. Other code reads mPersonList rather than the adapter.
                        mPersonList.remove(item);
                        mPersonAdapter.remove(item);
                        // The expand toggle is only offered above 9 people. At 9 or fewer it is
                        // hidden and the list is collapsed, and then the height is recalculated
                        // for the new count.
                        if (mPersonList.size() > 9) {
                            sh_zx_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_zx_lv.setVisibility(View.GONE);
                            hideZxView();

                        }
                        ListViewHeight.setBasedOnThreeChildren(mPersonListView, isShZxLv);
                        setLineVisible(mPersonListViewLine, mPersonAdapter.getCount());

                    }
                });
                // Only the last row hides its bottom divider. view8 is hidden on every row.
                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // The lists are filled into the adapters before they are attached. Rows added later have
        // to go into both the list and the adapter.
        mPersonAdapter.addAll(mPersonList);
        mPersonListView.setAdapter(mPersonAdapter);

        mCcListView = (ListView)findViewById(R.id.manager_roles_lv);
        ccListviewLine= findViewById(R.id.manager_roles_lv_line);
        mCcAdapter = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(ccListviewLine, mCcAdapter.getCount());
                // This uses the same "company_user" split as the person list. Here parName is used
                // without an empty check, so it must be non-null.
                if(!item.getParName().contains("_")){
                    helper.setText(R.id.company_name_tv, item.getParName());
                    helper.setText(R.id.user_name_tv, item.getUserName());
                }else {
                    String [] ss = item.getParName().split("_");
                    helper.setText(R.id.company_name_tv, ss[0]);
                    helper.setText(R.id.user_name_tv, ss[1]);
                }
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as for people: both the list and the adapter are updated, the
                        // toggle shows only above 9 entries, and the height is recalculated.
                        mCcList.remove(item);
                        mCcAdapter.remove(item);
                        if (mCcList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        }else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();

                        }
                        ListViewHeight.setBasedOnThreeChildren(mCcListView, isShCcLv);
                        setLineVisible(ccListviewLine, mCcAdapter.getCount());
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
         // Same order as for people: fill the adapter, then attach it to the list.
         mCcAdapter.addAll(mCcList);
         mCcListView.setAdapter(mCcAdapter);
         locationListview =(ListView)findViewById(R.id.listView3);
         listView3Line = findViewById(R.id.listView3_line);
         //标签对象
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView3Line, adapterLocation.getCount());

                helper.setText(R.id.itemCompanyName,item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String  id = item.getId();
                        // tempId is keyed by the XGR id. Removing a row must also drop its entry,
                        // or the map would still hold an object the list no longer shows.
                        tempId.remove(id);
                        adapterLocation.remove(item);
                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(listView3Line, adapterLocation.getCount());
                        // The row count may have just reached zero, so the attachment area's
                        // visibility is worked out again.
                        refreshAttachmentLayoutVis();
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);


        //标签
        mTypeListView = (ListView)findViewById(R.id.listView4);
        listView4Line = findViewById(R.id.listView4_line);
        mTypeAdapter =new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView4Line, mTypeAdapter.getCount());

                helper.setText(R.id.itemCompanyName,item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // label_tempId mirrors this list by XGR id, so the entry is removed
                        // together with the row.
                        label_tempId.remove(id);
                        mTypeAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mTypeListView);
                        setLineVisible(listView4Line, mTypeAdapter.getCount());
                        refreshAttachmentLayoutVis();
                    }
                });

                if(helper.getPosition()==getCount()-1){
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                }else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);


        mPreFilesListAdapter = new PreFilesListAdapter(this);
        mPreFilesRv.setLayoutManager(new LinearLayoutManager(this));
        mPreFilesRv.setAdapter(mPreFilesListAdapter);
        mFilesRv.setOnItemClickListener(this);
        // This runs last, once every adapter and view above exists.
        setData();
    }
}
