/*
 * A self-inflating LinearLayout that shows a project's attachments grouped into rows, one
 * RecyclerView row per attachment group, with a header that opens a picker to add another group.
 * Callers hand it the catalogue of all groups and the attachments (buildGroupAndData or setData).
 * initRefreshData works out which groups become rows, and refreshUI orders them and pushes the
 * result into the nested adapter. The adapter buckets attachments by group id and binds each row's
 * FileTypeGridView. Grid events come back through the adapter to the view, which forwards them to
 * the caller's FliesListOnClickListener. Group id "0" is the default, ungrouped bucket that
 * collects attachments with an empty group id.
 */
package com.telverex.app.view.filegridviewlistview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.LabelUserListBean;
import com.telverex.model.MapRoles;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps two parallel pairs of group collections: the "data" pair lists every group that can be
 * picked, and the other pair lists the groups currently shown as rows. The shown pair is always
 * rebuilt from the attachments, the current selection and the "0" fallback.
 */
public class FilesListView extends LinearLayout implements View.OnClickListener {
    private ApprovalFilesListAdapterOn mFilesListAdapter;

    private RelativeLayout mGroupSelectRl;
    private TextView mTitleTv;
    private RecyclerView mFilesListRv;

    private LabelUserListBean mModelLabelBean;

    /**
     * Group chosen last in the picker; "0" (or empty) means no specific group is selected, which
     * is what lets the default "0" row be created automatically.
     */
    private String mGroupId = "0";

    /**
     * The catalogue of every selectable group: ids in the order used to sort rows and to map
     * picker positions, plus id-to-name lookups.
     */
    private ArrayList<String> mFileGroupIdsDataList = new ArrayList<>();
    private HashMap<String, String> mFileGroupNamesDataMap = new HashMap<>();
    /**
     * Groups actually displayed as rows; the list and the map are expected to hold the same ids
     * because the adapter counts rows from the map but indexes rows from the list.
     */
    private ArrayList<String> mFileGroupIdsList = new ArrayList<>();
    private HashMap<String, String> mFileGroupNamesMap = new HashMap<>();
    /**
     * All attachments across every group; each one's group id decides its row.
     */
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private boolean mCanEdit = true;
    private LinearLayoutManager mLinearLayoutManager;
    private FliesListOnClickListener mFliesListOnClickListener;
    /**
     * Picker labels: index 0 is a prompt entry, and index i is the name of
     * mFileGroupIdsDataList.get(i - 1). Stays empty until initRefreshData runs with a non-empty
     * catalogue.
     */
    private ArrayList<String> mFileGroupsNameList = new ArrayList<>();
    /**
     * True when a group catalogue was supplied; together with mCanEdit it decides whether the
     * group picker header is shown.
     */
    private boolean hasGroup = false;
    /**
     * Set when the picker adds a group that was not yet a row, so the next refreshUI reports that
     * row's screen Y once and then clears the flag.
     */
    private boolean mNewAddGroup = false;

    private boolean mTopRlVis = true;
    private String mMode = "";

    public FilesListView(Context context) {
        this(context, null);
    }

