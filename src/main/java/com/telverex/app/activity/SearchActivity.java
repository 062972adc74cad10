/*
 * Runs a search-filter screen for a project's work items. It reads the current filters from the
 * launching intent, shows them as switches, tag lists and date rows, and hands the chosen filters
 * back as the activity result. Each filter lives in a string field holding "1" or "0": onCreate
 * reads them, init normalizes them and wires the views, and initData then re-syncs the switches
 * and calls reset. Each toggle of tb1 to tb11, each tag change and each participant return posts
 * the current flags through getQueryIndexCount, whose response rewrites the count labels. submit
 * packs everything into a nested bundle and finishes with RESULT_OK, while back and the left title
 * button finish with RESULT_FIRST_USER and default filters.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.SwitchView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.BasicSearchIndexCountBo;
import com.telverex.model.CommonResponse;
import com.telverex.model.InvitePersonList;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedInfo;
import com.telverex.model.TaskBean;
import com.telverex.model.XGR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends TitleBaseFragmentActivity {

    /**
     * Key for the roles object in the result intent; the launching intent carries the same object
     * under "mapRoles" instead.
     */
    private static final String ROLES_MAP = "map";
    private static final String PROJECT_NAME = "projectName";
    private static final String PROJECT_ID = "projectId";
    /**
     * Key under which submit nests its filter bundle inside the result intent.
     */
    private static final String BUNDLE_DATA = "bundleData";
    // 相关人
    private List<RelatedInfo> mInspectors = new ArrayList<RelatedInfo>();

    /**
     * Backs listview1 and mirrors mInspectors. A row's delete icon removes the item from both, so
     * the list on screen and the list submitted stay the same.
     */
    private QuickAdapter<RelatedInfo> adapter;

    /**
     * These counts are shown beside the switches. They are seeded from the launching intent and
     * overwritten by every successful count response in getQueryIndexCount. ccCount is returned by
     * submit but has no label of its own.
     */
    public int createCount = 0;// 我发起
    public int receiveCount = 0;// 我接收
    public int ccCount = 0;// 抄送
    public int followCount = 0;// 我跟踪
    public int nFollowCount = 0;// 未跟踪
    public int sCount = 0;// 进行中
    public int eCount = 0;// 已结束
    public int dCount = 0;// 草稿
    public int taskCount = 0;//  工作
    public int docuCount = 0;// 技术记录
    public int approvalCount = 0;// 审批
    public int mDeficiencyCount = 0;//缺陷Count

    TaskBean sp = new TaskBean();

    private List<XGR> brc2 = new ArrayList<XGR>();
    private List<XGR> brc3 = new ArrayList<XGR>();

    /**
     * Count labels filled from the fields above, first in init and then after each count response.
     */
    private TextView create_num, save_num, tv_num2, tv_num1, running_num, end_num, textnum, jishitnum, tasktnum, contactnum, deficiencynum;
    private EditText title;
    private String projectId;
    private String titles = "";
    private TextView mCreateDateTv;
    private TextView mUpdateDateTv;

    /**
     * Date filters. They come from the intent, are replaced by the time pickers' results, and are
     * emptied by the delete icons and by reset. The count query never sends them.
     */
    private String ctimeFlags = "";// 更新时间选择的id
    private String csTimes = ""; // 更新开始时间
    private String ceTimes = ""; // 更新结束时间
    private String timeFlags = "";// 创建时间选择的id
    private String sTimes = ""; // 创建开始时间
    private String eTimes = ""; // 创建结束时间

    /**
     * Display text for the two date rows: either "start～end" or the picker's preset label.
     */
    private String mCreateDate = "";
    private String mUpdateDate = "";

    /**
     * Filter flags sent to the count endpoint and returned by submit. After init each one holds
     * "1" or "0". myCC has no switch of its own: the tb3 and tb4 listeners set it to "1" while
     * either tracked switch is on.
     */
    private String myCreate = "";
    private String myReceive = "";
    private String myCC = "";
    private String myTrack = "";
    private String noTrack = "";
    private String ongoing = "1";
    private String finish = "";
    private String draft = "";
    private String record = "";//技术记录
    private String task = "";//工作
    private String approve = "";//联系单
    private String deficiency = "";//缺陷

    /**
     * Switch order: tb1 my-created, tb2 my-received, tb3 tracked, tb4 untracked, tb5 ongoing, tb6
     * finished, tb7 draft, tb8 record, tb9 task, tb10 contact form, tb11 defect.
     */
    private SwitchView tb1;
    private SwitchView tb2;
    private SwitchView tb3;
    private SwitchView tb4;
    private SwitchView tb5;
    private SwitchView tb6;
    private SwitchView tb7;
    private SwitchView tb8;
    private SwitchView tb9;
    private SwitchView tb10;
    private SwitchView tb11;

    private ListView listview1;
    private ListView listview2;
    private ListView listview3;
    private QuickAdapter<XGR> adapter2;
    private QuickAdapter<XGR> adapter3;

    /**
     * Both invite maps are only cleared in this class: by initData and on either exit path.
     */
    private Map<String, Map<String, String>> invitePerson_tempId = new HashMap<String, Map<String, String>>();
    private Map<String, InvitePersonList> invitePerson_self_tempId = new HashMap<String, InvitePersonList>();
    /**
     * Position tags keyed by tag id. Each value map has "id" and "name" and may have "isHaveSon".
     * Only entries whose isHaveSon is missing or exactly "false" are listed and joined into ids,
     * so parent tags are skipped.
     */
    private Map<String, Map<String, String>> tempId = new HashMap<String, Map<String, String>>();
    /**
     * Type tags, stored in the same shape and following the same leaf rule as tempId.
     */
    private Map<String, Map<String, String>> label_tempId = new HashMap<String, Map<String, String>>();
    /**
     * Comma-joined leaf ids sent by the count query. putData overwrites the submitted values with
     * ";"-joined versions.
     */
    private String tempIdsStr = "";
    private String label_tempIdsStr = "";
    /**
     * Set only when the incoming label bean has type "1", "2" or "3". Cleared by reset unless the
     * flag is "initData".
     */
    private String workTemplateId = "";
    private LabelUserListBean mLabelBean;

    private ConstraintLayout mCreateDateLayout;
    private ConstraintLayout mUpdateDateLayout;

    /**
     * These are result codes returned by the time pickers, not request codes. The second switch in
     * onActivityResult matches them.
     */
    public static final int CJSJ = 5;
    public static final int GXSJ = 6;
    private MapRoles mMapRoles;

    /**
     * Read from the launching intent and handed back unchanged in the submit result.
     */
    private String mViewType;
    private TextView tv_numDsp;
    private SwitchView tbDsp;
    private String mProjectName;
    /**
     * Starts true and is dropped after the first successful count response, so the server sets
     * tbDsp's state only once.
     */
    private boolean dspSwitch = true;

    /**
     * Launches with RequestCode.WORK_SEARCH and passes only name, id and roles. The other filters
     * then take the defaults applied in onCreate and init.
     */
    public static void starActivity(Fragment fragment, String projectName, String projectId, MapRoles mapRoles) {
        // The roles object goes in under "mapRoles", which onCreate reads back; submit returns it
        // under ROLES_MAP ("map").
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra("mapRoles", mapRoles);
        fragment.startActivityForResult(intent, RequestCode.WORK_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView adds content, so this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);// 输入法弹出时平移窗口
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initActionBar(getWindow().getDecorView(), "搜索", R.drawable.ic_go_back, -1, -1);
        // Assumes the intent carries extras. When starActivity launches the screen, only name, id
        // and roles are present, so the other strings read as null here.
        Bundle params = getIntent().getExtras();
        mViewType = params.getString("viewType");
        projectId = params.getString(PROJECT_ID);
        mProjectName = params.getString(PROJECT_NAME);
        mMapRoles = (MapRoles) getIntent().getSerializableExtra("mapRoles");
        titles = params.getString("title");
        timeFlags = getIntent().getExtras().getString("timeFlag");
        sTimes = getIntent().getExtras().getString("sTime");
        eTimes = getIntent().getExtras().getString("eTime");
        ctimeFlags = getIntent().getExtras().getString("ctimeFlag");
        csTimes = getIntent().getExtras().getString("csTime");
        ceTimes = getIntent().getExtras().getString("ceTime");
        mCreateDate = getIntent().getExtras().getString("tv_cjrq");
        mUpdateDate = getIntent().getExtras().getString("tv_gxrq");


        // The two-argument getString returns its default when the key is missing or mapped to
        // null. A launch without filters therefore starts with participation and ongoing on, while
        // finished, draft and the four categories stay null until init resolves them.
        myCreate = getIntent().getExtras().getString("myCreate","1");
        myReceive = getIntent().getExtras().getString("myReceive","1");
        myCC = getIntent().getExtras().getString("myCC","1");
        myTrack = getIntent().getExtras().getString("myTrack","1");
        noTrack = getIntent().getExtras().getString("noTrack","1");
        ongoing = getIntent().getExtras().getString("ongoing","1");
        finish = getIntent().getExtras().getString("finish");
        draft = getIntent().getExtras().getString("draft");
        record = getIntent().getExtras().getString("record");
        task = getIntent().getExtras().getString("task");
        approve = getIntent().getExtras().getString("approve");
        deficiency = getIntent().getExtras().getString("deficiency");

        // getInt yields 0 for missing keys, so the labels show 0 until the first count response
        // arrives.
        createCount = getIntent().getExtras().getInt("createCount");
        receiveCount = getIntent().getExtras().getInt("receiveCount");
        ccCount = getIntent().getExtras().getInt("ccCount");
        followCount = getIntent().getExtras().getInt("followCount");
        nFollowCount = getIntent().getExtras().getInt("nFollowCount");
        eCount = getIntent().getExtras().getInt("eCount");
        dCount = getIntent().getExtras().getInt("dCount");
        taskCount = getIntent().getExtras().getInt("taskCount");
        docuCount = getIntent().getExtras().getInt("docuCount");
        approvalCount = getIntent().getExtras().getInt("approvalCount");
        mDeficiencyCount = getIntent().getExtras().getInt("deficiencyCount");
        mLabelBean = (LabelUserListBean) getIntent().getSerializableExtra("labelBean");
        sCount = getIntent().getIntExtra("sCount", 0);
        // init must run first. initData toggles the switches and measures the lists that init
        // looks up, and its count query writes to tv_numDsp, which is found at the end of init.
        init();
        initData("initData");
    }

    /**
     * Turns the incoming label bean and flags into filter state, normalizes every flag to "1" or
     * "0", finds the views, sets each switch to match its flag and attaches listeners that update
     * the flags and re-query the counts.
     */
    public void init() {
        if (null != mLabelBean) {
            // Label type "4" seeds one position tag into tempId, type "0" seeds one type tag into
            // label_tempId, and types "1" to "3" switch on a single category and record the bean's
            // id as workTemplateId.
            if ("4".equals(mLabelBean.getLabelType())) {
                HashMap<String, String> data = new HashMap<>();
                // A parentId of "0" marks a top-level tag, which keeps its own name. Any other
                // parent is shown as "parent_child", for example "Zone_Room".
                if ("0".equals(mLabelBean.getParentId())) {
                    data.put("name", mLabelBean.getPositionName());
                } else {
                    data.put("name", mLabelBean.getParentPositionName() + "_" + mLabelBean.getPositionName());
                }
                data.put("id", mLabelBean.getLabelId());
                tempId.put(mLabelBean.getLabelId(), data);
                tempIdsStr = mLabelBean.getLabelId();
            } else if ("0".equals(mLabelBean.getLabelType())) {
                HashMap<String, String> data = new HashMap<>();
                if ("0".equals(mLabelBean.getParentId())) {
                    data.put("name", mLabelBean.getLabelName());
                } else {
                    data.put("name", mLabelBean.getParentName() + "_" + mLabelBean.getLabelName());
                }
                data.put("id", mLabelBean.getLabelId());
                label_tempId.put(mLabelBean.getLabelId(), data);
                label_tempIdsStr = mLabelBean.getLabelId();
            } else {
                // These assignments happen before the category defaulting below. For example, type
                // "2" sets record to "1", so task, approve and deficiency then become "0".
                if (mLabelBean.getLabelType().equals("1")) {
                    task = "1";
                    workTemplateId = mLabelBean.getLabelId();
                } else if (mLabelBean.getLabelType().equals("2")) {
                    record = "1";
                    workTemplateId = mLabelBean.getLabelId();
                } else if (mLabelBean.getLabelType().equals("3")) {
                    approve = "1";
                    workTemplateId = mLabelBean.getLabelId();
                }
            }
        }
        // If no category was given, all four are switched on. If any was given, the missing ones
        // are switched off. For example, task="1" with the rest null yields task "1" and record,
        // approve and deficiency "0".
        if (TextUtils.isEmpty(record) && TextUtils.isEmpty(task) && TextUtils.isEmpty(approve) && TextUtils.isEmpty(deficiency)) {
            task = "1";
            approve = "1";
            deficiency = "1";
            record = "1";
        } else {
            if (TextUtils.isEmpty(record)) {
                record = "0";
            }
            if (TextUtils.isEmpty(task)) {
                task = "0";
            }
            if (TextUtils.isEmpty(approve)) {
                approve = "0";
            }
            if (TextUtils.isEmpty(deficiency)) {
                deficiency = "0";
            }
        }

        create_num = (TextView) findViewById(R.id.create_num);
        save_num = (TextView) findViewById(R.id.save_num);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        running_num = (TextView) findViewById(R.id.running_num);
        end_num = (TextView) findViewById(R.id.end_num);
        textnum = (TextView) findViewById(R.id.textnum);
        jishitnum = (TextView) findViewById(R.id.jishitnum);
        tasktnum = (TextView) findViewById(R.id.tasktnum);
        contactnum = (TextView) findViewById(R.id.contactnum);
        deficiencynum = (TextView) findViewById(R.id.deficiency_num);
        // Counts passed in by the caller are shown at once, before the count response replaces
        // them.
        create_num.setText(String.valueOf(createCount));
        save_num.setText(String.valueOf(receiveCount));
        tv_num1.setText(String.valueOf(followCount));
        tv_num2.setText(String.valueOf(nFollowCount));
        running_num.setText(String.valueOf(sCount));
        end_num.setText(String.valueOf(eCount));
        textnum.setText(String.valueOf(dCount));
        jishitnum.setText(String.valueOf(docuCount));
        tasktnum.setText(String.valueOf(taskCount));
        contactnum.setText(String.valueOf(approvalCount));
        deficiencynum.setText(String.valueOf(mDeficiencyCount));
        Button comBtn = (Button) findViewById(R.id.confirm_btn);
        comBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        TextView tag = (TextView) findViewById(R.id.project_tag_tv);
        // Only manage flag "2" changes the tag text; any other value keeps the layout's text.
        if ("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())) {
            tag.setText(R.string.manager_tag);
        }


        title = (EditText) this.findViewById(R.id.title);
        tb1 = (SwitchView) this.findViewById(R.id.tb1);//我发起
        // Each switch follows the same rule: an empty flag or "0" becomes "0" with the switch off,
        // and "1" turns it on. Any other value is left as it is and the switch is not touched.
        if (TextUtils.isEmpty(myCreate)) {
            myCreate = "0";
            tb1.setOpened(false);
        } else if ("0".equals(myCreate)) {
            myCreate = "0";
            tb1.setOpened(false);
        } else if ("1".equals(myCreate)) {
            myCreate = "1";
            tb1.setOpened(true);
        }
        // When the switch reports opened after the click, the flag becomes "1" and draft is forced
        // off, because draft excludes the participation and status filters. In either case the
        // counts are queried again.
        tb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb1.isOpened()) {
                    myCreate = "1";
                    tb1.setOpened(true);
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    myCreate = "0";
                    tb1.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        tb2 = (SwitchView) this.findViewById(R.id.tb2);//我接收
        if (TextUtils.isEmpty(myReceive)) {
            myReceive = "0";
            tb2.setOpened(false);
        } else if ("0".equals(myReceive)) {
            myReceive = "0";
            tb2.setOpened(false);
        } else if ("1".equals(myReceive)) {
            myReceive = "1";
            tb2.setOpened(true);
        }
        tb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb2.isOpened()) {
                    myReceive = "1";
                    tb2.setOpened(true);
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    myReceive = "0";
                    tb2.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        tb3 = (SwitchView) this.findViewById(R.id.tb3);//我跟踪
        tb4 = (SwitchView) this.findViewById(R.id.tb4);//未跟踪
        // The tracked and untracked switches depend on myCC. Unless myCC is "1", both are forced
        // off whatever myTrack and noTrack held. When it is "1", each follows its own flag.
        if (TextUtils.isEmpty(myCC)) {
            myTrack = "0";
            tb3.setOpened(false);
            noTrack = "0";
            tb4.setOpened(false);
        } else if ("0".equals(myCC)) {
            myTrack = "0";
            tb3.setOpened(false);
            noTrack = "0";
            tb4.setOpened(false);
        } else if ("1".equals(myCC)) {
            if (TextUtils.isEmpty(myTrack)) {
                myTrack = "0";
                tb3.setOpened(false);
            } else if ("0".equals(myTrack)) {
                myTrack = "0";
                tb3.setOpened(false);
            } else if ("1".equals(myTrack)) {
                myTrack = "1";
                tb3.setOpened(true);
            }
            if (TextUtils.isEmpty(noTrack)) {
                noTrack = "0";
                tb4.setOpened(false);
            } else if ("0".equals(noTrack)) {
                noTrack = "0";
                tb4.setOpened(false);
            } else if ("1".equals(noTrack)) {
                noTrack = "1";
                tb4.setOpened(true);
            }
        }

        // Turning tracked on sets myCC to "1". Turning it off clears myCC only if untracked is
        // also off. For example, with noTrack "1", switching tracked off leaves myCC at "1".
        tb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb3.isOpened()) {
                    myTrack = "1";
                    tb3.setOpened(true);
                    myCC = "1";
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    myTrack = "0";
                    if ("0".equals(noTrack)){
                        myCC = "0";
                    }
                    tb3.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        // This mirrors the tracked switch: myCC stays "1" while myTrack is still "1".
        tb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb4.isOpened()) {
                    noTrack = "1";
                    myCC = "1";
                    tb4.setOpened(true);
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    noTrack = "0";
                    tb4.setOpened(false);
                    if ("0".equals(myTrack)){
                        myCC = "0";
                    }
                }
                getQueryIndexCount();
            }
        });


        tb5 = (SwitchView) this.findViewById(R.id.tb5);//进行中
        if (TextUtils.isEmpty(ongoing)) {
            ongoing = "0";
            tb5.setOpened(false);
        } else if ("0".equals(ongoing)) {
            ongoing = "0";
            tb5.setOpened(false);
        } else if ("1".equals(ongoing)) {
            ongoing = "1";
            tb5.setOpened(true);
        }

        // Ongoing and finished follow the participation pattern: switching either one on clears
        // draft.
        tb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb5.isOpened()) {
                    ongoing = "1";
                    tb5.setOpened(true);
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    ongoing = "0";
                    tb5.setOpened(false);
                }
                getQueryIndexCount();

            }
        });

        tb6 = (SwitchView) this.findViewById(R.id.tb6);//已终止
        if (TextUtils.isEmpty(finish)) {
            finish = "0";
            tb6.setOpened(false);
        } else if ("0".equals(finish)) {
            finish = "0";
            tb6.setOpened(false);
        } else if ("1".equals(finish)) {
            finish = "1";
            tb6.setOpened(true);
        }
        tb6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb6.isOpened()) {
                    finish = "1";
                    tb6.setOpened(true);
                    draft = "0";
                    tb7.setOpened(false);
                } else {
                    finish = "0";
                    tb6.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        tb7 = (SwitchView) this.findViewById(R.id.tb7);//草稿
        if (TextUtils.isEmpty(draft)) {
            draft = "0";
            tb7.setOpened(false);
        } else if ("0".equals(draft)) {
            draft = "0";
            tb7.setOpened(false);
        } else if ("1".equals(draft)) {
            draft = "1";
            tb7.setOpened(true);
        }
        // Turning draft on switches off every participation and status filter, clears myCC, and
        // locks tb1 to tb6 and tbDsp. Turning it off unlocks them and restores the defaults: all
        // participation on, ongoing on, finished off, and tbDsp on.
        tb7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (tb7.isOpened()) {
                    draft = "1";
                    tb7.setOpened(true);
                    myCreate = "0";
                    tb1.setOpened(false);
                    myReceive = "0";
                    tb2.setOpened(false);
                    myTrack = "0";
                    tb3.setOpened(false);
                    noTrack = "0";
                    tb4.setOpened(false);
                    ongoing = "0";
                    tb5.setOpened(false);
                    finish = "0";
                    tb6.setOpened(false);
                    myCC = "0";
                    tbDsp.setOpened(false);
                    tbDsp.setButtonClickable(false);

                    // 选中草稿时其他状态开关不可点击
                    tb1.setButtonClickable(false);
                    tb2.setButtonClickable(false);
                    tb3.setButtonClickable(false);
                    tb4.setButtonClickable(false);
                    tb5.setButtonClickable(false);
                    tb6.setButtonClickable(false);
                } else {
                    tb1.setButtonClickable(true);
                    tb2.setButtonClickable(true);
                    tb3.setButtonClickable(true);
                    tb4.setButtonClickable(true);
                    tb5.setButtonClickable(true);
                    tb6.setButtonClickable(true);

                    draft = "0";
                    tb7.setOpened(false);
                    myCreate = "1";
                    tb1.setOpened(true);
                    myReceive = "1";
                    tb2.setOpened(true);
                    myTrack = "1";
                    tb3.setOpened(true);
                    noTrack = "1";
                    tb4.setOpened(true);
                    ongoing = "1";
                    tb5.setOpened(true);
                    finish = "0";
                    tb6.setOpened(false);
                    myCC = "1";
                    tbDsp.setOpened(true);
                    tbDsp.setButtonClickable(true);
                }
                getQueryIndexCount();
            }
        });

        tb8 = (SwitchView) this.findViewById(R.id.tb8);//技术记录
        if (TextUtils.isEmpty(record)) {
            record = "0";
            tb8.setOpened(false);
        } else if ("0".equals(record)) {
            record = "0";
            tb8.setOpened(false);
        } else if ("1".equals(record)) {
            record = "1";
            tb8.setOpened(true);
        }
        // The four category switches change only their own flag and leave draft and the status
        // filters alone.
        tb8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb8.isOpened()) {
                    record = "1";
                    tb8.setOpened(true);
                } else {
                    record = "0";
                    tb8.setOpened(false);
                }
                getQueryIndexCount();
            }
        });

        tb9 = (SwitchView) this.findViewById(R.id.tb9);//工作
        if (TextUtils.isEmpty(task)) {
            task = "0";
            tb9.setOpened(false);
        } else if ("0".equals(task)) {
            task = "0";
            tb9.setOpened(false);
        } else if ("1".equals(task)) {
            task = "1";
            tb9.setOpened(true);
        }
        tb9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb9.isOpened()) {
                    task = "1";
                    tb9.setOpened(true);
                } else {
                    task = "0";
                    tb9.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        tb10 = (SwitchView) this.findViewById(R.id.tb10);//联系单
        if (TextUtils.isEmpty(approve)) {
            approve = "0";
            tb10.setOpened(false);
        } else if ("0".equals(approve)) {
            approve = "0";
            tb10.setOpened(false);
        } else if ("1".equals(approve)) {
            approve = "1";
            tb10.setOpened(true);
        }
        tb10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb10.isOpened()) {
                    approve = "1";
                    tb10.setOpened(true);
                } else {
                    approve = "0";
                    tb10.setOpened(false);
                }
                getQueryIndexCount();
            }
        });
        tb11 = this.findViewById(R.id.deficiency_btn);
        if (TextUtils.isEmpty(deficiency)) {
            deficiency = "0";
            tb11.setOpened(false);
        } else if ("0".equals(deficiency)) {
            deficiency = "0";
            tb11.setOpened(false);
        } else if ("1".equals(deficiency)) {
            deficiency = "1";
            tb11.setOpened(true);
        }
        tb11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tb11.isOpened()) {
                    deficiency = "1";
                    tb11.setOpened(true);
                } else {
                    deficiency = "0";
                    tb11.setOpened(false);
                }
                getQueryIndexCount();
            }
        });


        RelativeLayout re1 = (RelativeLayout) this.findViewById(R.id.re_xgr);
        re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // RequestCode.SELECT_PARTAKER is answered in onActivityResult, where the returned
                // list replaces the current one.
                Intent intent = new Intent(SearchActivity.this, SelectPartakerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("projectId", projectId);
                bundle.putString("projectName", mProjectName);
                bundle.putString("createType", "search");
                intent.putExtras(bundle);
                intent.putExtra("List", (Serializable) mInspectors);
                intent.putExtra("ccList", new ArrayList<InvitePersonList>());
                startActivityForResult(intent, RequestCode.SELECT_PARTAKER);
            }
        });
        RelativeLayout re2 = (RelativeLayout) this.findViewById(R.id.re_weizhi);
        re2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // onActivityResult rebuilds tempId from a "data" map under RequestCode.LOCATION_TAG.
                SelectLocationTagActivity.startActivity(SearchActivity.this, projectId, tempId);
            }
        });
        RelativeLayout re3 = (RelativeLayout) this.findViewById(R.id.re_type);
        re3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // onActivityResult rebuilds label_tempId from a "data" map under
                // RequestCode.TYPE_TAG.
                SelectTypeTagActivity.startActivity(SearchActivity.this, SearchActivity.this.projectId, label_tempId);
            }
        });


        // This picker is started with request code 4 and answered by result code CJSJ (5), which
        // the second switch in onActivityResult matches.
        RelativeLayout re4 = (RelativeLayout) this.findViewById(R.id.re_create_time);
        re4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SearchActivity.this, CreateTimeSearchActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("id", timeFlags);
                intent.putExtra("sTime", sTimes);
                intent.putExtra("eTime", eTimes);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
            }
        });


        // This picker is started with request code 5 and answered by result code GXSJ (6).
        RelativeLayout re5 = (RelativeLayout) this.findViewById(R.id.re_update_time);
        re5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SearchActivity.this, UpdateTimeSearchActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("id", ctimeFlags);
                intent.putExtra("csTime", csTimes);
                intent.putExtra("ceTime", ceTimes);
                intent.putExtras(bundle);
                startActivityForResult(intent, 5);
            }
        });

        mCreateDateLayout = (ConstraintLayout) findViewById(R.id.create_date_layout);
        mCreateDateTv = (TextView) findViewById(R.id.create_date_tv);
        // The delete icon hides the row and clears the text, the preset id and both bounds. No
        // recount is requested because the count query carries no time fields.
        findViewById(R.id.create_date_del_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCreateDateLayout.setVisibility(View.GONE);
                mCreateDate = "";
                mCreateDateTv.setText(mCreateDate);
                timeFlags = "";
                sTimes = "";
                eTimes = "";
            }
        });

        mUpdateDateLayout = (ConstraintLayout) findViewById(R.id.update_date_layout);
        mUpdateDateTv = (TextView) findViewById(R.id.update_date_tv);
        findViewById(R.id.update_date_del_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpdateDateLayout.setVisibility(View.GONE);
                mUpdateDate = "";
                mUpdateDateTv.setText(mUpdateDate);
                ctimeFlags = "";
                csTimes = "";
                ceTimes = "";
            }
        });


        Button canBtn = (Button) this.findViewById(R.id.cancle_btn);
        // Cancel first resets to the full defaults. initData then re-syncs every switch with the
        // reset flags and queries the counts.
        canBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reset("");
                initData("");
            }
        });

        listview1 = (ListView) findViewById(R.id.business_roles_lv);
        adapter = new QuickAdapter<RelatedInfo>(this, R.layout.item_search_related_person) {
            @Override
            protected void convert(BaseAdapterHelper helper, final RelatedInfo item) {

                // A participant name containing "_" is split into company and person, and only the
                // first two parts are shown. For example, "Acme_Li_2" shows "Acme" and "Li".
                // Without "_", the name is the company line and the user name is the second line.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    String[] strs = item.getParName().split("_");
                    helper.setText(R.id.tv_company, strs[0]);
                    helper.setText(R.id.parName2, strs[1]);
                }

                // 删除
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No recount here, because the count query does not include participants.
                        // They only reach the caller through submit's "parId".
                        mInspectors.remove(item);
                        adapter.remove(item);
                        setListViewHeightBasedOnChildren(listview1);
                    }
                });
            }
        };
        adapter.addAll(mInspectors);

        listview1.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listview1);


        listview2 = (ListView) findViewById(R.id.manager_roles_lv);
        adapter2 = new QuickAdapter<XGR>(this, R.layout.item_search_location_tag) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                helper.setText(R.id.parName2, item.getItemCompanyName());
                // 删除
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing a position tag drops its map entry, rebuilds the comma-joined
                        // ids from the remaining leaves, and re-queries the counts with them.
                        String companyId = item.getId();
                        tempId.remove(companyId);
                        tempIdsStr = joinLeafIds(tempId);
                        adapter2.remove(item);
                        setListViewHeightBasedOnChildren(listview2);
                        getQueryIndexCount();
                    }
                });
            }
        };
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // At this point tempId holds at most the one tag seeded from a type "4" label bean.
        Set<Map.Entry<String, Map<String, String>>> entrys = tempId.entrySet();
        for (Map.Entry<String, Map<String, String>> data : entrys) {
            Map<String, String> value = data.getValue();
            if (null != value.get("isHaveSon")) {
                if (!value.get("isHaveSon").equals("false")) {
                    continue;
                }
            }
            XGR xgr = new XGR();
            xgr.setId(value.get("id"));
            xgr.setItemCompanyName(value.get("name"));
            adapter2.add(xgr);
        }
        listview2.setAdapter(adapter2);
        setListViewHeightBasedOnChildren(listview2);


        listview3 = (ListView) findViewById(R.id.listView3);
        adapter3 = new QuickAdapter<XGR>(this, R.layout.item_search_location_tag) {
            @Override
            protected void convert(BaseAdapterHelper helper, final XGR item) {
                helper.setText(R.id.parName2, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del_iv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the position-tag delete for type tags, rebuilding
                        // label_tempIdsStr before the recount.
                        String companyId = item.getId();
                        label_tempId.remove(companyId);
                        label_tempIdsStr = joinLeafIds(label_tempId);
                        adapter3.remove(item);
                        setListViewHeightBasedOnChildren(listview3);
                        getQueryIndexCount();
                    }
                });
            }
        };
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        // The adapter is attached before it is filled, so each add goes straight to the list view.
        // The height is measured once filling is done.
        listview3.setAdapter(adapter3);
        Set<Map.Entry<String, Map<String, String>>> entrys2 = label_tempId.entrySet();
        for (Map.Entry<String, Map<String, String>> data : entrys2) {
            Map<String, String> value = data.getValue();
            if (null != value.get("isHaveSon")) {
                if (!value.get("isHaveSon").equals("false")) {
                    continue;
                }
            }
            XGR xgr = new XGR();
            xgr.setId(value.get("id"));
            xgr.setItemCompanyName(value.get("name"));
            adapter3.add(xgr);
        }
        setListViewHeightBasedOnChildren(listview3);

        // The title and date texts from the intent are set here. The reset called from initData
        // afterwards empties them again.
        title.setText(titles);


        mCreateDateTv.setText(mCreateDate);
        mUpdateDateTv.setText(mUpdateDate);
        // tbDsp is found only now. The draft listener uses it only on a click, which comes after
        // init has returned.
        tv_numDsp = findViewById(R.id.tv_numDsp);
        tbDsp = (SwitchView) this.findViewById(R.id.tbDsp);
    }

    /**
     * Brings the switches in line with the flags, queries the counts, then calls reset(type). With
     * "initData", reset keeps the categories, tags and template id but clears the title, dates and
     * participant list. With any other value, it also restores the categories and clears the tags.
     */
    private void initData(String type) {

        // Both date rows start hidden; only a time picker result shows them again.
        mUpdateDateLayout.setVisibility(View.GONE);
        mCreateDateLayout.setVisibility(View.GONE);


        mInspectors.clear();

        if (TextUtils.isEmpty(myCreate)) {
            myCreate = "0";
            tb1.setOpened(false);
        } else if ("0".equals(myCreate)) {
            myCreate = "0";
            tb1.setOpened(false);
        } else if ("1".equals(myCreate)) {
            myCreate = "1";
            tb1.setOpened(true);
        }
        if (TextUtils.isEmpty(myReceive)) {
            myReceive = "0";
            tb2.setOpened(false);
        } else if ("0".equals(myReceive)) {
            myReceive = "0";
            tb2.setOpened(false);
        } else if ("1".equals(myReceive)) {
            myReceive = "1";
            tb2.setOpened(true);
        }
        if (TextUtils.isEmpty(myCC)) {
            myTrack = "0";
            tb3.setOpened(false);
            noTrack = "0";
            tb4.setOpened(false);
        } else if ("0".equals(myCC)) {
            myTrack = "0";
            tb3.setOpened(false);
            noTrack = "0";
            tb4.setOpened(false);
        } else if ("1".equals(myCC)) {
            if (TextUtils.isEmpty(myTrack)) {
                myTrack = "0";
                tb3.setOpened(false);
            } else if ("0".equals(myTrack)) {
                myTrack = "0";
                tb3.setOpened(false);
            } else if ("1".equals(myTrack)) {
                myTrack = "1";
                tb3.setOpened(true);
            }
            if (TextUtils.isEmpty(noTrack)) {
                noTrack = "0";
                tb4.setOpened(false);
            } else if ("0".equals(noTrack)) {
                noTrack = "0";
                tb4.setOpened(false);
            } else if ("1".equals(noTrack)) {
                noTrack = "1";
                tb4.setOpened(true);
            }
        }
        if (TextUtils.isEmpty(ongoing)) {
            ongoing = "0";
            tb5.setOpened(false);
        } else if ("0".equals(ongoing)) {
            ongoing = "0";
            tb5.setOpened(false);
        } else if ("1".equals(ongoing)) {
            ongoing = "1";
            tb5.setOpened(true);
        }
        if (TextUtils.isEmpty(finish)) {
            finish = "0";
            tb6.setOpened(false);
        } else if ("0".equals(finish)) {
            finish = "0";
            tb6.setOpened(false);
        } else if ("1".equals(finish)) {
            finish = "1";
            tb6.setOpened(true);
        }
        if (TextUtils.isEmpty(draft)) {
            draft = "0";
            tb7.setOpened(false);
        } else if ("0".equals(draft)) {
            draft = "0";
            tb7.setOpened(false);
        } else if ("1".equals(draft)) {
            draft = "1";
            tb7.setOpened(true);
        }

        if (TextUtils.isEmpty(record)){
            record = "0";
            tb8.setOpened(false);
        } else if ("0".equals(record)) {
            record = "0";
            tb8.setOpened(false);
        } else if ("1".equals(record)) {
            record = "1";
            tb8.setOpened(true);
        }
        if (TextUtils.isEmpty(task)){
            task = "0";
            tb9.setOpened(false);
        } else if ("0".equals(task)) {
            task = "0";
            tb9.setOpened(false);
        } else if ("1".equals(task)) {
            task = "1";
            tb9.setOpened(true);
        }
        if (TextUtils.isEmpty(approve)){
            approve = "0";
            tb10.setOpened(false);
        } else if ("0".equals(approve)) {
            approve = "0";
            tb10.setOpened(false);
        } else if ("1".equals(approve)) {
            approve = "1";
            tb10.setOpened(true);
        }

        if (TextUtils.isEmpty(deficiency)){
            deficiency = "0";
            tb11.setOpened(false);
        } else if ("0".equals(deficiency)) {
            deficiency = "0";
            tb11.setOpened(false);
        } else if ("1".equals(deficiency)) {
            deficiency = "1";
            tb11.setOpened(true);
        }
        // This query runs before reset(type). With "initData", reset does not change the flags or
        // tag ids. The cancel button has already called reset("") before this method, so the query
        // sees the same values either way.
        getQueryIndexCount();
        invitePerson_tempId.clear();
        invitePerson_self_tempId.clear();

        reset(type);

        // Heights are measured again because reset may have emptied the adapters.
        setListViewHeightBasedOnChildren(listview1);

        setListViewHeightBasedOnChildren(listview2);

        setListViewHeightBasedOnChildren(listview3);
    }

    /**
     * Leaving without confirming returns RESULT_FIRST_USER, not RESULT_OK, with
     * every filter at its default. Text and times are empty, the participation and ongoing flags
     * are "1", finished and draft are "0", and all categories are "1".
     */
    @Override
    public void onLeftButtonClick() {
        Intent intent = new Intent();
        intent.putExtra("title", "");
        intent.putExtra("ctimeFlag", "");
        intent.putExtra("csTime", "");
        intent.putExtra("ceTime", "");
        intent.putExtra("timeFlag", "");
        intent.putExtra("sTime", "");
        intent.putExtra("eTime", "");
        intent.putExtra("tv_cjrq", "");
        intent.putExtra("tv_gxrq", "");
        intent.putExtra("parId", "");
        intent.putExtra("ccId", "");
        intent.putExtra("labelId", "");
        intent.putExtra("positionId", "");

        intent.putExtra("myCreate", "1");
        intent.putExtra("myReceive","1" );
        intent.putExtra("myCC", "1");
        intent.putExtra("myTrack", "1");
        intent.putExtra("noTrack", "1");
        intent.putExtra("ongoing", "1");
        intent.putExtra("finish", "0");
        intent.putExtra("draft", "0");
        intent.putExtra("record", "1");
        intent.putExtra("task", "1");
        intent.putExtra("approve", "1");
        intent.putExtra("deficiency", "1");
        setResult(RESULT_FIRST_USER, intent);

        reset("");
        invitePerson_tempId.clear();
        invitePerson_self_tempId.clear();
        mInspectors.clear();
        tempId.clear();
        label_tempId.clear();
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen the same way as the left title button, with
        // RESULT_FIRST_USER and default filters. It also puts an explicit null label bean so the
        // caller drops any label it passed in.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("title", "");
            intent.putExtra("ctimeFlag", "");
            intent.putExtra("csTime", "");
            intent.putExtra("ceTime", "");
            intent.putExtra("timeFlag", "");
            intent.putExtra("sTime", "");
            intent.putExtra("eTime", "");
            intent.putExtra("tv_cjrq", "");
            intent.putExtra("tv_gxrq", "");
            intent.putExtra("parId", "");
            intent.putExtra("ccId", "");
            intent.putExtra("labelId", "");
            intent.putExtra("positionId", "");
            intent.putExtra("myCreate", "1");
            intent.putExtra("myReceive","1" );
            intent.putExtra("myCC", "1");
            intent.putExtra("myTrack", "1");
            intent.putExtra("noTrack", "1");
            intent.putExtra("ongoing", "1");
            intent.putExtra("finish", "0");
            intent.putExtra("draft", "0");
            intent.putExtra("record", "1");
            intent.putExtra("task", "1");
            intent.putExtra("approve", "1");
            intent.putExtra("deficiency", "1");
            intent.putExtra("labelBean", (Serializable) null);
            setResult(RESULT_FIRST_USER, intent);

            reset("");
            invitePerson_tempId.clear();
            invitePerson_self_tempId.clear();
            mInspectors.clear();
            tempId.clear();
            label_tempId.clear();
            finish();
        }
        // Control passes to the superclass for every key, including back after finish has already
        // been called.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // The first switch routes by the request that started the child. The second switch further
        // down routes by the code the child returned. One result can pass through both.
        switch (requestCode) {
            case RequestCode.TYPE_TAG:
                if (resultIntent != null) {
                    adapter3.clear();
                    label_tempId.clear();
                    // The old map is cleared and then replaced by the one returned under "data".
                    // The list and the joined ids are rebuilt only from its leaf entries.
                    label_tempId = (Map<String, Map<String, String>>) resultIntent.getSerializableExtra("data");
                    label_tempIdsStr = "";
                    Set<Map.Entry<String, Map<String, String>>> entrys = label_tempId.entrySet();
                    for (Map.Entry<String, Map<String, String>> data : entrys) {
                        Map<String, String> value = data.getValue();
                        if (null != value.get("isHaveSon")) {
                            if (!value.get("isHaveSon").equals("false")) {
                                continue;
                            }
                        }
                        // 使用每次返回的entry对象的getValue()方法来获取键值
                        XGR xgr = new XGR();
                        xgr.setId(value.get("id"));
                        xgr.setItemCompanyName(value.get("name"));
                        adapter3.add(xgr);
                        // Each leaf id is appended with a trailing comma, which is then cut off.
                        // For example, ids "12" and "15" give "12,15," and then "12,15".
                        label_tempIdsStr = label_tempIdsStr + value.get("id") + ",";
                    }

                    if (!TextUtils.isEmpty(label_tempIdsStr)) {
                        label_tempIdsStr = label_tempIdsStr.substring(0, label_tempIdsStr.length() - 1);
                    }
                    setListViewHeightBasedOnChildren(listview3);
                }
                // The counts are queried again even when the picker returned no intent.
                getQueryIndexCount();
                break;
            case RequestCode.LOCATION_TAG:
                if (resultIntent != null) {
                    adapter2.clear();
                    tempId.clear();
                    tempId = (Map<String, Map<String, String>>) resultIntent.getSerializableExtra("data");
                    tempIdsStr = "";
                    Set<Map.Entry<String, Map<String, String>>> entrys = tempId.entrySet();
                    for (Map.Entry<String, Map<String, String>> data : entrys) {
                        Map<String, String> value = data.getValue();

                        if (null != value.get("isHaveSon")) {
                            if (!value.get("isHaveSon").equals("false")) {
                                continue;
                            }
                        }
                        XGR xgr = new XGR();
                        xgr.setId(value.get("id"));
                        xgr.setItemCompanyName(value.get("name"));
                        adapter2.add(xgr);
                        tempIdsStr = tempIdsStr + value.get("id") + ",";
                    }
                    if (!TextUtils.isEmpty(tempIdsStr)) {
                        tempIdsStr = tempIdsStr.substring(0, tempIdsStr.length() - 1);
                    }
                    setListViewHeightBasedOnChildren(listview2);
                }
                getQueryIndexCount();
                break;
            case RequestCode.SELECT_PARTAKER:  //相关人返回
                // Unlike the tag pickers, the participant result is used only with RESULT_OK.
                if (resultCode == RESULT_OK && resultIntent != null) {
                    mInspectors.clear();

                    ArrayList<RelatedInfo> data = (ArrayList<RelatedInfo>) resultIntent.getSerializableExtra("List");
                    // mInspectors now refers to the returned list itself, and the adapter is
                    // refilled with the same items.
                    mInspectors = data;

                    adapter.replaceAll(data);
                    setListViewHeightBasedOnChildren(listview1);
                }
                getQueryIndexCount();
                break;

            // A RESULT_OK from RequestCode.TASK_SEARCH_LIST closes this screen with RESULT_OK as
            // well, carrying no filter data.
            case RequestCode.TASK_SEARCH_LIST:
                // A RESULT_OK here passes straight through to this screen's caller. Any other
                // result leaves this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }

        //创建时间
        switch (resultCode) {
            case CJSJ:
                if (null != resultIntent) {
                    String id = resultIntent.getExtras().getString("id");
                    String value = resultIntent.getExtras().getString("value");
                    String sTime = resultIntent.getExtras().getString("sTime");
                    String eTime = resultIntent.getExtras().getString("eTime");
                    String flag = resultIntent.getExtras().getString("flag");
                    mCreateDateLayout.setVisibility(View.VISIBLE);

                    // Flag "1" shows a custom range as "start～end", for example "A～B". Flag "2"
                    // shows the picker's preset label. For any other flag, the row appears with
                    // its previous text.
                    if ("1".equals(flag)) {
                        mCreateDate = sTime + "～" + eTime;
                        mCreateDateTv.setText(mCreateDate);
                    } else if ("2".equals(flag)) {
                        mCreateDate = value;
                        mCreateDateTv.setText(mCreateDate);
                    }
                    // The preset id and both bounds are stored whatever the flag, and submit
                    // returns them.
                    timeFlags = id;
                    sTimes = sTime;
                    eTimes = eTime;
                }
                break;

            //更新时间
            case GXSJ:
                if (null != resultIntent) {
                    String id = resultIntent.getExtras().getString("id");
                    String value = resultIntent.getExtras().getString("value");
                    String sTime = resultIntent.getExtras().getString("sTime");
                    String eTime = resultIntent.getExtras().getString("eTime");
                    String flag = resultIntent.getExtras().getString("flag");
                    mUpdateDateLayout.setVisibility(View.VISIBLE);
                    if ("1".equals(flag)) {
                        mUpdateDate = sTime + "～" + eTime;
                        mUpdateDateTv.setText(mUpdateDate);
                    } else if ("2".equals(flag)) {
                        mUpdateDate = value;
                        mUpdateDateTv.setText(mUpdateDate);
                    }
                    ctimeFlags = id;
                    csTimes = sTime;
                    ceTimes = eTime;
                }
                break;

        }
    }

    /**
     * Packs every filter into a bundle, adds the raw selections to the intent so the caller can
     * reopen this screen with them, and finishes with RESULT_OK.
     */
    public void submit() {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("title", title.getText().toString());
        bundle.putString("ctimeFlag", ctimeFlags);
        bundle.putString("csTime", csTimes);
        bundle.putString("ceTime", ceTimes);
        bundle.putString("timeFlag", timeFlags);
        bundle.putString("sTime", sTimes);
        bundle.putString("eTime", eTimes);
        bundle.putString("tv_cjrq", mCreateDate);
        bundle.putString("tv_gxrq", mUpdateDate);
        bundle.putString("myCreate", myCreate);
        bundle.putString("myReceive", myReceive);
        bundle.putString("myCC", myCC);
        bundle.putString("myTrack", myTrack);
        bundle.putString("noTrack", noTrack);
        bundle.putString("ongoing", ongoing);
        bundle.putString("finish", finish);
        bundle.putString("draft", draft);
        bundle.putString("record", record);
        bundle.putString("task", task);
        bundle.putString("approve", approve);
        bundle.putString("deficiency", deficiency);

        // "count" is always sent empty.
        bundle.putString("count", "");
        bundle.putInt("createCount", createCount);
        bundle.putInt("receiveCount", receiveCount);
        bundle.putInt("ccCount", ccCount);
        bundle.putInt("followCount", followCount);
        bundle.putInt("nFollowCount", nFollowCount);
        bundle.putInt("sCount ", sCount);
        bundle.putInt("eCount", eCount);
        bundle.putInt("dCount", dCount);
        bundle.putSerializable("labelBean", mLabelBean);
        // These two values are overwritten by putData below with ";"-joined ids. The comma-joined
        // fields are used only by the count query.
        bundle.putSerializable("positionId", tempIdsStr);
        bundle.putString("labelId", label_tempIdsStr);
        bundle.putString("workTemplateId", workTemplateId);
        // The approval filter is read from tbDsp's current state rather than from a stored flag.
        bundle.putString("approvalSelectFlag", tbDsp.isOpened() ? "1" : "0");
        // Must run after the puts above so that its ";"-joined tag ids and the participant ids are
        // the values the caller receives.
        putData(bundle);
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_DATA, bundle);
        intent.putExtra(PROJECT_NAME, mProjectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra("viewType", mViewType);
        intent.putExtra(ROLES_MAP, mMapRoles);
        // The participant list and both tag maps are returned as objects, not only as id strings.
        intent.putExtra("xiangguanren", (Serializable) mInspectors);
        intent.putExtra("yijiTag", (Serializable) label_tempId);
        intent.putExtra("erjiTag", (Serializable) tempId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Always unlocks tb1 to tb6, clears the title, both date filters and the participant rows, but
     * does not touch the participation or status flags. Unless the flag is "initData", it also
     * turns all four categories on and drops the label bean, both tag lists and every joined id.
     */
    public void reset(String flag) {

        // These switches are unlocked because draft mode may have locked them.
        tb1.setButtonClickable(true);
        tb2.setButtonClickable(true);
        tb3.setButtonClickable(true);
        tb4.setButtonClickable(true);
        tb5.setButtonClickable(true);
        tb6.setButtonClickable(true);

        title.setText("");
        csTimes = "";
        ceTimes = "";
        timeFlags = "";
        mCreateDate = "";
        mCreateDateTv.setText("");

        sTimes = "";
        eTimes = "";
        ctimeFlags = "";
        mUpdateDate = "";
        mUpdateDateTv.setText("");
        adapter.clear();
        brc2.clear();
        brc3.clear();
        // "initData" keeps what onCreate and init derived from the intent's label bean. Every
        // other caller gets the full defaults.
        if (!"initData".equals(flag)) {
            record = "1";
            task = "1";
            deficiency = "1";
            approve = "1";
            mLabelBean = null;
            adapter2.clear();
            adapter3.clear();
            tempId.clear();
            label_tempId.clear();
            workTemplateId = "";
            tempIdsStr = "";
            label_tempIdsStr = "";
        }
    }

    /**
     * Sizes a ListView to the full height of its rows, so that it can sit inside scrolling content
     * without scrolling on its own. It returns early when no adapter is set yet.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers appear only between rows. For example, 3 rows of 48 px with a 2 px divider give
        // 144 + 2 × 2 = 148. An empty list gives 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Joins the ids of the leaf tags in the map with "," for the count query.
     */
    private String joinLeafIds(Map<String, Map<String, String>> map) {
        // Uses the same leaf rule as the lists. For example, entries {id 7, isHaveSon "false"},
        // {id 3, isHaveSon "true"} and {id 9, no isHaveSon} give "7,9", in the map's iteration
        // order. An empty map gives "".
        String ids = "";
        for (Map<String, String> value : map.values()) {
            if (null != value.get("isHaveSon") && !value.get("isHaveSon").equals("false")) {
                continue;
            }
            ids = ids + value.get("id") + ",";
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Writes the ";"-joined forms the caller expects: leaf position ids under "positionId", leaf
     * type ids under "labelId", and participant ids under "parId". An empty selection gives "".
     */
    public void putData(Bundle bundle) {
        if (tempId.size() > 0) {
            String tempIdsStr = "";
            Set<Map.Entry<String, Map<String, String>>> tempMapEntrys1 = tempId.entrySet();
            for (Map.Entry<String, Map<String, String>> data : tempMapEntrys1) {
                Map<String, String> value = data.getValue();
                if (null != value.get("isHaveSon")) {
                    if (!value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                }
                // Ids are joined with ";" here and with "," in the count query. For example,
                // leaves 7 and 9 give "7;9".
                tempIdsStr = tempIdsStr + value.get("id") + ";";
            }
            if (tempIdsStr.length() > 0) {
                tempIdsStr = tempIdsStr.substring(0, tempIdsStr.length() - 1);
            }
            bundle.putString("positionId", tempIdsStr);
        } else {
            bundle.putString("positionId", "");
        }

        if (label_tempId.size() > 0) {
            String label_tempIdsStr = "";
            Set<Map.Entry<String, Map<String, String>>> tempMapEntrys2 = label_tempId.entrySet();
            for (Map.Entry<String, Map<String, String>> data : tempMapEntrys2) {
                Map<String, String> value = data.getValue();
                if (null != value.get("isHaveSon")) {
                    if (!value.get("isHaveSon").equals("false")) {
                        continue;
                    }
                }
                label_tempIdsStr = label_tempIdsStr + value.get("id") + ";";
            }
            if (label_tempIdsStr.length() > 0) {
                label_tempIdsStr = label_tempIdsStr.substring(0, label_tempIdsStr.length() - 1);
            }
            bundle.putString("labelId", label_tempIdsStr);
        } else {
            bundle.putString("labelId", "");
        }

        // For example, participants with ids 4 and 8 give "4;8".
        String parIds = "";
        for (RelatedInfo inspector : mInspectors) {
            parIds += (inspector.getId() + ";");
        }

        if (parIds.length() > 0) {
            parIds = parIds.substring(0, parIds.length() - 1);
        }
        bundle.putString("parId", parIds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every count request is tagged with this activity, so requests still pending when the
        // screen closes are cancelled here.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Posts the operator, project, every flag, the template id and the comma-joined tag ids, then
     * writes the returned counts into the labels. A response with no data leaves the labels as
     * they were.
     */
    public void getQueryIndexCount() {
        HttpParams params = new HttpParams();
        params.put("operatorId", Preferences.getUserID());
        params.put("projectId", projectId);
        params.put("myCreate", myCreate);
        params.put("myReceive", myReceive);
        params.put("myCC", myCC);
        params.put("myTrack", myTrack);
        params.put("noTrack", noTrack);
        params.put("ongoing", ongoing);
        params.put("finish", finish);
        params.put("draft", draft);
        params.put("record", record);
        params.put("task", task);
        params.put("approve", approve);
        params.put("deficiency", deficiency);
        params.put("workTemplateId", workTemplateId);
        params.put("positionId", tempIdsStr);
        params.put("labelId", label_tempIdsStr);
        OkGo.<CommonResponse<BasicSearchIndexCountBo>>post(Urls.GET_QUERY_INDEX_COUNT).tag(this)
                .params(params).execute(new JsonDialogCallBack<CommonResponse<BasicSearchIndexCountBo>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<BasicSearchIndexCountBo>> response) {
                if (response != null) {
                    // Status "INVALID" opens the InvalidUtil dialog. "SUCCESS" updates the counts.
                    // Any other status shows the response message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(SearchActivity.this);
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            createCount = response.body().data.getCreateCount();
                            receiveCount = response.body().data.getReceiveCount();
                            ccCount = response.body().data.getCcCount();
                            followCount = response.body().data.getFollowCount();
                            nFollowCount = response.body().data.getnFollowCount();
                            sCount = response.body().data.getOngoingCount();
                            eCount = response.body().data.getFinishCount();
                            dCount = response.body().data.getDraftCount();
                            taskCount = response.body().data.getTaskCount();
                            docuCount = response.body().data.getDocuCount();
                            approvalCount = response.body().data.getApprovalCount();
                            mDeficiencyCount = response.body().data.getDeficCount();
                            create_num.setText(String.valueOf(createCount));
                            save_num.setText(String.valueOf(receiveCount));
                            tv_num1.setText(String.valueOf(followCount));
                            tv_num2.setText(String.valueOf(nFollowCount));
                            running_num.setText(String.valueOf(sCount));
                            end_num.setText(String.valueOf(eCount));
                            textnum.setText(String.valueOf(dCount));
                            jishitnum.setText(String.valueOf(docuCount));
                            tasktnum.setText(String.valueOf(taskCount));
                            contactnum.setText(String.valueOf(approvalCount));
                            deficiencynum.setText(String.valueOf(mDeficiencyCount));

                            // The pending-approval count is refreshed on every successful
                            // response.
                            BasicSearchIndexCountBo dsps = response.body().data;
                            tv_numDsp.setText(String.valueOf(dsps.getUnapprovalCounts()));
                            // Only the first successful response sets tbDsp from the server flag,
                            // where "1" means opened. Later responses leave the user's choice
                            // alone.
                            if (dspSwitch) {
                                tbDsp.setOpened("1".equals(dsps.getShowUnapprovalFlag()));
                                dspSwitch = false;
                            }
                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }

        });

    }
}
