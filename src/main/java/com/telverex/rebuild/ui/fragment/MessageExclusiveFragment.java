package com.telverex.rebuild.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.CreateExclusiveFolderActivity;
import com.telverex.app.adapter.ProjectExclusiveInformationAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.AttachmentBean;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.activity.ExclusiveInfoActivity;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.rebuild.ui.view.BottomSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 -- 专属：专属文件夹树（可新建、共享），以及合作单位、供应商、资料字典三个库
 */
public class MessageExclusiveFragment extends BaseFragment implements ProjectExclusiveInformationAdapter.OnItemClickListener,
        ProjectExclusiveInformationAdapter.OnItemChildClickListener {

    /** 专属文件夹的模块类型，与 SelectFolder.isExclusive 的类型一致 */
    public static final String MODULE_EXCLUSIVE = "2";
    private static final int REQUEST_CREATE = 91;
    private static final int REQUEST_INFO = 92;

    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mRelatedIdArr, mActionType, mCurrentProjectId, mSourceDirId;
    private boolean mRedVisible;
    private View mFolderLl;
    private View mUnreadView;
    private ProjectExclusiveInformationAdapter mAdapter;
    private Node mCurrentNode;
    private int mPosition;

    public static MessageExclusiveFragment newInstance(ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType,
                                                       String currentProjectId, boolean redVisible, String sourceDirId) {
        MessageExclusiveFragment fragment = new MessageExclusiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("attachmentBeans", attachmentBeans);
        args.putString("relatedIdArr", relatedIdArr);
        args.putString("actionType", actionType);
        args.putString("currentProjectId", currentProjectId);
        args.putBoolean("redVis", redVisible);
        args.putString("sourceDirId", sourceDirId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAttachmentBeans = (ArrayList<AttachmentBean>) getArguments().getSerializable("attachmentBeans");
            mRelatedIdArr = getArguments().getString("relatedIdArr");
            mActionType = getArguments().getString("actionType");
            mCurrentProjectId = getArguments().getString("currentProjectId");
            mRedVisible = getArguments().getBoolean("redVis");
            mSourceDirId = getArguments().getString("sourceDirId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_exclusive, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFolderLl = view.findViewById(R.id.exclusive_folder_ll);
        mUnreadView = view.findViewById(R.id.exclusive_unread_view);
        mUnreadView.setVisibility(mRedVisible ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new ProjectExclusiveInformationAdapter(recyclerView, getContext(), new ArrayList<>(), 0,
                R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setIsShowFileChildrenNum(true);
        view.findViewById(R.id.create_folder_tv).setOnClickListener(v ->
                CreateExclusiveFolderActivity.startActivity(this, "", "", MODULE_EXCLUSIVE, "0"));

        RadioGroup radioGroup = view.findViewById(R.id.exclusive_rg);
        // 复制文件到文件夹时只显示专属文件夹
        if (isCopyMode()) radioGroup.setVisibility(View.GONE);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
    }

    private boolean isCopyMode() {
        return !TextUtils.isEmpty(mRelatedIdArr) || mAttachmentBeans != null;
    }

    /**
     * 专属文件夹在本页显示，其余三个库换入下方的容器
     */
    private void showTab(int checkedId) {
        Fragment fragment = null;
        if (checkedId == R.id.exclusive_cooperate_rb) {
            fragment = MessageExclusiveContractFragment.newInstance(MessageExclusiveContractFragment.TYPE_COOPERATE);
        } else if (checkedId == R.id.exclusive_supplier_rb) {
            fragment = MessageExclusiveContractFragment.newInstance(MessageExclusiveContractFragment.TYPE_SUPPLIER);
        } else if (checkedId == R.id.exclusive_dictionary_rb) {
            fragment = MessageExclusiveDictionaryFragment.newInstance();
        }
        mFolderLl.setVisibility(fragment == null ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.exclusive_content_fl).setVisibility(fragment == null ? View.GONE : View.VISIBLE);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.exclusive_content_fl, fragment).commitAllowingStateLoss();
        }
    }

    private void loadData() {
        new InformationCenterBo(this).getFolderListAsync(UserData.getProjectInfo().projectId, "1", MODULE_EXCLUSIVE);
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
    public void onSuccess(IRequest request, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(getActivity(), response)) return;
        String url = request.getUrl();
        List<Node> data = new ArrayList<>();
        if (Urls.SELECT_FOLDER.equals(url)) {
            List<SelectFolder> folders = (List<SelectFolder>) response.data;
            for (int i = 0; i < folders.size(); i++) {
                data.add(new Node(folders.get(i).getId(), "-1", (i + 1) + "", folders.get(i)));
            }
            mAdapter.setNewDatas(data);
        } else if (Urls.GET_ATTACHMENT_DIR_CHILDREN.equals(url)) {
            List<SelectFolder> children = (List<SelectFolder>) response.data;
            for (int i = 0; i < children.size(); i++) {
                SelectFolder folder = children.get(i);
                data.add(new Node(folder.getId(), folder.getParentId(), mCurrentNode.getName() + "." + (i + 1), folder));
            }
            mAdapter.addData(data);
            mAdapter.expandOrCollapse(mPosition);
        }
    }

    @Override
    public void OnItemClick(Node node, int position) {
        SelectFolder bean = (SelectFolder) node.bean;
        Intent intent = new Intent(getActivity(), SelectDrawingActivity.class);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_NORMAL);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, bean);
        if (isCopyMode()) {
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_COPY_FILE);
            CopyAttachmentInfo info = new CopyAttachmentInfo(mSourceDirId, bean.getId(), mCurrentProjectId, UserData.getProjectInfo().projectId,
                    mRelatedIdArr, "2".equals(mActionType));
            if (mAttachmentBeans != null) info.extra = (ArrayList) mAttachmentBeans;
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_COPY_INFO, info);
        }
        startActivity(intent);
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        SelectFolder folder = (SelectFolder) node.bean;
        if (view.getId() == R.id.file_iv) {
            if (node.getChildren() == null || node.getChildren().isEmpty()) {
                mCurrentNode = node;
                mPosition = position;
                new InformationCenterBo(this).getSubFolderInfoAsync(UserData.getProjectInfo().projectId, folder.getId(), MODULE_EXCLUSIVE);
            } else {
                mAdapter.expandOrCollapse(position);
            }
        } else if (view.getId() == R.id.menu_iv) {
            new BottomSheet(getContext())
                    .setItemTextColor(getResources().getColor(R.color.theme_blue))
                    .setItem(new String[]{"新建子文件夹", "共享人员"})
                    .setOnItemClickListener((pos, name) -> {
                        if (pos == 0) {
                            CreateExclusiveFolderActivity.startActivity(this, folder.getId(), folder.getId(), MODULE_EXCLUSIVE, "0");
                        } else {
                            // 只有文件夹管理员可以修改共享人员
                            ExclusiveInfoActivity.startActivity(this, folder.getId(), MODULE_EXCLUSIVE,
                                    TextUtils.equals(folder.getAdmin(), Preferences.getUserID()), folder.getAdmin(), folder.getParentId());
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CREATE || requestCode == REQUEST_INFO)) {
            loadData();
        }
    }
}
