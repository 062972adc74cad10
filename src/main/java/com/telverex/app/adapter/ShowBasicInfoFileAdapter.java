package com.telverex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telverex.app.nim_demo.file.FileIcons;
import com.telverex.model.AttachmentBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基本信息中的附件格子：图片显示缩略图，其他文件显示文件图标，下面是文件名；编辑时可删除
 */
public class ShowBasicInfoFileAdapter extends BaseAdapter {

    private final Context mContext;
    private List<AttachmentBean> mList;
    private boolean mIsEdit = false;

    public ShowBasicInfoFileAdapter(Context context, List<AttachmentBean> list) {
        mContext = context;
        mList = list == null ? new ArrayList<AttachmentBean>() : list;
    }

    public void updateList(List<AttachmentBean> list) {
        mList = list == null ? new ArrayList<AttachmentBean>() : list;
        notifyDataSetChanged();
    }

    /**
     * 编辑状态下每个附件右上角显示删除
     */
    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AttachmentBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AttachmentBean bean = getItem(position);
        String path = !TextUtils.isEmpty(bean.getLocalPath()) && new File(bean.getLocalPath()).exists()
                ? bean.getLocalPath() : bean.getFilePath();
        if (bean.getCustomFileType() == AttachmentBean.IMAGE) {
            Glide.with(mContext).load(path).into(holder.imageView);
        } else {
            Glide.with(mContext).clear(holder.imageView);
            String name = TextUtils.isEmpty(bean.getDisplayName()) ? path : bean.getDisplayName();
            holder.imageView.setImageResource(FileIcons.bigIcon(name == null ? "" : name));
        }
        holder.nameTv.setText(bean.getDisplayName());
        holder.deleteTv.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        holder.deleteTv.setOnClickListener(v -> {
            mList.remove(position);
            notifyDataSetChanged();
        });
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int imageSize = (int) (64 * density);
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(mContext);
        holder.imageView = new ImageView(mContext);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(holder.imageView, new FrameLayout.LayoutParams(imageSize, imageSize));
        holder.deleteTv = new TextView(mContext);
        holder.deleteTv.setText("删除");
        holder.deleteTv.setTextSize(10);
        holder.deleteTv.setTextColor(Color.WHITE);
        holder.deleteTv.setBackgroundColor(0xCCE53935);
        frame.addView(holder.deleteTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        item.addView(frame);
        holder.nameTv = new TextView(mContext);
        holder.nameTv.setSingleLine(true);
        holder.nameTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        holder.nameTv.setTextSize(12);
        holder.nameTv.setGravity(Gravity.CENTER);
        item.addView(holder.nameTv, new LinearLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView nameTv;
        TextView deleteTv;
    }
}
