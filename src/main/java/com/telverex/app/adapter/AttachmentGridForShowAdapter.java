/*
 * Binds a list of AttachmentBean objects to grid cells, each showing a video thumbnail with its
 * size, a plain image thumbnail, or a coloured file tile with the file's name and size.
 * onBindViewHolder picks a path for each item (filePath, else localPath) and classifies it with
 * ImageUtils. Media items go through setThumbnail, which loads the thumbnail with Glide and uses
 * loading and failure drawables. A tap on a cell passes the bound position to the
 * OnItemSelectListener given to the constructor. setData swaps in a new list and rebinds every
 * cell.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telverex.R;
import com.telverex.app.nim_demo.file.FileColors;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.uikit.common.util.media.ImageUtil;
import com.telverex.app.utils.AttachmentUtils;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;

import java.util.ArrayList;

public class AttachmentGridForShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int FAKER_EXL = 1;
    public static int TITLE = 2;
    public static int NORMAL = 3;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Stored from the constructor and returned by getCirVis; the binding code does not read it.
     */
    private boolean mCircleVis;
    /**
     * Replaced by the constructor and by setData, and may become null there; getItemCount treats
     * null as an empty list.
     */
    ArrayList<AttachmentBean> mAttachmentBeanList = new ArrayList();
    ArrayList<AttachmentBean> mSelectChatFileList = new ArrayList();
    private Context mContext;

    /**
     * The listener is called on every tap without a null check, so callers must pass a real
     * instance.
     */
    public AttachmentGridForShowAdapter(ArrayList<AttachmentBean> attachmentBeanList, Context context, OnItemSelectListener onItemSelectListener, boolean mCircleVis) {
        this.mAttachmentBeanList = attachmentBeanList;
        this.mContext = context;
        this.mOnItemSelectListener = onItemSelectListener;
        this.mCircleVis = mCircleVis;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up only after another notify
     * call; notifyDataSetChanged rebinds every visible cell.
     */
    public void setData(ArrayList<AttachmentBean> arrayList) {
        this.mAttachmentBeanList = arrayList;
        notifyDataSetChanged();
    }

    public boolean getCirVis() {
        return mCircleVis;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid, parent, false);
        holder = new AttachmentCopyViewHolder(view);
        return holder;
    }

    /**
     * Every position reports NORMAL, so onCreateViewHolder always builds an
     * AttachmentCopyViewHolder, and the cast in onBindViewHolder relies on that.
     */
    @Override
    public int getItemViewType(int position) {
        return NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AttachmentBean attachmentBeanTemp = mAttachmentBeanList.get(position);
        String filePath;
        // The remote filePath wins; localPath is used only when filePath is null or empty, and the
        // chosen string alone decides the cell kind below.
        if (!TextUtils.isEmpty(attachmentBeanTemp.getFilePath())) {
            filePath = attachmentBeanTemp.getFilePath();
        }
        else {
            filePath = attachmentBeanTemp.getLocalPath();
        }
        AttachmentCopyViewHolder viewHolder1 = (AttachmentCopyViewHolder) viewHolder;
        String sizeStr = attachmentBeanTemp.getFileSize();
        // A missing or unparsable size stays 0; for example, "12ab" makes parseLong throw, the
        // exception is swallowed, and 0 is formatted.
        long size = 0;
        if (!TextUtils.isEmpty(sizeStr)) {
            try {
                size = Long.parseLong(sizeStr);
            } catch (Exception ignored) {

            }
        }
        // Holders are recycled, so each branch sets the visibility of all three overlay views;
        // otherwise a cell that last showed a file could keep its name under a video.
        if (ImageUtils.isVideo(filePath)) {
            viewHolder1.messageAnnexVideo.setVisibility(View.VISIBLE);
            viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
            viewHolder1.messageAnnexName.setVisibility(View.GONE);
            viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(size));
            setThumbnail(attachmentBeanTemp, viewHolder1.messageAnnex);

        } else if (ImageUtils.isImage(filePath)) {
            viewHolder1.messageAnnexVideo.setVisibility(View.GONE);
            viewHolder1.messageAnnexSize.setVisibility(View.GONE);
            viewHolder1.messageAnnexName.setVisibility(View.GONE);
            // Clears any background left by an earlier binding so the image thumbnail fills the
            // cell.
            viewHolder1.messageAnnex.setBackground(null);
            setThumbnail(attachmentBeanTemp, viewHolder1.messageAnnex);

        } else {
            viewHolder1.messageAnnexVideo.setVisibility(View.GONE);
            viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
            viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
            viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(size));
            viewHolder1.messageAnnex.setScaleType(ImageView.ScaleType.FIT_XY);
            // Cancels any Glide load still pending for this ImageView, so a thumbnail requested by
            // a previous binding cannot replace the file tile when it finishes.
            GlideApp.with(mContext).clear(viewHolder1.messageAnnex);
            viewHolder1.messageAnnex.setImageResource(FileColors.bgColor(filePath));
            viewHolder1.messageAnnexName.setText(attachmentBeanTemp.getDisplayName());
            // Deferred with post so it runs after the pending layout pass. The string that
            // ToolUtils.adaptiveText hands back goes through AttachmentUtils.ellipsizeMiddleString
            // with the dp_80 width and replaces the full name set just above.
            viewHolder1.messageAnnexName.post(new Runnable() {
                @Override
                public void run() {
                    ToolUtils.adaptiveText(viewHolder1.messageAnnexName, new ToolUtils.OnadaptiveTextListener() {
                        @Override
                        public void onSuccess(String s) {
                            float dimension = mContext.getResources().getDimension(R.dimen.dp_80);
                            String s1 = AttachmentUtils.ellipsizeMiddleString(dimension, s, mContext);
                            viewHolder1.messageAnnexName.setText(s1);
                        }
                    });

                }
            });

        }
        // Captures the position at bind time; it stays accurate because list changes go through
        // setData, which rebinds every cell.
        viewHolder1.messageAnnexItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnItemSelectListener.onItemSelectListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAttachmentBeanList == null ? 0 : mAttachmentBeanList.size();
    }

    /**
     * 秒数转成时分秒
     */
    private static String secToTime(int timeMs) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (timeMs <= 0) {
            return "00:00";
        } else {
            minute = timeMs / 60;
            if (minute < 60) {
                second = timeMs % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = timeMs - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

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
     * Looks up the cell's views by id in item_attachment_grid; the binding code reaches these
     * fields directly from the enclosing adapter.
     */
    public static class AttachmentCopyViewHolder extends RecyclerView.ViewHolder {
        private ImageView messageAnnex, messageAnnexVideo, chatFileIv;
        private TextView messageAnnexName, messageAnnexSize;
        private RelativeLayout messageAnnexItem;

        public AttachmentCopyViewHolder(View rootView) {
            super(rootView);
            this.messageAnnexItem = (RelativeLayout) rootView.findViewById(R.id.message_annex_item);
            this.messageAnnex = (ImageView) rootView.findViewById(R.id.message_annex);
            this.messageAnnexName = (TextView) rootView.findViewById(R.id.message_annex_name);
            this.messageAnnexSize = (TextView) rootView.findViewById(R.id.message_annex_size);
            this.messageAnnexVideo = (ImageView) rootView.findViewById(R.id.message_annex_video);
            this.chatFileIv = (ImageView) rootView.findViewById(R.id.chat_file_iv);
        }

    }

    public static class AttachmentCopyTitleViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectAllIv;
        private TextView messageTitleTv;
        private RelativeLayout messageAnnexItem;

        public AttachmentCopyTitleViewHolder(View rootView) {
            super(rootView);
            this.messageAnnexItem = (RelativeLayout) rootView.findViewById(R.id.message_annex_item);
            this.selectAllIv = (ImageView) rootView.findViewById(R.id.select_all_iv);
            this.messageTitleTv = (TextView) rootView.findViewById(R.id.message_title_tv);
        }

    }

    public static class AttachmentCopyFakerViewHolder extends RecyclerView.ViewHolder {
        private ImageView messageAnnex, messageAnnexVideo, chatFileIv;
        private TextView messageAnnexName, messageAnnexSize;
        private RelativeLayout messageAnnexItem;

        public AttachmentCopyFakerViewHolder(View rootView) {
            super(rootView);
            this.messageAnnexItem = (RelativeLayout) rootView.findViewById(R.id.message_annex_item);
            this.messageAnnex = (ImageView) rootView.findViewById(R.id.message_annex);
            this.messageAnnexName = (TextView) rootView.findViewById(R.id.message_annex_name);
            this.messageAnnexSize = (TextView) rootView.findViewById(R.id.message_annex_size);
            this.messageAnnexVideo = (ImageView) rootView.findViewById(R.id.message_annex_video);
            this.chatFileIv = (ImageView) rootView.findViewById(R.id.chat_file_iv);
        }

    }

    /**
     * Chooses the image source: a non-empty local path replaces the OSS thumbnail URL derived from
     * filePath, so a file on the device is shown without a network load.
     */
    private void setThumbnail(AttachmentBean attachmentBeanTemp, ImageView imageView) {
        // 本地路径不为空时显示本地图，否则显示OSS缩略图
        String path = attachmentBeanTemp.getLocalPath();
        String url = ImageUtils.getThumbnailFromOss(attachmentBeanTemp.getFilePath());
        String thumbPath = "";
        if (!TextUtils.isEmpty(thumbPath)) {
            url = thumbPath;
        } else if (!TextUtils.isEmpty(path)) {
            url = path;
        }
        // 没有可加载的地址时显示默认图
        if (url == null) {
            Bitmap bm = ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading());
            imageView.setImageBitmap(bm);
        } else {
            // dontAnimate drops the default transition, so recycled cells swap images at once.
            // RESOURCE caches the decoded and transformed result instead of the downloaded bytes.
            // The placeholder shows while the load runs, and the error drawable shows when it
            // fails.
            GlideApp.with(mContext)
                    .load(url)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(imageView);
        }
    }


    /**
     * 图片加载中默认显示
     */
    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }

    /**
     * 图片加载失败时默认显示
     */
    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    /**
     * Receives the adapter position of the tapped cell, indexing the list last given to the
     * constructor or setData.
     */
    public interface OnItemSelectListener {
        /**
         * item按钮点击事件
         */
        void onItemSelectListener(int position);
    }
}
