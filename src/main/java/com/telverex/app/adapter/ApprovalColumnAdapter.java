/*
 * Renders an approval form as a RecyclerView list of RelatedColumnListBean rows and keeps each
 * bean's content in step with what the user enters. A multi-type delegate picks each row's layout
 * from sampleColumnId, columnType and labelType. convert binds the row and attaches a TextSwitcher
 * watcher that sends every edit to onTextChangeFormat, which stores the value and recomputes
 * linked columns through mathDateColumn, mathColumnWithoutDate and mathNormalColumn.
 * Child-template groups are fetched by getBaseWorkTem, cloned into the shared data list and
 * renumbered. Attachments from the bottom dialog, camera or pickers go to the child attachment row
 * named by the selected template id and group id.
 */
package com.telverex.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.activity.ChildColumnReceiptAttachmentTableActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.uikit.common.util.storage.StorageType;
import com.telverex.app.uikit.common.util.storage.StorageUtil;
import com.telverex.app.uikit.common.util.string.StringUtil;
import com.telverex.app.uikit.common.util.sys.ScreenUtil;
import com.telverex.app.utils.AttachmentMarkUtils;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.ComputeUtil;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.DecimalTextFilter;
import com.telverex.app.utils.FilePickerUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CaptureCenter;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.camera.utils.Utils;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.Common;
import com.telverex.model.CommonResponse;
import com.telverex.model.GetCreateTemInfo;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.WeatherBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides binding rows, the adapter is the callback target for the attachment grids (add, delete
 * and preview taps, and which group a grid belongs to), for the source-choice bottom dialog and
 * for camera results. One instance therefore holds the selection state that all of these callbacks
 * share.
 */
