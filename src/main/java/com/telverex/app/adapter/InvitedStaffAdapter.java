/*
 * Binds a two-level staff list into a RecyclerView through the multi-item quick adapter. Level-one
 * entries are either category headers that expand into level-two staff rows, or staff rows that
 * carry their own section header. Level-two entries are always staff rows. convert picks a branch
 * by item type and show type, then fills text, visibility and colors. Callers set the counts,
 * project name, view type and second-user flag beforehand, and convert reads them at bind time. A
 * header whose children are not yet loaded asks the registered listener to fetch them instead of
 * expanding.
 */
package com.telverex.app.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.model.InvitePersonLevelOne;
import com.telverex.model.InvitePersonSonList;

import java.util.List;

/**
 * 员工列表适配器
 */

public class InvitedStaffAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * 一级
     */
    public final static int LEVEL_ONE = 0;
    /**
     * 二级
     */
    public final static int LEVEL_TWO = 1;

    /**
     * 项目人员数量
     **/
    private int type1Num = 0;
    /**
     * 上级公司人员数量
     **/
    private int type2Num = 0;

    /**
     * Compared only with "1". Any other value, null included, lets a number-"1" entry in view type
     * "2" be titled as management staff.
     */
    private String isSecondUser;

    /**
     * 当前用户视角
     **/
    private String mViewType;

    /**
     * 项目名
     **/
    private String mProjectName;

    /**
     * 复用的，用于处理字体变色
     */
    private SpannableStringBuilder textBuild;

    /**
     * 蓝色
     */
    private ForegroundColorSpan blueSpan;


    /**
     * Each entry's getItemType must be LEVEL_ONE or LEVEL_TWO, and the entry must then be an
     * InvitePersonLevelOne or an InvitePersonSonList, since convert casts on that basis.
     */
    public InvitedStaffAdapter(List<MultiItemEntity> data) {
        super(data);
        // One builder and one span serve every row of this adapter; convert clears the builder
        // before each use so a previous name and range never carry over.
        textBuild = new SpannableStringBuilder();
        //蓝色
        blueSpan = new ForegroundColorSpan(Color.parseColor("#0062ff"));
        // Maps each item type to its row layout, so each layout must contain every view id that
        // convert touches for that type.
        addItemType(LEVEL_ONE, R.layout.item_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_staff_level_two);
    }

    /**
     * Only stores the count; it reaches the header text on the next bind, so rows already on
     * screen need a refresh to change.
     */
    public void setType1Num(int type1Num) {
        this.type1Num = type1Num;
    }

    /**
     * Only stores the count shown beside the superior-company header; it takes effect on the next
     * bind.
     */
    public void setType2Num(int type2Num) {
        this.type2Num = type2Num;
    }

    /**
     * Quoted into the project header title, e.g. "Alpha" gives "“Alpha”人员"; a null name is
     * concatenated as the text "null".
     */
    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    /**
     * Must be set before the user taps a header whose children are not loaded, because that click
     * calls it directly.
     */
    private ExpandOrCollapseListOnClickListener mExpandOrCollapseList;

    public void setExpandOrCollapseListOnClickListener(ExpandOrCollapseListOnClickListener expandOrCollapseList) {
        this.mExpandOrCollapseList = expandOrCollapseList;
    }

    /**
     * Runs on every bind, including recycled holders, so each branch sets both states of every
     * view it changes. A show type other than "1" or "2" leaves the row as it was.
     */
    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE: {
                final InvitePersonLevelOne levelOne = (InvitePersonLevelOne) item;
                // Show type "1" renders a category header with an arrow and hides the staff
                // details; "2" renders one staff member's details.
                switch (levelOne.getShowType()) {
                    case "1": {//展示下面的所有员工及信息
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        String staffNumStr = "";
                        // Loaded children take priority, e.g. 3 sub-items give "(3人)". With none
                        // loaded, a missing or "0" son count hides the header and leaves the text
                        // empty. A son count of "12" shows "(12人)" and keeps the header tappable
                        // so the list can be fetched.
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {//有数据
                            staffNumStr = levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty() ? "(" + levelOne.getSubItems().size() + "人)" : "(0人)";
                            helper.setGone(R.id.staff_type_layout, true);
                        } else if (TextUtils.isEmpty(levelOne.getSonCounts()) || "0".equals(levelOne.getSonCounts())) {
                            helper.setGone(R.id.staff_type_layout, false);
                        } else {
                            helper.setGone(R.id.staff_type_layout, true);
                            staffNumStr = TextUtils.isEmpty(levelOne.getSonCounts()) ? "(0人)" : "(" + levelOne.getSonCounts() + "人)";
                        }

                        helper.setText(R.id.category_name_tv, levelOne.getCategoryName());
                        helper.setText(R.id.staff_num_tv, staffNumStr);
                        // The arrow points up while expanded and down while collapsed.
                        helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                        // The listener is replaced on every bind, so it always refers to the entry
                        // currently bound to this holder.
                        helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Read at click time rather than bind time, because expanding or
                                // collapsing rows above shifts this header's position.
                                int position = helper.getAdapterPosition();
                                if (levelOne.isExpanded()) {
                                    // The true flag asks the adapter to animate the child rows it
                                    // removes here, or inserts in expand below.
                                    collapse(position, true);
                                } else {
                                    if (levelOne.getSubItems() == null || levelOne.getSubItems().isEmpty()) {
                                        // With no children loaded, the host receives the position
                                        // and category id so it can load them. The flag passed is
                                        // always false here, since this branch is reached only
                                        // while collapsed.
                                        mExpandOrCollapseList.onExpandOrCollapseListOnClickListener(position, levelOne.getCategoryId(), levelOne.isExpanded());
                                    } else {
                                        expand(position, true);
                                    }
                                }
                            }
                        });
                        break;
                    }

                    case "2": {//展示数据
                        // The charge icon is made visible for flag "1" and removed from the layout
                        // for any other value.
                        if ("1".equals(levelOne.getIsChargeFlag())) {
                            helper.setVisible(R.id.is_charge_iv, true);
                        } else {
                            helper.setGone(R.id.is_charge_iv, false);
                        }
                        helper.setGone(R.id.expanded_iv, false);
                        // Only the entry numbered "1" shows the section header above its details;
                        // every other staff row shows its details alone.
                        if ("1".equals(levelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }

                        //用户是否注册
                        if ("0".equals(levelOne.getUser().getRegistered())) {//未注册
                            // Any registered value other than "0", null included, hides the icon.
                            helper.setGone(R.id.register_iv, true);
                        } else {//已注册
                            helper.setGone(R.id.register_iv, false);
                        }
                        // Title rule: type "2" uses the fixed superior-company label with
                        // type2Num. Otherwise, a number-"1" entry in view type "2" for a
                        // non-second user reads as management staff, and everything else reads as
                        // the quoted project name. With project "Alpha" and type1Num 5, the header
                        // shows "“Alpha”人员" and "(5人)".
                        if ("2".equals(levelOne.getType())) {//上级公司人员
                            helper.setText(R.id.category_name_tv, "上级公司人员");
                            helper.setText(R.id.staff_num_tv, "(" + type2Num + "人)");
                        } else {
                            if ("1".equals(levelOne.getNum()) && !"1".equals(isSecondUser) && "2".equals(mViewType)) {
                                helper.setText(R.id.category_name_tv, "管理人员");
                            } else {
                                helper.setText(R.id.category_name_tv, "“" + mProjectName + "”人员");
                            }
                            helper.setText(R.id.staff_num_tv, "(" + type1Num + "人)");
                        }

                        // 命中，字体变蓝
                        if (levelOne.getMatchType() == 1) {
                            // The highlight start is inclusive and the end exclusive within the
                            // name, so start 1 and end 3 on a four-character name color its second
                            // and third characters. setSpan throws if the range falls outside
                            // 0..name length or the end precedes the start.
                            textBuild.clear();
                            textBuild.append(levelOne.getUser().getName());
                            textBuild.setSpan(blueSpan, levelOne.getHighlightedStart(),
                                    levelOne.getHighlightedEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            helper.setText(R.id.name_et, textBuild);
                        }else{
                            helper.setText(R.id.name_et, levelOne.getUser().getName());
                        }
                        //禁用变灰
                        if ("1".equals(levelOne.getForbiddenFlag())) {
                            ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                            ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                        } else {
                            ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                            ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                            ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                        }
                        // Built from the raw number, e.g. "3" gives "第3号".
                        helper.setText(R.id.num_tv, "第" + levelOne.getNum() + "号");

                        helper.setText(R.id.tel_tv, levelOne.getUser().getMobile());
                        helper.setText(R.id.department_tv, levelOne.getDepartment());
                        helper.setText(R.id.job_tv, levelOne.getJob());
                        helper.setText(R.id.create_date_tv, levelOne.getCreateDate());
                        helper.setText(R.id.create_person_tv, levelOne.getOperaterName());
                        // Taps and long presses on the detail area go to the adapter's item-child
                        // listeners, not to the expand handler above.
                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Level-two rows repeat the staff-row binding of show type "2" without any header, and
            // also grey the phone title when the entry is disabled.
            case LEVEL_TWO: {
                final InvitePersonSonList levelTwo = (InvitePersonSonList) item;
                if ("1".equals(levelTwo.getIsChargeFlag())) {
                    helper.setVisible(R.id.is_charge_iv, true);
                } else {
                    helper.setGone(R.id.is_charge_iv, false);
                }

                //用户是否注册
                if ("0".equals(levelTwo.getUser().getRegistered())) {//未注册
                    helper.setGone(R.id.register_iv, true);
                } else {//已注册
                    helper.setGone(R.id.register_iv, false);
                }
                //禁用变灰
                if ("1".equals(levelTwo.getForbiddenFlag())) {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                } else {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                    ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.create_person_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                }

                // 命中，字体变蓝
                if (levelTwo.getMatchType() == 1) {
                    // Same reuse rule as the level-one branch: clearing first drops the previous
                    // name and its span.
                    textBuild.clear();
                    textBuild.append(levelTwo.getUser().getName());
                    textBuild.setSpan(blueSpan, levelTwo.getHighlightedStart(),
                            levelTwo.getHighlightedEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.name_et, textBuild);
                }else{
                    helper.setText(R.id.name_et, levelTwo.getUser().getName());
                }

                helper.setText(R.id.num_tv, "第" + levelTwo.getNum() + "号");
                helper.setText(R.id.tel_tv, levelTwo.getUser().getMobile());
                helper.setText(R.id.department_tv, levelTwo.getDepartment());
                helper.setText(R.id.job_tv, levelTwo.getJob());
                helper.setText(R.id.create_date_tv, levelTwo.getCreateDate());
                helper.setText(R.id.create_person_tv, levelTwo.getOperaterName());
                // Child clicks are registered on the level-two container id, which differs from
                // the level-one staff layout, so a handler serving both kinds must check both ids.
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                break;
            }
            default:
                break;
        }

    }


    /**
     * Compared with "2" when choosing the management title; like the other setters it only stores
     * the value.
     */
    public void setViewType(String type) {
        mViewType = type;
    }

    /**
     * Compared with "1" at bind time; takes effect only on the next bind.
     */
    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }



    /**
     * Implemented by the host to load a collapsed category's children; for such a header the
     * adapter does not expand anything itself.
     */
    public interface ExpandOrCollapseListOnClickListener {
        /**
         * 展开
         */
        void onExpandOrCollapseListOnClickListener(int position, String categoryId, boolean isExpanded);
    }
}
