/*
 * Shows a project's label groups as an expandable list with a pinned group header, lets the user
 * open or close groups one at a time or all at once, and tracks one selected label id. All inputs
 * arrive in the arguments Bundle built by start(); onViewCreated unpacks them, and then getData
 * builds the adapter and opens the group that holds the initial selection. Group, header and child
 * taps store the tapped indexes in mClickGroupPosition and mClickChildPosition and then call
 * selectLabel, which toggles mSelectLabelId, resets both indexes to -1 and reports the result to
 * the hosting MyProjectInfoActivity. Children whose labelId is "-9999" open a landscape web page
 * instead of being selected. getSelectProject posts the project to the server and relaunches
 * MyProjectInfoActivity with the selection packed into a new Bundle.
 */
package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.adapter.SlidingModelLabelListAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.SharedPreferencesUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.PinnedHeaderExpandableListView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.LabelUserListBeanX;
import com.telverex.model.MapRoles;
import com.telverex.model.RoleList;
import com.telverex.model.SP;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模块分组列表
 */
public class ModelLabelListFragment extends BaseFragment implements SlidingModelLabelListAdapter
        .OnSlidingItemViewClickListener, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView
        .OnHeaderUpdateListener, ExpandableListView.OnChildClickListener {

    private SP mSp;
    /**
     * Project id sent with the select-project request and appended to every web page URL that
     * onChildClick opens.
     */
    private String mProjectId;
    private String mCurrentProjectId;
    private String mSourceDirId;
    private String mProjectName;
    private String mHeadquarters;
    /**
     * Compared with "1" in getSelectProject; only in that case are actionType and relatedIdArr
     * copied from shared preferences into the launch Bundle.
     */
    private String fragmentId;
    /**
     * Attachment list received in the arguments and passed on under "attachmentBeans" when
     * MyProjectInfoActivity is relaunched.
     */
    private ArrayList<AttachmentBean> mAttachmentBeans;

    private PinnedHeaderExpandableListView mListView;
    private SlidingModelLabelListAdapter mAdapter;
    private ImageView mCollapseIv;

    /**
     * Groups shown in the list, each holding its child labels. The same list is given to the
     * adapter, indexed by group position in the header, click and selection code, and passed on
     * whole under "projectLabelUserList".
     */
    private List<LabelUserListBeanX> mProjectLabelBean;
    /**
     * Child index of the pending tap, or -1 when a group itself was tapped. It is set just before
     * selectLabel runs and reset to -1 by selectLabel and by the select-project success path.
     */
    private int mClickChildPosition = -1;
    /**
     * Group index of the pending tap, or -1 when none is pending. Read together with
     * mClickChildPosition to tell a child tap from a group tap.
     */
    private int mClickGroupPosition = -1;

    /**
     * Recomputed from the list view's expanded groups by checkTopIvStatus. The collapse-all button
     * builds its own local flag from the adapter data and does not read this field.
     */
    private boolean mAllCollapse = true;//全部列表是否全部为收起状态
    /**
     * Id of the highlighted label, which is either a group's labelId or a child's labelId; null or
     * empty means nothing is selected.
     */
    private String mSelectLabelId;

    /**
     * Builds a new fragment and stores every parameter in its arguments under fixed keys that
     * onViewCreated reads back. The label list is cast to Serializable, so the list passed in must
     * be serializable. The instance this method is called on is not changed.
     */
    public ModelLabelListFragment start(List<LabelUserListBeanX> projectLabelUserList, SP sp, String
            projectId, String sourceDirId, String currentProjectId, ArrayList<AttachmentBean> attachmentBeans, String
            fragmentId, String headquarters, String projectName, String selectLabelId) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("sp", sp);
        bundle.putString("projectId", projectId);
        bundle.putString("sourceDirId", sourceDirId);
        bundle.putString("currentProjectId", currentProjectId);
        bundle.putSerializable("attachmentBeans", attachmentBeans);
        bundle.putString("fragmentId", fragmentId);
        bundle.putString("headquarters", headquarters);
        bundle.putString("projectName", projectName);
        bundle.putSerializable("projectLabelUserList", (Serializable) projectLabelUserList);
        bundle.putString("selectLabelId", selectLabelId);

        ModelLabelListFragment fragment = new ModelLabelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the child views are looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_model_label_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every field is restored only from the arguments, so the fragment must be created through
        // start() or with a Bundle that uses the same keys.
        Bundle arguments = getArguments();
        mSp = (SP) arguments.getSerializable("sp");
        mProjectId = arguments.getString("projectId");
        mSourceDirId = arguments.getString("sourceDirId");
        mCurrentProjectId = arguments.getString("currentProjectId");
        mAttachmentBeans = (ArrayList<AttachmentBean>) arguments.getSerializable("attachmentBeans");
        fragmentId = arguments.getString("fragmentId");
        mHeadquarters = arguments.getString("headquarters");
        mProjectName = arguments.getString("projectName");
        mSelectLabelId = arguments.getString("selectLabelId");

        mProjectLabelBean = (List<LabelUserListBeanX>) arguments.getSerializable("projectLabelUserList");

        // initView must run before initData because getData attaches the adapter to mListView and
        // checkTopIvStatus updates mCollapseIv, and both views are found in initView.
        initView(view);
        initData();
    }

    private void initView(View view) {

        mListView = view.findViewById(R.id.list_view);

        mCollapseIv = view.findViewById(R.id.collapse_iv);
        // Toggles all groups at once. If no group is marked expanded in the adapter data, every
        // group is expanded; otherwise, even if only one group is open, every group is collapsed.
        mCollapseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allCollapseParam = true;//全部列表是否全部为收起状态
                // Reads the expand flag kept in the adapter data rather than asking the list view,
                // so every other expand or collapse must also update setExpand for this check to
                // be right.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    boolean isExpand = mAdapter.getData().get(i).isExpand();
                    if (isExpand) {
                        allCollapseParam = false;
                    }
                }
                // For example, with three groups where only group 1 is open, allCollapseParam is
                // false and all three collapse; with none open, all three expand.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (allCollapseParam) {
                        mListView.expandGroup(i);
                        // Each change to the list is copied into the data's expand flag, which the
                        // pinned header arrow and later toggles read.
                        mAdapter.getData().get(i).setExpand(true);
                    } else {
                        mListView.collapseGroup(i);
                        mAdapter.getData().get(i).setExpand(false);
                    }
                }
                // The pinned header draws the first visible group's arrow, so it is redrawn after
                // the bulk change.
                mListView.requestRefreshHeader();

                // Double-up is shown after expanding all and double-down after collapsing all,
                // which matches the icons checkTopIvStatus chooses.
                mCollapseIv.setImageResource(allCollapseParam ? R.drawable.arrow_double_up : R.drawable.arrow_double_down);
            }
        });
    }

    private void initData() {

        //获取数据
        getData();

    }


    /**
     * Inflates a new header view with full width and wrapped height; updatePinnedHeader fills its
     * content for whichever group is first on screen.
     */
    @Override
    public View getPinnedHeader() {
        View headerView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_model_label_list_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    /**
     * Fills the pinned header for the group at firstVisibleGroupPos: title, selection colour,
     * expand arrow and two click handlers. When the position is negative, only the title is
     * written, as an empty string, and the other views keep their earlier state.
     */
    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        RelativeLayout bgLl = headerView.findViewById(R.id.bg_cl);
        TextView officeNameTv = headerView.findViewById(R.id.office_name_tv);
        ImageView groupIv = headerView.findViewById(R.id.group_iv);
        RelativeLayout projectListItemLl = headerView.findViewById(R.id.project_list_item_rl);
        ImageView projectListItemIv = headerView.findViewById(R.id.project_list_item);

        String typeName = "";

        if (firstVisibleGroupPos >= 0) {
            LabelUserListBeanX categoryListBean = mProjectLabelBean.get(firstVisibleGroupPos);
            // Groups of labelType "4" take their title from position names joined as
            // parent_position. For example, parent "A" with position "B" gives "A_B", only a
            // parent gives "A", only a position gives "B", and neither gives an empty title.
            if ("4".equals(categoryListBean.getLabelType())) {
                String parentName = "";
                if (!TextUtils.isEmpty(categoryListBean.getParentPositionName())) {
                    parentName = categoryListBean.getParentPositionName();
                }
                if (!TextUtils.isEmpty(categoryListBean.getPositionName())) {
                    typeName = categoryListBean.getPositionName();
                } else {
                    typeName = "";
                }

                if (!TextUtils.isEmpty(parentName) && !TextUtils.isEmpty(typeName)) {
                    typeName = parentName + "_" + typeName;
                } else if (!TextUtils.isEmpty(parentName)) {
                    typeName = parentName;
                }

            } else {
                // Other groups use parentName_labelName, so "P" and "L" give "P_L"; with no parent
                // name the title is just labelName.
                if (!TextUtils.isEmpty(categoryListBean.getParentName())) {
                    typeName = categoryListBean.getParentName() + "_" + categoryListBean.getLabelName();
                } else {
                    typeName = categoryListBean.getLabelName();
                }
            }

            // A "-9999" group cannot be selected from the header. Its listener is set to null so
            // that a listener set on this view for an earlier group does not remain.
            if (!categoryListBean.getLabelId().equals("-9999")) {
                bgLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position becomes a group tap with no child, which
                        // selectLabel treats as selecting or deselecting this group.
                        mClickGroupPosition = firstVisibleGroupPos;
                        mClickChildPosition = -1;
                        selectLabel();
                    }
                });
            } else {
                bgLl.setOnClickListener(null);
            }

            // The highlight follows the fragment's mSelectLabelId, so that field must be updated
            // before a header refresh is requested.
            if (categoryListBean.getLabelId().equals(mSelectLabelId)) {
                groupIv.setImageResource(R.drawable.ic_my_project_item_full_blue);
                officeNameTv.setTextColor(getResources().getColor(R.color.theme_blue));
            } else {
                groupIv.setImageResource(R.drawable.ic_my_project_item_blue);
                officeNameTv.setTextColor(getResources().getColor(R.color.default_black_color));
            }

            projectListItemLl.setVisibility(View.VISIBLE);
            // The arrow reflects the data's expand flag, not the list view's state.
            projectListItemIv.setImageResource(categoryListBean.isExpand() ? R.drawable.ic_arrow_up : R.drawable
                    .ic_arrow_down);
            projectListItemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the group under the header and keeps the data flag in step. It then
                    // updates the collapse-all icon and the header's own arrow.
                    if (mListView.isGroupExpanded(firstVisibleGroupPos)) {
                        mListView.collapseGroup(firstVisibleGroupPos);
                        mAdapter.getData().get(firstVisibleGroupPos).setExpand(false);
                    } else {
                        mListView.expandGroup(firstVisibleGroupPos);
                        mAdapter.getData().get(firstVisibleGroupPos).setExpand(true);
                    }
                    checkTopIvStatus();
                    mListView.requestRefreshHeader();
                }
            });
        }

        officeNameTv.setText(typeName);
    }

    /**
     * Called by the adapter when a group row is tapped. "-9999" groups are ignored; any other
     * group becomes a group tap handed to selectLabel.
     */
    @Override
    public void onGroupViewClickListener(int clickPosition) {
        if (!mProjectLabelBean.get(clickPosition).getLabelId().equals("-9999")) {
            mClickGroupPosition = clickPosition;
            mClickChildPosition = -1;
            selectLabel();
        }
    }

    /**
     * Returning false leaves the list view to expand or collapse the group itself on a plain group
     * tap.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * A child with a real labelId is selected like a group, but its child index is kept. A "-9999"
     * child instead opens a landscape web page chosen by its type. Type "4" passes its id as
     * groupId, type "3" passes workTemplateId and its id as branchGroupId, and any other type
     * passes its groupId. Each URL also carries the user id and mProjectId, and the page title is
     * the child's templateName.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        LabelUserListBean labelUserListBean = mProjectLabelBean.get(groupPosition).getLabelUserList().get
                (childPosition);
        if (!labelUserListBean.getLabelId().equals("-9999")) {
            mClickGroupPosition = groupPosition;
            mClickChildPosition = childPosition;
            selectLabel();
        } else if ("4".equals(labelUserListBean.getType())) {
            //同项用词表
            CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + labelUserListBean.getId() + "&projectId=" + mProjectId, labelUserListBean.getTemplateName(), mProjectId, mProjectName, false);
        } else if ("3".equals(labelUserListBean.getType())) {
            CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_WORK_GROUP_STATISTICS + "?operatorId=" + Preferences.getUserID() + "&workTemplateId=" + labelUserListBean.getWorkTemplateId() + "&branchGroupId=" + labelUserListBean.getId() + "&projectId=" + mProjectId, labelUserListBean.getTemplateName(), mProjectId, mProjectName, true);

        } else {
            CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_GROUP_COMBINE_STATISTICS_LIST + "?operatorId=" + Preferences.getUserID() + "&groupId=" + labelUserListBean.getGroupId() + "&projectId=" + mProjectId, labelUserListBean.getTemplateName(), mProjectId, mProjectName, true);
        }
        // Returns false in every branch, so the tap is never reported as consumed.
        return false;
    }

    /**
     * 获取版式分组数据
     */
    public void getData() {
        // With no logged-in user id nothing is built and mAdapter stays null.
        if (TextUtils.isEmpty(Preferences.getUserID())) {
            return;
        }

        // A null label list also leaves the list without an adapter.
        if (mProjectLabelBean != null) {

            // A new adapter is created on every call, and all list listeners are wired to this
            // fragment.
            mAdapter = new SlidingModelLabelListAdapter(mBaseContext);
            mAdapter.setOnSlidingItemViewClickListener(this);
            mAdapter.setSelectLabelId(mSelectLabelId);
            mListView.setAdapter(mAdapter);
            mListView.setOnGroupClickListener(this);
            mListView.setOnHeaderUpdateListener(this);
            mListView.setOnChildClickListener(this);
            mAdapter.setmLabelUserList(mProjectLabelBean);

            // Finds the group to open for the initial selection. If the selected id belongs to a
            // child, that child's parent group id is used; otherwise the selected id itself is
            // used as a group id.
            String parentId = checkIsHasParent(mSelectLabelId);

            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                // For example, selecting child "c1" of group "g1" opens "g1", and selecting group
                // "g2" opens "g2". With no selection, the empty check stops any group from
                // opening.
                String id = TextUtils.isEmpty(parentId) ? mSelectLabelId : parentId;
                if (mProjectLabelBean.get(i).getLabelId().equals(id) && !TextUtils.isEmpty(mSelectLabelId)) {
                    mListView.expandGroup(i);
                    mAdapter.getData().get(i).setExpand(true);
                }
            }
            // Runs after the initial expansion so the collapse-all icon starts in the matching
            // state.
            checkTopIvStatus();


            // Toggles one group from the adapter's row callback. Unlike the header toggle, it does
            // not request a header refresh.
            mAdapter.setOnCollectItemClickListener(new SlidingModelLabelListAdapter.OnCollectItemClickListener() {
                @Override
                public void onCollectItemClickListener(int position) {
                    if (mListView.isGroupExpanded(position)) {
                        mListView.collapseGroup(position);
                        mAdapter.getData().get(position).setExpand(false);
                    } else {
                        mListView.expandGroup(position);
                        mAdapter.getData().get(position).setExpand(true);
                    }
                    checkTopIvStatus();
                }
            });
        }
    }

    /**
     * 检查总的用于全部展开和缩进的图标
     */
    private void checkTopIvStatus() {
        // Starts from all collapsed and clears the flag when any group is found open. An empty
        // list leaves the flag true and shows double-down.
        mAllCollapse = true;
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (mListView.isGroupExpanded(i)) {
                mAllCollapse = false;
            }
        }
        mCollapseIv.setImageResource(mAllCollapse ? R.drawable.arrow_double_down : R.drawable
                .arrow_double_up);
    }

    /**
     * 设置选中的标签
     */
    public void setSelectLabelId(int position, String selectLabelId) {

        //未指定位置时，改用其父级标签
        if (position == -1 && !TextUtils.isEmpty(selectLabelId)) {
            // With position -1 the id is replaced by its parent group's id, so child "c1" in group
            // "g1" becomes "g1". An id that is no child's labelId gets null from checkIsHasParent,
            // which clears the selection. A child whose labelId equals its own group's labelId
            // also clears it.
            if (selectLabelId.equals(checkIsHasParent(selectLabelId))) {
                selectLabelId = null;
            } else {
                selectLabelId = checkIsHasParent(selectLabelId);
            }
        }
        // Before the view and adapter exist, the call is ignored and mSelectLabelId keeps its old
        // value.
        if (mListView != null && mAdapter != null) {
            // The field is set before the header refresh because updatePinnedHeader reads it for
            // the highlight; the adapter then gets the same id for the rows.
            mSelectLabelId = selectLabelId;

            mListView.requestRefreshHeader();
            mAdapter.setSelectLabelId(selectLabelId);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the id as last set by a tap, by setSelectLabelId or by the select-project callback;
     * it may be null.
     */
    public String getSelectLabelId() {
        return mSelectLabelId;
    }

    /**
     * 检测是否有父级
     *
     * @param mSelectLabelId
     */
    private String checkIsHasParent(String mSelectLabelId) {
        // Scans groups in list order and returns the labelId of the first group that has a child
        // with this labelId, or null when none does. The parameter hides the field of the same
        // name, so the argument is what gets compared. Each child checked must have a non-null
        // labelId.
        for (int i = 0; i < mProjectLabelBean.size(); i++) {
            LabelUserListBeanX labelUserListBeanX = mProjectLabelBean.get(i);

            //如果答案在里面,且labelId是一致的
            if (labelUserListBeanX != null && labelUserListBeanX.getLabelUserList() != null) {
                for (int j = 0; j < labelUserListBeanX.getLabelUserList().size(); j++) {

                    if (labelUserListBeanX.getLabelUserList().get(j).getLabelId().equals(mSelectLabelId)) {
                        //如果检测有父级,直接给父级
                        return labelUserListBeanX.getLabelId();
                    }
                }
            }
        }

        //否则直接给null
        return null;
    }


    /**
     * 切换项目
     */
    public void getSelectProject() {
        // Posts the user id and mProjectId to the select-project endpoint, tagged with this
        // fragment. On success it reopens MyProjectInfoActivity with the current selection and
        // then finishes the host activity.
        PostRequest request = OkGo.post(Urls.SELECT_PROJECT).tag(this);
        request.params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .execute(new JsonDialogCallBack<CommonResponse<SP>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<SP>> response) {
                        if (response != null) {
                            final SP sp = response.body().data;
                            // An "INVALID" status only shows the invalid dialog. "SUCCESS" also
                            // needs non-null data; any other outcome shows the response message as
                            // a toast.
                            if ("INVALID".equals(response.body().status)) {
                                //弹框
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status) && sp != null) {
                                Intent intent = new Intent(mBaseContext, MyProjectInfoActivity.class);
                                Bundle bundle = new Bundle();

                                String answerTemp = "";

                                String labelId = "";
                                // Same toggle as selectLabel, except that a second tap on the
                                // selected child clears mSelectLabelId. The parent id is kept in
                                // answerTemp and later sent as the selected id instead.
                                if (mClickGroupPosition != -1 && mClickChildPosition != -1) {
                                    labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get
                                            (mClickChildPosition).getLabelId();
                                    if (labelId.equals(mSelectLabelId)) {
                                        answerTemp = checkIsHasParent(mSelectLabelId);
                                        mSelectLabelId = null;
                                    } else {
                                        mSelectLabelId = labelId;
                                    }
                                } else if (mClickGroupPosition != -1) {
                                    // A second tap on the selected group clears the selection here
                                    // too.
                                    labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelId();
                                    if (labelId.equals(mSelectLabelId)) {
                                        mSelectLabelId = null;
                                    } else {
                                        mSelectLabelId = labelId;
                                    }
                                }

                                // && binds tighter than ||. So the group copy is added when a
                                // group is set and a selection remains, or when a child was tapped
                                // again and has a parent group.
                                if (mClickGroupPosition != -1 && !TextUtils.isEmpty(mSelectLabelId) || mClickChildPosition != -1 && mClickGroupPosition != -1 && !TextUtils.isEmpty(answerTemp)) {
                                    LabelUserListBeanX categoryListBeans = mProjectLabelBean.get(mClickGroupPosition);
                                    // The returned project data is given the tapped group's
                                    // children before it is packed.
                                    sp.setLabelUserList(mProjectLabelBean.get(mClickGroupPosition).getLabelUserList());
                                    LabelUserListBean modelLabelBean = new LabelUserListBean();

                                    //原版带过去
                                    modelLabelBean.setIsNewRecord(categoryListBeans.isIsNewRecord());
                                    modelLabelBean.setCreateDate(categoryListBeans.getCreateDate());
                                    modelLabelBean.setDelFlag(categoryListBeans.getDelFlag());
                                    // The group's parentId is written to both projectId and
                                    // parentId of the copy.
                                    modelLabelBean.setProjectId(categoryListBeans.getParentId());
                                    modelLabelBean.setLabelId(categoryListBeans.getLabelId());
                                    modelLabelBean.setLabelType(categoryListBeans.getLabelType());
                                    modelLabelBean.setParentId(categoryListBeans.getParentId());
                                    modelLabelBean.setUserId(categoryListBeans.getUserId());
                                    modelLabelBean.setLabelName(categoryListBeans.getLabelName());
                                    modelLabelBean.setParentName(categoryListBeans.getParentName());
                                    modelLabelBean.setOperatorId(categoryListBeans.getOperatorId());
                                    modelLabelBean.setSort(categoryListBeans.getSort());
                                    modelLabelBean.setModuleFlag(categoryListBeans.getModuleFlag());
                                    modelLabelBean.setTemplateName(categoryListBeans.getTemplateName());
                                    modelLabelBean.setId(categoryListBeans.getId());
                                    modelLabelBean.setPositionName(categoryListBeans.getPositionName());
                                    modelLabelBean.setParentPositionName(categoryListBeans.getParentPositionName());

                                    bundle.putSerializable("modelLabelBean", (Serializable) modelLabelBean);
                                }

                                LabelUserListBean labelUserListBean = null;

                                // The tapped child goes in as selectLabelBean only when a child
                                // was tapped, its group has children and the selection was not
                                // cleared.
                                if (mClickChildPosition != -1 && mClickGroupPosition != -1 && mProjectLabelBean.get
                                        (mClickGroupPosition).getLabelUserList().size() > 0 && !TextUtils.isEmpty
                                        (mSelectLabelId)) {
                                    labelUserListBean = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList()
                                            .get(mClickChildPosition);
                                    bundle.putSerializable("selectLabelBean", (Serializable) labelUserListBean);
                                }
                                //还原初始化选择的状态
                                mClickGroupPosition = -1;
                                mClickChildPosition = -1;

                                bundle.putSerializable("spData", sp);
                                // answerTemp, set only when the selected child was tapped again,
                                // takes priority as the selected id; for example, tapping child
                                // "c1" of "g1" again sends "g1".
                                if (!TextUtils.isEmpty(answerTemp)) {
                                    bundle.putString("selectLabelId", answerTemp);
                                } else {
                                    bundle.putString("selectLabelId", mSelectLabelId);
                                }

                                bundle.putSerializable("projectLabelUserList", (Serializable) mProjectLabelBean);
                                bundle.putString("sourceDirId", mSourceDirId);
                                bundle.putString("currentProjectId", mCurrentProjectId);
                                bundle.putString("projectId", mProjectId);
                                bundle.putString("projectName", mProjectName);
                                bundle.putString("headquarters", mHeadquarters);
                                bundle.putString("fromType", "1");
                                bundle.putString("viewType", ManageCompanyUtils.getSingleton().getManageFlag());//管理-加viewType
                                bundle.putSerializable("attachmentBeans", mAttachmentBeans);//附件列表
                                bundle.putString("isSecondUser", sp.getIsSecondUser());

                                // When no child is selected, a defaultViewType is added, taken
                                // from the default module's type, or "1" when that type is missing
                                // or empty.
                                if (labelUserListBean == null) {
                                    if (sp.getDefaultModule() != null && !TextUtils.isEmpty(sp.getDefaultModule()
                                            .getType())) {
                                        bundle.putString("defaultViewType", sp.getDefaultModule().getType());
                                    } else {
                                        bundle.putString("defaultViewType", "1");
                                    }
                                }


                                // Only when fragmentId is "1" are the stored actionType and
                                // relatedIdArr strings copied, each defaulting to an empty string,
                                // and the marker is written under the key "fragmentID".
                                if (fragmentId != null && "1".equals(fragmentId)) {
                                    bundle.putString("fragmentID", "1");
                                    bundle.putString("actionType",
                                            SharedPreferencesUtils.getInstance().getString("actionType", ""));
                                    bundle.putString("relatedIdArr",
                                            SharedPreferencesUtils.getInstance().getString("relatedIdArr", ""));
                                }

                                // Role names become a map from each enname to itself, wrapped in
                                // MapRoles so it can be put in the Bundle as a Serializable;
                                // duplicate names collapse into one entry.
                                Map<String, String> map = new HashMap<>();
                                for (RoleList r : sp.getRoleList()) {
                                    map.put(r.getEnname(), r.getEnname());
                                }
                                MapRoles mapRoles = new MapRoles();
                                mapRoles.setMap(map);
                                bundle.putSerializable("map", mapRoles);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The host activity is finished 300 ms after the new one is
                                // started, not at once. mBaseContext must be an Activity for the
                                // cast, and the finish is skipped when it is null.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mBaseContext != null && ((Activity) mBaseContext) != null)
                                            ((Activity) mBaseContext).finish();
                                    }
                                }, 300);
                            } else {
                                setToastText(response.message());
                            }
                        }
                    }
                });
    }

    /**
     * 通知父级刷新界面
     */
    private void selectLabel() {
        ((MyProjectInfoActivity) getActivity()).changeRightLayoutVisible();

        // Toggles the selection from the pending tap and calls refreshModelLabel with a copy of
        // the tapped group, the newly selected child and the group's children. Tapping a new child
        // sends all three. Tapping the selected child again moves the selection to its parent
        // group and sends no child. Tapping a new group sends its copy and children. Tapping the
        // selected group again clears the selection and sends three nulls. The host is cast to
        // MyProjectInfoActivity, so it must be one.
        String answerTemp = "";
        // stateChange marks the two cases that send the group without a child: a child tapped
        // again, or a newly tapped group.
        boolean stateChange = false;

        String labelId = "";

        List<LabelUserListBean> labelUserListBeans = null;
        LabelUserListBeanX categoryListBeans = null;
        LabelUserListBean modelLabelBean = null;
        LabelUserListBean labelUserListBean = null;

        // A child tap has both positions set; a group tap has only the group position set.
        if (mClickGroupPosition != -1 && mClickChildPosition != -1) {
            labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition)
                    .getLabelId();
            if (labelId.equals(mSelectLabelId)) {
                //再次点击已选中的子标签,则改为选中其父级标签
                stateChange = true;
                // For example, tapping child "c1" of group "g1" again sets the selection to "g1".
                // If no group contains "c1", answerTemp and the selection both become null.
                answerTemp = checkIsHasParent(mSelectLabelId);
                mSelectLabelId = answerTemp;
            } else {
                // answerTemp holds the child's parent group id, and a non-empty value causes the
                // group copy below to be built.
                answerTemp = checkIsHasParent(labelId);
                mSelectLabelId = labelId;
            }
        } else if (mClickGroupPosition != -1) {
            labelId = mProjectLabelBean.get(mClickGroupPosition).getLabelId();
            //如果选择的已经是这个选择的标签,那么就代表取消标签的勾选状态
            if (labelId.equals(mSelectLabelId)) {
                mSelectLabelId = null;
            } else {
                stateChange = true;
                // For a group this is non-null only if its labelId also appears as some child's
                // labelId.
                answerTemp = checkIsHasParent(labelId);
                mSelectLabelId = labelId;
            }
        }

        // The copy is built from the tapped group, not the child, and the group's child list is
        // taken as it is.
        if (stateChange || !TextUtils.isEmpty(answerTemp)) {
            categoryListBeans = mProjectLabelBean.get(mClickGroupPosition);
            labelUserListBeans = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList();
            modelLabelBean = new LabelUserListBean();

            //原版带过去
            modelLabelBean.setIsNewRecord(categoryListBeans.isIsNewRecord());
            modelLabelBean.setCreateDate(categoryListBeans.getCreateDate());
            modelLabelBean.setDelFlag(categoryListBeans.getDelFlag());
            modelLabelBean.setProjectId(categoryListBeans.getParentId());
            modelLabelBean.setLabelId(categoryListBeans.getLabelId());
            modelLabelBean.setLabelType(categoryListBeans.getLabelType());
            modelLabelBean.setParentId(categoryListBeans.getParentId());
            modelLabelBean.setUserId(categoryListBeans.getUserId());
            modelLabelBean.setLabelName(categoryListBeans.getLabelName());
            modelLabelBean.setParentName(categoryListBeans.getParentName());
            modelLabelBean.setOperatorId(categoryListBeans.getOperatorId());
            modelLabelBean.setSort(categoryListBeans.getSort());
            modelLabelBean.setModuleFlag(categoryListBeans.getModuleFlag());
            modelLabelBean.setTemplateName(categoryListBeans.getTemplateName());
            modelLabelBean.setId(categoryListBeans.getId());
            modelLabelBean.setPositionName(categoryListBeans.getPositionName());
            modelLabelBean.setParentPositionName(categoryListBeans.getParentPositionName());
        }

        // Only a newly tapped child reaches this line: a new group sets stateChange, and a
        // deselect leaves the selection empty. So mClickChildPosition is a valid index here.
        if (!TextUtils.isEmpty(mSelectLabelId) && mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().size()
                > 0 && !stateChange) {
            labelUserListBean = mProjectLabelBean.get(mClickGroupPosition).getLabelUserList().get(mClickChildPosition);
        }
        //还原初始化选择的状态
        mClickGroupPosition = -1;
        // Both positions are cleared before the host is called, so the next tap starts from -1.
        mClickChildPosition = -1;

        //返回改变每个标签的属性状态,并且给出目标标签内的数据，在把变量传回给父级
        ((MyProjectInfoActivity) getActivity()).refreshModelLabel(modelLabelBean, labelUserListBean, labelUserListBeans);
    }

    private void refreshListExpand() {
    }
}
