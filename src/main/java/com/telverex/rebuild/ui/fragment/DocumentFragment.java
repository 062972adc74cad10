/*
 * Shows a folder tree for picking a folder, where the argument contentType decides which request
 * parameters are sent and which screen opens when a folder is chosen. onActivityCreated calls
 * getData, which posts for the root folders and adds one Node per folder to the
 * FileDocumentAdapter. Tapping a folder's icon reaches onItemChildClick, which either loads that
 * folder's children through getDataList and expands the row, or just toggles it. Tapping the row
 * itself reaches OnItemClick, which passes the chosen SelectFolder on to a picker activity. Both
 * requests carry this fragment as their tag, so onDestroy can cancel them together.
 */
package com.telverex.rebuild.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.ApprovalTemplateActivity;
import com.telverex.app.activity.BusinessTermsActivity;
import com.telverex.app.adapter.FileDocumentAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.treelist.Node;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.CommonResponse;
import com.telverex.model.SelectFolder;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹树，按 contentType 选择文件夹
 */
public class DocumentFragment extends BaseFragment implements FileDocumentAdapter.OnItemClickListener, FileDocumentAdapter.OnItemChildClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back; if a key changes in one place
     * but not the other, the value arrives as its default.
     */
    private static final String FROM_MODE = "fromMode";
    private static final String CONTENT_TYPE = "contentType";
    private static final String PROJECT_ID = "projectId";
    private static final String IS_SINGLE = "isSingle";
    private static final String IS_SELECT_PROJECT = "isSelectProject";
    private static final String MAX_SELECT_SIZE = "maxSelectSize";
    private static final String APPROVAL_TEMPLATE = "approvalTemplate";

    /**
     * Set in onAttach; getData casts it to Activity for the InvalidUtil dialog, so the host is
     * expected to be an Activity.
     */
    private Context mContext;
    /**
     * 是否弹出弹框，在setUserVisibleHint方法中赋值
     */
    private boolean showDialog = true;
    /**
     * Selects the moduleType sent by getData and getDataList and the branch taken in OnItemClick;
     * initView also hands it to the adapter.
     */
    private String mContentType;
    private FileDocumentAdapter mAdapter;
    private String mProjectId;
    /**
     * When true, the SelectDrawingActivity attachment mode switches from MODE_SELECT_FILE to
     * MODE_SELECT_MPP.
     */
    private boolean isSelectProject = false;
    /**
     * Forwarded unchanged to SelectDrawingActivity as its selection size; stays 0 when the
     * argument is absent.
     */
    private int mMaxSelectSize = 0;

    /**
     * Passed through to ApprovalTemplateActivity in the approval branches of OnItemClick.
     */
    private String mFromMode;
    //审批模板
    private ApprovalTemplateList mApprovalTemplate;
    /**
     * mData holds the root nodes built by getData; mChildrenData is a single buffer that every
     * getDataList call clears and refills.
     */
    private List<Node> mData, mChildrenData;
    /**
     * Root folders from getData; every OnItemClick branch requires it to be non-null.
     */
    private ArrayList<SelectFolder> mSelectFolders;

    public DocumentFragment() {
    }

    /**
     * @param fromMode         原来入口
     * @param isSingle         是否选中单个
     * @param isSelectProject  选中项目
     * @param approvalTemplate 审批模板
     */
    public static DocumentFragment newInstance(String fromMode, String fromWhere, String contentType, String projectId,
                                               boolean isSingle, boolean isSelectProject, int maxSelectSize, ApprovalTemplateList approvalTemplate) {
        // Arguments go into a Bundle instead of fields so that they survive the system recreating
        // the fragment; onCreate reads them back.
        DocumentFragment fragment = new DocumentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PROJECT_ID, projectId);
        bundle.putString(CONTENT_TYPE, contentType);
        bundle.putString("fromWhere", fromWhere);
        bundle.putString(FROM_MODE, fromMode);
        bundle.putBoolean(IS_SINGLE, isSingle);
        bundle.putBoolean(IS_SELECT_PROJECT, isSelectProject);
        bundle.putInt(MAX_SELECT_SIZE, maxSelectSize);
        bundle.putSerializable(APPROVAL_TEMPLATE, approvalTemplate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their initial values: null strings, isSelectProject
        // false and mMaxSelectSize 0.
        if (getArguments() != null) {
            mFromMode = getArguments().getString(FROM_MODE);
            mContentType = getArguments().getString(CONTENT_TYPE);
            mProjectId = getArguments().getString(PROJECT_ID);
            isSelectProject = getArguments().getBoolean(IS_SELECT_PROJECT, false);
            mMaxSelectSize = getArguments().getInt(MAX_SELECT_SIZE, 0);
            mApprovalTemplate = (ApprovalTemplateList) getArguments().getSerializable(APPROVAL_TEMPLATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Creates the empty lists and the adapter before any request runs, so that getData's callback
     * can append to mData and hand it to the adapter.
     */
    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.document_recycler_view);
        mSelectFolders = new ArrayList<>();
        mData = new ArrayList<>();
        mChildrenData = new ArrayList<>();
        mAdapter = new FileDocumentAdapter(recyclerView, mContext, mData, 0, R.drawable.ic_message_file_open, R.drawable.ic_message_file_shrinkage);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The adapter receives the same contentType that chooses the requests.
        mAdapter.setContentType(mContentType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Root folders are loaded only after onViewCreated has run initView, because the callback
        // needs mAdapter and mData.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment, so no callback reaches the adapter
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 碎片切换时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getData reads this only once, when it builds its callback, so only the visibility at the
        // moment onActivityCreated runs decides the dialog.
        showDialog = isVisibleToUser;
    }

    /**
     * Maps contentType to moduleType: "24" gives "26", "22" gives "6", and any other value sends
     * an empty moduleType.
     */
    private void getData() {
        String moduleType = "";
        if ("24".equals(mContentType)) {
            moduleType = "26";
        } else if ("22".equals(mContentType)) {
            moduleType = "6";
        }
        // Reset before the call; on success it is replaced by the server's list.
        mSelectFolders = new ArrayList<>();
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.SELECT_FOLDER)//
                .tag(this)
                .params("projectId", mProjectId)//
                .params("operatorId", Preferences.getUserID())//
                .params("contentType", mContentType)
                .params("moduleType", moduleType)
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(mContext, showDialog) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        // A status of "INVALID" opens the InvalidUtil dialog, "SUCCESS" builds
                        // nodes, and any other status shows the server message as a toast.
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil((Activity) mContext).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mSelectFolders.clear();
                                    mSelectFolders = response.body().data;
                                    // Root nodes get parent "-1" and labels counted from 1, so
                                    // three folders are labelled "1", "2" and "3".
                                    for (int i = 0; i < mSelectFolders.size(); i++) {
                                        SelectFolder selectFolder = mSelectFolders.get(i);
                                        mData.add(new Node(selectFolder.getId(), "-1", (i + 1) + "", selectFolder));
                                    }
                                    mAdapter.addData(mData);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the children of folder parId and inserts them under the row at pos. This maps more
     * types than getData: "24"→"26", "22"→"6", "33"/"36"→"3", "34"/"37"→"11", "35"/"38"→"12", and
     * anything else sends an empty moduleType.
     */
    private void getDataList(String parId, final int pos, final String parName) {
        String moduleType = "";
        if ("24".equals(mContentType)) {
            moduleType = "26";
        } else if ("22".equals(mContentType)) {
            moduleType = "6";
        } else {
            if ("33".equals(mContentType) || "36".equals(mContentType)) {
                moduleType = "3";
            }
            if ("34".equals(mContentType) || "37".equals(mContentType)) {
                moduleType = "11";
            }
            if ("35".equals(mContentType) || "38".equals(mContentType)) {
                moduleType = "12";
            }
        }
        // Unlike getData, this request sends no contentType, and its callback gets getActivity and
        // no dialog flag.
        OkGo.<CommonResponse<ArrayList<SelectFolder>>>post(Urls.GET_ATTACHMENT_DIR_CHILDREN)//
                .tag(this)
                .params("operatorId", Preferences.getUserID())//
                .params("parentId", parId)//
                .params("projectId", mProjectId)//
                .params("moduleType", moduleType)//
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<SelectFolder>>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<SelectFolder>>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // The shared buffer is cleared rather than replaced before
                                    // each load, so it only ever holds the latest batch of
                                    // children.
                                    if (mChildrenData == null) {
                                        mChildrenData = new ArrayList<>();
                                    } else {
                                        mChildrenData.clear();
                                    }
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        SelectFolder selectFolder = response.body().data.get(i);
                                        // A child's label extends its parent's label, so the
                                        // second child of the node labelled "3.1" is labelled
                                        // "3.1.2".
                                        mChildrenData.add(new Node(selectFolder.getId(), selectFolder.getParentId(), parName + "." + (i + 1), selectFolder));
                                    }
                                    mAdapter.addData(mChildrenData);
                                    // The row is expanded after addData, so the children loaded in
                                    // this call are already in the adapter when pos opens.
                                    mAdapter.expandOrCollapse(pos);
                                }
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }


    @Override
    public void OnItemClick(Node node, int position) {
        // Both loaders build every node with a SelectFolder as its bean, which is why this cast
        // holds.
        SelectFolder selectFolder = (SelectFolder) node.bean;
        String id = selectFolder.getId();
        String name = selectFolder.getDisplayName();
        // Content types "1", "11", "22" and "24" open the file picker with the tapped folder. A
        // type that no branch matches, such as "36", does nothing.
        if (("1".equals(mContentType) || "11".equals(mContentType) || "22".equals(mContentType) || "24".equals(mContentType)) && (mSelectFolders != null)) {

            Intent intent = new Intent(getActivity(), SelectDrawingActivity.class);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, !isSelectProject ? SelectDrawingActivity.MODE_SELECT_FILE : SelectDrawingActivity.MODE_SELECT_MPP);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, selectFolder);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_SELECT_SIZE, mMaxSelectSize);
            // Started from the host activity with RequestCode.DRAWING_LIST, so the result goes to
            // the activity's onActivityResult, not to this fragment.
            requireActivity().startActivityForResult(intent, RequestCode.DRAWING_LIST);
        } else if (("2".equals(mContentType)) && (mSelectFolders != null)) {
            // For "2", the business-terms list opens with checkboxes. It is started from the
            // fragment with request code 0, so its result is routed to this fragment and not to
            // the host.
            String folderTypeId = selectFolder.getType();
            Intent intent = new Intent(getActivity(), BusinessTermsActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            intent.putExtra("type", folderTypeId);
            intent.putExtra("showCheckbox", true);
            startActivityForResult(intent, 0);
        } else if ("33".equals(mContentType) && (mSelectFolders != null)) {
            // The approval types "33", "34" and "35" each pass their own type string and mFromMode
            // to ApprovalTemplateActivity.
            ApprovalTemplateActivity.startActivity(getActivity(), id, name, mApprovalTemplate, true, "33", mFromMode);
        } else if (TextUtils.isEmpty(mContentType) && (mSelectFolders != null)) {
            // An empty or null contentType opens the same file picker as the first branch, again
            // with the host activity's request code.
            Intent intent = new Intent(getActivity(), SelectDrawingActivity.class);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_ATTACHMENT_MODE, !isSelectProject ? SelectDrawingActivity.MODE_SELECT_FILE : SelectDrawingActivity.MODE_SELECT_MPP);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_FOLDER_INFO, selectFolder);
            intent.putExtra(SelectDrawingActivity.INTENT_KEY_SELECT_SIZE, mMaxSelectSize);
            requireActivity().startActivityForResult(intent, RequestCode.DRAWING_LIST);
        } else if ("34".equals(mContentType) && (mSelectFolders != null)) {
            ApprovalTemplateActivity.startActivity(getActivity(), id, name, mApprovalTemplate, true, "34", mFromMode);
        } else if ("35".equals(mContentType) && (mSelectFolders != null)) {
            ApprovalTemplateActivity.startActivity(getActivity(), id, name, mApprovalTemplate, true, "35", mFromMode);
        }
    }

    @Override
    public void onItemChildClick(Node node, View view, int position) {
        // Only the folder icon (file_iv) loads or toggles; clicks on other child views are
        // ignored.
        if (view.getId() == R.id.file_iv) {
            // Children are fetched only while the node has none. A folder whose load returned no
            // entries stays childless, so every tap requests it again.
            if (node.getChildren() == null || node.getChildren().isEmpty()) {
                getDataList(((SelectFolder) node.bean).getId(), position, node.getName());
            } else {
                mAdapter.expandOrCollapse(position);
            }
        }
    }
}
