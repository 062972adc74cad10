package com.telverex.app.activity;
import android.graphics.Rect;
import android.os.Bundle;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.view.ImageTextView;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a record. It handles clicks itself and serves as the callback target for the
 * file grid, the bottom dialog, location updates, the popup and template columns.
 */
public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {


    private RelativeLayout topLeft;
    private RelativeLayout topRight1;
    private RelativeLayout topRight2;
    private RelativeLayout topRight3;
    private ImageView btn_actionbar_l;
    private TextView topTv;
    private EditText et_ct_title;
    private EditText ev_ct_nr_c;
    private LinearLayout rl_ct_wzbq;
    private LinearLayout rl_ct_lxbq;
    private ConstraintLayout rl_ct_zx;
    private ConstraintLayout rl_ct_cs;
    private ListView participationListview;
    private ListView ccListview;
    private ListView locationListview;
    private Button btn_cwcg;
    private Button btn_create_task_confirm_publish;
    private List<RelatedInfo> participationList = new ArrayList<>();
    private List<RelatedInfo> ccList = new ArrayList<>();
    private List<XGR> locationList = new ArrayList<>();
    private QuickAdapter<RelatedInfo> adapterParticipation;
    private QuickAdapter<RelatedInfo> adapterCc;
    private QuickAdapter<XGR> adapterLocation;
    private String projectId;
    private ImageView mMoreIv;
    private FileTypeGridView mSortableGridView;
    private ImageView addAttachmentIv;
    private ImageView addLxbqIv;
    private ImageView addWzbqIv;
    private MapRoles mapRoles;
    private View business_roles_lv_line;
    private View manager_roles_lv_line;
    private View listView4_line;
    private View listView3_line;
    private View listView4_down_line;
    private View listView3_down_line;
    private RecyclerView mApprovalTemplateRv;
    private View mApprovalTemplateLineWide1;
    private TextView mTemplateTv;
    private ImageView sh_participant_lv;
    private ImageView sh_cc_lv;
    /**
     * Expand state for each list, passed to the height helper whenever that list shrinks.
     */
    private boolean isShParticipantLv = false;
    private boolean isShCcLv = false;
    private View mContentLine;
    private MyScrollView mScrollView;
    private LinearLayout mContentView;
    private RelativeLayout statisticsRl;
    private TextView statisticsNameTv;
    private ImageView statisticsDelIv;
    private FilesListView statisticsFileListView;
    private ImageTextView mSelectItv;
    private LinearLayout mContentLl;
    private String mViewType;
    private String mKeyId;
    private ApprovalTemplateList mApprovalTemplate;
    private LabelUserListBean mLabelBean;
    private LabelUserListBean mModelLabelBean;
    private QuickAdapter<XGR> mTypeAdapter;
    private ListView mTypeListView;
    private ImageView img_type;
    private List<XGR> typeList = new ArrayList<>();
    /**
     * Maps entry id to its detail map for the location rows. Entries are removed here when their
     * row is deleted.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<>();
    /**
     * Same as tempId, but for the label rows.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<>();
    private String mProjectName;
    private InputMethodManager mInputMethodManager;

    /**
     * Binds every view, reads the launch extras, wires the click listeners and builds the four
     * list adapters. It has to run after the content view is set, because every lookup in it
     * depends on that layout.
     */
    private void setViews() {


        business_roles_lv_line = findViewById(R.id.business_roles_lv_line);
        manager_roles_lv_line = findViewById(R.id.manager_roles_lv_line);
        listView4_line = findViewById(R.id.listView4_line);
        listView3_line = findViewById(R.id.listView3_line);


        // This activity has to be started with extras that carry "map", "projectId",
        // "projectName", "viewType", "keyId", "labelBean" and "modelLabelBean". If there are no
        // extras at all, getExtras() returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        mapRoles = (MapRoles) bundle.get("map");

        projectId = bundle.getString("projectId");
        mProjectName = bundle.getString("projectName");
        mViewType = bundle.getString("viewType");
        mKeyId = bundle.getString("keyId");
        mLabelBean = (LabelUserListBean) bundle.getSerializable("labelBean");
        mModelLabelBean = (LabelUserListBean) bundle.getSerializable("modelLabelBean");
        mApprovalTemplateLineWide1 = findViewById(R.id.approval_template_1);
        mApprovalTemplateRv = findViewById(R.id.approval_template_rv);
        mTemplateTv = findViewById(R.id.approval_template_tv);
        // The template title stays hidden until something else shows it.
        mTemplateTv.setVisibility(View.GONE);

        statisticsRl = findViewById(R.id.statistics_rl);
        statisticsNameTv = findViewById(R.id.statistics_name_tv);
        statisticsDelIv = findViewById(R.id.statistics_del_iv);
        statisticsFileListView = findViewById(R.id.statistics_file_view);


        statisticsNameTv.setOnClickListener(this);
        statisticsDelIv.setOnClickListener(this);

        mSelectItv = findViewById(R.id.select_itv);
        rl_ct_zx = (ConstraintLayout) findViewById(R.id.rl_ct_zx);
        rl_ct_cs = (ConstraintLayout) findViewById(R.id.rl_ct_cs);
        rl_ct_wzbq = (LinearLayout) findViewById(R.id.rl_ct_wzbq);
        rl_ct_lxbq = (LinearLayout) findViewById(R.id.rl_ct_lxbq);
        listView4_down_line = findViewById(R.id.listView4_down_line);
        listView3_down_line = findViewById(R.id.listView3_down_line);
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

        topLeft = (RelativeLayout) findViewById(R.id.topLeft);
        topRight1 = (RelativeLayout) findViewById(R.id.topRight1);
        mMoreIv = findViewById(R.id.help_iv);
        mMoreIv.setImageResource(R.drawable.ic_more_blue);
        topRight2 = (RelativeLayout) findViewById(R.id.topRight2);
        topRight3 = (RelativeLayout) findViewById(R.id.topRight3);
        topTv = (TextView) findViewById(R.id.topTv);
        setLongTitleClickListener(R.id.topTv,"创建纪实");
        img_type = (ImageView) findViewById(R.id.toptypeimg);
        btn_actionbar_l = (ImageView) findViewById(R.id.topLeftButton);
        et_ct_title = (EditText) findViewById(R.id.et_ct_title);
        ev_ct_nr_c = (EditText) findViewById(R.id.ev_ct_nr_c);
        btn_cwcg = (Button) findViewById(R.id.btn_cwcg);
        btn_create_task_confirm_publish = (Button) findViewById(R.id.btn_create_task_confirm_publish);


        mScrollView = (MyScrollView) findView(R.id.sv);
        mContentView = (LinearLayout) findView(R.id.rl_ct_nr);
        mContentLl = (LinearLayout) findView(R.id.ll_content);
        mContentLine = findView(R.id.content_line_view);

        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        // The delegate is attached before the grid and its top row are hidden, so the grid can
        // still report back to this screen later.
        mSortableGridView.setDelegate(this);
        // 隐藏图片添加等栏目
        mSortableGridView.setVisibility(View.GONE);
        mSortableGridView.setTopRlVis(false);


        TextView projectTagTv = findViewById(R.id.project_tag_tv);
        findViewById(R.id.project_tag_hint_tv).setOnClickListener(this);
        findViewById(R.id.tv_ct_lxbq_c).setOnClickListener(this);

        // Management flag "2" switches the project tag label to the manager wording.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            projectTagTv.setText(R.string.manager_tag);
        }
        ev_ct_nr_c.setOnTouchListener(this);
        // The content field starts out unfocusable, so tapping it does not raise the keyboard on
        // its own. The click listener below makes it focusable again before requesting focus.
        hideFocusable(ev_ct_nr_c);
        ev_ct_nr_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ev_ct_nr_c.setFocusable(true);
                ev_ct_nr_c.setFocusableInTouchMode(true);
                ev_ct_nr_c.requestFocus();
                ev_ct_nr_c.findFocus();

                // The 400 ms delay gives the soft keyboard time to appear, so the visible frame
                // and the view positions read below already include it. This Handler is created on
                // the click's thread and runs the task there.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This relies on mInputMethodManager having been assigned before the user
                        // can click the field, because setViews never sets it.
                        mInputMethodManager.showSoftInput(ev_ct_nr_c, InputMethodManager.SHOW_FORCED);

                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int VisibleTopPosition = r.top;
                        //获取内容布局的状态栏按钮位置，拿到软件盘的高度
                        int[] position_menu = new int[2];
                        // Index 1 holds the view's y position in the window.
                        mContentView.getLocationInWindow(position_menu);
                        // The scroll distance is the content block's top edge in the window, minus
                        // its measured height, minus the top of the visible frame. For example,
                        // with the block at y 900, a height of 300 and a frame top of 60, the view
                        // scrolls down by 540 pixels. A negative result scrolls up.
                        int distance = position_menu[1] - mContentView.getMeasuredHeight() - VisibleTopPosition;
                        mScrollView.smoothScrollBy(0, distance);
                    }

                }, 400);

            }
        });
        sh_participant_lv = (ImageView) findViewById(R.id.sh_participant_lv);
        sh_participant_lv.setOnClickListener(this);

        sh_cc_lv = (ImageView) findViewById(R.id.sh_cc_lv);
        sh_cc_lv.setOnClickListener(this);


        btn_cwcg.setOnClickListener(this);
        topRight1.setOnClickListener(this);
        rl_ct_zx.setOnClickListener(this);
        rl_ct_cs.setOnClickListener(this);
        rl_ct_wzbq.setOnClickListener(this);
        rl_ct_lxbq.setOnClickListener(this);
        btn_actionbar_l.setOnClickListener(this);
        btn_create_task_confirm_publish.setOnClickListener(this);
        mContentView.setOnClickListener(this);


        img_type.setImageResource(R.drawable.ic_record_gray);
        topLeft.setVisibility(View.VISIBLE);
        topRight1.setVisibility(View.VISIBLE);
        topRight2.setVisibility(View.GONE);
        topRight3.setVisibility(View.GONE);


        participationListview = (ListView) findViewById(R.id.business_roles_lv);
        adapterParticipation = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                // The separator line is refreshed on every row bind, so it always follows the
                // adapter's current count.
                setLineVisible(business_roles_lv_line, adapterParticipation.getCount());

                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());

                //删除参与人员
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before the row is dropped, the matching template entry is deselected so
                        // the template's selection state stays in step with this list. Every
                        // template entry needs a non-null user id, or equals would throw here.
                        if (mApprovalTemplate != null && mApprovalTemplate.getRelatedInfoVoList() != null) {
                            for (RelatedInfo info : mApprovalTemplate.getRelatedInfoVoList()) {
                                if (info.getUserId().equals(item.getUserId())) {
                                    info.setSelect(false);
                                }
                            }
                        }

                        // Both the backing list and the adapter are updated, because the size
                        // check just below reads participationList, not the adapter.
                        participationList.remove(item);
                        adapterParticipation.remove(item);

                        // The expand toggle only appears with more than 9 participants. At 9 or
                        // fewer it is hidden and the list is collapsed, so it cannot stay stuck in
                        // an expanded state.
                        if (participationList.size() > 9) {
                            sh_participant_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_participant_lv.setVisibility(View.GONE);
                            hideParticipantView();
                        }

                        // The list height is recalculated after each removal, using the current
                        // expand flag.
                        ListViewHeight.setBasedOnThreeChildren(participationListview, isShParticipantLv);

                        setLineVisible(business_roles_lv_line, adapterParticipation.getCount());
                    }

                });
                // Only the last row hides view7, which leaves no divider under the final entry.
                // view8 is hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        };
        // The adapters are seeded from the field lists. The separator lines and list heights are
        // not adjusted at this point.
        adapterParticipation.addAll(participationList);
        participationListview.setAdapter(adapterParticipation);


        ccListview = (ListView) findViewById(R.id.manager_roles_lv);
        adapterCc = new QuickAdapter<RelatedInfo>(this, R.layout.listview_item_create) {
            @Override
            protected void convert(BaseAdapterHelper helper, RelatedInfo item) {
                setLineVisible(manager_roles_lv_line, adapterCc.getCount());

                helper.setText(R.id.company_name_tv, item.getParName());
                helper.setText(R.id.user_name_tv, item.getUserName());
                //删除抄送人员
                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ccList.remove(item);
                        adapterCc.remove(item);


                        // Same threshold as the participant list. Removing a cc entry does not
                        // touch the template's selection state.
                        if (ccList.size() > 9) {
                            sh_cc_lv.setVisibility(View.VISIBLE);
                        } else {
                            sh_cc_lv.setVisibility(View.GONE);
                            hideCcView();
                        }

                        ListViewHeight.setBasedOnThreeChildren(ccListview, isShCcLv);

                        setLineVisible(manager_roles_lv_line, adapterCc.getCount());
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

        adapterCc.addAll(ccList);
        ccListview.setAdapter(adapterCc);


        locationListview = (ListView) findViewById(R.id.listView3);
        adapterLocation = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            @Override
            protected void convert(BaseAdapterHelper helper, XGR item) {
                setLineVisible(listView3_line, adapterLocation.getCount());

                helper.setText(R.id.itemCompanyName, item.getItemCompanyName());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tempId is keyed by the item id, so deleting that key keeps the map
                        // matching the rows still shown.
                        String locationNum = item.getId();
                        tempId.remove(locationNum);
                        adapterLocation.remove(item);


                        ListViewHeight.setBasedOnChildren(locationListview);
                        setLineVisible(listView3_line, adapterLocation.getCount());
                        // A label row was removed, so the attachment area's visibility is
                        // re-evaluated.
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
        adapterLocation.addAll(locationList);
        locationListview.setAdapter(adapterLocation);

        mTypeListView = (ListView) findViewById(R.id.listView4);
        mTypeAdapter = new QuickAdapter<XGR>(this, R.layout.listview_item_label) {
            protected void convert(BaseAdapterHelper helper, XGR xgr) {
                setLineVisible(listView4_line, mTypeAdapter.getCount());

                helper.setText(R.id.itemCompanyName, xgr.getItemCompanyName());
                helper.setText(R.id.id, xgr.getId());

                helper.setOnClickListener(R.id.iv_del, new View.OnClickListener() {
                    public void onClick(View view) {
                        // label_tempId is keyed by the same id that the row displays in R.id.id.
                        String locationNum = xgr.getId();
                        label_tempId.remove(locationNum);
                        mTypeAdapter.remove(xgr);
                        ListViewHeight.setBasedOnChildren(mTypeListView);

                        setLineVisible(listView4_line, mTypeAdapter.getCount());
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
        mTypeAdapter.addAll(typeList);
        mTypeListView.setAdapter(mTypeAdapter);

        // Sets the starting attachment visibility from the now-populated adapters.
        refreshAttachmentLayoutVis();





    }
}
