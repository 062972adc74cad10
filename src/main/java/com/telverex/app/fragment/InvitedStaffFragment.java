/*
 * Lists a project's invited people in an expandable RecyclerView, where showType "1" rows are
 * categories holding member rows and other rows are single people. getData fetches the list, keeps
 * a deep-cloned copy and hands it to formatListData. formatListData numbers rows, counts members,
 * fills the adapter and reopens the rows picked by mSelectId, mSelectParentId, isExpand and
 * mNeedExpandPositions. getCategorySuperUserList loads category members on demand or for a
 * server-side name search, after which searchData filters locally by substring or pinyin. A long
 * press leads through checkData to deleteInvitePersonWithProject, which toggles the person's
 * forbidden flag and reloads.
 */
package com.telverex.app.fragment;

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
import com.telverex.R;
import com.telverex.app.activity.EditAccreditStaffActivity;
import com.telverex.app.adapter.InvitedStaffAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.contact.utils.RegexChk;
import com.telverex.contact.utils.Util;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetCategoryUserList;
import com.telverex.model.InvitePerson;
import com.telverex.model.InvitePersonLevelOne;
import com.telverex.model.InvitePersonSonList;
import com.telverex.model.MapRoles;
import com.telverex.model.Tips;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * 已邀人员页面
 * */
