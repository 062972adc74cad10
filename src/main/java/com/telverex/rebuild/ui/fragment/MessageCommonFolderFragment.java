/*
 * Lists a project's folders for one content type as an expandable tree. A tap on a folder opens
 * the screen that belongs to that content type. onCreate reads the arguments written by
 * newInstance, and onActivityCreated installs an empty adapter. loadData fetches the top level
 * when the page becomes visible with an empty tree, or on pull-to-refresh. onSuccess tells the two
 * replies apart by request URL: top-level folders replace the whole tree, while child folders are
 * appended under the node saved by onItemChildClick, which is then expanded. currentNode and
 * position are the state shared between a child tap and its reply.
 */
package com.telverex.rebuild.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.activity.ApprovalTemplateActivity;
import com.telverex.app.activity.BusinessTermsActivity;
import com.telverex.app.adapter.FileDocumentAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCommonFolderFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener, FileDocumentAdapter.OnItemChildClickListener, OnRefreshListener {

    private final static String CONTENT_TYPE = "CONTENT_TYPE";

    private boolean isViewShow = false;

    private String mContentType;
    private ProjectBaseInfo projectInfo;
    private String mSourceDirId;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mRelatedIdArr;
    private String mActionType;
    private String mCurrentProjectId;
    private FileDocumentAdapter mAdapter;
    private List<SelectFolder> mSelectFolders;

    private String mProjectTemplateFlag;
    private boolean mIsSelect;

    private ApprovalTemplateList mApprovalTemplateList;

    /**
     * Full factory. The shorter overload leaves out isSelect and approvalTemplateList, so onCreate
     * then reads false and null for them.
     */
    public static MessageCommonFolderFragment newInstance(String contentType, ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType, String mCurrentProjectId, String sourceDirId, String projectTemplateFlag, boolean isSelect, ApprovalTemplateList approvalTemplateList) {
        MessageCommonFolderFragment fragment = new MessageCommonFolderFragment();
        Bundle args = new Bundle();
        args.putString("sourceDirId", sourceDirId);
        args.putString(CONTENT_TYPE, contentType);
        args.putSerializable("attachmentBeans", attachmentBeans);
        args.putString("relatedIdArr", relatedIdArr);
        args.putString("actionType", actionType);
        args.putString("currentProjectId", mCurrentProjectId);
        args.putString("projectTemplateFlag", projectTemplateFlag);
        args.putBoolean("isSelect", isSelect);
        args.putSerializable("approvalTemplateList", approvalTemplateList);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageCommonFolderFragment newInstance(String contentType, ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType, String mCurrentProjectId, String sourceDirId, String projectTemplateFlag) {
        MessageCommonFolderFragment fragment = new MessageCommonFolderFragment();
        Bundle args = new Bundle();
        args.putString("sourceDirId", sourceDirId);
        args.putString(CONTENT_TYPE, contentType);
        args.putSerializable("attachmentBeans", attachmentBeans);
        args.putString("relatedIdArr", relatedIdArr);
        args.putString("actionType", actionType);
        args.putString("currentProjectId", mCurrentProjectId);
        args.putString("projectTemplateFlag", projectTemplateFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; its projectId and roles feed every later request and permission
        // check.
        projectInfo = UserData.getProjectInfo();

        if (getArguments() != null) {
            mSourceDirId = getArguments().getString("sourceDirId");
            mContentType = getArguments().getString(CONTENT_TYPE);
            // Null when no attachment list was passed.
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
            mProjectTemplateFlag = getArguments().getString("projectTemplateFlag");

            mIsSelect = getArguments().getBoolean("isSelect", false);
            mApprovalTemplateList = (ApprovalTemplateList) getArguments().getSerializable("approvalTemplateList");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.document_recycler_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setData();
    }

    private void loadData() {
        new InformationCenterBo(this).getFolderListAsync(projectInfo.projectId, mContentType);
    }

    private void setData() {
        // mSelectFolders is non-null from here on, so the mSelectFolders != null tests in
        // OnItemClick pass even before the first reply replaces it.
        mSelectFolders = new ArrayList<>();
        // Starts with no nodes; the first SELECT_FOLDER reply fills it through setNewDatas.
        mAdapter = new FileDocumentAdapter(mRecyclerView, getContext(), new ArrayList<>(), 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setContentType(mContentType);
    }

    @Override
    public void OnItemClick(Node node, int position) {
        // Every node built in onSuccess carries a SelectFolder, so this cast matches them.
        SelectFolder bean = (SelectFolder) node.bean;
        //权限判断
        if (projectInfo.projectType == 11
                || projectInfo.projectType == 1
                || projectInfo.projectType == 2) {
            if (((mAttachmentBeans != null && mAttachmentBeans.size() > 0) || !TextUtils.isEmpty(mRelatedIdArr))) {
                if (projectInfo.hasRoles("yqgsgly")
                        || projectInfo.hasRoles("yqgsfzr")) {
                    if (MessageCenterFragment.getIsSecondUser()
                            || isMyCompanyThirdUser(bean.getCompanyId())) {
                        // 通过 完成
                    } else {
                        ToastUtils.showToast(getContext(), "没有上传文件权限");
                        Toast.makeText(getContext(), "没有上传文件权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {// 不通过
                    ToastUtils.showToast(getContext(), "没有上传文件权限");
                    Toast.makeText(getContext(), "没有上传文件权限", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        String folderId = bean.getId();
        String displayName = bean.getDisplayName();
        // The attachment mode switches to MODE_COPY_FILE when related ids or attachments are
        // present. In that case the source and target folders and projects go along in copyInfo.
        if (TextUtils.equals("1", mContentType) && mSelectFolders != null) {
            Intent intent = new Intent(getActivity(), SelectDrawingActivity.class);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_NORMAL);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, bean);
            // This tests whether the argument exists, not its size, so an empty attachment list
            // still switches to copy mode here.
            if (!TextUtils.isEmpty(mRelatedIdArr) || getArguments().get("attachmentBeans") != null) {
                intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_COPY_FILE);
                CopyAttachmentInfo info = new CopyAttachmentInfo(mSourceDirId, bean.getId(), mCurrentProjectId, UserData.getProjectInfo().projectId,
                        mRelatedIdArr, "2".equals(mActionType));
                if (getArguments().containsKey("attachmentBeans"))
                    info.extra = (ArrayList) getArguments().getSerializable("attachmentBeans");
                intent.putExtra(SelectDrawingActivity.INTENT_KEY_COPY_INFO, info);
            }
            startActivity(intent);
        } else if (TextUtils.equals("2", mContentType) && mSelectFolders != null) {
            String orderType = bean.getType();
            BusinessTermsActivity.star(getContext(), folderId, displayName, orderType, false);
        } else if ((TextUtils.equals("33", mContentType)
                || TextUtils.equals("34", mContentType)
                || TextUtils.equals("35", mContentType)
                || TextUtils.equals("36", mContentType)
                || TextUtils.equals("37", mContentType)
                || TextUtils.equals("38", mContentType)
                || TextUtils.equals("64", mContentType)
                || TextUtils.equals("63", mContentType)
                || TextUtils.equals("65", mContentType))
                && mSelectFolders != null) {
            // The nine approval content types all open the template screen with the selection flag
            // and template list taken from the arguments.
            ApprovalTemplateActivity.startActivity(getContext(), folderId, displayName, mIsSelect, mContentType, mProjectTemplateFlag, mApprovalTemplateList);
        }
    }

    private boolean isMyCompanyThirdUser(String companyId) {
        // True for any non-empty company id.
        return !TextUtils.isEmpty(companyId);
    }

    /**
     * Set by onItemChildClick and read by the children reply. A second tap before that reply
     * arrives overwrites them, so the children are numbered and expanded using the later node.
     */
    private Node currentNode;
    private int position;

    @Override
    public void onItemChildClick(Node currentNode, View view, int position) {
        // Only taps on the folder icon count. A node with no loaded children fetches them;
        // otherwise the tree toggles locally, so each node's children are requested while its
        // child list is still empty.
        if (view.getId() == R.id.file_iv) {
            if (currentNode.getChildren() == null || currentNode.getChildren().isEmpty()) {
                this.currentNode = currentNode;
                this.position = position;
                getDataList(((SelectFolder) currentNode.bean).getId());
            } else {
                mAdapter.expandOrCollapse(position);
            }
        }
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> responseObj) {
        // Ends any pull-to-refresh and sets showDialog back after onRefresh cleared it, also when
        // the reply is refused.
        refreshLayout.finishRefresh();
        showDialog = true;
        if (!UiUtils.noticeAboutRequest(getActivity(), responseObj)) return;
        String url = request.getUrl();
        // The request URL tells which of the two fetches this reply belongs to.
        if (Urls.SELECT_FOLDER.equals(url)) {//第一层目录
            mSelectFolders = (List<SelectFolder>) responseObj.data;
            List<Node> data = new ArrayList<>();
            for (int i = 0; i < mSelectFolders.size(); i++) {
                SelectFolder selectFolder = mSelectFolders.get(i);
                // The name is the folder's 1-based position, e.g. the third folder gets "3".
                data.add(new Node(selectFolder.getId(), "-1", (i + 1) + "", selectFolder));//第一层目录index：-1
            }
            mAdapter.setNewDatas(data);
        } else if (Urls.GET_ATTACHMENT_DIR_CHILDREN.equals(url)) {
            List<SelectFolder> responseData = (List<SelectFolder>) responseObj.data;
            List<Node> data = new ArrayList<>();
            for (int i = 0; i < responseData.size(); i++) {
                SelectFolder selectFolder = responseData.get(i);
                // Child names extend the parent's name, e.g. the second child of "3" becomes
                // "3.2".
                data.add(new Node(selectFolder.getId(), selectFolder.getParentId(), currentNode.getName() + "." + (i + 1), selectFolder));
            }
            // The children are added first, then the tapped row is expanded to show them.
            mAdapter.addData(data);
            mAdapter.expandOrCollapse(position);
        }
    }

    private void getDataList(String dirId) {
        String type = "";
        // Maps content types to a folder type: 33/36/63 give "3", 34/37/64 give "11", 35/38/65
        // give "12". Any other type, such as "1" or "2", sends an empty string.
        if (TextUtils.equals("33", mContentType) || TextUtils.equals("36", mContentType) || TextUtils.equals("63", mContentType)) {
            type = "3";
        } else if (TextUtils.equals("34", mContentType) || TextUtils.equals("37", mContentType) || TextUtils.equals("64", mContentType)) {
            type = "11";
        } else if (TextUtils.equals("35", mContentType) || TextUtils.equals("38", mContentType) || TextUtils.equals("65", mContentType)) {
            type = "12";
        }
        new InformationCenterBo(this).getSubFolderInfoAsync(projectInfo.projectId, dirId, type);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before the view exists; onResume then does the load. Loading
            // only into an empty tree keeps page switches from fetching again.
            if (mRecyclerView != null && (mAdapter == null || mAdapter.getAllNodes().size() == 0)) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the page was already visible when it resumed.
        if (getUserVisibleHint()) {
            if (mAdapter == null || mAdapter.getAllNodes().size() == 0) {
                loadData();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Hides the loading dialog for pull-to-refresh; onSuccess turns it back on. The reply goes
        // through setNewDatas, so children loaded earlier are dropped.
        showDialog = false;
        loadData();
    }
}
