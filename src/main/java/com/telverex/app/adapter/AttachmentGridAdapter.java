/*
 * Binds chat messages to a grid of date title rows and attachment cells (video, image or file),
 * with an optional multi-select mode. Title rows come from messages of custom type; every other
 * message is a content cell showing a thumbnail, a video length, or a file size and name. A
 * separate list of ChatFileListModel entries holds the selection state, and the code looks it up
 * by adapter position, so it must stay index-aligned with the message list. Item taps and title
 * "select all" taps both update this list and the list of selected models, keep each date's title
 * check in sync, and report the selected list to the registered listener.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.activity.AttachmentGridActivity;
import com.telverex.app.nim_demo.file.FileColors;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.AttachmentUtils;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.ChatFileListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a cell opens the attachment viewer through AttachmentGridActivity, so the adapter's
 * context must be that activity.
 */
public class AttachmentGridAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    /**
     * View type for date title rows, which are messages of custom type.
     */
    private final static int TITLE = 0;
    private final static int CONTENT = 1;
    /**
     * One model per adapter row, read with adapter positions. Entries with an empty id stand for
     * title rows; entries with an id are selectable attachments.
     */
    private List<ChatFileListModel> mChatFileList = new ArrayList<>();
    /**
     * Selected attachment models in the order they were picked. Only entries with a non-empty id
     * are added here, so title entries never count toward the limit.
     */
    private List<ChatFileListModel> mSelectChatFileList = new ArrayList<>();
    private List<IMMessage> imMessageList = new ArrayList<>();
    /**
     * Selection limit; it stays 0 until set, and with 0 every single-item selection is refused
     * with the limit toast.
     */
    private int mMaxSelectSize;
    /**
     * True while selection mode is on, which shows the check circles on cells and title rows.
     */
    private boolean mCircleVis = false;
    private SelectAttachmentAdapter.OnChatSelectClickListener mChatSelectClickListener;

    /**
     * 多个布局
     *
     * @param data
     */
    public AttachmentGridAdapter(List<IMMessage> data) {
        super(R.layout.item_attachment_grid, data);
        // Custom messages map to TITLE, so each custom message in the data becomes a date header
        // row rather than an attachment cell.
        setMultiTypeDelegate(new MultiTypeDelegate<IMMessage>() {
            @Override
            protected int getItemType(IMMessage item) {
                if (item.getMsgType() == MsgTypeEnum.custom) {
                    return TITLE;
                } else {
                    return CONTENT;
                }
            }
        });

        //绑定布局
        getMultiTypeDelegate()
                .registerItemType(TITLE, R.layout.item_attachment_grid_title)
                .registerItemType(CONTENT, R.layout.item_attachment_grid);
    }

    /**
     * 设置最大选中数量
     *
     * @param maxSelectSize 最大数量
     */
    public void setMaxSelectSize(int maxSelectSize) {
        this.mMaxSelectSize = maxSelectSize;
    }

    public void setNewDatas(List<IMMessage> imMessageList) {
        this.imMessageList = imMessageList;
    }

    public void setNewChatFileList(List<ChatFileListModel> chatFileListModelList) {
        // Replaces both lists with fresh ones, so any earlier selection is dropped and the
        // caller's list is copied, not shared.
        mChatFileList = new ArrayList<>();
        mSelectChatFileList = new ArrayList<>();
        mChatFileList.addAll(chatFileListModelList);
    }

    public void cleanSelectChatFileList() {
        // Only clears the flags and the selected list; it neither redraws the grid nor calls the
        // listener.
        if (mChatFileList != null && mChatFileList.size() != 0) {
            for (ChatFileListModel chatFileListModel : mChatFileList) {
                chatFileListModel.setSelect(false);
            }
        }
        mSelectChatFileList.clear();
    }

    public void refreshAllChatFileList(List<ChatFileListModel> mChatFileListModelList) {
        // Adopts the caller's list itself rather than a copy, and keeps the current selected list
        // as it is.
        this.mChatFileList = mChatFileListModelList;
    }

    /**
     * 设置选中监听
     *
     * @param chatSelectClickListener 监听
     */
    public void setOnChatSelectClickListener(SelectAttachmentAdapter.OnChatSelectClickListener chatSelectClickListener) {
        mChatSelectClickListener = chatSelectClickListener;
    }

    public void setChoseCircleVis(boolean circleVis) {
        mCircleVis = circleVis;
        // Leaving selection mode clears every flag and the selected list, then reports the now
        // empty list so the caller can reset its counter.
        if (!circleVis) {
            for (int j = 0; j < mChatFileList.size(); j++) {
                mChatFileList.get(j).setSelect(false);
            }
            mSelectChatFileList.clear();
            if (mChatSelectClickListener != null) {
                mChatSelectClickListener.onChatSelectClick(mSelectChatFileList);
            }
        }
        // Redraws in both directions so the check circles appear or disappear on every row.
        notifyDataSetChanged();

    }

    /**
     * Marks every entry whose send time formats to the given date as selected, including the title
     * entry. Only entries with an id are appended to the selected list; callers run
     * deleteItemWhitDate first so nothing is added twice.
     */
    private void addItemWhitDate(String anAnyDate) {
        for (int i = 0; i < mChatFileList.size(); i++) {
            ChatFileListModel addChatFileListModel = mChatFileList.get(i);
            String newsDate = DateTimeUtil.getDateToString(Long.parseLong(String.valueOf(addChatFileListModel.getSendTime())), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (anAnyDate.equals(newsDate)) {
                if (!TextUtils.isEmpty(addChatFileListModel.getId())) {
                    mSelectChatFileList.add(addChatFileListModel);
                }
                addChatFileListModel.setSelect(true);
            }
        }
    }

    /**
     * Counts the entries with an id on the given date and checks them against the limit together
     * with everything already selected. For example, with a limit of 9, 3 selected and 7 on the
     * date, 7 + 3 = 10 > 9, so a toast is shown and false is returned.
     */
    private boolean checkTheDateItemNumber(String anAnyDate) {
        int itemNumber = 0;
        for (int i = 0; i < mChatFileList.size(); i++) {
            ChatFileListModel addChatFileListModel = mChatFileList.get(i);
            String newsDate = DateTimeUtil.getDateToString(Long.parseLong(String.valueOf(addChatFileListModel.getSendTime())), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (anAnyDate.equals(newsDate)) {
                if (!TextUtils.isEmpty(addChatFileListModel.getId())) {
                    itemNumber++;
                }
            }
        }
        if (itemNumber + mSelectChatFileList.size() > this.mMaxSelectSize) {
            Toast.makeText(
                    mContext,
                    String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), this.mMaxSelectSize),
                    Toast.LENGTH_SHORT
            ).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the given date from the selection: it drops that date's models from the selected
     * list, then unselects every entry on that date, title included.
     */
    private void deleteItemWhitDate(String anAnyDate) {
        // Walks backwards so that removing index j does not shift the entries not yet visited.
        for (int j = mSelectChatFileList.size() - 1; j >= 0; j--) {
            String mDate = DateTimeUtil.getDateToString(Long.parseLong(String.valueOf(mSelectChatFileList.get(j).getSendTime())), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (anAnyDate.equals(mDate)) {
                mSelectChatFileList.remove(j);
            }
        }
        // 取消该日期下所有数据的选中状态
        for (int j = 0; j < mChatFileList.size(); j++) {
            String mDate = DateTimeUtil.getDateToString(Long.parseLong(String.valueOf(mChatFileList.get(j).getSendTime())), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (anAnyDate.equals(mDate)) {
                mChatFileList.get(j).setSelect(false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        Log.d(TAG, "helper.getAdapterPosition():" + helper.getAdapterPosition());
        // Title rows show the session id as their text; the click handler compares that same
        // string with formatted send dates, so it must match DEFAULT_DATE_PATTERN output.
        if (helper.getItemViewType() == TITLE) {
            // 标题数据
            helper.setText(R.id.message_title_tv, item.getSessionId());
            if (mCircleVis) {
                helper.setGone(R.id.select_all_iv, true);
                // The title's check state is the flag on its own entry in mChatFileList at this
                // adapter position.
                if (mChatFileList.get(helper.getAdapterPosition()).isSelect()) {
                    helper.setImageResource(R.id.select_all_iv, R.drawable.ic_selected_like_ios);
                } else {
                    helper.setImageResource(R.id.select_all_iv, R.drawable.ic_unselected_like_ios);
                }
            } else {
                helper.setGone(R.id.select_all_iv, false);
            }

            // The listener is set even when the circle is gone, but a gone view cannot be tapped,
            // so select-all only works in selection mode.
            helper.getView(R.id.select_all_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.getSessionId();
                    // A selected title toggles off by unselecting its whole date. Otherwise the
                    // date is selected as a whole only if the limit check passes.
                    if (mChatFileList.get(helper.getAdapterPosition()).isSelect()) {
                        mChatFileList.get(helper.getAdapterPosition()).setSelect(false);
                        deleteItemWhitDate(item.getSessionId());
                    } else {
                        if (checkTheDateItemNumber(item.getSessionId())) {
                            // Removes the date's existing selections before adding the whole date,
                            // so models that were already picked are not appended a second time.
                            deleteItemWhitDate(item.getSessionId());
                            addItemWhitDate(item.getSessionId());
                            mChatFileList.get(helper.getAdapterPosition()).setSelect(true);
                        }
                    }
                    // A full redraw is needed because a single tap changes the checks of every
                    // cell under this date.
                    notifyDataSetChanged();
                    if (mChatSelectClickListener != null) {
                        mChatSelectClickListener.onChatSelectClick(mSelectChatFileList);
                    }
                }
            });
        } else {
            // 内容数据
            if (item.getMsgType() == MsgTypeEnum.video) {
                // The attachment gives the duration in milliseconds, and it is cut down to whole
                // seconds for secToTime. For example, 75400 ms becomes 75 s and shows "01:15".
                long duration = ((VideoAttachment) item.getAttachment()).getDuration();
                helper.setText(R.id.message_annex_size, secToTime((int) (duration / 1000)));
                helper.setVisible(R.id.message_annex_video, true);
                helper.setVisible(R.id.message_annex_size, true);
                helper.setVisible(R.id.message_annex_name, false);
                setThumbnail(item, helper.getView(R.id.message_annex));
            } else if (item.getMsgType() == MsgTypeEnum.image) {
                helper.setVisible(R.id.message_annex_video, false);
                helper.setVisible(R.id.message_annex_size, false);
                helper.setVisible(R.id.message_annex_name, false);

                setThumbnail(item, helper.getView(R.id.message_annex));
            } else if (item.getMsgType() == MsgTypeEnum.custom) {
                helper.setVisible(R.id.message_annex_video, false);
                helper.setVisible(R.id.message_annex_size, false);
                helper.setVisible(R.id.message_annex_name, false);
            } else {
                long size = ((FileAttachment) item.getAttachment()).getSize();
                String path = ((FileAttachment) item.getAttachment()).getUrl();
                helper.setVisible(R.id.message_annex_size, true);
                helper.setVisible(R.id.message_annex_video, false);
                helper.setText(R.id.message_annex_size, FileUtil.formatFileSize(size));
                ((ImageView) helper.getView(R.id.message_annex)).setScaleType(ImageView.ScaleType.FIT_XY);
                // File cells show a drawable picked by FileColors.bgColor from the file URL,
                // stretched with FIT_XY in place of a thumbnail.
                helper.setImageResource(R.id.message_annex, FileColors.bgColor(path));
                helper.setVisible(R.id.message_annex_name, true);
                TextView message_annex_name = helper.getView(R.id.message_annex_name);
                message_annex_name.setText(((FileAttachment) item.getAttachment()).getDisplayName());
                // 自适应文本处理
                message_annex_name.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout so the TextView has a width to fit against, then
                        // shortens the name in the middle to the dp_80 width.
                        ToolUtils.adaptiveText(message_annex_name, new ToolUtils.OnadaptiveTextListener() {
                            @Override
                            public void onSuccess(String text) {
                                text = AttachmentUtils.ellipsizeMiddleString(mContext.getResources().getDimension(R.dimen.dp_80), text, mContext);
                                helper.setText(R.id.message_annex_name, text);
                            }
                        });
                    }
                });
            }

            // The position is captured at bind time and used by the click handlers below, so a
            // click always acts on the row as it was last bound.
            int position = helper.getAdapterPosition();
            if (mCircleVis) {
                helper.setVisible(R.id.chat_file_iv, true);
                helper.setImageResource(R.id.chat_file_iv, R.drawable.ic_unselected_like_ios);
                // In selection mode file cells are bound again, with the name ellipsized at once
                // instead of after layout.
                if (item.getMsgType() == MsgTypeEnum.file) {
                    long size = ((FileAttachment) item.getAttachment()).getSize();
                    String path = ((FileAttachment) item.getAttachment()).getUrl();
                    helper.setVisible(R.id.message_annex_size, true);
                    helper.setVisible(R.id.message_annex_video, false);
                    helper.setText(R.id.message_annex_size, FileUtil.formatFileSize(size));
                    ((ImageView) helper.getView(R.id.message_annex)).setScaleType(ImageView.ScaleType.FIT_XY);
                    helper.setImageResource(R.id.message_annex, FileColors.bgColor(path));
                    helper.setVisible(R.id.message_annex_name, true);
                    helper.setText(R.id.message_annex_name, AttachmentUtils.ellipsizeMiddleString(mContext.getResources().getDimension(R.dimen.dp_80), ((FileAttachment) item.getAttachment()).getDisplayName(), mContext));
                } else if (item.getMsgType() == MsgTypeEnum.image) {
                    helper.setVisible(R.id.message_annex_video, false);
                    helper.setVisible(R.id.message_annex_size, false);
                    helper.setVisible(R.id.message_annex_name, false);
                    setThumbnail(item, helper.getView(R.id.message_annex));
                } else if (item.getMsgType() == MsgTypeEnum.custom) {
                    helper.setVisible(R.id.message_annex_video, false);
                    helper.setVisible(R.id.message_annex_size, false);
                    helper.setVisible(R.id.message_annex_name, false);
                    // Custom messages reach setThumbnail here, which reads their attachment as a
                    // FileAttachment.
                    setThumbnail(item, helper.getView(R.id.message_annex));
                }

                // Replaces any listener from an earlier bind so the cell acts on this row's
                // captured position.
                helper.getView(R.id.message_annex_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked on each click, so a cell bound in selection mode opens the
                        // viewer once the mode has been turned off.
                        if (!mCircleVis) {
                            ((AttachmentGridActivity) mContext).intentToAttachmentShowActivity(position);
                        } else {
                            ChatFileListModel model = mChatFileList.get(position);
                            if (model.isSelect()) {
                                model.setSelect(false);
                                helper.setImageResource(R.id.chat_file_iv, R.drawable.ic_unselected_like_ios);
                                mSelectChatFileList.remove(model);
                            } else {
                                // Uses >= because the new item would push the count over the
                                // limit. For example, with a limit of 9 and 9 already selected,
                                // the tap is refused and returns before the listener is called.
                                if (mSelectChatFileList.size() >= mMaxSelectSize) {
                                    Toast.makeText(
                                            mContext,
                                            String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                    return;
                                }
                                model.setSelect(true);
                                helper.setImageResource(R.id.chat_file_iv, R.drawable.ic_selected_like_ios);
                                mSelectChatFileList.add(model);
                            }
                            // After each toggle the date's title check is recomputed, so selecting
                            // the last unselected file on a date also checks its title.
                            checkDateTitleStatus(model);
                            if (mChatSelectClickListener != null) {
                                mChatSelectClickListener.onChatSelectClick(mSelectChatFileList);
                            }
                        }
                    }
                });

                // Runs on every bind so a recycled view never keeps another row's check state.
                if (mChatFileList.get(position).isSelect()) {
                    helper.setImageResource(R.id.chat_file_iv, R.drawable.ic_selected_like_ios);
                } else {
                    helper.setImageResource(R.id.chat_file_iv, R.drawable.ic_unselected_like_ios);
                }

            } else {
                // Outside selection mode the circle is hidden and a tap only opens the viewer.
                helper.setVisible(R.id.chat_file_iv, false);
                helper.getView(R.id.message_annex_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AttachmentGridActivity) mContext).intentToAttachmentShowActivity(position);
                    }
                });
            }
        }
    }

    /**
     * Sets the title entries of the model's date to selected only when every entry with an id on
     * that date is in the selected list, then redraws everything.
     */
    private void checkDateTitleStatus(ChatFileListModel model) {
        String anAnyDate = DateTimeUtil.getStringDate(model.getSendTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
        int selectNumber = 0;
        for (int j = 0; j < mSelectChatFileList.size(); j++) {
            String mDate = DateTimeUtil.getStringDate(mSelectChatFileList.get(j).getSendTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (anAnyDate.equals(mDate)) {
                selectNumber++;
            }
        }
        int chatNumber = 0;
        for (int j = 0; j < mChatFileList.size(); j++) {
            String mDate = DateTimeUtil.getStringDate(mChatFileList.get(j).getSendTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
            // Entries without an id are title rows and are left out of the count, the same way the
            // selected list leaves them out.
            if (anAnyDate.equals(mDate) && !TextUtils.isEmpty(mChatFileList.get(j).getId())) {
                chatNumber++;
            }
        }
        // For example, with 4 files on a date and 4 of them selected the title is checked; after
        // one is unselected, 3 ≠ 4 and the title is cleared.
        boolean isAllSelect = chatNumber == selectNumber;
        for (int j = 0; j < mChatFileList.size(); j++) {
            String mDate = DateTimeUtil.getStringDate(mChatFileList.get(j).getSendTime(), DateTimeUtil.DEFAULT_DATE_PATTERN);
            if (mDate.equals(anAnyDate) && TextUtils.isEmpty(mChatFileList.get(j).getId())) {
                mChatFileList.get(j).setSelect(isAllSelect);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Formats seconds as mm:ss below one hour and as hh:mm:ss from one hour up. For example, 3725
     * gives 62 minutes, so hour 1, minute 2 and second 3725 - 3600 - 120 = 5, shown as "01:02:05".
     */
    private static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero and negative durations both show "00:00", and so does any clip shorter than one
        // second after the division by 1000.
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // Keeps the hour field to two digits; anything from 100 hours up shows the fixed
                // maximum.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero ("07"); other values, including negatives, are printed as
     * they are.
     */
    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * 设置缩略图
     *
     * @param message 消息
     * @param target  图片展示控件
     */
    private void setThumbnail(final IMMessage message, ImageView target) {
        // Image source order: the SDK thumbnail path first, then the local file path, then a
        // derived or plain remote URL.
        String path = ((FileAttachment) message.getAttachment()).getThumbPath();
        if (TextUtils.isEmpty(path)) {
            String path_source = ((FileAttachment) message.getAttachment()).getPath();
            String url = ((FileAttachment) message.getAttachment()).getUrl();
            if (!TextUtils.isEmpty(path_source)) {
                path = path_source;
            } else if (url.contains("aliyuncs.com")) {
                path = ImageUtils.getThumbnailFromOss(url);
            } else {
                path = url;
            }
        }
        // Glide shows the loading drawable while it fetches and the failure drawable if the load
        // fails. dontAnimate stops a fade as recycled cells change images.
        if (path != null) {
            GlideApp.with(mContext).load(path).dontAnimate().placeholder(getImageResOnLoading()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(getImageResOnFailed()).into(target);
        } else {
            // With no path at all, the loading placeholder is set directly as a bitmap so the cell
            // does not keep a recycled image.
            target.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }

    /**
     * 获取正在加载时的图片
     *
     * @return 加载图片id
     */
    private int getImageResOnLoading() {
        // Shown both while Glide loads and when no source path exists.
        return R.drawable.nim_image_default;
    }

    /**
     * 获取加载失败时的图片
     *
     * @return 失败图片id
     */
    private int getImageResOnFailed() {
        // Shown by Glide when loading the resolved path fails.
        return R.drawable.nim_image_download_failed;
    }

}
