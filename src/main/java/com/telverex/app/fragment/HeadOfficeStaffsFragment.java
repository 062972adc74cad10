/*
 * Shows a company's headquarters staff as a two-level expandable list: category groups with
 * showType "1" whose member rows are SuperUser objects, plus single-person rows of other show
 * types. getData fetches the list, formatOtherPerson folds showType "2" rows into one synthetic
 * group, a deep-cloned copy gets pinyin fields for local search, and formatListData numbers the
 * rows, counts people, restores expansion and scroll, and rebuilds a company header.
 * getCategorySuperUserList loads group members on demand; its type string decides whether groups
 * are filled and expanded or the working list is refilled and filtered. Clicks open an edit screen
 * and long clicks check, confirm and then delete or toggle a user. Both paths end in a reload, and
 * the selection fields (mSelectId, mSelectParentId, isExpand, mExpandPosition,
 * mNeedExpandPositions) carry state from the action into the next formatListData call.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.github.promeg.pinyinhelper.Pinyin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.EditMyCompanyStaffActivity;
import com.telverex.app.activity.MyCompanyInfoActivity;
import com.telverex.app.adapter.HeadOfficeStaffsAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.utils.RegexChk;
import com.telverex.contact.utils.Util;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetCategoryUserListForSuper;
import com.telverex.model.SuperUser;
import com.telverex.model.SuperUserLevelOne;
import com.telverex.model.Tips;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click, long-click and group-toggle listener and as the host activity's
 * search listener. The activity registers it in onResume and setUserVisibleHint.
 */
