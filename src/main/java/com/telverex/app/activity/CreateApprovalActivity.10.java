package com.telverex.app.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.camera.utils.Utils;
import com.telverex.model.ApprovalColumnDictionaryBean;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import io.reactivex.rxjava3.core.Observable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for creating an approval from a template. It also acts as the listener for attachment
 * grids, the bottom picker dialog, location updates, popups, the file list and the column adapter.
 */
public class CreateApprovalActivity extends BaseActivity implements View.OnClickListener, FileTypeGridView.Delegate, View.OnTouchListener,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    private ApprovalTemplateList mApprovalTemplate;
    private String mWorkTemplateId;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private LinearLayoutManager mApprovalTemLayoutManager;
    /**
     * Rows shown by mApprovalColumnAdapter. An index into this list is used directly as an adapter
     * position for notifyItemChanged and findViewByPosition, so the two must stay in the same
     * order.
     */
    private List<RelatedColumnListBean> mRelatedColumnListBeanList;
    private GetCreateTemInfo templateAllInfo;
    private String projectId;
    private String mViewType;
    private String mGroupId;
    private FilesListView mFilesRv;
    /**
     * Template node id that the operator entry from getOperaterInfo is bound to.
     */
    private String workTemIdForNeedOperater;
    CustomDialog mDialog;

    /**
     * Minute precision with no seconds. A new formatter is built on every call, using the default
     * locale and time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Runs getOperaterInfo 200 ms later on the calling thread's looper. The no-argument Handler
     * constructor needs the calling thread to have a Looper, so call this from the main thread.
     */
    private void getOperaterInfoPostDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOperaterInfo();
            }
        }, 200);
    }

    /**
     * Fetches the current operator for projectId. The request is tagged with this activity so it
     * can be cancelled by tag. INVALID shows the invalid-session dialog, any other non-SUCCESS
     * status shows the server message as a toast, and SUCCESS with null data does nothing.
     */
    private void getOperaterInfo() {
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                CustomBean data = response.body().data;
                                if (data != null) {
                                    // This list replaces the template's related-info list rather
                                    // than adding to it, so after this only the operator is left,
                                    // preselected and marked with delFlag "0".
                                    List<RelatedInfo> relatedInfoVoList = new ArrayList<>();
                                    RelatedInfo relatedInfo = new RelatedInfo();
                                    relatedInfo.setCompanyName(data.getCompanyName());
                                    relatedInfo.setUserId(data.getUserId());
                                    relatedInfo.setUserName(data.getUserName());
                                    relatedInfo.setSelect(true);
                                    relatedInfo.setDelFlag("0");
                                    relatedInfo.setWorkTemplateNodeId(workTemIdForNeedOperater);
                                    relatedInfo.setNoPerson(true);
                                    relatedInfoVoList.add(relatedInfo);
                                    mApprovalTemplate.setRelatedInfoVoList(relatedInfoVoList);

                                    // Must run after setRelatedInfoVoList so that the rebuilt
                                    // columns include the operator entry.
                                    setApprovalColumn(mApprovalTemplate);
                                }
                            } else {
                                setToastText(response.body().message);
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
     * 提交数据前判断栏目中是否有空值，有空值，弹框选择是否发布了；没有空值，直接发布
     */
    private void checkColumnEmptyBeforeSubmitData() {
        // Stays true when this is not an approval template, so in that case data is always
        // submitted without the prompt.
        boolean isComplied = true;
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnListBeanList) {
                // Prefix, child and child-title rows are never checked for content.
                if ("pre".equals(relatedColumnListBean.getColumnType()) ||
                        "child".equals(relatedColumnListBean.getColumnType()) ||
                        "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    continue;
                }
                // Custom columns that are not explain columns must have content.
                if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        isComplied = false;
                    }
                } else if (RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || "1".equals(relatedColumnListBean.getSampleColumnId())) {
                    continue;
                } else {
                    // Every other row must have content. A single empty row is enough to show the
                    // prompt.
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        isComplied = false;
                    }
                }
            }
        }

        if (isComplied) {
            SubmitData();
        } else {
            // Both buttons dismiss through mDialog, which is assigned before show(). Confirm still
            // submits with the empty columns.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示")
                    .setMessage("有栏目未填写，确认发布？")
                    .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    })
                    .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                            SubmitData();
                        }
                    });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * 获取取值公式
     */
    private void getColumnDictionary(String column, String value, String childWorkTemId,
                                     String childGroupId, int position) {
        // The server is given the edited column name and its value, and returns dictionary
        // entries. Each entry's title is matched against the row label names, and matching rows
        // take the entry's content.
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("workTemplateId", mWorkTemplateId)
                .params("projectId", projectId)
                .params("columnName", column)
                .params("columnContent", value)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(CreateApprovalActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalColumnDictionaryBean data = response.body().data;
                                // A child context exists only when both childWorkTemId and
                                // childGroupId are non-empty and neither is "-1".
                                boolean isContainChild = false;
                                if (!TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId)
                                        && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId)) {
                                    isContainChild = true;
                                }
                                // Positions of rows that were written to. Each position is stored
                                // once, so every row is notified once, even when several entries
                                // match it.
                                ArrayList<Integer> itemChangedList = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    //data中有数据，对mRelatedColumnListBeanList进行判断，哪个值相等赋值
                                    for (int p = 0; p < mRelatedColumnListBeanList.size(); p++) {
                                        RelatedColumnListBean relatedColumnListBean = mRelatedColumnListBeanList.get(p);
                                        // Writes "" back into the bean for a null label, so
                                        // labelName.equals below cannot fail on null.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getLabelName())) {
                                            relatedColumnListBean.setLabelName("");
                                        }
                                        String labelName = relatedColumnListBean.getLabelName();
                                        boolean isChild = "child".equals(relatedColumnListBean.getColumnType());

                                        // Rows whose sample column id is "1" never take dictionary
                                        // values.
                                        if (TextUtils.isEmpty(relatedColumnListBean.getSampleColumnId()) ||
                                                !"1".equals(relatedColumnListBean.getSampleColumnId())) {
                                            if (!TextUtils.isEmpty(relatedColumnListBean.getLabelType())) {
                                                switch (relatedColumnListBean.getLabelType()) {
                                                    case "1":
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            //判断原数据显示数据是否等于下拉的值，等于的话进行赋值
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                //判断是否为自选控件的子控件，是否有父样板数据-是否为子样板数据
                                                                //判断itemData中的数据是否和data中的数据相同（子样板id和组id相同）
                                                                //判断itemData为子样板-则data也需要为子样板且id相同；反之同样
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isContainChild == isChild) {
                                                                    relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    // Numeric columns only take entries whose content
                                                    // passes isNumeric00. dictBasicValue keeps the raw
                                                    // dictionary value, while content may also include a
                                                    // self-sum.
                                                    case "2":
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            //数字类型的判断
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())
                                                                    && NumberFormatUtils.isNumeric00(dataDictionaryListBean.getContent())) {
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                        && isContainChild == isChild) {
                                                                    double tempDictBasicContent = Double.parseDouble(dataDictionaryListBean.getContent());
                                                                    relatedColumnListBean.setDictBasicValue(dataDictionaryListBean.getContent());
                                                                    //求和数字类型的判断：自身参与求和时，加上求和栏目的值
                                                                    List<?> curSumList = Observable.fromIterable(templateAllInfo.getSumVoList())
                                                                            .filter(sumVoListBean -> !TextUtils.isEmpty(sumVoListBean.getLabelId()))
                                                                            .filter(sumVoListBean -> sumVoListBean.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                            .toList().blockingGet();

                                                                    if (curSumList.size() > 0) {
                                                                        RelatedColumnListBean selfSumColumn = Observable.fromIterable(templateAllInfo.getWorkTemplate().getCustomColumnList())
                                                                                .filter(customColumnListBean -> !TextUtils.isEmpty(customColumnListBean.getLabelId()))
                                                                                .filter(customColumnListBean -> customColumnListBean.getLabelId().equals(relatedColumnListBean.getLabelId()))
                                                                                .filter(customColumnListBean -> "1".equals(customColumnListBean.getSumSelfFlag()))
                                                                                .take(1)
                                                                                .firstElement()
                                                                                .blockingGet();
                                                                        if (selfSumColumn != null) {
                                                                            String sumIds = selfSumColumn.getSumIds();

                                                                            // sumIds is checked with String.contains, so a label
                                                                            // id that is a substring of sumIds also counts.
                                                                            // Empty content counts as 0, and a non-numeric
                                                                            // content makes parseDouble throw. Example:
                                                                            // dictionary 10 with summed rows "2.5" and "" gives
                                                                            // 10 + 2.5 + 0 = 12.5.
                                                                            Double signalNum = Observable.fromIterable(mRelatedColumnListBeanList)
                                                                                    .filter(listBean1 -> !TextUtils.isEmpty(listBean1.getLabelId()))
                                                                                    .filter(listBean1 -> sumIds.contains(listBean1.getLabelId()))
                                                                                    .map(listBean1 -> TextUtils.isEmpty(listBean1.getContent()) ? 0d : Double.parseDouble(listBean1.getContent()))
                                                                                    .scan((a, b) -> a + b)
                                                                                    .lastElement()
                                                                                    .blockingGet(0d);
                                                                            tempDictBasicContent += signalNum;
                                                                        }
                                                                    }
                                                                    relatedColumnListBean.setContent(Utils.clearZero(tempDictBasicContent));

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    // Empty dictionary content leaves the existing value
                                                    // in place, but the row is still added to
                                                    // itemChangedList.
                                                    case "3":
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                        && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                                && isContainChild == isChild) {
                                                                    if (!TextUtils.isEmpty(dataDictionaryListBean.getContent()))
                                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                    if (!itemChangedList.contains(p)) {
                                                                        itemChangedList.add(p);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                    // Only textareaType "1" is filled from the
                                                    // dictionary. Type "2" and a missing type are left
                                                    // untouched.
                                                    case "4":
                                                        if (!TextUtils.isEmpty(relatedColumnListBean.getTextareaType())) {
                                                            if ("1".equals(relatedColumnListBean.getTextareaType())) {
                                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                                    //判断原数据显示数据是否等于下拉的值，等于的话进行赋值
                                                                    if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                        //判断是否为自选控件的子控件，是否有父样板数据-是否为子样板数据
                                                                        //判断itemData中的数据是否和data中的数据相同（子样板id和组id相同）
                                                                        //判断itemData为子样板-则data也需要为子样板且id相同；反之同样
                                                                        if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                                && childGroupId.equals(relatedColumnListBean.getChildGroupId()))) && isContainChild == isChild) {
                                                                            relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                            if (!itemChangedList.contains(p)) {
                                                                                itemChangedList.add(p);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("2".equals(relatedColumnListBean.getTextareaType())) {

                                                            }
                                                        }
                                                        break;
                                                    // The value is applied only when it equals one of
                                                    // the column's option names. Rows with a null option
                                                    // list are skipped.
                                                    case "5":
                                                        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customTemplateFieldOptionList = relatedColumnListBean.getCustomTemplateFieldOptionList();
                                                        if (customTemplateFieldOptionList != null) {
                                                            List<String> fieldList = new ArrayList<>();
                                                            for (int k = 0; k < customTemplateFieldOptionList.size(); k++) {
                                                                RelatedColumnListBean.CustomTemplateFieldOptionListBean customTemplateFieldOptionListBean = customTemplateFieldOptionList.get(k);
                                                                fieldList.add(customTemplateFieldOptionListBean.getOptionName());
                                                            }
                                                            for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                                ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                                //判断原数据显示数据是否等于下拉的值，且值在选项中，等于的话进行赋值
                                                                if (labelName.equals(dataDictionaryListBean.getTitle())) {
                                                                    if ((!isContainChild || (childWorkTemId.equals(relatedColumnListBean.getChildWorkTemId())
                                                                            && childGroupId.equals(relatedColumnListBean.getChildGroupId())))
                                                                            && isContainChild == isChild
                                                                            && fieldList.contains(dataDictionaryListBean.getContent())) {
                                                                        relatedColumnListBean.setContent(dataDictionaryListBean.getContent());

                                                                        if (!itemChangedList.contains(p)) {
                                                                            itemChangedList.add(p);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                    // Notified only after every row has been updated, so each
                                    // changed row is redrawn once with its final content.
                                    for (int j = 0; j < itemChangedList.size(); j++) {
                                        mApprovalColumnAdapter.notifyItemChanged(itemChangedList.get(j));
                                    }

                                    boolean isNeedFocus = false;

                                    // Focus is restored only for editable text rows: types "1" and
                                    // "2", and type "4" with textareaType "1".
                                    switch (mRelatedColumnListBeanList.get(position).getLabelType()) {
                                        case "1":
                                        case "2":
                                            isNeedFocus = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getTextareaType()) &&
                                                    "1".equals(mRelatedColumnListBeanList.get(position).getTextareaType())) {
                                                isNeedFocus = true;
                                            }
                                            break;
                                    }

                                    if (isNeedFocus) {
                                        showCircleDialog(CreateApprovalActivity.this);
                                        // Waits 800 ms while the circle dialog is shown, then
                                        // focuses the edited row's field. The cursor goes to the
                                        // end of its content, or to 0 when it is empty.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                EditText itemEditText = (EditText) (mApprovalTemLayoutManager.findViewByPosition(position)
                                                        .findViewById(R.id.column_content_et));
                                                itemEditText.requestFocus();
                                                if (TextUtils.isEmpty(mRelatedColumnListBeanList.get(position).getContent())) {
                                                    itemEditText.setSelection(0);
                                                } else {
                                                    itemEditText.setSelection(mRelatedColumnListBeanList.get(position).getContent().length());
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

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * Attachments currently picked on this screen. mFilesRv is refreshed from this list.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();    //添加文件list

    /**
     * When false, checkColumnEmptyBeforeSubmitData skips all column checks.
     */
    private boolean isApprovalTemplate = false;     //是否是审批模板
    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                       List<AttachmentBean> dataList, String groupId) {
        selectAttachment(groupId);
    }

    /**
     * Opens the bottom picker of attachment sources for the given group. The title list and the
     * icon array are parallel, eight entries in the same order, so adding or reordering one needs
     * the same change in the other.
     */
    private void selectAttachment(String groupId) {
        // Remembers which group the upcoming selection belongs to.
        this.mGroupId = groupId;
        List<String> list = new ArrayList<>();
        list.add("相册");
        list.add("拍摄");
        list.add("工程图纸");
        String viewType = mViewType;
        // When mViewType is null the company manage flag decides instead. With "1" the fourth
        // entry is the project document string, otherwise it is "全公司". Both use the project icon.
        if ("1".equals(viewType == null ? ManageCompanyUtils.getSingleton().getManageFlag() : viewType)) {
            list.add(getResources().getString(R.string.project_document1));
        } else {
            list.add("全公司");
        }
        list.add(getResources().getString(R.string.company_document));
        list.add(getResources().getString(R.string.exclusive_document));
        list.add("本地文件");
        list.add("工作模板");

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance();
        dialogFragment.setTitle(list);
        dialogFragment.setItemIcon(new int[]{
                R.drawable.ic_photo_transparent,
                R.drawable.ic_camera_transparent,
                R.drawable.ic_drawing_transparent,
                R.drawable.ic_project_transparent,
                R.drawable.ic_company_file_transparent,
                R.drawable.ic_exclusive_transparent,
                R.drawable.ic_upload_file,
                R.drawable.ic_work_tem});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        //设置监听
        dialogFragment.setListener(this);
    }


    @Override
    public void deleteFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                          AttachmentBean individualBean, List<AttachmentBean> dataList, String groupId) {
        // Removal goes by equals on the bean and ignores groupId, then the list view and the
        // attachment area visibility are refreshed.
        attachmentBeen.remove(individualBean);

        mFilesRv.setData(attachmentBeen);
        refreshAttachmentLayoutVis();
    }

    @Override
    public void clickItemOnclickListener(FileTypeGridView fileTypeGridView, View view, int position,
                                         AttachmentBean individualBean, List<AttachmentBean> dataList, String groupId) {

        // Records the group of the clicked item.
        this.mGroupId = groupId;
        // A copy is sent, so later changes to dataList do not reach the viewer.
        ArrayList<AttachmentBean> imageBeens = new ArrayList<>(dataList);
        Intent imageDetailActivityintent = new Intent();
        imageDetailActivityintent.setClass(this, ImageViewGlideActivity.class);
        // Posted sticky before startActivity so the viewer can read the list once it subscribes.
        // "position" indexes into this copied list.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(imageBeens));
        imageDetailActivityintent.putExtra("position", position);
        // Opens the viewer read-only, with editing and selection turned off.
        imageDetailActivityintent.putExtra("edit", false);
        imageDetailActivityintent.putExtra("isSelect", false);
        startActivity(imageDetailActivityintent);
    }

    @Override
    public void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> deletedFile, ArrayList<String> deletedImageFile) {


        // The deletion is applied to the attachment column selected in the adapter, identified by
        // its work template id and group.
        String workTemId = mApprovalColumnAdapter.getSelectAttachmentWorkTemId();
        String groupId = mApprovalColumnAdapter.getSelectAttachmentGroupPos();

        boolean isDeleted = formatDeletedFilesVer(mApprovalColumnAdapter.getData(), deletedFile, deletedImageFile, workTemId, groupId, true);

        // Nothing is added here. A null deletedImageFile is passed on as an empty list.
        addAttachmentBeanList(new ArrayList<>(), isDeleted,
                deletedImageFile == null || deletedImageFile.size() == 0 ? new ArrayList<>() : deletedImageFile);
    }
}
