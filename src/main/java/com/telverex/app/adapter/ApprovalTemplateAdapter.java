/*
 * Binds a list of ApprovalTemplateList groups to an ExpandableListView. Each group row shows a
 * numbered template with a check box, and each child row comes from one ApprovalTemplateSubset
 * whose subset type (0 to 7) chooses the layout, the view holder and the behaviour: column rows, a
 * weather row, a creator row, person and CC headers, and person and CC rows. All selection state
 * lives on the model objects: per-template checks, per-user select flags, and person/CC counts
 * that the header boxes turn into a three-state display. The group click handler keeps only the
 * group at mSelectedPos checked, and selection changes end in notifyDataSetChanged and a call to
 * OnSelectClickListener. Expand arrows on the headers hide or show person rows past the third
 * through expandPerson.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.telverex.R;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.view.StatusCheckBox;
import com.telverex.model.ApprovalTemplateCCPerson;
import com.telverex.model.ApprovalTemplateCreateDate;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.ApprovalTemplatePerson;
import com.telverex.model.ApprovalTemplateSubset;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedColumnWeatherBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.RelatedNodeListBean;

import java.util.Iterator;
import java.util.List;

/**
 * Group views are reused through Type0GroupViewHolder. Child views are reused per view type, and
 * getChildType supplies that type, so each case in getChildView can cast the recycled view's tag
 * to the holder class its own branch created.
 */
public class ApprovalTemplateAdapter extends BaseExpandableListAdapter {
    /**
     * The subset type values are returned directly as child view types, so they must stay in the
     * range 0 to 7 that getChildTypeCount allows.
     */
    private final int SUBSET_TYPE_0 = 0;
    private final int SUBSET_TYPE_1 = 1;  //责任人
    private final int SUBSET_TYPE_2 = 2;
    private final int SUBSET_TYPE_3 = 3;  //录入人
    private final int SUBSET_TYPE_4 = 4;
    private final int SUBSET_TYPE_5 = 5;
    private final int SUBSET_TYPE_6 = 6;//抄送人
    private final int SUBSET_TYPE_7 = 7;//抄送人--参考责任人

    /**
     * Index of the group treated as the currently checked template. The group click handler clears
     * this group before it checks a different one, so at most the group stored here keeps its
     * check from group clicks. It starts at 0 and can be moved with setSelectedPos.
     */
    private int mSelectedPos = 0;
    private Context mContext;
    /**
     * Read by the type 1 header to choose its title string, and by the type 2 row to decide
     * whether an empty batch number is left out of the node number.
     */
    private String mType = "";//1(任务模板)  2(工作模板)    3(审批模板)
    private List<ApprovalTemplateList> mApprovalTemplateList;
    /**
     * Recomputed from the current group on every getChildView call and read later in the same call
     * by the column branches. It is scratch state for one bind, not a lasting property of the
     * adapter.
     */
    private boolean mHasWeather = false;
    /**
     * Like mHasWeather, this is set at the top of each getChildView call from the group's pre-work
     * template list. The column and weather branches then read it during that same bind.
     */
    private boolean hasPreTem;
    private OnSelectClickListener mOnSelectClickListener;
    private boolean isCheckVis;
    private String mSelectType = "";
    /**
     * The group and child check box visibility flags are set by the constructor and may be
     * narrowed by setSelectType. All bind code reads them, so they should be set before the list
     * is first drawn.
     */
    private boolean isGroupCheckVis = false;
    private boolean isChildCheckVis = false;

    /**
     * Passing true shows check boxes on both group and child rows. Passing false leaves both flags
     * false, so every check box is hidden and the child rows get the wider left margin applied in
     * the type 2, 3 and 7 branches.
     */
    public ApprovalTemplateAdapter(Context context, boolean isCheckVis) {
        this.mContext = context;
        this.isCheckVis = isCheckVis;
        if (isCheckVis) {
            isGroupCheckVis = true;
            isChildCheckVis = true;
        }
    }

