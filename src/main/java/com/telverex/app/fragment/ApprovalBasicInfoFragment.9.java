package com.telverex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.WorkTemLabelUserListActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.camera.utils.Utils;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * fileName：ApprovalBasicInfoFragment
 * describe：审批详情基本信息
 */

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    /**
     * mTid empty means the chat-record attachment source is hidden. mViewType starts as "", not
     * null, so the manage-flag fallback applies only once it is set to null.
     */
    private Context mContext;
    private String mProjectName;
    private String mWorkTemplateId;
    private String mGroupId;
    private String mViewType = "";
    private MapRoles mMapRoles;
    private FilesListView mFilesRv;
    /**
     * The attachment list is shared by the file views, the viewer event and the pickers. Its size
     * drives the 50-item limit.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList();
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private String mProjectId = "";
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private LinearLayoutManager mApprovalTemLayoutManager;
    private AllResourcesData mAllResourcesData;
    private String mTid = "";

    /**
     * 获取列内容数据字典
     */
    private void getColumnDictionary(String columnName, String columnContent, String templateId, String nowGroupId, int changeColumnPosition) {
        String url = Urls.GET_DATA_DICTIONARY;
        PostRequest<CommonResponse<ApprovalColumnDictionaryBean>> postRequest = OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(url)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId)
                .params("workTemplateId", mWorkTemplateId);
        postRequest.params("columnName", columnName);
        postRequest.params("columnContent", columnContent);
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(mBaseContext, false) {
            @Override
            public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                if (response != null) {
                    // An "INVALID" status shows the InvalidUtil dialog and skips all column
                    // updates. Only "SUCCESS" with a non-empty dictionary list changes any column.
                    if ("INVALID".equals(response.body().status)) {
                        InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                        invalidUtil.showDialog();
                    } else {
                        if ("SUCCESS".equals(response.body().status)) {
                            ApprovalColumnDictionaryBean approvalColumnDictionary = response.body().data;
                            Boolean typeFlag = false;
                            boolean columnTypeFlag = false;
                            // typeFlag is true only when both templateId and nowGroupId are
                            // non-empty and neither is "-1". When true, only "child" columns whose
                            // child template and group ids match get filled. When false, only
                            // non-child columns get filled, which is what the typeFlag ==
                            // columnTypeFlag test enforces.
                            if (!TextUtils.isEmpty(nowGroupId) && !TextUtils.isEmpty(templateId) && !"-1".equals(templateId) && !"-1".equals(nowGroupId)) {
                                typeFlag = true;
                            }
                            List<Integer> sameColumnNameList = new ArrayList<>();
                            if (approvalColumnDictionary != null && approvalColumnDictionary.getDataDictionaryList() != null && approvalColumnDictionary.getDataDictionaryList().size() > 0) {
                                for (int i = 0; i < mRelatedColumnList.size(); i++) {
                                    RelatedColumnListBean relatedColumnListBean = mRelatedColumnList.get(i);
                                    // Normalise a null label name to "" so labelName.equals below
                                    // cannot throw. A column with an empty label only matches a
                                    // dictionary entry whose title is also "".
                                    if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                        relatedColumnListBean.setLabelName("");
                                    }
                                    String labelName = relatedColumnListBean.getLabelName();
                                    columnTypeFlag = "child".equals(relatedColumnListBean.getColumnType());
                                    if ((TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) || !"1".equals(relatedColumnListBean.getSampleColumnId()))) {//sampleColumnId 为 "1" 的列不处理
                                        if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                            switch (relatedColumnListBean.getLabelType()) {
                                                case "1":
                                                    // Every dictionary entry is scanned without
                                                    // breaking, so if several titles match, the last
                                                    // one's content wins.
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                            // Each row index is recorded once so the refresh
                                                            // loop below notifies each changed row only once,
                                                            // even when several dictionary entries matched it.
                                                            if (!sameColumnNameList.contains(i)) {
                                                                sameColumnNameList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "5":
                                                    List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionListBeans = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                    if (customTemplateFieldOptionListBeans != null) {
                                                        List<String> customTemplateFieldOptionListStr = new ArrayList<>();
                                                        for (int j = 0; j < customTemplateFieldOptionListBeans.size(); j++) {
                                                            customTemplateFieldOptionListStr.add(customTemplateFieldOptionListBeans.get(j).getOptionName());
                                                        }
                                                        for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                    approvalColumnDictionary.getDataDictionaryList().get(j);
                                                            String stringTxt = dataDictionaryListBean.getTitle();
                                                            if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId()) &&
                                                                    nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                                // Options-type columns take the dictionary value
                                                                // only when it is one of the column's option names,
                                                                // so the column never shows a value it cannot
                                                                // select.
                                                                if (customTemplateFieldOptionListStr.contains(dataDictionaryListBean.getContent())) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                    if (!sameColumnNameList.contains(i)) {
                                                                        sameColumnNameList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    break;
                                                case "2":
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        // Numeric columns accept only content that
                                                        // Double.parseDouble can read. The raw text is kept
                                                        // as the base value, and the shown content is the
                                                        // base plus a sum.
                                                        if (labelName.equals(stringTxt) && isNumeric00(dataDictionaryListBean.getContent()) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            double contentDouble = Double.parseDouble(dataDictionaryListBean.getContent());
                                                            relatedColumnListBean.setDictBasicValue(dataDictionaryListBean.getContent());
                                                            //获取字段基础SumIds
                                                            RelatedColumnListBean temp = Observable.fromIterable(mRelatedColumnList)
                                                                    .filter(relatedColumnListBean1 -> relatedColumnListBean1.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                    .filter(relatedColumnListBean1 -> ("1".equals(relatedColumnListBean1.getSumSelfFlag())))
                                                                    .take(1).firstElement().blockingGet();
                                                            if (temp != null) {
                                                                //获取包含的字段id
                                                                String sumIds = temp.getSumIds();
                                                                // Columns are selected by substring match of their
                                                                // labelId inside sumIds, and empty content counts as
                                                                // 0. For example, a base of 10 with summed contents
                                                                // "2.5" and "" gives 12.5. With no matching columns,
                                                                // blockingGet returns 0.00.
                                                                Double sum = Observable.fromIterable(mRelatedColumnList)
                                                                        .filter(x -> sumIds.contains(x.getLabelId()))
                                                                        .map(x -> {
                                                                            if (TextUtils.isEmpty(x.getContent()))
                                                                                return 0.00;
                                                                            return Double.parseDouble(x.getContent());
                                                                        })
                                                                        .scan((aDouble, aDouble2) -> (aDouble + aDouble2))
                                                                        .lastElement().blockingGet(0.00);
                                                                contentDouble += sum;
                                                            }
                                                            // Utils.clearZero formats the double for display,
                                                            // for example 12.0 shown without the trailing zero.
                                                            relatedColumnListBean.setContent(Utils.clearZero(contentDouble));
                                                            if (!sameColumnNameList.contains(i)) {
                                                                sameColumnNameList.add(i);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                case "4":
                                                    // Textarea columns are filled only for textareaType
                                                    // "1". Type "2" is left untouched.
                                                    if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                        if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                            for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                        approvalColumnDictionary.getDataDictionaryList().get(j);
                                                                String stringTxt = dataDictionaryListBean.getTitle();
                                                                if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                    if (!sameColumnNameList.contains(i)) {
                                                                        sameColumnNameList.add(i);
                                                                    }
                                                                }
                                                            }
                                                        } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                        }
                                                    }
                                                    break;
                                                case "3":
                                                    for (int j = 0; j < approvalColumnDictionary.getDataDictionaryList().size(); j++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean =
                                                                approvalColumnDictionary.getDataDictionaryList().get(j);
                                                        String stringTxt = dataDictionaryListBean.getTitle();
                                                        if (labelName.equals(stringTxt) && (!typeFlag || (typeFlag && templateId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                && nowGroupId.equals(relatedColumnListBean.getChildGroupId()))) && typeFlag == columnTypeFlag) {
                                                            //判断是否有有效内容
                                                            if (!TextUtils.isEmpty(dataDictionaryListBean.getContent())) {
                                                                relatedColumnListBean.setContent(dataDictionaryListBean.getContent());
                                                                if (!sameColumnNameList.contains(i)) {
                                                                    sameColumnNameList.add(i);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                                //当获取到数据之后,更新内容
                                //更新数据
                                for (int i = 0; i < sameColumnNameList.size(); i++) {
                                    mApprovalColumnAdapter.refreshNotifyItemChanged(sameColumnNameList.get(i));
                                }
                                boolean requestFocus = false;
                                // changeColumnPosition must be a valid index into
                                // mRelatedColumnList. Its label type decides whether its edit
                                // field is focused after the refresh.
                                String labelType = mRelatedColumnList.get(changeColumnPosition).getLabelType();
                                switch (labelType) {
                                    case "1":
                                        requestFocus = true;
                                        break;
                                    case "2":
                                        requestFocus = true;
                                        if (!TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getTextareaType())
                                                && "1".equals(mRelatedColumnList.get(changeColumnPosition).getTextareaType())) {
                                            requestFocus = true;
                                        }
                                        break;
                                    case "4":
                                        if (!TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getTextareaType())
                                                && "1".equals(mRelatedColumnList.get(changeColumnPosition).getTextareaType())) {
                                            requestFocus = true;
                                        }
                                        break;
                                }
                                if (requestFocus) {
                                    showDialog(mContext);
                                    //将editText弹出
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View contentView =
                                                    mApprovalTemLayoutManager.findViewByPosition(changeColumnPosition);
                                            EditText editText = contentView.findViewById(R.id.column_content_et);
                                            editText.requestFocus();//获取焦点 光标出现
                                            if (TextUtils.isEmpty(mRelatedColumnList.get(changeColumnPosition).getContent())) {
                                                // Put the cursor at the end of the existing content,
                                                // or at 0 when the column is empty.
                                                editText.setSelection(0);
                                            } else {
                                                editText.setSelection(mRelatedColumnList.get(changeColumnPosition).getContent().length());
                                            }
                                            dismissCircleDialog();
                                        }
                                    }, 800);
                                } else {
                                    dismissCircleDialog();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Returns false for null or for any text Double.parseDouble rejects, printing the text to
     * standard output. Strings the parser accepts, such as "NaN", "1e3" or text with surrounding
     * spaces, count as numeric.
     */
    public static boolean isNumeric00(String str) {
        if (str == null) {
            return false;
        }
        try {
            double foo = Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：" + "\"" + str + "\"" + "不是数字/整数...");
            return false;
        }
    }


    public AllResourcesData getApprovalData() {
        return mAllResourcesData;
    }


    /**
     * 选择附件
     *
     * @param itemView
     * @param position
     * @param mdels
     */
    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, final View itemView, final int position, List<AttachmentBean> mdels, String groupId) {
        selectAttachment(groupId);
    }

    /**
     * 选择附件
     *
     * @param groupId 所属分组Id
     */
    private void selectAttachment(String groupId) {
        // Remember which group the picked files belong to, since the pickers report results later
        // through separate callbacks.
        mGroupId = groupId;
        List<String> list = new ArrayList<>();

        list.add("相册");
        list.add("拍摄");
        // The chat-record entry appears only when mTid is non-empty. Its position is what the
        // index remapping in onBottomDialogItemsClick relies on.
        if (!TextUtils.isEmpty(mTid)) {
            list.add("沟通记录");
        }
        list.add("工程图纸");
        // A null mViewType falls back to the company manage flag. When the effective value is "1"
        // the fourth entry is the project-document title, otherwise "全公司".
        if ("1".equals(mViewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : mViewType)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }

        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        list.add("工作模板");

        // The icon array must have exactly as many entries, in the same order, as the title list
        // above. That is 9 when mTid is set (with the chat-record icon third) and 8 otherwise.
        // Adding or moving a title means changing both arrays and the index remapping in
        // onBottomDialogItemsClick.
        int res[] = {};
        int res1[] = {};
        if (!TextUtils.isEmpty(mTid)) {
            res1 = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_chat_file_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,
                    R.drawable.ic_work_tem,};

        } else {
            res = new int[]{
                    R.drawable.ic_photo_transparent,
                    R.drawable.ic_camera_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent,
                    R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file
                    , R.drawable.ic_work_tem
            };
        }

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();
        bottomDialogFragment.setTitle(list);
        bottomDialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? res : res1);
        bottomDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View itemView, int position, AttachmentBean mModel, List<AttachmentBean> mdels, String groupId) {
        // The attachment is removed by equality from the shared list, then the list view and the
        // divider and attachment-area visibility are refreshed to match.
        attachmentBeen.remove(mModel);
        mFilesRv.setData(attachmentBeen);
        refreshDownPartLineVis();
        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View itemView, int position, AttachmentBean mModel, List<AttachmentBean> mdels, String groupId) {
        mGroupId = groupId;
        //发送附件列表并跳转图片查看页
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The list is posted as a sticky event so the viewer can still receive it after it starts
        // and subscribes. The result comes back with request code 53.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeen));
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        startActivityForResult(intent, 53);

    }

    //底部弹窗选项点击
    @Override
    public void onBottomDialogItemsClick(int position) {
        // When mTid is set the menu carries an extra "沟通记录" entry at index 2, so that index
        // becomes 99 and every later index shifts down by one. This lets the switch below use the
        // same numbers with or without the entry. For example, "工程图纸" is tapped at 3 and handled
        // as 2, while 0 and 1 stay as they are.
        if (!TextUtils.isEmpty(mTid)) {
            if (position == 2) {
                position = 99;
            } else if (position != 0 && position != 1) {
                position = position - 1;
            }
        }
        switch (position) {
            case 99://沟通记录
                // Clear any earlier mark list before posting the current attachments, so the
                // screen opened next receives only this fragment's list.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                // At most 50 attachments in total. The picker limit is what remains, for example
                // 12 attached gives 38. The same 50-minus-current rule is repeated for each source
                // below.
                int maxNum = 50;
                if (!attachmentBeen.isEmpty()) {
                    maxNum = 50 - attachmentBeen.size();
                }
                AttachmentGridActivity.startActivity((Activity) mContext, mTid, "2", maxNum);
                break;
            case 0:
                int maxCount = 50;
                if (!attachmentBeen.isEmpty()) {
                    maxCount = 50 - attachmentBeen.size();
                }
                PickerAlbumActivity.start(this, true, false,
                        maxCount, 1, true);
                break;
            case 1:
                // On a cancelled or failed capture, mGroupId is cleared so no group keeps a
                // pending selection. On success the single file is wrapped as a one-item list with
                // customFileType 1.
                CaptureCenter.getInstance().startCapture(this, 255, mProjectName, (isOk, path) -> {
                    if (!isOk) {
                        mGroupId = "";
                        return;
                    }
                    AttachmentBean attachmentBean = new AttachmentBean();
                    attachmentBean.setLocalPath(path);
                    attachmentBean.setDisplayName(ImageUtils.getFileName(path));
                    attachmentBean.setUserId(Preferences.getUserID());
                    attachmentBean.setCustomFileType(1);
                    List<AttachmentBean> beanList = new ArrayList<>();
                    beanList.add(attachmentBean);
                    addAttachmentBeanList(beanList, false);
                });
                break;
            case 2://工程图纸
                int maxSize = 50;
                if (!attachmentBeen.isEmpty()) {
                    maxSize = 50 - attachmentBeen.size();
                }
                // Engineering drawings require role data holding either the "dygctz" or the
                // "scgctz" key. Otherwise a no-permission toast is shown and nothing opens.
                if (mMapRoles == null || (mMapRoles.getMap() != null &&
                        (!mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")))) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);
                // The document picker is opened with a different selector string for each menu
                // entry ("", "11", "1", "22"). Keep each string paired with its menu title.
                DocumentActivity.start(this, "", mProjectId, false, maxSize);
                break;
            case 3://项目文档或全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                int max = 50;
                if (!attachmentBeen.isEmpty()) {
                    max = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "11", mProjectId, false, max);
                break;
            case 4://公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                int maxNum1 = 50;
                if (!attachmentBeen.isEmpty()) {
                    maxNum1 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "1", mProjectId, false, maxNum1);
                break;
            case 5://专有文件
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(attachmentBeen);

                int maxNum2 = 50;
                if (!attachmentBeen.isEmpty()) {
                    maxNum2 = 50 - attachmentBeen.size();
                }
                DocumentActivity.start(this, "22", mProjectId, false, maxNum2);
                break;
            case 6:
                FilePickerUtil.startFilePicker(this);
                break;
            case 7:
                WorkTemLabelUserListActivity.start(this, mProjectId, mProjectName, "3");
                break;
        }
    }

    private String tempFile() {
        // Each call yields a fresh 32-character UUID file name under temp storage, so files
        // created through it do not overwrite each other.
        String name = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(name, StorageType.TYPE_TEMP);
    }


    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeans, boolean isFromChatRemark) {
        // Convenience overload that passes an empty list as the third argument.
        addAttachmentBeanList(attachmentBeans, isFromChatRemark, new ArrayList<>());
    }

}
