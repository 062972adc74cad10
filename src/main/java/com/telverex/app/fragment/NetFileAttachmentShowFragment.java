/*
 * Shows one shared-file chat message. Gson parses the message's attachment JSON into a file bean,
 * whose name, extension, size and URL fill the icon, name and status views. The open and send
 * buttons first download the file if the local save path has no file. They then copy it into a
 * freshly emptied share directory and hand the copy to another app through a view or send intent.
 * The preview button opens office and PDF files in a web view without downloading them. A
 * message-status observer, registered in onViewCreated and removed in onDestroy, updates the
 * status text when the SDK reports the attachment downloaded or failed.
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

import com.google.gson.Gson;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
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
import com.telverex.app.utils.NimNetFileDownLoadUtils;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.oss.OssUtil;
import com.telverex.model.NetFileCustomMessageBean;

import java.io.File;
import java.io.IOException;

public class NetFileAttachmentShowFragment extends BaseFragment {

  /**
   * Bundle key under which newInstance stores the message and onActivityCreated reads it back.
   */
  private static final String IM_MESSAGE = "imMessage";
  private Button mBtnImageBrowserSend;
  private Context mContext;
  private TextView mFileAttachmentName;
  private ImageView mFileAttachmentIcon;
  private Button mFileAttachmentOpenBtn;
  private TextView mFileAttachmentStatus;
  private Button mFileAttachmentPreviewBtn;
  private ProgressBar mFileAttachmentDownloadBar;
  /**
   * Message being shown. It is set only after onViewCreated has bound the views, so a non-null
   * value also means the views exist.
   */
  private IMMessage mMessage;
  private AbortableFuture downloadFuture;
  private boolean destroyed = false;
  /**
   * Path probed with isFileExist to decide whether open or send must download first; computed once
   * per message in requestOriFile.
   */
  private String mPathForSave; //保存路径

  private String mName;
  private String mSize;
  private String mUrl;
  private String mExt;
  private int mCustomType;
  private NetFileCustomMessageBean mNetFileCustomMessageBean;
  /**
   * Set just before the copy starts and read again in the copy-finished callback to build the
   * intent's file URI.
   */
  private String copyFilePath;	//拷贝出的文件路径
  private OssUtil ossUtil;

  /**
   * 消息状态改变观察者
   */
  private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
    @Override
    public void onEvent(IMMessage message) {
      // Status events arrive for every message, so only the one shown here is handled, and nothing
      // runs once the host activity is gone.
      if (message.isTheSame(mMessage) && !isDestroyedCompatible()) {
        // A file already at the attachment path counts as success whatever the status; otherwise
        // only the fail status is acted on and every other status is ignored. The cast requires
        // the message to carry a FileAttachment.
        if (AttachmentStore.isFileExist(((FileAttachment) message.getAttachment()).getPath())) {
          // success
          onDownloadFileSuccess(message);
        } else if (message.getAttachStatus() == AttachStatusEnum.fail) {
          // failed
          onDownloadFileFailed(message);
        }
      }
    }
  };

  /**
   * Passes the message as a Serializable argument so a fragment recreated by the system can read
   * it again from getArguments.
   */
  public static NetFileAttachmentShowFragment newInstance(IMMessage imMessage) {
    NetFileAttachmentShowFragment fragment = new NetFileAttachmentShowFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(IM_MESSAGE, imMessage);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for string lookups, toasts and starting activities from the callbacks below.
    mContext = context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_file_attachment_show, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mBtnImageBrowserSend = (Button) view.findViewById(R.id.btn_image_browser_send);
    mFileAttachmentIcon = (ImageView) view.findViewById(R.id.file_attachment_icon);
    mFileAttachmentName = (TextView) view.findViewById(R.id.file_attachment_name);
    mFileAttachmentPreviewBtn = (Button) view.findViewById(R.id.preview_btn);
    mFileAttachmentOpenBtn = (Button) view.findViewById(R.id.file_attachment_open_btn);
    mFileAttachmentStatus = (TextView) view.findViewById(R.id.file_attachment_status);
    mFileAttachmentDownloadBar = (ProgressBar) view.findViewById(R.id.file_loading);

    // Paired with the unregister call in onDestroy.
    registerObservers(true);

    ossUtil = new OssUtil(mBaseContext);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (getArguments() != null) {
      mMessage = (IMMessage) getArguments().getSerializable(IM_MESSAGE);
    }

    // requestOriFile writes into the views bound in onViewCreated, which has already run by this
    // point.
    if (mMessage != null) {
      requestOriFile(mMessage);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
  }


  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // The mMessage check also blocks a visibility change that arrives before onActivityCreated,
      // when the views and the parsed size are not yet available.
      if (mMessage != null) {
        // 更新界面
        updateFileStatusLabel();
      }
    }
  }


  /**
   * 解析网盘文件消息并初始化界面和按钮事件
   *
   * @param message
   */
  private void requestOriFile(final IMMessage message) {
    mMessage = message;
    final String attachStr = mMessage.getAttachStr();
    Gson gson = new Gson();
    // Gson maps the attachment JSON onto the bean; a null or empty string yields a null bean. The
    // message must therefore carry the bean's JSON as its attach string.
    mNetFileCustomMessageBean = gson.fromJson(attachStr, NetFileCustomMessageBean.class);
    mExt = mNetFileCustomMessageBean.getExt();
    mCustomType = mNetFileCustomMessageBean.getCustomType();
    mName = mNetFileCustomMessageBean.getName();
    mSize = mNetFileCustomMessageBean.getSize();
    mUrl = mNetFileCustomMessageBean.getUrl();

    // Local path whose existence decides the "downloaded" label; downloads themselves are written
    // to the path from getSavePath.
    mPathForSave = NimNetFileDownLoadUtils.formatPathForFileType(mNetFileCustomMessageBean);

    FileAttachment attachment = (FileAttachment) message.getAttachment();

    // The extension is passed with a leading dot, e.g. ".pdf" for "pdf".
    mFileAttachmentIcon.setImageResource(FileIcons.bigIcon("." + mExt));
    mFileAttachmentName.setText(mName);
    mFileAttachmentDownloadBar.setVisibility(View.GONE);

    // 更新文件下载状态
    StringBuilder statusStr = new StringBuilder();
    // Size is a byte count stored as a string; a null or non-numeric value makes Long.parseLong
    // throw NumberFormatException.
    statusStr.append(FileUtil.formatFileSize(Long.parseLong(mSize)));
    statusStr.append("  ");

    if (AttachmentStore.isFileExist(mPathForSave)) {
      statusStr.append(mContext.getString(R.string.file_transfer_state_downloaded));
      // Once the file is local the button is relabelled; updateFileStatusLabel and
      // onDownloadFileSuccess apply the same label.
      mFileAttachmentOpenBtn.setText("用其他应用打开");
    } else {
      statusStr.append(mContext.getString(R.string.file_transfer_state_undownload));
    }
    mFileAttachmentStatus.setText(statusStr.toString());

    mFileAttachmentOpenBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Refreshes the label and hides the bar before deciding whether to download.
        updateFileStatusLabel();
        String filePath = mPathForSave;
        if (!AttachmentStore.isFileExist(filePath)) {
          // The bar stays visible until onSuccess calls updateFileStatusLabel, which hides it;
          // progress callbacks are ignored.
          mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
          ToolUtils.downloadFile(mBaseContext, mUrl, ToolUtils.getFileName(mUrl),
              NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean),
              new ToolUtils.OnFileLoaded() {
                @Override
                public void progress(int progress) {

                }

                @Override
                public void onSuccess() {
                  updateFileStatusLabel();
                  String filePathNew = NimNetFileDownLoadUtils
                      .getSavePath(mNetFileCustomMessageBean);
                  // Opens from the getSavePath result, the same target handed to downloadFile,
                  // rather than from mPathForSave.
                  openFileForCopy(filePathNew, "open");
                }
              }, true);
          // Returning here leaves the open to the download callback, so the file is not opened
          // before it exists.
          return;
        }
        openFileForCopy(filePath, "open");
      }
    });
    // Same flow as the open button, but the copied file goes to a share chooser instead of a
    // viewer.
    mBtnImageBrowserSend.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        updateFileStatusLabel();
        String filePath = mPathForSave;
        if (!AttachmentStore.isFileExist(filePath)) {
          mFileAttachmentDownloadBar.setVisibility(View.VISIBLE);
          ToolUtils.downloadFile(mBaseContext, mUrl, ToolUtils.getFileName(mUrl),
              NimNetFileDownLoadUtils.getSavePath(mNetFileCustomMessageBean),
              new ToolUtils.OnFileLoaded() {
                @Override
                public void progress(int progress) {

                }

                @Override
                public void onSuccess() {
                  updateFileStatusLabel();
                  String filePathNew = NimNetFileDownLoadUtils
                      .getSavePath(mNetFileCustomMessageBean);
                  openFileForCopy(filePathNew, "send");
                }
              }, true);
          return;
        }
        openFileForCopy(filePath, "send");
      }
    });

    mFileAttachmentPreviewBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String size = mNetFileCustomMessageBean.getSize();
        String name = mNetFileCustomMessageBean.getName();
        String url = mNetFileCustomMessageBean.getUrl();
        String ext = mNetFileCustomMessageBean.getExt();

        // Only xls/xlsx, doc/docx/ppt/pptx and pdf are previewable; any other extension makes this
        // button do nothing.
        if ("xls".equals(ext) || "xlsx".equals(ext)) {
          //预览xls和xlsx
          if (Long.parseLong(size) / 1024 / 1024 < 5) {
            String title = name;
            String osspath = url;

            // The preview URL carries filename, operatorId and file as query parameters, with the
            // name and remote URL encoded; the raw title and URL are passed to the activity as
            // well.
            CommonWebViewActivity.startActivity(mContext,
                Urls.FILE_PREVIEW_WEBVIEW +
                    "filename=" + ToolUtils.encodeUrl(title) +
                    "&operatorId=" + Preferences.getUserID() +
                    "&file=" + ToolUtils.encodeUrl(osspath)
                , title, osspath);
          } else {
            ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
          }
        } else if ("doc".equals(ext) || "docx".equals(ext) || "ppt".equals(ext)
            || "pptx".equals(ext)) {
          //预览doc、docx、ppt、pptx
          if (Long.parseLong(size) / 1024 / 1024 < 10) {
            String title = name;
            String osspath = url;
            CommonWebViewActivity.startActivity(mContext,
                Urls.FILE_PREVIEW_WEBVIEW +
                    "filename=" + ToolUtils.encodeUrl(title) +
                    "&operatorId=" + Preferences.getUserID() +
                    "&file=" + ToolUtils.encodeUrl(osspath)
                , title, osspath);
          } else {
            ToastUtils.showToast(mContext, "文件过大，暂不支持在线预览！");
          }
        } else if ("pdf".equals(ext)) {
          //预览pdf
          String title = name;
          // PDFs are previewed without any size check.
          String osspath = url;
          CommonWebViewActivity.startActivity(mContext,
              Urls.FILE_PREVIEW_WEBVIEW +
                  "filename=" + ToolUtils.encodeUrl(title) +
                  "&operatorId=" + Preferences.getUserID() +
                  "&file=" + ToolUtils.encodeUrl(osspath)
              , title, osspath);

        }
      }
    });
  }

  /**
   * 将文件拷贝到SD卡分享目录后打开或发送
   */
  private void openFileForCopy(final String savePath, final String openType) {

    //先删掉原来的文件
    FileUtils.delDir(FileUtils.SD_PATH + FileUtils.TELVEREX_FOR_SHARE);

    //生成新目录
    FileUtils.createSDDir(FileUtils.TELVEREX_FOR_SHARE);

    // The share directory is wiped and recreated first so it holds only the file being opened or
    // sent; the returned directory anchors the name check below.
    File shareDir = FileUtils.createSDDir(FileUtils.TELVEREX_FOR_SHARE);
    // Rejects names that would not land directly in the share directory. For example, "../x" or
    // "sub/a" resolves to a parent other than shareDir.
    if (!isDirectChild(shareDir, new File(shareDir, mName + "." + mExt))) {
      setToastText("文件名无效");
      return;
    }

    // Destination is shareDir/name.ext, kept in a field so the asynchronous copy callback can read
    // it.
    copyFilePath =
        shareDir.getAbsolutePath() + "/" + mName + "."
            + mExt;

    // The intent work runs only after the copy reports completion: "send" shares the file, "open"
    // views it, and any other openType does nothing.
    FileUtils.copyFile(savePath, copyFilePath,
        new FileUtils.OnCopyFinishListener() {
          @Override
          public void onCopyFinish() {
            if ("send".equals(openType)) {
              thirdAppSendFile(new File(copyFilePath), ToolUtils.getFileSuffix(copyFilePath));
            } else if ("open".equals(openType)) {
              try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = MimeUtils.guessMimeTypeFromExtension(mExt);
                intent.setDataAndType(Uri.fromFile(new File(copyFilePath)),
                    type);
                mContext.startActivity(intent);
              } catch (ActivityNotFoundException e) {
                // Raised when no installed app handles this data and type.
                setToastText("请下载相关应用打开文件");
              }
            }
          }
        });
  }

  private static boolean isDirectChild(File dir, File file) {
    try {
      // Canonical paths resolve ".", ".." and symbolic links, so the check holds only when the
      // file's real parent is the real directory. An IOException during resolution counts as not a
      // child.
      return dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Wraps a send intent carrying the file URI in a system chooser; the type comes from the suffix
   * of the copied file's path.
   */
  private void thirdAppSendFile(File file, String fileSuffix) {

    try {

      Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
      String type = MimeUtils.guessMimeTypeFromExtension(fileSuffix);
      shareIntent.setType(type);
      // Uses getActivity, so the fragment must still be attached when the copy finishes.
      getActivity().startActivity(Intent.createChooser(shareIntent, "发送到"));

    } catch (ActivityNotFoundException e) {
      setToastText("分享失败");
    }
  }

  /**
   * 更新文件下载状态并通知刷新消息列表
   */
  private void updateFileStatusLabel() {
    mFileAttachmentStatus.setVisibility(View.VISIBLE);
    mFileAttachmentDownloadBar.setVisibility(View.GONE);
    // 更新文件下载状态
    StringBuilder statusStr = new StringBuilder();
    // Same parse as in requestOriFile, so the size string must be numeric here too.
    statusStr.append(FileUtil.formatFileSize(Long.parseLong(mSize)));
    statusStr.append("  ");

    // Recomputed from the bean on each call rather than read from mPathForSave.
    String savePath = NimNetFileDownLoadUtils.formatPathForFileType(mNetFileCustomMessageBean);
    if (AttachmentStore.isFileExist(savePath)) {
      statusStr.append(mContext.getString(R.string.file_transfer_state_downloaded));
      mFileAttachmentOpenBtn.setText("用其他应用打开");
    } else {
      statusStr.append(mContext.getString(R.string.file_transfer_state_undownload));
    }
    mFileAttachmentStatus.setText(statusStr.toString());
    // Broadcasts the "refreshMessageList" action with a package extra so receivers can redraw the
    // message list after a status change.
    Intent intent = new Intent("refreshMessageList");
    intent.putExtra("package", "com.telverex");
    mBaseContext.sendBroadcast(intent);
  }

  @Override
  public void onDestroy() {
    // Unregistered before the flag is set, so no further status events reach this fragment.
    registerObservers(false);
    destroyed = true;
    // Any pending attachment download is aborted and released.
    if (downloadFuture != null) {
      downloadFuture.abort();
      downloadFuture = null;
    }

    super.onDestroy();
  }

  /**
   * 注册或注销消息状态观察者，用于监听附件下载的成功或失败
   */
  private void registerObservers(boolean register) {
    MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
    service.observeMsgStatus(statusObserver, register);
  }

  private void onDownloadFileSuccess(final IMMessage msg) {

    // Observer callbacks are moved onto the UI thread before touching views; getActivity must be
    // non-null at this point.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        FileAttachment attachment = (FileAttachment) msg.getAttachment();

        mFileAttachmentDownloadBar.setVisibility(View.GONE);

        // The size here comes from the SDK attachment, not from the bean's size string.
        String sizeStr = FileUtil.formatFileSize(attachment.getSize());
        String statusStr = mContext.getString(R.string.file_transfer_state_downloaded);
        mFileAttachmentOpenBtn.setText("用其他应用打开");
        mFileAttachmentStatus.setText(sizeStr + "  " + statusStr);
      }
    });
  }

  private void onDownloadFileFailed(final IMMessage msg) {

    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {

        FileAttachment attachment = (FileAttachment) msg.getAttachment();

        mFileAttachmentDownloadBar.setVisibility(View.GONE);

        StringBuilder statusStr = new StringBuilder();
        statusStr.append(FileUtil.formatFileSize(attachment.getSize()));
        statusStr.append("  ");
        statusStr.append(mContext.getString(R.string.file_transfer_state_undownload));

        // The failure is reported to the user with a long toast.
        Toast.makeText(mContext, "文件下载出错", Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * On API 17 and above the activity is asked directly; older versions fall back to this
   * fragment's own destroyed flag or the activity finishing.
   */
  public boolean isDestroyedCompatible() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return isDestroyedCompatible17();
    } else {
      return destroyed || super.getActivity().isFinishing();
    }
  }

  /**
   * Annotated so the API 17 call is accepted; it is reached only through the version check above.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private boolean isDestroyedCompatible17() {
    return super.getActivity().isDestroyed();
  }

}