    /**
     * Sets which group the next group click treats as the checked one. It should point at the
     * group whose isTemplateCheck is already true, because a click on another group clears the
     * group at this index. It must also be a valid index once a different group is clicked.
     */
    public void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
    }

    /**
     * Replaces the backing list and the template kind, but does not refresh the view. The caller
     * must call notifyDataSetChanged afterwards. Until a list is set, getGroupCount returns 0, so
     * nothing is bound.
     */
    public void setApprovalTemplateList(List<ApprovalTemplateList> approvalTemplateList, String type) {
        mApprovalTemplateList = approvalTemplateList;
        this.mType = type;
    }

    /**
     * The value "onlyGroup" keeps group check boxes and hides child ones. Any other value is only
     * stored and leaves the visibility flags as the constructor set them.
     */
    public void setSelectType(String selectType) {
        this.mSelectType = selectType;
        if ("onlyGroup".equals(selectType)) {
            isGroupCheckVis = true;
            isChildCheckVis = false;
        }
    }

    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.mOnSelectClickListener = onSelectClickListener;
    }

    /**
     * A null list counts as zero groups, so the view can bind safely before
     * setApprovalTemplateList is called.
     */
    @Override
    public int getGroupCount() {
        return mApprovalTemplateList == null ? 0 : mApprovalTemplateList.size();
    }

    /**
     * A null subset list counts as zero children. The group at the given position must exist,
     * because the list is indexed without a bounds check.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mApprovalTemplateList.get(groupPosition).getSubSetList() == null ? 0 : mApprovalTemplateList.get(groupPosition).getSubSetList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mApprovalTemplateList.get(groupPosition);
    }

    /**
     * Returns the raw subset. getChildView then casts it to the concrete model class that matches
     * its subset type, so the model list and the type values must agree.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition);
    }

    /**
     * Ids are the positions themselves, so a group or child keeps its id only while the list order
     * stays the same.
     */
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
        return true;
    }

    /**
     * Draws one template row: a descending number, the title, a weather icon, the expand arrow and
     * the single-selection check box. The listener attached here changes the check state of this
     * group and of the previously selected one.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Type0GroupViewHolder type0GroupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template, parent, false);
            type0GroupViewHolder = new Type0GroupViewHolder(convertView);
            convertView.setTag(type0GroupViewHolder);
        } else {
            type0GroupViewHolder = (Type0GroupViewHolder) convertView.getTag();
        }

        // The view holder is reused, so every widget is reset below from the model. That includes
        // the check state and the click listener, which is attached again with the current group's
        // captured position.
        final ApprovalTemplateList templateList = (ApprovalTemplateList) getGroup(groupPosition);

        // Numbers count down from the top. With 5 groups, position 0 shows "5." and position 4
        // shows "1.".
        int tempSort = getGroupCount() - groupPosition;
        String temNumber = tempSort + ".";
        type0GroupViewHolder.templateNumberTv.setText(temNumber);
        type0GroupViewHolder.templateTitleTv.setText(templateList.getTitle());

        final ApprovalTemplateSubset relatedColumnListBean = getChildrenCount(groupPosition) > 0 ? (ApprovalTemplateSubset) getChild(groupPosition, 0) : null;

        // The weather icon appears if any child of the group has subset type 4. The loop keeps
        // going after a match, which does not change the result.
        boolean isWeather = false;
        for (int i = 0; i < getChildrenCount(groupPosition); i++) {
            if (mApprovalTemplateList.get(groupPosition).getSubSetList().get(i).getSubSetType() == SUBSET_TYPE_4) {
                isWeather = true;
            }
        }


        type0GroupViewHolder.weatherIv.setVisibility(isWeather ? View.VISIBLE : View.GONE);


        // The arrow image follows the list's own expanded flag, which is passed in by the
        // framework rather than stored on the model.
        if (!isExpanded) {
            type0GroupViewHolder.expandedIv.setImageResource(R.drawable.ic_down_blue);
        } else {
            type0GroupViewHolder.expandedIv.setImageResource(R.drawable.ic_up_blue);
        }

        // 模板CheckBox
        final Type0GroupViewHolder finalType0GroupViewHolder = type0GroupViewHolder;
        // The box shows the model's isTemplateCheck, not the box's own leftover state. A recycled
        // row therefore cannot carry another template's check.
        finalType0GroupViewHolder.groupCb.setChecked(templateList.isTemplateCheck());
        finalType0GroupViewHolder.groupCb.setVisibility(isGroupCheckVis ? View.VISIBLE : View.GONE);
        // A click replaces the framework's own toggle. The model is changed, and the redraw from
        // notifyDataSetChanged then sets the box from isTemplateCheck.
        type0GroupViewHolder.groupCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already tracked group toggles it. Checking it selects all of its
                // persons and CC people; unchecking clears them all.
                if (groupPosition == mSelectedPos) {
                    mSelectedPos = groupPosition;
                    templateList.setTemplateCheck(!templateList.isTemplateCheck());
                    setChildAllSelect(templateList, templateList.isTemplateCheck());
                    setCCChildAllSelect(templateList, templateList.isTemplateCheck());
                    notifyDataSetChanged();
                } else {
                    // Clicking another group first clears the previously tracked group (its check,
                    // persons and CC people). It then checks the clicked group with every person
                    // and CC person selected, and finally moves mSelectedPos to it. For example,
                    // with group 0 checked, a click on group 2 leaves group 0 fully cleared and
                    // group 2 fully selected.
                    mApprovalTemplateList.get(mSelectedPos).setTemplateCheck(false);
                    setChildAllSelect((ApprovalTemplateList) getGroup(mSelectedPos), false);
                    setCCChildAllSelect((ApprovalTemplateList) getGroup(mSelectedPos), false);
                    finalType0GroupViewHolder.groupCb.setChecked(true);
                    templateList.setTemplateCheck(true);
                    setChildAllSelect(templateList, true);
                    setCCChildAllSelect(templateList, true);
                    mSelectedPos = groupPosition;
                }
                // The listener is told only after the models are changed and a redraw is
                // requested, so it sees the new check and count values.
                notifyDataSetChanged();
                if (mOnSelectClickListener != null) {
                    mOnSelectClickListener.OnSingleSelectListener(templateList, groupPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * Each call first refreshes hasPreTem and mHasWeather from the group, then binds the child
     * according to its subset type. Subset type values with no case here return the convertView
     * unchanged, which is null on a first bind.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ApprovalTemplateList approvalTemplateList = (ApprovalTemplateList) getGroup(groupPosition);
        // A null or empty pre-work template list counts as none.
        if (approvalTemplateList.getPreWorkTemplateList() != null && approvalTemplateList.getPreWorkTemplateList().size() > 0) {
            hasPreTem = true;
        } else {
            hasPreTem = false;
        }
        // A null or empty sample column list counts as no weather.
        if (approvalTemplateList.getSampleColumnList() != null && approvalTemplateList.getSampleColumnList().size() > 0) {
            mHasWeather = true;
        } else {
            mHasWeather = false;
        }

        // Every cast in the switch below relies on the model class matching the subset type:
        // person header for 1, RelatedInfo for 2 and 7, create date for 3, weather bean for 4,
        // column bean for 0 and 5, and CC header for 6.
        final ApprovalTemplateSubset approvalTemplateSubset = (ApprovalTemplateSubset) getChild(groupPosition, childPosition);
        int type = approvalTemplateSubset.getSubSetType();
        switch (type) {
            // Person header: shows the title, a three-state select-all box and an expand arrow for
            // the person rows that follow it.
            case SUBSET_TYPE_1:
                final ApprovalTemplatePerson approvalTemplatePerson = (ApprovalTemplatePerson) approvalTemplateSubset;
                Type1ChildViewHolder type1ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_person_title, parent, false);
                    type1ChildViewHolder = new Type1ChildViewHolder(convertView);
                    convertView.setTag(type1ChildViewHolder);
                } else {

                    type1ChildViewHolder = (Type1ChildViewHolder) convertView.getTag();
                }

                // For the all-approval title row the box is INVISIBLE rather than GONE, so it
                // still takes up space and the title lines up with the other headers, but it
                // cannot be seen or used.
                final StatusCheckBox personAllCb = type1ChildViewHolder.personAllCb;
                if (approvalTemplatePerson.isAllApprovalTitle()) {
                    personAllCb.setVisibility(isChildCheckVis ? View.INVISIBLE : View.GONE);
                } else {
                    personAllCb.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                }

                // Three-state rule: SELECT_ALL means all persons are selected, and only while the
                // template is checked; SELECT_PART means some are selected; SELECT_NORMAL means
                // none. With 4 children and 4 selected, a checked template gives SELECT_ALL, and an
                // unchecked one gives SELECT_PART.
                if (approvalTemplateList.getChildrenCount() == approvalTemplateList.getPersonSelectNum() && approvalTemplateList.isTemplateCheck()) {
                    approvalTemplateList.setPersonSelectStatus(StatusCheckBox.SELECT_ALL);
                } else if (approvalTemplateList.getPersonSelectNum() > 0) {
                    approvalTemplateList.setPersonSelectStatus(StatusCheckBox.SELECT_PART);
                } else {
                    approvalTemplateList.setPersonSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }

                // The status is written back to the model so the click handler below can read it.
                // SELECT_ALL leads to clear-all; SELECT_NORMAL or SELECT_PART leads to select-all.
                personAllCb.setSelectStatus(approvalTemplateList.getPersonSelectStatus());
                // 负责人全选
                personAllCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The all-approval title row has no select-all action, even though it
                        // shares this layout.
                        if (approvalTemplatePerson.isAllApprovalTitle()) {
                            return;
                        }
                        // Select-all is ignored while the template is not checked. The person
                        // selections can therefore only change inside the checked template.
                        if (!approvalTemplateList.isTemplateCheck()) return;

                        // The status read here is the one the bind code wrote back to the model. A
                        // click on a full selection clears it, and any other status selects
                        // everyone.
                        if (approvalTemplateList.getPersonSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            setChildAllSelect(approvalTemplateList, false);
                        } else {
                            setChildAllSelect(approvalTemplateList, true);
                        }

                        // The listener is called before the redraw request, unlike the group click
                        // handler, which calls it after.
                        if (mOnSelectClickListener != null) {
                            mOnSelectClickListener.OnSingleSelectListener(approvalTemplateList, groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                });
                // 展开责任人
                if (approvalTemplatePerson.isAllApprovalTitle()) {
                    type1ChildViewHolder.arrowIv.setVisibility(View.GONE);
                } else {
                    if (approvalTemplatePerson.isExpand()) {
                        type1ChildViewHolder.arrowIv.setImageResource(R.drawable.ic_arrow_up);
                    } else {
                        type1ChildViewHolder.arrowIv.setImageResource(R.drawable.ic_arrow_down);
                    }
                    // The arrow is shown only when the header has more than three children. This
                    // matches expandPerson, which always keeps the first three rows visible.
                    type1ChildViewHolder.arrowIv.setVisibility(approvalTemplatePerson.getChildCount() > 3 ? View.VISIBLE : View.GONE);
                }
                // Toggles the header's expand flag and passes its batch id. expandPerson then
                // changes only the type 2 rows that have the same batch id.
                type1ChildViewHolder.arrowIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approvalTemplatePerson.setExpand(!approvalTemplatePerson.isExpand());
                        expandPerson(groupPosition, approvalTemplatePerson.isExpand(), approvalTemplatePerson.getBatchId(), SUBSET_TYPE_1);
                    }
                });
                // The title text depends on mType: "1", "2" and "3" each pick their own string,
                // and only "3" also fills the batch number. For any other mType value the title
                // keeps whatever text the recycled view last had.
                if (!approvalTemplatePerson.isAllApprovalTitle()) {

                    switch (mType) {
                        case "1":
                            type1ChildViewHolder.templateTitleTv.setText(mContext.getResources().getString(R.string.task_person));
                            break;
                        case "2":
                            type1ChildViewHolder.templateTitleTv.setText(mContext.getResources().getString(R.string.work_person));
                            break;
                        case "3":
                            type1ChildViewHolder.templateTitleTv.setText(mContext.getResources().getString(R.string.approval_person));
                            type1ChildViewHolder.approvalTitleNumberTv.setText(approvalTemplatePerson.getBatchNumber());
                            break;
                    }
                } else {
                    // The all-approval title row shows a batch-count label built from the batch
                    // number and clears the number field instead.
                    type1ChildViewHolder.templateTitleTv.setText(String.format("审批批次数：%s", approvalTemplatePerson.getBatchNumber()));
                    type1ChildViewHolder.approvalTitleNumberTv.setText("");
                }


                break;
            // Person row: one user's name, an approval node number, and a check box that toggles
            // that user in this template.
            case SUBSET_TYPE_2:
                final RelatedInfo relatedInfo = (RelatedInfo) approvalTemplateSubset;
                Type2ChildViewHolder type2ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_node_child, parent, false);
                    type2ChildViewHolder = new Type2ChildViewHolder(convertView);
                    convertView.setTag(type2ChildViewHolder);
                } else {
                    type2ChildViewHolder = (Type2ChildViewHolder) convertView.getTag();
                }
                type2ChildViewHolder.nameTv.setText(relatedInfo.getUserName());
                CheckBox childCb = type2ChildViewHolder.childCb;
                type2ChildViewHolder.groupEditPerson.setVisibility(View.GONE);
                type2ChildViewHolder.groupTop.setVisibility(View.VISIBLE);
                type2ChildViewHolder.group.setVisibility(View.GONE);
                // groupCb here is a ConstraintLayout Group, so its visibility is applied to all
                // the views it references at once.
                type2ChildViewHolder.groupCb.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                // The row's container follows the model's visibility flag. expandPerson sets that
                // flag, which is how rows past the third are folded away.
                type2ChildViewHolder.bg.setVisibility(relatedInfo.isInTemVisible() ? View.VISIBLE : View.GONE);

                type2ChildViewHolder.approvalNumberTv.setVisibility(View.VISIBLE);
                // The number is the batch number, a dot, and the node number. For example, batch
                // "2" and node 3 gives "2.3". When the template kind is "3" and the batch number
                // is empty, only the node number is shown, such as "3".
                String number =
                        (TextUtils.isEmpty(relatedInfo.getBatchNum()) && "3".equals(mType) ? "" : relatedInfo.getBatchNum() + ".") + relatedInfo.getApprovalNodeNumber();
                type2ChildViewHolder.approvalNumberTv.setText(number);

                // With child check boxes hidden, the text is moved to the dp_45 left margin to
                // fill the space where the box would be.
                if (!isChildCheckVis) {
                    ConstraintLayout.LayoutParams lp =
                            (ConstraintLayout.LayoutParams) type2ChildViewHolder.enteringTv.getLayoutParams();
                    lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_45);
                    type2ChildViewHolder.enteringTv.setLayoutParams(lp);
                }

                // The box is drawn from the selected state, not the checked state. The framework's
                // own checked toggle is not what shows the model state.
                childCb.setSelected(relatedInfo.isSelect());
                childCb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored while the template is unchecked, so row selections stay
                        // tied to the checked template.
                        if (!mApprovalTemplateList.get(groupPosition).isTemplateCheck()) {
                            return;
                        }

                        // The count is adjusted before the flag flips, using the old value, and a
                        // decrease never goes below 0. For example, with a count of 2, deselecting
                        // a selected user gives 1.
                        if (relatedInfo.isSelect()) {
                            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getPersonSelectNum() > 0 ? approvalTemplateList.getPersonSelectNum() - 1 : 0);
                        } else {
                            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getPersonSelectNum() + 1);
                        }
                        // The template-user marker is "1" when selected and an empty string when
                        // not.
                        relatedInfo.setSelect(!relatedInfo.isSelect());
                        relatedInfo.setIsTemplateUser(relatedInfo.isSelect() ? "1" : "");
                        // The same user can appear under several approval nodes. Every entry with
                        // this user id is set to match, so the user is selected or cleared across
                        // all nodes together.
                        setNodeListSelect(approvalTemplateList, relatedInfo, relatedInfo.isSelect());

                        // The template counts as having people selected while at least one person
                        // is selected. This flag does not include the CC count.
                        approvalTemplateList.setPersonSelected(approvalTemplateList.getPersonSelectNum() > 0);
                        if (mOnSelectClickListener != null) {
                            mOnSelectClickListener.OnSingleSelectListener(approvalTemplateList, groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                });

                break;
            // Creator row: who entered the template and when, plus the last editor and edit time
            // when there is one.
            case SUBSET_TYPE_3:
                final ApprovalTemplateCreateDate approvalTemplateCreateDate = (ApprovalTemplateCreateDate) approvalTemplateSubset;
                Type3ChildViewHolder type3ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_node_creator, parent, false);
                    type3ChildViewHolder = new Type3ChildViewHolder(convertView);
                    convertView.setTag(type3ChildViewHolder);
                } else {
                    type3ChildViewHolder = (Type3ChildViewHolder) convertView.getTag();
                }

                // The name and date are joined by a full-width space. The date is turned from
                // DEFAULT_TIME_PATTERN into DEFAULT_DATE_PATTERN_HOUR by DateTimeUtil.
                type3ChildViewHolder.enteringPersonTv.setText(String.format("%s　%s", approvalTemplateList.getOperatorName(), DateTimeUtil.dateToString(approvalTemplateList.getCreateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
                type3ChildViewHolder.group.setVisibility(View.VISIBLE);
                // The editor line appears only when an update user name is present. Otherwise its
                // group is hidden, so a recycled row cannot show a previous editor.
                if (!TextUtils.isEmpty(approvalTemplateList.getUpdateUserName())) {
                    type3ChildViewHolder.groupEditPerson.setVisibility(View.VISIBLE);
                    type3ChildViewHolder.editPersonAndData.setText(String.format("%s　%s", approvalTemplateList.getUpdateUserName(), DateTimeUtil.dateToString(approvalTemplateList.getUpdateDate(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN_HOUR)));
                } else {
                    type3ChildViewHolder.groupEditPerson.setVisibility(View.GONE);
                }
                if (!isChildCheckVis) {
                    ConstraintLayout.LayoutParams lp =
                            (ConstraintLayout.LayoutParams) type3ChildViewHolder.enteringTv.getLayoutParams();
                    lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_45);
                    type3ChildViewHolder.enteringTv.setLayoutParams(lp);
                }
                break;
            // Weather row: column numbering stays visible, and the spacer views switch depending
            // on whether child check boxes are shown.
            case SUBSET_TYPE_4:
                final RelatedColumnWeatherBean relatedColumnWeatherBean = (RelatedColumnWeatherBean) approvalTemplateSubset;
                Type4ChildViewHolder type4ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_column_weather, parent, false);
                    type4ChildViewHolder = new Type4ChildViewHolder(convertView);
                    convertView.setTag(type4ChildViewHolder);
                } else {
                    type4ChildViewHolder = (Type4ChildViewHolder) convertView.getTag();
                }
                // The spacers come in opposite pairs. With child check boxes visible, emptyView
                // and emptyView0 are shown and emptyView1 and emptyView10 are hidden; without
                // them, the reverse.
                type4ChildViewHolder.emptyView.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                type4ChildViewHolder.emptyView1.setVisibility(isChildCheckVis ? View.GONE : View.VISIBLE);
                type4ChildViewHolder.emptyView0.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                type4ChildViewHolder.emptyView10.setVisibility(isChildCheckVis ? View.GONE : View.VISIBLE);
                type4ChildViewHolder.columnNumTv.setVisibility(View.VISIBLE);
                type4ChildViewHolder.column_weather_iv.setVisibility(View.INVISIBLE);
                // hasPreTem was set at the top of this call. When the template has pre-work
                // templates, the icon, title row and view16 are shown; otherwise they are hidden.
                if (hasPreTem) {
                    type4ChildViewHolder.column_weather_iv.setVisibility(View.VISIBLE);
                    type4ChildViewHolder.column_weather_iv.setImageResource(R.drawable.ic_child_approval_tem);
                    type4ChildViewHolder.titleLl.setVisibility(View.VISIBLE);
                    type4ChildViewHolder.view16.setVisibility(View.VISIBLE);
                } else {
                    type4ChildViewHolder.column_weather_iv.setVisibility(View.INVISIBLE);
                    type4ChildViewHolder.titleLl.setVisibility(View.GONE);
                    type4ChildViewHolder.view16.setVisibility(View.GONE);
                }
                break;
            // CC header: the same layout and holder as the person header, with its own counts and
            // the CC title string.
            case SUBSET_TYPE_6:
                final ApprovalTemplateCCPerson approvalTemplateCCPerson = (ApprovalTemplateCCPerson) approvalTemplateSubset;
                Type1ChildViewHolder type6ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_person_title, parent, false);
                    type6ChildViewHolder = new Type1ChildViewHolder(convertView);
                    convertView.setTag(type6ChildViewHolder);
                } else {
                    type6ChildViewHolder = (Type1ChildViewHolder) convertView.getTag();
                }

                final StatusCheckBox finalPersonAllCB = type6ChildViewHolder.personAllCb;
                // Unlike the person header, there is no all-approval title case here, so the box
                // follows only the child check box flag.
                finalPersonAllCB.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);

                // This follows the same three-state rule as the person header, but uses
                // getCCChildrenCount and getCcSelectNum. The result is written back as the CC
                // status, which the click handler below reads.
                if (approvalTemplateList.getCCChildrenCount() == approvalTemplateList.getCcSelectNum() && approvalTemplateList.isTemplateCheck()) {
                    approvalTemplateList.setCcSelectStatus(StatusCheckBox.SELECT_ALL);
                } else if (approvalTemplateList.getCcSelectNum() > 0) {
                    approvalTemplateList.setCcSelectStatus(StatusCheckBox.SELECT_PART);
                } else {
                    approvalTemplateList.setCcSelectStatus(StatusCheckBox.SELECT_NORMAL);
                }
                // 展开抄送人责任人
                if (approvalTemplateCCPerson.isExpand()) {
                    type6ChildViewHolder.arrowIv.setImageResource(R.drawable.ic_arrow_up);
                } else {
                    type6ChildViewHolder.arrowIv.setImageResource(R.drawable.ic_arrow_down);
                }
                // The arrow is shown only for more than three children. Its click passes an empty
                // batch id, so expandPerson changes every type 7 row in the group.
                type6ChildViewHolder.arrowIv.setVisibility(approvalTemplateCCPerson.getChildCount() > 3 ? View.VISIBLE : View.GONE);
                type6ChildViewHolder.arrowIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approvalTemplateCCPerson.setExpand(!approvalTemplateCCPerson.isExpand());
                        expandPerson(groupPosition, approvalTemplateCCPerson.isExpand(), "", SUBSET_TYPE_6);
                    }
                });

                finalPersonAllCB.setSelectStatus(approvalTemplateList.getCcSelectStatus());
                // 获取抄送人全选
                finalPersonAllCB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the template is unchecked. A click on a full CC
                        // selection clears it, and any other status selects every CC person.
                        if (!approvalTemplateList.isTemplateCheck()) return;

                        if (approvalTemplateList.getCcSelectStatus() == StatusCheckBox.SELECT_ALL) {
                            setCCChildAllSelect(approvalTemplateList, false);
                        } else {
                            setCCChildAllSelect(approvalTemplateList, true);
                        }

                        if (mOnSelectClickListener != null) {
                            mOnSelectClickListener.OnSingleSelectListener(approvalTemplateList, groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                });
                // 抄送人title
                type6ChildViewHolder.templateTitleTv.setText(mContext.getResources().getString(R.string.approval_cc_person));
                break;
            // Column row for subset type 5. At the first position it shows a section label and
            // icon, then the column label, its 1-based number and the dividers.
            case SUBSET_TYPE_5:
                final RelatedColumnListBean relatedColumnListBean = (RelatedColumnListBean) approvalTemplateSubset;
                Type5ChildViewHolder type5ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_column_child, parent, false);
                    type5ChildViewHolder = new Type5ChildViewHolder(convertView);
                    convertView.setTag(type5ChildViewHolder);
                } else {
                    type5ChildViewHolder = (Type5ChildViewHolder) convertView.getTag();
                }
                type5ChildViewHolder.view16.setVisibility(View.VISIBLE);
                type5ChildViewHolder.columnWeatherTv.setVisibility(View.GONE);
                type5ChildViewHolder.view0.setVisibility(View.GONE);
                type5ChildViewHolder.emptyView.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                // Only the first column of a section (position 0) gets a section label. Every
                // later column hides the label, its background and its icon.
                if (relatedColumnListBean.getPositionInt() == 0) {
                    // With a pre-work template name the label starts with that name.
                    // setTitleImageVisible then runs, and whenever the column type is non-empty it
                    // replaces the label text with the column-type form.
                    if (!TextUtils.isEmpty(relatedColumnListBean.getTemName())) {
                        type5ChildViewHolder.column_name.setText("前置工作：" + relatedColumnListBean.getTemName());
                        type5ChildViewHolder.column_name.setVisibility(View.VISIBLE);
                        type5ChildViewHolder.column_bg.setVisibility(View.VISIBLE);
                        setTitleImageVisible(type5ChildViewHolder.column_iv, type5ChildViewHolder.column_name, relatedColumnListBean.getColumnType(), relatedColumnListBean.getTemName(), View.VISIBLE);
                    } else {
                        // With both weather columns and pre-work templates present, the first
                        // column shows no section label.
                        if (mHasWeather && hasPreTem) {
                            type5ChildViewHolder.column_name.setVisibility(View.GONE);
                            type5ChildViewHolder.column_bg.setVisibility(View.GONE);

                            setTitleImageVisible(type5ChildViewHolder.column_iv, type5ChildViewHolder.column_name, relatedColumnListBean.getColumnType(), relatedColumnListBean.getTemName(), View.GONE);
                        } else {
                            // Otherwise the label is the content text when pre-work templates
                            // exist, and the column-name text when they do not. Both are visible
                            // with the icon.
                            if (hasPreTem) {
                                type5ChildViewHolder.column_name.setText("内容：");
                            } else {
                                type5ChildViewHolder.column_name.setText("栏目名称：");
                            }
                            type5ChildViewHolder.column_name.setVisibility(View.VISIBLE);
                            type5ChildViewHolder.column_bg.setVisibility(View.VISIBLE);

                            setTitleImageVisible(type5ChildViewHolder.column_iv, type5ChildViewHolder.column_name, relatedColumnListBean.getColumnType(), relatedColumnListBean.getTemName(), View.VISIBLE);
                        }
                    }
                } else {
                    type5ChildViewHolder.column_name.setVisibility(View.GONE);
                    type5ChildViewHolder.column_bg.setVisibility(View.GONE);
                    setTitleImageVisible(type5ChildViewHolder.column_iv, type5ChildViewHolder.column_name, relatedColumnListBean.getColumnType(), relatedColumnListBean.getTemName(), View.GONE);
                }
                // A column whose label type is "4" and textarea type is "2" shows a fixed note
                // label instead of its own label name.
                if ("4".equals(relatedColumnListBean.getLabelType()) && "2".equals(relatedColumnListBean.getTextareaType())) {
                    type5ChildViewHolder.columnNameTv.setText("【说明】");
                } else {
                    type5ChildViewHolder.columnNameTv.setText(relatedColumnListBean.getLabelName());
                }
                // positionInt is 0-based, so position 0 shows "1." and position 4 shows "5.".
                type5ChildViewHolder.columnNumTv.setText(relatedColumnListBean.getPositionInt() + 1 + ".");
                // Columns that belong to a pre-work template hide view16 only on the bottom column
                // of that template.
                if (!TextUtils.isEmpty(relatedColumnListBean.getTemName())) {
                    type5ChildViewHolder.view16.setVisibility(relatedColumnListBean.isPreBottomColumn() ? View.GONE : View.VISIBLE);
                } else {
                    // Without a pre-work name, view1 is hidden when the next child is a person
                    // header (type 1) or when this is the first child. view16 is hidden only in
                    // the person-header case. With the && binding tighter than ||, child 0
                    // followed by a type 0 row keeps view16 visible from the reset above.
                    if (mApprovalTemplateList.get(groupPosition).getSubSetList().size() > childPosition + 1 && mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition + 1).getSubSetType() == 1 || childPosition == 0) {
                        if (mApprovalTemplateList.get(groupPosition).getSubSetList().size() > childPosition + 1 && mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition + 1).getSubSetType() == 1) {
                            type5ChildViewHolder.view16.setVisibility(View.GONE);
                        }
                        type5ChildViewHolder.view1.setVisibility(View.GONE);
                    } else {
                        type5ChildViewHolder.view16.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Column row for subset type 0. It uses the same layout as type 5 but a separate view
            // type, shows getTitle as its text, and always hides view1 before the divider logic.
            case SUBSET_TYPE_0:

                final RelatedColumnListBean relatedColumnListBean0 = (RelatedColumnListBean) approvalTemplateSubset;
                Type0ChildViewHolder type0ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_column_child, parent, false);
                    type0ChildViewHolder = new Type0ChildViewHolder(convertView);
                    convertView.setTag(type0ChildViewHolder);
                } else {
                    type0ChildViewHolder = (Type0ChildViewHolder) convertView.getTag();
                }
                // The dividers and spacers are reset at the start of each bind, because the
                // conditional code below only hides some of them.
                type0ChildViewHolder.view16.setVisibility(View.VISIBLE);
                type0ChildViewHolder.columnWeatherTv.setVisibility(View.GONE);
                type0ChildViewHolder.view0.setVisibility(View.GONE);
                type0ChildViewHolder.emptyView.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                if (relatedColumnListBean0.getPositionInt() == 0) {
                    if (!TextUtils.isEmpty(relatedColumnListBean0.getTemName())) {
                        type0ChildViewHolder.column_name.setText("前置工作：" + relatedColumnListBean0.getTemName());
                        type0ChildViewHolder.column_name.setVisibility(View.VISIBLE);
                        type0ChildViewHolder.column_bg.setVisibility(View.VISIBLE);
                        setTitleImageVisible(type0ChildViewHolder.column_iv, type0ChildViewHolder.column_name, relatedColumnListBean0.getColumnType(), relatedColumnListBean0.getTemName(), View.VISIBLE);
                    } else {
                        // The label text chosen in this branch ends up the same as in the type 5
                        // case: content text when pre-work templates exist, column-name text
                        // otherwise, and nothing when weather and pre-work templates are both
                        // present.
                        if (mHasWeather && hasPreTem) {
                            type0ChildViewHolder.column_name.setVisibility(View.GONE);
                            type0ChildViewHolder.column_bg.setVisibility(View.GONE);
                            setTitleImageVisible(type0ChildViewHolder.column_iv, type0ChildViewHolder.column_name, relatedColumnListBean0.getColumnType(), relatedColumnListBean0.getTemName(), View.GONE);
                        } else if (mHasWeather && !hasPreTem) {
                            // The same column-name label as the final else branch, reached when
                            // weather columns exist without pre-work templates.
                            type0ChildViewHolder.column_name.setText("栏目名称：");
                            type0ChildViewHolder.column_name.setVisibility(View.VISIBLE);
                            type0ChildViewHolder.column_bg.setVisibility(View.VISIBLE);

                            setTitleImageVisible(type0ChildViewHolder.column_iv, type0ChildViewHolder.column_name, relatedColumnListBean0.getColumnType(), relatedColumnListBean0.getTemName(), View.VISIBLE);
                        } else {
                            if (hasPreTem) {
                                type0ChildViewHolder.column_name.setText("内容：");
                            } else {
                                type0ChildViewHolder.column_name.setText("栏目名称：");
                            }
                            type0ChildViewHolder.column_name.setVisibility(View.VISIBLE);
                            type0ChildViewHolder.column_bg.setVisibility(View.VISIBLE);

                            setTitleImageVisible(type0ChildViewHolder.column_iv, type0ChildViewHolder.column_name, relatedColumnListBean0.getColumnType(), relatedColumnListBean0.getTemName(), View.VISIBLE);
                        }
                    }
                } else {
                    type0ChildViewHolder.column_name.setVisibility(View.GONE);
                    type0ChildViewHolder.column_bg.setVisibility(View.GONE);
                    setTitleImageVisible(type0ChildViewHolder.column_iv, type0ChildViewHolder.column_name, relatedColumnListBean0.getColumnType(), relatedColumnListBean0.getTemName(), View.GONE);
                }
                // The column's title is shown, and the number is its 1-based position. For
                // example, positionInt 2 shows "3.".
                type0ChildViewHolder.columnNameTv.setText(relatedColumnListBean0.getTitle());
                type0ChildViewHolder.columnNumTv.setText(relatedColumnListBean0.getPositionInt() + 1 + ".");
                type0ChildViewHolder.view1.setVisibility(View.GONE);

                ApprovalTemplateList mCurrTemplate = (ApprovalTemplateList) getGroup(groupPosition);
                final ApprovalTemplateSubset currTemNextColumnBean = (ApprovalTemplateSubset) getChild(groupPosition, childPosition);
                // The divider rule is the same as for type 5: bottom-of-section columns hide
                // view16, and a following person header hides view16 when there is no pre-work
                // name.
                if (!TextUtils.isEmpty(relatedColumnListBean0.getTemName())) {
                    type0ChildViewHolder.view16.setVisibility(relatedColumnListBean0.isPreBottomColumn() ? View.GONE : View.VISIBLE);
                } else {
                    if (mApprovalTemplateList.get(groupPosition).getSubSetList().size() > childPosition + 1 && mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition + 1).getSubSetType() == 1 || childPosition == 0) {
                        if (mApprovalTemplateList.get(groupPosition).getSubSetList().size() > childPosition + 1 && mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition + 1).getSubSetType() == 1) {
                            type0ChildViewHolder.view16.setVisibility(View.GONE);
                        }
                        type0ChildViewHolder.view1.setVisibility(View.GONE);
                    } else {
                        type0ChildViewHolder.view16.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // CC person row: the same layout and holder as the person row, but with the approval
            // number INVISIBLE and CC counts and lists used throughout.
            case SUBSET_TYPE_7:
                final RelatedInfo ccRelatedInfo = (RelatedInfo) approvalTemplateSubset;
                Type2ChildViewHolder type7ChildViewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_template_node_child, parent, false);
                    type7ChildViewHolder = new Type2ChildViewHolder(convertView);
                    convertView.setTag(type7ChildViewHolder);
                } else {
                    type7ChildViewHolder = (Type2ChildViewHolder) convertView.getTag();
                }
                type7ChildViewHolder.nameTv.setText(ccRelatedInfo.getUserName());
                CheckBox type7CheckBox = type7ChildViewHolder.childCb;
                type7ChildViewHolder.groupEditPerson.setVisibility(View.GONE);
                type7ChildViewHolder.groupTop.setVisibility(View.VISIBLE);
                type7ChildViewHolder.group.setVisibility(View.GONE);
                type7ChildViewHolder.groupCb.setVisibility(isChildCheckVis ? View.VISIBLE : View.GONE);
                type7ChildViewHolder.bg.setVisibility(ccRelatedInfo.isInTemVisible() ? View.VISIBLE : View.GONE);
                // The number is kept INVISIBLE rather than GONE, so the name stays lined up with
                // the numbered person rows.
                type7ChildViewHolder.approvalNumberTv.setVisibility(View.INVISIBLE);

                if (!isChildCheckVis) {
                    ConstraintLayout.LayoutParams lp =
                            (ConstraintLayout.LayoutParams) type7ChildViewHolder.enteringTv.getLayoutParams();
                    lp.leftMargin = (int) mContext.getResources().getDimension(R.dimen.dp_45);
                    type7ChildViewHolder.enteringTv.setLayoutParams(lp);
                }

                // As with person rows, the model's select flag is drawn through the selected state
                // of the box.
                type7CheckBox.setSelected(ccRelatedInfo.isSelect());
                type7CheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mApprovalTemplateList.get(groupPosition).isTemplateCheck()) {
                            return;
                        }

                        // The CC count is adjusted from the old select flag before it flips, and
                        // never goes below 0.
                        if (ccRelatedInfo.isSelect()) {
                            approvalTemplateList.setCcSelectNum(approvalTemplateList.getCcSelectNum() > 0 ? approvalTemplateList.getCcSelectNum() - 1 : 0);
                        } else {
                            approvalTemplateList.setCcSelectNum(approvalTemplateList.getCcSelectNum() + 1);
                        }
                        ccRelatedInfo.setSelect(!ccRelatedInfo.isSelect());
                        ccRelatedInfo.setIsTemplateUser(ccRelatedInfo.isSelect() ? "1" : "");
                        // Every entry in the CC list with the same user id is set to match the
                        // tapped row.
                        setCCNodeListSelect(approvalTemplateList, ccRelatedInfo, ccRelatedInfo.isSelect());

                        // Here the any-selected flag counts persons and CC people together. For
                        // example, 0 persons and 1 CC person leaves it true.
                        approvalTemplateList.setPersonSelected((approvalTemplateList.getPersonSelectNum() + approvalTemplateList.getCcSelectNum()) > 0);
                        if (mOnSelectClickListener != null) {
                            mOnSelectClickListener.OnSingleSelectListener(approvalTemplateList, groupPosition);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;

        }
        return convertView;
    }

    /**
     * Walks every approval node and every user under it, setting the select flag and template-user
     * marker on each entry whose user id equals the tapped user's. The tapped user id must be
     * non-null, and the node list and each node's user list must be non-null.
     */
    private void setNodeListSelect(ApprovalTemplateList approvalTemplateList, RelatedInfo relatedInfo, boolean isSelected) {
        // 同步各节点下同一用户的选中状态
        for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBeans = approvalTemplateList.getRelatedNodeList().get(i);
            for (int j = 0; j < relatedNodeListBeans.getRelatedInfoVoList().size(); j++) {
                RelatedInfo temInfo = relatedNodeListBeans.getRelatedInfoVoList().get(j);
                if (relatedInfo.getUserId().equals(temInfo.getUserId())
                ) {
                    temInfo.setSelect(isSelected);
                    temInfo.setIsTemplateUser(isSelected ? "1" : "");
                }
            }
        }
    }

    /**
     * Walks the template's CC list and sets the select flag and marker on every entry with the
     * tapped user's id. The CC list and the tapped user id must be non-null.
     */
    private void setCCNodeListSelect(ApprovalTemplateList approvalTemplateList, RelatedInfo relatedInfo, boolean isSelected) {
        // 同步抄送人列表中同一用户的选中状态
        for (int i = 0; i < approvalTemplateList.getRelatedCCPeopleList().size(); i++) {
            RelatedInfo temInfo = approvalTemplateList.getRelatedCCPeopleList().get(i);
            if (relatedInfo.getUserId().equals(temInfo.getUserId())
            ) {
                temInfo.setSelect(isSelected);
                temInfo.setIsTemplateUser(isSelected ? "1" : "");
            }
        }
    }

    /**
     * 设置负责人全选/全不选
     */
    private void setChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean flag) {
        // Selects or clears every person in two places: the template's flat related-info list and
        // each approval node's user list. It then sets the person status and count to match, so
        // the header box is consistent with the rows.
        Iterator<RelatedInfo> iterator = approvalTemplateList.getRelatedInfoVoList().iterator();
        while (iterator.hasNext()) {
            RelatedInfo relatedInfo = iterator.next();
            relatedInfo.setSelect(flag);
            // Selecting also sets the delete flag to "0" on the flat list's entries. Clearing
            // leaves that flag unchanged.
            if (flag) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(flag ? "1" : "");
        }

        // The per-node lists are updated separately from the flat list, so the node rows and the
        // flat list agree after a select-all or clear-all.
        for (int i = 0; i < approvalTemplateList.getRelatedNodeList().size(); i++) {
            RelatedNodeListBean relatedNodeListBeans = approvalTemplateList.getRelatedNodeList().get(i);
            for (int j = 0; j < relatedNodeListBeans.getRelatedInfoVoList().size(); j++) {
                RelatedInfo temInfo = relatedNodeListBeans.getRelatedInfoVoList().get(j);
                temInfo.setSelect(flag);
                temInfo.setIsTemplateUser(flag ? "1" : "");
            }
        }

        // The count is set to getChildrenCount, which is the number the type 1 row compares
        // against. After a select-all on a checked template, the header therefore shows SELECT_ALL
        // on the next bind.
        if (flag) {
            approvalTemplateList.setPersonSelectStatus(StatusCheckBox.SELECT_ALL);
            approvalTemplateList.setPersonSelectNum(approvalTemplateList.getChildrenCount());
        } else {
            approvalTemplateList.setPersonSelectStatus(StatusCheckBox.SELECT_NORMAL);
            approvalTemplateList.setPersonSelectNum(0);
        }
    }

    /**
     * Selects or clears every CC person, then sets the CC status and count so the CC header shows
     * all or none.
     */
    private void setCCChildAllSelect(ApprovalTemplateList approvalTemplateList, boolean flag) {
        Iterator<RelatedInfo> iterator = approvalTemplateList.getRelatedCCPeopleList().iterator();
        while (iterator.hasNext()) {
            RelatedInfo relatedInfo = iterator.next();
            relatedInfo.setSelect(flag);
            // As in setChildAllSelect, selecting sets the delete flag to "0", and clearing does
            // not touch it.
            if (flag) {
                relatedInfo.setDelFlag("0");
            }
            relatedInfo.setIsTemplateUser(flag ? "1" : "");
        }
        int relatedCCPeopleLength = 0;

        // On select, the CC count becomes the size of the CC list. On clear, the count goes to 0 and
        // the status to SELECT_NORMAL.
        if (flag) {
            approvalTemplateList.setCcSelectStatus(StatusCheckBox.SELECT_ALL);
            relatedCCPeopleLength = approvalTemplateList.getRelatedCCPeopleList() != null ? approvalTemplateList.getRelatedCCPeopleList().size() : relatedCCPeopleLength;
            approvalTemplateList.setCcSelectNum(relatedCCPeopleLength);
        } else {
            approvalTemplateList.setCcSelectStatus(StatusCheckBox.SELECT_NORMAL);
            approvalTemplateList.setCcSelectNum(0);
        }
    }


    /**
     * Sets the section icon's visibility, sets the label from the column name when a column type
     * is given, and picks the icon from the column type. For example, type "retrial" with name
     * "Plan" shows "Plan：" and the retrial icon.
     */
    public void setTitleImageVisible(ImageView iv, TextView titleName, String columnType, String columnName, int visible) {
        iv.setVisibility(visible);
        // The child-template icon is the default used when the column type is empty or not one of
        // the four listed values.
        int iconRes = R.drawable.ic_child_approval_tem;
        String iconName = "";
        if (!TextUtils.isEmpty(columnType)) {
            // The label becomes the name followed by a full-width colon, or empty text when the
            // name is empty. This replaces any label set before the call.
            titleName.setText(!TextUtils.isEmpty(columnName) ? columnName + "：" : iconName);
            switch (columnType) {
                case "pre":
                    iconRes = R.drawable.ic_pre_column_black;
                    break;
                case "child":
                    iconRes = R.drawable.ic_child_approval_tem;
                    break;
                case "retrial":
                    iconRes = R.drawable.ic_retrial_approval_tem;
                    break;
                case "comments":
                    iconRes = R.drawable.ic_comments_approval_tem;
                    break;
            }
        } else {
            // With no column type the label is cleared but the icon still gets the default image.
            titleName.setText(iconName);
        }
        iv.setImageResource(iconRes);
    }

    /**
     * Every child row can be selected by the list. The check box listeners handle the actual
     * selection logic.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The subset type is used directly as the view type, so views are only recycled between
     * children of the same subset type.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mApprovalTemplateList.get(groupPosition).getSubSetList().get(childPosition).getSubSetType();
    }

    /**
     * Eight view types cover subset types 0 to 7, which matches the constants above.
     */
    @Override
    public int getChildTypeCount() {
        return 8;
    }

    //显示隐藏二级负责人
    private void expandPerson(int groupPosition, boolean visible, String batchId, int TYPE) {
        // Maps the header type to the row type it controls: 1 to person rows (2) and 6 to CC rows
        // (7). It is only called with those two header types here.
        int subsetType = 0;
        switch (TYPE) {
            case SUBSET_TYPE_1:
                subsetType = SUBSET_TYPE_2;
                break;
            case SUBSET_TYPE_6:
                subsetType = SUBSET_TYPE_7;
                break;
        }
        // Matching rows are counted in list order. The first three always stay visible, and from
        // the fourth on they follow the visible argument. For example, collapsing five rows leaves
        // rows 1 to 3 shown and rows 4 and 5 hidden.
        int count = 0;
        for (int i = 0; i < mApprovalTemplateList.get(groupPosition).getSubSetList().size(); i++) {
            ApprovalTemplateSubset subset = mApprovalTemplateList.get(groupPosition).getSubSetList().get(i);
            if (subset.getSubSetType() == subsetType) {
                RelatedInfo relatedInfo = (RelatedInfo) subset;
                // With a batch id, only rows from that batch are counted and changed. An empty id,
                // which the CC header passes, changes every row of the mapped type.
                if (!TextUtils.isEmpty(batchId)) {
                    if (batchId.equals(relatedInfo.getBatchId())) {
                        count++;
                        if (count > 3) {
                            relatedInfo.setInTemVisible(visible);
                        } else {
                            relatedInfo.setInTemVisible(true);
                        }
                    }
                } else {
                    count++;
                    if (count > 3) {
                        relatedInfo.setInTemVisible(visible);
                    } else {
                        relatedInfo.setInTemVisible(true);
                    }
                }
            }
        }
        // The new flags are drawn on the next bind, where the row container follows
        // isInTemVisible.
        notifyDataSetChanged();
    }


    /**
     * Called after every selection change, from the group box, the header boxes and the row boxes.
     * It receives the changed template and its group position.
     */
    public interface OnSelectClickListener {
        void OnSingleSelectListener(ApprovalTemplateList approvalTemplateList, int groupPosition);
    }

    /**
     * Holds the template row widgets. It is stored as the view's tag so recycled group views skip
     * the findViewById lookups.
     */
    class Type0GroupViewHolder {
        TextView templateNumberTv;
        TextView templateTitleTv;
        CheckBox groupCb;
        ImageView expandedIv;
        ImageView weatherIv;

        private Type0GroupViewHolder(View convertView) {
            templateNumberTv = (TextView) convertView.findViewById(R.id.template_number_tv);
            templateTitleTv = (TextView) convertView.findViewById(R.id.template_title_tv);
            groupCb = (CheckBox) convertView.findViewById(R.id.group_cb);
            expandedIv = (ImageView) convertView.findViewById(R.id.expanded_iv);
            weatherIv = (ImageView) convertView.findViewById(R.id.ic_weather_iv);

        }
    }

    /**
     * Shared by the person header (type 1) and the CC header (type 6), which inflate the same
     * layout.
     */
    class Type1ChildViewHolder {
        ConstraintLayout container;
        StatusCheckBox personAllCb;
        TextView templateTitleTv;
        ImageView arrowIv;
        TextView approvalTitleNumberTv;

        private Type1ChildViewHolder(View convertView) {
            container = (ConstraintLayout) convertView.findViewById(R.id.container);
            personAllCb = (StatusCheckBox) convertView.findViewById(R.id.person_all_cb);
            templateTitleTv = (TextView) convertView.findViewById(R.id.template_title_tv);
            arrowIv = (ImageView) convertView.findViewById(R.id.arrow_iv);
            approvalTitleNumberTv = (TextView) convertView.findViewById(R.id.approval_number_tv);
        }
    }

    /**
     * Shared by person rows (type 2) and CC rows (type 7). groupCb, group, groupTop and
     * groupEditPerson are ConstraintLayout Groups that show or hide sets of views together.
     */
    class Type2ChildViewHolder {
        TextView nameTv, approvalNumberTv;
        CheckBox childCb;
        TextView enteringTv, enteringPersonTv;
        Group group, groupTop, groupCb, groupEditPerson;
        View diverLine;
        private final TextView editTitle;
        private final TextView editPersonAndData;
        ConstraintLayout bg;

        private Type2ChildViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.approval_person_tv);
            approvalNumberTv = (TextView) convertView.findViewById(R.id.approval_number_tv);
            childCb = (CheckBox) convertView.findViewById(R.id.child_cb);
            enteringTv = (TextView) convertView.findViewById(R.id.entering_tv);
            enteringPersonTv = (TextView) convertView.findViewById(R.id.entering_person_tv);
            group = convertView.findViewById(R.id.group);
            groupTop = convertView.findViewById(R.id.group_top);
            groupCb = convertView.findViewById(R.id.group_cb);
            groupEditPerson = convertView.findViewById(R.id.group_edit_person);
            diverLine = convertView.findViewById(R.id.line0);
            editTitle = convertView.findViewById(R.id.edit_tv);
            editPersonAndData = convertView.findViewById(R.id.edit_person_tv);
            bg = convertView.findViewById(R.id.bg_cl);
        }
    }

    /**
     * Holder for the creator row. It uses the entering and edit views of the creator layout and
     * the Groups that show or hide the editor line.
     */
    class Type3ChildViewHolder {
        TextView enteringTv, enteringPersonTv;
        Group group;
        Group groupTop;
        Group groupEditPerson;
        View diverLine;
        private final TextView editTitle;
        private final TextView editPersonAndData;
        ConstraintLayout bg;

        private Type3ChildViewHolder(View convertView) {
            enteringTv = (TextView) convertView.findViewById(R.id.entering_tv);
            enteringPersonTv = (TextView) convertView.findViewById(R.id.entering_person_tv);
            group = convertView.findViewById(R.id.group);
            groupTop = convertView.findViewById(R.id.group_top);
            groupEditPerson = convertView.findViewById(R.id.group_edit_person);
            diverLine = convertView.findViewById(R.id.line0);
            editTitle = convertView.findViewById(R.id.edit_tv);
            editPersonAndData = convertView.findViewById(R.id.edit_person_tv);
            bg = convertView.findViewById(R.id.bg_cl);
        }
    }


    /**
     * Holder for type 0 column rows. It has the same fields and ids as Type5ChildViewHolder, but
     * is a separate class because types 0 and 5 are recycled separately.
     */
    class Type0ChildViewHolder {
        TextView columnNameTv, columnNumTv, columnWeatherTv;
        View emptyView, view16, view0, view1, column_bg;
        ImageView column_iv;
        TextView column_name;

        private Type0ChildViewHolder(View convertView) {
            columnNameTv = (TextView) convertView.findViewById(R.id.column_name_tv);
            columnNumTv = (TextView) convertView.findViewById(R.id.column_number_tv);
            emptyView = convertView.findViewById(R.id.empty_view);
            columnWeatherTv = (TextView) convertView.findViewById(R.id.column_weather_tv);
            view0 = convertView.findViewById(R.id.view0);
            view16 = convertView.findViewById(R.id.view16);
            view1 = convertView.findViewById(R.id.view1);
            column_bg = convertView.findViewById(R.id.column_bg);
            column_iv = convertView.findViewById(R.id.column_iv);
            column_name = convertView.findViewById(R.id.column_name);
        }
    }

    /**
     * Holder for the weather row. The four spacer views are switched in opposite pairs depending
     * on whether child check boxes are shown.
     */
    class Type4ChildViewHolder {
        TextView columnNumTv, columnWeatherTv;
        ImageView column_weather_iv;
        View emptyView, view16, emptyView0, emptyView1, emptyView10;
        LinearLayout titleLl;

        private Type4ChildViewHolder(View convertView) {
            columnNumTv = (TextView) convertView.findViewById(R.id.column_number_tv);
            column_weather_iv = convertView.findViewById(R.id.column_weather_iv);

            emptyView = convertView.findViewById(R.id.empty_view);
            emptyView0 = convertView.findViewById(R.id.empty_view0);
            emptyView1 = convertView.findViewById(R.id.empty_view1);
            emptyView10 = convertView.findViewById(R.id.empty_view10);
            columnWeatherTv = (TextView) convertView.findViewById(R.id.column_weather_tv);
            view16 = convertView.findViewById(R.id.view16);
            titleLl = convertView.findViewById(R.id.title_ll);

        }
    }

    /**
     * Holder for type 5 column rows, built from the same column layout and ids as
     * Type0ChildViewHolder.
     */
    class Type5ChildViewHolder {
        TextView columnNameTv, columnNumTv, columnWeatherTv;
        View emptyView, view16, view0, view1, column_bg;
        ImageView column_iv;
        TextView column_name;

        private Type5ChildViewHolder(View convertView) {
            columnNameTv = (TextView) convertView.findViewById(R.id.column_name_tv);
            columnNumTv = (TextView) convertView.findViewById(R.id.column_number_tv);
            emptyView = convertView.findViewById(R.id.empty_view);
            columnWeatherTv = (TextView) convertView.findViewById(R.id.column_weather_tv);
            view0 = convertView.findViewById(R.id.view0);
            view16 = convertView.findViewById(R.id.view16);
            view1 = convertView.findViewById(R.id.view1);
            column_bg = convertView.findViewById(R.id.column_bg);
            column_iv = convertView.findViewById(R.id.column_iv);
            column_name = convertView.findViewById(R.id.column_name);
        }
    }
}
