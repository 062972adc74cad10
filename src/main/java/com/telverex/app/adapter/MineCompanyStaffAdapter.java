/*
 * Binds the same two-level staff list and layouts as the invited-staff adapter, but in a plainer
 * form. It has no name highlighting, no disabled greying and no charge icon handling. Category
 * headers expand only over children already present in the entry, and there is no callback for
 * loading missing ones. Callers supply the counts, project name, view type and second-user flag
 * before binding, and convert reads them when each row is drawn. Child taps and long presses go to
 * the adapter's item-child listeners.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.model.InvitePersonLevelOne;
import com.telverex.model.InvitePersonSonList;

import java.util.List;

/**
 * The item types are private here, so callers build entries whose getItemType returns 0 for
 * headers or level-one staff rows and 1 for child staff rows.
 */
public class MineCompanyStaffAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * 一级
     */
    private final static int LEVEL_ONE = 0;
    /**
     * 二级
     */
    private final static int LEVEL_TWO = 1;

    /**
     * 项目人员数量
     **/
    private int type1Num = 0;
    /**
     * 上级公司人员数量
     **/
    private int type2Num = 0;

    /**
     * Only the value "1" counts as a second user in the management-title rule.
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
     * Registers one layout per item type; each layout must hold every view id convert uses for
     * that type.
     */
    public MineCompanyStaffAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_staff_level_two);
    }

    /**
     * Only stores the count; rows already bound keep their old text until rebound.
     */
    public void setType1Num(int type1Num) {
        this.type1Num = type1Num;
    }

    public void setType2Num(int type2Num) {
        this.type2Num = type2Num;
    }

    public void setProjectName(String projectName) {
        this.mProjectName = projectName;
    }

    /**
     * Called for every bind, so each visibility it changes is set in both directions for recycled
     * holders.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case LEVEL_ONE: {
                final InvitePersonLevelOne levelOne = (InvitePersonLevelOne) item;
                switch (levelOne.getShowType()) {
                    case "1": {//展示下面的所有员工及信息
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        // The header shows only when children are loaded. With none, both the
                        // header and details are gone, so the "(0人)" text below never appears.
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {//有数据
                            helper.setGone(R.id.staff_type_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                        }
                        // The count always comes from loaded children, e.g. 4 sub-items give
                        // "(4人)".
                        String staffNumStr = levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty() ? "(" + levelOne.getSubItems().size() + "人)" : "(0人)";

                        helper.setText(R.id.category_name_tv, levelOne.getCategoryName());
                        helper.setText(R.id.staff_num_tv, staffNumStr);
                        helper.setImageResource(R.id.expanded_iv, levelOne.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                        // The toggle is attached only to headers with children, and it reads the
                        // position at click time because rows above may have been expanded or
                        // collapsed since binding.
                        if (levelOne.getSubItems() != null && !levelOne.getSubItems().isEmpty()) {
                            helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int position = helper.getAdapterPosition();
                                    if (levelOne.isExpanded()) {
                                        collapse(position, true);
                                    } else {
                                        expand(position, true);
                                    }
                                }
                            });
                        }
                        break;
                    }

                    case "2": {//展示数据
                        helper.setGone(R.id.expanded_iv, false);
                        // Only the entry numbered "1" shows the section header above its details.
                        if ("1".equals(levelOne.getNum())) {
                            helper.setGone(R.id.staff_type_layout, true);
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }

                        //用户是否注册
                        if ("0".equals(levelOne.getUser().getRegistered())) {//未注册
                            helper.setGone(R.id.register_iv, true);
                        } else {//已注册
                            helper.setGone(R.id.register_iv, false);
                        }
                        // Type "2" gets the superior-company label with type2Num. Other entries
                        // get the management label or the quoted project name with type1Num, e.g.
                        // "Alpha" and 5 give "“Alpha”人员" and "(5人)".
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

                        // The name is shown as plain text, with no highlighted range.
                        helper.setText(R.id.name_et, levelOne.getUser().getName());
                        helper.setText(R.id.num_tv, "第" + levelOne.getNum() + "号");
                        helper.setText(R.id.tel_tv, levelOne.getUser().getMobile());
                        helper.setText(R.id.department_tv, levelOne.getDepartment());
                        helper.setText(R.id.job_tv, levelOne.getJob());
                        helper.setText(R.id.create_date_tv, levelOne.getCreateDate());
                        helper.setText(R.id.create_person_tv, levelOne.getOperaterName());
                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // Child rows fill only the register icon and the text fields; their colors stay as the
            // layout defines them.
            case LEVEL_TWO: {
                final InvitePersonSonList levelTwo = (InvitePersonSonList) item;
                //用户是否注册
                if ("0".equals(levelTwo.getUser().getRegistered())) {//未注册
                    helper.setGone(R.id.register_iv, true);
                } else {//已注册
                    helper.setGone(R.id.register_iv, false);
                }

                helper.setText(R.id.name_et, levelTwo.getUser().getName());
                helper.setText(R.id.num_tv, "第" + levelTwo.getNum() + "号");
                helper.setText(R.id.tel_tv, levelTwo.getUser().getMobile());
                helper.setText(R.id.department_tv, levelTwo.getDepartment());
                helper.setText(R.id.job_tv, levelTwo.getJob());
                helper.setText(R.id.create_date_tv, levelTwo.getCreateDate());
                helper.setText(R.id.create_person_tv, levelTwo.getOperaterName());
                // Child clicks use the level-two container id, which differs from the level-one
                // staff layout id.
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                break;
            }
            default:
                break;
        }

    }


    /**
     * Compared with "2" in the management-title rule; takes effect on the next bind.
     */
    public void setViewType(String type) {
        mViewType = type;
    }

    /**
     * Stored only; read when a number-"1" staff row is bound.
     */
    public void setIsSecondUser(String isSecondUser) {
        this.isSecondUser = isSecondUser;
    }
}
