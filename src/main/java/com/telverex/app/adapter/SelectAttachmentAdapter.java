/*
 * Shows chat messages as a grid of file and image attachments the user can tick, up to a limit.
 * Selection state lives in a parallel list of ChatFileListModel read at the same adapter position
 * as the messages. setNewChatFileList, and addAllChatFileList when more messages are appended,
 * must keep that list aligned with the data. Each tap updates the model, the counter, the selected
 * list and the tick icon, then hands the selected list to the listener.
 */
package com.telverex.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.ChatFileListModel;

import java.util.ArrayList;
import java.util.List;

public class SelectAttachmentAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {

    private List<ChatFileListModel> mChatFileList;
    private List<ChatFileListModel> mSelectChatFileList;
    private OnChatSelectClickListener mChatSelectClickListener;
    private int mMaxSelectSize;
    /**
     * Number of ticked models; the tap handler keeps it in step with mSelectChatFileList.
     */
    private int mHasSelect = 0;

    public SelectAttachmentAdapter(List<IMMessage> data) {
        super(R.layout.item_select_attachment, data);
    }

    /**
     * Resets only the counter and leaves the model flags as they are; setNewChatFileList is what
     * empties the selected list.
     */
    public void setMaxSelectSize(int maxSelectSize) {
        mMaxSelectSize = maxSelectSize;
        mHasSelect = 0;
    }

    /**
     * Replaces both lists and must run before the first bind, because convert reads mChatFileList
     * by position.
     */
    public void setNewChatFileList(List<ChatFileListModel> list) {
        mChatFileList = new ArrayList<>();
        mSelectChatFileList = new ArrayList<>();
        mChatFileList.addAll(list);
    }

    public void addAllChatFileList(List<ChatFileListModel> list) {
        mChatFileList.addAll(list);
    }

    public void setOnChatSelectClickListener(OnChatSelectClickListener chatSelectClickListener) {
        mChatSelectClickListener = chatSelectClickListener;
    }


    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {
        helper.setVisible(R.id.chat_file_iv, true);
        if (item.getMsgType() == MsgTypeEnum.file) {
            // File messages show their formatted size and an icon chosen from the file URL; FIT_XY
            // stretches that icon to fill the view.
            long size = ((FileAttachment) item.getAttachment()).getSize();
            String url = ((FileAttachment) item.getAttachment()).getUrl();
            helper.setVisible(R.id.message_annex_size, true);
            helper.setText(R.id.message_annex_size, FileUtil.formatFileSize(size));
            ((ImageView) helper.getView(R.id.message_annex)).setScaleType(ImageView.ScaleType.FIT_XY);
            helper.setImageResource(R.id.message_annex, FileIcons.bigIcon(url));
        } else if (item.getMsgType() == MsgTypeEnum.image) {
            helper.setVisible(R.id.message_annex_size, false);
            setThumbnail(item, (ImageView) helper.getView(R.id.message_annex));
        }
        // The position is captured at bind time and used inside the click handler to pick the
        // model from mChatFileList.
        int position = helper.getAdapterPosition();
        helper.getView(R.id.message_annex_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatFileListModel model = mChatFileList.get(position);
                if (model.isSelect()) {
                    model.setSelect(false);
                    helper.setImageResource(R.id.chat_file_iv, R.drawable.select_unchecked);
                    mHasSelect--;
                    mSelectChatFileList.remove(model);
                } else {
                    // With a limit of 3 and 3 already ticked, a fourth tap shows the limit toast
                    // with 3 and returns before the listener is called.
                    if (mHasSelect >= mMaxSelectSize) {
                        Toast.makeText(mContext, String.format(mContext.getResources().getString(R.string.picker_image_exceed_max_image_select), mMaxSelectSize),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        model.setSelect(true);
                        helper.setImageResource(R.id.chat_file_iv, R.drawable.select_checked);
                        mHasSelect++;
                        mSelectChatFileList.add(model);
                    }
                }
                if (mChatSelectClickListener != null) {
                    // The listener receives the adapter's own list instance, which later taps keep
                    // changing.
                    mChatSelectClickListener.onChatSelectClick(mSelectChatFileList);
                }
            }
        });
        // The tick icon is reset from the model on every bind, so a recycled view does not show
        // another row's state.
        if (mChatFileList.get(position).isSelect()) {
            helper.setImageResource(R.id.chat_file_iv, R.drawable.select_checked);
        } else {
            helper.setImageResource(R.id.chat_file_iv, R.drawable.select_unchecked);
        }
    }

    private static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Picks the image source in order: the local thumbnail, then the local original, then the
     * remote URL. A URL on an aliyuncs.com host is first rewritten by
     * ImageUtils.getThumbnailFromOss with the arguments shown.
     */
    private void setThumbnail(IMMessage item, ImageView imageView) {
        String path = ((FileAttachment) item.getAttachment()).getThumbPath();
        String sourcePath = ((FileAttachment) item.getAttachment()).getPath();
        String url = ((FileAttachment) item.getAttachment()).getUrl();
        if (TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(sourcePath)) {
                path = sourcePath;
            } else {
                if (url.contains("aliyuncs.com")) {
                    path = ImageUtils.getThumbnailFromOss(url, 200, 200, 90);
                } else {
                    path = url;
                }
            }
        }
        if (path != null) {
            // Glide shows the loading drawable while fetching and the failure drawable on error;
            // RESOURCE caches the decoded result on disk instead of the raw download.
            GlideApp.with(mContext)
                    .load(path)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(imageView);
        } else {
            // With no path at all, the loading drawable is shown as a static bitmap.
            imageView.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }
    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    public interface OnChatSelectClickListener {
        void onChatSelectClick(List<ChatFileListModel> list);
    }
}
