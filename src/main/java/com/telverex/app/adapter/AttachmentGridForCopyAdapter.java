/*
 * Shows a grid of attachments for copy selection. Each list entry becomes a section title row with
 * a select-all icon, a generated spreadsheet entry, or a regular file tile. getItemViewType picks
 * the row kind from the entry's flags, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills it and sends taps to OnItemSelectListener with the tapped position.
 * Selection state lives on each AttachmentBean through isCopySelect, so the caller changes the
 * beans and then calls setData or a notify method to redraw. Thumbnails load through Glide from
 * the local path first, or else from a thumbnail URL built from the remote path.
 */
package com.telverex.app.adapter;

import android.content.Context;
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

public class AttachmentGridForCopyAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder, so each must
     * stay distinct.
     */
    public static int FAKER_EXL = 1;
    public static int TITLE = 2;
    public static int NORMAL = 3;

    /**
     * Holds the caller's list itself, because the constructor and setData assign the reference
     * rather than copying entries.
     */
    ArrayList<AttachmentBean> mAttachmentBeanList = new ArrayList<>();
    ArrayList<AttachmentBean> mSelectChatFileList = new ArrayList<>();
    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Only returned by getCirVis; binding never reads it.
     */
    private boolean mCircleVis;

    /**
     * Receives the adapter position of the tapped row for every row kind. The adapter only reports
     * the tap and never changes isCopySelect itself.
     */
    public interface OnItemSelectListener{
        void onItemSelectListener(int position);
    }

    public AttachmentGridForCopyAdapter(ArrayList<AttachmentBean> attachments,
                                   Context context,
                                   OnItemSelectListener onItemSelectListener,
                                   boolean circleVis) {
        mAttachmentBeanList = attachments;
        mContext = context;
        mOnItemSelectListener = onItemSelectListener;
        mCircleVis = circleVis;
    }

    /**
     * Swaps the backing list and redraws every row. Passing null makes getItemCount return 0.
     */
    public void setData(ArrayList<AttachmentBean> attachmentBeanList) {
        mAttachmentBeanList = attachmentBeanList;
        notifyDataSetChanged();
    }
    public boolean getCirVis(){
        return mCircleVis;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // TITLE gets the title layout. FAKER_EXL and NORMAL share the grid layout but get
        // different holder classes, which onBindViewHolder tells apart with instanceof.
        if (viewType == TITLE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid_title, viewGroup, false);
            AttachmentCopyTitleViewHolder vh = new AttachmentCopyTitleViewHolder(itemView);
            return vh;
        } else if (viewType == FAKER_EXL) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid, viewGroup, false);
            AttachmentCopyFakerViewHolder vh = new AttachmentCopyFakerViewHolder(itemView);
            return vh;
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid, viewGroup, false);
            AttachmentCopyViewHolder vh = new AttachmentCopyViewHolder(itemView);
            return vh;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The title flag is checked first, so an entry flagged both as title and as generated
        // spreadsheet renders as a title.
        if (mAttachmentBeanList.get(position).isStatisticsTitle()) {
            return TITLE;
        } else if (mAttachmentBeanList.get(position).isStatisticsFaker()) {
            return FAKER_EXL;
        } else {
            return NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String albumName;
        // albumName prefers the remote file path and falls back to the local path. It only drives
        // type detection (video, image or other) and the file-type icon, not the thumbnail source.
        AttachmentBean item = mAttachmentBeanList.get(position);
        if (!TextUtils.isEmpty(item.getFilePath())) {
            albumName = item.getFilePath();
        } else {
            albumName = item.getLocalPath();
        }
        if (viewHolder instanceof AttachmentCopyFakerViewHolder) {
            AttachmentCopyFakerViewHolder viewHolder1 = (AttachmentCopyFakerViewHolder) viewHolder;
            viewHolder1.chatFileIv.setVisibility(View.GONE);
            viewHolder1.messageAnnex.setImageResource(R.drawable.color_img_excel);
            viewHolder1.messageAnnexSize.setVisibility(View.GONE);
            viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
            // Generated entries get a fixed spreadsheet icon instead of a thumbnail, and their
            // name is built from getStatisticsFakerName plus the extension, e.g. "Sales" shows as
            // "Sales.xlsx", with size and video tag hidden.
            viewHolder1.messageAnnexName.setText(item.getStatisticsFakerName()+".xlsx");

            viewHolder1.messageAnnexVideo.setVisibility(View.GONE);
            viewHolder1.chatFileIv.setVisibility(View.VISIBLE);
            if (item.isCopySelect()) {
                viewHolder1.chatFileIv.setImageResource(R.drawable.ic_selected_like_ios);
            } else {
                viewHolder1.chatFileIv.setImageResource(R.drawable.ic_unselected_like_ios);
            }
            // The listener captures the position passed to this bind, so the callback reports the
            // index the row had when it was last bound.
            viewHolder1.messageAnnexItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemSelectListener.onItemSelectListener(position);
                }
            });
        } else if (viewHolder instanceof AttachmentCopyTitleViewHolder) {
            AttachmentCopyTitleViewHolder viewHolder0 = (AttachmentCopyTitleViewHolder) viewHolder;
            viewHolder0.messageTitleTv.setText(item.getStatisticsInfoName());
            if (item.isCopySelect()) {
                viewHolder0.selectAllIv.setImageResource(R.drawable.ic_selected_like_ios);
            } else {
                viewHolder0.selectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
            }
            viewHolder0.messageAnnexItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemSelectListener.onItemSelectListener(position);
                }
            });
        } else {
            AttachmentCopyViewHolder viewHolder1 = (AttachmentCopyViewHolder) viewHolder;
            String fileSizeStr = item.getFileSize();
            // An empty or non-numeric size string leaves fileSize at 0, so the label shows the
            // formatted size of zero instead of failing the bind.
            long fileSize = 0;
            if (!TextUtils.isEmpty(fileSizeStr)) {
                try {
                    fileSize = Long.parseLong(fileSizeStr);
                } catch (Exception e) {
                }
            }
            // Videos show the tag, size and thumbnail but no name; images show only the thumbnail;
            // other files show a type icon from FileColors with name and size.
            if (ImageUtils.isVideo(albumName)) {
                viewHolder1.messageAnnexVideo.setVisibility(View.VISIBLE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexName.setVisibility(View.GONE);
                viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(fileSize));
                setThumbnail(item, viewHolder1.messageAnnex);
            } else if (ImageUtils.isImage(albumName)) {
                viewHolder1.messageAnnexVideo.setVisibility(View.GONE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.GONE);
                viewHolder1.messageAnnexName.setVisibility(View.GONE);
                viewHolder1.messageAnnex.setBackground(null);
                setThumbnail(item, viewHolder1.messageAnnex);
            } else {
                viewHolder1.messageAnnexVideo.setVisibility(View.GONE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(fileSize));
                viewHolder1.messageAnnex.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder1.messageAnnex.setImageResource(FileColors.bgColor(albumName));
                viewHolder1.messageAnnexName.setText(item.getDisplayName());
                // post defers the sizing work to the view's message queue so it runs after this
                // bind. The name from adaptiveText is then passed through ellipsizeMiddleString
                // with the dp_80 dimension before it replaces the text.
                viewHolder1.messageAnnexName.post(new Runnable() {
                    @Override
                    public void run() {
                        ToolUtils.adaptiveText(viewHolder1.messageAnnexName, new ToolUtils.OnadaptiveTextListener() {
                            @Override
                            public void onSuccess(String adaptiveName) {
                                adaptiveName = AttachmentUtils.ellipsizeMiddleString(mContext.getResources().getDimension(R.dimen.dp_80), adaptiveName, mContext);
                                viewHolder1.messageAnnexName.setText(adaptiveName);
                            }
                        });
                    }
                });
            }

            // The selection icon is set on every bind because holders are recycled and would
            // otherwise keep the previous entry's state.
            if (item.isCopySelect()) {
                viewHolder1.chatFileIv.setImageResource(R.drawable.ic_selected_like_ios);
            } else {
                viewHolder1.chatFileIv.setImageResource(R.drawable.ic_unselected_like_ios);
            }
            viewHolder1.messageAnnexItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemSelectListener.onItemSelectListener(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind from it.
        return mAttachmentBeanList == null ? 0 : mAttachmentBeanList.size();
    }

    // 传入的秒数，转换为时分秒
    private static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Non-positive input returns "00:00". Under an hour gives mm:ss, e.g. 125 gives minute 2
        // and second 5, so "02:05". From 3600 on gives hh:mm:ss, e.g. 3725 gives hour 1, minute 2,
        // second 5, so "01:02:05". Input of 360000 or more is capped at "99:59:59".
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
        // Pads 0 to 9 to two digits, e.g. 7 becomes "07"; larger or negative values print
        // unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Holder for regular file tiles; the enclosing adapter reads its private fields directly.
     */
    public static class AttachmentCopyViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout messageAnnexItem;//父item
        private ImageView messageAnnex;//预览图
        private TextView messageAnnexName;//名称
        private TextView messageAnnexSize;//大小
        private ImageView messageAnnexVideo;//视频标签
        private ImageView chatFileIv;//选中状态

        public AttachmentCopyViewHolder(View view) {
            super(view);
            messageAnnexItem = view.findViewById(R.id.message_annex_item);
            messageAnnex = view.findViewById(R.id.message_annex);
            messageAnnexName = view.findViewById(R.id.message_annex_name);
            messageAnnexSize = view.findViewById(R.id.message_annex_size);
            messageAnnexVideo = view.findViewById(R.id.message_annex_video);
            chatFileIv = view.findViewById(R.id.chat_file_iv);
        }
    }
    /**
     * Same lookups on the same grid layout as AttachmentCopyViewHolder. The separate class lets
     * onBindViewHolder tell generated entries apart with instanceof.
     */
    public static class AttachmentCopyFakerViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout messageAnnexItem;//父item
        private ImageView messageAnnex;//预览图
        private TextView messageAnnexName;//名称
        private TextView messageAnnexSize;//大小
        private ImageView messageAnnexVideo;//视频标签
        private ImageView chatFileIv;//选中状态

        public AttachmentCopyFakerViewHolder(View view) {
            super(view);
            messageAnnexItem = view.findViewById(R.id.message_annex_item);
            messageAnnex = view.findViewById(R.id.message_annex);
            messageAnnexName = view.findViewById(R.id.message_annex_name);
            messageAnnexSize = view.findViewById(R.id.message_annex_size);
            messageAnnexVideo = view.findViewById(R.id.message_annex_video);
            chatFileIv = view.findViewById(R.id.chat_file_iv);
        }
    }
    /**
     * Holder for the title layout; messageAnnexItem is the tap target that reports the title row's
     * position.
     */
    public static class AttachmentCopyTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout messageAnnexItem;
        private TextView messageTitleTv;
        private ImageView selectAllIv;

        public AttachmentCopyTitleViewHolder(View view) {
            super(view);
            messageAnnexItem = view.findViewById(R.id.message_annex_item);
            selectAllIv = view.findViewById(R.id.select_all_iv);
            messageTitleTv = view.findViewById(R.id.message_title_tv);
        }
    }


    /**
     * ***************************** thumbnail ****************************************
     */
    private void setThumbnail(AttachmentBean e, ImageView messageAnnex) {
        // Loads the local path when one exists; otherwise uses the URL that getThumbnailFromOss
        // builds from the remote path. Glide is skipped only when the local path is empty and that
        // URL is null, and then the loading drawable is shown directly.
        String path = e.getLocalPath();
        String thumbUrl = ImageUtils.getThumbnailFromOss(e.getFilePath());
        if (!TextUtils.isEmpty(path)) {
            thumbUrl = "";
        } else if (TextUtils.isEmpty(path)) {
            path = thumbUrl;
        }
        if (path != null) {
            // DiskCacheStrategy.RESOURCE caches the decoded image rather than the source data. The
            // placeholder and error drawables come from the two helpers below.
            GlideApp.with(mContext)
                    .load(path)
                    .dontAnimate()
                    .placeholder(getImageResOnLoading())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(getImageResOnFailed())
                    .into(messageAnnex);
        } else {
            messageAnnex.setImageBitmap(ImageUtil.getBitmapFromDrawableRes(getImageResOnLoading()));
        }

    }

    private int getImageResOnFailed() {
        return R.drawable.nim_image_download_failed;
    }

    private int getImageResOnLoading() {
        return R.drawable.nim_image_default;
    }
}
