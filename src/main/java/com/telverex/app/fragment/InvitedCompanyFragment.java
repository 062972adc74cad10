/*
 * Shows the companies invited to one project as a list inside a parent ParticipantFragment, loaded
 * by a POST to the invite-company list endpoint. Each load keeps the data in two forms: the
 * fetched list that the adapter shows, and a deep copy that getPinyinList fills with pinyin fields
 * for search. onCreateView reads the arguments, builds the adapter in initView and loads on
 * creation only when the roles map holds the "ckcygs" key. Edits made in EditAccreditActivity come
 * back through onActivityResult, which reloads with getUpdateData. While its page is visible the
 * fragment registers as the parent's search listener, and each query rebuilds
 * inviteCompanyListsSearch from the copy by plain substring or by the pinyin stages in
 * findDataByEN.
 */
package com.telverex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.EditAccreditActivity;
import com.telverex.app.activity.EditMyCompanyActivity;
import com.telverex.app.activity.ShowCompanyInvitePersonListActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.utils.RegexChk;
import com.telverex.contact.utils.Util;
import com.telverex.model.CommonResponse;
import com.telverex.model.InviteCompanyModel;
import com.telverex.model.MapRoles;
import com.telverex.model.ProjectListBean;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the parent's search listener, so the parent can pass typed text to
 * onSearchEditTextChange once setSearchListener has registered this page.
 */
public class InvitedCompanyFragment extends BaseFragment implements ParticipantFragment.SearchEditTextChangeListener {
    /**
     * Read from the arguments Bundle that newInstance fills, so each instance keeps its own
     * project and gets the values back when the fragment is recreated.
     */
    private String projectId;
    private String projectName;
    /**
     * Keys in this map gate behaviour: "ckcygs" enables the first load and "bjcygs" marks each row
     * as editable.
     */
    private MapRoles mapRoles;
    private String isSecondUser;
    /**
     * Kept across onCreateView calls, so the inflated list, its adapter and the loaded rows are
     * reused instead of rebuilt.
     */
    View view;
    private ListView listview;
    private static final String ARG_POSITION = "position";
    /**
     * Minimum gap in milliseconds between two accepted row clicks; see the check in onItemClick.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    QuickAdapter<InviteCompanyModel.InviteCompanyList> adapter;
    /**
     * Rows from the latest response; shown when the search text is empty, and passed whole to the
     * edit screen.
     */
    List<InviteCompanyModel.InviteCompanyList> inviteCompanyLists = new ArrayList<InviteCompanyModel.InviteCompanyList>();
    /**
     * Matches for the current query; cleared and refilled on each non-empty query.
     */
    List<InviteCompanyModel.InviteCompanyList> inviteCompanyListsSearch = new ArrayList<>();
    /**
     * Deep copy of the latest response and the only data search reads; pinyin and highlight fields
     * are written only on these copies, not on the displayed rows.
     */
    private InviteCompanyModel inviteCompanyListsSave;
    /**
     * Office name from the response; empty until a load succeeds, and read by convert to label the
     * last row.
     */
    private String mOfficeName = "";

