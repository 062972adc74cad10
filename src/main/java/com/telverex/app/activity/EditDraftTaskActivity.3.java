package com.telverex.app.activity;

import android.text.TextUtils;
import android.view.View;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.LogUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import java.util.ArrayList;
import java.util.HashMap;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {


    private String id;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private FilesListView mFilesRv;
    public static String infoType;
    private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileNamesDataMap = new HashMap<>();

    // Loads the draft task's attachments, drops those bound to a column group,
    // marks images vs. other files and refreshes the attachment list view.
    public void setInfoType() {
        OkGo.<CommonResponse<ArrayList<AttachmentBean>>>post(Urls.GET_ATTACHMENT).tag(this)
                .params("id", id)
                .params("infoType", infoType)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AttachmentBean>>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AttachmentBean>>> response) {
                        if (response != null) {
                            // INVALID opens the InvalidUtil dialog, SUCCESS loads the list, and
                            // any other status only toasts the server message.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    // Replaces the whole field with the server list. If data is
                                    // null, the previous list is kept and still passed to
                                    // buildGroupAndData below.
                                    attachmentBeen = response.body().data;
                                    // Walks backward so that removing index i does not skip the
                                    // element that shifts down into it. Every attachment with a
                                    // non-empty related column group id is dropped.
                                    for (int i = attachmentBeen.size() - 1; i > -1; i--) {
                                        if (!TextUtils.isEmpty(attachmentBeen.get(i).getRelatedColumnGroupId())) {
                                            attachmentBeen.remove(i);
                                        }
                                    }
                                    LogUtils.d("EditDraftTaskActivity", "attachmentBeen.size():走了一遍。。。。");

                                    for (int z = 0; z < attachmentBeen.size(); z++) {

                                        String fileSuffix = FileUtil.getExtensionName(attachmentBeen.get(z).getFilePath());
                                        boolean isImgType;
                                        isImgType = ImageUtils.isImage(fileSuffix);
                                        if (isImgType) {
                                            // 1 marks an image and 0 any other file, judged only
                                            // by the path's extension.
                                            attachmentBeen.get(z).setCustomFileType(1);
                                        } else {
                                            attachmentBeen.get(z).setCustomFileType(0);
                                        }
                                    }
                                    for (AttachmentBean attachmentBean : attachmentBeen) {
                                        // Every loaded attachment ends up with a null local path
                                        // and a suffix taken from its server file path.
                                        attachmentBean.setLocalPath(null);
                                        attachmentBean.setFileSuffix(ToolUtils.getFileSuffix(attachmentBean.getFilePath()));
                                    }
                                }
                                // The top section's visibility depends on mFlieIdsDataList, not on
                                // the attachments loaded here. This request never changes that
                                // list.
                                if (mFlieIdsDataList.size() > 0) {
                                    mFilesRv.setTopRlVis(true);
                                } else {
                                    mFilesRv.setTopRlVis(false);
                                }
                                mFilesRv.buildGroupAndData(mFlieIdsDataList, mFileNamesDataMap, attachmentBeen, true);
                                refreshAttachmentLayoutVis();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }

                });
        // This runs as soon as the request is queued, before any response arrives. The call inside
        // onSuccess runs again once the list has been replaced.
        refreshAttachmentLayoutVis();
    }

}
