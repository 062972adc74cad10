/*
 * Shows the attachments of a merged message as a grid. Entry 0 is shown as the main file without a
 * checkbox, entry 1 as a title row with a select-all icon, and each later entry as a numbered,
 * selectable tile. The row kind comes from position alone, not from entry flags. onBindViewHolder
 * reads selection from isChecked and sends taps to OnItemSelectListener, which also receives taps
 * on the child indicator shown for entries with more than one child. Each tile's name starts with
 * its sort number, drawn white on black once the text has been sized, and thumbnails load through
 * Glide from the local path or a URL built from the remote path.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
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

public class AttachmentGridForMergerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids. getItemViewType returns only TITLE and NORMAL, and onCreateViewHolder treats
     * any id other than TITLE as a file tile.
     */
    public static int MAIN_FILE = 1;
    public static int TITLE = 2;
    public static int NORMAL = 3;

    ArrayList<AttachmentBean> mAttachmentBeanList = new ArrayList<>();
    ArrayList<AttachmentBean> mSelectChatFileList = new ArrayList<>();
    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    private boolean mCircleVis;

    /**
     * Both callbacks get the adapter position captured at bind time. The adapter itself never
     * changes isChecked.
     */
    public interface OnItemSelectListener{
        void onItemSelectListener(int position);
        void onItemShowChildrenClickListener(int position);
    }

    public AttachmentGridForMergerAdapter(ArrayList<AttachmentBean> attachments,
                                   Context context,
                                   OnItemSelectListener onItemSelectListener,
                                   boolean circleVis) {
        mAttachmentBeanList = attachments;
        mContext = context;
        mOnItemSelectListener = onItemSelectListener;
        mCircleVis = circleVis;
    }

    /**
     * Replaces the backing list reference and redraws all rows. The title entry must stay at index
     * 1 because row types are chosen by position.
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
        if (viewType == TITLE) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid_title, viewGroup, false);
            AttachmentTitleViewHolder vh = new AttachmentTitleViewHolder(itemView);
            return vh;
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_attachment_grid, viewGroup, false);
            AttachmentViewHolder vh = new AttachmentViewHolder(itemView);
            return vh;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position decides the type, so the caller must place the title entry at index 1. With
        // fewer than two entries, no title row appears.
        if (position==1) {
            return TITLE;
        } else {
            return NORMAL;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        String albumName;
        // albumName prefers the remote path over the local path and is used only to classify the
        // file and pick its icon.
        AttachmentBean item = mAttachmentBeanList.get(position);
        if (!TextUtils.isEmpty(item.getFilePath())) {
            albumName = item.getFilePath();
        } else {
            albumName = item.getLocalPath();
        }
        if (viewHolder instanceof AttachmentTitleViewHolder) {
            AttachmentTitleViewHolder viewHolder0 = (AttachmentTitleViewHolder) viewHolder;
            viewHolder0.messageTitleTv.setText(item.getStatisticsInfoName());
            if (item.isChecked()) {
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
            AttachmentViewHolder viewHolder1 = (AttachmentViewHolder) viewHolder;
            // 名称前加序号，序号部分黑底白字
            String showName = item.getDisplayName();
            // The one-element array lets the anonymous callback below replace the text, since
            // captured locals must be effectively final. For other files the name becomes sort
            // number plus display name, e.g. "3" and "a.pdf" give "3a.pdf"; images and videos show
            // the sort number alone.
            String[] nameHolder={item.getSortNum()};
            if (!ImageUtils.isVideo(albumName) && !ImageUtils.isImage(albumName)){
                nameHolder[0] += showName;
            }
            viewHolder1.messageAnnexName.setText(nameHolder[0]);
            // post defers sizing until after this bind. adaptiveText then supplies the name, which
            // is middle-shortened to the dp_80 width for non-media files, and the leading sort
            // number is styled.
            viewHolder1.messageAnnexName.post(new Runnable() {
                @Override
                public void run() {
                    ToolUtils.adaptiveText(viewHolder1.messageAnnexName, new ToolUtils.OnadaptiveTextListener() {
                        @Override
                        public void onSuccess(String adaptiveName) {
                            // Images and videos keep nameHolder unchanged, so adaptiveName is
                            // ignored for them and only the sort number is shown and styled.
                            if (!ImageUtils.isVideo(albumName) && !ImageUtils.isImage(albumName)){
                                nameHolder[0] = AttachmentUtils.ellipsizeMiddleString(mContext.getResources().getDimension(R.dimen.dp_80), adaptiveName, mContext);
                            }
                            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(nameHolder[0]);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
                            BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.black));
                            // The spans run from 0 to the sort number's length, e.g. "3a.pdf"
                            // styles only "3". setSpan needs that end to lie within the text, so
                            // the text must keep at least that many characters.
                            spannableBuilder.setSpan(foregroundColorSpan, 0, item.getSortNum().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//这里可自行设置改变文字的范围
                            spannableBuilder.setSpan(backgroundSpan, 0, item.getSortNum().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//这里可自行设置改变背景色的范围
                            viewHolder1.messageAnnexName.setText(spannableBuilder);
                        }
                    });
                }
            });

            String fileSizeStr = item.getFileSize();
            long fileSize = 0;
            // An empty or unparsable size stays 0, so binding continues with a zero-size label.
            if (!TextUtils.isEmpty(fileSizeStr)) {
                try {
                    fileSize = Long.parseLong(fileSizeStr);
                } catch (Exception e) {
                }
            }
            // The name stays visible for every file kind here because it carries the sort number.
            // Videos add the tag and size, and images hide both.
            if (ImageUtils.isVideo(albumName)) {
                viewHolder1.messageAnnexVideo.setVisibility(View.VISIBLE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(fileSize));
                setThumbnail(item, viewHolder1.messageAnnex);

            } else if (ImageUtils.isImage(albumName)) {
                viewHolder1.messageAnnexVideo.setVisibility(View.GONE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.GONE);
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnex.setBackground(null);
                setThumbnail(item, viewHolder1.messageAnnex);

            } else {
                viewHolder1.messageAnnexVideo.setVisibility(View.GONE);// V : 标签
                viewHolder1.messageAnnexSize.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexSize.setText(FileUtil.formatFileSize(fileSize));
                // Clearing first cancels any Glide load still pending for this recycled ImageView,
                // so a thumbnail that finishes later cannot replace the file-type icon.
                GlideApp.with(mContext).clear(viewHolder1.messageAnnex);
                viewHolder1.messageAnnex.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder1.messageAnnex.setImageResource(FileColors.bgColor(albumName));
            }


            // Entry 0 is the main file: it has no checkbox and no child indicator, but a tap still
            // reports position 0 through onItemSelectListener.
            if (position == 0) {
                viewHolder1.chatFileIv.setVisibility(View.GONE);
                viewHolder1.hasChildIv.setVisibility(View.GONE);
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                viewHolder1.messageAnnexItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemSelectListener.onItemSelectListener(position);
                    }
                });
            } else {
                viewHolder1.messageAnnexName.setVisibility(View.VISIBLE);
                // The child indicator appears only when the child list has more than one entry,
                // e.g. two children show it while one child or a null list hides it. Tapping it
                // calls onItemShowChildrenClickListener instead of the select callback.
                viewHolder1.hasChildIv.setVisibility(item.getChildList() != null && item.getChildList().size()>1 ? View.VISIBLE : View.GONE);
                viewHolder1.hasChildIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemSelectListener.onItemShowChildrenClickListener(position);
                    }
                });
                viewHolder1.chatFileIv.setVisibility(View.VISIBLE);
                // The checkbox icon is rewritten on every bind because holders are recycled.
                if (item.isChecked()) {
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

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no binding is attempted.
        return mAttachmentBeanList == null ? 0 : mAttachmentBeanList.size();
    }

    // 传入的秒数，转换为时分秒
    private static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Non-positive input returns "00:00". For example, 59 gives "00:59", and 7384 gives 123
        // minutes, so hour 2, minute 3 and second 4, giving "02:03:04". From 360000 seconds on,
        // the result is capped at "99:59:59".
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
        // Pads 0 to 9 to two digits, e.g. 5 becomes "05"; other values print unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Holder for the main-file and numbered tiles. hasChildIv is the extra tap target that opens
     * an entry's children.
     */
    public static class AttachmentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout messageAnnexItem;//父item
        private ImageView messageAnnex;//预览图
        private TextView messageAnnexName;//名称
        private TextView messageAnnexSize;//大小
        private ImageView messageAnnexVideo;//视频标签
        private ImageView chatFileIv;//选中状态
        private ImageView hasChildIv;// 判断是否是父布局标签

        public AttachmentViewHolder(View view) {
            super(view);
            messageAnnexItem = view.findViewById(R.id.message_annex_item);
            messageAnnex = view.findViewById(R.id.message_annex);
            messageAnnexName = view.findViewById(R.id.message_annex_name);
            messageAnnexSize = view.findViewById(R.id.message_annex_size);
            messageAnnexVideo = view.findViewById(R.id.message_annex_video);
            chatFileIv = view.findViewById(R.id.chat_file_iv);
            hasChildIv = view.findViewById(R.id.has_child_iv);
        }
    }
    /**
     * Holder for the title row at position 1; messageAnnexItem reports that position when tapped.
     */
    public static class AttachmentTitleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout messageAnnexItem;
        private TextView messageTitleTv;
        private ImageView selectAllIv;

        public AttachmentTitleViewHolder(View view) {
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
        // Uses the local path when it is non-empty; otherwise uses the URL that
        // getThumbnailFromOss derives from the remote path. Only a null result there skips Glide
        // and shows the loading drawable as a bitmap.
        String path = e.getLocalPath();
        String thumbUrl = ImageUtils.getThumbnailFromOss(e.getFilePath());
        if (!TextUtils.isEmpty(path)) {
            thumbUrl = "";
        } else if (TextUtils.isEmpty(path)) {
            path = thumbUrl;
        }
        if (path != null) {
            // DiskCacheStrategy.RESOURCE keeps the decoded image on disk. The placeholder and
            // error images come from the helpers below.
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
