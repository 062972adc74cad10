/*
 * Bottom-sheet dialog offering seven attachment sources, from the photo album and camera through
 * document scopes to local files, and turning what each returns into AttachmentBean lists.
 * initWithDefault must run first: it installs the titles, icons and item listener and stores the
 * host activity, selection limit, project id and current attachments used by the click handlers.
 * Each item click starts another screen with a request code. onActivityResult switches on that
 * code, builds beans from the returned extras, and passes every list through callbackData to the
 * OnReceiveDataListener.
 */
package com.telverex.app.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ess.filepicker.model.EssFile;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.PickImageHelper;
import com.telverex.app.uikit.common.media.picker.activity.PickImageActivity;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.FileUtils;
import com.telverex.app.utils.MakeBitmap;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttachmentChooseDialog extends BottomDialogFragment implements BottomDialogFragment.OnBottomDialogClickListener {

    /**
     * Filled in initWithDefault with the role map held by MyProjectInfoActivity, but only when
     * that map is present.
     */
    private final MapRoles mapRoles = new MapRoles();
    /**
     * Current attachments, posted to AttachmentMarkUtils before any document screen (positions 2
     * to 5) opens so that screen can see what is already selected.
     */
    private List<AttachmentBean> attachmentBeen;
    private FragmentActivity activity;
    private OnReceiveDataListener listener;
    /**
     * Maximum selection count handed to the album picker and DocumentActivity; it stays 0 until
     * initWithDefault sets it.
     */
    private int limit = 0;
    private String projectId;
    /**
     * Index order matters: each index is the click position handled in onBottomDialogItemsClick
     * and must line up with itemIcons.
     */
    private final String[] titles = {"相册", "拍摄", "工程图纸", "全公司", "本公司", "专属", "本地文件"};
    /**
     * Text that MakeBitmap stamps on camera photos; it is empty unless setWaterMark is called.
     */
    private String waterMark = "";
    /**
     * Parallel to titles, with the same seven entries in the same order.
     */
    private final int[] itemIcons = new int[]{
            R.drawable.ic_photo_transparent,
            R.drawable.ic_camera_transparent,
            R.drawable.ic_drawing_transparent,
            R.drawable.ic_project_transparent,
            R.drawable.ic_company_file_transparent,
            R.drawable.ic_exclusive_transparent,
            R.drawable.ic_upload_file,
    };

    /**
     * Notified only for the camera item, just before the camera starts.
     */
    private OnMenuClickListener menuClickListener;

    /**
     * The arguments bundle is empty; the caller still has to call initWithDefault before show.
     */
    public static AttachmentChooseDialog newInstance() {
        Bundle bundle = new Bundle();
        AttachmentChooseDialog dialog = new AttachmentChooseDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 设置水印信息
     * @param waterMark 水印信息
     */
    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results and results without data are dropped silently, so the listener never
        // hears about a cancellation.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        switch (requestCode) {
            // Album result from position 0, which starts the picker with request code PICK_IMAGE.
            case RequestCode.PICK_IMAGE:
                onPickedLocal(data);
                break;

            // Beans come back from the document screen under "checkedBos". Each bean is typed by
            // its filePath, or by its localPath when filePath is empty; for example, an empty
            // filePath with localPath "a.png" checks "a.png" and sets type 1 if that is an image,
            // else 0.
            case RequestCode.ATTACHMENT_DOCUMENT:
                @SuppressWarnings("unchecked")
                ArrayList<AttachmentBean> bos = (ArrayList<AttachmentBean>) data.getSerializableExtra("checkedBos");
                if (bos == null) {
                    return;
                }

                List<AttachmentBean> dataBeans = new ArrayList<>();
                for (AttachmentBean bo : bos) {
                    String path = !TextUtils.isEmpty(bo.getFilePath()) ? bo.getFilePath() : bo.getLocalPath();
                    bo.setCustomFileType(ImageUtils.isImage(path) ? 1 : 0);
                    dataBeans.add(bo);
                }

                callbackData(dataBeans, requestCode);
                break;

            // Local-file picker results are an EssFile list; each absolute path is copied into the
            // upload, local and file path fields alike.
            case RequestCode.REQUEST_CODE_CHOOSE:
                ArrayList<EssFile> essFileArrayList = data.getParcelableArrayListExtra("extra_result_selection");
                if (null == essFileArrayList) {
                    return;
                }
                List<AttachmentBean> attachmentBeanList = new ArrayList<>();
                for (EssFile item : essFileArrayList) {
                    String filePath = item.getAbsolutePath();
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setUploadFilePath(filePath);
                    attachmentBean.setLocalPath(filePath);
                    attachmentBean.setFilePath(filePath);
                    attachmentBean.setFormLocal(true);
                    attachmentBean.setCustomFileType(ImageUtils.isImage(filePath) ? 1 : 0);
                    // If reading the size fails, the bean is still delivered, only without a file
                    // size.
                    try {
                        attachmentBean.setFileSize(FileUtils.getFileSizeFromPath(filePath) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBeanList.add(attachmentBean);
                }
                callbackData(attachmentBeanList, requestCode);
                break;

            // Result of the camera started from position 1 with request code FROM_CAMERA_NEW.
            // Missing latitude or longitude default to 0. When MakeBitmap returns an empty path,
            // nothing is delivered.
            case RequestCode.FROM_CAMERA_NEW:
                // 拍照后带上位置与名称水印
                String addressInfo = data.getStringExtra("addressInfo");
                String capturedPath = data.getStringExtra("file_path");
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                // Stamps the watermark text, address and coordinates onto the captured image and
                // returns the new path.
                String path = MakeBitmap.bitmapPath(activity, waterMark, capturedPath, addressInfo, latitude, longitude);
                if (!TextUtils.isEmpty(path)) {
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setFormLocal(true);
                    // Camera output is always an image, so the type is fixed at 1 without checking
                    // the path.
                    attachmentBean.setCustomFileType(1);
                    List<AttachmentBean> imagesList = new ArrayList<>();
                    imagesList.add(attachmentBean);
                    callbackData(imagesList, requestCode);

                }

                break;
        }

    }

    /**
     * Must run before show or any click, because show and the click handlers use the stored
     * activity. The role map is copied only when both MyProjectInfoActivity.mapRoles and its map
     * are non-null; otherwise the empty MapRoles built with the field stays.
     */
    public void initWithDefault(FragmentActivity activity, int limit, String projectId, List<AttachmentBean> attachmentBeen) {
        this.setTitle(Arrays.asList(titles));
        this.setItemIcon(itemIcons);
        this.setListener(this);
        this.activity = activity;
        this.limit = limit;
        this.projectId = projectId;
        this.attachmentBeen = attachmentBeen;
        if (MyProjectInfoActivity.mapRoles != null && MyProjectInfoActivity.mapRoles.getMap() != null) {
            mapRoles.setMap(MyProjectInfoActivity.mapRoles.getMap());
        }
    }

    public void show() {

        if (activity == null) {
            try {
                throw new Exception("you need call init first!");
            } catch (Exception ignored) {
            }
        }
        // Guards against adding the fragment twice; it is shown under the tag "dialog" on the
        // activity's support fragment manager.
        if (!isVisible()) {
            show(activity.getSupportFragmentManager(), "dialog");
        }

    }

    public void hide() {
        // Dismissing is skipped when the dialog is not visible.
        if (isVisible()) {
            dismiss();
        }
    }


    @Override
    public void onBottomDialogItemsClick(int position) {
        // Each case index matches the same index in titles and itemIcons.
        switch (position) {
            case 0:
                //相册
                PickerAlbumActivity.start(activity, true, false, limit, RequestCode.PICK_IMAGE, true);
                break;
            case 1:
                //相机
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(position, titles[position]);
                }
                PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
                option.multiSelect = true;
                option.multiSelectMaxCount = 9;
                option.crop = false;
                option.cropOutputImageWidth = 1080;
                option.cropOutputImageHeight = 1080;
                // A fresh temp path from tempFile gives every shot its own file.
                option.outputPath = tempFile();
                PickImageActivity.start(activity, RequestCode.FROM_CAMERA_NEW, PickImageActivity.FROM_CAMERA, option.outputPath, option.multiSelect, 1, false, false, 0, 0, null);
                break;
            case 2:
                //工程图纸
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(activity, "", projectId, false, limit);
                break;
            case 3:
                //全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(activity, "11", projectId, false, limit);
                break;
            case 4:
                //本公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(activity, "1", projectId, false, limit);
                break;
            case 5:
                //专属
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                DocumentActivity.start(activity, "23", projectId, false, limit);
                break;
            case 6:
                //本地文件
                FilePickerUtil.startFilePicker(activity);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a .jpg path in temp storage, using a UUID-based file name.
     */
    private String tempFile() {
        String fileName = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);
    }

    /**
     * Album photos are always image type 1, and their size comes from PhotoInfo. Any exception,
     * for example while reading the photos from the intent, shows an error toast and delivers
     * nothing.
     */
    private void onPickedLocal(Intent data) {
        try {

            List<PhotoInfo> photoInfoList = PickerContract.getPhotos(data);
            List<AttachmentBean> attachmentBeanList = new ArrayList<>();
            for (PhotoInfo item : photoInfoList) {
                String filePath = item.getAbsolutePath();
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(filePath);
                attachmentBean.setCustomFileType(1);

                attachmentBean.setFormLocal(true);
                attachmentBean.setFileSize(item.getSize() + "");
                attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBeanList.add(attachmentBean);
            }
            callbackData(attachmentBeanList, RequestCode.PICK_IMAGE);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.picker_image_error, Toast.LENGTH_LONG).show();
        }
    }

    public void setOnReceiveDataListener(OnReceiveDataListener listener) {
        this.listener = listener;
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Every bean gets group id "0" before delivery, even when no listener is set. Without a
     * listener the list is dropped; an empty list is still delivered.
     */
    private void callbackData(List<AttachmentBean> list, int requestCode) {
        for (AttachmentBean item : list) {
            item.setWorkTemplateEnclosureGroupId("0");
        }
        if (null != listener) {
            listener.onReceiveFile(list, requestCode);
        }
    }

    /**
     * requestCode tells the receiver which source produced the list, for example PICK_IMAGE for
     * album photos.
     */
    public interface OnReceiveDataListener {
        void onReceiveFile(List<AttachmentBean> data, int requestCode);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position, String title);
    }
}
