package com.telverex.app.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ManageCompanyUtils;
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
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.WeatherBean;

import io.reactivex.rxjava3.core.Observable;
import java.util.ArrayList;
import java.util.List;

/**
 * @function 修改草稿任务
 */
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener, NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * Static, so the value is shared by every instance of this activity. It decides both the
     * empty-column rule and the extra work template menu entry.
     */
    public static String infoType;

    private ApprovalColumnAdapter mApprovalColumnAdapter;

    // 获取到的数据
    private CustomBean mGetOperaterInfoData;

    private ListView mCcListView, mPersonListView;
    private View mPersonListViewLine;
    private View ccListviewLine;

    private QuickAdapter<RelatedInfo> mPersonAdapter, mCcAdapter;

    private List<RelatedInfo> mPersonList = new ArrayList<>(), mCcList = new ArrayList<>();

    private LinearLayoutManager mApprovalTemLayoutManager;
    private CustomDialog mDialog;

    private String projectId, mViewType, id;

    private NimLocationManager mNimLocationManager;
    private WeatherBean weatherBean;
    private String city = "";

    /**
     * 是否使用审批模板
     */
    private boolean isApprovalTemplate = false;
    /**
     * 加载完审批模板之后得到的列表
     */
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

    private String mWorkTemplateId, mWorkTemplateTitle;

    /**
     * 接收审批模板对象
     */
    private ApprovalTemplateList mApprovalTemplate;

    /**
     * Waits 200 ms before requesting the operator info.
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
     * 获取操作人信息
     */
    private void getOperaterInfo() {
        // The request is tagged with the activity so OkGo can cancel it by tag.
        OkGo.<CommonResponse<CustomBean>>post(Urls.GET_OPERATER_INFO)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(this, false) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CustomBean>> response) {
                        if (response != null) {
                            // A null response is ignored. "INVALID" shows the InvalidUtil dialog,
                            // "SUCCESS" stores the data and continues, and any other status shows
                            // the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                mGetOperaterInfoData = response.body().data;
                                afterGetOperaterInfo();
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
     * Builds a one-person list from the operator's own info, marked as selected and not deleted.
     * This list replaces whatever related list the template already had.
     */
    private void afterGetOperaterInfo() {
        if (mGetOperaterInfoData != null) {

            // ---------------------------------
            List<RelatedInfo> relatedInfoList = new ArrayList<>();
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setCompanyName(mGetOperaterInfoData.getCompanyName());
            relatedInfo.setUserId(mGetOperaterInfoData.getUserId());
            relatedInfo.setUserName(mGetOperaterInfoData.getUserName());
            relatedInfo.setSelect(true);
            relatedInfo.setDelFlag("0");
            relatedInfo.setNoPerson(true);

            relatedInfoList.add(relatedInfo);

            // When no template has been received yet, a placeholder template with id "-99" is
            // created so the code below always has a template to work on.
            if (mApprovalTemplate == null) {
                mApprovalTemplate = new ApprovalTemplateList();
                mApprovalTemplate.setId("-99");
            }
            mApprovalTemplate.setRelatedInfoVoList(relatedInfoList);
            // ---------------------------------
            for (RelatedInfo relatedInfo1 : mApprovalTemplate.getRelatedInfoVoList()) {
                if (relatedInfo1.isSelect()) {
                    relatedInfo1.setParName(relatedInfo1.getCompanyName());
                    relatedInfo1.setParId(relatedInfo1.getUserId());
                    mPersonList.add(relatedInfo1);
                }
            }
            // The adapters are refreshed before the list heights are measured, so the measurement
            // sees the new rows.
            mPersonAdapter.replaceAll(mPersonList);
            mCcAdapter.replaceAll(mCcList);
            // 最后设置线条
            setLineVisible(mPersonListViewLine, View.VISIBLE);
            setLineVisible(ccListviewLine, View.VISIBLE);

            hideZxView();
            ListViewHeight.setBasedOnThreeChildren(mPersonListView, false);

            hideCcView();
            ListViewHeight.setBasedOnThreeChildren(mCcListView, false);

            // The template id is captured here because getColumnDictionary sends mWorkTemplateId
            // with every dictionary request.
            mWorkTemplateId = mApprovalTemplate.getId();
            mWorkTemplateTitle = mApprovalTemplate.getTitle();

            // The column list is formatted from the template first. The default creator content is
            // filled into it next, and only then is the column view set up.
            formatColumnListWithNewTem(mApprovalTemplate);

            // 格式化默认的创建人默认填写
            ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
            setApprovalColumn();

            // Weather is requested only once. After 500 ms, an empty city makes the location
            // manager locate again instead of requesting weather.
            if (weatherBean == null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("".equals(city)) {
                            mNimLocationManager.reSetLocation();
                        } else {
                            getWeather(city);
                        }
                    }
                }, 500);
            }

        }
    }

    private void checkColumnEmptyBeforeSubmitData() {
        boolean isEmpty = false;
        // The empty check runs only when an approval template is in use. Without one, the data is
        // submitted directly.
        if (isApprovalTemplate) {
            for (RelatedColumnListBean relatedColumnListBean : mRelatedColumnList) {
                // Pre, child and child title columns are never checked for content.
                if ("pre".equals(relatedColumnListBean.getColumnType()) || "child".equals(relatedColumnListBean.getColumnType())
                        || "childTitle".equals(relatedColumnListBean.getColumnType())) {
                    continue;
                }
                // Built-in columns count as empty only when sampleColumnId is not "1". Explain
                // columns that are custom pass the outer test but fail the inner one, so they are
                // never counted.
                if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) || RelatedColumnListBean.isExplainColumn(relatedColumnListBean)) {// 自带控件或说明控件
                    if (!RelatedColumnListBean.isCustomColumn(relatedColumnListBean) && !"1".equals(relatedColumnListBean.getSampleColumnId())
                            && TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        if ("7".equals(infoType)) {// infoType 为 7 时栏目不可空
                            isEmpty = true;
                        }
                    }
                } else {
                    // Custom, non-explain columns count as empty when their content is empty. For
                    // every column, empty content is flagged only when infoType is "7".
                    if (TextUtils.isEmpty(relatedColumnListBean.getContent())) {
                        if ("7".equals(infoType)) {// infoType 为 7 时栏目不可空
                            isEmpty = true;
                        }
                    }
                }
            }
        }
        // An unfilled column does not block publishing. The user may confirm, which submits, or
        // cancel, which only closes the dialog.
        if (isEmpty) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提    示").setMessage("有栏目未填写，确认发布？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                }
            }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
                    SubmitData(); // 判断完直接提交数据
                }
            });
            // mDialog must be assigned before show, because both button listeners dismiss through
            // this field.
            mDialog = builder.create();
            mDialog.show();
        } else {
            SubmitData();
        }
    }

    /**
     * 字典接口
     */
    private void getColumnDictionary(String columnName, String columnContent, String childWorkTemId, String childGroupId, int position) {
        OkGo.<CommonResponse<ApprovalColumnDictionaryBean>>post(Urls.GET_DATA_DICTIONARY)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", projectId)
                .params("workTemplateId", mWorkTemplateId)
                .params("columnName", columnName)
                .params("columnContent", columnContent)
                .execute(new JsonDialogCallBack<CommonResponse<ApprovalColumnDictionaryBean>>(this, false) {

                    private boolean needRequestFocus = false;

                    @Override
                    public void onSuccess(Response<CommonResponse<ApprovalColumnDictionaryBean>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(EditDraftTaskActivity.this).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {

                                ApprovalColumnDictionaryBean data = response.body().data;

                                // childWorkTemId 和 childGroupId 都不为空且不为 -1 时，按子模板匹配
                                boolean hasChild = !TextUtils.isEmpty(childWorkTemId) && !TextUtils.isEmpty(childGroupId) && !"-1".equals(childWorkTemId) && !"-1".equals(childGroupId);
                                // Records the row indexes whose content changed, each index once,
                                // so every row is notified a single time after all filling is
                                // done.
                                List<Integer> positionAbled = new ArrayList<>();
                                if (data != null && data.getDataDictionaryList() != null && data.getDataDictionaryList().size() > 0) {
                                    for (int k = 0; k < mRelatedColumnList.size(); k++) {// 查找列表中符合条件的项
                                        // 若根据labelType判断不是能填充的类型，直接跳过
                                        RelatedColumnListBean relatedColumnListBean1 = mRelatedColumnList.get(k);
                                        // A null label name becomes "" so the equals calls below
                                        // cannot throw. Such a column then matches only dictionary
                                        // entries whose title is also "".
                                        if (TextUtils.isEmpty(relatedColumnListBean1.getLabelName())) {
                                            relatedColumnListBean1.setLabelName("");
                                        }
                                        String labelName1 = relatedColumnListBean1.getLabelName();
                                        boolean isChild = false;
                                        isChild = "child".equals(relatedColumnListBean1.getColumnType());

                                        // 自带控件不走下列填充逻辑
                                        if (!TextUtils.isEmpty(relatedColumnListBean1.getSampleColumnId()) && "1".equals(relatedColumnListBean1.getSampleColumnId())) {
                                            continue;
                                        }

                                        // Columns without a label type have no fill rule and are
                                        // skipped.
                                        if (TextUtils.isEmpty(relatedColumnListBean1.getLabelType())) {
                                            continue;
                                        }
                                        switch (relatedColumnListBean1.getLabelType()) {
                                            case "1":
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        // A child column is only filled when the request
                                                        // carried valid child template and group ids. A
                                                        // non-child column is only filled when it did not.
                                                        // If several dictionary entries share the title, the
                                                        // last matching one wins.
                                                        if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                            relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "2":// 计算
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    // 若填充的基值是数字
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && isNumeric00(dataDictionaryListBean.getContent()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        // This parse cannot throw a NumberFormatException
                                                        // here, because isNumeric00 already accepted the
                                                        // same string in the condition above.
                                                        double calculate = Double.parseDouble(dataDictionaryListBean.getContent());
                                                        if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                            // 记录字典基值
                                                            relatedColumnListBean1.setDictBasicValue(dataDictionaryListBean.getContent());

                                                            // 直接查找累加项，是否存在同时累加自己的框
                                                            RelatedColumnListBean myRelatedColumnBean = Observable.fromIterable(mRelatedColumnList)
                                                                    .filter(column -> !TextUtils.isEmpty(column.getLabelId()))
                                                                    .filter(column -> column.getLabelId().equals(relatedColumnListBean1.getLabelId()))
                                                                    .filter(column -> "1".equals(column.getSumSelfFlag()))
                                                                    .take(1)
                                                                    .firstElement().blockingGet();

                                                            if (myRelatedColumnBean != null) {
                                                                String sumIds = myRelatedColumnBean.getSumIds();

                                                                // Adds up the content of every column whose labelId
                                                                // occurs in sumIds. Membership is tested with
                                                                // String.contains, so a labelId that appears
                                                                // anywhere inside the sumIds string is counted.
                                                                // Empty content counts as 0.0. scan followed by
                                                                // lastElement yields the final running total, and an
                                                                // empty stream yields 0.0.
                                                                Double sum = Observable.fromIterable(mRelatedColumnList)
                                                                        .filter(column -> !TextUtils.isEmpty(column.getLabelId()))
                                                                        .filter(column -> sumIds.contains(column.getLabelId()))
                                                                        .map(column -> TextUtils.isEmpty(column.getContent()) ? 0.0 : Double.parseDouble(column.getContent()))
                                                                        .scan((aDouble, aDouble2) -> aDouble + aDouble2) // 上一个reduce结果/当前项

                                                                        .lastElement()
                                                                        .blockingGet(0.0);

                                                                // The dictionary value is the base and the summed
                                                                // columns are added to it. For example, base "10"
                                                                // with summed contents "2", "" and "3.5" gives 10 +
                                                                // 2 + 0 + 3.5 = 15.5, which is then formatted by
                                                                // Utils.clearZero before being stored.
                                                                calculate += sum;
                                                            }

                                                            relatedColumnListBean1.setContent(Utils.clearZero(calculate));// 填充内容(计算结果)
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "3":// 字典内容非空才填充
                                                for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                    ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                    if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                            || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                        // Type "3" never replaces existing content with an
                                                        // empty dictionary value.
                                                        if (hasChild == isChild && !TextUtils.isEmpty(dataDictionaryListBean.getContent())) {// 二者和关联字段相同才填充任务内容
                                                            relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                            if (!positionAbled.contains(k)) {
                                                                positionAbled.add(k);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            case "4":// textareaType 为 1 时才填充
                                                // Type "4" is filled only for textareaType "1".
                                                // Textarea type "2" and any other value leave the
                                                // content unchanged.
                                                if (!TextUtils.isEmpty(relatedColumnListBean1.getTextareaType())) {
                                                    if ("1".equals(relatedColumnListBean1.getTextareaType())) {
                                                        for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                            ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                            if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                                if (hasChild == isChild) {// 二者和关联字段相同才填充任务内容
                                                                    relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                                    if (!positionAbled.contains(k)) {
                                                                        positionAbled.add(k);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else if ("2".equals(relatedColumnListBean1.getTextareaType())) {

                                                    }
                                                }
                                                break;
                                            case "5":
                                                // 对比是否存在选项，否则不填充

                                                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> customColumnOptionList = relatedColumnListBean1.getCustomTemplateFieldOptionList();
                                                // Type "5" is filled only when the dictionary
                                                // content equals one of the column's option names. A
                                                // column with no option list is left unchanged.
                                                if (customColumnOptionList != null) {
                                                    List<String> optionNames = new ArrayList<>();
                                                    for (int i = 0; i < customColumnOptionList.size(); i++) {
                                                        optionNames.add(customColumnOptionList.get(i).getOptionName());
                                                    }
                                                    for (int i = 0; i < data.getDataDictionaryList().size(); i++) {
                                                        ApprovalColumnDictionaryBean.DataDictionaryListBean dataDictionaryListBean = data.getDataDictionaryList().get(i);
                                                        if (labelName1.equals(dataDictionaryListBean.getTitle()) && (!hasChild
                                                                || (childWorkTemId.equals(relatedColumnListBean1.getChildWorkTemId()) && childGroupId.equals(relatedColumnListBean1.getChildGroupId())))) {
                                                            if (hasChild == isChild && optionNames.contains(dataDictionaryListBean.getContent())) {// 二者和关联字段相同才填充任务内容
                                                                relatedColumnListBean1.setContent(dataDictionaryListBean.getContent());
                                                                if (!positionAbled.contains(k)) {
                                                                    positionAbled.add(k);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // 再循环刷新被标签匹配到的项
                                    for (int i1 = 0; i1 < positionAbled.size(); i1++) {
                                        Integer position1 = positionAbled.get(i1);
                                        mApprovalColumnAdapter.notifyItemChanged(position1);
                                    }

                                    needRequestFocus = false;
                                    // 根据点击的type,来设置获取字典后弹出输入框
                                    switch (mRelatedColumnList.get(position).getLabelType()) {
                                        case "1":
                                        case "2":
                                            needRequestFocus = true;
                                            break;
                                        case "4":
                                            if (!TextUtils.isEmpty(mRelatedColumnList.get(position).getTextareaType()) && "1".equals(mRelatedColumnList.get(position).getTextareaType())) {
                                                needRequestFocus = true;
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    // The 800 ms delay gives the adapter time to rebind the
                                    // changed rows before the row view is looked up. The circle
                                    // dialog covers that wait and is dismissed on both paths.
                                    if (needRequestFocus) {
                                        EditDraftTaskActivity.this.showCircleDialog(EditDraftTaskActivity.this);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                View addCloseView = mApprovalTemLayoutManager.findViewByPosition(position);
                                                EditText editText = addCloseView.findViewById(R.id.column_content_et);
                                                editText.requestFocus();

                                                // Places the caret at the end of the filled content,
                                                // or at 0 when the content is empty.
                                                if (TextUtils.isEmpty(mRelatedColumnList.get(position).getContent())) {
                                                    editText.setSelection(0);
                                                } else {
                                                    editText.setSelection(mRelatedColumnList.get(position).getContent().length());
                                                }

                                                EditDraftTaskActivity.this.dismissCircleDialog();
                                            }
                                        }, 800);
                                    } else {
                                        EditDraftTaskActivity.this.dismissCircleDialog();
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
     * 是否是数字
     */
    public static boolean isNumeric00(String str) {
        // Accepts anything Double.parseDouble accepts, including surrounding whitespace, exponents
        // such as "1e3", "NaN" and "Infinity". A failed check is printed to standard output.
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            System.out.println("异常：\"" + str + "\"" + "不是数字/整数...");
            return false;
        }
    }

    @Override
    public void addFileOnClickListener(FileTypeGridView fileTypeGridView, View view, int position, List<AttachmentBean> fileList, String groupId) {
        // 选择附件
        selectAttachment(groupId);
    }

    private String mGroupId;

    /**
     * 选择附件
     */
    private void selectAttachment(String groupId) {
        // The group id is kept in a field so it is still available when a menu item is picked
        // later.
        mGroupId = groupId;
        List<String> menuList = new ArrayList<>();
        menuList.add("相册");
        menuList.add("拍摄");
        menuList.add("工程图纸");
        // When no view type was set, the manage flag decides the fourth entry. "1" shows the
        // project document label, and anything else shows the whole company label.
        String viewType = mViewType;
        if (viewType == null) {
            viewType = ManageCompanyUtils.getSingleton().getManageFlag();
        }
        if ("1".equals(viewType)) {
            menuList.add(getResources().getString(R.string.project_document1));
        } else {
            menuList.add("全公司");
        }
        menuList.add(getResources().getString(R.string.company_document));
        menuList.add(getResources().getString(R.string.exclusive_document));
        menuList.add("本地文件");

        // The icons are matched to menuList by index, so both must keep the same order. itemIcon
        // covers the seven base entries, and itemIcon1 adds the icon for the work template entry.
        int[] itemIcon = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file};
        int[] itemIcon1 = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent, R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent, R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent, R.drawable.ic_upload_file,R.drawable.ic_work_tem};

        // This condition must match the one used for the icons below, or the menu and icon counts
        // will differ.
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            menuList.add("工作模板");
        }

        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();

        bottomDialogFragment.setTitle(menuList);
        if ("7".equals(infoType) || "3".equals(infoType) || "6".equals(infoType) || "2".equals(infoType)) {
            bottomDialogFragment.setItemIcon(itemIcon1);
        } else {
            bottomDialogFragment.setItemIcon(itemIcon);
        }
        bottomDialogFragment.show(getSupportFragmentManager(), "dialog");
        // The listener is set after show. Clicks on the menu are reported back to this activity.
        bottomDialogFragment.setListener(this);
    }


}
