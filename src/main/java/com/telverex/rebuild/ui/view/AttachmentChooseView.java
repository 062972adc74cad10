/*
 * Vertical attachment editor made of a FileTypeGridView, a count label and a 1px divider. Tapping
 * the plus item calls an external add listener if one is set; otherwise it shows a bottom sheet of
 * sources filtered by the selectType bit flags. Album, local-file and document sources launch
 * activities whose IntentCallBack posts RECEIVE_ATTACHMENT; onEvent receives that message while
 * the view is attached and appends the beans to the grid. The camera source goes through
 * CaptureCenterContinuous instead, adding one image per edited photo. Tapping an item forwards it
 * to a click listener or opens an image viewer.
 */
package com.telverex.rebuild.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.media.picker.activity.PickerAlbumActivity;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.ui.activity.ChooseFileBufferActivity;
import com.telverex.rebuild.ui.utils.CaptureCenterContinuous;
import com.telverex.rebuild.ui.utils.IntentCallBack;

import io.reactivex.rxjava3.core.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class AttachmentChooseView extends LinearLayout implements FileTypeGridView.Delegate {
    /**
     * The allowed values are single bits that can be combined with |. For example, CHAT | TEMP = 6
     * enables both the chat-record and template menu entries.
     */
    @IntDef(value = {LOCAL, CHAT, TEMP, INFO_ALL, INFO_JOIN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {

    }

    public static final int LOCAL = 1;
    public static final int CHAT = 1 << 1;
    public static final int TEMP = 1 << 2;
    public static final int INFO_ALL = 1 << 3;
    public static final int INFO_JOIN = 1 << 4;

    private final int MAX_SELECT_COUNT_DEFAULT = 50;

    /**
     * MENU_TITLE and MENU_ICON are parallel arrays. showFileChoose filters by index (2, 3–6 and
     * 8), so reordering either array changes which entries each flag controls.
     */
    private final String[] MENU_TITLE = new String[]{"相册", "拍摄", "沟通记录", "工程图纸", "全公司", "本公司", "专属", "本地文件", "工作模板"};
    private final Integer[] MENU_ICON = new Integer[]{R.drawable.ic_photo_transparent,
            R.drawable.ic_camera_transparent, R.drawable.ic_chat_file_transparent,
            R.drawable.ic_drawing_transparent, R.drawable.ic_project_transparent,
            R.drawable.ic_company_file_transparent, R.drawable.ic_exclusive_transparent,
            R.drawable.ic_upload_file, R.drawable.ic_work_tem
    };

    private FileTypeGridView fileTypeGridView;
    private TextView tvFileNum;
    private OnAttachmentClickListener clickListener;
    /**
     * The default INFO_ALL shows the project-document entries but hides chat records and work
     * templates.
     */
    private int selectType = INFO_ALL;
    private OnAddClickListener addClickListener;

    public AttachmentChooseView(Context context) {
        this(context, null);
    }

    public AttachmentChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttachmentChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor funnels here and builds the children in code, without inflating a layout.
     */
    public AttachmentChooseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.END);
        setBackgroundColor(Color.WHITE);
        fileTypeGridView = new FileTypeGridView(getContext());
        fileTypeGridView.setDelegate(this);
        // Up to 50 attachments by default, shown in 4 sortable columns.
        fileTypeGridView.setMaxItemCount(MAX_SELECT_COUNT_DEFAULT);
        fileTypeGridView.setItemSpanCount(4);
        fileTypeGridView.setSortable(true);
        addView(fileTypeGridView);

        tvFileNum = new TextView(getContext());
        tvFileNum.setTextColor(Color.BLACK);
        tvFileNum.setTextSize(14);
        tvFileNum.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = dp2px(5);
        layoutParams.bottomMargin = dp2px(5);
        layoutParams.rightMargin = dp2px(20);
        addView(tvFileNum, layoutParams);

        View bottomLie = new View(getContext());
        bottomLie.setBackgroundResource(R.color.line_grey);
        LayoutParams lineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The divider is 1 raw pixel high, not 1dp.
        lineLayoutParams.height = 1;
        addView(bottomLie, lineLayoutParams);
    }

    /**
     * This limit also bounds how many more items the pickers may return, through selectSize in
     * clickItemMenu.
     */
    public void setMaxSelectCount(int count) {
        fileTypeGridView.setMaxItemCount(count);//最大选择数量
    }

    /**
     * 添加删除，附件
     */
    public void setAddFileEnable(boolean isEnable) {
        fileTypeGridView.setPlusEnable(isEnable);
        fileTypeGridView.setEditable(isEnable);
    }

    /**
     * 添加附件
     */
    public void addAttachment(List<AttachmentBean> attachmentBeanList) {
        // Appends the beans and then refreshes the count label.
        fileTypeGridView.addMoreData(attachmentBeanList);
        setFileNum();
    }

    public void addAttachment(AttachmentBean attachmentBean) {
        fileTypeGridView.addLastItem(attachmentBean);
        setFileNum();
    }


    /**
     * 设置PROJECT的基础信息接口
     *
     * @param projectBaseInfo 基础信息实体
     */
    public void setProjectInfo(ProjectBaseInfo projectBaseInfo, String chatId) {
        // projectBaseInfo must be non-null. Its name, id and role map are passed to the grid
        // together with chatId.
        fileTypeGridView.setProjectInfo(projectBaseInfo.projectName,
                projectBaseInfo.projectId,
                projectBaseInfo.mapRoles,
                chatId);
    }

    /**
     * 赋值附件
     */
    public void setAttachment(List<AttachmentBean> attachmentBeanList) {
        fileTypeGridView.setData(attachmentBeanList);//设置初始化显示的附件
        setFileNum();
    }

    /**
     * 获取附件列表
     *
     * @return 附件数据列表
     */
    public List<AttachmentBean> getAttachment() {
        return fileTypeGridView.getData();
    }

    /**
     * 转发而已
     *
     * @param clickListener 点击接口
     */
    //附件选择视图内容的附件点击事件
    public void setOnAttachmentClickListener(OnAttachmentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnAttachmentClickListener {
        void onAttachmentClick(AttachmentBean attachmentBean, int position);
    }

    /**
     * 点击加号附件事件
     */
    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * 设置选择的类型
     */
    public void setSelectType(@SelectType int selectType) {
        this.selectType = selectType;
    }

    private void setFileNum() {
        // Formats "(count/max)", for example "(3/50)" for three attachments under the default
        // limit.
        if (getAttachment().size() == 0) {
            tvFileNum.setVisibility(GONE);
        } else {
            tvFileNum.setVisibility(GONE);
            tvFileNum.setText(String.format(Locale.getDefault(), "(%d/%d)", getAttachment().size(), fileTypeGridView.getMaxItemCount()));
        }
    }

    /**
     * 选择附件
     */
    private void showFileChoose() {
        // The title list is used for index lookups. The chat entry needs CHAT, the template entry
        // needs TEMP, and the entries at indices 3–6 need INFO_ALL or INFO_JOIN. For example,
        // selectType LOCAL (1) leaves only album, camera and local file (indices 0, 1 and 7).
        final List<String> menuTitle = Arrays.asList(AttachmentChooseView.this.MENU_TITLE);
        List<BottomGridSheet.ItemBean> items = Observable
                .fromArray(AttachmentChooseView.this.MENU_TITLE)
                .filter(menu -> (selectType & CHAT) == CHAT || menuTitle.indexOf(menu) != 2)
                .filter(menu -> (selectType & TEMP) == TEMP || menuTitle.indexOf(menu) != 8)
                .filter(menu -> {
                    int index = menuTitle.indexOf(menu);
                    //只有INFO_ALL 、 INFO_JOIN 可以选择工程信息
                    return (selectType & (INFO_ALL | INFO_JOIN)) > 0
                            || (index != 3 && index != 4 && index != 5 && index != 6);
                })
                .map(menu -> {
                    // Under INFO_JOIN, the company-wide entry is relabelled "参与公司". The item-click
                    // code maps this label to the same content type as "全公司".
                    if ((selectType & INFO_JOIN) == INFO_JOIN && menu.equals("全公司")) {
                        return "参与公司";
                    }
                    return menu;
                })
                .map(menu -> {
                    // The relabelled title is not in menuTitle, so it falls back to index 4 and
                    // keeps the company-wide icon.
                    int index = menuTitle.contains(menu) ? menuTitle.indexOf(menu) : 4;
                    return new BottomGridSheet.ItemBean(MENU_ICON[index], menu);
                })
                .toList()
                .blockingGet();
        new BottomGridSheet(getContext())
                .setTitle("选择附件")
                .setItemsWithIcon(items)
                .setOnItemClickListener(AttachmentChooseView.this::clickItemMenu)
                .show();
    }

    private void clickItemMenu(int position, BottomGridSheet.ItemBean itemBean) {
        // The number of remaining slots. For example, a limit of 50 with 12 attachments passes 38
        // to the album and document pickers.
        int selectSize = fileTypeGridView.getMaxItemCount() - getAttachment().size();
        //相册
        if (itemBean.getTitle().equals("相册")) {
            Intent intent = new Intent();
            intent.setClass(getContext(), PickerAlbumActivity.class);
            intent.putExtra("muti_select_mode", true);
            intent.putExtra("muti_select_size_limit", selectSize);
            intent.putExtra("support_original", false);//不使用原图
            intent.putExtra("callback", (IntentCallBack) (isSuccess, argument, extra) -> {
                EventBusMessage busMessage = new EventBusMessage(EventBusMessage.MsgType.RECEIVE_ATTACHMENT);
                busMessage.setExtra(extra);
                EventBus.getDefault().post(busMessage);
            });
            getContext().startActivity(intent);
        }
        //拍摄
        else if (itemBean.getTitle().equals("拍摄")) {
            // The current project name is used as the watermark. Because capture is continuous,
            // several photos can arrive; each successful one becomes an image attachment (custom
            // type 1), and cancels or failures are ignored.
            String waterMarker = UserData.getProjectInfo().projectName; //项目名称
            CaptureCenterContinuous.getInstance().startCapture(getContext(), waterMarker, (isOK, result) -> {
                if (!isOK) return;
                AttachmentBean attachmentBean = new AttachmentBean();
                attachmentBean.setLocalPath(result);
                attachmentBean.setDisplayName(ImageUtils.getFileName(result));
                attachmentBean.setUserId(Preferences.getUserID());
                attachmentBean.setCustomFileType(1);
                addAttachment( attachmentBean);
            });
        }
        //本地文件选择
        else if (itemBean.getTitle().equals("本地文件")) {
            Intent intent = new Intent(getContext(), ChooseFileBufferActivity.class);
            intent.putExtra("callback", (IntentCallBack) (isSuccess, argument, extra) -> {
                EventBusMessage busMessage = new EventBusMessage(EventBusMessage.MsgType.RECEIVE_ATTACHMENT);
                busMessage.setExtra(extra);
                EventBus.getDefault().post(busMessage);
            });
            getContext().startActivity(intent);
        }
        //沟通记录，不做处理
        else if (itemBean.getTitle().equals("沟通记录")) {
        }
        //工作模板，不做处理
        else if (itemBean.getTitle().equals("工作模板")) {

        }
        //其他的文件
        else {
            // The content type is "11" for company-wide or participating companies, "1" for this
            // company and "22" for exclusive files. Other titles reaching this branch, such as
            // engineering drawings, keep the empty string.
            String contentType = "";
            //全公司文档，contentType 为11。
            if (itemBean.getTitle().equals("全公司") ||
                    itemBean.getTitle().equals("参与公司")) {
                contentType = "11";
            }
            //工程本公司
            else if (itemBean.getTitle().equals("本公司")) {
                contentType = "1";
            }
            //专属文件
            else if (itemBean.getTitle().equals("专属")) {
                contentType = "22";
            }
            Intent intent = new Intent(getContext(), DocumentActivity.class);
            intent.putExtra("contentType", contentType);
            intent.putExtra("projectId", UserData.getProjectInfo().projectId);
            intent.putExtra("maxSelectSize", selectSize);
            intent.putExtra("callback", (IntentCallBack) (isSuccess, argument, extra) -> {
                EventBusMessage busMessage = new EventBusMessage(EventBusMessage.MsgType.RECEIVE_ATTACHMENT);
                busMessage.setExtra(extra);
                EventBus.getDefault().post(busMessage);
            });
            getContext().startActivity(intent);
        }
    }


    /**
     * Rounds to the nearest pixel. For example, 5dp at density 2.75 gives 13.75 + 0.5 = 14.25,
     * truncated to 14.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach pairs with registering on attach, so picker results are handled
        // only while the view is in a window. Every attached instance receives each
        // RECEIVE_ATTACHMENT message.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage event) {
        if (event.getMsgType() == EventBusMessage.MsgType.RECEIVE_ATTACHMENT) {
            // The extra is cast to a list of AttachmentBean. Each bean is marked 1 if its file is
            // an image and 0 otherwise, checking filePath when it is non-empty and localPath when
            // it is empty. Its id is also copied into attachmentId before the list is appended.
            List<AttachmentBean> attachmentBeans = (List<AttachmentBean>) event.getExtra();
            addAttachment(Observable.fromIterable(attachmentBeans)
                    .doOnNext(attachmentBean -> {
                        //图片为1，其他文件为0
                        attachmentBean.setCustomFileType(ImageUtils.isImage(!TextUtils.isEmpty(attachmentBean.getFilePath()) ? attachmentBean.getFilePath() : attachmentBean.getLocalPath()) ? 1 : 0);
                        attachmentBean.setAttachmentId(attachmentBean.getId());
                    })
                    .toList()
                    .blockingGet());
        }
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView gridView, View view, int position, List<AttachmentBean> list, String cancelId) {
        // A caller-supplied add listener replaces the built-in source sheet.
        if (addClickListener != null) {
            addClickListener.onAddClick();
        } else {
            showFileChoose();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> list, String cancelId) {
        // Removes the item by grid position and refreshes the count label.
        fileTypeGridView.removeItem(position);
        setFileNum();
    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView gridView, View view, int position, AttachmentBean model, List<AttachmentBean> models, String cancelId) {
        // Without a listener, a copy of the list is posted as a sticky event for the image viewer
        // to read after it starts. The tapped position is passed as an extra, with editing turned
        // off.
        if (clickListener != null) {
            clickListener.onAttachmentClick(model, position);
        } else {
            Intent intent = new Intent();
            intent.setClass(getContext(), ImageViewGlideActivity.class);
            EventBus.getDefault().postSticky(new EventAttachmentListBean(new ArrayList<>(models)));
            intent.putExtra("position", position);
            intent.putExtra("edit", false);
            getContext().startActivity(intent);

        }
    }
}
