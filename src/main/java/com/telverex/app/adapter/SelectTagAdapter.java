/*
 * Shows label tags as a list of text views, builds each tag's text from its label type, and
 * highlights at most one selected position. A tap toggles that position, reports it with the item
 * to the SelectTagClickListener and redraws all rows. Each accepted tap also switches tapping off
 * until setTagClickable(true) is called again. setSelectedTagPosition and cancelAllSelect let the
 * caller set or clear the highlight directly.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telverex.R;
import com.telverex.model.LabelUserListBean;

import java.util.List;

public class SelectTagAdapter extends BaseQuickAdapter<LabelUserListBean, BaseViewHolder> {
    SelectTagClickListener mSelectTagClickListener;

    /**
     * Adapter position of the highlighted tag, or -1 when none is selected.
     */
    private int selectedTagPosition = -1;

    /**
     * Starts false, so taps are ignored until the caller enables them.
     */
    private boolean mTagClickable = false;


    /**
     * @param data                    数据源
     * @param selectTagClickListener Tag标签点击回调
     */
    public SelectTagAdapter(List<LabelUserListBean> data, SelectTagClickListener selectTagClickListener) {
        super(R.layout.item_type_tag, data);
        mSelectTagClickListener = selectTagClickListener;
    }

    @Override
    public void setNewData(List<LabelUserListBean> data) {
        super.setNewData(data);
    }

    public void setContext(Context context) {
        // Sets the library's mContext, which convert uses to load colours and drawables.
        mContext = context;
    }

    public void setTagClickable(boolean b) {
        mTagClickable = b;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelUserListBean item) {
        TextView tv = helper.getView(R.id.tag_recyclerview_tv);

        String parentTag = "";
        String currentTag = "";
        // Null names become empty strings, so the TextUtils checks and joins below never see null.
        if (item.getParentName() == null) {
            parentTag = "";
        } else {
            parentTag = item.getParentName();
        }

        if (item.getLabelName() == null) {
            currentTag = "";
        } else {
            currentTag = item.getLabelName();
        }

        switch (item.getLabelType()) {
            case "0"://项目标签
                // Project tags join parent and label with an underscore, so parent "A" and label
                // "B" show "A_B". When only one of them is non-empty, that one is shown alone.
                if (!TextUtils.isEmpty(parentTag) && !TextUtils.isEmpty(currentTag)) {
                    currentTag = parentTag + "_" + currentTag;
                } else if (TextUtils.isEmpty(parentTag)) {
                    currentTag = currentTag;
                } else {
                    currentTag = parentTag;
                }
                break;

            case "1"://工作计划/日志类型
                // Plan or log, dynamic and requirement tags show the template name instead of the
                // label name.
                currentTag = item.getTemplateName();
                break;

            case "2"://动态标签
                currentTag = item.getTemplateName();
                break;

            case "3"://工作要求标签
                currentTag = item.getTemplateName();
                break;

            case "4"://弹窗标签
                String parentPositionName = "";
                String positionName = "";
                if (TextUtils.isEmpty(item.getParentPositionName())) {
                    parentPositionName = "";
                } else {
                    parentPositionName = item.getParentPositionName();
                }
                if (!TextUtils.isEmpty(item.getPositionName())) {
                    positionName = item.getPositionName();
                } else {
                    positionName = "";
                }
                // Same joining rule as project tags, applied to the parent position name and the
                // position name.
                if (!TextUtils.isEmpty(parentPositionName) && !TextUtils.isEmpty(positionName)) {
                    currentTag = parentPositionName + "_" + positionName;
                } else if (!TextUtils.isEmpty(parentPositionName)) {
                    //positionName是空的
                    currentTag = parentPositionName;
                } else {
                    //parentPositionName是空的
                    currentTag = positionName;
                }
                break;

            default:
                // Unknown label types show an empty tag.
                currentTag = "";
                break;
        }
        tv.setText(currentTag);
        // The selected tag gets the theme colour and a grey rounded background. Every other tag is
        // reset to black on white, which a recycled view needs after it showed the selected tag.
        if (selectedTagPosition == helper.getAdapterPosition()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.theme_blue));
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_grey_rario_15));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.black));
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击后不可再次点击,直到重新设置为可点击
                if (!mTagClickable) {
                    return;
                }
                mTagClickable = false;
                // Tapping a different tag selects it. Tapping the selected one again clears the
                // choice, and the listener then receives -1 together with the item.
                if (selectedTagPosition == -1 || selectedTagPosition != helper.getAdapterPosition()) {
                    selectedTagPosition = helper.getAdapterPosition();
                } else {
                    selectedTagPosition = -1;
                }
                mSelectTagClickListener.onSelectTagClickListener(selectedTagPosition, item);
                notifyDataSetChanged();
            }
        });
    }

    public void cancelAllSelect() {
        // Clears the highlight and redraws every row; the clickable flag is left unchanged.
        selectedTagPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedTagPosition(int selectedTagPosition) {
        this.selectedTagPosition = selectedTagPosition;
        notifyDataSetChanged();
    }

    //tag点击回调
    public interface SelectTagClickListener {
        void onSelectTagClickListener(int position, LabelUserListBean item);

    }
}
