/*
 * Shows a read-only, four-column grid of attachments that another screen hands over through a
 * sticky EventBus event. initIntent reads the extras, takes the attachment list from that event
 * and removes it. onCreate may then swap in the list saved by onSaveInstanceState, before the
 * adapter is built over it. Tapping a cell posts the same list as a new sticky event and opens
 * ImageViewGlideActivity at the tapped index. The selection and bottom-bar widgets are bound, but
 * the bar stays hidden on this screen.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.adapter.AttachmentGridForShowAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 附件查看
 */
public class AttachmentGridShowActivity extends BaseActivity implements View.OnClickListener,AttachmentGridForShowAdapter.OnItemSelectListener{
    private RecyclerView mRecyclerView;
    private ImageView mSelectAllIv;
    private ImageView mSelectIvelectIv;
    private TextView mSelectAllTv;
    private TextView mBottomSend;
    private TextView mPreviewTv;
    private RelativeLayout mBottomRl;
    /**
     * The adapter holds this exact list object, so it must be filled or replaced before initData
     * runs. Replacing it afterwards would leave the grid showing the old list.
     */
    private ArrayList<AttachmentBean> mAttachmentBeanList= new ArrayList<>();
    /**
     * Filled only when the incoming event carries no attachments. The grid never reads it.
     */
    private ArrayList<SourBasicInfo> mBasicInfoList= new ArrayList<>();
    private AttachmentGridForShowAdapter mAdapter;
    ArrayList<AttachmentBean> mSelectChatFileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_grid_for_show);
        // initIntent must run before initData, because the adapter is built over
        // mAttachmentBeanList, which initIntent fills from the sticky event. A recreated screen
        // finds that event removed and takes the list it saved instead.
        initIntent();
        if (savedInstanceState != null) {
            // The cast relies on the Bundle holding the ArrayList that onSaveInstanceState stored
            // under "attachmentList". This replaces the list initIntent just created, which is why
            // it must happen before initData.
            mAttachmentBeanList = (ArrayList<AttachmentBean>) savedInstanceState.getSerializable("attachmentList");
        }
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list so a recreated screen can rebuild the grid without the sticky
        // event, which was removed on first creation.
        outState.putSerializable("attachmentList", mAttachmentBeanList);
    }

    private String mStatisticsName;
    private String mProjectId;
    private String mProjectName;
    private String mInfoId;
    private MapRoles mMapRoles;

    private void initIntent(){
        // Starts from a fresh empty list, so with no sticky event the grid shows nothing.
        mAttachmentBeanList= new ArrayList<>();
        Intent intent=getIntent();
         mStatisticsName = intent.getStringExtra("statisticsName");
         mProjectId = intent.getStringExtra("projectId");
         mProjectName = intent.getStringExtra("projectName");
        mInfoId = intent.getStringExtra("infoId");
        mMapRoles= (MapRoles) intent.getSerializableExtra("mapRoles");
        EventAttachmentListBean eventList = EventBus.getDefault().getStickyEvent(EventAttachmentListBean.class);
        if (eventList != null) {
            ArrayList<AttachmentBean> attachmentBeen = eventList.getAttachmentBeen();
            // The event carries one of two payloads. When the attachment list is null or empty,
            // only the basic-info list is kept, and the grid stays empty.
            if(attachmentBeen==null||attachmentBeen.size() == 0){
                mBasicInfoList=eventList.getStatisticsBasicInformationList();
            }else{
                mAttachmentBeanList.clear();
                mAttachmentBeanList.addAll(attachmentBeen);
            }
            // Removing the event keeps a later opening of this screen from reusing a stale list.
            // The same event type is posted again in intentToAttachmentShowActivity.
            EventBus.getDefault().removeStickyEvent(eventList);
        }

    }
    private void initView(){
        mSelectAllIv = findViewById(R.id.select_all_iv);
        mSelectAllTv = findViewById(R.id.select_all_tv);
        mRecyclerView = findViewById(R.id.message_annex);
        TextView mTitle = findViewById(R.id.base_title_tv);
        mSelectIvelectIv = findViewById(R.id.base_image_2);
        ImageView mBackIc = findViewById(R.id.base_back_iv);
        mBottomRl = findViewById(R.id.bottom_rl);
        mPreviewTv = findViewById(R.id.preview_tv);
        mBottomSend = findViewById(R.id.send_tv);
        mBackIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        mTitle.setText("附件");
        // The send and preview bar stays hidden, so this screen only views attachments.
        mBottomRl.setVisibility(View.GONE);
        mSelectAllIv.setOnClickListener(this);
        mSelectAllTv.setOnClickListener(this);
        mPreviewTv.setOnClickListener(this);

        //点击预览
        mPreviewTv.setOnClickListener(this);
        mBottomSend.setOnClickListener(this);
    }
    private void initData(){
            mAdapter = new AttachmentGridForShowAdapter(mAttachmentBeanList,this,this, true);
        // Four cells per row. For example, 10 attachments fill three rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onItemSelectListener(int position) {
        // The adapter reports the tapped cell's index in mAttachmentBeanList, and that index is
        // passed on unchanged.
        intentToAttachmentShowActivity(position);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void intentToAttachmentShowActivity(int position){
        Intent intent = new Intent();
        intent.setClass(this, ImageViewGlideActivity.class);
        // The whole list travels through a sticky event rather than the Intent. Only the starting
        // index and the flags below go in as extras.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeanList)) ;
        intent.putExtra("position",position);
        intent.putExtra("edit",false);
        intent.putExtra("isSelect",false);
        intent.putExtra("isSingle",false);
        intent.putExtra("previewTag",1);
        intent.putExtra("isReceipt",false);
        startActivity(intent);
    }
}
