/*
 * Lists the current project's exclusive-library folders for one module type, TYPE_COOPERATE or
 * TYPE_SUPPLIER, as a tree in a RecyclerView. loadData requests the top-level folders, and
 * onSuccess tells responses apart by request URL. SELECT_FOLDER replaces the root nodes, while
 * GET_ATTACHMENT_DIR_CHILDREN appends child nodes and expands the row that was tapped. A
 * folder-icon tap loads children on first open and afterwards only toggles the row. A row tap
 * opens the company list, and the menu icon opens a one-item bottom sheet for sharing info.
 * getDataList and onItemChildClick store selectedParentName, selectedPosition and currentFolder
 * for the later callbacks.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.adapter.ProjectExclusiveInformationAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.activity.ExclusiveInfoActivity;
import com.telverex.rebuild.ui.activity.MessageContractCompanyListActivity;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.rebuild.ui.view.BottomSheet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 -- 公司类型 专属库
 */
public class MessageExclusiveContractFragment extends BaseFragments implements ProjectExclusiveInformationAdapter.OnItemChildClickListener,
        ProjectExclusiveInformationAdapter.OnItemClickListener {

    /**
     * A source-retained string definition that lets lint limit newInstance's argument to the two
     * type constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_COOPERATE, TYPE_SUPPLIER})
    public @interface FolderType {}

    public static final String INTENT_KEY_FOLDER_TYPE = "folderType";

    public static final String TYPE_COOPERATE = "7";
    public static final String TYPE_SUPPLIER = "8";

    /**
     * Used when the argument is missing, and sent as the module type with every folder request.
     */
    private String moduleType = TYPE_COOPERATE;
    private RecyclerView mRecyclerView;
    private List<Node> mData;
    private List<Node> mChildrenData;
    private List<SelectFolder> mSelectFolders;
    private ProjectExclusiveInformationAdapter mDocumentAdapter;
    /**
     * Together with selectedPosition, this holds the parent's label and row until its children
     * arrive; a later getDataList call overwrites both.
     */
    private String selectedParentName = "";
    private int selectedPosition = -1;
    /**
     * One instance serves both folder and sub-folder requests, and this fragment receives their
     * callbacks.
     */
    private final InformationCenterBo infoCenterBo = new InformationCenterBo(this);

    public static MessageExclusiveContractFragment newInstance(@FolderType String folderType) {
        MessageExclusiveContractFragment fragment = new MessageExclusiveContractFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_FOLDER_TYPE, folderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_exclusive_contract;
    }

    @Override
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        // newInstance always sets arguments, so getArguments is not null on that path.
        moduleType = getArguments().getString(INTENT_KEY_FOLDER_TYPE, TYPE_COOPERATE);

        mSelectFolders = new ArrayList<>();
        mData = new ArrayList<>();
        mChildrenData = new ArrayList<>();
        // The adapter gets mData itself, and onSuccess clears and refills this same list before
        // calling setNewDatas.
        mDocumentAdapter = new ProjectExclusiveInformationAdapter(mRecyclerView, mContext, mData, 0,
                R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage, true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDocumentAdapter);
        mDocumentAdapter.setOnItemClickListener(this);
        mDocumentAdapter.setOnItemChildClickListener(this);
        mDocumentAdapter.setIsShowFileChildrenNum(true);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(getActivity(), response)) return;
        String url = request.getUrl();
        if (Urls.SELECT_FOLDER.equals(url)) {
            mSelectFolders = (List<SelectFolder>) response.data;
            mData.clear();
            for (int i = 0; i < mSelectFolders.size(); i++) {
                SelectFolder selectFolder = mSelectFolders.get(i);
                // Root nodes get parent id "-1" and a 1-based name, so the third folder is named
                // "3".
                mData.add(new Node(selectFolder.getId(), "-1", (i + 1) + "", selectFolder));
            }
            mDocumentAdapter.setNewDatas(mData);
        } else if (Urls.GET_ATTACHMENT_DIR_CHILDREN.equals(url)) {
            List<SelectFolder> selectFolders = (List<SelectFolder>) response.data;
            // The existing list is reused and cleared, so only the latest children are passed to
            // addData.
            if (mChildrenData == null)
                mChildrenData = new ArrayList<>();
            else
                mChildrenData.clear();

            for (int i = 0; i < selectFolders.size(); i++) {
                SelectFolder selectFolder = selectFolders.get(i);
                // A child's name extends its parent's name: under parent "3", the second child is
                // named "3.2".
                mChildrenData.add(new Node(selectFolder.getId(), selectFolder.getParentId(), selectedParentName + "." + (i + 1), selectFolder));
            }
            // Children are added first, then the stored row is expanded so they show under the
            // folder that was tapped.
            mDocumentAdapter.addData(mChildrenData);
            mDocumentAdapter.expandOrCollapse(selectedPosition);
        }
    }

    private void getDataList(String dirId, int position, String parentName) {
        selectedParentName = parentName;
        selectedPosition = position;
        infoCenterBo.getSubFolderInfoAsync(UserData.getProjectInfo().projectId, dirId, moduleType);
    }

    @Override
    public void OnItemClick(Node node, int position) {
        SelectFolder bean = (SelectFolder) node.bean;
        MessageContractCompanyListActivity.startActivity(getActivity(), bean.getDisplayName(), bean.getId());
    }

    private SelectFolder currentFolder;

    /**
     * 当前操作条目（文件夹）
     */
    @Override
    public void onItemChildClick(Node node, View view, int position) {
        currentFolder = (SelectFolder) node.bean;
        switch (view.getId()) {
            case R.id.file_iv:
                // Only a node without children triggers a request; a node that already has
                // children just expands or collapses.
                if (node.getChildren() == null || node.getChildren().isEmpty()) {
                    getDataList(currentFolder.getId(), position, node.getName());
                } else
                    mDocumentAdapter.expandOrCollapse(position);
                break;
            case R.id.menu_iv:
                showBottomDialog();
                break;
        }
    }

    private void showBottomDialog() {//弹框展示
        new BottomSheet(mContext)
                .setItemTextColor(getResources().getColor(R.color.theme_blue))
                .setItem(new String[]{"共享人员"})
                .setOnItemClickListener((position, name) -> {
                    // Uses the currentFolder set by the last onItemChildClick; the clicked
                    // position is not read because the sheet has only one item.
                    ExclusiveInfoActivity.startActivity(this, currentFolder.getId(), moduleType, false, currentFolder.getAdmin(), currentFolder.getParentId());
                }).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Requests data on becoming visible only once the view exists and the adapter holds no
            // nodes.
            if (mRecyclerView != null && (mDocumentAdapter == null ||
                    mDocumentAdapter.getAllNodes().size() == 0))
                loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the hint path, this reloads on every resume while visible, even when nodes are
        // already shown.
        if (getUserVisibleHint()) { // 相当于Fragment的onResume
            loadData();
        }
    }

    private void loadData() {
        infoCenterBo.getFolderListAsync(UserData.getProjectInfo().projectId, "22", moduleType);
    }

}
