/*
 * Binds a two-level staff list into rows, using each item's type to pick a layout and a binding
 * branch. Level-one items with showType "1" draw a category header with a head count and an arrow.
 * Level-one items with showType "2" draw a staff entry, and the entry numbered "1" also shows the
 * "其他人员" group header. Level-two items draw staff entries that can colour part of the name.
 * Tapping a level-one header collapses it, expands it when its sub items are loaded, or else
 * passes its position and category id to the registered listener so the caller can load them.
 * setPermission redraws every row at once; setTypeNum only takes effect on the next bind.
 */
package com.telverex.app.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.model.SuperUser;
import com.telverex.model.SuperUserLevelOne;

import java.util.List;

public class HeadOfficeStaffsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Called when a collapsed header with no loaded sub items is tapped; it is invoked without a
     * null check, so it must be set before such a tap can happen.
     */
    private ExpandOrCollapseListOnClickListener mExpandOrCollapseList;

    /**
     * Item type values that getItemType must return; the constructor pairs LEVEL_ONE with the
     * level-one layout and LEVEL_TWO with the level-two layout.
     */
    public static final int LEVEL_ONE = 0;
    public static final int LEVEL_TWO = 1;
    /**
     * Head count printed in the "其他人员" header of showType "2" rows, so setting it to 4 prints
     * "(4人)" there.
     */
    private int typeNum = 0;
    /**
     * When true the more_iv button is visible on every staff row, and when false it is removed
     * from the layout.
     */
    private boolean permission = false;

    /**
     * convert casts LEVEL_ONE items to SuperUserLevelOne and LEVEL_TWO items to SuperUser, so
     * every item must be of the class that matches its type.
     */
    public HeadOfficeStaffsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_supper_user_level_one);
        addItemType(LEVEL_TWO, R.layout.item_supper_user_level_two);
    }

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public void setPermission(boolean permission) {
        this.permission = permission;
        notifyDataSetChanged();
    }

    public void setExpandOrCollapseListOnClickListener(ExpandOrCollapseListOnClickListener itemClickListener) {
        mExpandOrCollapseList = itemClickListener;
    }

    public interface ExpandOrCollapseListOnClickListener {
        void onExpandOrCollapseListOnClickListener(int position, String categoryId, boolean expanded);

    }

    /**
     * Shared by all level-two rows for highlighted names; it is cleared before each use so no text
     * from an earlier row remains.
     */
    private SpannableStringBuilder textBuild = new SpannableStringBuilder();

    /**
     * One span instance shared by every row; it colours the matched slice of a name.
     */
    private final ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0062ff"));

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each branch sets both the shown and the hidden state of its views and both text colours,
        // because recycled row views keep whatever the previous item left on them.
        switch (item.getItemType()) {
            case LEVEL_ONE:
                final SuperUserLevelOne superUserLevelOne = (SuperUserLevelOne) item;
                // The charge icon is visible only when the flag is exactly "1"; any other value,
                // null included, removes it from the layout.
                if ("1".equals(superUserLevelOne.getIsChargeFlag())) {
                    helper.setVisible(R.id.is_charge_iv, true);
                } else {
                    helper.setGone(R.id.is_charge_iv, false);
                }
                // A null showType throws NullPointerException in this switch, and any value other
                // than "1" or "2" sets no text or visibility at all.
                switch (superUserLevelOne.getShowType()) {
                    case "1":
                        helper.setGone(R.id.staff_type_layout, true);
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        // Formatted groups are always labelled "其他人员" in place of their category
                        // name.
                        if (superUserLevelOne.isFormatData()) {
                            helper.setText(R.id.category_name_tv, "其他人员");
                        } else {
                            helper.setText(R.id.category_name_tv, superUserLevelOne.getCategoryName());
                        }
                        // With no sub items loaded the count comes from sonCounts, and it stays
                        // "(0人)" when sonCounts is empty or "0". Once sub items are loaded, their
                        // size is used instead. For example, sonCounts "5" with no children gives
                        // "(5人)", and after 3 children are loaded it gives "(3人)".
                        String countStr = "(0人)";
                        if (superUserLevelOne.getSubItems() == null || superUserLevelOne.getSubItems().isEmpty()) {
                            if (!TextUtils.isEmpty(superUserLevelOne.getSonCounts()) && !"0".equals(superUserLevelOne.getSonCounts())) {
                                if (!TextUtils.isEmpty(superUserLevelOne.getSonCounts())) {
                                    countStr = "(" + superUserLevelOne.getSonCounts() + "人)";
                                }
                            } else if (superUserLevelOne.getSubItems() != null && !superUserLevelOne.getSubItems().isEmpty()) {
                                countStr = "(" + superUserLevelOne.getSubItems().size() + "人)";
                            }
                        } else {
                            if (superUserLevelOne.getSubItems() != null && !superUserLevelOne.getSubItems().isEmpty()) {
                                countStr = "(" + superUserLevelOne.getSubItems().size() + "人)";
                            }
                        }
                        helper.setText(R.id.staff_num_tv, countStr);
                        // The arrow points up while the group is expanded and down while it is
                        // collapsed.
                        helper.setImageResource(R.id.expanded_iv, superUserLevelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                        break;
                    case "2":
                        helper.setGone(R.id.expanded_iv, false);
                        // Only the entry numbered "1" shows the group header above its staff body,
                        // so a run of entries gets a single header at its top.
                        if ("1".equals(superUserLevelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }

                        // The register icon is shown only when the user's registered value is "0".
                        if ("0".equals(superUserLevelOne.getUser().getRegistered())) {
                            helper.setGone(R.id.register_iv, true);
                        } else {
                            helper.setGone(R.id.register_iv, false);
                        }

                        // Forbidden staff have all their texts greyed. The else branch restores
                        // the normal colours so that a recycled view does not stay grey.
                        if ("1".equals(superUserLevelOne.getForbiddenFlag())) {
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
                        // BRVAH's setGone shows the view for true and removes it for false, so
                        // permission directly toggles the button.
                        helper.setGone(R.id.more_iv, permission);
                        helper.setText(R.id.category_name_tv, "其他人员");
                        helper.setText(R.id.staff_num_tv, "(" + typeNum + "人)");
                        helper.setText(R.id.name_et, superUserLevelOne.getUser().getName());
                        // A num of "3" renders as "第3号".
                        helper.setText(R.id.num_tv, "第" + superUserLevelOne.getNum() + "号");
                        helper.setText(R.id.tel_tv, superUserLevelOne.getUser().getMobile());
                        helper.setText(R.id.department_tv, superUserLevelOne.getDepartment());
                        helper.setText(R.id.job_tv, superUserLevelOne.getJob());
                        helper.setText(R.id.create_date_tv, superUserLevelOne.getCreateDate());
                        helper.setText(R.id.create_person_tv, superUserLevelOne.getOperaterName());
                        // Clicks and long clicks on the staff body are routed to the adapter's
                        // item-child listeners, where the caller handles them.
                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);
                        break;
                }
                // Set on every level-one bind, whatever the showType. The item is captured here,
                // but the position is read at click time because expanding or collapsing groups
                // above shifts it.
                helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        // An expanded group collapses. A collapsed group expands in place if its
                        // children are loaded; otherwise the listener receives the position and
                        // the category id, with expanded always false here, so it can load them.
                        if (superUserLevelOne.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            if (superUserLevelOne.getSubItems() == null || superUserLevelOne.getSubItems().isEmpty()) {
                                mExpandOrCollapseList.onExpandOrCollapseListOnClickListener(pos, superUserLevelOne.getCategoryId(), superUserLevelOne.isExpanded());
                            } else {
                                expand(pos, true);
                            }
                        }
                    }
                });
                break;
            case LEVEL_TWO:
                // Level-two rows follow the staff-row rules of showType "2", but they also grey
                // tel_title_tv and inviter_tv, and they can highlight the name.
                final SuperUser superUser = (SuperUser) item;
                if ("1".equals(superUser.getIsChargeFlag())) {
                    helper.setVisible(R.id.is_charge_iv, true);
                } else {
                    helper.setGone(R.id.is_charge_iv, false);
                }

                if ("0".equals(superUser.getUser().getRegistered())) {
                    helper.setGone(R.id.register_iv, true);
                } else {
                    helper.setGone(R.id.register_iv, false);
                }

                if ("1".equals(superUser.getForbiddenFlag())) {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                    ((TextView) helper.getView(R.id.inviter_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey_color));
                } else {
                    ((TextView) helper.getView(R.id.name_et)).setTextColor(mContext.getResources().getColor(R.color.default_black_color));
                    ((TextView) helper.getView(R.id.num_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.department_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.job_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.create_date_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.create_person_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.tel_title_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                    ((TextView) helper.getView(R.id.inviter_tv)).setTextColor(mContext.getResources().getColor(R.color.default_grey));
                }

                helper.setGone(R.id.more_iv, permission);
                // With matchType 1, the name characters from highlightedStart up to highlightedEnd
                // are coloured blue. For example, start 1 and end 3 on a three-character name
                // colour its last two characters. Bounds outside the name make setSpan throw
                // IndexOutOfBoundsException.
                if (superUser.getMatchType() == 1) {
                    textBuild.clear();
                    textBuild.append(superUser.getUser().getName());
                    textBuild.setSpan(blueSpan, superUser.getHighlightedStart(), superUser.getHighlightedEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.name_et, textBuild);
                } else {
                    helper.setText(R.id.name_et, superUser.getUser().getName());
                }
                helper.setText(R.id.num_tv, "第" + superUser.getNum() + "号");
                helper.setText(R.id.tel_tv, superUser.getUser().getMobile());
                helper.setText(R.id.department_tv, superUser.getDepartment());
                helper.setText(R.id.job_tv, superUser.getJob());
                helper.setText(R.id.create_date_tv, superUser.getCreateDate());
                helper.setText(R.id.create_person_tv, superUser.getOperaterName());
                // Taps on the level-two body reach the same item-child listeners as the level-one
                // staff body.
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                break;
        }
    }
}
