package com.telverex.rebuild.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.telverex.R;
import com.telverex.app.adapter.FileDocumentAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.AttachmentBean;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 -- 参与公司的文件（0）和工程图纸（1）：工程文件夹树，图纸页只列 CAD 文件夹
 */
public class MessageJoinFileFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener,
        FileDocumentAdapter.OnItemChildClickListener, OnRefreshListener {

    private int mIndex;
    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private FileDocumentAdapter mAdapter;
    private Node mCurrentNode;
    private int mPosition;

    public static MessageJoinFileFragment newInstance(int index, ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr,
                                                      String actionType, String currentProjectId, String sourceDirId) {
        MessageJoinFileFragment fragment = new MessageJoinFileFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("attachmentBeans", attachmentBeans);
        args.putString("relatedIdArr", relatedIdArr);
        args.putString("actionType", actionType);
        args.putString("currentProjectId", currentProjectId);
        args.putString("sourceDirId", sourceDirId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
            mSourceDirId = getArguments().getString("sourceDirId");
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
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter = new FileDocumentAdapter(mRecyclerView, getContext(), new ArrayList<>(), 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setContentType("1");
    }

    private void loadData() {
        new InformationCenterBo(this).getFolderListAsync(UserData.getProjectInfo().projectId, "1");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null && mAdapter.getAllNodes().size() == 0) loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && mAdapter.getAllNodes().size() == 0) loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        showDialog = false;
        loadData();
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> responseObj) {
        mRefreshLayout.finishRefresh();
        showDialog = true;
        if (!UiUtils.noticeAboutRequest(getActivity(), responseObj)) return;
        String url = request.getUrl();
        List<Node> data = new ArrayList<>();
        if (Urls.SELECT_FOLDER.equals(url)) {
            // 图纸页（1）只留 CAD 文件夹，文件页（0）留其余的
            for (SelectFolder folder : (List<SelectFolder>) responseObj.data) {
                if (folder.isCad() == (mIndex == 1)) {
                    data.add(new Node(folder.getId(), "-1", (data.size() + 1) + "", folder));
                }
            }
            mAdapter.setNewDatas(data);
        } else if (Urls.GET_ATTACHMENT_DIR_CHILDREN.equals(url)) {
            List<SelectFolder> children = (List<SelectFolder>) responseObj.data;
            for (int i = 0; i < children.size(); i++) {
                SelectFolder folder = children.get(i);
                data.add(new Node(folder.getId(), folder.getParentId(), mCurrentNode.getName() + "." + (i + 1), folder));
            }
            mAdapter.addData(data);
            mAdapter.expandOrCollapse(mPosition);
        }
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        if (view.getId() != R.id.file_iv) return;
        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            mCurrentNode = node;
            mPosition = position;
            new InformationCenterBo(this).getSubFolderInfoAsync(UserData.getProjectInfo().projectId, ((SelectFolder) node.bean).getId(), "");
        } else {
            mAdapter.expandOrCollapse(position);
        }
    }

    @Override
    public void OnItemClick(Node node, int position) {
        SelectFolder bean = (SelectFolder) node.bean;
        Intent intent = new Intent(getActivity(), SelectDrawingActivity.class);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_NORMAL);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, bean);
        // 有选中的文件或关联工作时，进入复制到文件夹模式
        if (!TextUtils.isEmpty(mRelatedIdArr) || mAttachmentBeans != null) {
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_COPY_FILE);
            CopyAttachmentInfo info = new CopyAttachmentInfo(mSourceDirId, bean.getId(), mCurrentProjectId, UserData.getProjectInfo().projectId,
                    mRelatedIdArr, "2".equals(mActionType));
            if (mAttachmentBeans != null) info.extra = (ArrayList) mAttachmentBeans;
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_COPY_INFO, info);
        }
        startActivity(intent);
    }
}