public class ApprovalColumnAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RelatedColumnListBean, BaseViewHolder>
        implements FileTypeGridView.Delegate, BottomDialogFragment.OnBottomDialogClickListener, FileTypeGridView.ChildColumnInfo,
        CaptureCenter.OnCaptureReceiveListener {

    /**
     * Same list reference that the constructor hands to the base adapter. TextSwitcher passes it
     * to onTextChangeFormat and mathColumnWithoutDate scans it, while most other code reads
     * getData().
     */
    private List<RelatedColumnListBean> mData;
    /**
     * Global edit switch, read on every bind. When false, inputs are disabled, pickers and
     * add/delete icons are hidden and the attachment grid becomes read-only. Changing it affects
     * rows only when they are next bound.
     */
    private boolean mContentIsEdit = true;
    /**
     * Dropdown choices for the two temperature pickers and the humidity picker, filled by
     * setWeatherBaseInfo in both constructors.
     */
    private ArrayList<String> temperatureArrayList;
    private ArrayList<String> humidityArrayList;
    /**
     * Live weather values. They are filled from the constructor argument or from a WeatherBean,
     * edited by the weather row's watchers and pickers, and serialized by getWeatherContent.
     */
    private WeatherBean.FormatWeatherBean mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
    /**
     * Only rewritten while binding adapter position 0, so every other row sees the value left by
     * the most recent bind of the first row.
     */
    private boolean hasPreTem = false; // 判断列表是否有前置数据
    /**
     * Hosts used to start activities for results. Each launch tries mContextActivity first, falls
     * back to mContextFragment, and does nothing when neither is set.
     */
    private Activity mContextActivity;
    private Fragment mContextFragment;
    /**
     * Notified with the adapter position and temId when the header of a pre-column template is
     * tapped.
     */
    private SelectPreTemWork mSelectPreTemWork;
    /**
     * Recomputed at the start of each convert by scanning the whole list for a row with
     * sampleColumnId "1", then overwritten later in the same call.
     */
    private boolean mHasWeather = false;
    /**
     * In retrial or comment mode, child templates are fetched without the extra attachment column.
     * Removing all groups of a template in this mode also removes its childTitle row.
     */
    private boolean mIsApprovalRetrialOrComments = false;
    /**
     * Called after an EditText change with the label name and the typed text.
     */
    private SearchColumnDictionaryListener mSearchColumnDictionaryListener;
    /**
     * Wind direction options. The first entry is the field's own label rather than a direction.
     */
    private ArrayList<String> mWindArrayList;
    /**
     * Controls the child title. Outside create mode the template name is a blue link to a
     * statistics web page; in create mode the name is black and tapping it does nothing.
     */
    private boolean mIsCreate = false;
    /**
     * Info id sent in the statistics page query and forwarded to each attachment grid.
     */
    private String mInfoId = "";
    /**
     * When non-empty, an extra source option is inserted at index 2 of the attachment bottom
     * dialog, and onBottomDialogItemsClick shifts the later indexes to compensate.
     */
    private String mTid;
    /**
     * Snapshot of the tapped grid's normal and receipt attachments, taken when the bottom dialog
     * opens. It is posted as already-marked items and sizes the remaining selection limit.
     */
    private List<AttachmentBean> mBottomDialogAttachmentList;
    /**
     * Request code passed to the album picker.
     */
    private static final int FROM_PHOTO = 0x01;
    /**
     * Upper bound on attachments in one grid. The chat-record picker is allowed ATTACHMENT_LIMIT
     * minus what the grid already holds.
     */
    private static final int ATTACHMENT_LIMIT = 50;
    private String mProjectId = "";
    private String mProjectName = "";
    /**
     * Overrides the company manage flag when choosing the label of the fourth document option.
     * When null, ManageCompanyUtils decides.
     */
    private String mViewType;
    /**
     * Together with mSelectAttachmentGroupPos, names the child attachment row that the next add,
     * delete or capture result goes to. Both must equal a row's childWorkTemId and childGroupId
     * exactly. They are set from grid callbacks, from the receipt handlers in convert, or by the
     * host through the setters.
     */
    private String mSelectAttachmentWorkTemId = "";
    private String mSelectAttachmentGroupPos = "";
    /**
     * Fired after a child group is added, removed, expanded or collapsed. It also fires when an
     * add finds no place to insert.
     */
    private OnDataLoaded mOnDataLoaded;
    /**
     * Role map given by the host. The drawings option is refused when this is null or its map
     * lacks both required keys.
     */
    private MapRoles mMapRoles;

    /**
     * Receives the list indexes of columns whose content was just recomputed, so the host can
     * refresh those rows.
     */
    public interface RefreshColumnListListener {
        void refreshColumnList(ArrayList<Integer> changeColumnList);
    }

    /**
     * Asked for content when a row's add icon is tapped, and told when a select value changes.
     */
    private AddContentListener mAddContentListener;
    /**
     * Receives recalculated column indexes. It is optional: every use checks it for null.
     */
    private RefreshColumnListListener mRefreshColumnList;
    /**
     * Must be set before a receipt group is deleted, because that path calls it without a null
     * check.
     */
    private ApprovalColumnListener mApprovalColumnListener;
    /**
     * Only stored and returned through its accessors; nothing else in this class reads it.
     */
    private String mSelectAttachmentType = "";

    /**
     * Told when every receipt file of a child group is deleted at once. The only caller passes an
     * empty first list and a second list holding each distinct file version name once.
     */
    public interface ApprovalColumnListener {
        void onDeleteReceiptFilesClickListener(ArrayList<AttachmentBean> receiptAttachmentList, ArrayList<String> fileVersionNameList);
    }

    /**
     * Takes weather values that are already in display form. Item types and their layouts are
     * registered here. The second constructor repeats the same mapping, so a new type must be
     * added to both.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean.FormatWeatherBean formatWeatherBean) {
        super(R.layout.item_approval_column, data);
        mData = data;
        this.mFormatWeatherBean = formatWeatherBean;
        // Builds the wind, temperature and humidity option lists used by the weather row's
        // pickers.
        setWeatherBaseInfo();
        setMultiTypeDelegate(new MultiTypeDelegate<RelatedColumnListBean>() {
            @Override
            protected int getItemType(RelatedColumnListBean temUpdateDtoListBean) {
                // A sampleColumnId of "1" is tested before anything else, so such a row renders as
                // weather whatever its labelType. For example, labelType "2" with sampleColumnId
                // "1" gives WEATHER, not NUMBER.
                if (!TextUtils.isEmpty(temUpdateDtoListBean.getSampleColumnId()) && "1".equals(temUpdateDtoListBean.getSampleColumnId())) {
                    return RelatedColumnListBean.WEATHER;
                } else if ("childTitle".equals(temUpdateDtoListBean.getColumnType())) {
                    return RelatedColumnListBean.CHILD_TITLE;
                } else if (!TextUtils.isEmpty(temUpdateDtoListBean.getLabelType())) {
                    // labelType is a numeric string, and each known value maps to one item type.
                    switch (temUpdateDtoListBean.getLabelType()) {
                        case "1":
                            return RelatedColumnListBean.SINGLE_TEXT;
                        case "2":
                            return RelatedColumnListBean.NUMBER;
                        case "3":
                            return RelatedColumnListBean.DATE;
                        case "4":
                            // Label type "4" splits by textareaType: "1" gives MORE_TEXT, any
                            // other non-empty value gives EXPLAIN (explanation text), and none
                            // falls back to COLUMN.
                            if (!TextUtils.isEmpty(temUpdateDtoListBean.getTextareaType())) {
                                if ("1".equals(temUpdateDtoListBean.getTextareaType())) {
                                    return RelatedColumnListBean.MORE_TEXT;
                                } else {
                                    return RelatedColumnListBean.EXPLAIN;
                                }
                            }
                            return RelatedColumnListBean.COLUMN;
                        case "5":
                            return RelatedColumnListBean.SELECT_LIST;
                        case "6":
                            return RelatedColumnListBean.SELECT_MORE_LIST;
                        // "1010" is the labelType that getBaseWorkTem gives the attachment column
                        // it appends to a child template.
                        case "1010":
                            return RelatedColumnListBean.CHILD_ATTACHMENT;
                    }
                    // An unrecognised labelType, like an empty one, falls back to the plain text
                    // layout.
                    return RelatedColumnListBean.COLUMN;
                } else {
                    return RelatedColumnListBean.COLUMN;
                }
            }
        });
        // COLUMN, SINGLE_TEXT and MORE_TEXT share one layout and one binding branch in convert;
        // SELECT_LIST and SELECT_MORE_LIST share the select layout.
        getMultiTypeDelegate()
                .registerItemType(RelatedColumnListBean.WEATHER, R.layout.item_approval_weather_column)
                .registerItemType(RelatedColumnListBean.COLUMN, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.NUMBER, R.layout.item_approval_number)
                .registerItemType(RelatedColumnListBean.DATE, R.layout.item_approval_date)
                .registerItemType(RelatedColumnListBean.EXPLAIN, R.layout.item_approval_explain)
                .registerItemType(RelatedColumnListBean.MORE_TEXT, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.SINGLE_TEXT, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.SELECT_LIST, R.layout.item_approval_select_list)
                .registerItemType(RelatedColumnListBean.SELECT_MORE_LIST, R.layout.item_approval_select_list)
                .registerItemType(RelatedColumnListBean.CHILD_TITLE, R.layout.item_approval_child_title_column)
                .registerItemType(RelatedColumnListBean.CHILD_ATTACHMENT, R.layout.item_approval_child_attachment_column);
    }

    /**
     * Delegates to the base adapter, which asks the multi-type delegate set in the constructor.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Raw weather response from the second constructor, replaced by an empty instance when null.
     */
    WeatherBean mWeatherBean;

    /**
     * Takes a raw weather response and copies its data into mFormatWeatherBean. tem1 becomes the
     * top temperature, tem2 the low, win the wind direction and win_speed the wind speed, plus the
     * weather text and humidity.
     */
    public ApprovalColumnAdapter(List<RelatedColumnListBean> data, WeatherBean weatherBean) {
        super(R.layout.item_approval_column, data);
        mData = data;
        this.mWeatherBean = weatherBean;
        // With no weather or no data, mFormatWeatherBean keeps the empty instance from its field
        // initializer, so the weather row shows blank values.
        if (weatherBean != null && weatherBean.getData() != null) {
            mFormatWeatherBean = new WeatherBean.FormatWeatherBean();
            mFormatWeatherBean.setWea(this.mWeatherBean.getData().getWea());
            mFormatWeatherBean.setTopTem(this.mWeatherBean.getData().getTem1());
            mFormatWeatherBean.setLowTem(this.mWeatherBean.getData().getTem2());
            mFormatWeatherBean.setWind(this.mWeatherBean.getData().getWin());
            mFormatWeatherBean.setWindSpeed(this.mWeatherBean.getData().getWin_speed());
            mFormatWeatherBean.setHumidity(this.mWeatherBean.getData().getHumidity());
        }
        setWeatherBaseInfo();
        if (weatherBean == null) {
            mWeatherBean = new WeatherBean();
        }
        // Same classification as the first constructor; keep the two in step.
        setMultiTypeDelegate(new MultiTypeDelegate<RelatedColumnListBean>() {
            @Override
            protected int getItemType(RelatedColumnListBean temUpdateDtoListBean) {
                if (!TextUtils.isEmpty(temUpdateDtoListBean.getSampleColumnId()) && "1".equals(temUpdateDtoListBean.getSampleColumnId())) {
                    return RelatedColumnListBean.WEATHER;
                } else if ("childTitle".equals(temUpdateDtoListBean.getColumnType())) {
                    return RelatedColumnListBean.CHILD_TITLE;
                } else if (!TextUtils.isEmpty(temUpdateDtoListBean.getLabelType())) {
                    switch (temUpdateDtoListBean.getLabelType()) {
                        case "1":
                            return RelatedColumnListBean.SINGLE_TEXT;
                        case "2":
                            return RelatedColumnListBean.NUMBER;
                        case "3":
                            return RelatedColumnListBean.DATE;
                        case "4":
                            if (!TextUtils.isEmpty(temUpdateDtoListBean.getTextareaType())) {
                                if ("1".equals(temUpdateDtoListBean.getTextareaType())) {
                                    return RelatedColumnListBean.MORE_TEXT;
                                } else {
                                    return RelatedColumnListBean.EXPLAIN;
                                }
                            }
                            return RelatedColumnListBean.COLUMN;
                        case "5":
                            return RelatedColumnListBean.SELECT_LIST;
                        case "6":
                            return RelatedColumnListBean.SELECT_MORE_LIST;
                        case "1010":
                            return RelatedColumnListBean.CHILD_ATTACHMENT;
                    }
                    return RelatedColumnListBean.COLUMN;
                } else {
                    return RelatedColumnListBean.COLUMN;
                }
            }
        });
        getMultiTypeDelegate()
                .registerItemType(RelatedColumnListBean.WEATHER, R.layout.item_approval_weather_column)
                .registerItemType(RelatedColumnListBean.COLUMN, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.NUMBER, R.layout.item_approval_number)
                .registerItemType(RelatedColumnListBean.DATE, R.layout.item_approval_date)
                .registerItemType(RelatedColumnListBean.EXPLAIN, R.layout.item_approval_explain)
                .registerItemType(RelatedColumnListBean.MORE_TEXT, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.SINGLE_TEXT, R.layout.item_approval_column)
                .registerItemType(RelatedColumnListBean.SELECT_LIST, R.layout.item_approval_select_list)
                .registerItemType(RelatedColumnListBean.SELECT_MORE_LIST, R.layout.item_approval_select_list)
                .registerItemType(RelatedColumnListBean.CHILD_TITLE, R.layout.item_approval_child_title_column)
                .registerItemType(RelatedColumnListBean.CHILD_ATTACHMENT, R.layout.item_approval_child_attachment_column);
    }

    /**
     * Replaces only the role map; setProjectInfo sets it as well.
     */
    public void setMapRoles(MapRoles mapRoles) {
        this.mMapRoles = mapRoles;
    }

    /**
     * Project id and name feed the document pickers, the camera and each grid's project info.
     * infoId also goes into the statistics URL. Call before rows are bound so the grids receive
     * these values.
     */
    public void setProjectInfo(String projectId, String projectName, MapRoles mapRoles, String infoId) {
        this.mProjectId = projectId;
        this.mProjectName = projectName;
        this.mInfoId = infoId;
        this.mMapRoles = mapRoles;
    }

    /**
     * Used only when no activity host is set.
     */
    public void setContextFragment(Fragment contextFragment) {
        this.mContextFragment = contextFragment;
    }

    public void setContextActivity(Activity contextActivity) {
        this.mContextActivity = contextActivity;
    }

    public String getSelectAttachmentWorkTemId() {
        return mSelectAttachmentWorkTemId;
    }

    public void setSelectAttachmentWorkTemId(String selectAttachmentWorkTemId) {
        this.mSelectAttachmentWorkTemId = selectAttachmentWorkTemId;
    }

    public String getSelectAttachmentGroupPos() {
        return mSelectAttachmentGroupPos;
    }

    public void setSelectAttachmentGroupPos(String selectAttachmentGroupPos) {
        this.mSelectAttachmentGroupPos = selectAttachmentGroupPos;
    }

    public String getSelectAttachmentType() {
        return mSelectAttachmentType;
    }

    public void setSelectAttachmentType(String selectAttachmentType) {
        this.mSelectAttachmentType = selectAttachmentType;
    }

    /**
     * Read during binding, so rows change only when they are rebound.
     */
    public void setContentIsEdit(boolean contentIsEdit) {
        mContentIsEdit = contentIsEdit;
    }

    public boolean getContentIsEdit() {
        return mContentIsEdit;
    }

    /**
     * Also decides whether a child template fetched for a new group gets the attachment column: it
     * gets one only when this is false.
     */
    public void setIsApprovalRetrialOrComments(boolean isApprovalRetrial) {
        mIsApprovalRetrialOrComments = isApprovalRetrial;
    }

    public void setSearchColumnDictionaryListener(SearchColumnDictionaryListener listener) {
        this.mSearchColumnDictionaryListener = listener;
    }

    public void setCreateType(boolean isCreate) {
        mIsCreate = isCreate;
    }

    /**
     * Must be set before the attachment bottom dialog opens, because it decides both the option
     * list and the index remapping.
     */
    public void setTid(String tid) {
        mTid = tid;
    }


    /**
     * Binds one row in four stages: the template header and separators; the child-group number and
     * group icons; the type-specific fields and listeners; and finally the row's collapsed or
     * expanded state. Listeners are re-created on every bind and capture this item and this
     * holder. In this holder, setGone(id, true) shows a view and setGone(id, false) hides it.
     */
    @Override
    protected void convert(BaseViewHolder helper, final RelatedColumnListBean item) {

        // The first row decides whether the list starts with pre-template columns. Later rows read
        // this field, so they depend on position 0 having been bound.
        if (helper.getAdapterPosition() == 0) {
            hasPreTem = "pre".equals(item.getColumnType());
        }
        // childTitle rows skip the divider step. Child rows get group numbering and never show the
        // template header.
        boolean isChangeColumnType = "childTitle".equals(item.getColumnType());
        final boolean isChildColumnType = "child".equals(item.getColumnType());
        // Reset and rescanned for every row bound, so each bind walks the whole list.
        mHasWeather = false;

        for (int i = 0; i < getData().size(); i++) {
            if (!TextUtils.isEmpty(getData().get(i).getSampleColumnId()) && "1".equals(getData().get(i).getSampleColumnId())) {
                mHasWeather = true;
                break;
            }
        }

        // Pre columns come from a preceding template. Their text, number, date and select inputs
        // and add icons are never enabled, since each of those checks !preColumnType.
        final boolean preColumnType = "pre".equals(item.getColumnType());
        // The separator above the title is hidden only for the first row of the list.
        switch (helper.getAdapterPosition()) {
            case 0:
                helper.setGone(R.id.column_title_ll_line, false);
                break;

            default:
                helper.setGone(R.id.column_title_ll_line, true);
                break;
        }

        // positionInt 0 marks the first column of a template. Non-child first columns get a
        // template header whose content depends on whether the column is a pre column and whether
        // a pre section and a weather row exist.
        if (item.getPositionInt() == 0 && !isChildColumnType) {
            // 模板的第一个栏位，显示标题栏
            if (preColumnType) {
                // 前置栏位
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                // preShowFlag "1" keeps the pre template's header visible but collapses its
                // content area.
                if ("1".equals(item.getPreShowFlag())) {
                    helper.getView(R.id.column_content_ll).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.column_content_ll).setVisibility(View.VISIBLE);
                }
                helper.setVisible(R.id.column_title_ll, true);
                helper.setText(R.id.column_title_tv, "前置：");
                helper.setImageResource(R.id.iv_1, R.drawable.ic_pre_column_blue);
                String temName;
                // When a pre task title exists, it is shown on a second line below the template
                // name.
                if (!TextUtils.isEmpty(item.getPreTaskTitle())) {
                    temName = item.getTemName() + "\n" + item.getPreTaskTitle();
                } else {
                    temName = item.getTemName();
                }
                helper.setText(R.id.column_title_name_tv, temName);
                // The add-pre-template icon never appears on a weather row; on other rows it
                // follows the edit switch.
                if (helper.getItemViewType() == RelatedColumnListBean.WEATHER) {
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                } else {
                    helper.setVisible(R.id.add_pre_tem_iv, mContentIsEdit);
                }
                // Tapping the header passes the current adapter position and the template id, so
                // the host can pick a different pre template.
                helper.getView(R.id.column_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectPreTemWork != null) {
                            mSelectPreTemWork.onSelectPreTemWorkClick(helper.getAdapterPosition(), item.getTemId());
                        }
                    }
                });
            } else if (hasPreTem) {
                // 是否有天气
                if (mHasWeather) {
                    // For the main template after a pre section, the header is shown only on the
                    // weather row when a weather row exists, and on its first column otherwise.
                    if (helper.getItemViewType() == RelatedColumnListBean.WEATHER) {
                        helper.setGone(R.id.column_title_ll, true);
                    } else {
                        helper.setGone(R.id.column_title_ll, false);
                    }
                    helper.setText(R.id.column_title_tv, R.string.title_position);
                    helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                } else {
                    helper.setGone(R.id.column_title_ll, true);
                    helper.setText(R.id.column_title_tv, R.string.title_position);
                    helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                    helper.setVisible(R.id.add_pre_tem_iv, false);
                }
            } else {
                // Without a pre section, the first column always shows the template header with
                // the default title and icon.
                helper.setGone(R.id.column_title_ll, true);
                helper.setText(R.id.column_title_tv, R.string.title_position);
                helper.setImageResource(R.id.iv_1, R.drawable.ic_found_content);
                helper.setVisible(R.id.add_pre_tem_iv, false);
            }
        } else {
            // Columns other than a template's first never show the template header. A pre column
            // with preShowFlag "1" also hides its whole background block.
            helper.setGone(R.id.column_title_ll, false);
            if ("1".equals(item.getPreShowFlag()) && preColumnType) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.GONE);
            } else if (preColumnType) {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
            }
        }
        // 是否为底部栏位

        if (!isChangeColumnType) {
            // The divider view7 is shown between rows. It is hidden after the last row, after a
            // template's bottom column, after the last column of a child template, and after the
            // last pre column when a pre section exists. view8 is hidden in both cases.
            if (helper.getAdapterPosition() != getItemCount() - 1 && !item.isBottomColumn() && !item.isChildBottomColumn() && (!item.isPreBottomColumn() || !hasPreTem)) {
                helper.setGone(R.id.view7, true);
                helper.setGone(R.id.view8, false);
            } else {
                helper.setGone(R.id.view7, false);
                helper.setGone(R.id.view8, false);
            }
        }

        // 判断列表是否有天气栏位
        if (item.getPositionInt() == 0) {
            if (helper.getItemViewType() == RelatedColumnListBean.WEATHER) {
                mHasWeather = true;
            } else {
                mHasWeather = false;
            }
        } else {
            mHasWeather = false;
        }

        // The first column of a child group shows the group number, which is one more than
        // childGroupId, so group "0" displays as 1. childGroupId must be a decimal integer string
        // or parseInt throws; formatChildColumnGroupIdNumber keeps it in that form.
        if (isChildColumnType && item.getPositionInt() == 0) {
            helper.setVisible(R.id.column_name_tv, true);
            helper.setVisible(R.id.number_tv, true);
            helper.setText(R.id.number_tv, Integer.parseInt(item.getChildGroupId()) + 1 + "");
            if (mContentIsEdit) {
                helper.setVisible(R.id.delete_child_iv, true);
                helper.setVisible(R.id.add_child_group_iv, true);
                helper.getView(R.id.delete_child_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // removeChildInGroup removes every column of this group, renumbers the
                        // remaining groups and recomputes totals. The extra notify repaints the
                        // list.
                        removeChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId());
                        notifyDataSetChanged();
                    }
                });
                helper.getView(R.id.add_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First expands all groups of the template, then inserts a fresh group
                        // with no preset values right after this group's last column; the group id
                        // selects the insert point. The insert waits for a network fetch, so the
                        // list changes later.
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                        addChildInGroup(getData(), item.getChildWorkTemId(), item.getChildGroupId(), null);
                    }
                });
            } else {
                helper.setGone(R.id.delete_child_iv, false);
                helper.setGone(R.id.add_child_group_iv, false);
            }
        } else if (helper.getItemViewType() == RelatedColumnListBean.EXPLAIN || helper.getItemViewType() == RelatedColumnListBean.WEATHER || helper.getItemViewType() == RelatedColumnListBean.CHILD_TITLE || helper.getItemViewType() == RelatedColumnListBean.SELECT_LIST || helper.getItemViewType() == RelatedColumnListBean.SELECT_MORE_LIST) {
            // These row types have no column name or number and never show child-group icons.
            helper.getView(R.id.column_name_tv).setVisibility(View.GONE);
            helper.getView(R.id.number_tv).setVisibility(View.GONE);
            helper.setGone(R.id.delete_child_iv, false);
            helper.setGone(R.id.add_child_group_iv, false);
        } else {
            // Other rows show their name. The number stays hidden here because only the first
            // column of a child group carries one.
            helper.setVisible(R.id.column_name_tv, true);
            helper.setVisible(R.id.number_tv, true);
            if (isChildColumnType && item.getPositionInt() == 0) {
                helper.setVisible(R.id.number_tv, true);
                helper.setText(R.id.number_tv, Integer.parseInt(item.getChildGroupId()) + 1 + "");
            } else {
                helper.getView(R.id.number_tv).setVisibility(View.GONE);
                helper.setText(R.id.number_tv, "");
            }
            helper.setGone(R.id.delete_child_iv, false);
            helper.setGone(R.id.add_child_group_iv, false);
        }

        // Type-specific binding. Each branch resets every view it touches, because a recycled
        // holder may still carry state from another item of the same type.
        switch (helper.getItemViewType()) {
            case RelatedColumnListBean.WEATHER:
                // Fields are filled only when a weather description exists; otherwise the views
                // keep whatever text they already had.
                if (mFormatWeatherBean != null && mFormatWeatherBean.getWea() != null) {
                    helper.setText(R.id.temp_weather, mFormatWeatherBean.getWea());
                    helper.setText(R.id.temp_wind_speed_et, mFormatWeatherBean.getWindSpeed());
                    helper.setText(R.id.temp_wind_tv, mFormatWeatherBean.getWind());
                    helper.setText(R.id.temp_top_temperature_tv, mFormatWeatherBean.getTopTem());
                    helper.setText(R.id.temp_min_temperature_tv, mFormatWeatherBean.getLowTem());
                    helper.setText(R.id.temp_humidity_tv, mFormatWeatherBean.getHumidity());
                }
                final EditText temEt = helper.getView(R.id.temp_weather);
                final EditText temSpeedEt = helper.getView(R.id.temp_wind_speed_et);
                final TextView temperature = helper.getView(R.id.temp_min_temperature_tv);
                final TextView windTv = helper.getView(R.id.temp_wind_tv);
                TextView temperatureHigh = helper.getView(R.id.temp_top_temperature_tv);
                TextView humidityTv = helper.getView(R.id.temp_humidity_tv);
                temEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                temSpeedEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                temperature.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                windTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                temperatureHigh.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                humidityTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // Typed weather text and wind speed go straight into mFormatWeatherBean, so
                // getWeatherContent sees them without any save step.
                temEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mFormatWeatherBean.setWea(s.toString());
                    }
                });
                temSpeedEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mFormatWeatherBean.setWindSpeed(s.toString());
                    }
                });
                // Each picker flips its arrow up while the dropdown is open and back down on
                // dismiss. A choice updates both the visible text and mFormatWeatherBean. The
                // current value is preselected by its index in the option list.
                temperature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setImageResource(R.id.temp_min_temperature_iv, R.drawable.ic_arrow_up);
                        showPop(v, temperatureArrayList, mFormatWeatherBean.getLowTem(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selectName) {
                                helper.setText(R.id.temp_min_temperature_tv, selectName);
                                mFormatWeatherBean.setLowTem(selectName);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_min_temperature_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // Humidity picks from the 100% to 20% list.
                helper.getView(R.id.temp_humidity_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setImageResource(R.id.temp_humidity_iv, R.drawable.ic_arrow_up);
                        showPop(v, humidityArrayList, mFormatWeatherBean.getHumidity(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selectName) {
                                helper.setText(R.id.temp_humidity_tv, selectName);
                                mFormatWeatherBean.setHumidity(selectName);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_humidity_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // Wind direction picks from mWindArrayList, whose first entry is the heading text
                // itself.
                windTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setImageResource(R.id.temp_wind_iv, R.drawable.ic_arrow_up);
                        showPop(v, mWindArrayList, mFormatWeatherBean.getWind(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selectName) {
                                helper.setText(R.id.temp_wind_tv, selectName);
                                mFormatWeatherBean.setWind(selectName);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_wind_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // The high and low temperature pickers share one list, running from 50℃ down to
                // -40℃.
                temperatureHigh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setImageResource(R.id.temp_top_temperature_iv, R.drawable.ic_arrow_up);
                        showPop(v, temperatureArrayList, mFormatWeatherBean.getTopTem(), new SpinnerSelectListener() {
                            @Override
                            public void onSelect(String selectName) {
                                helper.setText(R.id.temp_top_temperature_tv, selectName);
                                mFormatWeatherBean.setTopTem(selectName);
                            }

                            @Override
                            public void onDismiss() {
                                helper.setImageResource(R.id.temp_top_temperature_iv, R.drawable.ic_arrow_down);
                            }
                        });
                    }
                });
                // Read-only mode disables the two EditTexts, makes the temperature and wind fields
                // unclickable and hides all four arrows.
                if (mContentIsEdit) {
                    temEt.setEnabled(true);
                    temSpeedEt.setEnabled(true);
                    temperature.setClickable(true);
                    temperatureHigh.setClickable(true);
                    windTv.setClickable(true);
                    helper.setVisible(R.id.temp_wind_iv, true);
                    helper.setVisible(R.id.temp_min_temperature_iv, true);
                    helper.setVisible(R.id.temp_humidity_iv, true);
                    helper.setVisible(R.id.temp_top_temperature_iv, true);
                } else {
                    helper.setVisible(R.id.temp_wind_iv, false);
                    helper.setVisible(R.id.temp_min_temperature_iv, false);
                    helper.setVisible(R.id.temp_humidity_iv, false);
                    helper.setVisible(R.id.temp_top_temperature_iv, false);
                    temEt.setEnabled(false);
                    temSpeedEt.setEnabled(false);
                    temperature.setClickable(false);
                    temperatureHigh.setClickable(false);
                    windTv.setClickable(false);
                }
                break;
            // Plain, single-line and multi-line text share one layout. It holds both an EditText
            // for editing and a TextView for display, and exactly one of them is shown.
            case RelatedColumnListBean.COLUMN:
            case RelatedColumnListBean.MORE_TEXT:
            case RelatedColumnListBean.SINGLE_TEXT:
                EditText editTextColumnContentEt = helper.getView(R.id.column_content_et);
                TextView editTextColumnContentTv = helper.getView(R.id.column_content_tv);
                editTextColumnContentEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                editTextColumnContentTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // The watcher is kept in the EditText's tag so it can be detached here. Without
                // this, a recycled EditText would keep writing into the bean it was bound to
                // before.
                if (editTextColumnContentEt.getTag() instanceof TextSwitcher) {
                    editTextColumnContentEt.removeTextChangedListener((TextSwitcher) editTextColumnContentEt.getTag()); //先去除上一次的TextWatcher
                }
                // The add icon reports the row through AddContentListener. It is offered only for
                // editable, non-pre columns.
                if (mContentIsEdit && !preColumnType) {
                    helper.setVisible(R.id.add_content_iv, true);
                } else {
                    helper.setVisible(R.id.add_content_iv, false);
                }
                // labelName takes precedence over title for the caption.
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }
                String columnTvContent;
                // Shows the stored content if any; otherwise the default value, which is also
                // written back so an untouched default is saved with the form. With neither, the
                // views are cleared.
                if (!TextUtils.isEmpty(item.getContent())) {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                } else if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    helper.setText(R.id.column_content_tv, item.getDefaultValue());
                    helper.setText(R.id.column_content_et, item.getDefaultValue());
                    item.setContent(item.getDefaultValue());
                } else {
                    helper.setText(R.id.column_content_tv, item.getContent());
                    helper.setText(R.id.column_content_et, item.getContent());
                }
                String columnEtContent;
                // An EditText appears only in edit mode, for a non-pre column without senderIds; a
                // column with senderIds has its content computed from other columns. Within that
                // case, readonlyFlag "0" means editable, and any other value shows the text
                // read-only.
                if (mContentIsEdit && !preColumnType && TextUtils.isEmpty(item.getSenderIds())) {
                    if ("0".equals(item.getReadonlyFlag())) {
                        columnEtContent = ((EditText) helper.getView(R.id.column_content_et)).getText().toString();
                        helper.setGone(R.id.column_content_et, true);
                        helper.setGone(R.id.column_content_tv, false);
                        helper.setGone(R.id.add_content_iv, true);
                        if (!TextUtils.isEmpty(item.getSenderIds())) {
                            editTextColumnContentEt.setHint("");
                        }
                    } else {
                        columnTvContent = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                        helper.setGone(R.id.column_content_et, false);
                        helper.setGone(R.id.column_content_tv, true);
                        helper.setGone(R.id.add_content_iv, false);
                    }
                } else {
                    columnTvContent = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                    helper.setGone(R.id.column_content_et, false);
                    helper.setGone(R.id.column_content_tv, true);
                    helper.setGone(R.id.add_content_iv, false);
                }
                // The click checks the edit state again because the listener outlives this bind.
                // When editing is off, it just makes the icon unclickable.
                final View titleColumn = helper.getView(R.id.add_content_iv);
                titleColumn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContentIsEdit && !preColumnType) {
                            if (mAddContentListener != null) {
                                // getAdapterPosition is NO_POSITION while the holder is being
                                // rebound or removed; the older getPosition is used in that case.
                                int pos = helper.getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION) {
                                    mAddContentListener.onSelectContentClick(helper.getPosition(), helper.getItemViewType());
                                } else {
                                    mAddContentListener.onSelectContentClick(pos, helper.getItemViewType());
                                }

                            }
                        } else {
                            titleColumn.setClickable(false);
                        }
                    }
                });
                // The new watcher is attached after the text has been set, so binding does not
                // trigger a recalculation. It uses type COLUMN and leaves isEditable false, so an
                // edit stores the content and reruns mathNormalColumn but skips the receiver pass
                // in onTextChangeFormat.
                TextSwitcher textSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                textSwitcher.setColumnType(RelatedColumnListBean.COLUMN);
                textSwitcher.setEditTextView(editTextColumnContentEt);
                editTextColumnContentEt.addTextChangedListener(textSwitcher);
                editTextColumnContentEt.setTag(textSwitcher);
                break;
            // Number rows work like text rows, with a display TextView and an input EditText, plus
            // comma formatting and a decimal-place filter.
            case RelatedColumnListBean.NUMBER:
                EditText contentEt = helper.getView(R.id.column_content_et);
                TextView contentTv = helper.getView(R.id.column_content_tv);
                contentEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                contentTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                if (contentEt.getTag() instanceof TextSwitcher) {
                    contentEt.removeTextChangedListener((TextSwitcher) contentEt.getTag()); //先去除上一次的TextWatcher
                }


                helper.setVisible(R.id.add_content_iv, false);
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }
                // An empty number takes its default value, which is stored back into the bean.
                if (TextUtils.isEmpty(item.getContent()) && !TextUtils.isEmpty(item.getDefaultValue())) {
                    item.setContent(item.getDefaultValue());
                }
                // Both views get the raw content first; the formatting below then replaces it.
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setText(R.id.column_content_et, item.getContent());
                // The EditText and TextView conditions are exact opposites, so exactly one of the
                // two is shown.
                if (mContentIsEdit && !preColumnType && TextUtils.isEmpty(item.getSenderIds())) {
                    helper.setGone(R.id.column_content_et, true);
                } else {
                    helper.setGone(R.id.column_content_et, false);
                }
                if (!mContentIsEdit || preColumnType || !TextUtils.isEmpty(item.getSenderIds())) {
                    helper.setGone(R.id.column_content_tv, true);
                } else {
                    helper.setGone(R.id.column_content_tv, false);
                }
                String beforeNumColumnContentTv = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                String beforeNumColumnContentEt = ((TextView) helper.getView(R.id.column_content_et)).getText().toString();
                if (mContentIsEdit && !preColumnType && TextUtils.isEmpty(item.getSenderIds())) {
                    // While editing, a receipt-editable number shows its digits with commas
                    // removed so the user can type. Otherwise it shows the comma-formatted value.
                    // No watcher is attached at this point, so the reformatting is not treated as
                    // an edit.
                    if (item.isReceiptColumnEditable()) {
                        helper.setText(R.id.column_content_tv, NumberFormatUtils.removeComma(item.getContent()));
                        helper.setText(R.id.column_content_et, NumberFormatUtils.removeComma(item.getContent()));
                    } else {
                        helper.setText(R.id.column_content_tv, NumberFormatUtils.addComma(item.getContent(), -1));
                        helper.setText(R.id.column_content_et, NumberFormatUtils.addComma(item.getContent(), -1));
                    }
                } else {
                    helper.setText(R.id.column_content_tv, NumberFormatUtils.addComma(item.getContent(), -1));
                    helper.setText(R.id.column_content_et, NumberFormatUtils.addComma(item.getContent(), -1));
                }
                // The number watcher is created after the text has been set, and with the NUMBER
                // type, so edits in this row can drive receiver columns.
                TextSwitcher numberTextSwitcher = new TextSwitcher(item, helper.getAdapterPosition());
                numberTextSwitcher.setColumnType(RelatedColumnListBean.NUMBER);
                numberTextSwitcher.setEditTextView(contentEt);
                // isEditable allows edits in this row to push recalculated values to its receiver
                // columns.
                numberTextSwitcher.setEditable(mContentIsEdit && !preColumnType);
                contentEt.addTextChangedListener(numberTextSwitcher);
                contentEt.setTag(numberTextSwitcher);
                // Input is enabled only when editing is on, the column is not a pre column, it is
                // receipt-editable and readonlyFlag is "0".
                contentEt.setEnabled(mContentIsEdit && !preColumnType && item.isReceiptColumnEditable() && "0".equals(item.getReadonlyFlag()));
                // decimalPoint, when present, must be an integer string; it caps the fractional
                // digits the EditText accepts. Otherwise the filters are cleared, so a recycled
                // view does not keep a previous row's limit.
                String input1 = item.getDecimalPoint();
                if (!TextUtils.isEmpty(input1)) {
                    EditText editText = helper.getView(R.id.column_content_et);
                    editText.setFilters(new InputFilter[]{new DecimalTextFilter(Integer.parseInt(input1))});
                } else {
                    contentEt.setFilters(new InputFilter[0]);
                }
                break;
            // Date rows always show the EditText. Their add icon reports the row to
            // AddContentListener.
            case RelatedColumnListBean.DATE:
                EditText columnContentEt = helper.getView(R.id.column_content_et);
                TextView columnContentTv = helper.getView(R.id.column_content_tv);
                if (columnContentEt.getTag() instanceof TextSwitcher) {
                    columnContentEt.removeTextChangedListener((TextSwitcher) columnContentEt.getTag()); //先去除上一次的TextWatcher
                }
                columnContentEt.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                columnContentTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                // Unlike the other types, the watcher is attached before the text is set below.
                // Binding an editable date row therefore runs onTextChangeFormat with the stored
                // value and recomputes its linked columns.
                TextSwitcher textSwitcher2 = new TextSwitcher(item, helper.getAdapterPosition());
                textSwitcher2.setColumnType(RelatedColumnListBean.DATE);
                textSwitcher2.setEditable(mContentIsEdit && !preColumnType);
                textSwitcher2.setEditTextView(columnContentEt);
                columnContentEt.addTextChangedListener(textSwitcher2);
                columnContentEt.setTag(textSwitcher2);
                if (mContentIsEdit && !preColumnType) {
                    helper.setVisible(R.id.add_content_iv, true);
                } else {
                    helper.setVisible(R.id.add_content_iv, false);
                }
                EditText columnContentDateEt = helper.getView(R.id.column_content_et);
                // Pre columns drop the hint, so an empty pre date shows blank.
                if (preColumnType) {
                    columnContentDateEt.setHint("");
                }
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    helper.setText(R.id.column_name_tv, item.getLabelName());
                } else {
                    helper.setText(R.id.column_name_tv, item.getTitle());
                }
                helper.setGone(R.id.column_content_et, true);
                helper.setGone(R.id.column_content_tv, false);
                // Setting the text here passes through the date watcher attached above.
                helper.setText(R.id.column_content_et, item.getContent());
                String dateColumnContentTv = ((TextView) helper.getView(R.id.column_content_tv)).getText().toString();
                String dateColumnContentEt = ((TextView) helper.getView(R.id.column_content_et)).getText().toString();
                final View titleColumnDate = helper.getView(R.id.add_content_iv);
                titleColumnDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mContentIsEdit && !preColumnType) {
                            if (mAddContentListener != null) {
                                int pos = helper.getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION) {
                                    mAddContentListener.onSelectContentClick(helper.getPosition(), helper.getItemViewType());
                                } else {
                                    mAddContentListener.onSelectContentClick(pos, helper.getItemViewType());
                                }
                            }
                        } else {
                            titleColumnDate.setClickable(false);
                        }
                    }
                });
                break;

            // Explanation rows are read-only. A non-empty default value replaces the content on
            // every bind and is shown as plain text.
            case RelatedColumnListBean.EXPLAIN:
                helper.setGone(R.id.add_content_iv, false);
                if (!TextUtils.isEmpty(item.getDefaultValue())) {
                    item.setContent(item.getDefaultValue());
                }
                helper.setText(R.id.column_content_tv, item.getContent());
                helper.setGone(R.id.column_content_et, false);
                helper.setGone(R.id.column_content_tv, true);
                break;
            // Attachment row of a child group, which keeps receipt files apart from normal
            // attachments. The receipt link and delete-all icon appear only while receipts exist.
            // Otherwise their listeners are cleared, so a recycled grid cannot act on another
            // group.
            case RelatedColumnListBean.CHILD_ATTACHMENT:
                FileTypeGridView sortable_grid_view = helper.getView(R.id.sortable_grid_view);
                sortable_grid_view.setBottomLineVis(false);
                // Receipts are handed to the grid first; the receipt count is set further down.
                sortable_grid_view.setChildReceiptAttachmentList(item.getChildReceiptAttachmentList());
                if (item.getChildReceiptAttachmentList() != null && item.getChildReceiptAttachmentList().size() > 0) {
                    sortable_grid_view.setReceiptFilesTextVis(true);
                    sortable_grid_view.setDeleteGroupDrawableVis(mContentIsEdit);
                    sortable_grid_view.setOnReceiptFilesTextClickListener(new FileTypeGridView.OnReceiptFilesTextClickListener() {
                        @Override
                        public void onReceiptFilesTextClickListener() {
                            // Records the selected template and group before the receipt table
                            // opens, so results coming back through addAttachmentBeanList land in
                            // this group.
                            mSelectAttachmentWorkTemId = item.getChildWorkTemId();
                            mSelectAttachmentGroupPos = item.getChildGroupId();
                            if (mContextActivity != null) {
                                ChildColumnReceiptAttachmentTableActivity.start(mContextActivity, item.getChildReceiptAttachmentList(), mContentIsEdit);
                            } else if (mContextFragment != null) {
                                ChildColumnReceiptAttachmentTableActivity.start(mContextFragment, item.getChildReceiptAttachmentList(), mContentIsEdit);
                            }
                        }
                    });
                    sortable_grid_view.setOnDeleteGroupDrawableClickListener(new FileTypeGridView.OnDeleteGroupFiles() {
                        @Override
                        public void deleteGroupOnclickListener(String labelId) {
                            mSelectAttachmentWorkTemId = item.getChildWorkTemId();
                            mSelectAttachmentGroupPos = item.getChildGroupId();
                            // Walks the receipts from the end so that removing by index never
                            // skips an entry, and collects each file version name once. For
                            // example, versions v1, v2, v1 give [v1, v2].
                            ArrayList<String> fileVersionNameList = new ArrayList<>();
                            for (int i = item.getChildReceiptAttachmentList().size() - 1; i > -1; i--) {
                                String fileVersionName = item.getChildReceiptAttachmentList().get(i).getFileVersionName();
                                if (!fileVersionNameList.contains(fileVersionName)) {
                                    fileVersionNameList.add(fileVersionName);
                                }
                                item.getChildReceiptAttachmentList().remove(i);
                            }
                            notifyDataSetChanged();
                            // Expects setApprovalColumnListener to have been called. The host
                            // receives an empty receipt list and the version names to delete.
                            mApprovalColumnListener.onDeleteReceiptFilesClickListener(new ArrayList<AttachmentBean>(), fileVersionNameList);
                        }
                    });
                } else {
                    sortable_grid_view.setReceiptFilesTextVis(false);
                    sortable_grid_view.setDeleteGroupDrawableVis(false);
                    sortable_grid_view.setOnReceiptFilesTextClickListener(null);
                    sortable_grid_view.setOnDeleteGroupDrawableClickListener(null);
                }
                // Attachment rows hide the template header parts of their shared layout.
                helper.getView(R.id.all_child_tem_bottom_line).setVisibility(View.GONE);
                helper.getView(R.id.column_title_ll).setVisibility(View.GONE);
                helper.getView(R.id.approval_template_).setVisibility(View.GONE);
                helper.getView(R.id.all_child_tem_rl).setVisibility(View.GONE);
                helper.getView(R.id.content_cl).setVisibility(View.GONE);
                // In read-only mode, an attachment row with neither normal nor receipt files is
                // hidden entirely.
                if (mContentIsEdit) {
                    sortable_grid_view.setEditable(true);
                    sortable_grid_view.setPlusEnable(true);
                    helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                } else {
                    sortable_grid_view.setEditable(false);
                    sortable_grid_view.setPlusEnable(false);
                    if ((item.getChildAttachmentList() == null || item.getChildAttachmentList().size() == 0)
                            && (item.getChildReceiptAttachmentList() == null || item.getChildReceiptAttachmentList().size() == 0)) {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.GONE);
                    } else {
                        helper.getView(R.id.column_bg_ll).setVisibility(View.VISIBLE);
                    }
                }
                // The count shown on the grid's receipt link, or 0 when there is no receipt list.
                int receiptAttachmentSize = item.getChildReceiptAttachmentList() != null ? item.getChildReceiptAttachmentList().size() : 0;
                // Tells the grid which template and group it belongs to, so it can report them
                // back through onSelectChildColumnFiles. This adapter also handles the grid's add,
                // delete and preview taps.
                sortable_grid_view.setChildColumnFilesInfo(item.getChildWorkTemId(), item.getChildGroupId(), "normal");
                sortable_grid_view.setChildColumnFilesListener(ApprovalColumnAdapter.this);
                sortable_grid_view.setDelegate(ApprovalColumnAdapter.this);
                sortable_grid_view.setReceiptFilesNum(receiptAttachmentSize);
                sortable_grid_view.setProjectInfo(mProjectName, mProjectId, mMapRoles, mInfoId);
                // Normal attachments are what the grid displays and edits.
                sortable_grid_view.setNewData(item.getChildAttachmentList());
                break;
            // Title row of a child template. The arrow shows whether its groups are expanded.
            case RelatedColumnListBean.CHILD_TITLE:
                if (item.isColumnVisible()) {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_up);
                } else {
                    helper.setImageResource(R.id.expand_child_group_iv, R.drawable.ic_arrow_down);
                }
                helper.getView(R.id.expand_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the title's own flag first, then copies it to every row of the
                        // template through expandAllChildInGroup.
                        item.setColumnVisible(!item.isColumnVisible());
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), item.isColumnVisible());
                    }
                });
                // The amount link appears only when ColumnUtils has filled receiptAmountList for
                // this title. Otherwise its listener is removed and the link is hidden.
                if (item.getReceiptAmountList() != null && item.getReceiptAmountList().size() > 0) {
                    helper.setVisible(R.id.childtitle_amount_tv, true);
                    helper.getView(R.id.childtitle_amount_tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReceiptAmountDialog(item.getReceiptAmountList());
                        }
                    });
                } else {
                    helper.getView(R.id.childtitle_amount_tv).setOnClickListener(null);
                    helper.setGone(R.id.childtitle_amount_tv, false);
                }
                // The approval_template_ block is hidden when the title is the first row of the
                // list.
                if (helper.getAdapterPosition() == 0) {
                    helper.setGone(R.id.approval_template_, false);
                } else {
                    helper.setGone(R.id.approval_template_, true);
                }
                final TextView temNameTv = helper.getView(R.id.child_tem_name_tv);
                // Outside create mode, the name opens a landscape web page built from the user id,
                // infoId, typeFlag=1, the child template id and projectId. In create mode the
                // listener is replaced with an empty one, so a recycled view does not keep the
                // link.
                if (!mIsCreate) {
                    temNameTv.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
                    helper.setGone(R.id.all_child_tem_rl, false);
                    helper.setGone(R.id.all_child_tem_bottom_line, false);
                    temNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonWebViewLandscapeActivity.startActivity(mContext, Urls.SHOW_CHILD_COLUMN_LIST + "?operatorId=" + Preferences.getUserID() + "&infoId=" + mInfoId
                                    + "&typeFlag=1" + "&workTemplateId=" + item.getChildWorkTemId() + "&projectId=" + mProjectId, "工作统计", "", "", false);
                        }
                    });
                } else {
                    temNameTv.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                    helper.setGone(R.id.all_child_tem_rl, false);
                    helper.setGone(R.id.all_child_tem_bottom_line, false);
                    temNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                // The title shows the group count from formatChildColumnGroupIdNumber; for
                // example, three groups give "Title（3）".
                String empty = "（" + item.getChildSize() + "）";
                helper.setText(R.id.child_tem_name_tv, item.getTitle() + empty);
                helper.setGone(R.id.add_child_group_iv, mContentIsEdit);
                helper.setGone(R.id.delete_child_group_iv, mContentIsEdit);
                helper.getView(R.id.add_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds a group after the template's last row. The immediate refresh shows
                        // the expansion; the new group appears when the fetch completes.
                        expandAllChildInGroup(getData(), item.getChildWorkTemId(), true);
                        addChildInGroup(getData(), item.getChildWorkTemId());
                        notifyDataSetChanged();
                    }
                });
                helper.getView(R.id.delete_child_group_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes every group of the template, and in retrial or comment mode the
                        // title row as well.
                        removeAllChildInGroup(getData(), item.getChildWorkTemId());
                        notifyDataSetChanged();
                    }
                });
                break;

            case RelatedColumnListBean.SELECT_LIST:
                // Roles in a cascade. isSecond means this select drives others (it has
                // receiverIds) and is driven by none (no senderIds); isThird means it is
                // standalone. Both get the full option list. A select driven by another keeps the
                // filtered list set by formatChildSelectList.
                boolean isSecond = !TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                boolean isThird = TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                // For selects driven by another select, the list shown comes from
                // formatChildSelectList instead.
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> selectDataList = item.getCustomTemplateFieldOptionList();
                if (selectDataList != null && selectDataList.size() > 0 && !preColumnType && (isSecond || isThird)) {
                    item.setShowCustomTemplateFieldOptionList(selectDataList);
                }
                final List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showDataList = item.getShowCustomTemplateFieldOptionList();
                String columnFormat;
                String title = "";
                // When options exist and there is no content yet, the first option is taken as the
                // value.
                if (showDataList != null && showDataList.size() > 0 && !preColumnType) {
                    // 先给联动二级赋值
                    if (TextUtils.isEmpty(item.getContent())) {
                        columnFormat = showDataList.get(0).getOptionName();
                        if (!TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds())) {
                            // Only a select that drives others and is not itself driven cascades
                            // this default to its dependents right away.
                            changeChildSelectList(item, columnFormat);
                        }
                    } else {
                        columnFormat = item.getContent();
                    }
                } else if (TextUtils.isEmpty(item.getContent())) {
                    columnFormat = "";
                } else {
                    columnFormat = item.getContent();
                }
                if (!TextUtils.isEmpty(item.getLabelName())) {
                    title = item.getLabelName();
                }
                // The resolved value is written back, so a first-option default is saved even if
                // the user never opens the picker.
                item.setContent(columnFormat);
                helper.getView(R.id.column_content_tv).setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                helper.setText(R.id.column_content_tv, columnFormat);
                // The placeholder option "---请选择---" is shown in grey; real values are shown in
                // black.
                if ("---请选择---".equals(columnFormat)) {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_image_grey_color));
                } else {
                    helper.setTextColor(R.id.column_content_tv, mContext.getResources().getColor(R.color.default_black_color));
                }
                helper.setText(R.id.select_title_tv, title);
                // The picker lists option names in order. A choice stores the name, re-filters
                // dependent selects, reports the row to AddContentListener (which must be set) and
                // refreshes the whole list so cascaded values appear.
                helper.getView(R.id.column_content_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> listInfo = new ArrayList<>();
                        for (int i = 0; i < showDataList.size(); i++) {
                            listInfo.add(showDataList.get(i).getOptionName());
                        }
                        showCustomPickerView(listInfo, new BottomDialogSelectListener() {
                            @Override
                            public void onSelect(int position) {
                                helper.setText(R.id.column_content_tv, showDataList.get(position).getOptionName());
                                item.setContent(showDataList.get(position).getOptionName());
                                //  动态联动选项
                                changeChildSelectList(item, showDataList.get(position).getOptionName());
                                // The position falls back to getPosition while the holder is being
                                // rebound.
                                int pos = helper.getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION) {
                                    mAddContentListener.onSelectContentClick(helper.getPosition(), helper.getItemViewType());
                                } else {
                                    mAddContentListener.onSelectContentClick(pos, helper.getItemViewType());
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                });
                // In edit mode with no options, the field stays disabled but keeps its arrow.
                if (!mContentIsEdit || preColumnType) {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                    helper.setGone(R.id.arrow_down_iv, false);
                } else {
                    if (showDataList != null && showDataList.size() != 0) {
                        helper.getView(R.id.column_content_tv).setEnabled(true);
                        helper.setGone(R.id.arrow_down_iv, true);
                    } else {
                        helper.getView(R.id.column_content_tv).setEnabled(false);
                        helper.setGone(R.id.arrow_down_iv, true);
                    }
                }
                break;
            // Multi-select rows store their value as option names joined by commas.
            case RelatedColumnListBean.SELECT_MORE_LIST:
                boolean isSecondSelectMore = !TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                boolean isThirdSelectMore = TextUtils.isEmpty(item.getReceiverIds()) && TextUtils.isEmpty(item.getSenderIds());
                List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showDataListSelectMore = item.getCustomTemplateFieldOptionList();
                if (showDataListSelectMore != null && showDataListSelectMore.size() > 0 && !preColumnType && (isSecondSelectMore || isThirdSelectMore)) {
                    item.setShowCustomTemplateFieldOptionList(showDataListSelectMore);
                }
                final List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> selectMoreShowDataList = item.getShowCustomTemplateFieldOptionList();
                String titleSelectMore = TextUtils.isEmpty(item.getLabelName()) ? "" : item.getLabelName();
                String columnFormatSelectMore = "";
                if (!TextUtils.isEmpty(item.getContent())) {
                    columnFormatSelectMore = item.getContent();
                }
                item.setContent(columnFormatSelectMore);
                helper.getView(R.id.column_content_tv).setBackground(mContext.getResources().getDrawable(R.drawable.shape_edit_text_introduce_grey));
                helper.setText(R.id.column_content_tv, columnFormatSelectMore);
                helper.setText(R.id.select_title_tv, titleSelectMore);
                // The stored value is split into the preselected names, so "A,C" gives [A, C]. An
                // empty value gives one empty string, which matches no named option.
                final ArrayList<String> contentList = new ArrayList<>();
                String[] contentArray = columnFormatSelectMore.split(",");
                Collections.addAll(contentList, contentArray);
                helper.getView(R.id.column_content_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> listInfo = new ArrayList<>();
                        for (int i = 0; i < selectMoreShowDataList.size(); i++) {
                            listInfo.add(selectMoreShowDataList.get(i).getOptionName());
                        }
                        // The dialog preselects the options found in contentList.
                        showCustomSelectMorePickerView(helper.getView(R.id.column_content_tv), listInfo, contentList, new BottomSelectMoreDialogSelectListener() {
                            @Override
                            public void onSelect(ArrayList<HashMap<String, Boolean>> selectList) {
                                // Each option map holds one name and its state. Names of checked
                                // maps are joined with commas and the trailing comma removed, so
                                // checking A and C gives "A,C". The order follows the option list,
                                // not the order of clicks.
                                String selectResult = "";
                                for (int i = 0; i < selectList.size(); i++) {
                                    HashMap<String, Boolean> childList = selectList.get(i);
                                    for (boolean select : childList.values()) {
                                        if (select) {
                                            Iterator<String> iterator = childList.keySet().iterator();
                                            while (iterator.hasNext()) {
                                                String name = iterator.next();
                                                selectResult = selectResult + name + ",";
                                            }
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(selectResult)) {
                                    selectResult = selectResult.substring(0, selectResult.length() - 1);
                                }
                                int pos = helper.getAdapterPosition();
                                helper.setText(R.id.column_content_tv, selectResult);
                                item.setContent(selectResult);
                                // Unlike the single select, the row is reported only when its
                                // position is valid.
                                if (pos != RecyclerView.NO_POSITION) {
                                    mAddContentListener.onSelectContentClick(pos, helper.getItemViewType());
                                }
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    }
                });
                if (!mContentIsEdit || preColumnType) {
                    helper.getView(R.id.column_content_tv).setEnabled(false);
                    helper.setGone(R.id.arrow_down_iv, false);
                } else {
                    if (selectMoreShowDataList != null && selectMoreShowDataList.size() != 0) {
                        helper.getView(R.id.column_content_tv).setEnabled(true);
                        helper.setGone(R.id.arrow_down_iv, true);
                    } else {
                        helper.getView(R.id.column_content_tv).setEnabled(false);
                        helper.setGone(R.id.arrow_down_iv, true);
                    }
                }
                break;
        }
        // Last step for all rows except child titles and pre columns. isColumnVisible decides
        // whether the row's block is shown, which is how collapsed child groups disappear. It
        // overrides the column_bg_ll visibility set earlier.
        if (helper.getItemViewType() != RelatedColumnListBean.CHILD_TITLE && !preColumnType) {
            if (item.isColumnVisible()) {
                helper.setGone(R.id.column_bg_ll, true);
            } else {
                helper.setGone(R.id.column_bg_ll, false);
            }
        }
    }


    /**
     * Narrows a dependent select to the options whose groupName equals the parent's chosen value,
     * and picks the first as its content. For example, parent value "A" with options grouped A, A,
     * B keeps the two A options. With no match the content becomes empty. If this select drives
     * further selects, the change cascades recursively.
     */
    private void formatChildSelectList(String showContent, RelatedColumnListBean childColumn) {
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> selectDataList = childColumn.getCustomTemplateFieldOptionList();
        // 初始化动态数据源
        childColumn.setShowCustomTemplateFieldOptionList(new ArrayList<RelatedColumnListBean.CustomTemplateFieldOptionListBean>());
        List<RelatedColumnListBean.CustomTemplateFieldOptionListBean> showDataList = new ArrayList<>();
        // Options are matched to the parent value by exact string comparison on groupName.
        for (int i = 0; i < selectDataList.size(); i++) {
            if (showContent.equals(selectDataList.get(i).getGroupName())) {
                showDataList.add(selectDataList.get(i));
            }
        }
        childColumn.setShowCustomTemplateFieldOptionList(showDataList);
        if (showDataList.isEmpty()) {
            childColumn.setContent("");
            return;
        }
        childColumn.setContent(showDataList.get(0).getOptionName());
        // 动态联动选项
        if (!TextUtils.isEmpty(childColumn.getReceiverIds())) {
            changeChildSelectList(childColumn, showDataList.get(0).getOptionName());
        }
    }

    /**
     * receiverIds is a comma-separated list of label ids. Every select row (labelType "5") whose
     * labelId is in that list is re-filtered with the new value. For a child select, only rows in
     * the same template and group qualify.
     */
    private void changeChildSelectList(RelatedColumnListBean item, String columnFormat) {
        if (!TextUtils.isEmpty(item.getReceiverIds())) {
            String[] receiverArray = item.getReceiverIds().split(",");
            final ArrayList<String> childColumnInfo = new ArrayList<>();
            Collections.addAll(childColumnInfo, receiverArray);
            for (int i = 0; i < getData().size(); i++) {
                final RelatedColumnListBean receiverColumn = getData().get(i);
                if ("5".equals(receiverColumn.getLabelType())) {
                    if ("child".equals(item.getColumnType())) {
                        // A child select updates only selects in its own group and template whose
                        // label id is in the list.
                        if (item.getChildGroupId().equals(receiverColumn.getChildGroupId()) && item.getChildWorkTemId().equals(receiverColumn.getChildWorkTemId())
                                && childColumnInfo.contains(receiverColumn.getLabelId())) {
                            formatChildSelectList(columnFormat, receiverColumn);
                        }
                    } else {
                        if (childColumnInfo.contains(receiverColumn.getLabelId())) {
                            formatChildSelectList(columnFormat, receiverColumn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the source-choice dialog for an attachment grid. Titles and icons must stay
     * index-aligned with each other and with onBottomDialogItemsClick. The order is album, camera,
     * the chat-record option only when mTid is set, drawings, project or company-wide documents,
     * company documents, exclusive documents, local file: eight entries with mTid, seven without.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sneakerShootNinePhotoLayout, View view, int position, List<AttachmentBean> models, String labelId) {
        List<String> title = new ArrayList<>();
        title.add("相册");
        title.add("拍摄");
        if (!TextUtils.isEmpty(mTid)) {
            title.add("沟通记录");
        }
        title.add("工程图纸");
        // The fourth entry's label depends on the view type: "1" shows the project document label,
        // anything else the company-wide one. The index and its action do not change.
        String viewType = mViewType != null ? mViewType : ManageCompanyUtils.getSingleton().getManageFlag();
        if ("1".equals(viewType)) {
            title.add(mContext.getResources().getString(R.string.project_document1));
        } else {
            title.add("全公司");
        }
        title.add(mContext.getResources().getString(R.string.company_document));
        title.add(mContext.getResources().getString(R.string.exclusive_document));
        title.add("本地文件");
        int[] photos = new int[8];
        int[] photosWithoutTid = new int[7];
        if (!TextUtils.isEmpty(mTid)) {
            photos = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                    R.drawable.ic_chat_file_transparent, R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,};
        } else {
            photosWithoutTid = new int[]{R.drawable.ic_photo_transparent, R.drawable.ic_camera_transparent,
                    R.drawable.ic_drawing_transparent,
                    R.drawable.ic_project_transparent,
                    R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,
                    R.drawable.ic_upload_file,};
        }
        // Captures the existing normal attachments before the user picks more.
        mBottomDialogAttachmentList = new ArrayList<>();
        mBottomDialogAttachmentList.addAll(models);
        // Receipt attachments are added only when the grid has a receipt list.
        if (sneakerShootNinePhotoLayout.getChildReceiptAttachmentList() != null) {
            mBottomDialogAttachmentList.addAll(sneakerShootNinePhotoLayout.getChildReceiptAttachmentList());
        }
        BottomDialogFragment bottomDialogFragment = BottomDialogFragment.newInstance();

        bottomDialogFragment.setTitle(title);
        bottomDialogFragment.setItemIcon(TextUtils.isEmpty(mTid) ? photosWithoutTid : photos);
        // mContext must be an AppCompatActivity to supply the fragment manager. The listener is
        // attached right after showing.
        bottomDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "dialog");
        bottomDialogFragment.setListener(this);
    }

    /**
     * Removes the tapped attachment from the attachment row of the selected template and group.
     * The selection comes from onSelectChildColumnFiles, which the grid reports for its own group.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sneakerShootNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String labelId) {
        for (int i = 0; i < getData().size(); i++) {
            RelatedColumnListBean relatedColumn = getData().get(i);
            if (mSelectAttachmentWorkTemId.equals(relatedColumn.getChildWorkTemId()) && mSelectAttachmentGroupPos.equals(relatedColumn.getChildGroupId())
                    && "1010".equals(relatedColumn.getLabelType())) {
                // position is the grid index of the tapped item, applied to the normal attachment
                // list.
                relatedColumn.getChildAttachmentList().remove(position);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sneakerShootNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String labelId) {
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);
        // The attachment list reaches the preview screen as a sticky EventBus event, posted before
        // the activity starts so it is still there when the screen subscribes. Results return to
        // the host with RequestCode.PICTURE_PREVIEW.
        EventBus.getDefault().postSticky(new EventAttachmentListBean((ArrayList) models));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        // The activity takes precedence, so the result returns to whichever host was set.
        if (mContextActivity != null) {
            mContextActivity.startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
        } else if (mContextFragment != null) {
            mContextFragment.startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
        }
    }

    /**
     * Maps the tapped index to an action. With mTid set the dialog has an extra entry at index 2,
     * so index 2 becomes 99 (chat record) and indexes 3 to 7 each shift down by one. For example,
     * the last entry, index 7, runs case 6, the local file picker. Without mTid the indexes are
     * used unchanged.
     */
    @Override
    public void onBottomDialogItemsClick(int position) {
        if (!TextUtils.isEmpty(mTid)) {
            // 有沟通记录的tid
            if (position == 2) {
                position = 99;
            } else if (position != 0 && position != 1) {
                position = position - 1;
            }
        }
        switch (position) {
            case 0:
                // 相册
                if (mContextActivity != null) {
                    PickerAlbumActivity.start(mContextActivity, true, false,
                            999, FROM_PHOTO, true);
                } else if (mContextFragment != null) {
                    PickerAlbumActivity.start(mContextFragment, true, false,
                            999, FROM_PHOTO, true);
                }
                break;
            case 1:
                // 相机
                if (mContextActivity != null) {
                    // The camera reports back through onCaptured on this adapter.
                    CaptureCenter.getInstance().startCapture(mContextActivity, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, this);
                } else if (mContextFragment != null) {
                    CaptureCenter.getInstance().startCapture(mContextFragment, CaptureCenter.SHOOT_TYPE_DEFAULT, mProjectName, this);
                }
                break;
            case 99:
                // 沟通记录的图片
                AttachmentMarkUtils.removeMarkBeanList();
                // Existing attachments are posted as marks so the picker can show them as already
                // chosen.
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                // The chat-record picker may add ATTACHMENT_LIMIT minus what the grid already has;
                // for example, 12 existing attachments allow 38 more.
                int maxSelectNum = ATTACHMENT_LIMIT;
                if (!mBottomDialogAttachmentList.isEmpty()) {
                    maxSelectNum = ATTACHMENT_LIMIT - mBottomDialogAttachmentList.size();
                }
                if (mContextActivity != null) {
                    AttachmentGridActivity.startActivity(mContextActivity, mTid, "2", maxSelectNum);
                } else if (mContextFragment != null) {
                    AttachmentGridActivity.startActivity(mContextFragment, mTid, "2", maxSelectNum);
                }
                break;
            // Drawings need a role map holding at least one of two specific keys. A missing role
            // object is refused with the same message.
            case 2:
                // 工程图纸
                if (mMapRoles != null && mMapRoles.getMap() != null && !mMapRoles.getMap().containsKey("dygctz") && !mMapRoles.getMap().containsKey("scgctz")) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mMapRoles == null) {
                    Toast.makeText(mContext, "没有操作权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The document pickers get the same marks as the chat-record picker, but no count
                // limit.
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);

                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "", mProjectId, false, 999);
                }
                break;
            case 3:
                // 项目文档或全公司
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);

                // The three document options differ only in the first argument passed to
                // DocumentActivity.start.
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "11", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "11", mProjectId, false, 999);
                }
                break;
            case 4:
                // 公司文档
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "1", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "1", mProjectId, false, 999);
                }
                break;
            case 5:
                AttachmentMarkUtils.removeMarkBeanList();
                AttachmentMarkUtils.postMarkBeanList(mBottomDialogAttachmentList);
                // 专属文档
                if (mContextActivity != null) {
                    DocumentActivity.start(mContextActivity, "22", mProjectId, false, 999);
                } else if (mContextFragment != null) {
                    DocumentActivity.start(mContextFragment, "22", mProjectId, false, 999);
                }
                break;
            // The local file picker starts without posting any marks.
            case 6:
                // 本地文件
                if (mContextActivity != null) {
                    FilePickerUtil.startFilePicker(mContextActivity);
                } else if (mContextFragment != null) {
                    FilePickerUtil.startFilePicker(mContextFragment);
                }
                break;
        }
    }


    public void setViewType(String viewType) {
        this.mViewType = viewType;
    }

    /**
     * Receives the template and group that a grid reports through setChildColumnFilesListener, so
     * later add and delete results target that row.
     */
    @Override
    public void onSelectChildColumnFiles(String workTemId, String childGroupId) {
        mSelectAttachmentWorkTemId = workTemId;
        mSelectAttachmentGroupPos = childGroupId;
    }

    /**
     * 文本变化后更新栏位内容，并计算联动栏位的值
     */
    public void onTextChangeFormat(EditText editText, List<RelatedColumnListBean> relatedColumnList,
                                   RelatedColumnListBean relatedColumn, int position, int columnType, boolean isEditable) {
        // Entry point for every edit; content keeps the raw text for the dictionary search. An
        // editable date column recalculates through mathDateColumn and then lets each receiver
        // update its own receivers. Other edits store the trimmed text and stop if nothing
        // changed. An editable number or date column that drives others also recomputes each
        // receiver from its senders. Every path that continues then reruns mathNormalColumn,
        // notifies OnColumnChangedListener, may start a dictionary search and recomputes receipt
        // totals.
        String content = "0";
        if (editText != null) {
            content = editText.getText().toString();
        } else {
            content = relatedColumn.getContent();
        }
        // "-1" means the column is not a child. The child ids are compared only when the edited
        // column is a child, which limits links to its own template and group.
        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if ("child".equals(relatedColumn.getColumnType())) {
            childWorkTemId = relatedColumn.getChildWorkTemId();
            childGroupId = relatedColumn.getChildGroupId();
        }
        if (columnType == RelatedColumnListBean.DATE && isEditable) {
            // 时间类型，先计算时间联动栏位，再计算其它联动栏位
            mathDateColumn(editText, relatedColumnList, relatedColumn, columnType, isEditable);
            // After the date pass, each receiver of this date column goes to
            // mathColumnWithoutDate, which recomputes the columns that receiver feeds. A chain
            // such as date, then duration, then total therefore updates in one edit.
            if (!TextUtils.isEmpty(relatedColumn.getReceiverIds())) {
                String[] pre_start_end_person = relatedColumn.getReceiverIds().split(",");
                final ArrayList<String> receiverColumnInfo = new ArrayList<>();
                for (int i = 0; i < pre_start_end_person.length; i++) {
                    String pre_start_end = pre_start_end_person[i];
                    for (int j = 0; j < relatedColumnList.size(); j++) {
                        final RelatedColumnListBean receiverColumn = relatedColumnList.get(j);
                        if (pre_start_end.equals(receiverColumn.getLabelId())) {
                            if ("child".equals(relatedColumn.getColumnType())) {
                                if (childWorkTemId.equals(receiverColumn.getChildWorkTemId()) && childGroupId.equals(receiverColumn.getChildGroupId())) {
                                    mathColumnWithoutDate(receiverColumn);
                                }
                            } else {
                                mathColumnWithoutDate(receiverColumn);
                            }
                        }
                    }
                }
            }
        } else {
            // A date column that is not editable goes through this same store-and-compare path.
            String afterContent = editText != null ? editText.getText().toString() : relatedColumn.getContent(); //之后的值
            String beforeContent = relatedColumn.getContent(); //之前的值
            String childWorkTemIdDierence = "-1";
            String childGroupIdDifference = "-1";
            if ("child".equals(relatedColumn.getColumnType())) {
                childWorkTemIdDierence = relatedColumn.getChildWorkTemId();
                childGroupIdDifference = relatedColumn.getChildGroupId();
            }
            boolean isSame = false;
            // An edit counts as unchanged only when it came from an EditText and the old and new
            // text are both empty or equal, for example retyping "12" over "12".
            if (editText != null && ((TextUtils.isEmpty(afterContent) && TextUtils.isEmpty(beforeContent)) || (!TextUtils.isEmpty(afterContent) && !TextUtils.isEmpty(beforeContent) && afterContent.equals(beforeContent)))) {
                isSame = true;
            }
            // Empty text is stored as null; other text is trimmed, so " 5 " is stored as "5".
            if (TextUtils.isEmpty(afterContent)) {
                relatedColumn.setContent(null);
            } else {
                relatedColumn.setContent(afterContent.trim());
            }
            String value = relatedColumn.getContent();
            // A watcher call that leaves the content unchanged returns here, skipping
            // recalculation, the listeners and the dictionary search. In this branch a DATE column
            // is never editable, so the extra conditions do not change the outcome.
            if (isSame && (columnType != RelatedColumnListBean.DATE || TextUtils.isEmpty(relatedColumn.getReceiverIds()) || !TextUtils.isEmpty(relatedColumn.getSenderIds()) || !isEditable)) {
                return;
            }
            // 当content改变时，数据动态联动改变
            if ((columnType == RelatedColumnListBean.NUMBER || columnType == RelatedColumnListBean.DATE) && !TextUtils.isEmpty(relatedColumn.getReceiverIds()) && TextUtils.isEmpty(relatedColumn.getSenderIds()) && isEditable) {
                // A lone "+", "." or "-." is not yet a number, so it is cleared from both the
                // field and the bean. Clearing the EditText fires this watcher again with empty
                // text.
                if ("+".equals(afterContent) || ".".equals(afterContent) || "-.".equals(afterContent)) {
                    if (editText != null) {
                        editText.setText("");
                    }
                    relatedColumn.setContent(null);
                }
                // Receiver indexes collected here go to RefreshColumnListListener at the end.
                ArrayList<Integer> changeColumnList = new ArrayList<>();
                String[] pre_start_end_person = relatedColumn.getReceiverIds().split(",");
                for (int i = 0; i < pre_start_end_person.length; i++) {
                    String pre_start_end = pre_start_end_person[i];
                    for (int j = 0; j < relatedColumnList.size(); j++) {
                        final RelatedColumnListBean receiverColumn = relatedColumnList.get(j);
                        if (pre_start_end.equals(receiverColumn.getLabelId())) {
                            if ("child".equals(relatedColumn.getColumnType())) {
                                // Child receivers outside the edited column's template and group
                                // are skipped.
                                if (!childWorkTemIdDierence.equals(receiverColumn.getChildWorkTemId()) || !childGroupIdDifference.equals(receiverColumn.getChildGroupId())) {
                                    continue;
                                }
                            }
                            // 子列需要判断属于哪一个模板，且只获取一个模板下的组数据
                            // 联动校验
                            boolean isBlankContent = false;
                            // Each receiver is recomputed from all of its senders, not just the
                            // edited one, so the result reflects the current value of every input.
                            String[] pre_start_end_person2 = receiverColumn.getSenderIds().split(",");
                            String afterContent2 = ""; // 累计值
                            String beforeContent2 = ""; // 开始时间
                            String afterContent3 = ""; // 计算结果
                            // percentDecimal becomes the largest number of fractional digits among
                            // the numeric senders and is used to pad the result. Senders "1.5" and
                            // "2.25" give 2.
                            int percentDecimal = 0;
                            for (String str : pre_start_end_person2) {
                                for (int k = 0; k < relatedColumnList.size(); k++) {
                                    if (str.equals(relatedColumnList.get(k).getLabelId())) {
                                        if ("child".equals(relatedColumn.getColumnType())) {
                                            if (!childWorkTemIdDierence.equals(relatedColumnList.get(k).getChildWorkTemId()) || !childGroupIdDifference.equals(relatedColumnList.get(k).getChildGroupId())) {
                                                continue;
                                            }
                                        }
                                        if ("2".equals(relatedColumnList.get(k).getLabelType())) {
                                            String itemNum;
                                            // Empty and sign-only senders count as 0 in the
                                            // arithmetic.
                                            if (!isNumber(relatedColumnList.get(k).getContent())) {
                                                itemNum = "0";
                                            } else {
                                                itemNum = relatedColumnList.get(k).getContent();
                                                if (itemNum.contains(".")) {
                                                    String[] itemNumber = itemNum.split("\\.");
                                                    if (itemNumber.length > 1 && itemNumber[1].length() > percentDecimal) {
                                                        percentDecimal = itemNumber[1].length();
                                                    }
                                                }
                                            }

                                            // With no operator, the first sender seeds the
                                            // accumulator, and a non-number seeds "0". Later
                                            // senders are added only while
                                            // NumberFormatUtils.isNumeric00 accepts both the
                                            // running total and the last formatted result.
                                            if (TextUtils.isEmpty(receiverColumn.getOperatorType())) {
                                                // 未设置运算方式时默认相加
                                                if (TextUtils.isEmpty(afterContent2)) {
                                                    afterContent2 = relatedColumnList.get(k).getContent();
                                                    if (!isNumber(afterContent2)) {
                                                        afterContent2 = "0";
                                                    }
                                                } else if (isNumber(afterContent2) && isNumber(itemNum) && NumberFormatUtils.isNumeric00(afterContent2) && NumberFormatUtils.isNumeric00(afterContent3)) {
                                                    double addFinalDouble = ComputeUtil.add(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                    afterContent2 = String.valueOf(addFinalDouble) + "";
                                                }
                                                if (isNumber(afterContent2) && NumberFormatUtils.isNumeric00(afterContent2) && NumberFormatUtils.isNumeric00(afterContent3)) {
                                                    // The total is normalized with deleteZero and padded
                                                    // to percentDecimal by addZero. It is then rounded
                                                    // by Utils.getDecimal to the receiver's
                                                    // decimalPoint, or to 4 places and passed through
                                                    // Utils.clearZero when decimalPoint is empty.
                                                    String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                                    String precision = receiverColumn.getDecimalPoint();
                                                    if (!TextUtils.isEmpty(precision)) {
                                                        afterContent3 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                    } else {
                                                        afterContent3 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                    }
                                                } else {
                                                    afterContent3 = "";
                                                }
                                            } else {
                                                // With an operator, senders combine left to right in
                                                // senderIds order, so order matters for subtraction
                                                // and division. Senders 10 and 4 give 6 with
                                                // operator "2" and 2.5 with operator "4".
                                                switch (receiverColumn.getOperatorType()) {
                                                    //加法
                                                    case "1":
                                                        if (TextUtils.isEmpty(afterContent2)) {
                                                            afterContent2 = relatedColumnList.get(k).getContent();
                                                            if (!isNumber(afterContent2)) {
                                                                afterContent2 = "0";
                                                            }
                                                        } else {
                                                            if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                                double addFinalDouble = ComputeUtil.add(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                                afterContent2 = String.valueOf(addFinalDouble) + "";
                                                            }
                                                        }
                                                        if (isNumber(afterContent2)) {
                                                            String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                                            String precision = receiverColumn.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(precision)) {
                                                                afterContent3 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                            } else {
                                                                afterContent3 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                            }
                                                        } else {
                                                            afterContent3 = "";
                                                        }
                                                        break;
                                                    //减法
                                                    case "2":
                                                        if (TextUtils.isEmpty(afterContent2)) {
                                                            afterContent2 = relatedColumnList.get(k).getContent();
                                                            if (!isNumber(afterContent2)) {
                                                                afterContent2 = "0";
                                                            }
                                                        } else {
                                                            if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                                double addFinalDouble = ComputeUtil.sub(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                                afterContent2 = String.valueOf(addFinalDouble) + "";
                                                            }
                                                        }
                                                        if (isNumber(afterContent2)) {
                                                            String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                                            String precision = receiverColumn.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(precision)) {
                                                                afterContent3 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                            } else {
                                                                afterContent3 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                            }
                                                        } else {
                                                            afterContent3 = "";
                                                        }
                                                        break;
                                                    //乘法
                                                    case "3":
                                                        // For multiplication and division, an empty sender
                                                        // sets isBlankContent, which empties the receiver
                                                        // whatever the other values are.
                                                        if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                            isBlankContent = true;
                                                        }
                                                        if (TextUtils.isEmpty(afterContent2)) {
                                                            afterContent2 = relatedColumnList.get(k).getContent();
                                                        } else {
                                                            if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                                double addFinalDouble = ComputeUtil.mul(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                                afterContent2 = String.valueOf(addFinalDouble) + "";
                                                            }
                                                        }
                                                        if (isNumber(afterContent2)) {
                                                            // Products skip the percentDecimal padding and are
                                                            // only rounded.
                                                            String afterContentFinal3 = NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2));
                                                            String precision = receiverColumn.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(precision)) {
                                                                afterContent3 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                            } else {
                                                                afterContent3 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                            }
                                                        } else {
                                                            afterContent3 = "";
                                                        }
                                                        break;
                                                    //除法
                                                    case "4":
                                                        if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                            isBlankContent = true;
                                                        }
                                                        if (TextUtils.isEmpty(afterContent2)) {
                                                            afterContent2 = relatedColumnList.get(k).getContent();
                                                        } else {
                                                            if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                                double addFinalDouble = ComputeUtil.div(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                                afterContent2 = String.valueOf(addFinalDouble) + "";
                                                            }
                                                        }
                                                        if (isNumber(afterContent2)) {
                                                            afterContent3 = NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2));
                                                            String precision = receiverColumn.getDecimalPoint();
                                                            if (!TextUtils.isEmpty(precision)) {
                                                                afterContent3 = Utils.getDecimal(afterContent3, Integer.parseInt(precision));
                                                            } else {
                                                                afterContent3 = Utils.clearZero(Utils.getDecimal(afterContent3, 4));
                                                            }
                                                        } else {
                                                            afterContent3 = "";
                                                        }
                                                        break;
                                                    // 数字转大写
                                                    case "5":
                                                        // Operator "5" passes the sender's value through
                                                        // NumberFormatUtils.convert. With several senders,
                                                        // the last numeric one wins.
                                                        if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                            isBlankContent = true;
                                                        }
                                                        if (isNumber(relatedColumnList.get(k).getContent()) && isNumber(relatedColumnList.get(k).getContent())) {
                                                            afterContent3 = NumberFormatUtils.convert(Double.parseDouble(relatedColumnList.get(k).getContent()));
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        } else if ("3".equals(relatedColumnList.get(k).getLabelType())) {
                                            // Date senders: the first non-empty date is the start,
                                            // and the next non-empty date produces the
                                            // DateTimeUtil.dateDiff result.
                                            if (TextUtils.isEmpty(beforeContent2)) {
                                                beforeContent2 = relatedColumnList.get(k).getContent();
                                            } else if (!TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                String start = beforeContent2;
                                                String end = relatedColumnList.get(k).getContent();
                                                afterContent3 = String.valueOf(DateTimeUtil.dateDiff(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                            }
                                        }
                                    }
                                }
                            }
                            // An empty multiplier, divisor or convert source overrides any
                            // computed result with an empty string.
                            if (isBlankContent) {
                                receiverColumn.setContent("");
                            } else {
                                receiverColumn.setContent(afterContent3);
                            }
                            changeColumnList.add(j);

                        }
                    }
                }
                // Refresh is requested only for edits that came from an EditText.
                if (editText != null && mRefreshColumnList != null) {
                    mRefreshColumnList.refreshColumnList(changeColumnList);
                }
            }
        }
        // Runs over the whole list and recomputes every normal column that has senders, whichever
        // column was edited.
        mathNormalColumn(relatedColumnList);
        if (columnChangedListener != null) {
            columnChangedListener.onColumnChanged(relatedColumn);
        }
        // The dictionary search runs only for EditText edits of columns that have a label name. It
        // is skipped for editable date columns that drive others without being driven. It receives
        // the untrimmed text and the child scope, which is "-1" outside child groups.
        if (editText != null && mSearchColumnDictionaryListener != null && !TextUtils.isEmpty(relatedColumn.getLabelName())
                && (columnType != RelatedColumnListBean.DATE || TextUtils.isEmpty(relatedColumn.getReceiverIds()) || !TextUtils.isEmpty(relatedColumn.getSenderIds()) || !isEditable)) {
            mSearchColumnDictionaryListener.onSearchColumnDictionaryListener(relatedColumn.getLabelName(), content, childWorkTemId, childGroupId, position, editText);
        }
        // Receipt totals on child titles are recomputed by ColumnUtils for every change that gets
        // this far.
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
    }

    /**
     * 时间类型刷新字段值
     */
    public void mathDateColumn(EditText editText, List<RelatedColumnListBean> relatedColumnList, RelatedColumnListBean relatedColumn, int columnType, boolean isEditable) {
        // Stores the edited date. For an editable date column that drives others without being
        // driven, it then recomputes each receiver in scope from its senders. Number senders
        // combine as in onTextChangeFormat but without the decimalPoint rounding. Date senders
        // give a text receiver (labelType "1") a plain difference, and a number receiver
        // (labelType "2") a difference in the unit named by its operatorType.
        String afterContent = editText != null ? editText.getText().toString() : relatedColumn.getContent(); //之后的值
        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if ("child".equals(relatedColumn.getColumnType())) {
            childWorkTemId = relatedColumn.getChildWorkTemId();
            childGroupId = relatedColumn.getChildGroupId();
        }

        if (TextUtils.isEmpty(afterContent)) {
            relatedColumn.setContent(null);
        } else {
            relatedColumn.setContent(afterContent.trim());
        }
        // 当content改变时，数据动态联动改变
        if (columnType == RelatedColumnListBean.DATE && !TextUtils.isEmpty(relatedColumn.getReceiverIds()) && TextUtils.isEmpty(relatedColumn.getSenderIds()) && isEditable) {
            ArrayList<Integer> changeColumnList = new ArrayList<>();
            String[] pre_start_end_person = relatedColumn.getReceiverIds().split(",");
            for (int i = 0; i < pre_start_end_person.length; i++) {
                String pre_start_end = pre_start_end_person[i];
                for (int j = 0; j < relatedColumnList.size(); j++) {
                    final RelatedColumnListBean receiverColumn = relatedColumnList.get(j);
                    if (pre_start_end.equals(receiverColumn.getLabelId())) {
                        if ("child".equals(relatedColumn.getColumnType())) {
                            if (!childWorkTemId.equals(receiverColumn.getChildWorkTemId()) || !childGroupId.equals(receiverColumn.getChildGroupId())) {
                                continue;
                            }
                        }
                        // 子列需要判断属于哪一个模板，且只获取一个模板下的组数据
                        // 联动校验
                        String[] pre_start_end_person2 = receiverColumn.getSenderIds().split(",");
                        String afterContent2 = ""; // 累计值
                        String beforeContent2 = ""; // 开始时间
                        String afterContent3 = ""; // 计算结果
                        boolean isBlankContent = false;
                        int percentDecimal = 0;
                        // Senders are processed in senderIds order; for each id, every matching
                        // row in scope is used.
                        for (String str : pre_start_end_person2) {
                            for (int k = 0; k < relatedColumnList.size(); k++) {
                                if (str.equals(relatedColumnList.get(k).getLabelId())) {
                                    if ("child".equals(relatedColumn.getColumnType())) {
                                        if (!childWorkTemId.equals(relatedColumnList.get(k).getChildWorkTemId()) || !childGroupId.equals(relatedColumnList.get(k).getChildGroupId())) {
                                            continue;
                                        }
                                    }
                                    if ("2".equals(relatedColumnList.get(k).getLabelType())) {
                                        String itemNum;
                                        if (!isNumber(relatedColumnList.get(k).getContent())) {
                                            itemNum = "0";
                                        } else {
                                            itemNum = relatedColumnList.get(k).getContent();
                                            if (itemNum.contains(".")) {
                                                String[] itemNumber = itemNum.split("\\.");
                                                if (itemNumber.length > 1 && itemNumber[1].length() > percentDecimal) {
                                                    percentDecimal = itemNumber[1].length();
                                                }
                                            }
                                        }

                                        if (TextUtils.isEmpty(receiverColumn.getOperatorType())) {
                                            // 未设置运算方式时默认相加
                                            if (TextUtils.isEmpty(afterContent2)) {
                                                afterContent2 = relatedColumnList.get(k).getContent();
                                                if (!isNumber(afterContent2)) {
                                                    afterContent2 = "0";
                                                }
                                            } else if (isNumber(afterContent2) && isNumber(itemNum) && NumberFormatUtils.isNumeric00(afterContent2) && NumberFormatUtils.isNumeric00(afterContent3)) {
                                                double addFinalDouble = ComputeUtil.add(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                afterContent2 = String.valueOf(addFinalDouble) + "";
                                            }
                                            if (isNumber(afterContent2) && NumberFormatUtils.isNumeric00(afterContent2) && NumberFormatUtils.isNumeric00(afterContent3)) {
                                                // Results here are normalized and padded but not
                                                // rounded to the receiver's decimalPoint.
                                                afterContent3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                            } else {
                                                afterContent3 = "";
                                            }
                                        } else {
                                            switch (receiverColumn.getOperatorType()) {
                                                //加法
                                                case "1":
                                                    if (TextUtils.isEmpty(afterContent2)) {
                                                        afterContent2 = relatedColumnList.get(k).getContent();
                                                        if (!isNumber(afterContent2)) {
                                                            afterContent2 = "0";
                                                        }
                                                    } else {
                                                        if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                            double addFinalDouble = ComputeUtil.add(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                            afterContent2 = String.valueOf(addFinalDouble) + "";
                                                        }
                                                    }
                                                    if (isNumber(afterContent2)) {
                                                        afterContent3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                                    } else {
                                                        afterContent3 = "";
                                                    }
                                                    break;
                                                //减法
                                                case "2":
                                                    if (TextUtils.isEmpty(afterContent2)) {
                                                        afterContent2 = relatedColumnList.get(k).getContent();
                                                        if (!isNumber(afterContent2)) {
                                                            afterContent2 = "0";
                                                        }
                                                    } else {
                                                        if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                            double addFinalDouble = ComputeUtil.sub(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                            afterContent2 = String.valueOf(addFinalDouble) + "";
                                                        }
                                                    }
                                                    if (isNumber(afterContent2)) {
                                                        afterContent3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2))), percentDecimal);
                                                    } else {
                                                        afterContent3 = "";
                                                    }
                                                    break;
                                                //乘法
                                                case "3":
                                                    if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                        isBlankContent = true;
                                                    }
                                                    if (TextUtils.isEmpty(afterContent2)) {
                                                        afterContent2 = relatedColumnList.get(k).getContent();
                                                    } else {
                                                        if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                            double addFinalDouble = ComputeUtil.mul(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                            afterContent2 = String.valueOf(addFinalDouble) + "";
                                                        }
                                                    }
                                                    if (isNumber(afterContent2)) {
                                                        afterContent3 = NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2));
                                                    } else {
                                                        afterContent3 = "";
                                                    }
                                                    break;
                                                //除法
                                                case "4":
                                                    if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                        isBlankContent = true;
                                                    }
                                                    if (TextUtils.isEmpty(afterContent2)) {
                                                        afterContent2 = relatedColumnList.get(k).getContent();
                                                    } else {
                                                        if (isNumber(afterContent2) && isNumber(itemNum)) {
                                                            double addFinalDouble = ComputeUtil.div(Double.parseDouble(afterContent2), Double.parseDouble(itemNum));
                                                            afterContent2 = String.valueOf(addFinalDouble) + "";
                                                        }
                                                    }
                                                    if (isNumber(afterContent2)) {
                                                        afterContent3 = NumberFormatUtils.deleteZero(Double.parseDouble(afterContent2));
                                                    } else {
                                                        afterContent3 = "";
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }

                                        }
                                    } else if ("3".equals(relatedColumnList.get(k).getLabelType())) {
                                        // A text receiver gets the difference between the first
                                        // two non-empty dates from DateTimeUtil.dateDiff.
                                        if ("1".equals(receiverColumn.getLabelType())) {
                                            if (TextUtils.isEmpty(beforeContent2)) {
                                                beforeContent2 = relatedColumnList.get(k).getContent();
                                            } else {
                                                if (!TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                    String start = beforeContent2;
                                                    String end = relatedColumnList.get(k).getContent();
                                                    afterContent3 = String.valueOf(DateTimeUtil.dateDiff(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                                }
                                            }
                                        } else if ("2".equals(receiverColumn.getLabelType())) {
                                            if (TextUtils.isEmpty(beforeContent2)) {
                                                beforeContent2 = relatedColumnList.get(k).getContent();
                                            } else {
                                                // A number receiver needs an operatorType, otherwise
                                                // its result stays empty. Units follow the case
                                                // comments below, and any other operator uses
                                                // dateDiff.
                                                if (!TextUtils.isEmpty(relatedColumnList.get(k).getContent()) && !TextUtils.isEmpty(receiverColumn.getOperatorType())) {
                                                    String start = beforeContent2;
                                                    String end = relatedColumnList.get(k).getContent();
                                                    switch (receiverColumn.getOperatorType()) {
                                                        // 天
                                                        case "5":
                                                            afterContent3 = DateTimeUtil.dateDiffDays(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                            break;
                                                        // 小时
                                                        case "6":
                                                            afterContent3 = DateTimeUtil.dateDiffHours(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                            break;
                                                        // 分钟
                                                        case "7":
                                                            afterContent3 = DateTimeUtil.dateDiffMins(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                            break;
                                                        // 年
                                                        case "8":
                                                            afterContent3 = DateTimeUtil.dateDiffYears(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                            break;
                                                        // 月
                                                        case "9":
                                                            // Months are counted by dateDiffMonth, which takes
                                                            // no pattern, and then turned into a string.
                                                            int month = DateTimeUtil.dateDiffMonth(start, end);
                                                            afterContent3 = month + "";
                                                            break;
                                                        default:
                                                            afterContent3 = DateTimeUtil.dateDiff(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR);
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (isBlankContent) {
                            receiverColumn.setContent("");
                        } else {
                            receiverColumn.setContent(afterContent3);
                        }

                        // Every matched receiver is recorded, even when its value did not change.
                        changeColumnList.add(j);
                    }
                }
            }
            // Refresh is requested only for edits that came from an EditText.
            if (editText != null && mRefreshColumnList != null) {
                mRefreshColumnList.refreshColumnList(changeColumnList);
            }
        }
    }

    /**
     * Recomputes the columns fed by receiverColumn, that is, those listed in its receiverIds, from
     * their senders, reading from mData. It first normalizes receiverColumn's own content: empty
     * becomes null, anything else is trimmed. The arithmetic matches mathDateColumn, padded but
     * not rounded to decimalPoint.
     */
    public void mathColumnWithoutDate(RelatedColumnListBean receiverColumn) {
        String content = receiverColumn.getContent();
        String content2 = receiverColumn.getContent(); //之前的值
        String childWorkTemId = "-1";
        String childGroupId = "-1";
        if ("child".equals(receiverColumn.getColumnType())) {
            childWorkTemId = receiverColumn.getChildWorkTemId();
            childGroupId = receiverColumn.getChildGroupId();
        }

        if (TextUtils.isEmpty(content)) {
            receiverColumn.setContent(null);
        } else {
            receiverColumn.setContent(content.trim());
        }
        final ArrayList<Integer> receiverColumnInfo = new ArrayList<>();
        // receiverIds is split without a check, so the column must have a non-null receiverIds
        // here.
        String[] combo_person = receiverColumn.getReceiverIds().split(",");
        for (int i = 0; i < combo_person.length; i++) {
            String str = combo_person[i];
            for (int j = 0; j < mData.size(); j++) {
                final RelatedColumnListBean receiverColumn2 = mData.get(j);
                if (str.equals(receiverColumn2.getLabelId())) {
                    // For a child column, only rows of the same template and group are considered,
                    // both as targets and as senders.
                    if ("child".equals(receiverColumn.getColumnType())) {
                        if (!childWorkTemId.equals(receiverColumn2.getChildWorkTemId()) || !childGroupId.equals(receiverColumn2.getChildGroupId())) {
                            continue;
                        }
                    }
                    // 子列需要判断属于哪一个模板，且只获取一个模板下的组数据
                    // 联动校验
                    String[] combo_person2 = receiverColumn2.getSenderIds().split(",");
                    String content3 = ""; // 累计值
                    String content5 = ""; // 开始时间
                    String content4 = ""; // 计算结果
                    boolean isBlank = false;
                    int percentDecimal = 0;
                    for (String str2 : combo_person2) {
                        for (int k = 0; k < mData.size(); k++) {
                            if (str2.equals(mData.get(k).getLabelId())) {
                                if ("child".equals(receiverColumn.getColumnType())) {
                                    if (!childWorkTemId.equals(mData.get(k).getChildWorkTemId()) || !childGroupId.equals(mData.get(k).getChildGroupId())) {
                                        continue;
                                    }
                                }
                                if ("2".equals(mData.get(k).getLabelType())) {
                                    String itemNum;
                                    if (!isNumber(mData.get(k).getContent())) {
                                        itemNum = "0";
                                    } else {
                                        itemNum = mData.get(k).getContent();
                                        if (itemNum.contains(".")) {
                                            String[] percent = itemNum.split("\\.");
                                            if (percent.length > 1 && percent[1].length() > percentDecimal) {
                                                percentDecimal = percent[1].length();
                                            }
                                        }
                                    }

                                    if (TextUtils.isEmpty(receiverColumn2.getOperatorType())) {
                                        // 未设置运算方式时默认相加
                                        if (TextUtils.isEmpty(content3)) {
                                            content3 = mData.get(k).getContent();
                                            if (!isNumber(content3)) {
                                                content3 = "0";
                                            }
                                        } else if (isNumber(content3) && isNumber(itemNum) && NumberFormatUtils.isNumeric00(content3) && NumberFormatUtils.isNumeric00(content4)) {
                                            double addFinalDouble = ComputeUtil.add(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                            content3 = String.valueOf(addFinalDouble) + "";
                                        }
                                        if (isNumber(content3) && NumberFormatUtils.isNumeric00(content3) && NumberFormatUtils.isNumeric00(content4)) {
                                            content4 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                        } else {
                                            content4 = "";
                                        }
                                    } else {
                                        switch (receiverColumn2.getOperatorType()) {
                                            //加法
                                            case "1":
                                                if (TextUtils.isEmpty(content3)) {
                                                    content3 = mData.get(k).getContent();
                                                    if (!isNumber(content3)) {
                                                        content3 = "0";
                                                    }
                                                } else {
                                                    if (isNumber(content3) && isNumber(itemNum)) {
                                                        double addFinalDouble = ComputeUtil.add(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                        content3 = String.valueOf(addFinalDouble) + "";
                                                    }
                                                }
                                                if (isNumber(content3)) {
                                                    content4 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                                } else {
                                                    content4 = "";
                                                }
                                                break;
                                            //减法
                                            case "2":
                                                if (TextUtils.isEmpty(content3)) {
                                                    content3 = mData.get(k).getContent();
                                                    if (!isNumber(content3)) {
                                                        content3 = "0";
                                                    }
                                                } else {
                                                    if (isNumber(content3) && isNumber(itemNum)) {
                                                        double addFinalDouble = ComputeUtil.sub(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                        content3 = String.valueOf(addFinalDouble) + "";
                                                    }
                                                }
                                                if (isNumber(content3)) {
                                                    content4 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                                } else {
                                                    content4 = "";
                                                }
                                                break;
                                            //乘法
                                            case "3":
                                                if (TextUtils.isEmpty(mData.get(k).getContent())) {
                                                    isBlank = true;
                                                }
                                                if (TextUtils.isEmpty(content3)) {
                                                    content3 = mData.get(k).getContent();
                                                } else {
                                                    if (isNumber(content3) && isNumber(itemNum)) {
                                                        double addFinalDouble = ComputeUtil.mul(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                        content3 = String.valueOf(addFinalDouble) + "";
                                                    }
                                                }
                                                if (isNumber(content3)) {
                                                    content4 = NumberFormatUtils.deleteZero(Double.parseDouble(content3));
                                                } else {
                                                    content4 = "";
                                                }
                                                break;
                                            //除法
                                            case "4":
                                                if (TextUtils.isEmpty(mData.get(k).getContent())) {
                                                    isBlank = true;
                                                }
                                                if (TextUtils.isEmpty(content3)) {
                                                    content3 = mData.get(k).getContent();
                                                } else {
                                                    if (isNumber(content3) && isNumber(itemNum)) {
                                                        double addFinalDouble = ComputeUtil.div(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                        content3 = String.valueOf(addFinalDouble) + "";
                                                    }
                                                }
                                                if (isNumber(content3)) {
                                                    content4 = NumberFormatUtils.deleteZero(Double.parseDouble(content3));
                                                } else {
                                                    content4 = "";
                                                }
                                                break;
                                            // 数字转大写
                                            case "5":
                                                if (TextUtils.isEmpty(mData.get(k).getContent())) {
                                                    isBlank = true;
                                                }
                                                if (isNumber(mData.get(k).getContent()) && isNumber(mData.get(k).getContent())) {
                                                    content4 = NumberFormatUtils.convert(Double.parseDouble(mData.get(k).getContent()));
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                    }

                                } else if ("3".equals(mData.get(k).getLabelType())) {
                                    if (TextUtils.isEmpty(content5)) {
                                        content5 = mData.get(k).getContent();
                                    } else {
                                        if (!TextUtils.isEmpty(mData.get(k).getContent())) {
                                            String start = content5;
                                            String end = mData.get(k).getContent();
                                            content4 = String.valueOf(DateTimeUtil.dateDiff(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty multiplier, divisor or convert source empties the target column.
                    if (isBlank) {
                        receiverColumn2.setContent("");
                    } else {
                        receiverColumn2.setContent(content4);
                    }
                    // Records the mData index of every updated column.
                    receiverColumnInfo.add(j);
                }
            }
        }
        // Unlike the date path, refresh is requested whenever a listener is set.
        if (mRefreshColumnList != null) {
            mRefreshColumnList.refreshColumnList(receiverColumnInfo);
        }
    }


    /**
     * 计算非时间类型的普通联动栏位
     */
    public void mathNormalColumn(List<RelatedColumnListBean> relatedColumnList) {
        // Recomputes every column of columnType "normal" that has senders. It skips dates ("3"),
        // selects ("5") and numbers whose operatorType is "5" to "9", which the date path computes
        // as time differences. Child columns are left alone, and senders are matched across the
        // whole list without group scoping.
        ArrayList<Integer> changeColumnList = new ArrayList<>();
        for (int j = 0; j < relatedColumnList.size(); j++) {
            final RelatedColumnListBean receiverColumn = relatedColumnList.get(j);
            if (!"3".equals(receiverColumn.getLabelType()) && !"5".equals(receiverColumn.getLabelType()) &&
                    !(("2".equals(receiverColumn.getLabelType()) && "5".equals(receiverColumn.getOperatorType())) ||
                            ("2".equals(receiverColumn.getLabelType()) && "6".equals(receiverColumn.getOperatorType())) ||
                            ("2".equals(receiverColumn.getLabelType()) && "7".equals(receiverColumn.getOperatorType())) ||
                            ("2".equals(receiverColumn.getLabelType()) && "8".equals(receiverColumn.getOperatorType())) ||
                            ("2".equals(receiverColumn.getLabelType()) && "9".equals(receiverColumn.getOperatorType())))
                    && "normal".equals(receiverColumn.getColumnType()) && !TextUtils.isEmpty(receiverColumn.getSenderIds())) {
                String content3 = ""; // 累计值
                String content5 = ""; // 开始时间
                String content4 = ""; // 计算结果
                boolean isBlankContent = false;
                int percentDecimal = 0;
                // 联动校验
                String[] combo_person2 = receiverColumn.getSenderIds().split(",");
                for (String str : combo_person2) {
                    for (int k = 0; k < relatedColumnList.size(); k++) {
                        // Sender ids may carry a "P_" or "C_" prefix, which is stripped before
                        // matching, so "P_12" matches label id "12".
                        if (str.replace("P_", "").replace("C_", "").equals(relatedColumnList.get(k).getLabelId())) {
                            if ("2".equals(relatedColumnList.get(k).getLabelType())) {
                                String itemNum;

                                // Empty values and sign or point fragments such as "+." count as
                                // 0.
                                if (TextUtils.isEmpty(relatedColumnList.get(k).getContent()) ||
                                        "+".equals(relatedColumnList.get(k).getContent()) ||
                                        "-".equals(relatedColumnList.get(k).getContent()) ||
                                        ".".equals(relatedColumnList.get(k).getContent()) ||
                                        "+.".equals(relatedColumnList.get(k).getContent()) ||
                                        "-.".equals(relatedColumnList.get(k).getContent())) {
                                    itemNum = "0";
                                } else {
                                    itemNum = relatedColumnList.get(k).getContent();
                                    // A percentage sender is divided by 100 first, so 15 becomes
                                    // 0.15, which also raises percentDecimal to 2.
                                    if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                        itemNum = (Utils.formatMoneyToDouble(itemNum) / 100) + "";
                                    }
                                    if (itemNum.contains(".")) {
                                        String[] itemNumber = itemNum.split("\\.");
                                        if (itemNumber.length > 1 && itemNumber[1].length() > percentDecimal) {
                                            percentDecimal = itemNumber[1].length();
                                        }
                                    }
                                }

                                if (TextUtils.isEmpty(receiverColumn.getOperatorType())) {
                                    // 未设置运算方式时默认相加
                                    if (TextUtils.isEmpty(content3)) {
                                        // The seed value gets the same percentage conversion, and
                                        // a non-number seeds "0".
                                        content3 = relatedColumnList.get(k).getContent();
                                        if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                            content3 = (Utils.formatMoneyToDouble(content3) / 100) + "";
                                        }
                                        if (!isNumber(content3)) {
                                            content3 = "0";
                                        }
                                    } else {
                                        if (isNumber(content3) && isNumber(itemNum)) {
                                            if (NumberFormatUtils.isNumeric00(content3) && NumberFormatUtils.isNumeric00(content4)) {
                                                double addFinalDouble = ComputeUtil.add(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                content3 = String.valueOf(addFinalDouble) + "";
                                            }
                                        }
                                    }
                                    if (isNumber(content3) && NumberFormatUtils.isNumeric00(content3) && NumberFormatUtils.isNumeric00(content4)) {
                                        String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                        String precision = receiverColumn.getDecimalPoint();
                                        if (!TextUtils.isEmpty(precision)) {
                                            content4 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                        } else {
                                            content4 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                        }
                                    } else {
                                        content4 = "";
                                    }
                                } else {
                                    switch (receiverColumn.getOperatorType()) {
                                        //加法
                                        case "1":
                                            if (TextUtils.isEmpty(content3)) {
                                                content3 = relatedColumnList.get(k).getContent();
                                                if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                                    content3 = (Utils.formatMoneyToDouble(content3) / 100) + "";
                                                }
                                                if (!isNumber(content3)) {
                                                    content3 = "0";
                                                }
                                            } else {
                                                if (isNumber(content3) && isNumber(itemNum)) {
                                                    double addFinalDouble = ComputeUtil.add(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                    content3 = String.valueOf(addFinalDouble) + "";
                                                }
                                            }
                                            if (isNumber(content3)) {
                                                String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                                String precision = receiverColumn.getDecimalPoint();
                                                if (!TextUtils.isEmpty(precision)) {
                                                    content4 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                } else {
                                                    content4 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                }
                                            } else {
                                                content4 = "";
                                            }
                                            break;
                                        //减法
                                        case "2":
                                            if (TextUtils.isEmpty(content3)) {
                                                content3 = relatedColumnList.get(k).getContent();
                                                if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                                    content3 = (Utils.formatMoneyToDouble(content3) / 100) + "";
                                                }
                                                if (!isNumber(content3)) {
                                                    content3 = "0";
                                                }
                                            } else {
                                                if (isNumber(content3) && isNumber(itemNum)) {
                                                    double addFinalDouble = ComputeUtil.sub(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                    content3 = String.valueOf(addFinalDouble) + "";
                                                }
                                            }
                                            if (isNumber(content3)) {
                                                String afterContentFinal3 = NumberFormatUtils.addZero(Double.parseDouble(NumberFormatUtils.deleteZero(Double.parseDouble(content3))), percentDecimal);
                                                String precision = receiverColumn.getDecimalPoint();
                                                if (!TextUtils.isEmpty(precision)) {
                                                    content4 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                } else {
                                                    content4 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                }
                                            } else {
                                                content4 = "";
                                            }
                                            break;
                                        //乘法
                                        case "3":
                                            if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                isBlankContent = true;
                                            }
                                            // With a percentage multiplier, senders 200 and 15
                                            // (flagged as percent) give 200 × 0.15 = 30 before
                                            // rounding.
                                            if (TextUtils.isEmpty(content3)) {
                                                content3 = relatedColumnList.get(k).getContent();
                                                if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                                    content3 = (Utils.formatMoneyToDouble(content3) / 100) + "";
                                                }
                                            } else {
                                                if (isNumber(content3) && isNumber(itemNum)) {
                                                    double addFinalDouble = ComputeUtil.mul(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                    content3 = String.valueOf(addFinalDouble) + "";
                                                }
                                            }
                                            if (isNumber(content3)) {
                                                String afterContentFinal3 = NumberFormatUtils.deleteZero(Double.parseDouble(content3));
                                                String precision = receiverColumn.getDecimalPoint();
                                                if (!TextUtils.isEmpty(precision)) {
                                                    content4 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                } else {
                                                    content4 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                }
                                            } else {
                                                content4 = "";
                                            }
                                            break;
                                        //除法
                                        case "4":
                                            if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                isBlankContent = true;
                                            }
                                            if (TextUtils.isEmpty(content3)) {
                                                content3 = relatedColumnList.get(k).getContent();
                                                if ("1".equals(relatedColumnList.get(k).getPercentageFlag())) { //是百分比
                                                    content3 = (Utils.formatMoneyToDouble(content3) / 100) + "";
                                                }
                                            } else {
                                                if (isNumber(content3) && isNumber(itemNum)) {
                                                    double addFinalDouble = ComputeUtil.div(Double.parseDouble(content3), Double.parseDouble(itemNum));
                                                    content3 = String.valueOf(addFinalDouble) + "";
                                                }
                                            }
                                            if (isNumber(content3)) {
                                                String afterContentFinal3 = NumberFormatUtils.deleteZero(Double.parseDouble(content3));
                                                String precision = receiverColumn.getDecimalPoint();
                                                if (!TextUtils.isEmpty(precision)) {
                                                    content4 = Utils.getDecimal(afterContentFinal3, Integer.parseInt(precision));
                                                } else {
                                                    content4 = Utils.clearZero(Utils.getDecimal(afterContentFinal3, 4));
                                                }
                                            } else {
                                                content4 = "";
                                            }
                                            break;
                                        // 数字转大写
                                        case "5":
                                            if (TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                                isBlankContent = true;
                                            }
                                            if (isNumber(relatedColumnList.get(k).getContent()) && isNumber(relatedColumnList.get(k).getContent())) {
                                                content4 = NumberFormatUtils.convert(Double.parseDouble(relatedColumnList.get(k).getContent()));
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else if ("3".equals(relatedColumnList.get(k).getLabelType())) {
                                if (TextUtils.isEmpty(content5)) {
                                    content5 = relatedColumnList.get(k).getContent();
                                } else {
                                    if (!TextUtils.isEmpty(relatedColumnList.get(k).getContent())) {
                                        String start = content5;
                                        String end = relatedColumnList.get(k).getContent();
                                        content4 = String.valueOf(DateTimeUtil.dateDiff(start, end, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR));
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty multiplier, divisor or convert source empties the receiver.
                if (isBlankContent) {
                    receiverColumn.setContent("");
                } else {
                    receiverColumn.setContent(content4);
                }
                // Every qualifying column is recorded, even if its value is unchanged.
                changeColumnList.add(j);
            }
        }
        // A refresh is requested after every run, even when no column qualified.
        if (mRefreshColumnList != null) {
            mRefreshColumnList.refreshColumnList(changeColumnList);
        }
    }

    /**
     * 初始化天气栏位的下拉选项
     */
    private void setWeatherBaseInfo() {
        // Options for the weather pickers: wind directions headed by the label "风向" itself,
        // temperatures from 50℃ down to -40℃ (91 entries), and humidity from 100% down to 20% (81
        // entries).
        temperatureArrayList = new ArrayList<>();
        humidityArrayList = new ArrayList<>();
        mWindArrayList = new ArrayList<>();
        mWindArrayList.add("风向");
        mWindArrayList.add("无持续风向");
        mWindArrayList.add("东北风");
        mWindArrayList.add("东风");
        mWindArrayList.add("东南风");
        mWindArrayList.add("南风");
        mWindArrayList.add("西南风");
        mWindArrayList.add("西风");
        mWindArrayList.add("西北风");
        mWindArrayList.add("北风");
        for (int i = 50; i > -41; i--) {
            temperatureArrayList.add(i + "℃");
        }
        for (int i = 100; i > 19; i--) {
            humidityArrayList.add(i + "%");
        }
    }

    /**
     * 获取天气标题
     */
    public String getWeatherTitle() {
        // Returns the six weather field titles as a JSON array string built with fastjson.
        ArrayList<String> list = new ArrayList<>();
        list.add("天气");
        list.add("风力");
        list.add("风向");
        list.add("最高温度");
        list.add("最低温度");
        list.add("湿度");
        return JSONArray.toJSONString(list);
    }

    /**
     * 得到天气内容
     */
    public String getWeatherContent() {
        // Serializes mFormatWeatherBean, including any edits made in the weather row since it was
        // bound.
        return mFormatWeatherBean.getJson();
    }

    /**
     * 显示下拉框
     */
    private void showPop(final View view, ArrayList<String> selectDataList, String showContent, final SpinnerSelectListener spinnerSelectListener) {
        // Shows a dropdown under the anchor, as wide as the anchor, listing the options with their
        // index as id. The current value is preselected by indexOf, which gives -1 when the value
        // is not in the list. A tap passes the option text to onSelect, and dismissing calls
        // onDismiss.
        SpinnerPopWindow mSpinnerPopWindow = new SpinnerPopWindow(mContext);
        SpinnerAdapter mSpinnerAdapter = new SpinnerAdapter(mContext);
        final ArrayList<Common> mStaffTypeList = new ArrayList<>();
        for (int i = 0; i < selectDataList.size(); i++) {
            mStaffTypeList.add(new Common("" + i, selectDataList.get(i)));
        }
        // The adapter starts with index 0 selected; the actual preselection is applied after the
        // popup is shown.
        mSpinnerAdapter.refreshData(mStaffTypeList, 0);
        mSpinnerPopWindow.setAdapter(mSpinnerAdapter);
        mSpinnerPopWindow.setWidth(view.getWidth());
        mSpinnerPopWindow.setAnimationStyle(R.style.AnimDown);
        mSpinnerPopWindow.showAsDropDown(view, 0, 2);
        mSpinnerPopWindow.setSelectPosition(selectDataList.indexOf(showContent));
        mSpinnerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spinnerSelectListener.onDismiss();
            }
        });
        mSpinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                if (mStaffTypeList != null) {
                    String name = mStaffTypeList.get(pos).getName();
                    String id = mStaffTypeList.get(pos).getId();
                    spinnerSelectListener.onSelect(name);
                }
            }
        });
    }

    public interface SpinnerSelectListener {

        void onSelect(String selectName);

        void onDismiss();
    }

    /**
     * position is the row's adapter position, and itemViewType tells the host which kind of row is
     * asking.
     */
    public interface AddContentListener {
        void onSelectContentClick(int position, int itemViewType);
    }

    public interface SelectPreTemWork {
        void onSelectPreTemWorkClick(int position, String preTemId);
    }

    public void setAddContentListener(AddContentListener addContentListener) {
        this.mAddContentListener = addContentListener;
    }

    public void setSelectPreTemWorkListener(SelectPreTemWork selectPreTemWork) {
        this.mSelectPreTemWork = selectPreTemWork;
    }

    /**
     * Copies weather data into the existing mFormatWeatherBean; weatherBean must be non-null. Rows
     * are not refreshed here, so the weather row shows the new values when it is next bound.
     */
    public void setWeatherBean(WeatherBean weatherBean) {
        if (weatherBean.getData() != null) {
            mFormatWeatherBean.setWea(weatherBean.getData().getWea());
            mFormatWeatherBean.setTopTem(weatherBean.getData().getTem1());
            mFormatWeatherBean.setLowTem(weatherBean.getData().getTem2());
            mFormatWeatherBean.setWind(weatherBean.getData().getWin());
            mFormatWeatherBean.setWindSpeed(weatherBean.getData().getWin_speed());
            mFormatWeatherBean.setHumidity(weatherBean.getData().getHumidity());
        }
    }

    /**
     * 根据计算属性刷新相应联动栏位的字段条件
     */
    public void setRefreshColumnListListener(RefreshColumnListListener refreshColumnList) {
        this.mRefreshColumnList = refreshColumnList;
    }

    /**
     * 栏位内容变化的回调
     */
    public interface OnColumnChangedListener {
        void onColumnChanged(RelatedColumnListBean changeColumn);
    }

    /**
     * Told, with the edited column, each time an edit reaches the end of onTextChangeFormat.
     */
    private OnColumnChangedListener columnChangedListener;

    public void setOnColumnChangedListener(OnColumnChangedListener listener) {
        this.columnChangedListener = listener;
    }


    /**
     * childWorkTemId and childGroupId are "-1" for columns outside child groups.
     */
    public interface SearchColumnDictionaryListener {
        void onSearchColumnDictionaryListener(String labelName, String keyWord, String childWorkTemId, String childGroupId, int position, EditText editTextView);
    }

    /**
     * Watcher created on each bind. It carries the bean, adapter position and column type of that
     * bind and forwards afterTextChanged to onTextChangeFormat together with mData. convert stores
     * it in the EditText's tag so the next bind can detach it.
     */
    class TextSwitcher implements TextWatcher {

        private EditText editTextView;
        private RelatedColumnListBean relatedColumn;
        private int columnType = 0; // 根据不同的栏位类型决定联动方式
        /**
         * Adapter position at bind time, passed on unchanged, so it can be out of date after rows
         * are inserted above.
         */
        private int position = 0;
        /**
         * Only number and date rows set this; text rows keep false.
         */
        private boolean isEditable = false;

        TextSwitcher(RelatedColumnListBean relatedColumn, int position) {
            this.relatedColumn = relatedColumn;
            this.position = position;
        }

        private void setColumnType(int columnType) {
            this.columnType = columnType;
        }

        public void setEditTextView(EditText editTextView) {
            this.editTextView = editTextView;
        }

        public void setEditable(boolean isEditable) {
            this.isEditable = isEditable;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged does work, and it reads the text from editTextView rather than
            // from the Editable.
            onTextChangeFormat(editTextView, mData, relatedColumn, position, columnType, isEditable);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }


    public interface BottomDialogSelectListener {
        void onSelect(int selectPos);

        void onDismiss();
    }

    /**
     * Single-wheel picker over the given names; onSelect receives the first wheel's index. The
     * listener's onDismiss is not called from here.
     */
    private void showCustomPickerView(ArrayList<String> listData, final BottomDialogSelectListener bottomDialogSelectListener) {
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                bottomDialogSelectListener.onSelect(options1);
            }
        }).build();
        pvCustomOptions.setPicker(listData);
        pvCustomOptions.show();
    }

    /**
     * An empty group id means the new group goes after the template's last row.
     */
    public void addChildInGroup(List<RelatedColumnListBean> data, String workTemId) {
        addChildInGroup(data, workTemId, "", null);
    }

    /**
     * preColumnValueMapper maps label id to content for the new group's columns.
     */
    public void addChildInGroup(List<RelatedColumnListBean> data, String workTemId, HashMap<String, String> preColumnValueMapper) {
        addChildInGroup(data, workTemId, "", preColumnValueMapper);
    }

    /**
     * 在子列模板中新增一组子列栏位
     */
    private void addChildInGroup(final List<RelatedColumnListBean> data, final String workTemId, final String isVisibleGroupId, final HashMap<String, String> preColumnValueMapper) {
        // Fetches the template, then scans the list from the end for the first child or childTitle
        // row of this template, or of the given group, and inserts the fresh columns right after
        // it. With the template's rows at indexes 5 to 9, the new group starts at 10. New rows get
        // the placeholder group id until renumbering gives them a real one. The attachment column
        // is requested only outside retrial or comment mode.
        getBaseWorkTem(data, workTemId, !mIsApprovalRetrialOrComments, new LoadColumnTemListener() {
            @Override
            public void onColumnTemLoaded(ArrayList<RelatedColumnListBean> childColumnList) {
                boolean isChildColumnAvailable = false;
                ColumnUtils.formatColumnListForDefaultCreateUserContent(childColumnList);
                for (int i = data.size() - 1; i >= 0; i--) {
                    final RelatedColumnListBean relatedColumn = data.get(i);
                    if ("child".equals(relatedColumn.getColumnType()) || "childTitle".equals(relatedColumn.getColumnType())) {
                        if (workTemId.equals(relatedColumn.getChildWorkTemId())) {
                            if (TextUtils.isEmpty(isVisibleGroupId) || isVisibleGroupId.equals(relatedColumn.getChildGroupId())) {
                                List<RelatedColumnListBean> temp = new ArrayList<>();
                                // temp is a new list over the same bean objects, so the settings
                                // below change the fetched clones themselves.
                                temp.addAll(childColumnList);
                                ColumnUtils.formatColumnListForDefaultCreateUserContent(temp);
                                for (int k = 0; k < temp.size(); k++) {
                                    RelatedColumnListBean clone = temp.get(k);
                                    // Inserted columns are tied to the requested template id and
                                    // marked as child columns.
                                    clone.setChildWorkTemId(workTemId);
                                    clone.setColumnType("child");
                                    // 9999999 表示新增行的 GroupId
                                    clone.setChildGroupId("9999999");
                                    if (preColumnValueMapper != null) {
                                        // Label ids missing from the map leave the content null.
                                        clone.setContent(preColumnValueMapper.get(clone.getLabelId()));
                                    }
                                }
                                // Inserting after the list's last row is an append. In both cases
                                // the list is renumbered, so the new group gets the next number in
                                // its template.
                                if (i != data.size() - 1) {
                                    data.addAll(i + 1, temp);
                                    formatChildColumnGroupIdNumber(data);
                                    isChildColumnAvailable = true;
                                } else {
                                    data.addAll(temp);
                                    formatChildColumnGroupIdNumber(data);
                                    isChildColumnAvailable = true;
                                }
                                // Receipt totals, the refresh and the loaded callback follow the
                                // first insert, and the method returns, so only one group is
                                // added.
                                ColumnUtils.formatReceiptAmountToChildTitle(getData());
                                notifyDataSetChanged();
                                if (mOnDataLoaded != null) {
                                    mOnDataLoaded.onDataLoaded();
                                }
                                return;
                            }
                        }
                    }
                }

                // If the list has no row of this template, nothing is inserted, but the loaded
                // callback still fires.
                if (!isChildColumnAvailable) {
                    if (mOnDataLoaded != null) {
                        mOnDataLoaded.onDataLoaded();
                    }
                }
            }
        });
    }

    /**
     * 重新编号子列组id，并统计每个子列模板的组数
     */
    public static void formatChildColumnGroupIdNumber(List<RelatedColumnListBean> data) {
        // Walks the list in order, and each childTitle starts a template: its count is reset and
        // the template's following child rows are renumbered 0, 1, 2… by runs of equal original
        // group id. For example, ids 0,0,9999999,9999999,1 become 0,0,1,1,2 and the title's
        // childSize becomes 3. A child row must come after its template's title row, because the
        // title's index holds the count.
        String workTemId = "";
        String groupId = "";
        int titlePos = -1;
        int num = 0;
        for (int i = 0; i < data.size(); i++) {
            final RelatedColumnListBean relatedColumn = data.get(i);
            if ("childTitle".equals(relatedColumn.getColumnType())) {
                workTemId = relatedColumn.getChildWorkTemId();
                relatedColumn.setChildSize(0);
                groupId = "";
                titlePos = i;
                num = 0;
            }
            // Child rows of another template are ignored, because workTemId must match that of the
            // current title.
            if ("child".equals(relatedColumn.getColumnType()) && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                if (!TextUtils.isEmpty(groupId) && !groupId.equals(relatedColumn.getChildGroupId())) {
                    if (!groupId.equals(relatedColumn.getChildGroupId())) {
                        groupId = relatedColumn.getChildGroupId();
                        num += 1;
                        relatedColumn.setChildGroupId(num + "");
                    }
                } else {
                    groupId = relatedColumn.getChildGroupId();
                    relatedColumn.setChildGroupId(num + "");
                }
                // Updated after every child row, so it ends as the number of groups seen.
                data.get(titlePos).setChildSize(num + 1);
            }
        }
        // 底部子列的判断
        formatBottomChildColumn(data);
    }

    /**
     * 标记每个子列模板的最后一个栏位
     */
    public static void formatBottomChildColumn(List<RelatedColumnListBean> list) {
        // Walks backward and flags the last child row of each run of one template as the child
        // bottom column, clearing the flag on every other row. For rows A1 A2 B1 B2 it flags A2
        // and B2. convert uses the flag to hide the divider.
        String workTemId = "";
        for (int i = list.size() - 1; i >= 0; i--) {
            final RelatedColumnListBean relatedColumn = list.get(i);
            if ("child".equals(relatedColumn.getColumnType()) && !workTemId.equals(relatedColumn.getChildWorkTemId())) {
                relatedColumn.setChildBottomColumn(true);
                workTemId = relatedColumn.getChildWorkTemId();
            } else {
                relatedColumn.setChildBottomColumn(false);
            }
        }
    }

    /**
     * An empty group id tells removeChildInGroup to remove every group.
     */
    private void removeAllChildInGroup(List<RelatedColumnListBean> data, String workTemId) {
        removeChildInGroup(data, workTemId, "");
    }

    /**
     * Sets isColumnVisible on every child row and on the title of the template. It then renumbers
     * groups, recomputes receipt totals, refreshes, recomputes normal linked columns and fires the
     * loaded callback.
     */
    public void expandAllChildInGroup(List<RelatedColumnListBean> data, String workTemId, boolean isVisible) {
        for (int i = data.size() - 1; i >= 0; i--) {
            final RelatedColumnListBean relatedColumn = data.get(i);
            if ("child".equals(relatedColumn.getColumnType()) && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                relatedColumn.setColumnVisible(isVisible);
            } else if ("childTitle".equals(relatedColumn.getColumnType()) && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                relatedColumn.setColumnVisible(isVisible);
            } else if ("childTitle".equals(relatedColumn.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                relatedColumn.setColumnVisible(isVisible);
            }
        }
        // 重新编号子列组
        formatChildColumnGroupIdNumber(getData());
        // 汇总子列组的费用金额
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();
        mathNormalColumn(getData());
        if (mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }

    /**
     * Walks backward so that removal by index stays valid. With an empty group id every child row
     * of the template goes, plus its title in retrial or comment mode; with a group id only that
     * group's rows go. Remaining groups are renumbered (deleting group 1 of 0, 1, 2 leaves 0 and
     * 1), then totals and linked columns are recomputed.
     */
    public void removeChildInGroup(List<RelatedColumnListBean> data, String workTemId, String childGroupId) {
        for (int i = data.size() - 1; i >= 0; i--) {
            final RelatedColumnListBean relatedColumn = data.get(i);
            if (TextUtils.isEmpty(childGroupId)) {
                if ("child".equals(relatedColumn.getColumnType()) && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                    data.remove(i);
                } else if ("childTitle".equals(relatedColumn.getColumnType()) && mIsApprovalRetrialOrComments && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                    data.remove(i);
                }
            } else {
                if ("child".equals(relatedColumn.getColumnType()) && childGroupId.equals(relatedColumn.getChildGroupId()) && workTemId.equals(relatedColumn.getChildWorkTemId())) {
                    data.remove(i);
                }
            }
        }
        // 重新编号子列组
        formatChildColumnGroupIdNumber(getData());
        // 汇总子列组的费用金额
        ColumnUtils.formatReceiptAmountToChildTitle(getData());
        notifyDataSetChanged();
        mathNormalColumn(getData());
        if (mOnDataLoaded != null) {
            mOnDataLoaded.onDataLoaded();
        }
    }


    /**
     * Posts the user id and the template id, with the request tagged by this adapter. On SUCCESS
     * it uses the custom columns if there are any, else the related columns, and marks each as a
     * child of group 0 with the template title, its index as position and readonlyFlag "0". The
     * listener is called only when the template has columns.
     */
    public void getBaseWorkTem(final List<RelatedColumnListBean> data, final String temId, final boolean isAddFileColumn, final LoadColumnTemListener listener) {
        OkGo.<CommonResponse<GetCreateTemInfo>>post(Urls.GET_LIST_BASE_WORK_TEM)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("id", temId)
                .execute(new JsonDialogCallBack<CommonResponse<GetCreateTemInfo>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<GetCreateTemInfo>> response) {
                        if (response != null) {
                            // response.body() must be non-null. Only the INVALID and SUCCESS
                            // statuses are handled; INVALID shows InvalidUtil's dialog, which
                            // needs mContext to be an Activity.
                            if ("INVALID".equals(response.body().status)) {
                                InvalidUtil invalidUtil = new InvalidUtil((Activity) mContext);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                ApprovalTemplateList approvalWorkTemplate = response.body().data.getWorkTemplate();
                                ColumnUtils.formatDefaultCreateUserContent(approvalWorkTemplate);
                                List<RelatedColumnListBean> relatedColumnListList = new ArrayList<RelatedColumnListBean>();
                                List<RelatedColumnListBean> customColumnList = approvalWorkTemplate.getCustomColumnList();
                                List<RelatedColumnListBean> relatedColumnList = approvalWorkTemplate.getRelatedColumnList();
                                if (customColumnList != null && customColumnList.size() > 0) {
                                    relatedColumnListList = customColumnList;
                                } else if (relatedColumnList != null && relatedColumnList.size() > 0) {
                                    relatedColumnListList = relatedColumnList;
                                }
                                ArrayList<RelatedColumnListBean> childColumnList = new ArrayList<RelatedColumnListBean>();
                                if (relatedColumnListList.size() > 0) {
                                    for (int i1 = 0; i1 < relatedColumnListList.size(); i1++) {
                                        RelatedColumnListBean bean = relatedColumnListList.get(i1);
                                        // Columns are numbered by their index within the template.
                                        bean.setPosition(i1);
                                        bean.setTemName(approvalWorkTemplate.getTitle());// 给子列模板的子组栏位名称赋值，用来删除或新增子列组时模板名称的显示
                                        bean.setColumnType("child"); // 给所有子列模板栏位赋值栏位类型
                                        bean.setChildGroupId("0"); // 给所有子列模板栏位赋值栏位第一组的组id
                                        bean.setChildWorkTemId(temId); // 给所有子列模板栏位赋值workTemId
                                        bean.setReadonlyFlag("0"); // 默认为子列栏位设置可编辑
                                    }
                                    // The appended attachment row has labelType "1010", so the
                                    // delegate renders it as CHILD_ATTACHMENT; it is given
                                    // position 999.
                                    if (isAddFileColumn) {
                                        // 子列模板里面的附件栏位
                                        RelatedColumnListBean bean = new RelatedColumnListBean();
                                        bean.setColumnType("child");
                                        bean.setPosition(999);
                                        bean.setTemName(approvalWorkTemplate.getTitle());
                                        bean.setChildGroupId("0"); // 给所有子列模板栏位赋值栏位第一组的组id
                                        bean.setLabelType("1010");
                                        bean.setChildWorkTemId(temId); // 给所有子列模板栏位赋值workTemId

                                        relatedColumnListList.add(bean);
                                    }
                                    for (int i1 = 0; i1 < relatedColumnListList.size(); i1++) {
                                        RelatedColumnListBean bean = relatedColumnListList.get(i1);
                                        try {
                                            // Each column is deep-cloned, and only the clones
                                            // reach the listener. Content is cleared except for
                                            // labelType "4" with textareaType "2", which renders
                                            // as explanation text and keeps its template text. A
                                            // column whose clone throws is left out.
                                            RelatedColumnListBean clone = (RelatedColumnListBean) bean.deepClone();
                                            if (TextUtils.isEmpty(clone.getLabelType()) || !"4".equals(clone.getLabelType()) || !"2".equals(clone.getTextareaType())) {
                                                clone.setContent("");
                                            }
                                            clone.setReadonlyFlag("0"); // 设置为可编辑（含附件）
                                            // childWorkTemId is set here from the template's own
                                            // id; addChildInGroup later sets it again to the
                                            // requested id.
                                            clone.setChildWorkTemId(approvalWorkTemplate.getId()); // 给所有子列模板栏位赋值workTemId
                                            childColumnList.add(clone);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onColumnTemLoaded(childColumnList);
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
     * Lists each receipt name with its comma-formatted total, prefixed by ∑, in a dialog centred
     * on screen, full screen width and half the screen height. It does nothing for an empty list,
     * and mContext must be an Activity for the width lookup.
     */
    private void showReceiptAmountDialog(ArrayList<ColumnUtils.Bean> receiptAmountList) {
        if (receiptAmountList == null || receiptAmountList.size() == 0) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.receipt_dialog_layout, null);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        com.chad.library.adapter.base.BaseQuickAdapter<ColumnUtils.Bean, BaseViewHolder> adapter = new com.chad.library.adapter.base.BaseQuickAdapter<ColumnUtils.Bean, BaseViewHolder>(R.layout.item_receipt_dialog) {

            @Override
            protected void convert(BaseViewHolder helper, ColumnUtils.Bean item) {
                helper.setText(R.id.name_et, item.getName());
                helper.setText(R.id.amount_tv, "∑ " + NumberFormatUtils.addComma(item.getAmount(), -1));
            }
        };
        rv.setAdapter(adapter);
        adapter.setNewData(receiptAmountList);
        Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Side padding comes from dp_20 and bottom padding from dp_18.
            window.getDecorView().setPadding(
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_20), 0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_20),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_18));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ImageUtils.getScreenWidthPixels((Activity) mContext);
            lp.height = mContext.getResources().getDisplayMetrics().heightPixels / 2;
            window.setAttributes(lp);
        }

    }

    /**
     * Each map holds one option name and whether it is checked.
     */
    public interface BottomSelectMoreDialogSelectListener {
        void onSelect(ArrayList<HashMap<String, Boolean>> optionSelectStatesList);

        void onDismiss();
    }

    /**
     * Kept as a field because the select-all handler, created before it, refreshes it. Each time
     * the dialog opens, it is replaced.
     */
    com.chad.library.adapter.base.BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder> mFatherListAdapter;

    /**
     * Multi-select dialog at the bottom of the screen. Each option becomes a one-entry map from
     * name to checked state, checked when the name is in selectedData. The maps are edited in
     * place, and Confirm passes that same list to onSelect. Every dismissal, including the one
     * after Confirm, calls onDismiss.
     */
    private void showCustomSelectMorePickerView(final View view, ArrayList<String> listData, ArrayList<String> selectedData, final BottomSelectMoreDialogSelectListener bottomDialogSelectListener) {
        final Dialog mDialog = new Dialog(mContext, R.style.position_dialog_theme);
        //填充对话框的布局
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_more, (ViewGroup) view.getParent(), false);
        final StatusCheckBox allSelectCb = inflate.findViewById(R.id.all_select_cb);
        TextView cancelTv = inflate.findViewById(R.id.cancel_tv);
        TextView allSelectTv = inflate.findViewById(R.id.all_select_tv);
        TextView confirmBtn = inflate.findViewById(R.id.confirm_btn);
        final RecyclerView mRecyclerView = inflate.findViewById(R.id.recycler_view);
        final ArrayList<HashMap<String, Boolean>> optionSelectStatesList = new ArrayList<>(); //选中的小项
        for (int i = 0; i < listData.size(); i++) {
            HashMap<String, Boolean> hashMap = new HashMap<>();
            String value = listData.get(i);
            hashMap.put(value, selectedData.contains(value));
            optionSelectStatesList.add(hashMap);
        }

        // The select-all box starts in the state that matches the preselection.
        refreshAllSelectCB(allSelectCb, optionSelectStatesList);
        allSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未全选时全选，已全选时全部取消
                boolean isEmpty = allSelectCb.getSelectStatus() != StatusCheckBox.SELECT_ALL;
                // Every option takes the new state; then the list and the select-all box are
                // refreshed.
                for (int i = 0; i < optionSelectStatesList.size(); i++) {
                    HashMap<String, Boolean> hashMap = optionSelectStatesList.get(i);
                    Set<String> hashMapKeys = hashMap.keySet();
                    for (String key : hashMapKeys) {
                        hashMap.put(key, isEmpty);
                    }
                }
                mFatherListAdapter.setNewData(optionSelectStatesList);
                refreshAllSelectCB(allSelectCb, optionSelectStatesList);
            }
        });
        // Cancel only dismisses, so onSelect is not called.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialogSelectListener.onSelect(optionSelectStatesList);
                mDialog.dismiss();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomDialogSelectListener.onDismiss();
            }
        });
        mFatherListAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<HashMap<String, Boolean>, BaseViewHolder>(R.layout.item_select_more_layout) {
            @Override
            protected void convert(final BaseViewHolder helper, final HashMap<String, Boolean> item) {
                // Each map has exactly one key, so the loop leaves childSelectName set to that
                // option's name.
                Set<String> stringSet = item.keySet();
                String childSelectName = "";
                Iterator<String> iterator = stringSet.iterator();
                while (iterator.hasNext()) {
                    childSelectName = iterator.next();
                    helper.setText(R.id.child_name_tv, childSelectName);
                }
                StatusCheckBox childSelectCB = helper.getView(R.id.child_select_cb);
                // The checkbox shows SELECT_ALL when checked and SELECT_NORMAL when unchecked.
                if (item.get(childSelectName)) {
                    childSelectCB.setSelectStatus(StatusCheckBox.SELECT_ALL);
                } else {
                    childSelectCB.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                final String finalChildSelectName = childSelectName;
                childSelectCB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the map by adapter position, stores the opposite of the state
                        // held in item, then updates the select-all box and this dialog's list.
                        HashMap<String, Boolean> hashMap = optionSelectStatesList.get(helper.getAdapterPosition());
                        hashMap.put(finalChildSelectName, !item.get(finalChildSelectName));
                        refreshAllSelectCB(allSelectCb, optionSelectStatesList);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mFatherListAdapter);
        mFatherListAdapter.setNewData(optionSelectStatesList);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        //将自定义布局加载到dialog上
        mDialog.setContentView(inflate);
        Window window = mDialog.getWindow();
        //调整dialog的位置和大小
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);//底部
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.getDisplayWidth();
            lp.height = ScreenUtil.getDisplayHeight() / 2;
            window.setAttributes(lp);
        }
    }

    /**
     * 刷新“全选”按钮的状态：SELECT_NORMAL 未选，SELECT_PART 部分选中，SELECT_ALL 全选
     */
    private void refreshAllSelectCB(StatusCheckBox statusCheckBox, ArrayList<HashMap<String, Boolean>> optionSelectStatesList) {
        if (optionSelectStatesList.size() == 0) {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
            return;
        }
        // Counts unchecked options. With one entry per map, 5 options with 2 unchecked give state
        // SELECT_PART; an empty list counts as none selected.
        int number = 0;
        for (int i = 0; i < optionSelectStatesList.size(); i++) {
            HashMap<String, Boolean> hashMap = optionSelectStatesList.get(i);
            for (boolean item : hashMap.values()) {
                if (!item) {
                    number++;
                }
            }
        }
        // Comparing with the list size relies on each map holding one entry, as
        // showCustomSelectMorePickerView builds them.
        if (number == optionSelectStatesList.size()) {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
        } else if (number == 0) {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
        } else {
            statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
        }
    }

    /**
     * Builds a temp-storage path for a new .jpg named by StringUtil.get32UUID.
     */
    private String tempFile() {
        String fileName = StringUtil.get32UUID() + ".jpg";
        return StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);
    }

    public interface LoadColumnTemListener {
        void onColumnTemLoaded(ArrayList<RelatedColumnListBean> childColumnList);
    }

    /**
     * A cheap check, not a parse: any non-empty string other than a lone "-", "+" or "." passes.
     * So "12" and "1.5" pass, while null, "" and "-" fail.
     */
    public static boolean isNumber(String str) {
        if ("-".equals(str) || "+".equals(str) || ".".equals(str)) {
            return false;
        }
        return !TextUtils.isEmpty(str);
    }

    public interface OnDataLoaded {
        void onDataLoaded();
    }

    public void setOnDataLoaded(OnDataLoaded onDataLoaded) {
        this.mOnDataLoaded = onDataLoaded;
    }

    public void setApprovalColumnListener(ApprovalColumnListener listener) {
        mApprovalColumnListener = listener;
    }

    /**
     * A failed capture clears the selected template and group instead of adding anything.
     */
    @Override
    public void onCaptured(boolean isSuccess, String filePath) {
        if (!isSuccess) {
            setSelectAttachmentWorkTemId("");
            setSelectAttachmentGroupPos("");
            return;
        }
        // The photo becomes a local attachment of the current user with file type IMAGE, passed
        // through the same path as picked files.
        AttachmentBean attachmentBean = new AttachmentBean();
        attachmentBean.setLocalPath(filePath);
        attachmentBean.setDisplayName(ImageUtils.getFileName(filePath));
        attachmentBean.setUserId(Preferences.getUserID());
        attachmentBean.setCustomFileType(AttachmentBean.IMAGE);
        ArrayList<AttachmentBean> bottomDialogAttachmentList = new ArrayList<>();
        bottomDialogAttachmentList.add(attachmentBean);
        addAttachmentBeanList(bottomDialogAttachmentList);
    }

    /**
     * Adds picked files to the attachment row of the selected template and group, stopping at the
     * first match. The first file's billFlag picks the list: "0" appends to normal attachments and
     * "1" to receipts. With nothing picked, it only prunes items deselected in the picker, from
     * the receipt list when AttachmentMarkUtils reports a receipt pick.
     */
    public void addAttachmentBeanList(List<AttachmentBean> attachmentBeanArrayList) {
        String workTemId = getSelectAttachmentWorkTemId();
        String groupId = getSelectAttachmentGroupPos();
        for (int i = 0; i < getData().size(); i++) {
            RelatedColumnListBean relatedColumn = getData().get(i);
            if (workTemId.equals(relatedColumn.getChildWorkTemId()) && groupId.equals(relatedColumn.getChildGroupId()) && "1010".equals(relatedColumn.getLabelType())) {
                if (attachmentBeanArrayList != null && attachmentBeanArrayList.size() > 0) {
                    if (TextUtils.equals("0", attachmentBeanArrayList.get(0).getBillFlag())) {
                        relatedColumn.getChildAttachmentList().addAll(attachmentBeanArrayList);
                        AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumn.getChildAttachmentList()); // 取消选择的图片
                    } else if (TextUtils.equals("1", attachmentBeanArrayList.get(0).getBillFlag())) {
                        // 费用附件，先去掉重复的再添加
                        List<AttachmentBean> childReceiptAttachmentList = relatedColumn.getChildReceiptAttachmentList();
                        if (childReceiptAttachmentList != null) {
                            // Receipts whose id appears among the new files are removed first, so
                            // re-picking replaces rather than duplicates. Existing a, b plus new
                            // b, c gives a, b, c, where b is the new object.
                            for (int m = childReceiptAttachmentList.size() - 1; m > -1; m--) {
                                AttachmentBean receiptAttachmentBean = childReceiptAttachmentList.get(m);
                                for (int n = 0; n < attachmentBeanArrayList.size(); n++) {
                                    if (receiptAttachmentBean.getId().equals(attachmentBeanArrayList.get(n).getId())) {
                                        childReceiptAttachmentList.remove(m);
                                    }
                                }
                            }
                        }
                        if (childReceiptAttachmentList != null) {
                            childReceiptAttachmentList.addAll(attachmentBeanArrayList);
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumn.getChildReceiptAttachmentList()); // 取消选择的图片
                        }
                    }
                } else {
                    if (AttachmentMarkUtils.isReceiptAttachment()) {
                        if (relatedColumn.getChildReceiptAttachmentList() != null) {
                            // 费用附件
                            AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumn.getChildReceiptAttachmentList()); // 取消选择的图片
                        }
                    } else {
                        AttachmentMarkUtils.removeCancelSelectAttachment(relatedColumn.getChildAttachmentList()); // 取消选择的图片
                    }
                }
                // Refreshes the list and stops after the first matching row.
                notifyDataSetChanged();
                break;
            }
        }
    }

}
