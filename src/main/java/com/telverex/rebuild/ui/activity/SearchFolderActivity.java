package com.telverex.rebuild.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.BusinessTermsActivity;
import com.telverex.app.adapter.ProjectExclusiveInformationAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.view.treelist.Node;
import com.telverex.model.AttachmentBean;
import com.telverex.model.SearchFolderResultBean;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.CopyAttachmentInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速查找文件夹：按名称或创建者搜索有权限的文件夹，点开后进入文件夹（或把选中的文件放进去）
 */
public class SearchFolderActivity extends TitleBaseFragmentActivity implements ProjectExclusiveInformationAdapter.OnItemClickListener {

    private ArrayList<AttachmentBean> mAttachmentBeans;
    private String mRelatedIdArr, mActionType, mProjectId, mSourceDirId, mFolderType, mCommonFile;
    private EditText mSearchEt;
    private RadioGroup mTypeRg;
    private ProjectExclusiveInformationAdapter mAdapter;

    /**
     * @param folderType 文件夹类别（commonFile 为空时作为 contentType）
     * @param commonFile 常用文件类别：1=工程文件，2=常用语
     */
    public static void start(Fragment fragment, ArrayList<AttachmentBean> attachmentBeans, String relatedIdArr, String actionType,
                             String projectId, String sourceDirId, String folderType, String commonFile) {
        Intent intent = new Intent(fragment.getContext(), SearchFolderActivity.class);
        intent.putExtra("attachmentBeans", attachmentBeans);
        intent.putExtra("relatedIdArr", relatedIdArr);
        intent.putExtra("actionType", actionType);
        intent.putExtra("projectId", projectId);
        intent.putExtra("sourceDirId", sourceDirId);
        intent.putExtra("folderType", folderType);
        intent.putExtra("commonFile", commonFile);
        fragment.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_folder);
        Intent intent = getIntent();
        mAttachmentBeans = (ArrayList<AttachmentBean>) intent.getSerializableExtra("attachmentBeans");
        mRelatedIdArr = intent.getStringExtra("relatedIdArr");
        mActionType = intent.getStringExtra("actionType");
        mProjectId = intent.getStringExtra("projectId");
        mSourceDirId = intent.getStringExtra("sourceDirId");
        mFolderType = intent.getStringExtra("folderType");
        mCommonFile = intent.getStringExtra("commonFile");
        initActionBar(getWindow().getDecorView(), "查找文件夹", R.drawable.ic_go_back, -1, -1);

        mSearchEt = findViewById(R.id.search_et);
        mTypeRg = findViewById(R.id.search_type_rg);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new ProjectExclusiveInformationAdapter(recyclerView, this, new ArrayList<>(), 0,
                R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
    }

    /**
     * 文件夹类别：常用文件类别优先
     */
    private String getContentType() {
        return TextUtils.isEmpty(mCommonFile) ? mFolderType : mCommonFile;
    }

    private void search() {
        String name = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            setToastText("请输入文件夹名称或创建者");
            return;
        }
        // 0=加入的文件夹，1=创建的文件夹，2=管理的文件夹
        int checked = mTypeRg.getCheckedRadioButtonId();
        String type = checked == R.id.search_created_rb ? "1" : checked == R.id.search_managed_rb ? "2" : "0";
        new InformationCenterBo(this).searchFolderAsync(mProjectId, type, getContentType(),
                UserData.getProjectInfo().companyId, name);
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        if (!UiUtils.noticeAboutRequest(this, response)) return;
        List<Node> data = new ArrayList<>();
        SearchFolderResultBean result = (SearchFolderResultBean) response.data;
        if (result != null && result.getDirMapList() != null) {
            for (SearchFolderResultBean.DirMapListBean dirMap : result.getDirMapList()) {
                if (dirMap.getAttachmentDirList() == null) continue;
                for (SelectFolder folder : dirMap.getAttachmentDirList()) {
                    // 搜索结果显示所在路径，不显示菜单
                    folder.setSearchFolder(true);
                    folder.setParentAddressVis(true);
                    folder.setTitleList(dirMap.getTitleList());
                    folder.setChildCounts("0");
                    data.add(new Node(folder.getId(), "-1", (data.size() + 1) + "", folder));
                }
            }
        }
        if (data.isEmpty()) setToastText("没有找到相关文件夹");
        mAdapter.setNewDatas(data);
    }

    @Override
    public void OnItemClick(Node node, int position) {
        SelectFolder bean = (SelectFolder) node.bean;
        if ("2".equals(getContentType())) {
            BusinessTermsActivity.star(this, bean.getId(), bean.getDisplayName(), bean.getType(), false);
            return;
        }
        // 与文件夹列表相同：有选中的文件时进入复制模式
        Intent intent = new Intent(this, SelectDrawingActivity.class);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_NORMAL);
        intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, bean);
        if (!TextUtils.isEmpty(mRelatedIdArr) || mAttachmentBeans != null) {
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, SelectDrawingActivity.MODE_COPY_FILE);
            CopyAttachmentInfo info = new CopyAttachmentInfo(mSourceDirId, bean.getId(), mProjectId, UserData.getProjectInfo().projectId,
                    mRelatedIdArr, "2".equals(mActionType));
            if (mAttachmentBeans != null) info.extra = (ArrayList) mAttachmentBeans;
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_COPY_INFO, info);
        }
        startActivity(intent);
    }

    @Override
    public void onLeftButtonClick() {
        onBackPressed();
    }

    @Override
    public void onRight1TextClick() {
    }

    @Override
    public void onRight2ButtonClick() {
    }
}
