package com.telverex.app.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.app.activity.GroupCombineSameTermsListWebViewActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CustomBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import com.telverex.model.eventModels.EventAttachmentListBean;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate,
        FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener,
        ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {

	private Context mContext;
	private View mContentLine;//显示分割线
	private View listView3_down_line,listView4_down_line;
	private String mIntentMatchingResult;//匹配到的内容
	private String[] mMatchingLabelIds;	//匹配标签列表
	private List<String> mMatchingLabelIdsList;	//匹配标签列表
	private TextView tv_ct_lxbq_c,tv_ct_wzbq_c;//添加联想标签/位置标签
	String labelId="";
	//联想、位置、类型标签
	private ImageView arrowLxbqIv,arrowWzbqIv;
	//附件列表
	private FilesListView mFilesRv;
	private ImageView addAttachmentIv;
	private RelativeLayout otherLl;
	private LinearLayout mTypeTagLayout,mLocationTagLayout;
	private QuickAdapter<XGR> mLocationTagAdapter;
	private QuickAdapter<XGR> mTypeTagAdapter;
	private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();

	//专财显示
	private ProgressDialog progressDialogOss;
	private ImageView statisticsCopyIv,statisticsDelIv;
    /**
     * Index of the column whose content is being edited, shared by refreshColumnList and the
     * adapter refresh.
     */
    private int mColumnContentAddPosition;
    private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();
    private ApprovalColumnAdapter mApprovalColumnAdapter;

    private String mId="";
    private String mProjectId="";
    private MapRoles mMapRoles;
    private HashMap<String, String> mFileNamesMap = new HashMap<>();

	private boolean mBaseInfoEditable = false;
    private String mStatisticsAttachmentIds="";//专财链接附件ids
    private String mStatisticsAttachmentInfoIds = "";//专财链接附件infoIds
    /**
     * Keyed by column index in mRelatedColumnList, not by a column id.
     */
    Map<Integer, List<RelatedInfo>> selectedListMap = new HashMap<>();//选中列表
    private FilesListView statisticsFileListView;

    private String mWorkTemplateTitle;
    private String mProjectName;
	private String mStatisticsGroupId;

	/**
	 * Rebuilds the two comma-joined id strings from scratch on every call, so an empty list leaves
	 * both as "". Each attachment is tagged 1 for an image extension and 0 otherwise, and gets its
	 * suffix recomputed with its local path cleared before the list view groups it.
	 */
	private void formatStatisticsAtt(final ArrayList<AttachmentBean> attachmentBeen, ArrayList<String> higherWorkTemIds, HashMap<String, String> attIds, String attachmentType) {
        mStatisticsAttachmentIds = "";
        mStatisticsAttachmentInfoIds = "";
        for (int i = 0; i < attachmentBeen.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath()))) {
                attachmentBeen.get(i).setCustomFileType(1);
            } else {
                attachmentBeen.get(i).setCustomFileType(0);
            }
        }
        for (AttachmentBean item : attachmentBeen) {
            item.setLocalPath(null);
            item.setFileSuffix(ToolUtils.getFileSuffix(item.getFilePath()));
        }
        statisticsFileListView.setProjectInfo(mProjectName,mProjectId,mMapRoles,mId);
        statisticsFileListView.setMode("statistics");
        statisticsFileListView.buildGroupAndData(higherWorkTemIds,attIds,attachmentBeen,false);//传false表示非详情
        if (mBaseInfoEditable){
            statisticsDelIv.setVisibility(View.VISIBLE);
            statisticsCopyIv.setVisibility(View.GONE);

        }else {
            statisticsCopyIv.setVisibility(View.VISIBLE);
            statisticsDelIv.setVisibility(View.GONE);
        }
        statisticsCopyIv.setVisibility(View.VISIBLE);
        //附件ids参数
        for (int i = 0; i < attachmentBeen.size(); i++) {
            // The last id gets no trailing comma, so ids a, b, c give "a,b,c".
            if(i == attachmentBeen.size()-1){
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId());
            }else {
                mStatisticsAttachmentIds = String.format("%s%s", mStatisticsAttachmentIds, attachmentBeen.get(i).getId() + ",");
            }
        }
        //附件infoIds参数
        for (int i = 0; i < attachmentBeen.size(); i++) {
            // With "select" the info ids come from getInfoId, otherwise from getRelatedInfoId;
            // both strings keep the same order as the id string.
            if("select".equals(attachmentType)){
                if(i == attachmentBeen.size()-1){
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId());
                }else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getInfoId() + ",");
                }
            }else{
                if(i == attachmentBeen.size()-1){
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getRelatedInfoId());
                }else {
                    mStatisticsAttachmentInfoIds = String.format("%s%s", mStatisticsAttachmentInfoIds, attachmentBeen.get(i).getRelatedInfoId() + ",");
                }
            }
        }

        statisticsFileListView.setVisibility(View.VISIBLE);
        statisticsFileListView.setOnItemClickListener(new FilesListView.FliesListOnClickListener() {
            @Override
            public void clickItemOnclickListener(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {
                // The viewer receives a separate copy of the list rather than the adapter's own
                // list.
                ArrayList<AttachmentBean> attachmentBeanList = new ArrayList<>(data);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ImageViewGlideActivity.class);
                // Posted as sticky before the activity starts, so the viewer can still receive the
                // list when it registers after this post.
                EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentBeanList));
                intent.putExtra("position", position);
                intent.putExtra("isSelect", false);
                intent.putExtra("edit",false);
                startActivity(intent);
            }

            @Override
            public void addFileOnClickListener(FileTypeGridView parent, View itemView, int position, List<AttachmentBean> data, String model) {

            }

            @Override
            public void deleteFileOnClickListener(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {

            }

            @Override
            public void deleteGroupOnclickListener(String model) {

            }
        });
    }

	/**
	 * The file list stays visible while there are attachments or entries in mFileNamesMap, and the
	 * add icon is hidden whenever mFileNamesMap has entries.
	 */
	private void refreshAttachmentLayoutVis() {
        if(attachmentBeen == null || attachmentBeen.size() <= 0){
            if(mFileNamesMap == null || mFileNamesMap.size() <= 0){
                mFilesRv.setVisibility(View.GONE);
            }else{
                mFilesRv.setVisibility(View.VISIBLE);
            }
        }else{
            mFilesRv.setVisibility(View.VISIBLE);
        }

        if(mFileNamesMap != null && mFileNamesMap.size() > 0){
            addAttachmentIv.setVisibility(View.GONE);
        }else{
            addAttachmentIv.setVisibility(View.VISIBLE);
        }

        // Each tag layout and its divider line are shown or hidden together, based on the adapter
        // count.
        if(mTypeTagAdapter.getCount() > 0){
            mTypeTagLayout.setVisibility(View.VISIBLE);
            listView4_down_line.setVisibility(View.VISIBLE);
        }else{
            mTypeTagLayout.setVisibility(View.GONE);
            listView4_down_line.setVisibility(View.GONE);
        }
        if(mLocationTagAdapter.getCount() > 0){
            mLocationTagLayout.setVisibility(View.VISIBLE);
            listView3_down_line.setVisibility(View.VISIBLE);
        }else{
            mLocationTagLayout.setVisibility(View.GONE);
            listView3_down_line.setVisibility(View.GONE);
        }

		// Click listeners on the two tag rows are set only when editable and cleared otherwise, so
		// read-only mode gives no tag editing.
		if(mBaseInfoEditable){
			otherLl.setVisibility(View.VISIBLE);
			arrowLxbqIv.setVisibility(View.VISIBLE);
			arrowWzbqIv.setVisibility(View.VISIBLE);
			tv_ct_lxbq_c.setOnClickListener(this);
			tv_ct_wzbq_c.setOnClickListener(this);
		}else{
			otherLl.setVisibility(View.GONE);
			arrowLxbqIv.setVisibility(View.GONE);
			arrowWzbqIv.setVisibility(View.GONE);
			tv_ct_lxbq_c.setOnClickListener(null);
			tv_ct_wzbq_c.setOnClickListener(null);
		}

		// This method only ever turns the content divider on; when all three parts are empty it
		// keeps whatever visibility it had.
		if(mTypeTagAdapter.getCount() > 0 || mLocationTagAdapter.getCount() > 0 || (attachmentBeen != null && attachmentBeen.size() > 0 )){
			mContentLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取匹配项
	 */
	public void getMatchingLabelIds() {
		HttpParams params = new HttpParams();
   		params.put("operatorId", Preferences.getUserID());
		params.put("groupId", mStatisticsGroupId);
   		OkGo.<CommonResponse<CustomBean>>post(Urls.GET_API_CHILD_RELATED_INFO_LABEL_IDS)
           .tag(this)
           .params(params)
           .execute(new JsonDialogCallBack<CommonResponse<CustomBean>>(mContext,false) {
   			@Override
   			public void onSuccess(Response<CommonResponse<CustomBean>> response) {
				if(response != null){
   					if("INVALID".equals(response.body().status)){
						new InvalidUtil(getActivity()).showDialog();
   					}else if("SUCCESS".equals(response.body().status)){
						if(response.body().data != null) {
                            String labelIds = response.body().data.getSetLabelIds();
                            // split always returns at least one element, so an empty id string
                            // becomes a single empty id.
                            mMatchingLabelIds = labelIds.split(",");
							mMatchingLabelIdsList = Arrays.asList(mMatchingLabelIds);
							mIntentMatchingResult = "";
							if(mMatchingLabelIds != null && mMatchingLabelIds.length > 0){
								// Matching columns are joined in adapter order, not label order. A
								// column whose label equals the last returned id ends with ";" and
								// every other match ends with ",", e.g. "A,B;".
								String lastLabelId = mMatchingLabelIdsList.get(mMatchingLabelIdsList.size() - 1);
								for(int i = 0; i<mApprovalColumnAdapter.getData().size(); i++){
									RelatedColumnListBean item = mApprovalColumnAdapter.getData().get(i);
									String columnLabelId = item.getLabelId();
									if(mMatchingLabelIdsList.contains(columnLabelId)){
										if(lastLabelId.equals(columnLabelId)){
											mIntentMatchingResult += item.getContent() + ";";
										}else{
											mIntentMatchingResult += item.getContent() + ",";
										}
									}
								}
							}

							try {
								// Encoded twice, so one layer of decoding still leaves a
								// percent-encoded value: "," becomes "%2C" and then "%252C".
								String encodedResult = URLEncoder.encode(URLEncoder.encode(mIntentMatchingResult,"UTF-8"),"UTF-8");
								//可能会产生重名汇总,进行提示
								GroupCombineSameTermsListWebViewActivity.startActivity(ApprovalBasicInfoFragment.this,
										Urls.SHOW_SAME_TERMSLIST_WEB + "?operatorId=" + Preferences.getUserID() + "&groupId=" + mStatisticsGroupId +
												"&projectId=" + mProjectId + "&fromFlag=1" +"&autoFillColumns=" + encodedResult,
										mWorkTemplateTitle,mProjectId,mProjectName,true);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
   					}else {
						setToastText(response.body().message);
   					}
				}
   			}

   			@Override
			public void onFinish() {
   				super.onFinish();
   				// Runs after success or failure, so both the base dialog and the upload dialog are
   				// closed either way.
   				cancelProgressDialog();
   				if (progressDialogOss != null && progressDialogOss.isShowing()) {
					progressDialogOss.dismiss();
				}
   			}
   		});
	}

	private void refreshColumnList(List<RelatedInfo> selectedList){
        // mColumnContentAddPosition indexes mRelatedColumnList and the adapter alike, so both
        // lists must keep the same positions.
        RelatedColumnListBean rcb = mRelatedColumnList.get(mColumnContentAddPosition);
        if(rcb == null){
            return;
        }
        // An empty or null selection clears the column and returns before any dictionary lookup.
        if(selectedList == null || selectedList.size() == 0){
            rcb.setContent("");
            //刷新该项
            mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);
            return;
        }

        StringBuilder content = new StringBuilder();
        for(RelatedInfo item : selectedList){
            // Names are joined with a full-width comma and the trailing one is trimmed, so users A
            // and B give "A，B".
            content.append(item.getUserName() + "，");
        }
        String contentStr = content.toString();
        if(contentStr.endsWith("，")){
            contentStr = contentStr.substring(0, contentStr.length() - 1);
        }
        rcb.setContent(contentStr);

        //刷新该项
        mApprovalColumnAdapter.refreshNotifyItemChanged(mColumnContentAddPosition);

        //是否需要判断列表填额外数据
        if(!TextUtils.isEmpty(rcb.getLabelName()) ){
            // Only columns with a label name fetch extra dictionary data for the new content.
            getColumnDictionary(rcb.getLabelName(), rcb.getContent(), rcb.getChildWorkTemId(), rcb.getChildGroupId(), mColumnContentAddPosition);
        }
    }

    /**
     * 专财内容获取排序的id
     */
    private String getColumnContentDetails() {
        List<String> contentDetails = new ArrayList<String>();
        for(int j = 0; j < mRelatedColumnList.size(); j++){
            RelatedColumnListBean rcb = mRelatedColumnList.get(j);
            if("pre".equals(rcb.getColumnType())){
                List<RelatedInfo> tempSelectedList = selectedListMap.get(j);
                if(tempSelectedList != null && tempSelectedList.size() > 0){
                    contentDetails.add(tempSelectedList.get(0).getUserId());
                }else{
                    contentDetails.add("");
                }
            }else if(!"child".equals(rcb.getColumnType())
                    && !"childTitle".equals(rcb.getColumnType())
                    && !"1".equals(rcb.getSampleColumnId())
                    && !RelatedColumnListBean.isExplainColumn(rcb)){
                List<RelatedInfo> tempSelectedList = selectedListMap.get(j);
                if(tempSelectedList != null && tempSelectedList.size() > 0){
                    contentDetails.add(tempSelectedList.get(0).getUserId());
                }else{
                    contentDetails.add("");
                }
            }
        }
        return JSONArray.toJSONString(contentDetails);
    }

    /**
     * Reports whether the column contents count as complete.
     */
    public interface OnCheckColumnContentListener{
		void onCheckColumnContentListener(boolean isComplete);
	}

	@Override
	public void deleteGroupOnclickListener(String model) {

	}

	@Override
	public void onClickAddNinePhotoItem(FileTypeGridView parent, View itemView, int position, List<AttachmentBean> data, String model) {
	}

	@Override
	public void onClickDeleteNinePhotoItem(FileTypeGridView parent, View itemView, int position, AttachmentBean model, List<AttachmentBean> data, String edit) {
	}

}