    /**
     * Stores every value in the arguments Bundle; mapRoles goes in as a Serializable and comes
     * back through a cast in onCreateView.
     */
    public static InvitedCompanyFragment newInstance(int position, String project_id, String preProjectName, MapRoles preMapRoles, String preIsSecondUser) {
        InvitedCompanyFragment f = new InvitedCompanyFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("projectId", project_id);
        b.putString("projectName", preProjectName);
        b.putSerializable("mapRoles", preMapRoles);
        b.putString("isSecondUser", preIsSecondUser);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        projectId = getArguments().getString("projectId");
        projectName = getArguments().getString("projectName");
        mapRoles = (MapRoles) getArguments().getSerializable("mapRoles");
        isSecondUser = getArguments().getString("isSecondUser");
        // When the view is requested again, the cached view is detached from its old parent before
        // it is returned, because a view can have only one parent; the list, adapter and data stay
        // as they were.
        if (null != view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewManager)
                ((ViewManager) parent).removeView(view);
        } else {
            view = inflater.inflate(R.layout.fragment_invited_company, container, false);
            listview = (ListView) view.findViewById(R.id.business_roles_lv);
            setListViewHeightBasedOnChildren(listview);

            // Without the "ckcygs" role no request is sent here and the list starts empty.
            if (mapRoles != null
                    && mapRoles.getMap() != null
                    && !mapRoles.getMap().isEmpty()
                    && mapRoles.getMap().containsKey("ckcygs")) {
                // setData only starts the request; its callback writes to adapter, which initView
                // assigns right after on this same pass.
                setData();

            }

            initView();

        }
        return view;
    }

    /**
     * Builds the row adapter, fills it with whatever inviteCompanyLists holds and installs the
     * debounced row click that opens the authorization editor.
     */
    private void initView() {
        QuickAdapter<InviteCompanyModel.InviteCompanyList> inviteCompanyListQuickAdapter = new QuickAdapter<InviteCompanyModel.InviteCompanyList>(getActivity(), R.layout.listview_item_invite_company) {
            @Override
            protected void convert(BaseAdapterHelper helper, InviteCompanyModel.InviteCompanyList data) {
                helper.setText(R.id.itemName, data.getCompanyName());
                helper.setText(R.id.itemNum, "第" + data.getSortNum() + "号");
                helper.setText(R.id.itemNeirong, data.getContractContent());
                helper.setText(R.id.itemproFuzerenname, data.getChargeName());
                helper.setText(R.id.itemproFuzerenTel, data.getChargeMobile());
                helper.setText(R.id.itemproManagerName, data.getManagerName());
                helper.setText(R.id.itemproManagerTel, data.getManagerMobile());
                helper.setText(R.id.itemproStaffNum, data.getpNum());
                helper.setText(R.id.itemproInviteTime, data.getCreateDate());
                helper.setText(R.id.invite_name, data.getInviterName());

                // The office name appears only on the last row, and only when it is non-empty and
                // differs from that row's company name; every other row hides the view explicitly,
                // since rows are reused.
                if (!data.getCompanyName().equals(mOfficeName) && !TextUtils.isEmpty(mOfficeName) && helper.getPosition() == (getCount() - 1)) {
                    helper.setVisible(R.id.itemNameFirstLevelCompany, true);
                    helper.setText(R.id.itemNameFirstLevelCompany, mOfficeName);
                } else {
                    helper.setVisible(R.id.itemNameFirstLevelCompany, false);
                }

                // The permission flag is stored on the data item, so the row click later reads it
                // from the item; it is true only when the roles map holds "bjcygs".
                if (mapRoles != null
                        && mapRoles.getMap() != null
                        && !mapRoles.getMap().isEmpty()
                        && mapRoles.getMap().containsKey("bjcygs")) {
                    data.setIsHavePermissions(true);
                } else {
                    data.setIsHavePermissions(false);
                }
                helper.setTextColor(R.id.itemName, getResources().getColor(R.color.theme_blue));
                helper.setOnClickListener(R.id.itemName, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the company name opens EditMyCompanyActivity for this row's
                        // invited company, with "-1" and true as fixed arguments.
                        EditMyCompanyActivity.startActivity(InvitedCompanyFragment.this, projectId, "-1", data.getInvitedCompanyId(), true);
                    }
                });
                helper.setOnClickListener(R.id.itemproStaffNum, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the staff count opens the person list for this row's invited
                        // company in the same project.
                        ShowCompanyInvitePersonListActivity.start(mBaseContext, projectId, data.getInvitedCompanyId(), isSecondUser, mapRoles, projectName);
                    }
                });
            }
        };
        adapter = inviteCompanyListQuickAdapter;
        // On first creation the list is normally still empty here; rows arrive later through the
        // setData callback.
        adapter.addAll(inviteCompanyLists);
        listview.setAdapter(adapter);

        //add listener to listview
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click within MIN_CLICK_DELAY_TIME of the last accepted one is dropped: after
                // an accepted click at 5000 ms, a click at 5800 is ignored and lastClickTime stays
                // 5000, while one at 6100 passes because 1100 > 1000.
                long curTime = Calendar.getInstance().getTimeInMillis();
                if (curTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    // 超过点击间隔后再将lastClickTime重置为当前点击时间
                    lastClickTime = curTime;

                    // All fields come from the adapter's item at the clicked position.
                    InviteCompanyModel.InviteCompanyList item = (InviteCompanyModel.InviteCompanyList) parent.getAdapter().getItem(position);
                    String projectId = item.getProjectId();
                    String companyId = item.getInvitedCompanyId();
                    String chargeId = item.getChargeId();
                    String managerId = item.getManagerId();
                    String operatorId = item.getOperatorId();
                    String operaterName = item.getOperaterName();
                    String companyName = item.getCompanyName();
                    String contractContent = item.getContractContent();
                    String chargeName = item.getChargeName();
                    String chargeMobile = item.getChargeMobile();
                    String managerName = item.getManagerName();
                    String managerMobile = item.getManagerMobile();
                    String isChargeCompany = item.getIsChargeCompany();
                    boolean isHavePermissions = item.getIsHavePermissions();
                    String inviteCompanyId = item.getId();
                    // The last argument is the full current list, not just the clicked item.
                    initdialogWindow(projectId, companyId, chargeId, managerId, operatorId, operaterName, companyName, contractContent,
                            chargeName, chargeMobile, managerName, managerMobile, isHavePermissions, isChargeCompany, inviteCompanyId, inviteCompanyLists);
                }

            }
        });


    }


    //打开授权编辑页面
    private void initdialogWindow(String projectId, String companyId, String chargeId, String managerId,
                                  String operatorId, String operaterName, String companyName, String contractContent,
                                  String chargeName, String chargeMobile, String managerName, String managerMobile, boolean isHavePermissions, String isChargeCompany, String inviteCompanyId, List<InviteCompanyModel.InviteCompanyList> inviteCompanyList) {
        // Copies the row fields into extras under the same key names and starts
        // EditAccreditActivity with request code 1; onActivityResult handles whatever it returns.
        Intent intent = new Intent(getActivity(), EditAccreditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putString("companyId", companyId);
        bundle.putString("chargeId", chargeId);
        bundle.putString("managerId", managerId);
        bundle.putString("operatorId", operatorId);
        bundle.putString("operaterName", operaterName);
        bundle.putString("companyName", companyName);
        bundle.putString("contractContent", contractContent);
        bundle.putString("chargeName", chargeName);
        bundle.putString("chargeMobile", chargeMobile);
        bundle.putString("managerName", managerName);
        bundle.putString("managerMobile", managerMobile);
        LogUtils.d("InvitedCompanyFragment", "------>>>:" + isChargeCompany);
        bundle.putString("isChargeCompany", isChargeCompany);
        bundle.putString("inviteCompanyId", inviteCompanyId);
        // The cast requires the List instance that the response provides to be Serializable.
        bundle.putSerializable("inviteCompanyList", (Serializable) inviteCompanyList);
        bundle.putBoolean("isHavePermissions", isHavePermissions);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }


    /**
     * First load: clears mOfficeName, takes the list from the response, keeps a deep copy with
     * pinyin filled in for search, appends the rows and only then records the office name.
     */
    private void setData() {
        //请求网络，填充listview
        PostRequest<CommonResponse<InviteCompanyModel>> request = OkGo.<CommonResponse<InviteCompanyModel>>post(Urls.GET_INVITE_COMPANY_LIST).tag(this)//
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyModel>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyModel>> response) {
                if (response != null) {
                    // An "INVALID" status shows the InvalidUtil dialog; any status other than
                    // "INVALID" or "SUCCESS" shows the server message as a toast.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            mOfficeName = "";
                            inviteCompanyLists = response.body().data.getInviteCompanyList();

                            try {
                                // If cloning throws, the exception is only printed and
                                // inviteCompanyListsSave keeps its earlier value.
                                inviteCompanyListsSave = (InviteCompanyModel) response.body().data.deepClone();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            getPinyinList(inviteCompanyListsSave.getInviteCompanyList());
                            // addAll appends to whatever the adapter already holds; getUpdateData
                            // uses replaceAll instead.
                            adapter.addAll(inviteCompanyLists);
                            mOfficeName = response.body().data.getOfficeName();
                        }


                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });

    }

    /**
     * Sets the list height to the sum of every row's measured height plus the dividers between
     * rows: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. Returns without change
     * when the list or its adapter is null.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; the parent's search layout is reset and the
        // list reloads unless the "result" extra is exactly "-1", and also when no Intent comes
        // back.
        if (data != null) {
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result) || !"-1".equals(result)) {
                if (getParentFragment() != null) {
                    ((ParticipantFragment) getParentFragment()).refreshSearchLayout(false);
                }
                getUpdateData();
            }
        } else {
            if (getParentFragment() != null) {
                ((ParticipantFragment) getParentFragment()).refreshSearchLayout(false);
            }
            getUpdateData();
        }
    }

    /**
     * Reload after an edit: same request and status handling as setData, but the shown rows are
     * swapped with replaceAll and mOfficeName is left unchanged.
     */
    private void getUpdateData() {
        //请求网络，填充listview
        PostRequest<CommonResponse<InviteCompanyModel>> request = OkGo.<CommonResponse<InviteCompanyModel>>post(Urls.GET_INVITE_COMPANY_LIST).tag(this)//
                .params("projectId", projectId)
                .params("operatorId", Preferences.getUserID());
        request.execute(new JsonDialogCallBack<CommonResponse<InviteCompanyModel>>(getActivity()) {
            @Override
            public void onSuccess(Response<CommonResponse<InviteCompanyModel>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            inviteCompanyLists = response.body().data.getInviteCompanyList();
                            try {
                                inviteCompanyListsSave = (InviteCompanyModel) response.body().data.deepClone();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (inviteCompanyLists != null && !inviteCompanyLists.isEmpty()) {
                                LogUtils.d("InvitedCompanyFragment", "-------->>>>:"+inviteCompanyLists.get(0).getIsChargeCompany());
                            }
                            getPinyinList(inviteCompanyListsSave.getInviteCompanyList());
                            // Any filtered view is replaced by the full list, in line with the
                            // parent's search layout being reset before this call in
                            // onActivityResult.
                            adapter.replaceAll(inviteCompanyLists);
                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending list requests, which setData and getUpdateData tag with this fragment.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onSearchEditTextChange(String name) {
        // Empty text restores the full list from inviteCompanyLists; any other text takes its
        // results from the deep copy.
        if (TextUtils.isEmpty(name)) {
            adapter.replaceAll(inviteCompanyLists);
        } else {
            inviteCompanyListsSearch.clear();
            // Only text made purely of letters goes to pinyin matching; digits, text with Chinese
            // characters and anything else are matched as a plain substring of the company name.
            if (RegexChk.isNumeric(name)) {
                //只有数字
                findDataByNumberOrCN(name);
            } else if (RegexChk.isContainChinese(name)) {
                //包含中文
                findDataByNumberOrCN(name);
            } else if (RegexChk.isEnglishAlphabet(name)) {
                //只有字母
                findDataByEN(name);
            } else {
                //空格或者空字符串或者其他符号类型的都当做是中文处理
                findDataByNumberOrCN(name);
            }
            adapter.replaceAll(inviteCompanyListsSearch);
        }
    }

    /**
     * True while this page is the visible one, so onResume re-registers only the visible page as
     * the parent's search listener.
     */
    boolean isOnShow = false;

    @Override
    public void onResume() {
        super.onResume();
        if (isOnShow && getParentFragment() != null) {
            ((ParticipantFragment) getParentFragment()).setSearchListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The parent keeps one search listener, so whichever page becomes visible takes it over.
        if (isVisibleToUser) {
            if (getParentFragment() != null) {
                ((ParticipantFragment) getParentFragment()).setSearchListener(this);
            }
            isOnShow = true;
        } else {
            isOnShow = false;
        }
    }

    /**
     * Fills three search fields on each item from its company name: namePinyinList gets one
     * uppercase pinyin string per character, namePinYin gets their concatenation and matchPin gets
     * the first letter of each. If two characters give ZHONG and GUO, the results are [ZHONG,
     * GUO], ZHONGGUO and ZG, so index i of matchPin lines up with character i.
     */
    private void getPinyinList(List<InviteCompanyModel.InviteCompanyList> list) {
        String promonLeaderPinYinSpace;
        String promonLeaderPinYin;
        char[] promonLeader;
        for (InviteCompanyModel.InviteCompanyList listBean : list) {
            promonLeaderPinYinSpace = "";
            promonLeaderPinYin = "";
            promonLeader = listBean.getCompanyName().toCharArray();
            for (int i = 0; i < promonLeader.length; i++) { //遍历每个字
                String promonLeaderSubPinYinSpace = "";
                String promonLeaderSub = promonLeader[i] + "";
                // promonLeaderSub is built from a single char, so this loop runs once per
                // character.
                for (int j = 0; j < promonLeaderSub.length(); j++) { //遍历全拼
                    String promonLeaderSubPinYin = Pinyin.toPinyin(promonLeaderSub.charAt(j)).toUpperCase(); //全大写
                    promonLeaderSubPinYinSpace += promonLeaderSubPinYin;
                    //公司名称首字母连续
                    promonLeaderPinYin += promonLeaderSubPinYin.charAt(0);
                    //公司名称全拼连续
                    promonLeaderPinYinSpace += promonLeaderSubPinYin;

                }
                //公司名称每个字的全拼列表
                listBean.getNamePinyinList().add(promonLeaderSubPinYinSpace);
            }

            //公司名称全拼连续
            listBean.setNamePinYin(promonLeaderPinYinSpace);

            //公司名称首字母连续
            listBean.setMatchPin(promonLeaderPinYin);
        }
    }

    /**
     * Substring match on the company name, with the highlight counted in characters: for "AB Co"
     * and input "B", start is 1 and end is 2. Items are added in list order, at most once each.
     */
    private void findDataByNumberOrCN(String name) {
        if (inviteCompanyListsSave == null) {
            return;
        }
        for (int i = 0; i < inviteCompanyListsSave.getInviteCompanyList().size(); i++) { //遍历集合

            InviteCompanyModel.InviteCompanyList listBean = inviteCompanyListsSave.getInviteCompanyList().get(i);
            //公司名称包含输入内容
            if (!TextUtils.isEmpty(listBean.getCompanyName()) && (listBean.getCompanyName().contains(name))) {
                listBean.setMatchType(1);
                listBean.setHighlightedStart(listBean.getCompanyName().indexOf(name));
                listBean.setHighlightedEnd(listBean.getHighlightedStart() + name.length());
                inviteCompanyListsSearch.add(inviteCompanyListsSave.getInviteCompanyList().get(i));
            }

        }
    }


    /**
     * Matches letter input against the pinyin fields in stages and stops at the first stage that
     * matches an item: run of first letters, one character's pinyin prefix, run of full pinyin,
     * then full pinyin mixed with first letters. Highlight start and end are character indices,
     * with end exclusive.
     */
    private void findDataByEN(String name) {
        if (inviteCompanyListsSave == null) {
            return;
        }
        // The transformed input is compared with the uppercase strings from getPinyinList, and its
        // length sets the highlight end in stages 1 and 2.1.2.
        name = Util.transformPinYin(name);
        int lengthName = name.length();
        //英文
        for (InviteCompanyModel.InviteCompanyList listBean : inviteCompanyListsSave.getInviteCompanyList()) { //遍历集合
            List<String> startLists = new ArrayList<>();
            ProjectListBean endBean = new ProjectListBean();
            // matchType is set to 1 on every item, whether it matches or not.
            listBean.setMatchType(1);
            //1.首字母连续匹配，可以不是首字符匹配。
            if (listBean.getMatchPin().contains(name)) {
                //起始下标
                listBean.setHighlightedStart(listBean.getMatchPin().indexOf(name));
                //结束下标= 起始下标+输入值的长度
                listBean.setHighlightedEnd(listBean.getHighlightedStart() + lengthName);
                // With matchPin ZGJS and input GJ, start is 1 and end is 3, covering the second
                // and third characters.
                inviteCompanyListsSearch.add(listBean);
                continue;
            }
            // Stage 2.1.1 highlights only the first character whose pinyin starts with the input:
            // with [ZHONG, GUO] and input GU, start is 1 and end is 2.
            boolean isItemOkFlag = false;
            //2.是否首字匹配或者全拼匹配
            //2.1.1 首字匹配
            for (int i = 0; i < listBean.getNamePinyinList().size(); i++) {
                String item = listBean.getNamePinyinList().get(i);
                if (!TextUtils.isEmpty(item) && item.startsWith(name)) {
                    //匹配
                    isItemOkFlag = true;
                    listBean.setHighlightedStart(i);
                    listBean.setHighlightedEnd(i + 1);
                    inviteCompanyListsSearch.add(listBean);
                    break;

                }
            }
            if (!isItemOkFlag) {
                //2.1.2全拼匹配
                if (!TextUtils.isEmpty(listBean.getNamePinYin())) {
                    // Tries every start i whose full-pinyin run to the end begins with the input,
                    // and ends the highlight at the character where the summed length first
                    // reaches the input's. With [ZHONG, GUO, JIAN] and ZHONGG, the sums are 5 then
                    // 8 ≥ 6, so start is 0 and end is 2. The loop keeps going after a match, so a
                    // later matching start overwrites the highlight, and contains keeps the item
                    // from being added twice.
                    if (listBean.getNamePinYin().contains(name)) {
                        for (int i = 0; i < listBean.getNamePinyinList().size(); i++) {
                            StringBuilder sb = new StringBuilder();
                            for (int k = i; k < listBean.getNamePinyinList().size(); k++) {
                                String item = listBean.getNamePinyinList().get(k);
                                sb.append(item);
                            }
                            if (sb.toString().startsWith(name)) {
                                isItemOkFlag = true;
                                listBean.setHighlightedStart(i);
                                //判断结束下标，累计到哪一个截断
                                int sumLength = 0;
                                for (int j = i; j < listBean.getNamePinyinList().size(); j++) {
                                    String sunItem = listBean.getNamePinyinList().get(j);
                                    sumLength = sumLength + sunItem.length();
                                    if (sumLength >= lengthName) {
                                        listBean.setHighlightedEnd(j + 1);
                                        break;
                                    }
                                }
                                if (!inviteCompanyListsSearch.contains(listBean)) {
                                    inviteCompanyListsSearch.add(listBean);
                                }
                            }
                        }
                    }
                }

                if (isItemOkFlag) {
                    continue;
                }


                //3.非首字全拼匹配
                if (listBean.getNamePinyinList().size() <= 2) {
                    //空格或2个汉字
                    continue;
                }

                //3.1循环，从i开始串联，i++,一定是全拼下标>=2以上才会有此case
                for (int i = 0; i < listBean.getNamePinyinList().size(); i++) { // 循环所有全拼开头的组成
                    StringBuilder sb = new StringBuilder();
                    sb.append(listBean.getNamePinyinList().get(i));
                    where2:
                    {
                        // With [ZHONG, GUO, JIAN, SHE] and input GUOJS, i = 1 passes 1 < 2; k = 2
                        // gives GUOJ and k = 3 gives GUOJS, so start is 1 and end is 4.
                        if (i < listBean.getNamePinyinList().size() - 2) {//大于倒数第3个开始字全拼时，只有一种匹配的case即：单个全拼。所以要小于倒数第2的下标。即倒数第3个
                            for (int k = i + 1; k < listBean.getMatchPin().length(); k++) { // i号是全拼长度，只能讲[i+1, end]循环拼接上去
                                String charAtItem = (listBean.getMatchPin().charAt(k) + "");
                                sb.append(charAtItem);
                                if (sb.toString().equals(name)) {
                                    listBean.setHighlightedStart(i);
                                    listBean.setHighlightedEnd(k + 1);
                                    inviteCompanyListsSearch.add(listBean);
                                    isItemOkFlag = true;
                                    break where2;
                                }

                            }
                        }
                    }

                    if (isItemOkFlag) {
                        break;
                    }

                    //从第0个字串联全拼到第i个字
                    sb = new StringBuilder();
                    for (int k = 0; k <= i; k++) {
                        sb.append(listBean.getNamePinyinList().get(k));
                    }
                    label:
                    {
                        if (i < listBean.getNamePinyinList().size() - 2) {//大于倒数第3个开始字全拼时，只有一种匹配的case即：单个全拼。所以要小于倒数第2的下标。即倒数第3个
                            for (int k = i + 1; k < listBean.getMatchPin().length(); k++) { // i号是全拼长度，只能讲[i+1, end]循环拼接上去
                                String charAtItem = (listBean.getMatchPin().charAt(k) + "");
                                sb.append(charAtItem);
                                if (sb.toString().equals(name)) {
                                    listBean.setHighlightedStart(i);
                                    listBean.setHighlightedEnd(k + 1);
                                    inviteCompanyListsSearch.add(listBean);
                                    isItemOkFlag = true;
                                    break label;
                                }
                            }
                        }
                    }

                    if (isItemOkFlag) {
                        break;
                    }

                    // 倒数第3个开头字首字开头匹配，从i+1所有字全拼进行循环
                    if (i < listBean.getNamePinyinList().size() - 2) {
                        sb = new StringBuilder();
                        sb.append(listBean.getNamePinyinList().get(i));
                        // With [ZHONG, GUO, JIAN, SHE] and input ZHONGGUOJS, i = 0 and k = 1 give
                        // ZHONGGUO; then m = 2 and m = 3 append J and S for an exact match, so
                        // start is 0 and end is 4.
                        for (int k = i + 1; k < listBean.getNamePinyinList().size(); k++) {
                            sb.append(listBean.getNamePinyinList().get(k));
                            //向后循环，如果末尾追加的是2个以上首字，就向后顺序补下去。比如11111，如果前2个是首字的话，末尾会追加11
                            StringBuilder sbKK = new StringBuilder();
                            sbKK.append(sb.toString());
                            secondWhile:
                            {
                                if (i < listBean.getNamePinyinList().size() - 2) {//大于倒数第3个开始字全拼时，只有一种匹配的case即：单个全拼。所以要小于倒数第2的下标。即倒数第3个
                                    for (int m = k + 1; m < listBean.getMatchPin().length(); m++) { // i号是全拼长度，只能讲[i+1, end]循环拼接上去
                                        String charAtItem = (listBean.getMatchPin().charAt(m) + "");
                                        sbKK.append(charAtItem);
                                        if (sbKK.toString().equals(name)) {
                                            listBean.setHighlightedStart(i);
                                            listBean.setHighlightedEnd(m + 1);
                                            inviteCompanyListsSearch.add(listBean);
                                            isItemOkFlag = true;
                                            break secondWhile;
                                        }

                                    }
                                }
                            }
                            //break只能跳出一层
                            if (isItemOkFlag) {
                                break;
                            }
                        }
                    }
                    // Once an item has matched, no later start i is tried, so stage 3 adds each
                    // item at most once.
                    if (isItemOkFlag) {
                        break;
                    }
                }


            }
        }
    }
}
