/*
 * Shows one row per pre-work template that has a name, each row holding a view-only attachment
 * grid and an optional copy icon. setData filters the template ids against the name map into
 * hasDataFileIds, and that filtered list then drives both the item count and binding.
 * setProjectInfo supplies the project fields that the copy icon forwards, so it should be called
 * before rows are bound. Tapping a grid item or the copy icon passes the attachment list to the
 * next screen through a sticky EventBus event, posted just before that activity is started.
 */
package com.telverex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreFilesListAdapter extends RecyclerView.Adapter<PreFilesListAdapter.ViewHolder> implements FileTypeGridView.Delegate {
    private Context mContext;
    private List<String> mPreWorkTempIdList;
    private HashMap<String, String> mPreInfoNameMap;
    private HashMap<String, List<AttachmentBean>> mPreAttMap;
    /**
     * Filtered, ordered ids that are actually shown; adapter position n maps to element n here,
     * not to mPreWorkTempIdList. Null until setData runs, which is why getItemCount checks for
     * null.
     */
    private ArrayList<String> hasDataFileIds;
    /**
     * When null or empty the copy icon is hidden on every row.
     */
    private String mInfoId;

    private String mProjectName;
    private String mProjectId;
    private MapRoles mMapRoles;


    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        this.mProjectName = projectName;
        this.mProjectId = projectId;
        this.mMapRoles = mapRoles;
        this.mInfoId = infoId;
    }

    public PreFilesListAdapter(Context mContext) {
        this.mContext = mContext;

    }


    /**
     * The three collections are kept by reference, not copied; the id list and name map must be
     * non-null because formatDataList iterates one and looks up in the other. Calling this again
     * rebuilds the filtered list and redraws every row.
     */
    public void setData(List<String> preWorkTempIdList, HashMap<String, String> preInfoNameMap, HashMap<String, List<AttachmentBean>> preAttMap) {
        this.mPreWorkTempIdList = preWorkTempIdList;
        this.mPreInfoNameMap = preInfoNameMap;
        this.mPreAttMap = preAttMap;
        // A fresh list is needed before filtering because formatDataList only appends; reusing the
        // old list would add the same rows a second time.
        hasDataFileIds = new ArrayList<>();
        formatDataList();
        PreFilesListAdapter.this.notifyDataSetChanged();
    }

    // Keeps only the template ids that have a name entry
    private void formatDataList() {
        for (int i = 0; i < mPreWorkTempIdList.size(); i++) {
            String preFileId = mPreWorkTempIdList.get(i);
            // Example: ids [a, b, c] with names only for a and c give rows a and c. An id that is
            // repeated in the input list appears once per occurrence.
            if (mPreInfoNameMap.get(preFileId) != null)
            hasDataFileIds.add(preFileId);
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_pre_file_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String preFileId = hasDataFileIds.get(position);
        String preFileName = mPreInfoNameMap.get(preFileId);
        // May be null when the template has no attachment entry; it is still passed to the grid,
        // and the copy click then skips posting the event.
        List<AttachmentBean> preAttList = mPreAttMap.get(preFileId);
        holder.temName.setText(preFileName);
        holder.copyFileIv.setVisibility(TextUtils.isEmpty(mInfoId) ? View.GONE : View.VISIBLE);
        // The grid is configured on every bind because holders are recycled; this adapter is its
        // delegate, so item taps arrive in onClickNinePhotoItem.
        holder.sortableGridView.setEditable(false);
        holder.sortableGridView.setPlusEnable(false);
        holder.sortableGridView.setDelegate(this);
        holder.sortableGridView.setTopRlVis(false);
        holder.sortableGridView.setNewData(preAttList);

        holder.copyFileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preAttList != null) {
                    // Sticky, so the activity started next can still receive the list after it
                    // registers; the cast requires the map's lists to be ArrayList instances.
                    EventBus.getDefault().postSticky(new EventAttachmentListBean((ArrayList<AttachmentBean>) preAttList));
                }
                // Project name, id, roles and info id come from setProjectInfo; if it was never
                // called they are sent as null.
                Intent intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                intent.putExtra("projectId", mProjectId);
                intent.putExtra("projectName", mProjectName);
                intent.putExtra("mapRoles", mMapRoles);
                intent.putExtra("infoId", mInfoId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hasDataFileIds == null ? 0 : hasDataFileIds.size();
    }


    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String defineId) {

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String defineId) {
        // The grid's models are copied into a new ArrayList, so the event carries its own list
        // rather than the grid's.
        ArrayList<AttachmentBean> list = new ArrayList<>();
        list.addAll(models);
        Intent intent = new Intent();
        intent.setClass(mContext, ImageViewGlideActivity.class);

        EventBus.getDefault().postSticky(new EventAttachmentListBean(list));
        // position is the tapped index within models; both the edit and selection flags are sent
        // as false.
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);
        mContext.startActivity(intent);
    }

    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String defineId) {

    }

    /**
     * Formats the count as (size/max): 3 attachments with a max of 9 give (3/9), and a null list
     * counts as 0.
     */
    private void setPhotoNum(TextView phoneNumber, List<AttachmentBean> attachmentBeans, FileTypeGridView fileTypeGridView) {
        if (attachmentBeans != null) {
            phoneNumber.setText("(" + attachmentBeans.size() + "/" + fileTypeGridView.getMaxItemCount() + ")");
        } else {
            phoneNumber.setText("(0/" + fileTypeGridView.getMaxItemCount() + ")");
        }
    }


    /**
     * Looks up all row views once per holder; binding uses only temName, copyFileIv and
     * sortableGridView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private RelativeLayout topRl;
        private ImageView temIv;
        private TextView temType;
        private TextView temName;
        private TextView phoneNumber;
        private FileTypeGridView sortableGridView;
        private ImageView copyFileIv;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            topRl = view.findViewById(R.id.top_rl);
            temIv = view.findViewById(R.id.tem_iv);
            temType = view.findViewById(R.id.tem_type);
            temName = view.findViewById(R.id.tem_name);
            phoneNumber = view.findViewById(R.id.photo_num_tv);
            sortableGridView = view.findViewById(R.id.sortable_grid_view);
            copyFileIv = view.findViewById(R.id.copy_file_iv);
        }
    }
}
