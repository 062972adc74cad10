/*
 * Renders a two-level selectable people list and keeps a shared selection list, dataSourceList, in
 * step with its checkboxes. Level-one rows are one of three kinds: a project header (show type
 * "3"), a category that expands to level-two members (show type "1"), or a single person (show
 * type "2"), whose group header appears only on the row with sort number "1". Every check or
 * uncheck goes through addStaffs or delStaffs, which edit dataSourceList, and then
 * notifyDataSetChanged redraws all rows so the tri-state header boxes are recomputed from the
 * counters. The caller supplies dataSourceList, the counts and the select mode through the setters
 * before the user taps any box.
 */
package com.telverex.app.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.InvitePeopleListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectStaffSonList;

import java.util.ArrayList;
import java.util.List;

public class SelectParticipantsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private List<MultiItemEntity> levelTwoList;
    /**
     * Item type ids passed to addItemType; entities reporting any other type fall to the default
     * branches of convert and are left unbound.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    //不进行人员选择
    private static  int NOT_SELECT = -1;
    //单选
    private  static  int SINGLE_SELECT = 1;
    //多选
    private  static int MORE_SELECT = 0;

    /**
     * Total number of show-type "2" people and how many of them are checked. The person header's
     * tri-state box is derived from this pair, and the click handlers adjust type1CheckNum
     * themselves rather than recounting the rows.
     */
    private int type1Num = 0;
    private int type1CheckNum = 0;
    private String mProjectName;
    /**
     * Compared with dataSourceList.size() on the show-type "3" row to choose that row's checkbox
     * state.
     */
    private int mProjectUserNum = 0;
    private int mSelectNum;//0 多选  1单选  -1不可选
    /**
     * Whether the whole list is currently treated as expanded. It is flipped on each tap of the
     * expand-all arrow, after the listener has been given the old value.
     */
    private boolean isExPanded = false;
    /**
     * Called without a null check when the project row's arrow is tapped, so it must be set before
     * that row can be clicked.
     */
    private ExpandOrCollectAllClickListener expandOrCollectAllClickListener;
    private ArrayList<String> mParticipantsMobiles = new ArrayList<>();
    private String mManagerMobile = "";
    private String mChargeMobile = "";
    private String mSelectMode = "";
    /**
     * Selection result shared with the caller: addStaffs appends or revives RelatedInfo entries
     * and delStaffs removes or marks them. Neither method checks it for null, so it must be set
     * before any checkbox is tapped.
     */
    private ArrayList<RelatedInfo> dataSourceList;

    /**
     * Registers one layout per item type, and the library picks the layout for each row from the
     * entity's getItemType.
     */
    public SelectParticipantsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_company_staff_level_one);
        addItemType(LEVEL_TWO, R.layout.item_company_staff_level_two);
    }

    public void setLevelTwoList(List<MultiItemEntity> levelTwoList) {
        this.levelTwoList = levelTwoList;
    }

    public void setExpandOrCollectAllClickListener(ExpandOrCollectAllClickListener expandOrCollectAllClickListener) {
        this.expandOrCollectAllClickListener = expandOrCollectAllClickListener;
    }

    public int getProjectUserNum() {
        return mProjectUserNum;
    }

    public void setProjectUserNum(int 项目人数) {
        this.mProjectUserNum = 项目人数;
    }

    /**
     * 设置类型1人员数目
     *
     * @param 人员数目
     */
    public void setType1Num(int 人员数目) {
        this.type1Num = 人员数目;
    }

    /**
     * 设置类型1选中人员数目
     *
     * @param 选中人员数目
     */
    public void setType1CheckNum(int 选中人员数目) {
        this.type1CheckNum = 选中人员数目;
    }

    /**
     * 设置选人类型(0可多选  1只选一个人  -1 显示不可选)
     *
     * @param 选人类型
     */
    public void setSelectNum(int 选人类型) {
        this.mSelectNum = 选人类型;
    }

    public void setForbidMobile(String selectMode, String chargeMobile, String managerMobile, ArrayList<String> participantsMobiles) {
        mSelectMode = selectMode;
        mChargeMobile = chargeMobile;
        mManagerMobile = managerMobile;
        mParticipantsMobiles = participantsMobiles;
    }

    /**
     * Keeps the caller's list object itself, so every later selection change is visible to the
     * caller through that same list.
     */
    public void setDataSourceList(ArrayList<RelatedInfo> dataSourceList) {
        this.dataSourceList = dataSourceList;
    }

    public void setProjectName(String 项目名称) {
        mProjectName = 项目名称;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemType = item.getItemType();
        switch (itemType) {
            case LEVEL_ONE://显示1级
                final InvitePeopleListBean levelOnePepole = (InvitePeopleListBean) item;
                // The tri-state box in the group header, reused with a different meaning by show
                // types "1", "2" and "3".
                final StatusCheckBox statusCheckBox = helper.getView(R.id.staff_type_layout_cb);
                switch (levelOnePepole.getShowType()) {
                    case "2"://只有人员
                        helper.setGone(R.id.expanded_iv, false);
                        helper.setGone(R.id.expanded_iv_all, false);

                        // The person with sort number "1" also shows the "人员" group header above
                        // its own row; every other person shows only its row, so the header
                        // appears once.
                        if ("1".equals(levelOnePepole.getSortNum())) {
                            helper.setGone(R.id.staff_type_layout, true);//单独显示人员标签
                            helper.setGone(R.id.staff_layout, true);
                        } else {
                            helper.setGone(R.id.staff_type_layout, false);
                            helper.setGone(R.id.staff_layout, true);
                        }
                        if ("2".equals(levelOnePepole.getShowType())) {
                            helper.setText(R.id.category_name_tv, "人员");
                            // Header state comes from the counters: none checked gives
                            // SELECT_NORMAL, all checked gives SELECT_ALL, anything else
                            // SELECT_PART. For example, type1Num 5 and type1CheckNum 3 gives
                            // SELECT_PART.
                            helper.setText(R.id.staff_num_tv, "(" + type1Num + "人)");
                            //先进行CheckBox的状态设置
                            if (type1CheckNum == 0) {
                                statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                            } else {
                                if (type1CheckNum == type1Num) {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                } else {
                                    statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_PART);
                                }
                            }
                        }
                        helper.setText(R.id.name_et, levelOnePepole.getUser().getName());
                        helper.setText(R.id.department_tv, levelOnePepole.getUser().getMobile());
                        helper.setText(R.id.item_num_tv, levelOnePepole.getSortNum());
                        // Clicks and long clicks on the row go to the library's child-view
                        // listeners, which the caller handles; the checkbox below has its own
                        // listener.
                        helper.addOnClickListener(R.id.staff_layout);
                        helper.addOnLongClickListener(R.id.staff_layout);

                        // Mirrors the entity's checked flag, which the click handlers and
                        // setStaffOneCheck1 change before the redraw.
                        helper.setChecked(R.id.staff_one_level_cb, levelOnePepole.isChecked());

                        // The header box toggles the whole group only in multi-select mode; in
                        // single-select and no-select modes no group listener is attached here.
                        if (mSelectNum != NOT_SELECT && mSelectNum != SINGLE_SELECT) {
                            helper.getView(R.id.staff_type_layout_cb).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Anything short of all checked selects everyone, and only a
                                    // fully checked group is cleared. For example, with 5 people
                                    // and 2 checked, a tap sets type1CheckNum to 5 and adds all 5
                                    // to dataSourceList.
                                    if (type1CheckNum == 0 || type1CheckNum != type1Num) {
                                        type1CheckNum = type1Num;
                                        setStaffOneCheck1(true);//点击框框根据标题下人员的状态选择全选项
                                    } else {
                                        type1CheckNum = 0;
                                        setStaffOneCheck1(false);//点击框框根据标题下人员的状态选择不选项

                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        helper.getView(R.id.staff_one_level_cb).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unchecking removes the person from dataSourceList. Checking
                                // first calls resetData, which in single-select mode clears every
                                // other check and zeroes the counter, then adds the person. The
                                // counter moves by one either way, so in single-select mode it
                                // ends at 1.
                                if (levelOnePepole.isChecked()) {
                                    delStaffs(levelOnePepole.getUser().getId());
                                    levelOnePepole.setChecked(false);
                                    type1CheckNum -= 1;
                                } else {
                                    resetData(levelOnePepole.getUser().getMobile());
                                    addStaffs(levelOnePepole.getUser().getId(), levelOnePepole.getUser().getName(), levelOnePepole.getJob(), levelOnePepole.getUser().getMobile());
                                    levelOnePepole.setChecked(true);
                                    type1CheckNum += 1;
                                }
                                notifyDataSetChanged();
                            }

                        });
                        break;
                    case "1"://有展开操作   层级显示
                        helper.setGone(R.id.staff_layout, false);
                        helper.setGone(R.id.expanded_iv, true);
                        helper.setGone(R.id.expanded_iv_all, false);

                        // A category with no members hides its header row, so it takes no space in
                        // the list.
                        if (levelOnePepole.getSubItems() == null || levelOnePepole.getSubItems().isEmpty()) {
                            helper.setGone(R.id.staff_type_layout, false);
                        } else {
                            helper.setGone(R.id.staff_type_layout, true);
                        }
                        if (!levelOnePepole.isExpanded()) {
                            helper.setImageResource(R.id.expanded_iv, R.drawable.ic_arrow_down);
                        } else {
                            helper.setImageResource(R.id.expanded_iv, R.drawable.ic_arrow_up);
                        }

                        // Member count text: a category with 3 sub-items shows "(3人)", and a null
                        // or empty sub-item list shows "(0人)".
                        String staffNumStrFormat = "(0人)";

                        if (levelOnePepole.getSubItems() == null || levelOnePepole.getSubItems().isEmpty()) {
                            staffNumStrFormat = "(0人)";
                        } else {
                            staffNumStrFormat = "(" + levelOnePepole.getSubItems().size() + "人)";
                        }

                        helper.setText(R.id.category_name_tv, levelOnePepole.getCategoryName());
                        helper.setText(R.id.staff_num_tv, staffNumStrFormat);

                        // Reaching the member count gives SELECT_ALL and any count above 0 gives
                        // SELECT_PART. For example, 2 of 4 checked gives SELECT_PART.
                        if (levelOnePepole.getSubCheckNum() > 0) {
                            levelOnePepole.setSelectStatus(levelOnePepole.getSubCheckNum() >= levelOnePepole.getSonList().size() ? StatusCheckBox.SELECT_ALL : StatusCheckBox.SELECT_PART);
                        } else {
                            levelOnePepole.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                        }

                        // The computed state is stored on the entity because the click handler
                        // below reads it to choose between selecting and clearing.
                        statusCheckBox.setSelectStatus(levelOnePepole.getSelectStatus());
                        if (mSelectNum != NOT_SELECT && mSelectNum != SINGLE_SELECT) {
                            statusCheckBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //全选,或者将全选按钮设置为选中
                                    List<SelectStaffSonList> childList = levelOnePepole.getSubItems();
                                    // A fully selected category is cleared, removing each member
                                    // from dataSourceList. A partial or empty one is filled,
                                    // adding each member. The sub-count is then set outright to 0
                                    // or to the member count rather than stepped.
                                    if (levelOnePepole.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                        for (SelectStaffSonList son : childList) {
                                            son.isChecked = false;
                                            delStaffs(son.getUser().getId());//如果是全部选中,之前就是取消全部选中
                                        }
                                        levelOnePepole.setSubCheckNum(0);
                                        levelOnePepole.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                    } else {//未选或者半选的时候触发,统一设置为全部选中

                                        for (SelectStaffSonList son : childList) {
                                            son.isChecked = true;
                                            addStaffs(son.getUser().getId(), son.getUser().getName(), son.getJob(), son.getUser().getMobile());
                                        }
                                        levelOnePepole.setSubCheckNum(childList.size());
                                        levelOnePepole.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }

                        //没有子菜单时,点击不响应
                        if (levelOnePepole.getSubItems() != null && !levelOnePepole.getSubItems().isEmpty()) {
                            // Expands or collapses the category in place through the library's
                            // expand and collapse. The position is read at tap time because rows
                            // above can shift as other categories open or close.
                            helper.getView(R.id.staff_type_layout).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int pos = helper.getAdapterPosition();
                                    if (levelOnePepole.isExpanded()) {
                                        collapse(pos, true);
                                    } else {
                                        expand(pos, true);
                                    }
                                }
                            });
                        }
                        break;
                    case "3"://显示内容---项目 ,展开收缩全部
                        // Project row: shows the project name and total head count, with the
                        // expand-all arrow in place of the per-category arrow.
                        helper.setGone(R.id.staff_type_layout, true);
                        helper.setGone(R.id.staff_layout, false);
                        helper.setText(R.id.category_name_tv, mProjectName);
                        helper.setText(R.id.staff_num_tv, "(" + mProjectUserNum + "人)");
                        helper.setGone(R.id.expanded_iv, false);
                        helper.setGone(R.id.expanded_iv_all, true);

                        helper.getView(R.id.expanded_iv_all).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The arrow is switched to match the state being entered. The
                                // listener receives the state from before the flip, so true means
                                // the list was expanded and is now being collapsed.
                                if (isExPanded) {
                                    helper.setImageResource(R.id.expanded_iv_all, R.drawable.arrow_double_down);
                                } else {
                                    helper.setImageResource(R.id.expanded_iv_all, R.drawable.arrow_double_up);
                                }
                                expandOrCollectAllClickListener.OnExpandOrCollectAllClickListener(isExPanded);
                                isExPanded = !isExPanded;
                            }
                        });
                        helper.setImageResource(R.id.expanded_iv_all, R.drawable.arrow_double_down);
                        // State comes from the selection list size: a size equal to
                        // mProjectUserNum gives SELECT_ALL, any size above zero gives SELECT_PART,
                        // and zero gives SELECT_NORMAL. For example, 10 project users and 4
                        // entries give SELECT_PART. When no list has been set, no state is applied
                        // here.
                        if (dataSourceList != null) {
                            if (mProjectUserNum == dataSourceList.size()) {
                                statusCheckBox.setSelectStatus(StatusCheckBox.SELECT_ALL);
                            } else {
                                statusCheckBox.setSelectStatus(dataSourceList.size() > 0 ? StatusCheckBox.SELECT_PART : StatusCheckBox.SELECT_NORMAL);
                            }
                        }
                        if (mSelectNum != NOT_SELECT && mSelectNum != SINGLE_SELECT) {
                            statusCheckBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Selects or clears everything: person rows through
                                    // setStaffOneCheck1 and each category's members directly, with
                                    // the counters set to match. The choice follows the box's
                                    // displayed state, so only a fully selected project is
                                    // cleared.
                                    List<MultiItemEntity> data = getData();
                                    if (statusCheckBox.getSelectStatus() == StatusCheckBox.SELECT_ALL) {
                                        type1CheckNum = 0;
                                        setStaffOneCheck1(false);
                                        for (MultiItemEntity datum : data) {
                                            if (datum.getItemType() == LEVEL_ONE) {
                                                InvitePeopleListBean invitePeopleListBean = (InvitePeopleListBean) datum;
                                                if ("1".equals(invitePeopleListBean.getShowType())) {
                                                    // Categories whose member list is null are skipped,
                                                    // so their counters stay as they were.
                                                    if (invitePeopleListBean.getSonList() == null) {
                                                        continue;
                                                    }
                                                    for (SelectStaffSonList inviteSon : invitePeopleListBean.getSonList()) {
                                                        inviteSon.isChecked = false;
                                                        delStaffs(inviteSon.getUser().getId());
                                                    }
                                                    invitePeopleListBean.setSubCheckNum(0);
                                                    invitePeopleListBean.setSelectStatus(StatusCheckBox.SELECT_NORMAL);
                                                }
                                            }
                                        }
                                    } else {
                                        type1CheckNum = type1Num;
                                        setStaffOneCheck1(true);
                                        for (MultiItemEntity datum : data) {
                                            if (datum.getItemType() == LEVEL_ONE) {
                                                InvitePeopleListBean invitePeopleListBean = (InvitePeopleListBean) datum;
                                                if ("1".equals(invitePeopleListBean.getShowType())) {
                                                    if (invitePeopleListBean.getSonList() == null) {
                                                        continue;
                                                    }
                                                    for (SelectStaffSonList inviteSon : invitePeopleListBean.getSonList()) {
                                                        inviteSon.isChecked = true;
                                                        addStaffs(inviteSon.getUser().getId(), inviteSon.getUser().getName(), inviteSon.getJob(), inviteSon.getUser().getMobile());
                                                    }
                                                    invitePeopleListBean.setSubCheckNum(invitePeopleListBean.getSonList().size());
                                                    invitePeopleListBean.setSelectStatus(StatusCheckBox.SELECT_ALL);
                                                }
                                            }
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
                break;
            case LEVEL_TWO://显示二级
                // Level-two member row. Its checkbox follows the member's own isChecked field
                // instead of any counter.
                final SelectStaffSonList selectStaffSonList = (SelectStaffSonList) item;
                helper.setText(R.id.name_et, selectStaffSonList.getUser().getName());
                helper.setText(R.id.department_tv, selectStaffSonList.getUser().getMobile());
                helper.setText(R.id.item_two_num_tv, selectStaffSonList.getNum());
                helper.addOnClickListener(R.id.level_two_layout);
                helper.addOnLongClickListener(R.id.level_two_layout);
                //二级里面的CB使用成员变量控制是否选中
                if (selectStaffSonList.isChecked) {
                    helper.setChecked(R.id.staff_two_level_cb, true);
                } else {
                    helper.setChecked(R.id.staff_two_level_cb, false);
                }

                helper.getView(R.id.staff_two_level_cb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The parent category is found at tap time through the library's
                        // getParentPosition and is cast without a type check, so the parent must
                        // be an InvitePeopleListBean. Its sub-count moves by one so the category
                        // box state stays right, and checking a member also marks the parent as
                        // checked.
                        int position = getParentPosition(selectStaffSonList);
                        InvitePeopleListBean parentInvitePeopleListBean = (InvitePeopleListBean) getData().get(position);
                        if (selectStaffSonList.isChecked) {
                            parentInvitePeopleListBean.setSubCheckNum(parentInvitePeopleListBean.getSubCheckNum() - 1);
                            delStaffs(selectStaffSonList.getUser().getId());
                        } else {
                            // In single-select mode resetData first clears every other check and
                            // zeroes the parent's sub-count (when its member list has entries),
                            // and addStaffs then empties dataSourceList. Only this member is left,
                            // with the count at 1.
                            resetData(selectStaffSonList.getUser().getMobile());
                            parentInvitePeopleListBean.setChecked(true);
                            parentInvitePeopleListBean.setSubCheckNum(parentInvitePeopleListBean.getSubCheckNum() + 1);
                            addStaffs(selectStaffSonList.getUser().getId(), selectStaffSonList.getUser().getName(), selectStaffSonList.getJob(), selectStaffSonList.getUser().getMobile());
                        }

                        notifyDataSetChanged();
                        // The member's flag is flipped only after the branch above, which used the
                        // old value to choose between adding and removing.
                        selectStaffSonList.isChecked = !selectStaffSonList.isChecked;
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 重置类型选择
     *
     * @param mobile
     */
    private void resetData(String mobile) {
        // Acts only in single-select mode. It clears the person counter, every person and category
        // check and every member check, so a new choice can replace the old one. Project rows are
        // left as they are.
        if (mSelectNum == SINGLE_SELECT) {
            type1CheckNum = 0;
            for (MultiItemEntity entity : getData()) {
                int itemType = entity.getItemType();
                switch (itemType) {
                    case LEVEL_ONE://展示一级
                        InvitePeopleListBean invitePeopleListBean = (InvitePeopleListBean) entity;
                        if ("3".equals(invitePeopleListBean.getShowType())) {
                            // continue moves on to the next entity, while the break below only
                            // leaves the switch. A category without a member list still has its
                            // own flag cleared, and the loop goes on.
                            continue;
                        }
                        invitePeopleListBean.setChecked(false);
                        if (invitePeopleListBean.getSonList() == null) {
                            break;
                        }
                        for (SelectStaffSonList staffSonList : invitePeopleListBean.getSonList()) {
                            staffSonList.setChecked(false);
                            invitePeopleListBean.setSubCheckNum(0);
                        }
                        break;
                    case LEVEL_TWO:
                        SelectStaffSonList selectStaffSonList = (SelectStaffSonList) entity;
                        selectStaffSonList.setChecked(false);
                        break;
                }
            }
        }
    }

    /**
     * 删除指定Id的 人员
     *
     * @param id
     */
    private void delStaffs(String id) {
        // Acts on the first entry whose parId equals the id. An entry not from the database is
        // removed outright; one from the database stays in the list with delete flag "1" and
        // unselected. An id with no match changes nothing.
        for (RelatedInfo datum : dataSourceList) {
            if (datum.getParId().equals(id) && !datum.getIsDB()) {
                dataSourceList.remove(datum);
                // Ending the for-each right after remove keeps its iterator from advancing, which
                // on an ArrayList would otherwise throw ConcurrentModificationException.
                break;
            } else if (datum.getParId().equals(id) && datum.getIsDB()) {
                datum.setDelFlag("1");
                datum.setSelect(false);
                break;
            }
        }
    }

    /**
     * 增加指定人员
     *
     * @param id     id
     * @param name   姓名
     * @param job    工作
     * @param mobile 手机
     */
    private void addStaffs(String id, String name, String job, String mobile) {
        // In no-select and single-select modes the list is emptied first, so it ends up holding
        // only the person being added. In multi-select mode entries accumulate.
        if (mSelectNum == NOT_SELECT) {
            dataSourceList.clear();
        } else if (mSelectNum == SINGLE_SELECT) {
            dataSourceList.clear();
        }
        boolean isNewPeople = true;
        // An existing entry with the same parId is revived (delete flag "0", selected) instead of
        // being added twice. This is how a database entry marked by delStaffs comes back.
        for (RelatedInfo relatedInfo : dataSourceList) {
            if (relatedInfo.getParId().equals(id)) {
                isNewPeople = false;
                relatedInfo.setDelFlag("0");
                relatedInfo.setSelect(true);
                break;
            }
        }
        //如果集合原先没有对象,则新建对象
        if (isNewPeople) {
            // A new entry uses the staff id for parId, userId and id, and the job for both parName
            // and companyName.
            RelatedInfo relatedInfo = new RelatedInfo();
            relatedInfo.setUserName(name);
            relatedInfo.setParId(id);
            relatedInfo.setUserId(id);
            relatedInfo.setParName(job);
            relatedInfo.setCompanyName(job);
            relatedInfo.setId(id);
            relatedInfo.setDelFlag("0");
            relatedInfo.setReadFlag("1");
            relatedInfo.setTaskEnd("");
            relatedInfo.setMobile(mobile);
            relatedInfo.setSelect(true);
            dataSourceList.add(relatedInfo);
        }
    }


    /**
     * 设置List 中Type 1 的选择框状态
     *
     * @param checked 是否选中
     */
    private void setStaffOneCheck1(boolean checked) {
        // Applies one checked value to every person-type row and adds each to dataSourceList or
        // removes it. Callers set type1CheckNum themselves before calling.
        List<MultiItemEntity> data = getData();
        for (MultiItemEntity datum : data) {
            if (datum.getItemType() == LEVEL_ONE) {
                InvitePeopleListBean invitePeopleListBean = (InvitePeopleListBean) datum;
                if ("2".equals(invitePeopleListBean.getShowType())) {
                    invitePeopleListBean.setChecked(checked);
                    if (checked) {
                        addStaffs(invitePeopleListBean.getUser().getId(), invitePeopleListBean.getUser().getName(), invitePeopleListBean.getJob(), invitePeopleListBean.getUser().getMobile());
                    } else {
                        delStaffs(invitePeopleListBean.getUser().getId());
                    }
                }
            }
        }

    }


    /**
     * Called when the project row's expand-all arrow is tapped; the argument is the expanded state
     * from before the tap.
     */
    public interface ExpandOrCollectAllClickListener {
        void OnExpandOrCollectAllClickListener(boolean type);
    }
}