    public FilesListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because the adapter setup binds to mFilesListRv and would otherwise
     * find it null.
     */
    public FilesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.files_list_view, this);
        initView(view);
        buildGroupAndData();
    }

    private void initView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mGroupSelectRl = (RelativeLayout) view.findViewById(R.id.group_select_rl);
        mGroupSelectRl.setOnClickListener(this);
        mFilesListRv = (RecyclerView) view.findViewById(R.id.files_list_rv);
    }



    /*************************************************************************************************一些列获取数据的方法*****************************************************************************/

    /*************************************************************直接传list********************************************************************/
    public void buildGroupAndData(ArrayList<AttachmentBean> attachmentList) {
        // Only replaces the attachments; nothing is regrouped or redrawn until initRefreshData or
        // refreshUI is called.
        attachmentBeen.clear();
        attachmentBeen.addAll(attachmentList);
    }

    public void setDataMap(HashMap<String, String> map) {
        // Stores the caller's map object itself, so later changes made by either side, including
        // the clear() in the four-argument overload, affect both.
        mFileGroupNamesDataMap = map;
    }


    /**
     * Main entry point: copies the catalogue and attachments, resets the shown groups, and
     * rebuilds rows through initRefreshData, which ends in refreshUI.
     */
    public void buildGroupAndData(ArrayList<String> fileGroupIdsList, HashMap<String, String> fileGroupNamesMap, ArrayList<AttachmentBean> attachmentList, boolean canEdit) {
        mFileGroupIdsDataList.clear();
        mFileGroupIdsDataList.addAll(fileGroupIdsList);
        mFileGroupNamesDataMap.clear();
        mFileGroupNamesDataMap.putAll(fileGroupNamesMap);
        attachmentBeen.clear();
        attachmentBeen.addAll(attachmentList);
        mCanEdit = canEdit;

        // The shown groups are cleared so that initRefreshData derives them again from scratch
        // instead of merging with rows from the previous data.
        mFileGroupIdsList.clear();
        mFileGroupNamesMap.clear();
        initRefreshData();
    }

    /**
     * Swaps the attachments but keeps the current rows; attachments whose group is not a row are
     * not displayed.
     */
    public void setData(ArrayList<AttachmentBean> list){
        attachmentBeen.clear();
        attachmentBeen.addAll(list);
        refreshUI();
    }

    /**
     * Removes a row and every attachment that belonged to it, then redraws. An empty id skips the
     * removal but still applies the fallback and the refresh.
     */
    public void deleteGroup(String fileGroupId){
        if (!TextUtils.isEmpty(fileGroupId)) {
            mFileGroupIdsList.remove(fileGroupId);
            mFileGroupNamesMap.remove(fileGroupId);

            // Iterates backwards so that removing index i does not shift the items still to be
            // visited. Empty group ids are normalised to "0" on the way, so deleting "0" also
            // drops attachments that had no group.
            for (int i = attachmentBeen.size() - 1; i >= 0; i--) {
                String fileGroupId1 = attachmentBeen.get(i).getWorkTemplateEnclosureGroupId();
                if (TextUtils.isEmpty(fileGroupId1)) {
                    attachmentBeen.get(i).setWorkTemplateEnclosureGroupId("0");
                    fileGroupId1 = "0";
                }
                if (fileGroupId1.equals(fileGroupId)) {
                    attachmentBeen.remove(i);
                }
            }
        }

        // A row list must never be empty. For example, deleting the only group "a" leaves nothing,
        // so the default "0" row is restored.
        if (mFileGroupIdsList.size()==0&&mFileGroupNamesMap.size()==0){
            mFileGroupIdsList.add("0");
            mFileGroupNamesMap.put("0","附件");
        }
        refreshUI();
    }

    public void setTopRlVis(boolean topRlVis) {
        mTopRlVis = topRlVis;
    }

    /*********************************************************************************************一些列获取数据的方法*****************************************************************************/


    /*********************************************************************************************初始化数据***********************************************************************************/

    public void initRefreshData() {

        if (mFileGroupNamesDataMap.size() == 0) {
            //名字为空表示不分组
            hasGroup = false;
            // Without a catalogue there is only one possible row, the default "0" group, and it is
            // added only if no specific group is selected and there are no rows yet.
            if (mFileGroupIdsList.size() == 0 && (mGroupId.equals("") || mGroupId.equals("0"))) {
                mFileGroupIdsList.add("0");
            }

            if (mFileGroupNamesMap.size() == 0 && (mGroupId.equals("") || mGroupId.equals("0"))) {
                mFileGroupNamesMap.put("0", "附件");
            }
        } else {
            hasGroup = true;
            // Rebuilt on every call; the prompt entry is placed first so that picker positions are
            // offset by one from the catalogue ids.
            mFileGroupsNameList = new ArrayList<>();
            mFileGroupsNameList.add("请选择附件分组");
            for (int i = 0; i < mFileGroupIdsDataList.size(); i++) {
                mFileGroupsNameList.add(mFileGroupNamesDataMap.get(mFileGroupIdsDataList.get(i)));
            }

            /**
             * 如果当前没有上传任何附件，则默认创建一个分组
             * */
            if (attachmentBeen.size() == 0 && mCanEdit) {
                // With nothing uploaded yet and editing allowed, an empty default row is created
                // so the user has a place to add files. Read-only views with no attachments get no
                // row.
                if (mFileGroupIdsList.size() == 0 && (mGroupId.equals("") || mGroupId.equals("0"))) {
                    mFileGroupIdsList.add("0");
                }

                if (mFileGroupNamesMap.size() == 0 && (mGroupId.equals("") || mGroupId.equals("0"))) {
                    mFileGroupNamesMap.put("0", "附件");
                }
            }

            // Each attachment contributes its group as a row (no duplicates). Empty ids become "0"
            // in the bean itself, so formatDataList in the adapter can match them to the "0"
            // bucket.
            for (int i = 0; i < attachmentBeen.size(); i++) {
                String id = attachmentBeen.get(i).getWorkTemplateEnclosureGroupId();
                if (TextUtils.isEmpty(id)) {
                    attachmentBeen.get(i).setWorkTemplateEnclosureGroupId("0");
                    id = "0";
                }

                if (!mFileGroupIdsList.contains(id)) {
                    mFileGroupIdsList.add(id);
                }

                if ("0".equals(id)) {
                    mFileGroupNamesMap.put("0", "附件");
                } else {
                    // An id missing from the catalogue maps to a null name here, and the row label
                    // then shows the text "null".
                    String mCurrentMethodLocationGroupName = mFileGroupNamesDataMap.get(id);
                    mFileGroupNamesMap.put(id, mCurrentMethodLocationGroupName);
                }
            }
        }
        refreshUI();
    }

    /**********************************************************************************************初始化数据**********************************************************************************************/


    /**********************************************************************************************界面刷新**********************************************************************************************/
    public void refreshUI() {
        /**
         * 给id排序
         * */
        boolean isAddZero = false;
        // "0" is taken out before sorting and reinserted at index 0, so the default group is
        // always the first row whatever the catalogue order.
        if (mFileGroupIdsList.contains("0")) {
            isAddZero = true;
            mFileGroupIdsList.remove("0");
        }

        //groupId排序
        Collections.sort(mFileGroupIdsList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Rows follow catalogue order. With catalogue [a, b, c] and rows [c, 0, a], the
                // rows become [0, a, c]. An id not in the catalogue has index -1 and sorts ahead
                // of the known ids.
                int id1 = mFileGroupIdsDataList.indexOf(o1);
                int id2 = mFileGroupIdsDataList.indexOf(o2);
                return id1 - id2;
            }
        });

        if (isAddZero) {
            mFileGroupIdsList.add(0, "0");
        }


        // The picker header is shown only when there is a catalogue to pick from and editing is
        // allowed.
        if (hasGroup && mCanEdit) {
            mGroupSelectRl.setVisibility(VISIBLE);
        } else {
            mGroupSelectRl.setVisibility(GONE);
        }

        // Read-only with no attachments hides the whole list. In edit mode the list always stays
        // visible so that files can be added.
        if (!mCanEdit) {
            if (attachmentBeen != null && attachmentBeen.size() > 0) {
                mFilesListRv.setVisibility(VISIBLE);
            } else {
                mFilesListRv.setVisibility(GONE);
            }
        } else {
            mFilesListRv.setVisibility(VISIBLE);
        }

        // Mode and header flag are applied before setData, whose notifyDataSetChanged rebinds
        // every row with them.
        mFilesListAdapter.setTopRlVis(mTopRlVis);
        mFilesListAdapter.setMode(mMode);
        mFilesListAdapter.setData(mFileGroupIdsList, mFileGroupNamesMap, attachmentBeen, mCanEdit);

        // The 500 ms delay gives the RecyclerView time to lay out the new row before its view
        // holder and screen position are looked up.
        if (mNewAddGroup){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFileGroupIdsList.contains(mGroupId)) {

                        // Finds the new group's row index, which after sorting is its position in
                        // the adapter.
                        int position = -1;
                        for (int i= 0;i<mFileGroupIdsList.size();i++){
                            String id = mFileGroupIdsList.get(i);
                            if (mGroupId.equals(id)){
                                position = i;
                            }
                        }


                        // findViewHolderForLayoutPosition returns only a holder that is currently
                        // laid out. The screen Y of its container is passed to the scroll
                        // listener, so the host can scroll to the new row.
                        ApprovalFilesListAdapterOn.ViewHolder holder = (ApprovalFilesListAdapterOn.ViewHolder) mFilesListRv.findViewHolderForLayoutPosition(position);

                        int y = -1;
                        int[] position1 = new int[2];
                        holder.container.getLocationOnScreen(position1);
                        try {
                            y = position1[1];
                        }catch (Exception e){
                        }
                        if (y!=-1&&mViewScrollListener!=null){
                            mViewScrollListener.onFileViewScrollListener(y);
                        }
                    }
                }
            },500);
            // Cleared right after posting, so the runnable is queued only once per added group.
            // The runnable itself reads mGroupId when it runs 500 ms later.
            mNewAddGroup = false;
        }


    }
    /**********************************************************************************************界面刷新**********************************************************************************************/


    /**********************************************************************************************另外一些操作**************************************************************************************************/

    public void setEditable(boolean editable) {
        // Only updates the flag and the header; rows keep their old edit state until the next
        // refreshUI. Unlike refreshUI, it shows the header even when there is no catalogue.
        mCanEdit = editable;
        if (editable) {
            mGroupSelectRl.setVisibility(VISIBLE);
        } else {
            mGroupSelectRl.setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(FliesListOnClickListener fliesListOnClickListener) {
        mFliesListOnClickListener = fliesListOnClickListener;
    }

    /**
     * Receives the screen Y of a newly added group row; it is optional and skipped when null.
     */
    ViewScrollListener mViewScrollListener;
    public void setOnScrollListener(ViewScrollListener onScrollListener) {
        mViewScrollListener = onScrollListener;
    }


    public interface ViewScrollListener{
        void onFileViewScrollListener(int y);
    }

    /**
     * Caller-facing callbacks; the view forwards the adapter's grid events through them unchanged.
     */
    public interface FliesListOnClickListener {
        void addFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, List<AttachmentBean> items, String groupId);

        void deleteFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId);

        void clickItemOnclickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId);

        void deleteGroupOnclickListener(String groupId);
    }


    /**
     * Returns the live list, so changes made by the caller alter what the view holds and what the
     * next refresh shows.
     */
    public ArrayList<AttachmentBean> getAttachmentList() {
        return attachmentBeen;
    }

    public int getListViewVis(){
        return mFilesListRv.getVisibility();
    }

    /**
     * Lets a companion view, such as a divider or label, share the list's visibility. It copies
     * the current state once and does not track later changes.
     */
    public void setViewVisAsListView(View view){
        view.setVisibility(mFilesListRv.getVisibility());
    }


    /**********************************************************************************************另外一些操作**************************************************************************************************/

    private void buildGroupAndData() {
        // Bridges the adapter's listener to the caller's listener. Each callback is dropped
        // silently when no listener has been set.
        mFilesListAdapter = new ApprovalFilesListAdapterOn(getContext(), new ApprovalFilesListAdapterOn.FliesListOnClickListener() {
            @Override
            public void addFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, List<AttachmentBean> items, String groupId) {
                if (mFliesListOnClickListener != null) {
                    mFliesListOnClickListener.addFileOnClickListener(sortableGridView, v, action, items, groupId);
                }
            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId) {
                if (mFliesListOnClickListener != null) {
                    mFliesListOnClickListener.deleteFileOnClickListener(sortableGridView, v, action, item, items, groupId);
                }
            }

            @Override
            public void clickItemOnclickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId) {
                if (mFliesListOnClickListener != null) {
                    mFliesListOnClickListener.clickItemOnclickListener(sortableGridView, v, action, item, items, groupId);
                }
            }

            @Override
            public void deleteGroupOnClickListener(String groupId) {
                if (mFliesListOnClickListener != null) {
                    // The local row and its attachments are removed before the caller is told, so
                    // the caller sees the post-delete state. Without a listener the group is not
                    // removed at all.
                    deleteGroup(groupId);
                    mFliesListOnClickListener.deleteGroupOnclickListener(groupId);
                }
            }


        });

        mLinearLayoutManager = new LinearLayoutManager(getContext());

        mFilesListRv.setLayoutManager(mLinearLayoutManager);
        mFilesListRv.setAdapter(mFilesListAdapter);
        mFilesListAdapter.setTopRlVis(mTopRlVis);
        // Binds the adapter to the still-empty collections so the list starts with zero rows until
        // data is supplied.
        mFilesListAdapter.setData(mFileGroupIdsList, mFileGroupNamesMap, attachmentBeen, mCanEdit);
    }

    public void selectFirstGroupAttachment(){
        // Reaches into the first row's grid; row 0 must already be laid out, because
        // findViewByPosition returns null otherwise.
        View itemView = mLinearLayoutManager.findViewByPosition(0);
        FileTypeGridView gridView = (FileTypeGridView) itemView.findViewById(R.id.sortable_grid_view);
        gridView.selectAttachment();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_select_rl) {
            showCustomPickerView(mFileGroupsNameList, new BottomDialogSelectListener() {
                @Override
                public void onSelect(int position) {
                    // Position 0 is the prompt entry and means no specific group, reset to "0".
                    // Any other position p maps to catalogue index p - 1, matching how
                    // mFileGroupsNameList was built.
                    if (position==0){
                        mGroupId = "0";
                        mTitleTv.setText("请选择附件分组");
                    }else{
                        mGroupId = mFileGroupIdsDataList.get(position-1);
                        mTitleTv.setText(mFileGroupNamesDataMap.get(mGroupId));
                    }


                    String fileGroupName = mFileGroupNamesDataMap.get(mGroupId);

                    // Only a group that is not already a row is appended and marked as newly
                    // added; re-picking an existing group just refreshes.
                    if (!mFileGroupIdsList.contains(mGroupId)) {
                        mFileGroupIdsList.add(mGroupId);
                        mNewAddGroup = true;
                    }


                    // The default group always uses the fixed default label, because "0" usually
                    // has no name in the catalogue.
                    if ("0".equals(mGroupId)){
                        fileGroupName = "附件";
                    }

                    mFileGroupNamesMap.put(mGroupId,fileGroupName);

                    //如果所有都是0
                    if (position!=0){
                        // When a real group is picked while no attachments exist at all, the empty
                        // default "0" row created earlier is removed, so the new group replaces
                        // it.
                        boolean allIs0 = true;
                        for (int i = 0;i<attachmentBeen.size();i++){
                            String attGroupId = attachmentBeen.get(i).getWorkTemplateEnclosureGroupId();
                            if (TextUtils.isEmpty(attGroupId)||"0".equals(attGroupId)){

                            }else{
                                allIs0 = false;
                            }
                        }


                        // allIs0 is true whenever the list is empty, so deletion happens only when
                        // there are no attachments at all; deleteGroup also refreshes before the
                        // refresh below.
                        if (allIs0 && attachmentBeen.size() == 0){
                            deleteGroup("0");
                        }
                    }


                    // Re-sorts so the new group lands in catalogue order, pushes the rows to the
                    // adapter, and, if a group was added, schedules the scroll report.
                    refreshUI();
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String id) {
        mFilesListAdapter.setProjectInfo(projectName, projectId, mapRoles, id);
    }

    public void setMode(String statics) {
        // Only the value "statistics" is stored; any other value leaves the current mode. The mode
        // reaches the rows on the next refreshUI.
        if ("statistics".equals(statics)) {
            mMode = statics;
        }
    }

    public interface BottomDialogSelectListener {
        void onSelect(int position);

        void onDismiss();
    }

    /**
     * Shows a single-level OptionsPickerView over the given labels; only the first-level index is
     * used, and it is forwarded as the list position.
     */
    private void showCustomPickerView(ArrayList<String> list, BottomDialogSelectListener bottomDialogSelectListener) {//条件选择器
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(
                getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        bottomDialogSelectListener.onSelect(options1);
                    }
                })
                .build();

        pvCustomOptions.setPicker(list);//添加数据源

        pvCustomOptions.show();
    }




/*****************************************************************************ApprovalFilesListAdapter********************************************************************************************************/

    public void getNewGroupY(){
    }


    /**
     * Adapter with one row per shown group. It copies the view's collections on each setData and
     * also acts as the grid delegate, routing grid events back to the view's listener.
     */
    public static class ApprovalFilesListAdapterOn extends RecyclerView.Adapter<ApprovalFilesListAdapterOn.ViewHolder> implements FileTypeGridView.Delegate, FileTypeGridView.OnDeleteGroupFiles {
        private List<String> mFileIdList = new ArrayList<>();

        private HashMap<String, String> mGroupNameMap = new HashMap<>();

        /**
         * Group id to that group's attachments, rebuilt by formatDataList. Entries for ids that
         * are no longer rows are overwritten only if the id returns.
         */
        private HashMap<String, List<AttachmentBean>> mFileMap = new HashMap<>();
        private ArrayList<AttachmentBean> mFileList = new ArrayList<>();
        private boolean mCanEdit;
        private Context mContext;
        private FliesListOnClickListener mFliesListOnClickListener;
        private boolean mTopRlVis = true;

        public MapRoles mMapRoles;
        public String mProjectName;
        public String mProjectId;
        public String mId;
        private String mMode = "";

        public ApprovalFilesListAdapterOn(Context context, FliesListOnClickListener fliesListOnClickListener) {
            mContext = context;
            mFliesListOnClickListener = fliesListOnClickListener;
        }

        /**
         * Takes copies of the lists and map, so later changes in the view have no effect here
         * until the next setData. Buckets are rebuilt before the rows are redrawn.
         */
        public void setData(List<String> fileIdList, HashMap<String, String> groupNameMap, ArrayList<AttachmentBean> items, boolean canEdit) {
            mFileIdList.clear();
            mFileIdList.addAll(fileIdList);

            mGroupNameMap.clear();
            mGroupNameMap.putAll(groupNameMap);

            mFileList.clear();
            mFileList.addAll(items);
            mCanEdit = canEdit;
            formatDataList();
            notifyDataSetChanged();
        }

        public void setTopRlVis(boolean topRlVis) {
            mTopRlVis = topRlVis;
        }

        public void setMode(String statics) {
            mMode = statics;
        }

        public interface FliesListOnClickListener {
            void addFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, List<AttachmentBean> items, String groupId);

            void deleteFileOnClickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId);

            void clickItemOnclickListener(FileTypeGridView sortableGridView, View v, int action, AttachmentBean item, List<AttachmentBean> items, String groupId);

            void deleteGroupOnClickListener(String groupId);
        }

        /**
         * Groups attachments by exact id match. An attachment with a null group id matches no row,
         * which is why the view normalises empty ids to "0" first.
         */
        private void formatDataList() {
            List<AttachmentBean> attachmentBean;
            for (int i = 0; i < mFileIdList.size(); i++) {
                String fileId = mFileIdList.get(i);
                attachmentBean = new ArrayList<>();
                for (int ii = 0; ii < mFileList.size(); ii++) {
                    if (fileId.equals(mFileList.get(ii).getWorkTemplateEnclosureGroupId())) {
                        attachmentBean.add(mFileList.get(ii));
                    }
                }
                mFileMap.put(fileId, attachmentBean);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.activity_file_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The row's position indexes the id list, while the row count comes from the name map,
            // so both must hold the same ids or binding goes out of step.
            String groupId = mFileIdList.get(position);
            String groupName = mGroupNameMap.get(groupId);
            List<AttachmentBean> itemsData = mFileMap.get(groupId);

            // The label is the group name followed by a full-width colon.
            holder.temName.setText(String.format("%s：", groupName));

            if (mCanEdit) {
                holder.sortableGridView.setEditable(true);
                holder.sortableGridView.setPlusEnable(true);
            } else {
                holder.sortableGridView.setEditable(false);
                holder.sortableGridView.setPlusEnable(false);
            }

            //如果mFileIdList中没有数据或者只有一组无名分组则不显示删除按钮
            if (mCanEdit && mFileIdList.size() > 0 && !(mFileIdList.contains("0") && mFileIdList.size() == 1)) {
                // The delete-group button is hidden when the only row is the default "0" group.
                // For example, rows [0] show no button, while rows [0, a] show it on both rows.
                holder.sortableGridView.setDeleteGroupDrawableVis(true);
            } else {
                holder.sortableGridView.setDeleteGroupDrawableVis(false);
            }

            holder.sortableGridView.setMode(mMode);
            holder.sortableGridView.setGroupId(groupId, groupName, this);
            holder.sortableGridView.setTopRlVis(mTopRlVis);
            holder.sortableGridView.setDelegate(this);
            // Each row's grid gets only that group's bucket; a group with no attachments gets the
            // empty list built for it in formatDataList.
            holder.sortableGridView.setNewData(itemsData);
            holder.sortableGridView.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);

        }

        @Override
        public int getItemCount() {
            // Counts rows from the name map; see the note in onBindViewHolder on keeping it in
            // step with the id list.
            return mGroupNameMap == null ? 0 : mGroupNameMap.size();
        }

        @Override
        public void onClickAddNinePhotoItem(FileTypeGridView sortableGridView, View v, int pos, List<AttachmentBean> items, String groupId) {
            mFliesListOnClickListener.addFileOnClickListener(sortableGridView, v, pos, items, groupId);
        }

        @Override
        public void onClickDeleteNinePhotoItem(FileTypeGridView sortableGridView, View v, int pos, AttachmentBean model, List<AttachmentBean> items, String groupId) {
            mFliesListOnClickListener.deleteFileOnClickListener(sortableGridView, v, pos, model, items, groupId);
        }

        @Override
        public void onClickNinePhotoItem(FileTypeGridView sortableGridView, View v, int pos, AttachmentBean model, List<AttachmentBean> items, String groupId) {
            // Opens the image viewer itself rather than forwarding to clickItemOnclickListener. A
            // copy of the group's attachments is handed over as a sticky EventBus event, along
            // with the tapped position and read-only flags.
            ArrayList<AttachmentBean> itemsAll = new ArrayList<>();
            itemsAll.addAll(items);
            Intent intent = new Intent();
            intent.setClass(mContext,ImageViewGlideActivity.class);
            // Posting sticky before startActivity keeps the event available to a subscriber that
            // registers only after the activity is created.
            EventBus.getDefault().postSticky(new EventAttachmentListBean(itemsAll));
            intent.putExtra("position",pos);
            intent.putExtra("edit", false);
            intent.putExtra("isSelect",false);
            mContext.startActivity(intent);
        }



        @Override
        public void deleteGroupOnclickListener(String groupId) {
            mFliesListOnClickListener.deleteGroupOnClickListener(groupId);
        }

        /**
         * Stored on the adapter and applied to every row on the next bind, which
         * notifyDataSetChanged triggers right away.
         */
        public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String id) {
            mProjectName = projectName;
            mProjectId = projectId;
            mMapRoles = mapRoles;
            mId = id;
            notifyDataSetChanged();
        }

        /**
         * Formats a count such as "(3/9)" for 3 items and a limit of 9; a null list is shown as 0.
         */
        private void setPhotoNum(TextView tiv_voice_count, List<AttachmentBean> imageBeanList, FileTypeGridView mFilesGv) {
            if (imageBeanList != null) {
                tiv_voice_count.setText("(" + imageBeanList.size() + "/" + mFilesGv.getMaxItemCount() + ")");
            } else {
                tiv_voice_count.setText("(0" + "/" + mFilesGv.getMaxItemCount() + ")");
            }
        }

        /**
         * Caches the row's child views. container is the element whose screen position is reported
         * after a group is added.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout container;
            private RelativeLayout topRl;
            private ImageView temIv;
            private TextView temType;
            private TextView temName;
            private TextView phoneNumber;
            private FileTypeGridView sortableGridView;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.container);
                topRl = (RelativeLayout) itemView.findViewById(R.id.top_rl);
                temIv = (ImageView) itemView.findViewById(R.id.tem_iv);
                temType = (TextView) itemView.findViewById(R.id.tem_type);
                temName = (TextView) itemView.findViewById(R.id.tem_name);
                phoneNumber = (TextView) itemView.findViewById(R.id.photo_num_tv);
                sortableGridView = (FileTypeGridView) itemView.findViewById(R.id.sortable_grid_view);
            }
        }
    }
    /*****************************************************************************ApprovalFilesListAdapter********************************************************************************************************/

}