public class InvitedStaffFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener, ParticipantFragment.SearchEditTextChangeListener,
        InvitedStaffAdapter.ExpandOrCollapseListOnClickListener {

    /**
     * Item-type values compared with getItemType(). Only rows reporting LEVEL_ONE are cast to
     * InvitePersonLevelOne when adapter data is scanned for categories to refill or to remember as
     * expanded.
     */
    private static final int LEVEL_ONE = 0, LEVEL_TWO = 1;
    //项目Id
    private static final String PROJECT_ID = "projectId";
    //项目权限
    private static final String MAP_ROLES = "mapRoles";
    //项目名称
    private static final String PROJECT_NAME = "projectName";
    //是否是新增成员
    private boolean isAddNewStaff = false;
    //新增成员的手机号
    private String mNewUserMobile;
    //点击item的id
    private String mSelectId = "-8";
    //判断是否存在展开item
    private boolean isExpand = false;
    //展开位置
    private int mExpandPosition = -1;
    //recyclerview滑动位置
    private int mScrollPosition;
    /**
     * Category id of the row last acted on, with "-8" meaning none and "-1" passed for top-level
     * people. formatListData opens the showType "1" row with this id and sets the field back to
     * "-8" at the end of every rebuild.
     */
    private String mSelectParentId = "-8";//点击一级列表的id
    /**
     * Set to true by formatListData when a showType "1" row has id "-1". Nothing in this class
     * sets it back to false, so it keeps that value across later rebuilds and is handed to the
     * edit screen in startActivity.
     */
    private boolean isHaveLevelStaff = false;
    //已邀人员的RecyclerView
    private RecyclerView mRecyclerView;
    //已邀人员的数据
    private List<MultiItemEntity> mItemEntities;
    /**
     * Working list from the last load. Pinyin fields, match flags, member lists and numbering are
     * written into these objects in place, so an empty search replaces the list with a fresh deep
     * clone of mInvitePersonSaveData instead of reusing it.
     */
    private List<InvitePersonLevelOne> mInvitePersonLevelOnes;
    //需要展开的分类集合位置信息
    private ArrayList<Integer> mNeedExpandPositions;
    //已邀人员的Adapter
    private InvitedStaffAdapter mAdapter;
    //RecyclerView  布局
    private LinearLayoutManager mLayoutManager;
    /**
     * Deep clone of the last successful response, taken before any row is changed. It supplies the
     * office name, and it is cloned again whenever the search text becomes empty, so edits made to
     * the working list do not reach it.
     */
    private InvitePerson mInvitePersonSaveData;
    /**
     * Last confirmation dialog built by checkData. Its button listeners dismiss through this
     * field, which builder.create() assigns before show(), so a click reaches the dialog that is
     * currently open.
     */
    private CustomDialog mDialog;
    /**
     * Host context saved in onAttach. It is used to register the broadcast receiver, build the
     * layout manager and inflate the header.
     */
    private Context mContext;
    //项目权限
    private MapRoles mMapRoles;
    //接收新增人员成功的广播
    private ShowNewStaffBroadcast mBroadcastReceiver;
    //projectID
    private String mProjectId;
    //搜索模式中所有的分类数据
    private ArrayList<InvitePersonLevelOne> mInvitePersonLevelOnesSearch;


    /**
     * Member total shown in the header. formatListData recomputes it from the rows and passes it
     * to addLevelOneCompany, replacing the value getData copies from the response.
     */
    private int officeUserCounts;
    /**
     * Office name from the saved response, shown in the header row.
     */
    private String mOfficeName;
    /**
     * When "1", the header row is shown, expansion indexes are shifted by one to step past it, and
     * the edit screen receives the category id.
     */
    private String isSecondUser;
    private String mProjectName;
    /**
     * Passed to the adapter. onCreate falls back to "1" when arguments exist but carry no
     * viewType.
     */
    private String mViewType;
    //是否显示一级分类的标识
    private boolean mHasShowTypeOne = false;
    /**
     * Running scroll offsets summed by the scroll listener and reset to 0 in onActivityCreated.
     * formatListData scrolls back to them after a reload that asks for it. Being static, one pair
     * is shared by every instance of this fragment.
     */
    public static int scrollX;
    public static int scrollY;
    /**
     * Set by every formatListData call from its isSearch argument. The header uses it to pick its
     * arrow and to decide whether a toggle expands from mInvitePersonLevelOnesSearch.
     */
    private boolean mIsSearch = false;//默认是非搜索模式
    /**
     * Text of the last keyboard search. Empty means no search, and onActivityResult uses that to
     * choose between a plain reload and a reload that repeats the search.
     */
    private String mSearchText = "";


    /**
     * The system recreates fragments through a public no-argument constructor, so arguments travel
     * through newInstance and the Bundle rather than constructor parameters.
     */
    public InvitedStaffFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the arguments that onCreate reads back. mapRoles goes in as Serializable, and viewType
     * uses a literal key that onCreate reads with a default of "1".
     */
    public static InvitedStaffFragment newInstance(String projectId, MapRoles mapRoles, String projectName, String viewType) {
        InvitedStaffFragment fragment = new InvitedStaffFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putSerializable(MAP_ROLES, mapRoles);
        bundle.putString(PROJECT_NAME, projectName);
        bundle.putString("viewType", viewType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The context is kept here because onActivityCreated registers the receiver on it and builds
     * views with it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Reads the arguments once. If the fragment was made without arguments, mProjectId, mMapRoles
     * and the other fields stay null, and getPermissions then returns false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
            mProjectName = getArguments().getString(PROJECT_NAME);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            mViewType = getArguments().getString("viewType", "1");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invited_staff, container, false);
    }

    /**
     * Only looks up the RecyclerView. Adapter setup waits for onActivityCreated, which also needs
     * the context saved in onAttach.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.invited_staff_rv);
    }

    /**
     * Registers the "AddStaffSuccess" receiver only while mBroadcastReceiver is null, so a
     * recreated view does not register it twice. It then builds the adapter with no data, wires
     * row clicks and long clicks, and starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new ShowNewStaffBroadcast();
            IntentFilter intentFilter = new IntentFilter("AddStaffSuccess");
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
        mLayoutManager = new LinearLayoutManager(mContext);
        mAdapter = new InvitedStaffAdapter(null);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With isFirstOnly(true), the adapter plays its item animation only the first time a row
        // appears, not on every rebind after a reload.
        mAdapter.isFirstOnly(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        // First load, with no scroll restore and no search, so formatListData expands rows only if
        // a selection is already pending.
        getData(false, false);
        scrollX = 0;
        scrollY = 0;
        // Sums every dx and dy so the totals track the absolute offset. For example, scrolling
        // down 30 then up 10 leaves scrollY at 20, which formatListData uses after a reload with
        // isScroll true.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX += dx;
                scrollY += dy;
            }
        });

    }

    /*
     * 跳转到修改设置权限页面
     * */
    private void startActivity(String staffName, String tel, String department, String job, String userId, String categoryName, String categoryId) {
        // Opens the edit screen with the row's details. It uses request code 2, and
        // onActivityResult does not check the code, so every return from this screen goes through
        // the same refresh logic.
        Intent intent = new Intent(getActivity(), EditAccreditStaffActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("staffName", staffName);
        bundle.putString("tel", tel);
        bundle.putString("department", department);
        bundle.putString("job", job);
        bundle.putString("projectId", mProjectId);
        bundle.putString("categoryName", categoryName);
        // The category id is forwarded only when isSecondUser is "1"; otherwise the screen
        // receives an empty string.
        bundle.putString("categoryId", "1".equals(isSecondUser) ? categoryId : "");
        bundle.putString("projectName", mProjectName);
        bundle.putString("isSecondUser", isSecondUser);
        // isHavePermissions repeats the role check that gates long-press actions.
        bundle.putBoolean("isHavePermissions", getPermissions());
        bundle.putBoolean("isHaveLevelStaff", isHaveLevelStaff);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    /**
     * True while this tab is the visible page, as reported by setUserVisibleHint. onResume uses it
     * so that only the visible tab claims the parent's search listener.
     */
    boolean isOnShow = false;

    @Override
    public void onResume() {
        super.onResume();
        // The parent is cast to ParticipantFragment without a type check. Re-registering on resume
        // makes this tab the search target again after the user returns from another screen.
        if (isOnShow && getParentFragment() != null) {
            ((ParticipantFragment) getParentFragment()).setSearchListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible it makes itself the parent's search listener, so
        // keyboard searches reach whichever tab is showing.
        if (isVisibleToUser) {
            if (getParentFragment() != null) {
                ((ParticipantFragment) getParentFragment()).setSearchListener(this);
            }
            isOnShow = true;

        } else {
            isOnShow = false;
        }
    }

    /*
     * 查看能否删除项目已邀人员
     * */
    private void checkData(String invitePersonId, String parentId, boolean isExpand, String forbiddenFlag) {
        // Asks the server whether the person can be deleted, then shows a confirmation dialog for
        // every status other than INVALID. SUCCESS gets a short message and any other status a
        // longer warning listing what is removed. Confirming calls deleteInvitePersonWithProject
        // with the opposite flag.
        OkGo.<CommonResponse<Tips>>post(Urls.CHECK_DELETE_PROJECT_INVITE_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("invitePersonId", invitePersonId)
                .execute(new JsonDialogCallBack<CommonResponse<Tips>>(getActivity(), false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<Tips>> response) {
                        if (response != null) {
                            // Every callback in this class treats status "INVALID" by showing
                            // InvalidUtil's dialog and "SUCCESS" as the normal path. Each branch
                            // decides what any other status does.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                String message = "确认执行此操作？";
                                String positive = "确        认";
                                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                                // Any flag other than "0" labels the button with the enable text.
                                // For example, flag "1" shows the enable label and sends "0" on
                                // confirm.
                                if (!"0".equals(forbiddenFlag)) {
                                    positive = "启        用";
                                }
                                // For a flag other than "1", the message spells out the removal,
                                // using the project word when the manage flag is "1" and the
                                // company word otherwise.
                                if (!"1".equals(forbiddenFlag)) {
                                    String manageFlag = "1".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "项目" : "公司";
                                    message = "用户被删除后，其在当前" + manageFlag + "的相关信息将被删除，确认执行此操作？";
                                }
                                builder.setTitle("提  示")
                                        .setMessage(message)
                                        .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel only closes the dialog, and no request is
                                                // sent.
                                                mDialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.dismiss();
                                                // The flag is flipped here: "0" sends "1" and any
                                                // other value sends "0". parentId and isExpand pass
                                                // through so the reload can reopen the same
                                                // category.
                                                deleteInvitePersonWithProject(invitePersonId, parentId, isExpand, "0".equals(forbiddenFlag) ? "1" : "0");
                                            }
                                        });
                                mDialog = builder.create();
                                mDialog.show();
                            } else {
                                boolean manageFlag = "1".equals(ManageCompanyUtils.getSingleton().getManageFlag());
                                String message = "该用户被删除后：\n1.我的工作：其参与的工作将被移除，其创建的工作将被结束；\n2.信息中心-专属：【文件】【票据】【数据字典】【合作单位】【供应商】，其为共享人的将被移除，其拥有管理员权限的将被关闭。\n注：被删除人为文件夹管理员的，可由其移交管理员权限。\n\n确认执行此操作？";
                                String positive = "确        认";
                                if (!"0".equals(forbiddenFlag)) {
                                    positive = "启        用";
                                }
                                // Flag "1" replaces the long warning with the short question; the
                                // button label was already switched above.
                                if ("1".equals(forbiddenFlag)) {
                                    message = "确认执行此操作？";
                                }
                                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                                builder.setTitle("提  示")
                                        .setMessage(message)
                                        .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mDialog.dismiss();
                                                deleteInvitePersonWithProject(invitePersonId, parentId, isExpand, "0".equals(forbiddenFlag) ? "1" : "0");
                                            }
                                        });
                                mDialog = builder.create();
                                mDialog.show();
                            }
                        }
                    }
                });
    }

    /*
     * 删除项目已邀人员
     * */
    private void deleteInvitePerson(String invitePersonId, String parentId, boolean isExpand) {
        // Deletes without a confirmation step. On SUCCESS it stores parentId and isExpand for the
        // rebuild and reloads with scroll restore; any other status shows the server message as a
        // toast.
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_INVITE_PERSON)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("invitePersonId", invitePersonId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                // The fields are set before getData because formatListData reads
                                // them when the response arrives and then resets them.
                                mSelectParentId = parentId;
                                InvitedStaffFragment.this.isExpand = isExpand;
                                getData(true, false);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /*
     * 获取已邀人员列表数据
     * */
    private void getData(boolean isScroll, boolean isSearch) {
        // Fetches the project's full list. A SUCCESS with data replaces all three lists, so any
        // older reference to them stops seeing updates. A SUCCESS with null data leaves the list
        // on screen unchanged.
        OkGo.<CommonResponse<InvitePerson>>post(Urls.GET_INVITE_PERSON_LIST_CONTAIN_CATEGORY)
                .tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<InvitePerson>>(getActivity()) {

                    @Override
                    public void onSuccess(Response<CommonResponse<InvitePerson>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mInvitePersonLevelOnes = new ArrayList<>();
                                    mItemEntities = new ArrayList<>();
                                    mInvitePersonLevelOnesSearch = new ArrayList<>();
                                    try {
                                        // The deep clone is taken before getPinyinList and
                                        // formatListData change the objects, so the saved copy
                                        // keeps the server's values.
                                        mInvitePersonSaveData = (InvitePerson) response.body().data.deepClone();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // The office name and count are read from the clone, so this
                                    // step needs the clone to have succeeded.
                                    mOfficeName = mInvitePersonSaveData.getOfficeName();
                                    officeUserCounts = mInvitePersonSaveData.getOfficeUserCounts();
                                    isSecondUser = response.body().data.getIsSecondUser();
                                    mInvitePersonLevelOnes = response.body().data.getInvitePersonList();
                                    // Pinyin is computed before formatting so that later searches
                                    // can use these fields without recomputing them.
                                    getPinyinList(mInvitePersonLevelOnes);
                                    formatListData(mInvitePersonLevelOnes, isScroll, false);
                                    // When repeating a search, the ids of every showType "1"
                                    // category with a non-empty id are joined with commas and sent
                                    // to the server with the stored text. For ids "12", "" and
                                    // "15" the loop builds "12,15,", and cutting the trailing
                                    // comma gives "12,15".
                                    if (isSearch) {
                                        //获取showType = 1 的categoryID
                                        String categoryIds = "";
                                        for (int i = 0; i < mInvitePersonLevelOnes.size(); i++) {
                                            if ("1".equals(mInvitePersonLevelOnes.get(i).getShowType())) {
                                                if (!TextUtils.isEmpty(mInvitePersonLevelOnes.get(i).getCategoryId())) {
                                                    categoryIds += mInvitePersonLevelOnes.get(i).getCategoryId() + ",";
                                                }

                                            }
                                        }
                                        if (!TextUtils.isEmpty(categoryIds)) {
                                            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
                                        }
                                        getCategorySuperUserList(categoryIds, -1, mSearchText, "search");
                                    } else {
                                        // After the edit screen returns, the tapped row's category
                                        // is fetched and expanded again. The id is then cleared so
                                        // a later load does not repeat the fetch.
                                        if (!TextUtils.isEmpty(mClickItemClickCategoryId)) {
                                            getCategorySuperUserList(mClickItemClickCategoryId, -1, "", "loadData");
                                            mClickItemClickCategoryId = "";
                                        }
                                    }
                                }
                            } else {
                                // Any status other than INVALID or SUCCESS shows the server's
                                // message.
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /*
     * 整理已邀人员列表数据并设置到Adapter
     * */
    private void formatListData(List<InvitePersonLevelOne> invitePersonLevelOnes, boolean isScroll, boolean isSearch) {
        // Rebuilds the flattened list from invitePersonLevelOnes, writing numbers, category names
        // and ids into the rows in place, then decides which categories to reopen. The selection
        // fields it reads are set to "-8" at the end, so one selection affects only one rebuild.
        mItemEntities.clear();
        mHasShowTypeOne = false;
        int type1 = 0;
        int type2 = 0;
        // The header is removed before addLevelOneCompany may add it again. Since each rebuild
        // adds at most one header, repeated rebuilds keep a single header row.
        if (mAdapter.getHeaderLayoutCount() == 1) {
            mAdapter.removeAllHeaderView();
        }
        mIsSearch = isSearch;
        // A search clears the pending selection, so the categories that open are the ones
        // searchData chooses, not the target of an earlier tap.
        if (isSearch) {
            mSelectId = "-8";
            mSelectParentId = "-8";
        }
        officeUserCounts = 0;
        for (int i = 0; i < invitePersonLevelOnes.size(); i++) {
            InvitePersonLevelOne invitePersonLevelOne = invitePersonLevelOnes.get(i);
            if ("1".equals(invitePersonLevelOne.getShowType())) {
                // The header's member count takes the loaded member list's size when it has rows.
                // Otherwise it parses sonCounts, skipping empty or "0". A category with 3 loaded
                // members adds 3, and one with none loaded and sonCounts "5" adds 5.
                if (invitePersonLevelOne.getSonList() != null && invitePersonLevelOne.getSonList().size() > 0) {
                    officeUserCounts += invitePersonLevelOne.getSonList().size();
                } else {
                    if (!TextUtils.isEmpty(invitePersonLevelOne.getSonCounts()) && !"0".equals(invitePersonLevelOne.getSonCounts())) {
                        officeUserCounts += Integer.parseInt(invitePersonLevelOne.getSonCounts());
                    }

                }
                // Members are numbered "1", "2" and so on in list order. A member whose id equals
                // mSelectId marks its category for expansion, with mScrollPosition set to i + j +
                // 1. For example, member 0 of the category at index 2 gives 3.
                for (int j = 0; j < invitePersonLevelOne.getSonList().size(); j++) {
                    invitePersonLevelOne.getSonList().get(j).setNum(j + 1 + "");
                    if (invitePersonLevelOne.getSonList().get(j).getId().equals(mSelectId)) {
                        isExpand = true;
                        mExpandPosition = i;
                        mScrollPosition = i + j + 1;

                    }
                    // A newly added person is found by mobile number. The flag is cleared on the
                    // first match, so only one row is chosen.
                    if (isAddNewStaff) {//如果是新增人员，同时找到该人员的所在的位置
                        if (mNewUserMobile.equals(invitePersonLevelOne.getSonList().get(j).getUser().getMobile())) {
                            isExpand = true;
                            mExpandPosition = i;
                            mScrollPosition = i + j + 1;
                            isAddNewStaff = false;
                        }
                    }
                    // Members with category id "0" are regrouped under id "-1" with the fixed
                    // other-staff name. The header toggle later looks for that pair.
                    if ("0".equals(invitePersonLevelOne.getSonList().get(j).getCategoryId())) {
                        invitePersonLevelOne.getSonList().get(j).setCategoryId("-1");
                        invitePersonLevelOne.getSonList().get(j).setCategoryName("其他人员");
                    }
                }
                if ("-1".equals(invitePersonLevelOne.getId())) {
                    isHaveLevelStaff = true;
                }
                // A matching category id opens that category itself, as happens after a long-press
                // action on one of its members.
                if (invitePersonLevelOne.getId().equals(mSelectParentId)) {
                    mExpandPosition = i;
                    mScrollPosition = i;
                }
                mHasShowTypeOne = true;
            } else {
                // Person rows are numbered in two separate sequences: type "2" in one, and every
                // other type in the other after being retyped to "3". Rows typed "2", "1", "2" get
                // numbers 1, 1 and 2, giving type2Num 2 and type1Num 1.
                if ("2".equals(invitePersonLevelOne.getType())) {
                    type2++;
                    invitePersonLevelOne.setNum(type2 + "");
                } else {
                    type1++;
                    invitePersonLevelOne.setNum(type1 + "");
                    invitePersonLevelOne.setType("3");
                }
                // Every person row is labelled with category id "-2" and the project name in
                // quotes.
                invitePersonLevelOne.setCategoryId("-2");
                invitePersonLevelOne.setCategoryName("“" + mProjectName + "”人员");

                if (invitePersonLevelOne.getId().equals(mSelectId)) {
                    mScrollPosition = i;
                }
                if (isAddNewStaff && mNewUserMobile.equals(invitePersonLevelOne.getUser().getMobile())) {
                    mScrollPosition = i;
                    isAddNewStaff = false;
                }
            }
        }
        // Only the top-level rows go into the adapter data. Members are inserted by the adapter
        // when a category is expanded.
        mItemEntities.addAll(invitePersonLevelOnes);
        mAdapter.setNewData(mItemEntities);
        mAdapter.setType1Num(type1);
        mAdapter.setType2Num(type2);
        mAdapter.setProjectName(mProjectName);
        mAdapter.setViewType(mViewType);
        mAdapter.setIsSecondUser(isSecondUser);
        mAdapter.setExpandOrCollapseListOnClickListener(this);

        // The header is added after setNewData. The +1 offsets below account for its presence.
        addLevelOneCompany(mOfficeName, officeUserCounts);
        // Restores expansion, shifting the position by one for the header when isSecondUser is
        // "1". A non-empty mNeedExpandPositions takes precedence and is expanded from last to
        // first. Expanding a row inserts its members and moves every later index, so positions 0
        // and 2 are opened as 2 and then 0. Both paths then clear the pending state.
        if (isExpand) {
            if (mExpandPosition >= 0) {
                if ("1".equals(isSecondUser)) {
                    mExpandPosition += 1;
                }
                if (mNeedExpandPositions != null && mNeedExpandPositions.size() > 0) {
                    for (int i = mNeedExpandPositions.size() - 1; i >= 0; i--) {
                        if ("1".equals(isSecondUser)) {
                            mAdapter.expand(mNeedExpandPositions.get(i) + 1, false);
                        } else {
                            mAdapter.expand(mNeedExpandPositions.get(i), false);
                        }
                    }
                    mNeedExpandPositions.clear();
                    mNeedExpandPositions = null;
                    isExpand = false;
                    mExpandPosition = -1;
                } else {
                    mAdapter.expand(mExpandPosition);
                    isExpand = false;
                    mExpandPosition = -1;
                }
            }
        }
        // Scrolls back to the offsets summed by the scroll listener.
        if (isScroll) {
            mRecyclerView.scrollTo(scrollX, scrollY);
        }
        mSelectId = "-8";
        mSelectParentId = "-8";
    }


    /*
     * 添加本公司人员信息到mRecyclerView的HeaderView
     * */
    private void addLevelOneCompany(String officeName, int officeUserCounts) {
        // Adds the office header only when isSecondUser is "1" and the count is above 0. For 7
        // members the count reads "(7人)". In search mode the header starts in the expanded state,
        // matching the expansions searchData performs.
        if ("1".equals(isSecondUser) && officeUserCounts > 0) {
            // Inflated with the list's parent to get layout parameters, but not attached;
            // addHeaderView attaches it.
            View header = LayoutInflater.from(mContext).inflate(R.layout.level_one_company, (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addHeaderView(header);
            TextView officeNameTv = header.findViewById(R.id.office_name_tv);
            TextView officeUserCountsTv = header.findViewById(R.id.office_user_counts_tv);
            ImageView expandedIv = header.findViewById(R.id.expanded_iv);
            RelativeLayout bgCl = header.findViewById(R.id.bg_cl);
            expandedIv.setVisibility(View.VISIBLE);
            if (mIsSearch) {
                expandedIv.setImageResource(R.drawable.arrow_double_up);
                isExpanded = true;
            } else {
                expandedIv.setImageResource(R.drawable.arrow_double_down);
            }
            bgCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle acts only when the list holds at least one showType "1" category.
                    // Collapsing runs over every adapter position.
                    if (mHasShowTypeOne) {
                        if (isExpanded) {
                            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                                mAdapter.collapse(i);
                            }
                            isExpanded = false;
                            expandedIv.setImageResource(R.drawable.arrow_double_down);
                        } else {
                            isExpanded = true;
                            List<InvitePersonLevelOne> invitePersonLevelOnes = mIsSearch ? mInvitePersonLevelOnesSearch : mInvitePersonLevelOnes;
                            // Outside a search, the first category with id "-1" and the
                            // other-staff name is expanded at i + 1 to step past the header, and
                            // then the loop stops.
                            if (!mIsSearch) {//非搜索模式
                                for (int i = 0; i < mInvitePersonLevelOnes.size(); i++) {
                                    InvitePersonLevelOne invitePersonLevelOne = mInvitePersonLevelOnes.get(i);
                                    boolean hasNoLoadedSubItems = !(invitePersonLevelOne.getSubItems() != null && !invitePersonLevelOne.getSubItems().isEmpty());
                                    boolean isZeroCounts = !(!TextUtils.isEmpty(invitePersonLevelOne.getSonCounts()) && !"0".equals(invitePersonLevelOne.getSonCounts()));
                                    if ("-1".equals(invitePersonLevelOne.getCategoryId()) && "其他人员".equals(invitePersonLevelOne.getCategoryName())) {
                                        mAdapter.expand(i + 1, false, true);
                                        break;
                                    }
                                }
                                // categoryIds is only tested for emptiness. If no category needed
                                // a fetch, every showType "1" row is expanded directly, last to
                                // first, so earlier expansions do not shift later indexes.
                                String categoryIds = "";
                                for (int i = 0; i < mInvitePersonLevelOnes.size(); i++) {
                                    InvitePersonLevelOne invitePersonLevelOne = mInvitePersonLevelOnes.get(i);
                                    // hasNoLoadedSubItems is true when the row has no
                                    // loaded sub items. Together with a non-empty, non-"0"
                                    // sonCounts, it picks the categories whose members were
                                    // counted but not fetched. Each one gets its own request, and
                                    // the callback expands it once the data arrives.
                                    boolean hasNoLoadedSubItems = !(invitePersonLevelOne.getSubItems() != null && !invitePersonLevelOne.getSubItems().isEmpty());
                                    boolean isNotZeroCounts = !TextUtils.isEmpty(invitePersonLevelOne.getSonCounts()) && !"0".equals(invitePersonLevelOne.getSonCounts());
                                    if (hasNoLoadedSubItems && isNotZeroCounts) {
                                        categoryIds += mInvitePersonLevelOnes.get(i).getCategoryId() + ",";
                                        getCategorySuperUserList(mInvitePersonLevelOnes.get(i).getCategoryId(), -1, "", "loadData");
                                    }
                                }
                                if (!TextUtils.isEmpty(categoryIds)) {
                                    categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
                                }
                                if (TextUtils.isEmpty(categoryIds)) {//需要展开全部
                                    for (int i = invitePersonLevelOnes.size() - 1; i >= 0; i--) {
                                        if ("1".equals(invitePersonLevelOnes.get(i).getShowType())) {
                                            mAdapter.expandAll(i + 1, false, true);
                                        }
                                    }
                                }
                            } else {//搜索模式的
                                // Search results already carry their members, so each matching
                                // category is expanded at once, again last to first and offset by
                                // the header.
                                for (int i = invitePersonLevelOnes.size() - 1; i >= 0; i--) {
                                    if ("1".equals(invitePersonLevelOnes.get(i).getShowType())) {
                                        mAdapter.expandAll(i + 1, false, true);
                                    }
                                }
                            }
                            expandedIv.setImageResource(R.drawable.arrow_double_up);
                        }


                    }
                }
            });
            String userCountString = "(" + officeUserCounts + "人)";
            officeNameTv.setText(officeName);
            officeUserCountsTv.setText(userCountString);
        }
    }

    /**
     * Header toggle state. It is a field of the fragment, not of the header view, so it survives
     * header rebuilds; addLevelOneCompany sets it to true in search mode.
     */
    boolean isExpanded = false;

    /*
     * 添加项目人员信息到mRecyclerView的FooterView
     * */
    private void addOwnCompanyStaff(int officeUserCounts) {
        // Adds a footer labelled with the quoted project name and the given count, in the same
        // "(n人)" form as the header.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.own_company_staff, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.addFooterView(footer);
        TextView categoryNameTv = (TextView) footer.findViewById(R.id.category_name_tv);
        TextView staffNumTv = (TextView) footer.findViewById(R.id.staff_num_tv);
        String staffNum = "(" + officeUserCounts + "人)";
        categoryNameTv.setText("“" + mProjectName + "”人员");
        staffNumTv.setText(staffNum);
    }

    /**
     * Exposes the isSecondUser value from the last load, which stays null until a load succeeds.
     */
    public String isSecondUser() {
        return isSecondUser;
    }

    public boolean isHaveLevelStaff() {
        return isHaveLevelStaff;
    }

    /**
     * Decides how to refresh after the edit screen closes. With data, a result of "-1" skips the
     * reload, and any other or empty result reloads, repeating the stored search if one exists.
     * Without data, the parent's search layout is reset and the list reloads with scroll restore.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result) || !"-1".equals(result)) {
                if (TextUtils.isEmpty(mSearchText)) {
                    getData(true, false);
                } else {
                    getData(false, true);
                }
            }
        } else {
            if (getParentFragment() != null) {
                ((ParticipantFragment) getParentFragment()).refreshSearchLayout(false);
            }
            getData(true, false);

        }
    }

    /**
     * Cancels every request tagged with this fragment so no callback runs after destruction, then
     * unregisters the receiver added in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * staff_layout rows are read as InvitePersonLevelOne and level_two_layout rows as
     * InvitePersonSonList. Both record mSelectId, so the rebuild after returning reopens the row's
     * category, and mClickItemClickCategoryId, so getData fetches that category's members again.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.staff_layout:
                InvitePersonLevelOne personParent = (InvitePersonLevelOne) mItemEntities.get(position);
                mSelectId = personParent.getId();
                String staffName = personParent.getUser().getName();
                String tel = personParent.getUser().getMobile();
                String department = personParent.getDepartment();
                String job = personParent.getJob();
                String userId = personParent.getUser().getId();
                String categoryName = personParent.getCategoryName();
                String categoryId = personParent.getCategoryId();
                mClickItemClickCategoryId = personParent.getCategoryId();
                startActivity(staffName, tel, department, job, userId, categoryName, categoryId);
                break;
            case R.id.level_two_layout:
                InvitePersonSonList personSon = (InvitePersonSonList) mItemEntities.get(position);
                mSelectId = personSon.getId();
                String staffNameSon = personSon.getUser().getName();
                String telSon = personSon.getUser().getMobile();
                String departmentSon = personSon.getDepartment();
                String jobSon = personSon.getJob();
                String userIdSon = personSon.getUser().getId();
                String categoryNameSon = personSon.getCategoryName();
                String categoryIdSon = personSon.getCategoryId();
                mClickItemClickCategoryId = personSon.getCategoryId();
                startActivity(staffNameSon, telSon, departmentSon, jobSon, userIdSon, categoryNameSon, categoryIdSon);
                break;
        }
    }

    /**
     * True only when the role map is present, non-empty and contains the key "bjcyyg". It gates
     * long-press actions and is passed to the edit screen.
     */
    private boolean getPermissions() {
        return mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().isEmpty() && mMapRoles.getMap().containsKey("bjcyyg");
    }

    /**
     * Staff rows pass parentId "-1" and isExpand false. Member rows look up their parent through
     * the adapter and pass its id with isExpand true, so the reload reopens that category. The
     * long press is reported as handled even without permission.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.staff_layout:
                //查看当前项目的权限管理项目查看和删除操作权限
                if (getPermissions()) {
                    checkData(((InvitePersonLevelOne) mItemEntities.get(position)).getId(), "-1", false, ((InvitePersonLevelOne) mItemEntities.get(position)).getForbiddenFlag());

                }
                break;
            case R.id.level_two_layout:
                //查看当前项目的权限管理项目查看和删除操作权限
                if (getPermissions()) {
                    // getParentPosition returns the adapter-data position of the category that
                    // owns this member.
                    int parentPosition = mAdapter.getParentPosition(mItemEntities.get(position));
                    String parentId = ((InvitePersonLevelOne) mItemEntities.get(parentPosition)).getId();
                    checkData(((InvitePersonSonList) mItemEntities.get(position)).getId(), parentId, true, ((InvitePersonSonList) mItemEntities.get(position)).getForbiddenFlag());
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Every expand or collapse tap fetches the category's members with type "loadData". The
     * callback finds the row by category id rather than by the position passed here.
     */
    @Override
    public void onExpandOrCollapseListOnClickListener(int position, String categoryId, boolean isExpanded) {
        getCategorySuperUserList(categoryId, position, "", "loadData");
    }

    /*
     * 删除（禁用/启用）项目下的已邀人员
     * */
    private void deleteInvitePersonWithProject(String invitePersonId, String parentId, boolean isExpand, String forbiddenFlag) {
        // Sends the new forbidden flag for the person. On SUCCESS it shows the server message,
        // records the person and category for the rebuild, notes which categories are open, and
        // reloads with scroll restore.
        OkGo.<CommonResponse<Void>>post(Urls.DELETE_INVITE_PERSON_WITH_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("invitePersonId", invitePersonId)
                .params("forbiddenFlag", forbiddenFlag)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText(response.body().message);
                                mSelectParentId = parentId;
                                InvitedStaffFragment.this.isExpand = isExpand;
                                mSelectId = invitePersonId;
                                // Records the open categories as positions in the collapsed list:
                                // each expanded showType "1" row's index minus the members of
                                // earlier open categories. If the category at 0 with 3 members and
                                // the one at 5 are open, the stored positions are 0 and 2. These
                                // match the list formatListData builds before reopening them.
                                List<MultiItemEntity> list = mAdapter.getData();
                                mNeedExpandPositions = new ArrayList<>();
                                int preOffSet = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getItemType() == LEVEL_ONE) {
                                        InvitePersonLevelOne level = (InvitePersonLevelOne) list.get(i);
                                        if ("1".equals(level.getShowType()) && level.isExpanded()) {
                                            int count = 0;
                                            if (mNeedExpandPositions.size() == 0) {
                                                mNeedExpandPositions.add(i);
                                                count = level.getSonList() != null ? level.getSonList().size() : 0;
                                                preOffSet += count;
                                            } else {
                                                mNeedExpandPositions.add(i - preOffSet);
                                                count = level.getSonList() != null ? level.getSonList().size() : 0;
                                                preOffSet += count;
                                            }
                                        }
                                    }
                                }
                                getData(true, false);
                            } else {
                                setToastText(response.body().message);
                            }
                        }

                    }
                });
    }

    /*
     * 软键盘搜索
     * */
    public void searchTextByBeyBoard(String searchText) {
        // Starts a search. The text is stored for later reloads, the ids of all showType "1"
        // categories are joined as in getData, and the server is asked for matching members; the
        // "search" callback then filters locally. mInvitePersonLevelOnes is only set by a
        // successful load, so a search must follow one.
        mSearchText = searchText;
        //获取showType = 1 的categoryID
        String categoryIds = "";
        for (int i = 0; i < mInvitePersonLevelOnes.size(); i++) {
            if ("1".equals(mInvitePersonLevelOnes.get(i).getShowType())) {
                if (!TextUtils.isEmpty(mInvitePersonLevelOnes.get(i).getCategoryId())) {
                    categoryIds += mInvitePersonLevelOnes.get(i).getCategoryId() + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            categoryIds = categoryIds.substring(0, categoryIds.length() - 1);
        }
        getCategorySuperUserList(categoryIds, -1, searchText, "search");
    }

    /*
     * 根据搜索内容刷新列表，内容为空时恢复原始数据
     * */
    private void searchEditTextChange(String searchText) {
        // Empty text restores the unfiltered list from a fresh deep clone and clears every match
        // flag before a normal rebuild. Any other text recomputes pinyin and filters.
        if (TextUtils.isEmpty(searchText)) {
            mInvitePersonLevelOnes.clear();
            try {
                // Cloning again leaves mInvitePersonSaveData untouched, so it can restore the list
                // any number of times.
                mInvitePersonLevelOnes = ((InvitePerson) mInvitePersonSaveData.deepClone()).getInvitePersonList();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            for (InvitePersonLevelOne invitePersonLevelOne : mInvitePersonLevelOnes) {
                for (InvitePersonSonList invitePersonSonList : invitePersonLevelOne.getSonList()) {
                    invitePersonSonList.setMatchType(0);
                }
                invitePersonLevelOne.setMatchType(0);
            }
            formatListData(mInvitePersonLevelOnes, false, false);
        } else {
            getPinyinList(mInvitePersonLevelOnes);
            searchData(searchText);
        }
    }

    /*
     * 搜索数据
     * */
    public void searchData(String searchString) {
        // Results are rebuilt from scratch in mInvitePersonLevelOnesSearch. Digits, text
        // containing Chinese characters and any other input use substring matching on the name;
        // only pure letters go through pinyin matching.
        mInvitePersonLevelOnesSearch.clear();
        mItemEntities.clear();
        if (RegexChk.isNumeric(searchString)) {//如果是数字
            findDataByNumberOrCN(searchString);
        } else if (RegexChk.isContainChinese(searchString)) {//如果包含汉字
            findDataByNumberOrCN(searchString);
        } else if (RegexChk.isEnglishAlphabet(searchString)) {//如果是字母
            findDataByEN(searchString);
        } else {//默认按照数据来进行搜索
            findDataByNumberOrCN(searchString);
        }
        // formatListData shows the filtered categories, and every showType "1" result is then
        // expanded last to first, offset by the header row when one is shown.
        formatListData(mInvitePersonLevelOnesSearch, false, true);
        if (mHasShowTypeOne) {
            for (int i = mInvitePersonLevelOnesSearch.size() - 1; i >= 0; i--) {
                if ("1".equals(mInvitePersonLevelOnesSearch.get(i).getShowType())) {
                    mAdapter.expandAll(i + mAdapter.getHeaderLayoutCount(), false, true);
                }
            }
        }
    }

    /*
     * 搜索数字或者汉字
     * */
    private void findDataByNumberOrCN(String searchString) {
        // For a category, matching members are gathered into a new category row that copies the
        // id, category id and name, create date and show type. The original keeps its full member
        // list, and categories with no match are dropped. Person rows with showType "2" are added
        // themselves; rows with other show types never match.
        for (InvitePersonLevelOne invitePersonLevelOne : mInvitePersonLevelOnes) {
            List<InvitePersonSonList> invitePersonSonLists = new ArrayList<>();
            InvitePersonLevelOne freshlevelOne = new InvitePersonLevelOne();
            if ("1".equals(invitePersonLevelOne.getShowType())) {//如果是一级列表
                for (int i = 0; i < invitePersonLevelOne.getSonList().size(); i++) {
                    InvitePersonSonList sonList = invitePersonLevelOne.getSonList().get(i);
                    if (!TextUtils.isEmpty(sonList.getUser().getName())) {
                        // The highlight covers the first occurrence. For example, the name
                        // "Room88" searched for "88" gives start 4 and end 6.
                        if (sonList.getUser().getName().contains(searchString)) {
                            sonList.setMatchType(1);
                            sonList.setHighlightedStart(sonList.getUser().getName().indexOf(searchString));
                            sonList.setHighlightedEnd(sonList.getHighlightedStart() + searchString.length());
                            invitePersonSonLists.add(sonList);
                        }
                    }
                }
                if (!invitePersonSonLists.isEmpty()) {
                    freshlevelOne.setId(invitePersonLevelOne.getId());
                    freshlevelOne.setCategoryId(invitePersonLevelOne.getCategoryId());
                    freshlevelOne.setCategoryName(invitePersonLevelOne.getCategoryName());
                    freshlevelOne.setCreateDate(invitePersonLevelOne.getCreateDate());
                    freshlevelOne.setShowType(invitePersonLevelOne.getShowType());
                    freshlevelOne.setSonList(invitePersonSonLists);
                    mInvitePersonLevelOnesSearch.add(freshlevelOne);
                }
            } else if ("2".equals(invitePersonLevelOne.getShowType())) {//如果是二级列表
                if (!TextUtils.isEmpty(invitePersonLevelOne.getUser().getName())) {
                    if (invitePersonLevelOne.getUser().getName().contains(searchString)) {
                        invitePersonLevelOne.setMatchType(1);
                        invitePersonLevelOne.setHighlightedStart(invitePersonLevelOne.getUser().getName().indexOf(searchString));
                        invitePersonLevelOne.setHighlightedEnd(invitePersonLevelOne.getHighlightedStart() + searchString.length());
                        mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                    }
                }
            }

        }
    }

    /*
     * 搜索英文字母
     * */
    private void findDataByEN(String searchString) {
        // The input first passes through Util.transformPinYin, and the result's length becomes the
        // highlight width for initials matches. Each category member is marked as matched before
        // testing. It is then tried in stages, each running only if the earlier ones failed:
        // initials, a single syllable, the joined full pinyin, then mixes of syllables and
        // initials.
        searchString = Util.transformPinYin(searchString);
        int length = searchString.length();
        for (InvitePersonLevelOne invitePersonLevelOne : mInvitePersonLevelOnes) {
            List<InvitePersonSonList> invitePersonSonLists = new ArrayList<>();
            InvitePersonLevelOne freshlevelOne = new InvitePersonLevelOne();
            if ("1".equals(invitePersonLevelOne.getShowType())) {//如果是一级列表
                for (int i = 0; i < invitePersonLevelOne.getSonList().size(); i++) {
                    InvitePersonSonList sonList = invitePersonLevelOne.getSonList().get(i);
                    sonList.setMatchType(1);
                    // Stage one matches against the initials. Syllables [AN, BEI, CHUAN, DONG]
                    // give initials "ABCD", so "BC" highlights characters 1 to 3.
                    if (sonList.getMatchPin().contains(searchString)) {
                        sonList.setHighlightedStart(sonList.getMatchPin().indexOf(searchString));
                        sonList.setHighlightedEnd(sonList.getHighlightedStart() + length);
                        invitePersonSonLists.add(sonList);
                    } else {
                        boolean isMatch = false;
                        // Stage two lets any syllable that starts with the input highlight just
                        // that character. For example, "BE" matches BEI at index 1, giving 1 to 2.
                        for (int j = 0; j < sonList.getNamePinyinList().size(); j++) {
                            String matchPinyin = sonList.getNamePinyinList().get(j);
                            if (!TextUtils.isEmpty(matchPinyin)) {
                                if (matchPinyin.startsWith(searchString)) {//连续的字母能匹配上
                                    sonList.setHighlightedStart(j);
                                    sonList.setHighlightedEnd(j + 1);
                                    invitePersonSonLists.add(sonList);
                                    isMatch = true;
                                    break;
                                }
                            }
                        }
                        if (!isMatch) {
                            //开始拼接字符串，进行搜索
                            if (!TextUtils.isEmpty(sonList.getNamePinYin())) {
                                // Stage three runs when the full pinyin contains the input. It
                                // tries each start j, and for "BEICH" j = 1 joins to
                                // "BEICHUANDONG". BEI adds 3, which is under 5, and CHUAN brings
                                // the total to 8, so the highlight is 1 to 3. The loop keeps
                                // going, so a later matching start overwrites the highlight, and
                                // the contains check stops a duplicate add.
                                if (sonList.getNamePinYin().contains(searchString)) {
                                    for (int j = 0; j < sonList.getNamePinyinList().size(); j++) {
                                        StringBuilder startString = new StringBuilder();
                                        //拼接后面的集合
                                        for (int k = j; k < sonList.getNamePinyinList().size(); k++) {
                                            startString.append(sonList.getNamePinyinList().get(k));
                                        }
                                        if (startString.toString().startsWith(searchString)) {//能匹配上后面的所有字符串
                                            sonList.setHighlightedStart(j);
                                            int namePinYinLength = 0;
                                            for (int k = j; k < sonList.getNamePinyinList().size(); k++) {
                                                namePinYinLength += sonList.getNamePinyinList().get(k).length();
                                                if (namePinYinLength >= length) {//拼音长度覆盖搜索内容时，高亮截止到此位置
                                                    sonList.setHighlightedEnd(k + 1);
                                                    break;
                                                }
                                            }
                                            if (!invitePersonSonLists.contains(sonList)) {
                                                invitePersonSonLists.add(sonList);
                                            }
                                            isMatch = true;
                                        }
                                    }

                                }
                            }
                            if (!isMatch) {//没有在完整的拼音集合中找到
                                // Stage four applies only to names with more than two syllables
                                // and starts j below size - 2, and it needs an exact match. It
                                // tries syllable j plus later initials ("ANBC" gives 0 to 3), then
                                // syllables 0 to j plus initials with start j, then syllables j to
                                // k plus initials after k ("ANBEICD" gives 0 to 4).
                                if (sonList.getNamePinyinList().size() > 2) {
                                    //开始截取集合挨个进行匹配
                                    for (int j = 0; j < sonList.getNamePinyinList().size(); j++) {
                                        StringBuilder startString = new StringBuilder();
                                        startString.append(sonList.getNamePinyinList().get(j));
                                        if (j < sonList.getNamePinyinList().size() - 2) {
                                            for (int k = j + 1; k < sonList.getMatchPin().length(); k++) {
                                                startString.append(sonList.getMatchPin().charAt(k));
                                                if (startString.toString().equals(searchString)) {
                                                    sonList.setHighlightedStart(j);
                                                    sonList.setHighlightedEnd(k + 1);
                                                    invitePersonSonLists.add(sonList);
                                                    isMatch = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isMatch) {
                                            break;
                                        }
                                        StringBuilder endString = new StringBuilder();
                                        for (int k = 0; k <= j; k++) {
                                            endString.append(sonList.getNamePinyinList().get(k));
                                        }
                                        if (j < sonList.getNamePinyinList().size() - 2) {
                                            for (int k = j + 1; k < sonList.getMatchPin().length(); k++) {
                                                endString.append(sonList.getMatchPin().charAt(k));
                                                if (endString.toString().equals(searchString)) {
                                                    sonList.setHighlightedStart(j);
                                                    sonList.setHighlightedEnd(k + 1);
                                                    invitePersonSonLists.add(sonList);
                                                    isMatch = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (isMatch) {
                                            break;
                                        }
                                        if (j < sonList.getNamePinyinList().size() - 2) {
                                            StringBuilder nextString = new StringBuilder();
                                            nextString.append(sonList.getNamePinyinList().get(j));
                                            for (int k = j + 1; k < sonList.getNamePinyinList().size(); k++) {
                                                nextString.append(sonList.getNamePinyinList().get(k));
                                                StringBuilder nextString2 = new StringBuilder();
                                                nextString2.append(nextString.toString());
                                                if (j < sonList.getNamePinyinList().size() - 2) {
                                                    for (int m = k + 1; m < sonList.getMatchPin().length(); m++) {
                                                        nextString2.append(sonList.getMatchPin().charAt(m));
                                                        if (nextString2.toString().equals(searchString)) {
                                                            sonList.setHighlightedStart(j);
                                                            sonList.setHighlightedEnd(m + 1);
                                                            invitePersonSonLists.add(sonList);
                                                            isMatch = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (isMatch) {
                                                    break;
                                                }
                                            }
                                        }
                                        if (isMatch) {
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                if (!invitePersonSonLists.isEmpty()) {
                    freshlevelOne.setId(invitePersonLevelOne.getId());
                    freshlevelOne.setCategoryId(invitePersonLevelOne.getCategoryId());
                    freshlevelOne.setCategoryName(invitePersonLevelOne.getCategoryName());
                    freshlevelOne.setCreateDate(invitePersonLevelOne.getCreateDate());
                    freshlevelOne.setShowType(invitePersonLevelOne.getShowType());
                    freshlevelOne.setSonList(invitePersonSonLists);
                    mInvitePersonLevelOnesSearch.add(freshlevelOne);
                }
            } else if ("2".equals(invitePersonLevelOne.getShowType())) {//如果是二级列表
                // Person rows run the same four stages on the row itself and add it directly to
                // the results.
                invitePersonLevelOne.setMatchType(1);
                //匹配姓名的拼音是否包含
                if (invitePersonLevelOne.getMatchPin().contains(searchString)) {//首字母匹配到
                    invitePersonLevelOne.setHighlightedStart(invitePersonLevelOne.getMatchPin().indexOf(searchString));
                    invitePersonLevelOne.setHighlightedEnd(invitePersonLevelOne.getHighlightedStart() + length);
                    mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                } else {
                    boolean isMatch = false;
                    for (int j = 0; j < invitePersonLevelOne.getNamePinyinList().size(); j++) {
                        String matchPinyin = invitePersonLevelOne.getNamePinyinList().get(j);
                        if (!TextUtils.isEmpty(matchPinyin)) {
                            if (matchPinyin.startsWith(searchString)) {//连续的字母能匹配上
                                invitePersonLevelOne.setHighlightedStart(j);
                                invitePersonLevelOne.setHighlightedEnd(j + 1);
                                mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                                isMatch = true;
                                break;
                            }
                        }
                    }
                    if (!isMatch) {
                        //开始拼接字符串，进行搜索
                        if (!TextUtils.isEmpty(invitePersonLevelOne.getNamePinYin())) {
                            if (invitePersonLevelOne.getNamePinYin().contains(searchString)) {
                                for (int j = 0; j < invitePersonLevelOne.getNamePinyinList().size(); j++) {
                                    StringBuilder startString = new StringBuilder();
                                    //拼接后面的集合
                                    for (int k = j; k < invitePersonLevelOne.getNamePinyinList().size(); k++) {
                                        startString.append(invitePersonLevelOne.getNamePinyinList().get(k));
                                    }
                                    if (startString.toString().startsWith(searchString)) {//能匹配上后面的所有字符串
                                        invitePersonLevelOne.setHighlightedStart(j);
                                        int namePinYinLength = 0;
                                        for (int k = j; k < invitePersonLevelOne.getNamePinyinList().size(); k++) {
                                            namePinYinLength += invitePersonLevelOne.getNamePinyinList().get(k).length();
                                            if (namePinYinLength >= length) {//拼音长度覆盖搜索内容时，高亮截止到此位置
                                                invitePersonLevelOne.setHighlightedEnd(k + 1);
                                                break;
                                            }
                                        }
                                        if (!mInvitePersonLevelOnesSearch.contains(invitePersonLevelOne)) {
                                            mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                                        }
                                        isMatch = true;
                                    }
                                }

                            }
                        }
                        if (!isMatch) {//没有在完整的拼音集合中找到
                            if (invitePersonLevelOne.getNamePinyinList().size() > 2) {
                                //开始截取集合挨个进行匹配
                                for (int j = 0; j < invitePersonLevelOne.getNamePinyinList().size(); j++) {
                                    StringBuilder startString = new StringBuilder();
                                    startString.append(invitePersonLevelOne.getNamePinyinList().get(j));
                                    if (j < invitePersonLevelOne.getNamePinyinList().size() - 2) {
                                        for (int k = j + 1; k < invitePersonLevelOne.getMatchPin().length(); k++) {
                                            startString.append(invitePersonLevelOne.getMatchPin().charAt(k));
                                            if (startString.toString().equals(searchString)) {
                                                invitePersonLevelOne.setHighlightedStart(j);
                                                invitePersonLevelOne.setHighlightedEnd(k + 1);
                                                mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                    StringBuilder endString = new StringBuilder();
                                    for (int k = 0; k <= j; k++) {
                                        endString.append(invitePersonLevelOne.getNamePinyinList().get(k));
                                    }
                                    if (j < invitePersonLevelOne.getNamePinyinList().size() - 2) {
                                        for (int k = j + 1; k < invitePersonLevelOne.getMatchPin().length(); k++) {
                                            endString.append(invitePersonLevelOne.getMatchPin().charAt(k));
                                            if (endString.toString().equals(searchString)) {
                                                invitePersonLevelOne.setHighlightedStart(j);
                                                invitePersonLevelOne.setHighlightedEnd(k + 1);
                                                mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                                                isMatch = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                    if (j < invitePersonLevelOne.getNamePinyinList().size() - 2) {
                                        StringBuilder nextString = new StringBuilder();
                                        nextString.append(invitePersonLevelOne.getNamePinyinList().get(j));
                                        for (int k = j + 1; k < invitePersonLevelOne.getNamePinyinList().size(); k++) {
                                            nextString.append(invitePersonLevelOne.getNamePinyinList().get(k));
                                            StringBuilder nextString2 = new StringBuilder();
                                            nextString2.append(nextString.toString());
                                            if (j < invitePersonLevelOne.getNamePinyinList().size() - 2) {
                                                for (int m = k + 1; m < invitePersonLevelOne.getMatchPin().length(); m++) {
                                                    nextString2.append(invitePersonLevelOne.getMatchPin().charAt(m));
                                                    if (nextString2.toString().equals(searchString)) {
                                                        invitePersonLevelOne.setHighlightedStart(j);
                                                        invitePersonLevelOne.setHighlightedEnd(m + 1);
                                                        mInvitePersonLevelOnesSearch.add(invitePersonLevelOne);
                                                        isMatch = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (isMatch) {
                                                break;
                                            }
                                        }
                                    }
                                    if (isMatch) {
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
            }

        }
    }

    /*
     * 计算姓名的拼音集合、全拼和首字母简写
     * */
    private void getPinyinList(List<InvitePersonLevelOne> invitePersonLevelOnes) {
        // For each character of a name, Pinyin.toPinyin gives its syllable. The syllable is
        // upper-cased, stored as one list entry, appended to the full pinyin, and its first letter
        // is added to the initials. Syllables XI and YANG give [XI, YANG], full "XIYANG" and
        // initials "XY". Clearing the list first stops repeated calls from doubling it.
        for (InvitePersonLevelOne invitePersonLevelOne : invitePersonLevelOnes) {
            if ("1".equals(invitePersonLevelOne.getShowType())) {
                for (InvitePersonSonList sonList : invitePersonLevelOne.getSonList()) {
                    StringBuilder matchPinAll = new StringBuilder();
                    StringBuilder matchPin = new StringBuilder();
                    String name = sonList.getUser().getName();
                    //重复计算时避免拼音集合累加
                    if (sonList.getNamePinyinList() != null) {
                        sonList.getNamePinyinList().clear();
                    }
                    for (int i = 0; i < name.length(); i++) {
                        StringBuilder builder = new StringBuilder();
                        String s = name.charAt(i) + "";
                        // s holds a single character, so this loop runs once per character. The
                        // list index, initials index and name index therefore line up, which the
                        // search highlights rely on.
                        for (int j = 0; j < s.length(); j++) {
                            String cn = Pinyin.toPinyin(s.charAt(j));
                            cn = cn.toUpperCase();
                            builder.append(cn);
                            matchPin.append(cn.charAt(0));
                            matchPinAll.append(cn);
                        }
                        sonList.getNamePinyinList().add(builder.toString());
                    }
                    sonList.setNamePinYin(matchPinAll.toString());
                    sonList.setMatchPin(matchPin.toString());
                }
            } else if ("2".equals(invitePersonLevelOne.getShowType())) {
                StringBuilder matchPinAll = new StringBuilder();
                StringBuilder matchPin = new StringBuilder();
                String name = invitePersonLevelOne.getUser().getName();
                //重复计算时避免拼音集合累加
                if (invitePersonLevelOne.getNamePinyinList() != null) {
                    invitePersonLevelOne.getNamePinyinList().clear();
                }
                for (int i = 0; i < name.length(); i++) {
                    StringBuilder builder = new StringBuilder();
                    String s = name.charAt(i) + "";
                    for (int j = 0; j < s.length(); j++) {
                        String cn = Pinyin.toPinyin(s.charAt(j));
                        cn = cn.toUpperCase();
                        builder.append(cn);
                        matchPin.append(cn.charAt(0));
                        matchPinAll.append(cn);
                    }
                    invitePersonLevelOne.getNamePinyinList().add(builder.toString());
                }
                invitePersonLevelOne.setNamePinYin(matchPinAll.toString());
                invitePersonLevelOne.setMatchPin(matchPin.toString());
            }
        }
    }

    /*
     * 获取分类下的成员信息
     * @param  type  类型  搜索时只需要填充数据  其他情况刷新数据
     * */
    private void getCategorySuperUserList(String categoryId, int position, String searchText, String type) {
        // categoryId may be a single id or a comma-joined list. Returned categories are matched to
        // local rows by category id. "loadData" and "loadAllData" update rows in the adapter and
        // expand them, while "search" updates mInvitePersonLevelOnes and hands off to
        // searchEditTextChange.
        OkGo.<CommonResponse<GetCategoryUserList>>post(Urls.GET_CATEGORY_USER_LIST)
                .tag(this)
                .params("categoryIds", categoryId)
                .params("searchUserName", searchText)
                .params("userSortFlag", "")
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<GetCategoryUserList>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCategoryUserList>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    List<InvitePersonLevelOne> categoryList = response.body().data.getCategoryList();
                                    if ("loadData".equals(type) || "loadAllData".equals(type)) {
                                        if (categoryList != null) {
                                            ArrayList<Integer> positions = new ArrayList<>();
                                            for (int i = 0; i < categoryList.size(); i++) {
                                                String resultId = categoryList.get(i).getCategoryId();
                                                for (int j = 0; j < mAdapter.getData().size(); j++) {
                                                    int itemType = mAdapter.getData().get(j).getItemType();
                                                    if (itemType == LEVEL_ONE) {
                                                        InvitePersonLevelOne personLevelOne = (InvitePersonLevelOne) mAdapter.getData().get(j);
                                                        String categoryId = personLevelOne.getCategoryId();
                                                        if (resultId.equals(categoryId)) {
                                                            // Returned members are renumbered from 1 and copied
                                                            // into the row's existing member list, so the row
                                                            // keeps its own list object. The recorded position
                                                            // is the row's index in adapter data, which leaves
                                                            // out the header.
                                                            for (int k = 0; k < categoryList.get(i).getSonList().size(); k++) {
                                                                categoryList.get(i).getSonList().get(k).setNum((k + 1) + "");
                                                            }
                                                            personLevelOne.getSonList().clear();
                                                            personLevelOne.getSonList().addAll(categoryList.get(i).getSonList());
                                                            positions.add(j);
                                                        }
                                                    }
                                                }
                                            }
                                            // One full refresh after all rows are updated redraws
                                            // the rows that were already open.
                                            mAdapter.notifyDataSetChanged();
                                            // loadAllData expands every showType "1" category,
                                            // last to first, offset by one for the header.
                                            if ("loadAllData".equals(type)) {
                                                //展开对应的item
                                                for (int i = mInvitePersonLevelOnes.size() - 1; i >= 0; i--) {
                                                    if ("1".equals(mInvitePersonLevelOnes.get(i).getShowType())) {
                                                        mAdapter.expandAll(i + 1, false, true);
                                                    }
                                                }
                                            } else if ("loadData".equals(type)) {
                                                // Only the categories just filled are expanded,
                                                // offset by the header row when one is shown.
                                                for (int i = 0; i < positions.size(); i++) {
                                                    mAdapter.expandAll(positions.get(i) + mAdapter.getHeaderLayoutCount(), false, true);
                                                }
                                            }
                                        }
                                    } else if ("search".equals(type)) {
                                        if (categoryList != null) {
                                            for (int i = 0; i < categoryList.size(); i++) {
                                                String resultId = categoryList.get(i).getCategoryId();
                                                for (int j = 0; j < mInvitePersonLevelOnes.size(); j++) {
                                                    int itemType = mInvitePersonLevelOnes.get(j).getItemType();
                                                    if (itemType == LEVEL_ONE) {
                                                        InvitePersonLevelOne personLevelOne = mInvitePersonLevelOnes.get(j);
                                                        String categoryId = personLevelOne.getCategoryId();
                                                        if (resultId.equals(categoryId)) {
                                                            for (int k = 0; k < categoryList.get(i).getSonList().size(); k++) {
                                                                categoryList.get(i).getSonList().get(k).setNum((k + 1) + "");
                                                            }
                                                            // In search mode the working list is updated instead
                                                            // of the adapter data, because searchData rebuilds
                                                            // the adapter from it.
                                                            personLevelOne.getSonList().clear();
                                                            personLevelOne.getSonList().addAll(categoryList.get(i).getSonList());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Pinyin is recomputed for the new members, then
                                        // searchEditTextChange filters them. With an empty
                                        // searchText it restores the unfiltered saved list
                                        // instead.
                                        getPinyinList(mInvitePersonLevelOnes);
                                        searchEditTextChange(searchText);
                                    }
                                }

                            } else {
                                setToastText(response.body().message);
                            }
                        }

                    }
                });
    }

    /**
     * Reload for callers outside this fragment, without scroll restore or search.
     */
    public void refreshListData() {
        getData(false, false);
    }


    /**
     * On "AddStaffSuccess" it reloads with scroll restore and resets the parent's search layout.
     * The new-user flag and mobile are stored after getData starts. The response is handled later
     * on the main thread, so formatListData still sees them and can open the new person's
     * category.
     */
    class ShowNewStaffBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getData(true, false);
            if (getParentFragment() != null) {
                ((ParticipantFragment) getParentFragment()).refreshSearchLayout(false);
            }
            isAddNewStaff = intent.getBooleanExtra("IsNewUser", false);
            mNewUserMobile = intent.getStringExtra("NewUserMobile");
        }
    }

    /**
     * Category id of the last tapped row. getData uses it once after the edit screen returns and
     * then clears it.
     */
    private String mClickItemClickCategoryId;

    /**
     * Text changes reported by the parent are not acted on here; searching runs through
     * searchTextByBeyBoard.
     */
    @Override
    public void onSearchEditTextChange(String searchText) {

    }
}
