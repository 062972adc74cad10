/*
 * Shows a bottom sheet of attachment sources, opens the chosen picker, and returns the picked
 * attachments to the caller as a result. onCreate reads the project info, selection flags and
 * earlier selections from the intent, then showFileChoose builds the menu. onSheetItemClick starts
 * the matching screen, and onActivityResult turns each result into AttachmentBean lists. Local
 * photos, files and captures go through uploadAttachment before callbackAttachment, which puts
 * selectedHistory first and finishes, while document-center picks skip the upload. The
 * work-template path instead posts to the server and returns a JSON string typed as template.
 */
package com.telverex.rebuild.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ess.filepicker.model.EssFile;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.WorkTemLabelUserListActivity;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.media.picker.model.PhotoInfo;
import com.telverex.app.uikit.common.media.picker.model.PickerContract;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.StatisticsAttachmentBean;
import com.telverex.rebuild.bo.AttachmentBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.utils.AttachmentFileUtils;
import com.telverex.rebuild.ui.utils.CaptureCenterContinuous;
import com.telverex.rebuild.ui.view.BottomGridSheet;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseAttachmentActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult for album and DocumentActivity results; local-file
     * and work-template results are matched against RequestCode constants instead.
     */
    private final int REQUEST_CODE_FROM_GALLERY = 177;
    private final int REQUEST_CODE_FROM_LOCAL = 178;
    private final int REQUEST_CODE_FROM_MESSAGE_CENTER = 179;

    /**
     * Titles and icons are paired by index, and the filters in showFileChoose refer to entries by
     * position (2 chat records, 3–6 info sources, 8 work template), so reordering either array
     * changes which entries each flag controls.
     */
    private String[] MENU_TITLE = {"相册", "拍摄", "沟通记录", "工程图纸", "全公司", "本公司", "专属", "本地文件", "工作模板"};
    private Integer[] MENU_ICON = {R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_chat_file_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file, R.drawable.ic_work_tem};
    /**
     * Bit flags combined with OR; the default INFO shows album, capture, drawings, the three
     * company scopes and local files, but hides chat records and work templates.
     */
    private int selectType = INFO;
    public static final int LOCAL = 1;
    public static final int CHAT = 2;
    public static final int TEMP = 4;
    public static final int INFO = 8;

    /**
     * Holds every photo taken with the continuous capture during this activity; it is never
     * cleared, so each new shot is appended and the full list is passed to uploadAttachment.
     */
    private final List<AttachmentBean> cameraList = new ArrayList<>();
    public static String ATTACHMENT_TYPE_TEMPLATE = "template";
    public static String ATTACHMENT_TYPE_ARCHIVE = "attachment";
    private ProjectBaseInfo projectBaseInfo;
    /**
     * Attachments the caller already selected; they are placed first in every list returned by
     * callbackAttachment, and the list stays empty unless the intent carries the extra.
     */
    private List<AttachmentBean> selectedHistory = new ArrayList<>();

    public static String INTENT_KEY_SELECTED_ATTACHMENT = "selectedAttachment";
    public static String INTENT_KEY_SELECT_TYPE = "selectType";
    public static String INTENT_KEY_PROJECT_INFO = "projectInfo";
    public static String UNIAPP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_attachment);
        // 判断用户需求来的页面
        String s = getIntent().getStringExtra(UNIAPP);
        if(s != null && s.equals("选择图片")){
            MENU_TITLE = new String[]{"相册", "拍摄"};
            MENU_ICON = new Integer[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent};
        }
        // Project info is required: without it the activity closes before any view is set up, and
        // later code reads projectBaseInfo's type, name and id.
        if (!getIntent().hasExtra(INTENT_KEY_PROJECT_INFO)) {
            finish();
            return;
        }
        projectBaseInfo = (ProjectBaseInfo) getIntent().getSerializableExtra(INTENT_KEY_PROJECT_INFO);
        selectType = getIntent().getIntExtra(INTENT_KEY_SELECT_TYPE, INFO);
        if (getIntent().hasExtra(INTENT_KEY_SELECTED_ATTACHMENT))
            selectedHistory = (List<AttachmentBean>) getIntent().getSerializableExtra(INTENT_KEY_SELECTED_ATTACHMENT);
        initView();
    }

    private void initView() {
        showFileChoose();
    }

    private void showFileChoose() {
        // The filters drop items, so titles are looked up by indexOf in this unfiltered list
        // rather than by their position in the stream.
        List<String> titleList = Arrays.asList(MENU_TITLE);
        
        // Example with selectType CHAT|TEMP (6): the INFO filter removes drawings and the three
        // company scopes, leaving album, capture, chat records, local files and work templates.
        List<BottomGridSheet.ItemBean> list = Observable.fromArray(MENU_TITLE)
                .filter(s -> (selectType & CHAT) == CHAT || titleList.indexOf(s) != 2)
                .filter(s -> (selectType & TEMP) == TEMP || titleList.indexOf(s) != 8)
                .filter(s -> {
                    int idx = titleList.indexOf(s);
                    return (selectType & INFO) == INFO || (idx != 3 && idx != 4 && idx != 5 && idx != 6);
                })
                .map(s -> (selectType & INFO) == INFO && s.equals("全公司") && projectBaseInfo.projectType == 1 ? "参与公司" : s)
                .map(s -> {
                    // A renamed title is not in titleList, so it falls back to index 4 and keeps
                    // the whole-company icon.
                    int idx = titleList.contains(s) ? titleList.indexOf(s) : 4;
                    return new BottomGridSheet.ItemBean(MENU_ICON[idx], s);
                })
                .toList().blockingGet();

        // Cancelling the sheet triggers onBackPressed; picking an item routes by its displayed
        // title.
        new BottomGridSheet(this)
                .setTitle("选择附件")
                .setItemsWithIcon(list)
                .setOnCancelListener(this::onBackPressed)
                .setOnItemClickListener((position, item) -> onSheetItemClick(position, item))
                .show();
    }

    private void onSheetItemClick(int position, BottomGridSheet.ItemBean item) {
        if (item.getTitle().equals("相册")) {
            Intent intent = new Intent();
            intent.setClass(this, PickerAlbumActivity.class);
            intent.putExtra("muti_select_mode", true);
            intent.putExtra("muti_select_size_limit", 50);
            intent.putExtra("support_original", false);
            startActivityForResult(intent, REQUEST_CODE_FROM_GALLERY);
        } else if (item.getTitle().equals("拍摄")) {
            // Each successful shot becomes a local AttachmentBean appended to cameraList, and the
            // whole list is uploaded; a false flag does nothing.
            CaptureCenterContinuous.getInstance().startCapture(this, projectBaseInfo.projectName, (flag, camera) -> {
                if (flag) {
                    cameraList.add(new AttachmentBo().generalLocalFile(camera));
                    uploadAttachment(cameraList);
                }
            });
        } else if (item.getTitle().equals("本地文件")) {
            FilePickerUtil.startFilePicker(this);
        } else if (item.getTitle().equals("沟通记录")) {
            //TODO 打开本地文件来源是沟通记录 还没写

        } else if (item.getTitle().equals("工作模板")) {
            // The selection comes back through onActivityResult under
            // RequestCode.TO_WORK_TEM_LIST.
            WorkTemLabelUserListActivity.start(this, projectBaseInfo.projectId, projectBaseInfo.projectName, "3");
        } else {
            // Maps the remaining titles to a contentType: whole company or participating companies
            // give "11", own company "1", exclusive "22", and anything else, such as engineering
            // drawings, an empty string.
            String contentType = (!item.getTitle().equals("全公司") && !item.getTitle().equals("参与公司")) ? item.getTitle().equals("本公司") ? "1" : item.getTitle().equals("专属") ? "22" : "" : "11";
            // Replaces any previously posted mark list with selectedHistory before
            // DocumentActivity starts.
            AttachmentMarkUtils.removeMarkBeanList();
            AttachmentMarkUtils.postMarkBeanList(selectedHistory);
            Intent intent = new Intent(this, DocumentActivity.class);
            intent.putExtra("contentType", contentType);
            // The project id here comes from UserData rather than from the projectBaseInfo passed
            // in the intent.
            intent.putExtra("projectId", UserData.getProjectInfo().projectId);
            intent.putExtra("maxSelectSize", 50);
            startActivityForResult(intent, REQUEST_CODE_FROM_MESSAGE_CENTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result from any picker, including cancellation, ends the flow through
        // onBackPressed.
        if (resultCode != RESULT_OK) {
            onBackPressed();
            return;
        }
        if (requestCode == REQUEST_CODE_FROM_GALLERY && data != null) {
            List<PhotoInfo> photos = PickerContract.getPhotos(data);
            // Each picked photo path becomes a local AttachmentBean, and the batch is uploaded
            // before being returned.
            List<AttachmentBean> fileList = Observable.fromIterable(photos).map(PhotoInfo::getAbsolutePath).map(path -> new AttachmentBo().generalLocalFile(path)).toList().blockingGet();
            uploadAttachment(fileList);
        } else if (requestCode == RequestCode.REQUEST_CODE_CHOOSE && data != null) {
            // 本地文件选择结果
            ArrayList<EssFile> filePaths = data.getParcelableArrayListExtra("extra_result_selection");
            if (filePaths == null) return;
            List<AttachmentBean> fileList = Observable.fromIterable(filePaths).map(EssFile::getAbsolutePath).map(path -> new AttachmentBo().generalLocalFile(path)).toList().blockingGet();
            uploadAttachment(fileList);
        } else if (requestCode == REQUEST_CODE_FROM_MESSAGE_CENTER && data != null) {
            // Document-center picks are not uploaded again; each bean gets customFileType 1 when
            // its filePath (or its local path, if filePath is empty) is an image, otherwise 0.
            List<AttachmentBean> checkedBos = (List<AttachmentBean>) data.getSerializableExtra("checkedBos");
            if (checkedBos == null) return;
            List<AttachmentBean> netFileList = Observable.fromIterable(checkedBos).map(bean -> {
                bean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(bean.getFilePath()) ? bean.getFilePath() : bean.getLocalPath()) ? 1 : 0);
                return bean;
            }).toList().blockingGet();
            callbackAttachment(netFileList);
        } else if (requestCode == RequestCode.TO_WORK_TEM_LIST && data != null) {
            // 工作模板选择结果
            String str = data.getStringExtra("statisticsParentWorkTemplateId");
            String st = data.getStringExtra("statisticsTypes");
            String str1 = data.getStringExtra("statisticsWorkTemplateIds");
            String str3 = data.getStringExtra("statisticsRelatedInfoIds");
            String str4 = data.getStringExtra("baseInfo");
            // names is split on a double space into titleList; for example "A  B" yields
            // ["A","B"], and a missing extra gives a single empty title.
            String str5 = data.getStringExtra("names") == null ? "" : data.getStringExtra("names");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statisticsWorkTemplateIds", str1);
            jsonObject.put("statisticsRelatedInfoIds", str3);
            jsonObject.put("statisticsTypes", st);
            jsonObject.put("statisticsRelatedBasicFlag", str4);
            jsonObject.put("statisticsParentWorkTemplateId", str);
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(Arrays.asList(str5.split("  ")));
            jsonObject.put("titleList", jsonArray);
            // Only operatorId and infoIds are sent; the other template fields stay in the local
            // jsonObject, which gains relatedWorkGroupModel from the response.
            OkGo.<CommonResponse<StatisticsAttachmentBean>>post(Urls.GET_STATISTICS_ATTACHMENT)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("infoIds", str3)
                    .execute(new JsonDialogCallBack<CommonResponse<StatisticsAttachmentBean>>(this, false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<StatisticsAttachmentBean>> response) {
                            // The result is set only on a SUCCESS status with data, otherwise the
                            // response message is shown; the activity finishes whenever onSuccess
                            // runs, so failures return no result.
                            if (response != null) {
                                if ("SUCCESS".equals(response.body().status) && response.body().data != null) {
                                    StatisticsAttachmentBean data = response.body().data;
                                    jsonObject.put("relatedWorkGroupModel", formatAttachment(data));
                                    Intent intent = new Intent().putExtra("data", jsonObject.toJSONString()).putExtra("type", ATTACHMENT_TYPE_TEMPLATE);
                                    setResult(resultCode, intent);
                                } else ChooseAttachmentActivity.this.setToastText(response.message());
                            }
                            finish();
                        }
                    });
        }
    }

    /**
     * Splits each basic-information entry's attachments into picArray (images) and fileArray
     * (everything else), as JSON objects carrying remoteId, path, name, size, fileType and group
     * id; the passed bean is changed in place and returned.
     */
    private StatisticsAttachmentBean formatAttachment(StatisticsAttachmentBean bean) {
        List<SourBasicInfo> basicInformationList = Observable.just(bean)
                .flatMap(tBean -> Observable.fromIterable(tBean.getBasicInformationList()))
                .map(basicInfo -> {
                    // 附件按图片与其他文件分成两组
                    JSONArray[] jsonArrays = Observable.fromIterable(basicInfo.getAttachmentList())
                            .map(bb -> {
                                JSONObject object = new JSONObject();
                                object.put("remoteId", bb.getId());
                                object.put("filePath", bb.getFilePath());
                                object.put("displayName", bb.getDisplayName());
                                object.put("fileSize", bb.getFileSize());
                                object.put("fileType", ImageUtils.isImage(bb.getFilePath()) ? "1" : "0");
                                object.put("workTemplateEnclosureGroupId", bb.getWorkTemplateEnclosureGroupId());
                                return object;
                            }).scan(new JSONArray[]{new JSONArray(), new JSONArray()}, (jsonArray, tObject) -> {
                                if (tObject.getString("fileType").equals("1")) jsonArray[0].add(tObject);
                                else jsonArray[1].add(tObject);
                                return jsonArray;
                            }).lastElement().blockingGet(new JSONArray[2]);
                    basicInfo.setPicArray(jsonArrays[0]);
                    basicInfo.setFileArray(jsonArrays[1]);
                    return basicInfo;
                }).toList().blockingGet();
        bean.setBasicInformationList(new ArrayList<>(basicInformationList));
        return bean;
    }

    /**
     * On upload failure the activity finishes without setting a result; on success the same beans
     * are returned through callbackAttachment.
     */
    private void uploadAttachment(List<AttachmentBean> fileList) {
        AttachmentFileUtils.uploadAttachment(this, fileList, true, flag -> {
            if (flag)
                callbackAttachment(fileList);
            else finish();
        });
    }

    private void callbackAttachment(List<AttachmentBean> resultList) {
        // startWithIterable puts history first, so history [A] with new [B, C] returns [A, B, C];
        // the copy into an ArrayList lets it go into the intent as a Serializable extra.
        List<AttachmentBean> list = Observable.fromIterable(resultList).startWithIterable(selectedHistory).toList().blockingGet();
        setResult(RESULT_OK, new Intent().putExtra("data", new ArrayList<>(list)).putExtra("type", ATTACHMENT_TYPE_ARCHIVE));
        finish();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
    }

}