public class HeadOfficeStaffsFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener, MyCompanyInfoActivity.SearchEditChangeListener,HeadOfficeStaffsAdapter.ExpandOrCollapseListOnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String HEADQUARTERS = "headquarters";
    private static final String MY_COMPANY_NAME = "myCompanyName";
    /**
     * Headquarters value sent as the "headquarters" parameter in every list request and passed on
     * to the edit screen.
     */
    private String mHeadquarters;
    private String mMyCompanyName;
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Working list of top-level rows. A reload replaces it, search refills its groups' member
     * lists in place, and an empty search rebuilds it from clones of mUserLevelOnesSave.
     */
    private List<SuperUserLevelOne> mUserLevelOnes;
    /**
     * Rebuilt by formatListData and handed to the adapter. The click handlers index it with
     * adapter positions, expanded member rows included, so it is expected to stay in step with the
     * adapter's rows.
     */
    private List<MultiItemEntity> mItemEntities;
    private HeadOfficeStaffsAdapter mAdapter;
    private RelativeLayout mWelcomeLayout;
    //快速搜索时使用的原始数据副本，不能被修改
    private ArrayList<SuperUserLevelOne> mUserLevelOnesSave;
    /**
     * Filtered groups and rows built by findDataByNumberOrCN or findDataByEN. getData creates it,
     * searchData clears it, and the header's expand-all reads it while search results are shown.
     */
    private ArrayList<SuperUserLevelOne> mUserLevelOnesSearch;
    /**
     * Total people shown in the company header, recomputed on every formatListData pass and reused
     * by setMyCompanyName.
     */
    private int mAllPersonNum;
    /**
     * Id of the row last clicked or long-clicked; "-1" means none. formatListData uses it to pick
     * a group to expand and then resets it.
     */
    private String mSelectId = "-1";
    /**
     * Set by the delete callbacks from the long-clicked row's kind. Expansion in formatListData
     * happens only while this is true and mExpandPosition is not negative.
     */
    private boolean isExpand = false;
    private int mExpandPosition = -1;
    /**
     * Parent group id of a deleted or toggled member row. formatListData matches it against group
     * ids to choose mExpandPosition, then resets it to "-1".
     */
    private String mSelectParentId = "-1";
    /**
     * Set by the "AddStaff" broadcast. The next formatListData pass finds the row whose user
     * mobile equals mNewUserMobile and clears the flag after that first match.
     */
    private boolean isAddNewStaff = false;
    private String mNewUserMobile;
    private ShowNewStaffBroadcast mBroadcastReceiver;
    private CustomDialog mDialog;
    /**
     * Total scroll offsets, kept as running sums of onScrolled deltas. They are static, so they
     * are shared by every instance and reset in onActivityCreated.
     */
    public static int scrollX = 0;
    public static int scrollY = 0;
    /**
     * Tracks whether the page is visible. It decides whether getData shows a progress dialog and
     * whether the search listener is registered.
     */
    private boolean showDialog = true;
    /**
     * True while formatListData is showing search results; the header uses it for its arrow state
     * and expand-all source.
     */
    private boolean isSearchData = false;
    /**
     * Set when the last formatListData pass saw at least one showType "1" group. The header click
     * and searchData do nothing to groups without it.
     */
    private boolean mHasShowTypeOne;
    /**
     * Row index of the selected or newly added person, worked out in formatListData from the group
     * index plus the member offset.
     */
    private int mScrollPosition;
    private LinearLayoutManager mLayoutManager;
    //记录需要展开的所有item的位置（所属一级项）
    private ArrayList<Integer> mNeedExpandPositions;
    //点击项所属分类的categoryId
    private String mClickItemClickCategoryId;
    private String mSearchText;
    /**
     * Expand-all state of the company header. A header click flips it, and showing search results
     * forces it to true.
     */
    boolean isExpanded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the attach context for registering the receiver and inflating the header view.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance.
        if (getArguments() != null) {
            mHeadquarters = getArguments().getString(HEADQUARTERS);
            mMyCompanyName = getArguments().getString(MY_COMPANY_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_head_office_staffs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.staffs_rv);
        mWelcomeLayout = view.findViewById(R.id.welcome_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The "AddStaff" receiver reloads the list and marks the new staff row; it is unregistered
        // in onDestroy.
        mBroadcastReceiver = new ShowNewStaffBroadcast();
        IntentFilter intentFilter = new IntentFilter("AddStaff");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

        mLayoutManager = new LinearLayoutManager(mContext);
        // Starts with no data; the first getData response fills it through formatListData.
        mAdapter = new HeadOfficeStaffsAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        mAdapter.setExpandOrCollapseListOnClickListener(this);

        // The static offsets would otherwise carry over from an earlier instance, and they must
        // start at zero to match the fresh list.
        scrollX = 0;
        scrollY = 0;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adding every delta gives the total offset from the top, which formatListData
                // later passes to scrollTo.
                scrollX += dx;
                scrollY += dy;
            }
        });

        // First load: no scroll restore and no re-run of a search.
        getData(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be MyCompanyInfoActivity. Registration only while visible
        // keeps the search box bound to the page on screen.
        if (showDialog && getActivity() != null) {
            ((MyCompanyInfoActivity) getActivity()).setSearchEditChangeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every request here is tagged with this fragment, so this cancels all that are still
        // pending before their callbacks run.
        OkGo.getInstance().cancelTag(this);
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Build instances through this factory so onCreate finds both values in the arguments.
     */
    public static HeadOfficeStaffsFragment newInstance(String headquarters, String myCompanyName) {
        HeadOfficeStaffsFragment fragment = new HeadOfficeStaffsFragment();
        Bundle args = new Bundle();
        args.putString(HEADQUARTERS, headquarters);
        args.putString(MY_COMPANY_NAME, myCompanyName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the header with the new name and the current total, so mAdapter must already exist,
     * which holds only after onActivityCreated.
     */
    public void setMyCompanyName(String myCompanyName) {
        mMyCompanyName = myCompanyName;
        addLevelOneCompany(myCompanyName, mAllPersonNum);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        showDialog = isVisibleToUser;
        if (showDialog && getActivity() != null) {
            ((MyCompanyInfoActivity) getActivity()).setSearchEditChangeListener(this);
        }
    }

    /**
     * Reloads the whole list. isScroll reaches formatListData as isKeepPosition to restore the
     * saved offsets. keepSearchLayout re-runs the last keyboard search on the fresh data instead
     * of loading only the clicked group.
     */
    public void getData(final boolean isScroll, final boolean keepSearchLayout) {
        OkGo.<CommonResponse<List<SuperUserLevelOne>>>post(Urls.SELECT_SUPER_USER_CONTAIN_CATEGORY)
                .tag(this)
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<List<SuperUserLevelOne>>>(getActivity(), showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<List<SuperUserLevelOne>>> response) {
                        // A null response is ignored, and the list keeps its current contents.
                        if (response == null) {
                            return;
                        }
                        // "INVALID" means the login is no longer valid, and InvalidUtil shows its
                        // dialog; any status other than "SUCCESS" shows the server message as a
                        // toast.
                        if ("INVALID".equals(response.body().status)) { // 当前用户身份失效
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // formatOtherPerson must run before the copy below, so the saved copy
                            // already has the synthetic group in place of the showType "2" rows.
                            mUserLevelOnes = response.body().data;
                            formatOtherPerson(mUserLevelOnes);
                            mUserLevelOnesSearch = new ArrayList<>();
                            mUserLevelOnesSave = new ArrayList<>();
                            for (SuperUserLevelOne item : mUserLevelOnes) {
                                try {
                                    // Deep clones keep later in-place changes to the working list
                                    // (member lists, match flags) away from the saved copy. A row
                                    // whose clone throws is only logged, so the copy can be
                                    // shorter than the working list.
                                    mUserLevelOnesSave.add((SuperUserLevelOne) item.deepClone());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Pinyin fields are filled on the saved copy only; clones made from it
                            // later for an empty search carry them along.
                            getPinyinList(mUserLevelOnesSave);
                            formatListData(mUserLevelOnes, false, isScroll);

                            // Joins the ids of groups that have a category id. For example, groups
                            // "12" and "15" give "12,15," and the trailing comma is cut to
                            // "12,15". With no such group an empty string is sent.
                            if (keepSearchLayout) {
                                String categoryIds = "";
                                for (int i = 0; i < mUserLevelOnes.size(); i++) {
                                    if ("1".equals(mUserLevelOnes.get(i).getShowType()) &&
                                            !TextUtils.isEmpty(mUserLevelOnes.get(i).getCategoryId())) {
                                        categoryIds = categoryIds + mUserLevelOnes.get(i).getCategoryId() + ",";
                                    }
                                }
                                if (!TextUtils.isEmpty(categoryIds)) {
                                    categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
                                }

                                getCategorySuperUserList(categoryIds, -1, mSearchText, "search");

                            } else if (!TextUtils.isEmpty(mClickItemClickCategoryId)) {
                                getCategorySuperUserList(mClickItemClickCategoryId, -1, "", "loadData");
                                mClickItemClickCategoryId = "";
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    //格式化数据
    //处理需要展开的所有item的位置（所属一级项）
    private void formatForNeedExpandPositions() {
        // Records which groups are open now, as indexes into the collapsed list. It subtracts the
        // member rows of earlier open groups. Example: open groups at adapter rows 0 (3 members)
        // and 4 are stored as 0 and 4 - 3 = 1. It must run before getData replaces the adapter
        // data, and formatListData later re-expands these positions.
        List<MultiItemEntity> datas = mAdapter.getData();
        mNeedExpandPositions = new ArrayList<>();
        int num = 0;
        for (int i = 0; i < datas.size(); i++) {
            MultiItemEntity multiItemEntity = datas.get(i);
            if (multiItemEntity.getItemType() == HeadOfficeStaffsAdapter.LEVEL_ONE) {
                SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) multiItemEntity;
                if ("1".equals(superUserLevelOne.getShowType()) && superUserLevelOne.isExpanded()) {
                    if (mNeedExpandPositions.size() == 0) {
                        mNeedExpandPositions.add(i);
                        if (superUserLevelOne.getSonList() != null)
                            num = superUserLevelOne.getSonList().size();
                    } else {
                        mNeedExpandPositions.add(i - num);
                        if (superUserLevelOne.getSonList() != null)
                            num = num + superUserLevelOne.getSonList().size();
                    }
                }
            }
        }
    }

    //封装其他人员集合
    private void formatOtherPerson(List<SuperUserLevelOne> otherPersonLists) {
        // Gathers every showType "2" row into one synthetic category group appended at the end,
        // with showType "1", categoryId "0" and id "0" (not "-1", the no-selection marker). An
        // empty list or no such rows leaves the list unchanged.
        if (otherPersonLists.isEmpty()) {
            return;
        }
        SuperUserLevelOne superUserLevelOne = new SuperUserLevelOne();
        ArrayList<SuperUser> otherPersonList = new ArrayList<>();
        // Only the size of this list is read, as the running count for sortNum.
        ArrayList<Integer> adds = new ArrayList<>();

        superUserLevelOne.setFormatData(true);
        superUserLevelOne.setShowType("1");
        superUserLevelOne.setCategoryId("0");
        superUserLevelOne.setId("0");
        for (int i = 0; i < otherPersonLists.size(); i++) {
            SuperUserLevelOne item = otherPersonLists.get(i);
            if ("2".equals(item.getShowType())) {
                SuperUser superUser = new SuperUser();
                superUser.setCategoryId("0");
                superUser.setCreateDate(item.getCreateDate());
                superUser.setDepartment(item.getDepartment());
                superUser.setForbiddenFlag(item.getForbiddenFlag());
                superUser.setId(item.getId());
                superUser.setJob(item.getJob());
                superUser.setOperaterName(item.getOperaterName());
                superUser.setSortNum(item.getSortNum());
                superUser.setUser(item.getUser());
                superUser.setIsChargeFlag(item.getIsChargeFlag());
                otherPersonList.add(superUser);

                adds.add(i);

                // The synthetic group's sortNum ends as the number of gathered rows; for example
                // three showType "2" rows give "3".
                superUserLevelOne.setSortNum(adds.size() + "");
            }
        }
        //倒序删掉“其他人员”对象
        for (int i = otherPersonLists.size() - 1; i >= 0; i--) {
            if ("2".equals(otherPersonLists.get(i).getShowType())) {
                otherPersonLists.remove(i);
            }
        }

        // The group is appended only when something was gathered, so a list with no showType "2"
        // rows keeps its size.
        if (otherPersonList.size() > 0) {
            superUserLevelOne.setSonList(otherPersonList);
            otherPersonLists.add(superUserLevelOne);
        }
    }

    /**
     * Turns a list of top-level rows into adapter data. It renumbers members inside each group
     * from 1 and numbers the other rows across the list, totals the people, and finds the group to
     * expand from mSelectId, mSelectParentId or the new user's mobile. It also re-expands groups,
     * resets the selection, rebuilds the header and, when isKeepPosition is set, restores scroll.
     */
    private void formatListData(List<SuperUserLevelOne> userLevelOnes, boolean isSearchData, boolean isKeepPosition) {
        this.isSearchData = isSearchData;
        mHasShowTypeOne = false;
        // Search results never re-expand a remembered row, so the selection is dropped before the
        // scan.
        if (isSearchData) {
            mSelectId = "-1";
            mSelectParentId = "-1";
        }

        mItemEntities = new ArrayList<>();
        // Hidden on every pass, even when the list is empty.
        mWelcomeLayout.setVisibility(View.GONE);
        mAllPersonNum = 0;
        int staffsNum = 0;

        for (int i = 0; i < userLevelOnes.size(); i++) {
            SuperUserLevelOne superUserLevelOne = userLevelOnes.get(i);
            if ("1".equals(superUserLevelOne.getShowType())) {
                //二级项
                //判断二级项人员人数
                if (superUserLevelOne.getSonList() != null && superUserLevelOne.getSonList().size() > 0) {
                    // Loaded members win over the server count. For example, a group with 3 loaded
                    // members and sonCounts "5" adds 3, while an unloaded group with sonCounts "5"
                    // adds 5. sonCounts must parse as an integer.
                    mAllPersonNum += superUserLevelOne.getSonList().size();
                } else if (!TextUtils.isEmpty(superUserLevelOne.getSonCounts()) && !"0".equals(superUserLevelOne.getSonCounts())) {
                    mAllPersonNum += Integer.parseInt(superUserLevelOne.getSonCounts());
                }
                if (superUserLevelOne.getSonList() != null && !superUserLevelOne.getSonList().isEmpty()) {
                    //对二级项序列重新赋值
                    for (int j = 0; j < superUserLevelOne.getSonList().size(); j++) {
                        // Member numbers are strings "1", "2", ... within each group.
                        superUserLevelOne.getSonList().get(j).setNum(j + 1 + "");
                        //展开序列重新赋值
                        if (superUserLevelOne.getSonList().get(j).getId().equals(mSelectId)) {
                            isExpand = true;
                            mExpandPosition = i;
                            // Group row index plus member offset j + 1, which is right only while
                            // earlier groups are collapsed.
                            mScrollPosition = i + j + 1;
                        }

                        // The flag is cleared on the first match, so only one row is marked even
                        // if the mobile appears twice.
                        if (isAddNewStaff && mNewUserMobile.equals(superUserLevelOne.getSonList().get(j).getUser().getMobile())) {
                            isExpand = true;
                            mExpandPosition = i;
                            mScrollPosition = i + j + 1;
                            isAddNewStaff = false;
                        }
                    }
                }
                // A matching parent id sets the target group, but formatListData expands it only
                // if isExpand was also set, as the delete callbacks do.
                if (superUserLevelOne.getId().equals(mSelectParentId)) {
                    mExpandPosition = i;
                    mScrollPosition = i;
                }
                mHasShowTypeOne = true;
            } else {
                //一级项
                staffsNum++;
                // Any row that is not a showType "1" group counts as one person and gets its own
                // running number.
                mAllPersonNum++;
                superUserLevelOne.setNum(staffsNum + "");
                if (superUserLevelOne.getId().equals(mSelectId)) {
                    mScrollPosition = i;
                }
                if (isAddNewStaff && mNewUserMobile.equals(superUserLevelOne.getUser().getMobile())) {
                    mScrollPosition = i;
                    isAddNewStaff = false;
                }
            }
        }

        // Only top-level rows go to the adapter; member rows appear when a group is expanded.
        mItemEntities.addAll(userLevelOnes);
        mAdapter.setNewData(mItemEntities);
        mAdapter.setTypeNum(staffsNum);

        // Saved positions from formatForNeedExpandPositions take priority and are used once, then
        // dropped. Otherwise only the target group opens. The +1 steps over the company header, as
        // in every expand call here, and the reverse loop keeps earlier indexes valid while
        // children are inserted.
        if (isExpand && mExpandPosition >= 0) {
            if (mNeedExpandPositions != null && mNeedExpandPositions.size() > 0) {
                //恢复之前展开的项
                for (int i = mNeedExpandPositions.size() - 1; i >= 0; i--) {
                    mAdapter.expand(mNeedExpandPositions.get(i) + 1, false);
                }
                mNeedExpandPositions.clear();
                mNeedExpandPositions = null;
            } else {
                mAdapter.expand(mExpandPosition + 1);
                isExpand = false;
                mExpandPosition = -1;
            }
        }

        // Clearing here stops the next reload from reusing this selection.
        mSelectId = "-1";
        mSelectParentId = "-1";
        // The header is rebuilt every pass, so its count follows the filtered or full list.
        addLevelOneCompany(mMyCompanyName, mAllPersonNum);

        // Uses the offsets accumulated by the scroll listener.
        if (isKeepPosition) {
            mRecyclerView.scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Replaces any existing header with one showing the company name and "(N人)"; for example, 12
     * people give "(12人)". With zero people no header is added. A click on the header collapses
     * all groups or expands them all, loading any unloaded groups first.
     */
    private void addLevelOneCompany(String companyName, int num) {
        if (mAdapter.getHeaderLayoutCount() == 1) {
            mAdapter.removeAllHeaderView();
        }
        if (num > 0) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addHeaderView(headView);
            final StatusCheckBox companyCb = headView.findViewById(R.id.staff_type_layout_cb);
            final TextView companyNameTv = headView.findViewById(R.id.office_name_tv);
            final TextView numTv = headView.findViewById(R.id.office_user_counts_tv);
            String personNum = "(" + num + "人)";
            companyNameTv.setText(companyName);
            numTv.setText(personNum);

            companyCb.setVisibility(View.GONE);
            final ImageView expandedIv = headView.findViewById(R.id.expanded_iv);
            RelativeLayout relativeLayoutView = headView.findViewById(R.id.bg_cl);
            expandedIv.setVisibility(View.VISIBLE);
            // searchData expands every group of the results, so the header starts in the expanded
            // state with the up arrow.
            if (isSearchData) {
                expandedIv.setImageResource(R.drawable.arrow_double_up);
                isExpanded = true;
            } else {
                expandedIv.setImageResource(R.drawable.arrow_double_down);
            }

            relativeLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without any group rows there is nothing to expand or collapse.
                    if (!mHasShowTypeOne) return;
                    if (isExpanded) {
                        // Collapses by stepping through the current adapter positions one by one.
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            mAdapter.collapse(i);
                        }
                        isExpanded = false;
                        expandedIv.setImageResource(R.drawable.arrow_double_down);
                    } else {
                        isExpanded = true;
                        List<SuperUserLevelOne> lists = new ArrayList<>();
                        if (isSearchData) {
                            lists = mUserLevelOnesSearch;
                        } else {
                            lists = mUserLevelOnes;
                        }
                        // For the full list, the group with categoryId "-1" named 其他人员 is opened
                        // first, if one exists.
                        if (!isSearchData) {
                            int otherOrder = 0;
                            //处理其他项
                            //找到位置
                            for (int i = 0; i < mUserLevelOnes.size(); i++) {
                                SuperUserLevelOne superUserLevelOne = mUserLevelOnes.get(i);
                                boolean hasSonList = !(superUserLevelOne.getSubItems() == null || superUserLevelOne.getSubItems().isEmpty());
                                boolean hasSonCount = !(TextUtils.isEmpty(superUserLevelOne.getSonCounts()) || "0".equals(superUserLevelOne.getSonCounts()));
                                if ("-1".equals(superUserLevelOne.getCategoryId()) && "其他人员".equals(superUserLevelOne.getCategoryName())) {
                                    otherOrder = i + 1;

                                    mAdapter.expand(otherOrder, false, true);

                                    break;
                                }
                            }
                            //未加载人员的分类先请求人员再展开
                            String categoryIds = "";
                            for (int i = 0; i < mUserLevelOnes.size(); i++) {
                                SuperUserLevelOne superUserLevelOne = mUserLevelOnes.get(i);
                                boolean hasSonList = !(superUserLevelOne.getSubItems() == null || superUserLevelOne.getSubItems().isEmpty());
                                boolean hasSonCount = !(TextUtils.isEmpty(superUserLevelOne.getSonCounts()) || "0".equals(superUserLevelOne.getSonCounts()));
                                if (!hasSonList && hasSonCount) {
                                    categoryIds = categoryIds + superUserLevelOne.getCategoryId() + ",";
                                    //异步请求分支下人员
                                    getCategorySuperUserList(superUserLevelOne.getCategoryId(), -1, "", "loadData");
                                }
                            }
                            if (!TextUtils.isEmpty(categoryIds)) {
                                categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
                            }
                            // Expands every group directly only when every group is already
                            // loaded. The loop runs backwards so insertions do not shift the
                            // indexes still to be expanded.
                            if (TextUtils.isEmpty(categoryIds)) {
                                for (int i = lists.size() - 1; i >= 0; i--) {
                                    SuperUserLevelOne superUserLevelOne = lists.get(i);
                                    if ("1".equals(superUserLevelOne.getShowType())) {
                                        mAdapter.expandAll(i + 1, false, true);
                                    }
                                }
                            }
                        } else {
                            // Search results already hold their members, so every group can be
                            // expanded at once.
                            for (int i = lists.size() - 1; i >= 0; i--) {
                                SuperUserLevelOne superUserLevelOne = lists.get(i);
                                if ("1".equals(superUserLevelOne.getShowType())) {
                                    mAdapter.expandAll(i + 1, false, true);
                                }
                            }
                        }

                        expandedIv.setImageResource(R.drawable.arrow_double_up);
                    }
                }
            });
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Does nothing unless the activity's static permission flag is set.
        if (MyCompanyInfoActivity.permission) {
            String userId;
            String attachId;
            switch (view.getId()) {
                case R.id.staff_layout: //一级部门
                    // A top-level row: its own fields fill the edit screen, and its id and
                    // category are remembered for the reload after editing.
                    SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) mItemEntities.get(position);

                    mSelectId = superUserLevelOne.getId();

                    userId = superUserLevelOne.getUser().getId();
                    attachId = superUserLevelOne.getId();
                    String categoryId = superUserLevelOne.getCategoryId();
                    String categoryName = superUserLevelOne.getCategoryName();
                    String userName = superUserLevelOne.getUser().getName();
                    String department = superUserLevelOne.getDepartment();
                    String job = superUserLevelOne.getJob();
                    String userMobile = superUserLevelOne.getUser().getMobile();

                    mClickItemClickCategoryId = superUserLevelOne.getCategoryId();
                    // EDIT_MY_COMPANY_OFFICE is matched in onActivityResult.
                    startActivity(userId, userName, department, job, userMobile, attachId, categoryId, categoryName);
                    break;
                case R.id.level_two_layout: //二级部门
                    SuperUser superUser = (SuperUser) mItemEntities.get(position);

                    mSelectId = superUser.getId();

                    // A member row carries no category name, so the name comes from the group row
                    // that the adapter reports as its parent.
                    int parentPostion = mAdapter.getParentPosition(superUser);
                    SuperUserLevelOne parentUser = (SuperUserLevelOne) mItemEntities.get(parentPostion);
                    String name = parentUser.getCategoryName();

                    userId = superUser.getUser().getId();
                    attachId = superUser.getId();
                    String categoryId1 = superUser.getCategoryId();
                    String userName1 = superUser.getUser().getName();
                    String department1 = superUser.getDepartment();
                    String job1 = superUser.getJob();
                    String userMobile1 = superUser.getUser().getMobile();

                    mClickItemClickCategoryId = superUser.getCategoryId();
                    startActivity(userId, userName1, department1, job1, userMobile1, attachId, categoryId1, name);
                    break;
            }
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns true even without permission, so the long click is always consumed. Top-level
        // rows send "-1" and no expansion. Member rows send their parent id and expand=true so the
        // group reopens after the reload.
        if (MyCompanyInfoActivity.permission) {
            switch (view.getId()) {
                case R.id.staff_layout:
                    SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) mItemEntities.get(position);
                    checkData(superUserLevelOne.getId(), "-1", false, superUserLevelOne.getForbiddenFlag());
                    break;
                case R.id.level_two_layout:
                    SuperUser superUser = (SuperUser) mItemEntities.get(position);
                    int parentPostion = mAdapter.getParentPosition(superUser);
                    SuperUserLevelOne parentUser = (SuperUserLevelOne) mItemEntities.get(parentPostion);
                    String parentId = parentUser.getId();
                    checkData(superUser.getId(), parentId, true, superUser.getForbiddenFlag());
                    break;
            }
        }
        return true;
    }

    //校验当前能否进行删除动作
    private void checkData(final String invitePersonId, final String parentId, final boolean expand, final String forbiddenFlag) {
        // Remembers the row so formatListData can find it again after the change.
        mSelectId = invitePersonId;

        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_DELETE_SUPER_USER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("invitePersonId", invitePersonId)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        // The message is chosen before the null check. A forbiddenFlag of "1"
                        // gives the short question, and any other value gives the deletion
                        // warning.
                        String message = "确认执行此操作？";
                        if ("1".equals(forbiddenFlag)) {
                            message = "确认执行此操作？";
                        } else {
                            message = "该用户被删除后，其在根用户下的相关信息将被删除，确认执行此操作？";
                        }
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) { // 当前用户身份失效
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // "SUCCESS" means the server allows a plain delete, which goes through
                            // deleteSuperUser after confirmation.
                            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                            builder.setTitle("提  示").setMessage(message)
                                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both buttons dismiss through the field, which holds
                                            // the dialog most recently built here.
                                            mDialog.dismiss();
                                        }
                                    }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();
                                    deleteSuperUser(invitePersonId, parentId, expand);
                                }
                            });
                            mDialog = builder.create();
                            mDialog.show();
                        } else {
                            String negativeTextString = "删        除";
                            if ("0".equals(forbiddenFlag)) {
                                negativeTextString = "删        除";
                            } else {
                                negativeTextString = "启        用";
                            }
                            String message1 = "确认执行此操作？";
                            if ("1".equals(forbiddenFlag)) {
                                message1 = "确认执行此操作？";
                            } else {
                                message1 = "该用户被删除后：\n1.我的工作：其参与的工作将被移除，其创建的工作将被结束；\n" +
                                        "2.信息中心-专属：【文件】【票据】【数据字典】【合作单位】【供应商】，其为共享人的将被移除，其拥有管理员权限的将被关闭。\n" +
                                        "注：被删除人为文件夹管理员的，可由其移交管理员权限。\n\n" +
                                        "确认执行此操作？";
                            }
                            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                            builder.setTitle("提  示").setMessage(message1)
                                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mDialog.dismiss();
                                        }
                                    }).setPositiveButton(negativeTextString, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mDialog.dismiss();

                                    // Sends the flipped flag: "0" becomes "1", and any other value
                                    // becomes "0".
                                    deleteInvitePersonWithProject(invitePersonId, parentId, expand, "0".equals(forbiddenFlag) ? "1" : "0");
                                }
                            });
                            mDialog = builder.create();
                            mDialog.show();
                        }
                    }
                });
    }

    /**
     * On "SUCCESS" it records the parent and expansion choice and snapshots the open groups, then
     * reloads with scroll kept. The snapshot must come before getData because getData replaces the
     * adapter data it reads.
     */
    private void deleteSuperUser(String invitePersonId, final String parentId, final boolean expand) {
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_SUPER_USER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("invitePersonId", invitePersonId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), "数据提交中......") {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) { // 当前用户身份失效
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            mSelectParentId = parentId;
                            isExpand = expand;
                            formatForNeedExpandPositions();
                            getData(true, false);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Packs the row's fields plus mHeadquarters into extras for the edit screen. The result
     * arrives in onActivityResult under EDIT_MY_COMPANY_OFFICE.
     */
    private void startActivity(String userId, String userName, String department, String job,
                               String userMobile, String id, String categoryId, String categoryName) {
        Intent intent = new Intent(getActivity(), EditMyCompanyStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putString("headquarters", mHeadquarters);
        bundle.putString("department", department);
        bundle.putString("job", job);
        bundle.putString("userMobile", userMobile);
        bundle.putString("id", id);
        bundle.putString("categoryId", categoryId);
        bundle.putString("categoryName", categoryName);
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode.EDIT_MY_COMPANY_OFFICE);
    }

    /**
     * Pushes the activity's current static permission flag to the adapter.
     */
    public void upDatePermission() {
        mAdapter.setPermission(MyCompanyInfoActivity.permission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed edits leave the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.EDIT_MY_COMPANY_OFFICE:
                if (TextUtils.isEmpty(mSearchText)) {
                    // With no active search the list simply reloads, keeping the scroll position.
                    getData(true, false);
                } else {
                    //编辑后按当前搜索内容重新查询
                    getData(true, true);
                }
                break;
        }
    }

    /**
     * Runs on the "AddStaff" broadcast.
     */
    class ShowNewStaffBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getData only sends the request. Its response is handled after onReceive returns, so
            // the flag and mobile set below are in place when formatListData looks for the new
            // row.
            getData(true, false);

            if (getActivity() != null) {
                ((MyCompanyInfoActivity) getActivity()).refreshSearchLayout(false);
            }

            // "IsNewUser" defaults to false when the extra is missing.
            isAddNewStaff = intent.getBooleanExtra("IsNewUser", false);
            mNewUserMobile = intent.getStringExtra("NewUserMobile");
        }
    }

    /**
     * Every toggle, expanding or collapsing, fetches the group's members. The "loadData" response
     * refills that group and expands it.
     */
    @Override
    public void onExpandOrCollapseListOnClickListener(int pos, String categoryId, boolean isExpand) {
        //异步请求分支下人员
        getCategorySuperUserList(categoryId, pos, "", "loadData");
    }

    /**
     * Shows the same delete-or-enable dialog as checkData's non-success branch, but without asking
     * the server first. Confirming sends the flipped flag to deleteInvitePersonWithProject.
     */
    private void forbidSuperUser(final String invitePersonId, final String parentId, final boolean expand, final String forbiddenFlag) {
        String message1 = "确认执行此操作？";
        if ("1".equals(forbiddenFlag)) {
            message1 = "确认执行此操作？";
        } else {
            message1 = "用户被删除后，其在根用户下的相关信息将被删除，确认执行此操作？";
        }

        String negativeTextString = "删        除";
        if ("0".equals(forbiddenFlag)) {
            negativeTextString = "删        除";
        } else {
            negativeTextString = "启        用";
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提  示").setMessage(message1)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                }).setPositiveButton(negativeTextString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                deleteInvitePersonWithProject(invitePersonId, parentId, expand, "0".equals(forbiddenFlag) ? "1" : "0");
            }
        });
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Sends the chosen forbiddenFlag for the user. On "SUCCESS" it shows the server message and
     * then reloads in the same order as deleteSuperUser: record parent and expansion, snapshot
     * open groups, then getData.
     */
    private void deleteInvitePersonWithProject(String invitePersonId, final String parentId, final boolean expand, String forbiddenFlag) {
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_INVITE_PERSON_WITH_PROJECT_SUPER)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("invitePersonId", invitePersonId)
                .params("forbiddenFlag", forbiddenFlag)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) { // 当前用户身份失效
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            setToastText(response.body().message);
                            mSelectParentId = parentId;
                            isExpand = expand;
                            formatForNeedExpandPositions();
                            getData(true, false);
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    /**
     * Keeps the text for re-running after an edit, then asks the server for the members of every
     * group, filtered by the text. The "search" response refills the working groups and hands the
     * text to searchEditTextChange for local filtering. mUserLevelOnes must already be loaded.
     */
    public void searchTextByBeyBoard(String searchText) {
        mSearchText = searchText;
        String categoryIds = "";
        for (int i = 0; i < mUserLevelOnes.size(); i++) {
            if ("1".equals(mUserLevelOnes.get(i).getShowType()) &&
                    !TextUtils.isEmpty(mUserLevelOnes.get(i).getCategoryId())) {
                categoryIds = categoryIds + mUserLevelOnes.get(i).getCategoryId() + ",";
            }
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
        }
        getCategorySuperUserList(categoryIds, -1, searchText, "search");
    }

    //editText的值改变时进行对数据分化 mItemEntities
    private void searchEditTextChange(String text) {
        // Empty text restores the full list from fresh clones of the saved copy and clears match
        // flags. Each group is expected to have a non-null member list here.
        if (TextUtils.isEmpty(text)) {
            mUserLevelOnes.clear();
            for (SuperUserLevelOne item : mUserLevelOnesSave) {
                try {
                    mUserLevelOnes.add((SuperUserLevelOne) item.deepClone());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            for (SuperUserLevelOne superUserLevelOne : mUserLevelOnes) {
                for (SuperUser superUser : superUserLevelOne.getSonList()) {
                    superUser.setMatchType(0);
                }
                superUserLevelOne.setMatchType(0);
            }
            formatListData(mUserLevelOnes, false, false);
        } else {
            // Pinyin is refreshed first because the "search" response may have just replaced
            // member lists.
            getPinyinList(mUserLevelOnes);
            searchData(text);
        }
    }

    //搜索时如果有二级项要展开全部
    public void searchData(String searchText) {
        //非数字或字母时，匹配中文和数字
        //中文时，匹配名字
        //字母时，匹配拼音首字母和全拼
        mUserLevelOnesSearch.clear();
        // Both lists are emptied before the find methods append matches.
        mItemEntities.clear();
        // Digits, Chinese text and mixed input use plain substring matching on names. Only pure
        // letters go through pinyin matching.
        if (RegexChk.isNumeric(searchText)) {
            findDataByNumberOrCN(searchText);
        } else if (RegexChk.isContainChinese(searchText)) {
            findDataByNumberOrCN(searchText);
        } else if (RegexChk.isEnglishAlphabet(searchText)) {
            findDataByEN(searchText);
        } else {
            findDataByNumberOrCN(searchText);
        }
        // The filtered list is formatted as search data, which clears any remembered selection.
        formatListData(mUserLevelOnesSearch, true, false);
        // The reverse loop keeps indexes valid while members are inserted; +1 skips the header.
        if (mHasShowTypeOne) {
            for (int i = mUserLevelOnesSearch.size() - 1; i >= 0; i--) {
                SuperUserLevelOne superUserLevelOne = mUserLevelOnesSearch.get(i);
                if ("1".equals(superUserLevelOne.getShowType())) {
                    mAdapter.expandAll(i + 1, false, true);
                }
            }
        }

    }


    /**
     * Substring search on user names. For a group, matching members go into a new group object
     * that copies the source's id, category, date, type and format flag, and groups with no match
     * are dropped. Highlight bounds are character indexes: a two-character query found at index 1
     * gives start 1 and end 3. Matched member objects are the working list's own, so their match
     * fields change there too.
     */
    private void findDataByNumberOrCN(String searchText) {
        for (SuperUserLevelOne superUserLevelOne : mUserLevelOnes)  //遍历一级部门
        {
            SuperUserLevelOne superUserLevelOne1 = new SuperUserLevelOne();
            List<SuperUser> superUsers = new ArrayList<>();
            if ("1".equals(superUserLevelOne.getShowType()))//分类项
            {
                for (int i = 0; i < superUserLevelOne.getSonList().size(); i++)//遍历分类下人员
                {
                    SuperUser superUser = superUserLevelOne.getSonList().get(i);
                    if (!TextUtils.isEmpty(superUser.getUser().getName()) && superUser.getUser().getName().contains(searchText)) //name是否匹配
                    {
                        superUser.setMatchType(1);
                        superUser.setHighlightedStart(superUser.getUser().getName().indexOf(searchText));
                        superUser.setHighlightedEnd(superUser.getHighlightedStart() + searchText.length());
                        superUsers.add(superUser);
                    }
                }
                if (!superUsers.isEmpty()) {
                    superUserLevelOne1.setId(superUserLevelOne.getId());
                    superUserLevelOne1.setCategoryId(superUserLevelOne.getCategoryId());
                    superUserLevelOne1.setCategoryName(superUserLevelOne.getCategoryName());
                    superUserLevelOne1.setCreateDate(superUserLevelOne.getCreateDate());
                    superUserLevelOne1.setShowType(superUserLevelOne.getShowType());
                    superUserLevelOne1.setSonList(superUsers);
                    superUserLevelOne1.setFormatData(superUserLevelOne.isFormatData());
                    mUserLevelOnesSearch.add(superUserLevelOne1);
                }
            } else if ("2".equals(superUserLevelOne.getShowType()))//其他人员
            {
                // A single-person row that matches is added itself, not copied.
                if (!TextUtils.isEmpty(superUserLevelOne.getUser().getName()) &&
                        superUserLevelOne.getUser().getName().contains(searchText)) //当前姓名匹配
                {
                    superUserLevelOne.setMatchType(1);
                    superUserLevelOne.setHighlightedStart(superUserLevelOne.getUser().getName().indexOf(searchText));
                    superUserLevelOne.setHighlightedEnd(superUserLevelOne.getHighlightedStart() + searchText.length());
                    mUserLevelOnesSearch.add(superUserLevelOne);
                }
            }
        }
    }

    /**
     * Pinyin search on the upper-case fields from getPinyinList. The text first passes through
     * Util.transformPinYin. Tiers are tried in order: initials contain the text, one character's
     * full pinyin starts with it, a run of full pinyin starts with it, then for names of more than
     * two characters, full pinyin followed by initials. Highlight bounds count characters, not
     * letters.
     */
    private void findDataByEN(String searchText) {
        String newSearchText = Util.transformPinYin(searchText);

        int matchLength = newSearchText.length();
        for (SuperUserLevelOne superUserLevelOne : mUserLevelOnes)  //遍历一级部门
        {
            SuperUserLevelOne superUserLevelOne1 = new SuperUserLevelOne();
            List<SuperUser> superUsers = new ArrayList<>();
            if ("1".equals(superUserLevelOne.getShowType()))//分类项
            {
                for (int i = 0; i < superUserLevelOne.getSonList().size(); i++)//遍历分类下人员
                {
                    SuperUser superUser = superUserLevelOne.getSonList().get(i);
                    // Every member of a scanned group gets match type 1, whether it matches or
                    // not.
                    superUser.setMatchType(1);
                    /*拼音首字母有包含的*/
                    if (!superUser.getMatchPin().contains(newSearchText)) {
                        boolean isMatch = false;
                        //单字全拼以搜索内容开头
                        for (int j = 0; j < superUser.getNamePinyinList().size(); j++) {
                            String pinyin = superUser.getNamePinyinList().get(j);
                            if (!TextUtils.isEmpty(pinyin) && pinyin.startsWith(newSearchText)) {
                                superUser.setHighlightedStart(j);
                                superUser.setHighlightedEnd(j + 1);
                                superUsers.add(superUser);
                                isMatch = true;
                                break;
                            }
                        }
                        if (!isMatch) {
                            //连续全拼匹配
                            if (!TextUtils.isEmpty(superUser.getNamePinYin()) && superUser.getNamePinYin().contains(newSearchText)) {
                                for (int j = 0; j < superUser.getNamePinyinList().size(); j++) {
                                    StringBuilder pinyinBuilder = new StringBuilder();
                                    for (int k = j; k < superUser.getNamePinyinList().size(); k++) {
                                        pinyinBuilder.append(superUser.getNamePinyinList().get(k));
                                    }
                                    if (pinyinBuilder.toString().startsWith(newSearchText)) {
                                        superUser.setHighlightedStart(j);
                                        int length = 0;
                                        for (int m = j; m < superUser.getNamePinyinList().size(); m++) {
                                            length += superUser.getNamePinyinList().get(m).length();
                                            if (length >= matchLength) {
                                                superUser.setHighlightedEnd(m + 1);
                                                break;
                                            }
                                        }
                                        if (!superUsers.contains(superUser)) {
                                            superUsers.add(superUser);
                                        }
                                        isMatch = true;
                                    }
                                }
                            }
                            //全拼与首字母组合匹配
                            if (!isMatch && superUser.getNamePinyinList().size() > 2) {
                                for (int j = 0; j < superUser.getNamePinyinList().size(); j++) {
                                    //单字全拼加后续首字母
                                    StringBuilder newPinyin1 = new StringBuilder();
                                    newPinyin1.append(superUser.getNamePinyinList().get(j));
                                    // For three characters only j = 0 passes this test; longer
                                    // names let more start positions try.
                                    if (j < superUser.getNamePinyinList().size() - 2) {
                                        for (int k = j + 1; k < superUser.getMatchPin().length(); k++) {
                                            newPinyin1.append(superUser.getMatchPin().charAt(k));
                                            if (newPinyin1.toString().equals(newSearchText)) {
                                                superUser.setHighlightedStart(j);
                                                superUser.setHighlightedEnd(k + 1);
                                                superUsers.add(superUser);
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                    //前面各字全拼加后续首字母
                                    StringBuilder newPinyin2 = new StringBuilder();
                                    for (int k = 0; k <= j; k++) {
                                        newPinyin2.append(superUser.getNamePinyinList().get(k));
                                    }
                                    if (j < superUser.getNamePinyinList().size() - 2) {
                                        for (int k = j + 1; k < superUser.getMatchPin().length(); k++) {
                                            newPinyin2.append(superUser.getMatchPin().charAt(k));
                                            if (newPinyin2.toString().equals(newSearchText)) {
                                                superUser.setHighlightedStart(j);
                                                superUser.setHighlightedEnd(k + 1);
                                                superUsers.add(superUser);
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Starts from the last two characters are not tried for the
                                    // later combinations.
                                    if (isMatch || j >= superUser.getNamePinyinList().size() - 2) {
                                        break;
                                    }
                                    //多字全拼组合加后续首字母
                                    StringBuilder newPinyin3 = new StringBuilder();
                                    newPinyin3.append(superUser.getNamePinyinList().get(j));
                                    for (int k = j + 1; k < superUser.getNamePinyinList().size(); k++) {
                                        newPinyin3.append(superUser.getNamePinyinList().get(k));
                                        StringBuilder newPinyin4 = new StringBuilder();
                                        newPinyin4.append(newPinyin3.toString());
                                        if (j < superUser.getNamePinyinList().size() - 2) {
                                            for (int m = k + 1; m < superUser.getMatchPin().length(); m++) {
                                                newPinyin4.append(superUser.getMatchPin().charAt(m));
                                                if (newPinyin4.toString().equals(newSearchText)) {
                                                    superUser.setHighlightedStart(j);
                                                    superUser.setHighlightedEnd(m + 1);
                                                    superUsers.add(superUser);
                                                    isMatch = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isMatch) {
                                            break;
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // The initials string has one letter per character, so its index is also
                        // the character index. For example, initials "ACE" and text "CE" give
                        // start 1 and end 3.
                        superUser.setHighlightedStart(superUser.getMatchPin().indexOf(newSearchText));
                        superUser.setHighlightedEnd(superUser.getHighlightedStart() + matchLength);
                        superUsers.add(superUser);
                    }
                }
                if (!superUsers.isEmpty()) {
                    superUserLevelOne1.setId(superUserLevelOne.getId());
                    superUserLevelOne1.setCategoryId(superUserLevelOne.getCategoryId());
                    superUserLevelOne1.setCategoryName(superUserLevelOne.getCategoryName());
                    superUserLevelOne1.setCreateDate(superUserLevelOne.getCreateDate());
                    superUserLevelOne1.setShowType(superUserLevelOne.getShowType());
                    superUserLevelOne1.setSonList(superUsers);
                    superUserLevelOne1.setFormatData(superUserLevelOne.isFormatData());
                    mUserLevelOnesSearch.add(superUserLevelOne1);
                }
            } else if ("2".equals(superUserLevelOne.getShowType()))//其他人员
            {
                // Single-person rows use the same tiers and add the row itself on a match.
                superUserLevelOne.setMatchType(1);
                if (!superUserLevelOne.getMatchPin().contains(newSearchText)) {
                    boolean isMatch = false;
                    //单字全拼以搜索内容开头
                    for (int j = 0; j < superUserLevelOne.getNamePinyinList().size(); j++) {
                        String pinyin = superUserLevelOne.getNamePinyinList().get(j);
                        if (!TextUtils.isEmpty(pinyin) && pinyin.startsWith(newSearchText)) {
                            superUserLevelOne.setHighlightedStart(j);
                            superUserLevelOne.setHighlightedEnd(j + 1);
                            mUserLevelOnesSearch.add(superUserLevelOne);
                            isMatch = true;
                            break;
                        }
                    }
                    if (!isMatch) {
                        //连续全拼匹配
                        if (!TextUtils.isEmpty(superUserLevelOne.getNamePinYin()) && superUserLevelOne.getNamePinYin().contains(newSearchText)) {
                            for (int j = 0; j < superUserLevelOne.getNamePinyinList().size(); j++) {
                                StringBuilder pinyinBuilder = new StringBuilder();
                                for (int k = j; k < superUserLevelOne.getNamePinyinList().size(); k++) {
                                    pinyinBuilder.append(superUserLevelOne.getNamePinyinList().get(k));
                                }
                                if (pinyinBuilder.toString().startsWith(newSearchText)) {
                                    superUserLevelOne.setHighlightedStart(j);
                                    int length = 0;
                                    for (int m = j; m < superUserLevelOne.getNamePinyinList().size(); m++) {
                                        length += superUserLevelOne.getNamePinyinList().get(m).length();
                                        if (length >= matchLength) {
                                            superUserLevelOne.setHighlightedEnd(m + 1);
                                            break;
                                        }
                                    }
                                    if (!mUserLevelOnesSearch.contains(superUserLevelOne)) {
                                        mUserLevelOnesSearch.add(superUserLevelOne);
                                    }
                                    isMatch = true;
                                }
                            }
                        }
                        //全拼与首字母组合匹配
                        if (!isMatch && superUserLevelOne.getNamePinyinList().size() > 2) {
                            for (int j = 0; j < superUserLevelOne.getNamePinyinList().size(); j++) {
                                //单字全拼加后续首字母
                                StringBuilder newPinyin1 = new StringBuilder();
                                newPinyin1.append(superUserLevelOne.getNamePinyinList().get(j));
                                if (j < superUserLevelOne.getNamePinyinList().size() - 2) {
                                    for (int k = j + 1; k < superUserLevelOne.getMatchPin().length(); k++) {
                                        newPinyin1.append(superUserLevelOne.getMatchPin().charAt(k));
                                        if (newPinyin1.toString().equals(newSearchText)) {
                                            superUserLevelOne.setHighlightedStart(j);
                                            superUserLevelOne.setHighlightedEnd(k + 1);
                                            mUserLevelOnesSearch.add(superUserLevelOne);
                                            isMatch = true;
                                            break;
                                        }
                                    }
                                }
                                if (isMatch) {
                                    break;
                                }
                                //前面各字全拼加后续首字母
                                StringBuilder newPinyin2 = new StringBuilder();
                                for (int k = 0; k <= j; k++) {
                                    newPinyin2.append(superUserLevelOne.getNamePinyinList().get(k));
                                }
                                if (j < superUserLevelOne.getNamePinyinList().size() - 2) {
                                    for (int k = j + 1; k < superUserLevelOne.getMatchPin().length(); k++) {
                                        newPinyin2.append(superUserLevelOne.getMatchPin().charAt(k));
                                        if (newPinyin2.toString().equals(newSearchText)) {
                                            superUserLevelOne.setHighlightedStart(j);
                                            superUserLevelOne.setHighlightedEnd(k + 1);
                                            mUserLevelOnesSearch.add(superUserLevelOne);
                                            isMatch = true;
                                            break;
                                        }
                                    }
                                }
                                if (isMatch || j >= superUserLevelOne.getNamePinyinList().size() - 2) {
                                    break;
                                }
                                //多字全拼组合加后续首字母
                                StringBuilder newPinyin3 = new StringBuilder();
                                newPinyin3.append(superUserLevelOne.getNamePinyinList().get(j));
                                for (int k = j + 1; k < superUserLevelOne.getNamePinyinList().size(); k++) {
                                    newPinyin3.append(superUserLevelOne.getNamePinyinList().get(k));
                                    StringBuilder newPinyin4 = new StringBuilder();
                                    newPinyin4.append(newPinyin3.toString());
                                    if (j < superUserLevelOne.getNamePinyinList().size() - 2) {
                                        for (int m = k + 1; m < superUserLevelOne.getMatchPin().length(); m++) {
                                            newPinyin4.append(superUserLevelOne.getMatchPin().charAt(m));
                                            if (newPinyin4.toString().equals(newSearchText)) {
                                                superUserLevelOne.setHighlightedStart(j);
                                                superUserLevelOne.setHighlightedEnd(m + 1);
                                                mUserLevelOnesSearch.add(superUserLevelOne);
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                }
                                if (isMatch) {
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    superUserLevelOne.setHighlightedStart(superUserLevelOne.getMatchPin().indexOf(newSearchText));
                    superUserLevelOne.setHighlightedEnd(superUserLevelOne.getHighlightedStart() + matchLength);
                    mUserLevelOnesSearch.add(superUserLevelOne);
                }
            }
        }
    }


    /**
     * Fills in pinyin per name: one upper-case pinyin string per character in namePinyinList, the
     * joined full pinyin, and the first letters as the initials string. Each pass refills the list
     * from scratch.
     */
    private void getPinyinList(List<SuperUserLevelOne> superUserLevelOnes) {
        for (SuperUserLevelOne superUserLevelOne : superUserLevelOnes) {
            if ("1".equals(superUserLevelOne.getShowType())) {
                // Group rows need a non-null member list, and every user name must be non-null.
                for (SuperUser superUser : superUserLevelOne.getSonList()) {
                    //姓名拼音初始化
                    StringBuilder namePinYinBuilder = new StringBuilder();
                    //拼音首字母
                    StringBuilder matchPinBuilder = new StringBuilder();
                    //当前姓名
                    String currentName = superUser.getUser().getName();
                    superUser.getNamePinyinList().clear();
                    //名字一个字分隔放入
                    for (int m = 0; m < currentName.length(); m++) {
                        StringBuilder namePinYinBuilder1 = new StringBuilder();
                        // The one-element array holds a single character, so the inner loops run
                        // once per character and each character adds one list entry. For example,
                        // a two-character name with pinyin "AB" and "CD" gives ["AB","CD"], full
                        // pinyin "ABCD" and initials "AC".
                        String[] strings = new String[]{currentName.charAt(m) + ""};
                        for (int i = 0; i < strings.length; i++) {
                            for (int j = 0; j < strings[i].length(); j++) {
                                String pinyins = Pinyin.toPinyin(strings[i].charAt(j)).toUpperCase();
                                namePinYinBuilder1.append(pinyins);
                                // The first letter of each character's pinyin forms the initials
                                // string, which the search code indexes by character position.
                                matchPinBuilder.append(pinyins.charAt(0));
                                namePinYinBuilder.append(pinyins);
                            }
                        }
                        superUser.getNamePinyinList().add(namePinYinBuilder1.toString());
                    }
                    superUser.setNamePinYin(namePinYinBuilder.toString());
                    superUser.setMatchPin(matchPinBuilder.toString());
                }
            } else if ("2".equals(superUserLevelOne.getShowType())) {
                //姓名拼音初始化
                StringBuilder namePinYinBuilder = new StringBuilder();
                //拼音首字母
                StringBuilder matchPinBuilder = new StringBuilder();
                //当前姓名
                String currentName = superUserLevelOne.getUser().getName();
                superUserLevelOne.getNamePinyinList().clear();

                for (int m = 0; m < currentName.length(); m++) {
                    StringBuilder namePinYinBuilder1 = new StringBuilder();
                    String[] strings = new String[]{currentName.charAt(m) + ""};
                    for (int i = 0; i < strings.length; i++) {
                        for (int j = 0; j < strings[i].length(); j++) {
                            String pinyins = Pinyin.toPinyin(strings[i].charAt(j)).toUpperCase();
                            namePinYinBuilder1.append(pinyins);
                            matchPinBuilder.append(pinyins.charAt(0));
                            namePinYinBuilder.append(pinyins);
                        }
                    }
                    //把人名通过字分开
                    superUserLevelOne.getNamePinyinList().add(namePinYinBuilder1.toString());
                }
                //姓名完整全拼，大写
                superUserLevelOne.setNamePinYin(namePinYinBuilder.toString());
                //首字母，大写的
                superUserLevelOne.setMatchPin(matchPinBuilder.toString());
            }
        }
    }

    /**
     * Posts the category ids and an optional name filter. type "loadData" or "loadAllData" fills
     * group rows in the adapter data and expands them. type "search" fills groups in
     * mUserLevelOnes and filters locally. The position argument is not read in the callback.
     */
    private void getCategorySuperUserList(String categoryIds, final int position, String searchUserName, final String type) {
        OkGo.<CommonResponse<GetCategoryUserListForSuper>>post(Urls.GET_CATEGORY_USER_LIST)
                .tag(this)
                .params("categoryIds", categoryIds)
                .params("searchUserName", searchUserName)
                .params("userSortFlag", "")
                .params("headquarters", mHeadquarters)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<GetCategoryUserListForSuper>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCategoryUserListForSuper>> response) {
                        if (response == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) { // 当前用户身份失效
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            // A null data object skips all handling without any message.
                            if (response.body().data != null) {
                                List<SuperUserLevelOne> categoryList = response.body().data.getCategoryList();
                                if ("loadData".equals(type) || "loadAllData".equals(type)) {
                                    //人赋值
                                    if (categoryList != null) {
                                        ArrayList<Integer> expandPositions = new ArrayList<>();
                                        //遍历取出的数据
                                        for (int i = 0; i < categoryList.size(); i++) {
                                            String categoryId = categoryList.get(i).getCategoryId();

                                            // Each returned category is matched against every
                                            // group row currently in the adapter data; member rows
                                            // are skipped by the type check.
                                            for (int j = 0; j < mAdapter.getData().size(); j++) {
                                                MultiItemEntity multiItemEntity = mAdapter.getData().get(j);
                                                if (multiItemEntity.getItemType() == HeadOfficeStaffsAdapter.LEVEL_ONE) {
                                                    SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) multiItemEntity;
                                                    //只对部门做处理
                                                    if (categoryId.equals(superUserLevelOne.getCategoryId())) {
                                                        //对人员编号进行重写
                                                        for (int m = 0; m < categoryList.get(i).getSonList().size(); m++) {
                                                            // Returned members are numbered from 1 before being
                                                            // copied in.
                                                            categoryList.get(i).getSonList().get(m).setNum(m + 1 + "");
                                                        }
                                                        // The list is emptied and refilled in place, so the
                                                        // group keeps its own list object; the group must
                                                        // already have a non-null member list.
                                                        superUserLevelOne.getSonList().clear();
                                                        superUserLevelOne.getSonList().addAll(categoryList.get(i).getSonList());
                                                        expandPositions.add(j);
                                                    }
                                                }
                                            }
                                        }
                                        // Notifies before expanding so the adapter redraws with
                                        // the new members first.
                                        mAdapter.notifyDataSetChanged();
                                        //展开全部分支
                                        if ("loadAllData".equals(type)) {
                                            // Expands every group using indexes into
                                            // mUserLevelOnes, from the last to the first.
                                            for (int i = mUserLevelOnes.size() - 1; i >= 0; i--) {
                                                SuperUserLevelOne superUserLevelOne = mUserLevelOnes.get(i);
                                                if ("1".equals(superUserLevelOne.getShowType())) {
                                                    mAdapter.expandAll(i + 1, false, true);
                                                }
                                            }
                                        } else if ("loadData".equals(type)) {
                                            //展开当前版块
                                            for (int i = 0; i < expandPositions.size(); i++) {
                                                // expandPositions holds adapter data indexes; +1
                                                // skips the header.
                                                mAdapter.expandAll(expandPositions.get(i) + 1, false, true);
                                            }

                                        }
                                    }


                                } else if ("search".equals(type)) {
                                    if (categoryList != null) {
                                        for (int i = 0; i < categoryList.size(); i++) {
                                            String categoryId = categoryList.get(i).getCategoryId();

                                            // Fills the working list rather than the adapter data,
                                            // because the filter that follows reads
                                            // mUserLevelOnes.
                                            for (int j = 0; j < mUserLevelOnes.size(); j++) {
                                                MultiItemEntity multiItemEntity = mUserLevelOnes.get(j);
                                                if (multiItemEntity.getItemType() == HeadOfficeStaffsAdapter.LEVEL_ONE) {
                                                    SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) multiItemEntity;
                                                    //只对部门做处理
                                                    if (categoryId.equals(superUserLevelOne.getCategoryId())) {
                                                        //对人员编号进行重写
                                                        for (int m = 0; m < categoryList.get(i).getSonList().size(); m++) {
                                                            categoryList.get(i).getSonList().get(m).setNum(m + 1 + "");
                                                        }
                                                        superUserLevelOne.getSonList().clear();
                                                        superUserLevelOne.getSonList().addAll(categoryList.get(i).getSonList());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    //处理之后，重新生成拼音数据并过滤数据
                                    getPinyinList(mUserLevelOnes);
                                    // An empty name restores the full list, and a non-empty one
                                    // filters it and expands the results.
                                    searchEditTextChange(searchUserName);
                                }


                            }

                        } else {
                            setToastText(response.body().message);
                        }
                    }

                });
    }

    /**
     * Part of the activity's search listener interface. The body is empty, so text changes alone
     * change nothing here; filtering runs through searchTextByBeyBoard.
     */
    @Override
    public void onEditTextChangeListener(String editText) {
    }
}
