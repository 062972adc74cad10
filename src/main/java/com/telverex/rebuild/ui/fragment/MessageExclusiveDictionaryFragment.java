/*
 * Shows the current project's dictionary directories as a flat list and opens a chosen directory
 * in a landscape web view. loadData asks InformationCenterBo for the dictionary, and onSuccess
 * rebuilds the root nodes from the response's attachment directory list. OnItemClick builds the
 * page URL from the directory, the project id and the user id. Data loads on every resume while
 * the page is visible, and on becoming visible while the adapter is still empty.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.adapter.ProjectExclusiveDictionaryInformationAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.DictionaryListBean;
import com.telverex.model.DictionaryListBean.AttachmentDirListBean;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 -- 字典库
 */

public class MessageExclusiveDictionaryFragment extends BaseFragments implements ProjectExclusiveDictionaryInformationAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private List<Node> mData;
    private ProjectExclusiveDictionaryInformationAdapter mDocumentAdapter;

    public static MessageExclusiveDictionaryFragment newInstance() {
        MessageExclusiveDictionaryFragment fragment = new MessageExclusiveDictionaryFragment();
        // An empty bundle; this fragment reads no arguments.
        Bundle bundle = new Bundle();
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
        mData = new ArrayList<>();
        mDocumentAdapter = new ProjectExclusiveDictionaryInformationAdapter(mRecyclerView, mContext, mData, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mDocumentAdapter);
        mDocumentAdapter.setOnItemClickListener(this);
        mDocumentAdapter.setIsShowFileChildrenNum(false);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(getActivity(), response)) return;
        // The list is cleared before the response is read, so a response with no directory list
        // leaves an empty list on screen.
        mData.clear();
        DictionaryListBean dictionaryListBean = (DictionaryListBean) response.data;
        List<AttachmentDirListBean> attachmentDirList = dictionaryListBean.getAttachmentDirList();
        if (attachmentDirList != null) {
            for (int i = 0; i < attachmentDirList.size(); i++) {
                AttachmentDirListBean selectFolder = attachmentDirList.get(i);
                // Top-level nodes with parent "-1" and numbered names such as "1." and "2.".
                mData.add(new Node(selectFolder.getId(), "-1", (i + 1) + ".", selectFolder));
            }
        }
        mDocumentAdapter.setNewDatas(mData);
    }

    @Override
    public void OnItemClick(Node node, int position) {
        AttachmentDirListBean bean = (AttachmentDirListBean) node.bean;
        String dataType = "";
        // Content type "3" gives dataType "1", "4" gives "2", and any other value, including null,
        // leaves dataType empty.
        if ("3".equals(bean.getContentType())) {
            dataType = "1";
        } else if ("4".equals(bean.getContentType())) {
            dataType = "2";
        }
        // The query carries dirId, dataType, projectId, operatorId from Preferences and
        // displayName; the display name is also passed as the page title.
        String url = Urls.DICTIONARY_WEB + "?dirId=" + bean.getId() + "&dataType=" + dataType + "&projectId=" + UserData.getProjectInfo().projectId + "&operatorId=" + Preferences.getUserID() + "&displayName=" + bean.getDisplayName();
        CommonWebViewLandscapeActivity.startActivity(mContext, url, bean.getDisplayName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loads on becoming visible only once the view exists and the adapter holds no nodes.
            if (mRecyclerView != null && (mDocumentAdapter == null ||
                    mDocumentAdapter.getAllNodes().size() == 0))
                loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) { // 相当于Fragment的onResume
            // Reloads on every resume while visible, even when a list is already shown.
            loadData();
        }
    }

    private void loadData() {
        new InformationCenterBo(this).getDictionaryAsync(UserData.getProjectInfo().projectId);
    }
}
