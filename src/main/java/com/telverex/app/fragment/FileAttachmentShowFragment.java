/*
 * Shows one file attachment of an IM message (icon, name, size and whether it is stored locally)
 * and offers open, share and online preview. Open and share both use the local file if it exists.
 * If not, they download it through the IM MsgService and then copy it into a share directory
 * before firing an intent. Preview instead builds a web preview URL for office and PDF files,
 * under size limits. A message-status observer is registered once the views exist and removed in
 * onDestroy. onDestroy also aborts any pending download and sets the flag the download callback
 * checks.
 */
package com.telverex.app.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.uikit.common.util.file.AttachmentStore;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.MimeUtils;
import com.telverex.app.utils.NimDownLoadUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.oss.OssUtil;

import java.io.File;

public class FileAttachmentShowFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the message and onActivityCreated reads it back.
     */
    private static final String IM_MESSAGE = "imMessage";

    /**
     * Set in onAttach; used for string resources, toasts and starting the preview and "open"
     * activities.
     */
    private Context mContext;

    // message
    private IMMessage mMessage;

    private Button mBtnImageBrowserSend; // 分享至其他应用

    // layout
    private ImageView mFileAttachmentIcon;
    private TextView mFileAttachmentName;
    private Button mFileAttachmentPreviewBtn; // 预览
    private Button mFileAttachmentOpenBtn; // 打开
    private TextView mFileAttachmentStatus;
    private ProgressBar mFileAttachmentDownloadBar; // 打开下载进度条
    /**
     * Target path of the most recent copy into the share directory, read back when the copy
     * reports it is finished.
     */
    private String copyFilePath;
    private OssUtil ossUtil;

    // download future
    private AbortableFuture downloadFuture;

    /**
     * Set only in onDestroy; the download callback and the pre-API-17 destroyed check read it.
     */
    private boolean destroyed = false;

    /**
     * The message travels as a Serializable argument, so it survives fragment re-creation through
     * the arguments bundle.
     */
    public static FileAttachmentShowFragment newInstance(IMMessage message) {
        FileAttachmentShowFragment fragment = new FileAttachmentShowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(IM_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file_attachment_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnImageBrowserSend = view.findViewById(R.id.btn_image_browser_send);
        mFileAttachmentIcon = view.findViewById(R.id.file_attachment_icon);
        mFileAttachmentName = view.findViewById(R.id.file_attachment_name);
        mFileAttachmentPreviewBtn = view.findViewById(R.id.preview_btn);
        mFileAttachmentOpenBtn = view.findViewById(R.id.file_attachment_open_btn);
        mFileAttachmentStatus = view.findViewById(R.id.file_attachment_status);
        mFileAttachmentDownloadBar = view.findViewById(R.id.file_loading);

        // Pairs with registerObservers(false) in onDestroy; both pass the same statusObserver
        // instance.
        registerObservers(true);
        ossUtil = new OssUtil(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read here rather than in onCreate because requestOriFile writes to views that
        // onViewCreated has already found.
        if (getArguments() != null) {
            mMessage = (IMMessage) getArguments().getSerializable(IM_MESSAGE);
        }
        if (mMessage != null) {
            requestOriFile(mMessage);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes the downloaded/undownloaded label each time the fragment becomes visible to the
     * user. Before the message is loaded it does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mMessage != null) {
                updateFileStatusLabel(mMessage);
            }
        }
    }

    /**
     * Fills the header views and wires the three buttons; nothing is downloaded here. The
     * attachment is cast to FileAttachment without a check.
     */
    private void requestOriFile(final IMMessage message) {
        this.mMessage = message;

        final FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        // config
        mFileAttachmentIcon.setImageResource(FileIcons.bigIcon("." + fileAttachment.getExtension()));
        mFileAttachmentName.setText(fileAttachment.getDisplayName());
        mFileAttachmentDownloadBar.setVisibility(View.GONE);

        // status
        String sizeStr = FileUtil.formatFileSize(fileAttachment.getSize());
        NimDownLoadUtils.formatPathForFileType(fileAttachment);
        mFileAttachmentOpenBtn.setText("用其他应用打开");
        // The first label holds only the size and two spaces; updateFileStatusLabel appends the
        // transfer state later.
        mFileAttachmentStatus.setText(sizeStr + "  ");

        mFileAttachmentOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFileStatusLabel(message);
                // The local path is recomputed on each click, so a file downloaded since the last
                // click is found and opened straight away.
                String origFilePath = NimDownLoadUtils.formatPathForFileType(fileAttachment);
                if (!AttachmentStore.isFileExist(origFilePath)) {
                    mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
                    // The "open" tag is carried through the download callback to openFileForCopy,
                    // which uses it to choose the intent.
                    downloadAttachment(message, "open");
                } else {
                    // 已存在 复制后打开
                    openFileForCopy(origFilePath, fileAttachment, "open");
                }
            }
        });

        // 分享至其他应用
        mBtnImageBrowserSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFileStatusLabel(message);
                String origFilePath = NimDownLoadUtils.formatPathForFileType(fileAttachment);
                if (!AttachmentStore.isFileExist(origFilePath)) {
                    mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
                    downloadAttachment(message, "send");
                } else {
                    openFileForCopy(origFilePath, fileAttachment, "send");
                }
            }
        });

        // 预览
        mFileAttachmentPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Size, name, URL and extension are read from the message when the button is
                // clicked, not when it was wired.
                long size = ((FileAttachment) message.getAttachment()).getSize();
                String name = ((FileAttachment) message.getAttachment()).getDisplayName();
                String url = ((FileAttachment) message.getAttachment()).getUrl();
                String type = ((FileAttachment) message.getAttachment()).getExtension();
                // With no extension the click does nothing; extensions without a case below also
                // do nothing.
                if (type == null) {
                    return;
                }
                switch (type) {
                    case "xls":
                    case "xlsx":
                        // Integer division truncates bytes to whole MiB, so the limit is under 5
                        // MiB: 5,242,879 bytes gives 4 and opens the preview, while 5,242,880
                        // gives 5 and shows the "too large" toast.
                        if (size / 1024 / 1024 < 5) {
                            // The preview URL carries the encoded display name, the current user
                            // id and the encoded remote URL; the name and URL are also passed on
                            // to the activity.
                            CommonWebViewActivity.startActivity(mContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(name) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(url), name, url);
                        } else {
                            ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
                        }
                        break;
                    case "doc":
                    case "docx":
                    case "ppt":
                    case "pptx":
                        // Same truncating check with a 10 MiB limit for Word and PowerPoint files.
                        if (size / 1024 / 1024 < 10) {
                            CommonWebViewActivity.startActivity(mContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(name) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(url), name, url);
                        } else {
                            ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
                        }
                        break;
                    // PDF files go to the preview with no size limit.
                    case "pdf":
                        CommonWebViewActivity.startActivity(mContext, Urls.FILE_PREVIEW_WEBVIEW + "filename=" + ToolUtils.encodeUrl(name) + "&operatorId=" + Preferences.getUserID() + "&file=" + ToolUtils.encodeUrl(url), name, url);
                        break;
                }
            }
        });

    }

    // 复制到分享目录后  打开或分享
    private void openFileForCopy(String origFilePath, final FileAttachment fileAttachment, final String openType) {

        // The share directory is deleted and recreated on every call, so it only ever holds the
        // latest copied file.
        FileUtils.delDir(FileUtils.SD_PATH + FileUtils.TELVEREX_FOR_SHARE);
        FileUtils.createSDDir(FileUtils.TELVEREX_FOR_SHARE);
        // getName() keeps only the last path part: display name "a/b" with extension "pdf" gives
        // "b.pdf". An empty name, "." or ".." ends the call without opening or sharing.
        String shareFileName = new File(fileAttachment.getDisplayName() + "." + fileAttachment.getExtension()).getName();
        if (shareFileName.isEmpty() || ".".equals(shareFileName) || "..".equals(shareFileName)) {
            return;
        }
        // createSDDir is called again here only to get the directory's File and build the absolute
        // copy path.
        copyFilePath = FileUtils.createSDDir(FileUtils.TELVEREX_FOR_SHARE).getAbsolutePath() + "/" + shareFileName;
        FileUtils.copyFile(origFilePath, copyFilePath, new FileUtils.OnCopyFinishListener() {
            @Override
            public void onCopyFinish() {
                // openType chooses the action after copying: "send" opens the share chooser,
                // "open" fires ACTION_VIEW, and any other value does nothing.
                if ("send".equals(openType)) {
                    thirdAppSendFile(new File(copyFilePath), ToolUtils.getFileSuffix(copyFilePath));

                } else if ("open".equals(openType)) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(copyFilePath)), MimeUtils.guessMimeTypeFromExtension(fileAttachment.getExtension()));
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException exception) {
                        setToastText("请下载相关应用打开文件");
                    }
                }
            }
        });
    }

    /**
     * 分享文件到其他应用，由用户选择目标应用
     */
    private void thirdAppSendFile(File file, String suffix) {
        // The MIME type comes from the suffix of the copied path, and the chooser lets the user
        // pick the receiving app.
        try {
            Intent share_intent = new Intent(Intent.ACTION_SEND);//设置分享行为
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));//传输图片或者文件 采用流的方式
            share_intent.setType(MimeUtils.guessMimeTypeFromExtension(suffix));//分享文件
            getActivity().startActivity(Intent.createChooser(share_intent, "发送到"));//目标应用选择对话框的标题
        } catch (ActivityNotFoundException exception) {
            setToastText("分享失败");
        }
    }

    /**
     * Returns at once unless the message carries a FileAttachment. type is passed unchanged to
     * openFileForCopy once the download succeeds.
     */
    protected void downloadAttachment(final IMMessage message, final String type) {
        if (message.getAttachment() == null || !(message.getAttachment() instanceof FileAttachment)) {
            return;
        }
        final FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        String path = fileAttachment.getPath();
        String pathForSave = fileAttachment.getPathForSave();
        String extension = fileAttachment.getExtension();
        // Makes sure the save path ends in the extension. With no path and pathForSave "/x/abc",
        // extension "pdf", the path becomes "/x/abc.pdf". An existing path "/x/abc" gets ".pdf"
        // added, and "/x/abc.pdf" is left as it is.
        if (path == null && !pathForSave.contains(extension)) {
            fileAttachment.setPath(pathForSave + "." + extension);
        } else if (path != null && !path.contains("." + extension)) {
            fileAttachment.setPath(path + "." + extension);
        }
        // The false argument asks for the full attachment rather than its thumbnail. The future is
        // kept so onDestroy can abort it.
        downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
        downloadFuture.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                // Cleared first so onDestroy does not abort a download that has already finished.
                downloadFuture = null;
                // If the fragment is destroyed or detached, the copy and intent are skipped; the
                // file stays downloaded.
                if (destroyed || getActivity() == null) {
                    return;
                }
                // The path is recomputed after the download so the copy reads the file just saved.
                String origFilePath = NimDownLoadUtils.formatPathForFileType(fileAttachment);
                openFileForCopy(origFilePath, fileAttachment, type);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Shows "size  state", with the state chosen by whether the file exists at the computed local
     * path, and hides the progress bar.
     */
    private void updateFileStatusLabel(IMMessage msg) {
        final FileAttachment attachment = (FileAttachment) msg.getAttachment();
        mFileAttachmentStatus.setVisibility(View.VISIBLE);
        mFileAttachmentDownloadBar.setVisibility(View.GONE);

        String sizeStr = FileUtil.formatFileSize(attachment.getSize());
        StringBuilder sb = new StringBuilder();

        sb.append(sizeStr);
        sb.append("  ");

        String origFilePath = NimDownLoadUtils.formatPathForFileType(attachment);
        if (AttachmentStore.isFileExist(origFilePath)) {
            sb.append(mContext.getString(R.string.file_transfer_state_downloaded));
        } else {
            sb.append(mContext.getString(R.string.file_transfer_state_undownload));
        }

        mFileAttachmentStatus.setText(sb.toString());
    }

    /**
     * Reacts only to status changes of the shown message while its activity lives. A file present
     * at the attachment path counts as downloaded. An attach status of fail shows the error, and
     * any other state is ignored.
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            if (!message.isTheSame(mMessage) || isDestroyedCompatible()) {
                return;
            }
            FileAttachment attachment = (FileAttachment) message.getAttachment();
            String target = attachment.getPath();
            if (AttachmentStore.isFileExist(target)) {
                onDownloadFileSuccess(message);
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
                onDownloadFileFailed(message);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the observer first, then sets destroyed, then aborts any pending download,
        // so late callbacks find nothing to update.
        registerObservers(false);
        destroyed = true;
        if (downloadFuture != null) {
            downloadFuture.abort();
            downloadFuture = null;
        }
        super.onDestroy();
    }

    private void registerObservers(boolean register) {
        // The same method registers or unregisters, depending on the flag.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
    }

    private void onDownloadFileSuccess(final IMMessage msg) {
        // The update is posted with runOnUiThread, so the views are changed on the UI thread;
        // getActivity() must still be non-null here.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FileAttachment attachment = (FileAttachment) msg.getAttachment();
                mFileAttachmentDownloadBar.setVisibility(View.GONE);

                String sizeStr = FileUtil.formatFileSize(attachment.getSize());
                String transferStateStr = mContext.getString(R.string.file_transfer_state_downloaded);
                mFileAttachmentOpenBtn.setText("用其他应用打开");
                // Sets the label to the size followed by the "downloaded" state string.
                mFileAttachmentStatus.setText(sizeStr + "  " + transferStateStr);
            }
        });
    }

    private void onDownloadFileFailed(final IMMessage msg) {
        // Hides the progress bar and shows a long toast reporting the download error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final FileAttachment attachment = (FileAttachment) msg.getAttachment();
                mFileAttachmentDownloadBar.setVisibility(View.GONE);

                String sizeStr = FileUtil.formatFileSize(attachment.getSize());
                StringBuilder sb = new StringBuilder();
                sb.append(sizeStr);
                sb.append("  ");
                sb.append(mContext.getString(R.string.file_transfer_state_undownload));
                Toast.makeText(mContext, "文件下载出错", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * On API 17 and later this asks the activity whether it is destroyed. Older versions use the
     * destroyed flag or whether the activity is finishing.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.getActivity().isFinishing();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isDestroyedCompatible17() {
        return super.getActivity().isDestroyed();
    }

}
