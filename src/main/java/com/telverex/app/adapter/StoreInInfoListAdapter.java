/*
 * Feeds an ExpandableListView of supply entries. Each group row shows one entry's 1-based number,
 * title, number, specification and unit, and each group has exactly one child row that hosts a
 * nested RecyclerView table. Group beans come from the constructor or setData, and the table rows
 * for each group come from setChildData. Both lists are indexed by the same group position, so the
 * child list needs an entry for every group before a group is expanded. The nested adapter reads
 * mCanEdit and forwards add, edit, delete and info taps to OnClickItemButtonListener, while the
 * child's bottom bar asks OnListViewExpandOrCollapsed to collapse its group.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.model.StoreInInfoItemBean;
import com.telverex.model.StoreInRecordInfoListBean;

import java.util.ArrayList;

public class StoreInInfoListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * One bean per group row. setData can replace it with null, in which case getGroupCount
     * reports 0 groups.
     */
    private ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean> mDataList = new ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean>();
    /**
     * Table rows per group, indexed by group position. getChildView reads entry groupPosition, so
     * this list must line up with mDataList.
     */
    private ArrayList<ArrayList<StoreInInfoItemBean>> mChildDataList = new ArrayList<>();
    private OnListViewExpandOrCollapsed mOnListViewExpandOrCollapsed;
    private OnClickItemButtonListener mOnClickItemButtonListener;
    private boolean mCanEdit;

    /**
     * 构造函数
     *
     * @param context
     * @param listBeanArrayList
     */
    public StoreInInfoListAdapter(Context context, ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean> listBeanArrayList, OnListViewExpandOrCollapsed onListViewExpandOrCollapsed, OnClickItemButtonListener onClickItemButtonListener) {
        mContext = context;
        mDataList = listBeanArrayList;
        mOnListViewExpandOrCollapsed = onListViewExpandOrCollapsed;
        mOnClickItemButtonListener = onClickItemButtonListener;
    }

    /**
     * 设置数据
     *
     * @param listBeanArrayList
     */
    public void setData(ArrayList<StoreInRecordInfoListBean.SupplyInfoVoListBean> listBeanArrayList) {
        mDataList = listBeanArrayList;
        notifyDataSetChanged();
    }

    /**
     * 设置子数据
     *
     * @param itemBeans
     */
    public void setChildData(ArrayList<ArrayList<StoreInInfoItemBean>> itemBeans) {
        mChildDataList = itemBeans;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not call notifyDataSetChanged. Rows that are already bound
     * keep their old buttons until the next bind.
     */
    public void setEditable(boolean editable) {
        mCanEdit = editable;
    }

    @Override
    public int getGroupCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child: the row holding the whole nested table, however many
        // table rows that group has.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child has no bean of its own, so the group's bean is returned for it as well.
        return mDataList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rebinds every field on each call, including a recycled view, so each visibility branch
        // below sets both states.
        StoreInRecordInfoListBean.SupplyInfoVoListBean listBean = mDataList.get(groupPosition);
        GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_store_in_record_info, parent, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        //组别情况的编号
        groupHolder.NOnumberTv.setText(groupPosition + 1 + ".");
        // The number label is 1-based and does the integer sum before appending the dot, so group
        // 4 shows "5.".
        groupHolder.nameTv.setText(listBean.getTitle());
        groupHolder.numberTv.setText(listBean.getNumber());
        groupHolder.modelTv.setText(listBean.getSpecification());
        groupHolder.unitTv.setText(listBean.getUnit());
        // The third line, with the control quantity and the pre-apply figures, shows only when the
        // cost plan attribute equals "2"; an empty, null or other value hides it. For example, a
        // sum of 10 and a count of 3 display as "10（3）".
        if (!TextUtils.isEmpty(listBean.getCostPlanAttribute()) && TextUtils.equals("2", listBean.getCostPlanAttribute())) {
            groupHolder.thirdLayout.setVisibility(View.VISIBLE);
            groupHolder.controlTv.setText(listBean.getControlQuantity());
            groupHolder.applyTv.setText(listBean.getSumPreApplyQuantity() + "（" + listBean.getPreApplyCount() + "）");
        } else {
            groupHolder.thirdLayout.setVisibility(View.GONE);
        }

        // An expanded group hides its own bottom bar because the child row draws one. A collapsed
        // group shows the bar, and only the last group also shows the closing line.
        if (isExpanded) {
            groupHolder.bottomRl.setVisibility(View.GONE);
        } else {
            groupHolder.bottomRl.setVisibility(View.VISIBLE);
            if (groupPosition == mDataList.size() - 1) {
                groupHolder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                groupHolder.bottomLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the group row's views in the view tag so that recycled rows skip findViewById.
     */
    private class GroupHolder {
        private TextView nameTv;
        private TextView numberTv;
        private TextView modelTv;
        private TextView unitTv;
        private TextView NOnumberTv;
        private RelativeLayout bottomRl;
        private LinearLayout thirdLayout;
        private TextView controlTv;
        private TextView applyTv;
        private FrameLayout bottomLine;

        private GroupHolder(View convertView) {
            nameTv = convertView.findViewById(R.id.m_name_tv);
            numberTv = convertView.findViewById(R.id.m_number_tv);
            modelTv = convertView.findViewById(R.id.m_model_tv);
            unitTv = convertView.findViewById(R.id.m_unit_tv);
            NOnumberTv = convertView.findViewById(R.id.number_tv);
            bottomRl = convertView.findViewById(R.id.bottom_layout);
            thirdLayout = convertView.findViewById(R.id.third_layout);
            controlTv = convertView.findViewById(R.id.control_tv);
            applyTv = convertView.findViewById(R.id.apply_tv);
            bottomLine = convertView.findViewById(R.id.line_bottom);
        }
    }

    //获取列表中RecyclerView
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_store_in_record_info, parent, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // A fresh nested adapter and layout manager are attached on every bind, and the new
        // adapter is filled with this group's table rows at the end of the method. A recycled
        // child view therefore never keeps the previous group's rows.
        final StoreInInfoListItemListAdapter adapter = new StoreInInfoListItemListAdapter(parent.getContext());
        // Vertical list with horizontal scrolling turned off, so the nested list does not take
        // horizontal scroll gestures.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        childHolder.childRv.setLayoutManager(layoutManager);
        childHolder.childRv.setAdapter(adapter);
        // The click listener captures this bind's groupPosition and only asks the listener to
        // collapse that group. The actual collapse is left to the listener.
        childHolder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击的时候收缩该组
                mOnListViewExpandOrCollapsed.expand(false, groupPosition);
            }
        });
        // The last group shows the closing bottom line instead of the separator line; every other
        // group shows the separator.
        if (groupPosition == mDataList.size() - 1) {
            childHolder.bottomLine.setVisibility(View.VISIBLE);
            childHolder.line.setVisibility(View.GONE);
        } else {
            childHolder.bottomLine.setVisibility(View.GONE);
            childHolder.line.setVisibility(View.VISIBLE);
        }
        //刷新数据
        adapter.setItemData(mChildDataList.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps on the child act only through the buttons inside
        // the nested table.
        return false;
    }

    private class ChildHolder {

        private RecyclerView childRv;
        private RelativeLayout bottomLayout;
        private FrameLayout bottomLine;
        private FrameLayout line;

        private ChildHolder(View convertView) {
            childRv = convertView.findViewById(R.id.child_rv);
            bottomLayout = convertView.findViewById(R.id.bottom_layout);
            bottomLine = convertView.findViewById(R.id.line_bottom);
            line = convertView.findViewById(R.id.line);
        }
    }

    /**
     * Non-static inner class, so each bind reads the outer mCanEdit and
     * mOnClickItemButtonListener. Row 0 of each list is treated as the table header.
     */
    public class StoreInInfoListItemListAdapter extends RecyclerView.Adapter<StoreInInfoListItemListAdapter.StoreInInfoListItemListViewHolder> {

        private Context mContext;
        private ArrayList<StoreInInfoItemBean> mChildDataList = new ArrayList<>();

        public StoreInInfoListItemListAdapter(Context context) {
            mContext = context;
        }

        public void setData() {

        }

        /**
         * Replaces the row list and redraws. A null list gives 0 rows through getItemCount.
         */
        public void setItemData(ArrayList<StoreInInfoItemBean> childDataList) {
            mChildDataList = childDataList;
            notifyDataSetChanged();
        }

        @Override
        public StoreInInfoListItemListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_child_store_in_record_info_item, parent, false);
            StoreInInfoListItemListViewHolder holder = new StoreInInfoListItemListViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final StoreInInfoListItemListViewHolder holder, final int position) {
            final StoreInInfoItemBean itemBean = mChildDataList.get(position);
            // Column widths come from each row's bean and are written into the existing layout
            // params before layout. Header and data rows line up when their beans carry equal
            // widths.
            holder.typeTv.getLayoutParams().width = itemBean.getTypeW();
            holder.quantityTv.getLayoutParams().width = itemBean.getQuantityW();
            holder.unitPriceTv.getLayoutParams().width = itemBean.getUnitPriceW();
            holder.sumMoneyTv.getLayoutParams().width = itemBean.getSumMoneyW();
            holder.storeNameTv.getLayoutParams().width = itemBean.getStoreNameW();
            holder.timeTv.getLayoutParams().width = itemBean.getTimeW();
            holder.createPersonTv.getLayoutParams().width = itemBean.getCreatePersonW();
            // 第一行为表头
            if (position == 0) {
                // Header row: bolds every column except type, shows the extra column and hides the
                // edit, info and delete icons. Its column texts are not set here, so they come
                // from the layout.
                holder.quantityTv.getPaint().setFakeBoldText(true);
                holder.unitPriceTv.getPaint().setFakeBoldText(true);
                holder.sumMoneyTv.getPaint().setFakeBoldText(true);
                holder.storeNameTv.getPaint().setFakeBoldText(true);
                holder.timeTv.getPaint().setFakeBoldText(true);
                holder.createPersonTv.getPaint().setFakeBoldText(true);
                holder.otherTv.getPaint().setFakeBoldText(true);
                holder.otherTv.setVisibility(View.VISIBLE);
                holder.editTv.setVisibility(View.GONE);
                holder.infoTv.setVisibility(View.GONE);
                holder.deleteTv.setVisibility(View.GONE);
            } else {
                holder.otherTv.setVisibility(View.GONE);
                // Contract rows never show edit, info or delete. The add icon appears only when
                // the add tag is the string "true" and editing is on.
                if (itemBean.isSupplyInfoVoListContract()) {
                    holder.editTv.setVisibility(View.GONE);
                    holder.infoTv.setVisibility(View.GONE);
                    holder.deleteTv.setVisibility(View.GONE);
                    holder.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                    if ("true".equals(itemBean.getAddTags()) && mCanEdit) {
                        holder.addTv.setVisibility(View.VISIBLE);
                        holder.addTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the bean's own group position and this table position,
                                // which counts the header as row 0.
                                mOnClickItemButtonListener.add(itemBean.getGroupPosition(), position);
                            }
                        });
                    } else {
                        holder.addTv.setVisibility(View.GONE);
                    }
                } else {
                    // Non-contract rows never show add. A non-empty material note position marks a
                    // row that carries a material entry note. That string goes through
                    // Integer.parseInt on each tap, so it must hold a decimal integer.
                    holder.addTv.setVisibility(View.GONE);
                    //物资进场备注修改
                        if (!TextUtils.isEmpty(itemBean.getInstoreMaterialRelatedListChildPosition())) {
                            // Edit shows for any status other than "1", including null, while
                            // editing is on.
                            if (!"1".equals(itemBean.getStatus()) && mCanEdit) {
                                holder.editTv.setVisibility(View.VISIBLE);
                                holder.editTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mOnClickItemButtonListener.edit(itemBean.getGroupPosition(), Integer.parseInt(itemBean.getInstoreMaterialRelatedListChildPosition()));
                                    }
                                });
                            } else {
                                holder.editTv.setVisibility(View.GONE);
                            }
                            // Delete needs status "0" with editing on. A row with status "2"
                            // therefore gets edit but not delete.
                            if ("0".equals(itemBean.getStatus()) && mCanEdit) {
                                holder.deleteTv.setVisibility(View.VISIBLE);
                                holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mOnClickItemButtonListener.delete(itemBean.getGroupPosition(), Integer.parseInt(itemBean.getInstoreMaterialRelatedListChildPosition()));
                                    }
                                });
                            } else {
                                holder.deleteTv.setVisibility(View.GONE);
                            }
                            // The condition reduces to: hide info when the related mark is "0" and
                            // either the status is "1" or editing is off. For example, related
                            // mark "0", status "0" with editing on leaves info visible, with the
                            // gray icon.
                            if ((("1".equals(itemBean.getStatus()) && ("0".equals(itemBean.getRelatedMark()))) || ("0".equals(itemBean.getRelatedMark())) && (!mCanEdit)) || ("1".equals(itemBean.getStatus()) && ("0".equals(itemBean.getRelatedMark())))) {
                                holder.infoTv.setVisibility(View.GONE);
                            } else {
                                holder.infoTv.setVisibility(View.VISIBLE);
                            }
                            // The listener is attached even when the icon is hidden. It reports
                            // the parsed note position rather than the table position.
                            holder.infoTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOnClickItemButtonListener.info(itemBean.getGroupPosition(), Integer.parseInt(itemBean.getInstoreMaterialRelatedListChildPosition()));
                                }
                            });
                            // Icon priority: status "1" gives red, else related mark "1" gives
                            // blue, else related mark "0" gives gray. Any other value leaves the
                            // icon unchanged.
                            if ("1".equals(itemBean.getStatus())) {
                                holder.infoTv.setImageResource(R.drawable.ic_info_red);
                            } else if ("1".equals(itemBean.getRelatedMark())) {
                                holder.infoTv.setImageResource(R.drawable.ic_info_blue);
                            } else if ("0".equals(itemBean.getRelatedMark())) {
                                holder.infoTv.setImageResource(R.drawable.ic_info_gray);
                            }
                            holder.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                        } else {
                            // Rows without a note position show no buttons. A type equal to 计划 is
                            // drawn black, and any other type is drawn grey.
                            if ("计划".equals(itemBean.getType())) {
                                holder.setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                            } else {
                                holder.setTextColor(mContext.getResources().getColor(R.color.color_grey_888888));
                            }
                            holder.otherTv.setVisibility(View.GONE);
                            holder.editTv.setVisibility(View.GONE);
                            holder.infoTv.setVisibility(View.GONE);
                            holder.deleteTv.setVisibility(View.GONE);
                        }
                }
                // Every non-header row gets its seven column texts after the branches above.
                holder.typeTv.setText(itemBean.getType());
                holder.quantityTv.setText(itemBean.getQuantity());
                holder.unitPriceTv.setText(itemBean.getUnitPrice());
                holder.sumMoneyTv.setText(itemBean.getSumMoney());
                holder.storeNameTv.setText(itemBean.getStoreName());
                holder.timeTv.setText(itemBean.getTime());
                holder.createPersonTv.setText(itemBean.getCreatePerson());
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mChildDataList == null ? 0 : mChildDataList.size();
        }

        /**
         * Holds one table row's seven column texts, the extra header column and the four action
         * icons.
         */
        public class StoreInInfoListItemListViewHolder extends RecyclerView.ViewHolder {

            private TextView typeTv;
            private TextView quantityTv;
            private TextView unitPriceTv;
            private TextView sumMoneyTv;
            private TextView storeNameTv;
            private TextView timeTv;
            private TextView createPersonTv;
            private TextView otherTv;
            private ImageView editTv;
            private ImageView infoTv;
            private ImageView deleteTv;
            private ImageView addTv;

            public StoreInInfoListItemListViewHolder(View itemView) {
                super(itemView);
                typeTv = itemView.findViewById(R.id.type_tv);
                quantityTv = itemView.findViewById(R.id.quantity_tv);
                unitPriceTv = itemView.findViewById(R.id.per_price_tv);
                sumMoneyTv = itemView.findViewById(R.id.total_money_tv);
                storeNameTv = itemView.findViewById(R.id.store_name_tv);
                timeTv = itemView.findViewById(R.id.time_tv);
                createPersonTv = itemView.findViewById(R.id.create_person_tv);
                otherTv = itemView.findViewById(R.id.other_tv);
                editTv = itemView.findViewById(R.id.edit_tv);
                infoTv = itemView.findViewById(R.id.info_tv);
                deleteTv = itemView.findViewById(R.id.delete_tv);
                addTv = itemView.findViewById(R.id.add_tv);
            }

            /** Colours the seven column texts of the row alike. */
            private void setTextColor(int color) {
                typeTv.setTextColor(color);
                quantityTv.setTextColor(color);
                unitPriceTv.setTextColor(color);
                sumMoneyTv.setTextColor(color);
                storeNameTv.setTextColor(color);
                timeTv.setTextColor(color);
                createPersonTv.setTextColor(color);
            }
        }
    }

    /**
     * 展开或收回
     */
    public interface OnListViewExpandOrCollapsed {

        /**
         * Inside this adapter, the only call passes false, requesting a collapse of the given
         * group.
         */
        void expand(boolean isExpand, int groupPosition);
    }

    /**
     * 点击item上的编辑按钮事件或者是点击跳转的事件
     */
    public interface OnClickItemButtonListener {

        /**
         * 添加备注
         *
         * @param groupPosition
         * @param childPositon
         */
        void add(int groupPosition, int childPositon);


        //编辑
        void edit(int groupPosition, int childPositon);

        /**
         * 点击删除按钮的接口事件
         *
         * @param groupPosition
         * @param childPositon  其中来源的物资进场备注所在的list中的位置
         */
        void delete(int groupPosition, int childPositon);

        /**
         * 点击查看进场情况的按钮
         *
         * @param groupPosition
         * @param childPositon
         */
        void info(int groupPosition, int childPositon);
    }
}
