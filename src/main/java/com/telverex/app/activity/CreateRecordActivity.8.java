package com.telverex.app.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.MyScrollView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.MapRoles;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.WeatherBean;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecordActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, ApprovalColumnAdapter.ApprovalColumnListener {

    private String mViewType;
    private String projectId;
    private MapRoles mapRoles;
    //参于人
    private List<RelatedInfo> participationList = new ArrayList<RelatedInfo>();
    //抄送
    private List<RelatedInfo> ccList = new ArrayList<RelatedInfo>();

    private ImageView sh_participant_lv, sh_cc_lv;
    private View manager_roles_lv_line;
    private ListView participationListview, ccListview;

    private View mContentLine;
    private LinearLayout mContentLl;
    private String mProjectName;
    private View mApprovalTemplateLineWide1;
    private RecyclerView mApprovalTemplateRv;
    private ApprovalTemplateList mApprovalTemplate;
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private int mColumnContentAddPosition;
    private InputMethodManager mInputMethodManager;
    private MyScrollView mScrollView;
    private LinearLayout mContentView;
    private EditText ev_ct_nr_c, et_ct_title;
    private QuickAdapter<RelatedInfo> adapterParticipation, adapterCc;
    private NimLocationManager mNimLocationManager;
    private WeatherBean weatherBean;
    private boolean hasPreTem = false;
    private String city = "";
    String sColumnName = "", sColumnContent = "";
    boolean postDelay = true;
    private Map<String, List<RelatedColumnListBean>> mChildModelSaveMap = new HashMap<>();
    /**
     * Builds one flat row list in this order: pre-template columns, an optional weather row, the
     * main template columns, then one title row per child template. Child columns are not added
     * here; they go to mChildModelSaveMap keyed by child template id.
     */
    private void formatColumnList(ApprovalTemplateList approvalTemplate) {
        mRelatedColumnListBeanList = new ArrayList<>();
        //前置工作模板数据
        if (approvalTemplate.getPreWorkTemplateList() != null && approvalTemplate.getPreWorkTemplateList().size() > 0) {
            List<PreWorkTemplateListBean> preWorkTemplateList = approvalTemplate.getPreWorkTemplateList();
            for (int j = 0; j < preWorkTemplateList.size(); j++) {
                //每一个前置模板的column list
                List<RelatedColumnListBean> preWorkColumnList1 = new ArrayList<>();
                // Positions restart at 0 for every pre template, and the last column of each is
                // flagged as its bottom. Example: two pre templates with 3 and 2 columns give
                // positions 0,1,2,0,1, with flags on the third and fifth rows.
                int prePosition = 0;
                //每一个前置模板
                PreWorkTemplateListBean preWorkTemplateListBean = preWorkTemplateList.get(j);
                // A non-empty related column list takes precedence; custom columns are used only
                // when it is null or empty.
                if (preWorkTemplateListBean.getRelatedColumnList() != null && preWorkTemplateListBean.getRelatedColumnList().size() > 0) {
                    for (int k = 0; k < preWorkTemplateListBean.getRelatedColumnList().size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getRelatedColumnList().get(k);
                        //前置工作模板
                        relatedColumnListBean.setPosition(prePosition);
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        if (k == preWorkTemplateListBean.getRelatedColumnList().size() - 1) {
                            //前置工作模板最后一项
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        preWorkColumnList1.add(relatedColumnListBean);
                        prePosition++;
                    }
                } else if (preWorkTemplateListBean.getCustomColumnList() != null && preWorkTemplateListBean.getCustomColumnList().size() > 0) {
                    int postion1 = 0;
                    for (int k = 0; k < preWorkTemplateListBean.getCustomColumnList().size(); k++) {
                        RelatedColumnListBean relatedColumnListBean = preWorkTemplateListBean.getCustomColumnList().get(k);
                        relatedColumnListBean.setPosition(postion1);
                        relatedColumnListBean.setTemId(preWorkTemplateListBean.getId());
                        relatedColumnListBean.setTemName(preWorkTemplateListBean.getTitle());
                        relatedColumnListBean.setColumnType("pre");
                        if (k == preWorkTemplateListBean.getCustomColumnList().size() - 1) {
                            relatedColumnListBean.setPreBottomColumn(true);
                        }
                        preWorkColumnList1.add(relatedColumnListBean);
                        postion1++;
                    }
                }
                // Set for every pre template in a non-empty list, even one with no columns.
                hasPreTem = true;
                mRelatedColumnListBeanList.addAll(preWorkColumnList1);
            }
        } else {
            hasPreTem = false;
        }
        // Becomes 1 once a weather row or any main column has been added, which switches later
        // positions to -1.
        int addOther = 0;
        //正常的模板数据
        if (mApprovalTemplate.getSampleColumnList() != null && mApprovalTemplate.getSampleColumnList().size() > 0) {
            if (approvalTemplate.getSampleColumnList() != null) {
                RelatedColumnListBean relatedColumnListBean = new RelatedColumnListBean();
                relatedColumnListBean.setTitle("天气");
                relatedColumnListBean.setSampleColumnId("1");
                mRelatedColumnListBeanList.add(relatedColumnListBean);
                addOther = 1;
            }

        }
        if (approvalTemplate.getRelatedColumnList() != null && approvalTemplate.getRelatedColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getRelatedColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate.getRelatedColumnList().get(i);
                // Main columns get 0-based positions only when no weather row precedes them;
                // otherwise every one is -1.
                if (addOther == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            addOther = 1;
        } else if (approvalTemplate.getCustomColumnList() != null && approvalTemplate.getCustomColumnList().size() > 0) {
            for (int i = 0; i < approvalTemplate.getCustomColumnList().size(); i++) {
                RelatedColumnListBean relatedColumnListBean = approvalTemplate.getCustomColumnList().get(i);
                if (addOther == 0) {
                    relatedColumnListBean.setPosition(i);
                } else {
                    relatedColumnListBean.setPosition(-1);
                }
                if (i == approvalTemplate.getCustomColumnList().size() - 1) {
                    relatedColumnListBean.setBottomColumn(true);
                }
                mRelatedColumnListBeanList.add(relatedColumnListBean);
            }
            addOther = 1;
        }
        // Recreated on each build so ids from a previously loaded template do not remain.
        mChildModelSaveMap = new HashMap<>();
        //子工作模板
        if (approvalTemplate.getChildWorkTemplateList() != null && approvalTemplate.getChildWorkTemplateList().size() > 0) {
            List<ApprovalTemplateList> childWorkTemplateList = approvalTemplate.getChildWorkTemplateList();
            int chilPostion = 0;
            for (int m = 0; m < childWorkTemplateList.size(); m++) {
                //每一个子工作模板的column list
                List<RelatedColumnListBean> childWorkColumnList1 = new ArrayList<>();
                //每一个子工作模板
                ApprovalTemplateList approvalTemplateList = childWorkTemplateList.get(m);

                //子工作模板的title
                RelatedColumnListBean childTemTitle = new RelatedColumnListBean();
                childTemTitle.setTitle(approvalTemplateList.getTitle());
                childTemTitle.setColumnType("childTitle");
                childTemTitle.setChildWorkTemId(approvalTemplateList.getId());
                // Title rows get running positions only when nothing was added after the pre
                // columns and pre templates exist; otherwise -1.
                if (addOther == 0 && hasPreTem) {
                    childTemTitle.setPosition(chilPostion);
                    chilPostion++;
                } else {
                    childTemTitle.setPosition(-1);
                }
                mRelatedColumnListBeanList.add(childTemTitle);

                List<RelatedColumnListBean> childTemMoudle = new ArrayList<>();

                if (approvalTemplateList.getRelatedColumnList() != null && approvalTemplateList.getRelatedColumnList().size() > 0) {
                    childTemMoudle = approvalTemplateList.getRelatedColumnList();
                } else if (approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0) {
                    childTemMoudle = approvalTemplateList.getCustomColumnList();
                }
                // A child template with no columns still gets a title row above, but no map entry.
                if (childTemMoudle != null && childTemMoudle.size() > 0) {
                    for (int i = 0; i < childTemMoudle.size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = childTemMoudle.get(i);
                        relatedColumnListBean.setPosition(i);
                        relatedColumnListBean.setTemName(approvalTemplateList.getTitle());
                        relatedColumnListBean.setColumnType("child");
                        relatedColumnListBean.setChildGroupId("0");
                        relatedColumnListBean.setChildWorkTemId(approvalTemplateList.getId());
                    }
                    //子工作模板的深拷贝
                    for (int i = 0; i < childTemMoudle.size(); i++) {
                        RelatedColumnListBean relatedColumnListBean = childTemMoudle.get(i);
                        try {
                            // The saved model holds the results of deepClone, not the row objects
                            // themselves. A row whose clone throws is left out of the saved model.
                            RelatedColumnListBean deepCopy = (RelatedColumnListBean) relatedColumnListBean.deepClone();
                            deepCopy.setReadonlyFlag("0");
                            childWorkColumnList1.add(deepCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    //子工作模板末尾的附加项（labelType 1010）
                    RelatedColumnListBean btn = new RelatedColumnListBean();
                    btn.setColumnType("child");
                    btn.setPosition(1);
                    btn.setTemName(approvalTemplateList.getTitle());
                    btn.setChildGroupId("0");
                    btn.setLabelType("1010");
                    btn.setChildWorkTemId(approvalTemplateList.getId());
                    childWorkColumnList1.add(btn);
                    mChildModelSaveMap.put(approvalTemplateList.getId(), childWorkColumnList1);
                }
            }
        }
        // Runs only after the whole list, including child title rows, has been assembled.
        ApprovalColumnAdapter.formatChildColumnGroupIdNumber(mRelatedColumnListBeanList);
        formatColumnVis();
    }

    /**
     * 格式化子工作模板vis
     */
    private void formatColumnVis() {
        // Child title rows and child rows start hidden; other rows keep their visibility.
        for (int j = 0; j < mRelatedColumnListBeanList.size(); j++) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(j);
            if ("childTitle".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())) {
                relatedColumnListBean.setColumnVisible(false);
            }
        }
    }

    /**
     * 标注子项目模块的最后一项
     */
    private void formatBottomChildColumn() {
        String temId = "";
        // Walks backwards so the first "child" row met for each template id is that group's last
        // row. Only a change from the previously seen id starts a new group, so each template's
        // rows must be contiguous. Example: ids A,A,B,B flag indexes 1 and 3 and clear 0 and 2.
        for (int k = mRelatedColumnListBeanList.size() - 1; k >= 0; k--) {
            RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(k);
            if ("child".equals(relatedColumnListBean.getColumnType()) && !temId.equals(relatedColumnListBean.getChildWorkTemId())) {
                temId = relatedColumnListBean.getChildWorkTemId();
                relatedColumnListBean.setChildBottomColumn(true);
            } else {
                relatedColumnListBean.setChildBottomColumn(false);
            }
        }
    }

    private void setApprovalColumn(ApprovalTemplateList approvalTemplate) {
        //系统时间
        final long currenTimeZone = System.currentTimeMillis();
        // Both lists are cleared because this method runs again when weather arrives.
        participationList.clear();
        ccList.clear();
        for (RelatedInfo relatedInfo : approvalTemplate.getRelatedInfoVoList()) {
            if (relatedInfo.isSelect()) {
                relatedInfo.setParName(relatedInfo.getCompanyName());
                relatedInfo.setParId(relatedInfo.getUserId());
                participationList.add(relatedInfo);
            }
        }
        if (approvalTemplate != null && approvalTemplate.getRelatedCCPeopleList() != null) {
            for (RelatedInfo relatedInfo : approvalTemplate.getRelatedCCPeopleList()) {
                if (relatedInfo.isSelect()) {
                    relatedInfo.setParName(relatedInfo.getCompanyName());
                    relatedInfo.setParId(relatedInfo.getUserId());
                    ccList.add(relatedInfo);
                }
            }
        }
        adapterParticipation.replaceAll(participationList);
        adapterCc.replaceAll(ccList);
        setLineVisible(manager_roles_lv_line, 0);
        hideParticipantView();
        ListViewHeight.setBasedOnThreeChildren(participationListview, false);

        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
        // With an empty title, only participants and cc are refreshed; the column list and adapter
        // are not rebuilt.
        if (TextUtils.isEmpty(approvalTemplate.getTitle())) {
            return;
        }
        mContentView.setVisibility(View.GONE);
        mContentLl.setVisibility(View.GONE);
        mContentLine.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(approvalTemplate.getTitle())) {
            // Title format: template title, two spaces, user name, two spaces, then the date
            // captured once at method start.
            et_ct_title.setText(approvalTemplate.getTitle() + "  " + Preferences.getUserName() + "  " + DateTimeUtil.getStringDate(currenTimeZone, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
            if (!TextUtils.isEmpty(approvalTemplate.getTitle())) {
                approvalTemplate.getTitle();
            }
            mApprovalTemplateLineWide1.setVisibility(View.VISIBLE);
            mApprovalTemplateRv.setVisibility(View.VISIBLE);

        }

        // Must run before the adapter is built, because it replaces mRelatedColumnListBeanList
        // with a new list that the adapter receives.
        formatColumnList(approvalTemplate);
        mApprovalColumnAdapter = new ApprovalColumnAdapter(mRelatedColumnListBeanList, weatherBean);
        // Vertical scrolling is disabled so the outer scroll view does all the scrolling.
        mApprovalTemLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        //延迟刷新指定位置的列
        mApprovalColumnAdapter.setRefreshColumnListListener(new ApprovalColumnAdapter.RefreshColumnListListener() {
            @Override
            public void refreshColumnList(ArrayList<Integer> positionArrayList) {
                // Positions are adapter indexes and are refreshed 200 ms after the request.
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
            public void onSelectContentClick(final int position, int columnType) {
                // Kept in a field because the dropdown, document and date results are applied to
                // this row later; request code 69 identifies document selection.
                mColumnContentAddPosition = position;
                switch (columnType) {
                    case 1008://下拉
                        getColumnDictionary(mRelatedColumnListBeanList.get(mColumnContentAddPosition).getLabelName(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getContent(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildWorkTemId(), mRelatedColumnListBeanList.get(mColumnContentAddPosition).getChildGroupId(), position);
                        break;

                    case 1002:
                    case 1003:
                    case 1007:
                        //打开文档选择
                        Intent mIntent1 = new Intent(CreateRecordActivity.this, DocumentActivity.class);
                        mIntent1.putExtra("contentType", "2");
                        mIntent1.putExtra("projectId", projectId);
                        mIntent1.putExtra("columnType", columnType);
                        startActivityForResult(mIntent1, 69);
                        break;
                    case 1005://日期
                        initTimePicker();
                        break;
                    default:
                        break;
                }
            }
        });
        mApprovalColumnAdapter.setContextActivity(this);
        mApprovalColumnAdapter.setProjectInfo(projectId, mProjectName, mapRoles, "");
        mApprovalColumnAdapter.setViewType(mViewType);
        mApprovalColumnAdapter.setCreateType(true);
        mApprovalColumnAdapter.setApprovalColumnListener(this);
        mApprovalTemplateRv.setLayoutManager(mApprovalTemLayoutManager);
        mApprovalTemplateRv.setAdapter(mApprovalColumnAdapter);
        mApprovalColumnAdapter.setSearchColumnDictionaryListener(new ApprovalColumnAdapter.SearchColumnDictionaryListener() {
            @Override
            public void onSearchColumnDictionaryListener(String mColumnName, String mColumnContent, final String childWorkTemId, final String childGroupId, final int position, EditText searchColumnContentEt) {
                sColumnName = mColumnName;
                sColumnContent = mColumnContent;
                // Debounce: the first call schedules one lookup 500 ms later, and calls inside
                // that window only update sColumnName and sColumnContent. The lookup therefore
                // uses the latest text, but the template id, group id and position of the first
                // call.
                if (postDelay) {
                    postDelay = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postDelay = true;
                            getColumnDictionary(sColumnName, sColumnContent, childWorkTemId, childGroupId, position);
                        }
                    }, 500);

                }


            }
        });
        // The expand toggle appears only with more than 9 entries.
        if (participationList.size() > 9) {
            sh_participant_lv.setVisibility(View.VISIBLE);
        } else {
            sh_participant_lv.setVisibility(View.GONE);
        }
        hideParticipantView();
        ListViewHeight.setBasedOnThreeChildren(participationListview, false);

        if (ccList.size() > 9) {
            sh_cc_lv.setVisibility(View.VISIBLE);
        } else {
            sh_cc_lv.setVisibility(View.GONE);
        }
        hideCcView();
        ListViewHeight.setBasedOnThreeChildren(ccListview, false);
    }

    /**
     * 输入
     */
    public void showInput(final View v) {
        mScrollView.setAddStatesFromChildren(false);
        ev_ct_nr_c.setFocusable(true);
        ev_ct_nr_c.setFocusableInTouchMode(true);
        ev_ct_nr_c.requestFocus();
        ev_ct_nr_c.findFocus();
        // The 200 ms delay lets the keyboard resize the window before the visible frame is
        // measured.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                Rect r = new Rect();
                //获取窗口可见区域，计算内容区需要滚动的距离
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int relativeTop = r.top;
                int[] twoLocation = new int[2];
                mContentView.getLocationInWindow(twoLocation);
                int location = twoLocation[1];
                // Scroll distance is content top in window, minus content height, minus visible
                // frame top. Example: 900 - 300 - 60 scrolls 540 px.
                int k = location - mContentView.getMeasuredHeight() - relativeTop;
                mScrollView.smoothScrollBy(0, k);
            }
        }, 200);

    }

    /**
     * Type 0 hides the view; any other value shows it.
     */
    private void setLineVisible(View view, int type) {
        if (type == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取天气信息
     */
    private void getWeather(String city) {
        dismissCircleDialog();
        PostRequest<String> request = OkGo.<String>post(Urls.GET_WEATHER)//
                .tag(this)//
                .params("operatorId", Preferences.getUserID())//
                .params("city", city)
                .params("version", "v6");
        request.execute(new JsonDialogCallBack<String>(this, false) {
            @Override
            public void onSuccess(Response<String> response) {
                String weatherInfoStr = "";
                try {
                    JSONObject meteoJson = new JSONObject(response.body());
                    String data = meteoJson.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    weatherInfoStr = dataJson.getString("weatherInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any JSON failure leaves the string empty, so weatherBean stays unchanged and
                // location stays active.
                if (TextUtils.isEmpty(weatherInfoStr)) {
                    return;
                }
                WeatherBean.DataBean weatherInfo = JSON.parseObject(weatherInfoStr, WeatherBean.DataBean.class);
                weatherBean = new WeatherBean();
                weatherBean.setData(weatherInfo);
                //获取到天气信息后关闭定位
                if (mNimLocationManager != null) {
                    // Location stops only after weather has been parsed.
                    mNimLocationManager.deactive();
                }
                if (mApprovalTemplate != null) {
                    // Rebuilds the whole column list and adapter so the weather row shows the new
                    // data.
                    setApprovalColumn(mApprovalTemplate);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    public void onLocationChanged(NimLocation location) {
        String cityName = location.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            // An empty city is retried 3 times (count 0, 1, 2); the fourth empty result resets the
            // counter and opens address selection.
            if (count < 3) {
                count++;
                mNimLocationManager.reSetLocation();
            } else {
                count = 0;
                createAddressSelect();
            }
        } else {
            count = 0;
            // Every occurrence of 市 is removed, not only a trailing one.
            if (cityName.contains("市")) {
                cityName = cityName.replace("市", "");
            }
            city = cityName;
            getWeather(cityName);
        }

    }

    /**
     * Shared retry counter; reset on a named city or when address selection opens.
     */
    int count = 0;

    //开启地址选择
    private void createAddressSelect() {
        mAddressHandler.sendEmptyMessage(1);
    }
}
