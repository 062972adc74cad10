/*
 * Screen where the user picks attachments in a four-column grid, then starts copying them into
 * another project or previews them. The list comes from a sticky EventBus event, or from an intent
 * extra when no event is present. The event holds either plain attachments or statistics records,
 * which formatDataForUI flattens into title rows and files under a full-width header row. Taps
 * reach onItemSelectListener, which flips flags on the shared beans, and refreshUI then rebuilds
 * counts, button state and title flags from them. Sending posts the selection as a sticky event
 * and opens MyProjectInfoActivity, and a broadcast from that flow clears the selection.
 */
package com.telverex.rebuild.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.adapter.AttachmentGridForCopyAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.data.UserData;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AttachmentGridForStatisticsCopyActivity extends BaseActivity implements View.OnClickListener, AttachmentGridForCopyAdapter.OnItemSelectListener {

    private TextView mPreviewTv;
    private TextView mBottomSend;
    private String mProjectId, mProjectName;
    /**
     * Rebuilt from scratch by each preview or copy, so it only holds the selection taken at that
     * moment.
     */
    private ArrayList<AttachmentBean> selectAttachmentBeanList;
    private ArrayList<AttachmentBean> mAttachmentBeanList = new ArrayList<>();
    private ArrayList<SourBasicInfo> mBasicInfoList = new ArrayList<>();
    private String mStatisticsName;
    private RecyclerView mRecyclerView;
    private AttachmentGridForCopyAdapter mAdapter;
    public static ArrayList<Activity> mActivityArrayList;
    private String mInfoId;//点击的附件所属的mInfoId
    private TextView mSelectAllTv;
    private MapRoles mMapRoles;
    private ImageView mSelectAllIv;
    private CopyBaseInfoFileFinishBroadcastReceiver mCopyBaseInfoFileFinishBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid_for_copy);
        mActivityArrayList = new ArrayList<>();
        // The order matters. initIntent fills mAttachmentBeanList, and initData needs both that
        // list and the RecyclerView found by initView.
        initIntent();
        initView();
        initData();

        //注册广播接收者
        mCopyBaseInfoFileFinishBroadcastReceiver = new CopyBaseInfoFileFinishBroadcastReceiver();
        // The action string must match the one the copy flow broadcasts. The receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.telverex.CopyBaseInfoFileFinishBroadcastReceiver");
        registerReceiver(mCopyBaseInfoFileFinishBroadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. When the user comes back after a copy has switched the current
        // project, the project saved on send is put back. If nothing was saved, it does nothing.
        UserData.restoreProjectInfo();
    }

    private void initIntent() {
        // formatDataForUI clears this list and fills it in place, so it must exist before the
        // event is read.
        mAttachmentBeanList = new ArrayList<>();

        Intent intent = getIntent();
        mStatisticsName = intent.getStringExtra("statisticsName");
        mProjectId = intent.getStringExtra("projectId");
        mProjectName = intent.getStringExtra("projectName");
        mInfoId = intent.getStringExtra("infoId");
        mMapRoles = (MapRoles) intent.getSerializableExtra("mapRoles");

        // A sticky event stays available after it is posted. It is removed below once read, so a
        // later instance of this screen does not pick it up again.
        EventAttachmentListBean list = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
        if (list != null) {
            ArrayList<AttachmentBean> attachmentBeen = list.getAttachmentBeen();
            if (attachmentBeen == null || attachmentBeen.size() == 0) {//没有附件列表时，按统计信息组装
                mBasicInfoList = list.getStatisticsBasicInformationList();
                formatDataForUI();
            } else {
                mAttachmentBeanList.clear();
                // Only the element references are copied, so the beans are the same objects the
                // sender holds, and the flag reset below changes them too.
                mAttachmentBeanList.addAll(attachmentBeen);
                for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                    AttachmentBean attachmentBean = mAttachmentBeanList.get(i);
                    // Every copy-select flag starts cleared, whatever state the beans carried from
                    // the previous screen.
                    attachmentBean.setCopySelect(false);
                }
            }
            EventBus.getDefault().removeStickyEvent(list);
        } else {
            if (getIntent().hasExtra("attachments")) {
                ArrayList<AttachmentBean> attachmentBeen = (ArrayList<AttachmentBean>) getIntent().getSerializableExtra("attachments");
                // Replaces the list outright. Without the extra, the list stays empty.
                mAttachmentBeanList = attachmentBeen;
            }
        }

    }

    private void initView() {
        mSelectAllIv = findViewById(R.id.select_all_iv);
        mSelectAllTv = findViewById(R.id.select_all_tv);
        // Only the label is hidden; the select-all icon stays clickable.
        mSelectAllTv.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.message_annex);

        TextView mTvTitle = findViewById(R.id.base_title_tv);
        ImageView mIvBack = findViewById(R.id.base_back_iv);
        RelativeLayout relativeLayout = findViewById(R.id.bottom_rl);
        mPreviewTv = findViewById(R.id.preview_tv);
        mBottomSend = findViewById(R.id.send_tv);

        mIvBack.setOnClickListener(v -> finish());

        mTvTitle.setText("文件复制");
        relativeLayout.setVisibility(View.VISIBLE);

        mSelectAllIv.setOnClickListener(this);
        mSelectAllTv.setOnClickListener(this);
        mPreviewTv.setOnClickListener(this);
        mPreviewTv.setOnClickListener(this);
        mBottomSend.setOnClickListener(this);

        mSelectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
    }

    private void initData() {
        mAdapter = new AttachmentGridForCopyAdapter(mAttachmentBeanList, this, this, true);
        // Four cells per row. The lookup below gives title and header rows the full width. For
        // example, header, title and three files lay out as one row, one row, and then three cells
        // side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions index mAttachmentBeanList directly. The adapter was built on the same
                // list, so both stay in step only while that list is not replaced.
                AttachmentBean attachmentBean = mAttachmentBeanList.get(position);
                if (attachmentBean.isStatisticsTitle()) {
                    return 4;
                }
                if (attachmentBean.isStatisticsFaker()) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void copy() {
        Intent intent = new Intent();
        String relatedIdArr = "";
        StringBuilder sbids = new StringBuilder();

        // The id string covers every row, not only the selected ones. After the trailing comma is
        // cut, ids a, b and c give "a,b,c". An empty list leaves relatedIdArr as "".
        for (AttachmentBean attachmentBean : mAttachmentBeanList) {
            sbids.append(attachmentBean.getId());
            sbids.append(",");
        }
        if (!TextUtils.isEmpty(sbids)) {
            relatedIdArr = sbids.substring(0, sbids.length() - 1);
        }

        // 选中的非标题附件
        selectAttachmentBeanList = new ArrayList<>();
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (mAttachmentBeanList.get(i).isCopySelect() && !mAttachmentBeanList.get(i).isStatisticsTitle()) {
                selectAttachmentBeanList.add(mAttachmentBeanList.get(i));
            }
        }
        // These changes write into the shared beans and mark each selected file for the target
        // screen with the enclosure type and the id of the record it came from.
        for (int i = 0; i < selectAttachmentBeanList.size(); i++) {
            selectAttachmentBeanList.get(i).setIntentFileType("enclosure");
            selectAttachmentBeanList.get(i).setCopyInfoId(mInfoId);
        }
        EventAttachmentListBean eventAttachmentListBean = new EventAttachmentListBean();
        eventAttachmentListBean.setAttachmentBeen(selectAttachmentBeanList);
        // Posted as sticky before startActivity, so the target screen can still read it after it
        // starts.
        EventBus.getDefault().postSticky(eventAttachmentListBean);

        // The same mProjectId goes out under projectId, priject and currentProjectId.
        intent.putExtra("projectId", mProjectId);
        intent.putExtra("map", mMapRoles);
        // 额外的参数，viewType
        intent.putExtra("viewType", ManageCompanyUtils.getSingleton().getManageFlag());
        intent.putExtra("fragmentID", "1");
        intent.putExtra("fromType", "2");
        intent.putExtra("priject", mProjectId);
        intent.putExtra("projectName", mProjectName);
        intent.putExtra("isToView", true);
        intent.putExtra("relatedIdArr", relatedIdArr);
        intent.putExtra("actionType", "2");
        intent.putExtra("currentProjectId", mProjectId);
        intent.putExtra("sourceDirId", "-999");
        intent.putExtra("copyFileInfoId", mInfoId);
        intent.setClass(this, MyProjectInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.preview_tv) {
            intentToAttachmentShowActivity();
        } else if (i == R.id.send_tv) {
            //记住当前页面项目ID
            UserData.saveProjectInfo();
            // The project is saved before leaving so that onResume can restore it when the user
            // returns.
            copy();
        } else if (i == R.id.select_all_tv || i == R.id.select_all_iv) {
            // Counts selected rows across every item, title and header rows included. If any row
            // is unselected, all rows become selected; otherwise all are cleared. For example,
            // with 3 of 5 selected, all 5 are set to selected.
            boolean isSelectAll;
            int selectedCount = 0;
            for (int i1 = 0; i1 < mAttachmentBeanList.size(); i1++) {
                if (mAttachmentBeanList.get(i1).isCopySelect()) {
                    selectedCount++;
                }
            }
            if (selectedCount != mAttachmentBeanList.size()) {//没有选中全部
                mSelectAllTv.setText("取消全选");
                mSelectAllIv.setImageResource(R.drawable.ic_selected_like_ios);
                isSelectAll = true;
            } else {
                mSelectAllTv.setText("全选");
                mSelectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
                isSelectAll = false;
            }
            for (int m = 0; m < mAttachmentBeanList.size(); m++) {
                AttachmentBean btemp = mAttachmentBeanList.get(m);
                btemp.setCopySelect(isSelectAll);
            }
            refreshUI();
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Rebuilds the bottom bar and the select-all state from the flags. Title rows are left out of
     * both counts, but the header row is not. With nothing selected, preview and send are
     * disabled. Title flags are recomputed only while at least one row is selected.
     */
    private void refreshUI() {
        int allCount = 0;
        int selectCount = 0;
        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            AttachmentBean attachmentBean = mAttachmentBeanList.get(i);
            if (!attachmentBean.isStatisticsTitle()) {
                allCount++;
            }
            if (attachmentBean.isCopySelect() && !(attachmentBean.isStatisticsTitle())) {
                selectCount++;
            }
        }
        // The count is inserted into the picker_image_copy_select format string, so that string
        // must take one integer.
        mBottomSend.setText(String.format(getResources().getString(R.string.picker_image_copy_select), selectCount));
        if (selectCount > 0) {
            mPreviewTv.setEnabled(true);
            mBottomSend.setEnabled(true);
            if (selectCount == allCount) {
                mSelectAllTv.setText("取消全选");
                mSelectAllIv.setImageResource(R.drawable.ic_selected_like_ios);
            } else {
                mSelectAllTv.setText("全选");
                mSelectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
            }
            for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                AttachmentBean attachmentBean = mAttachmentBeanList.get(i);
                if (attachmentBean.isStatisticsTitle()) {//如果是statisticsTitle
                    // m counts the rows whose infoId equals the title's statisticsInfoId, without
                    // checking whether those rows are selected. The title becomes selected when
                    // that count equals getStatisticsChildrenSize; for example, three matching
                    // rows and a size of 3 select it. A size of 0 leaves the title flag untouched.
                    if (attachmentBean.getStatisticsChildrenSize() > 0) {
                        int m = 0;
                        for (int j = 0; j < mAttachmentBeanList.size(); j++) {
                            AttachmentBean attachmentBean1 = mAttachmentBeanList.get(j);
                            if (attachmentBean.getStatisticsInfoId().equals(attachmentBean1.getInfoId())) {
                                m++;
                            }
                        }
                        if (m == attachmentBean.getStatisticsChildrenSize()) {
                            attachmentBean.setCopySelect(true);
                        } else {
                            attachmentBean.setCopySelect(false);
                        }
                    }
                }
            }
        } else {
            mSelectAllTv.setText("全选");
            mSelectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
            mPreviewTv.setEnabled(false);
            mBottomSend.setEnabled(false);
        }
    }

    @Override
    public void onItemSelectListener(int position) {
        // Taps change selection only while mAdapter.getCirVis() returns true; otherwise they are
        // ignored.
        if (mAdapter.getCirVis()) {
            AttachmentBean b = mAttachmentBeanList.get(position);
            boolean isSelect = b.isCopySelect();
            mAttachmentBeanList.get(position).setCopySelect(!isSelect);
            if (b.isStatisticsTitle()) {//说明是selectTitle,则要将所有的所属于他的附件都随着他的状态而改变
                // Tapping a title sets every row whose relatedInfoId matches its statisticsInfoId
                // to the title's new state.
                String statisticsInfoId = b.getStatisticsInfoId();
                for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                    AttachmentBean attachmentBean = mAttachmentBeanList.get(i);
                    if (statisticsInfoId.equals(attachmentBean.getRelatedInfoId())) {
                        attachmentBean.setCopySelect(b.isCopySelect());
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            refreshUI();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mCopyBaseInfoFileFinishBroadcastReceiver);
        mActivityArrayList = null;
    }

    /**
     * Unlike copy, this selection keeps selected title rows. The viewer receives the list through
     * a sticky event and opens at position 0.
     */
    public void intentToAttachmentShowActivity() {
        selectAttachmentBeanList = new ArrayList<>();

        for (int i = 0; i < mAttachmentBeanList.size(); i++) {
            if (mAttachmentBeanList.get(i).isCopySelect()) {
                selectAttachmentBeanList.add(mAttachmentBeanList.get(i));
            }
        }
        for (int i = 0; i < selectAttachmentBeanList.size(); i++) {
            selectAttachmentBeanList.get(i).setIntentFileType("enclosure");
            selectAttachmentBeanList.get(i).setCopyInfoId(mInfoId);
        }

        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        EventAttachmentListBean eventAttachmentListBean = new EventAttachmentListBean(selectAttachmentBeanList);
        EventBus.getDefault().postSticky(eventAttachmentListBean);
        intent.putExtra("position", 0);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        intent.putExtra("isSingle", false);
        intent.putExtra("previewTag", 1);
        intent.putExtra("isReceipt", false);
        startActivity(intent);
    }

    /**
     * Each record becomes a title row carrying its id and name, followed by its attachments. For
     * example, records with two files and with none give title1, a, b, title2. A null record list
     * returns early and leaves mAttachmentBeanList as it was.
     */
    private void formatDataForUI() {
        ArrayList<AttachmentBean> allAttachmentList = new ArrayList<>();
        if (mBasicInfoList == null) {
            return;
        }
        for (int i = 0; i < mBasicInfoList.size(); i++) {
            SourBasicInfo statisticsBasicInfo = mBasicInfoList.get(i);
            AttachmentBean title = new AttachmentBean();
            title.setStatisticsInfoId(statisticsBasicInfo.getId());
            title.setStatisticsInfoName(statisticsBasicInfo.getTitle());
            title.setStatisticsTitle(true);
            allAttachmentList.add(title);
            if (statisticsBasicInfo.getAttachmentList() != null) {
                allAttachmentList.addAll(statisticsBasicInfo.getAttachmentList());
            }
        }
        mAttachmentBeanList.clear();
        mAttachmentBeanList.addAll(allAttachmentList);

        // 列表为空或首项不是faker时，在顶部插入统计名称的faker对象
        if (mAttachmentBeanList == null || mAttachmentBeanList.size() == 0 ||
                !mAttachmentBeanList.get(0).isStatisticsFaker() && !TextUtils.isEmpty(mStatisticsName)) {
            AttachmentBean attachmentBean = new AttachmentBean();
            attachmentBean.setStatisticsFaker(true);
            attachmentBean.setFileSize("0");
            attachmentBean.setStatisticsFakerName(mStatisticsName);
            attachmentBean.setDisplayName(mStatisticsName);
            mAttachmentBeanList.add(0, attachmentBean);
        }

    }

    /**
     * An inner class, so it reaches the activity's fields. It clears every flag and resets the
     * select-all state, and refreshUI then sees a count of zero and disables preview and send.
     */
    public class CopyBaseInfoFileFinishBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mSelectAllTv.setText("全选");
            mSelectAllIv.setImageResource(R.drawable.ic_unselected_like_ios);
            for (int i = 0; i < mAttachmentBeanList.size(); i++) {
                AttachmentBean attachmentBean = mAttachmentBeanList.get(i);
                attachmentBean.setCopySelect(false);
            }
            mAdapter.notifyDataSetChanged();
            refreshUI();
        }
    }
}
