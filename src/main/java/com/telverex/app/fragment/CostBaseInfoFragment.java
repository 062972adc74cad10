/*
 * Loads one cost plan or cost application by its id with a single POST and fills read-only views:
 * text fields, a front-plan tree, the control-plan name, an approval record list, two people lists
 * and an attachment grid. newInstance puts the id into the arguments and keeps the title listener
 * in a static field. onViewCreated binds the views before it starts the request, because the
 * success callback writes into them. The callback keeps the whole response in a field, which the
 * attachment click later reads to hand the full file list to the preview screen through a sticky
 * EventBus event. It also stores the status that MyAdapter reads when it renders approval records.
 */
package com.telverex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.CostPlanDetailActivity;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.CostApplyBaseInfoFrontAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CostControlBaseInfoBean;
import com.telverex.model.QuickAdapterBaseLevelOneBean;
import com.telverex.model.QuickAdapterBaseLevelTwoBean;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The grid sends its click callbacks here through setDelegate(this); only the plain item click
 * does anything.
 */
public class CostBaseInfoFragment extends BaseFragment implements FileTypeGridView.Delegate{

    private RecyclerView mFrontPlanRv;
    /**
     * A new adapter is created on each setRVsData call and replaces any earlier one.
     */
    private CostApplyBaseInfoFrontAdapter mFrontPlanRvAdapter;

    /**
     * This layout and the one below are hidden when the plan attribute is "1".
     */
    private LinearLayout mCostInfoControlPlanLl;//控制计划
    private LinearLayout mCostInfoPlanFrontLl;//前置计划Ll

    private TextView mCostInfoPlanFrontTv;//前置计划TV
    private FileTypeGridView mSortableGridView;//图片

    /**
     * Lists related people whose type is "2", filled in setListData.
     */
    private ListView mCostInfoControlPeopleLv;//公司
    /**
     * Lists related people whose type is "3", filled in setListData.
     */
    private ListView mCostInfoUsePeopleLv;//项目
    //基础信息
    private TextView mCostInfoProjectTv;//项目
    private TextView mCostInfoNumberTv;//编号
    private TextView mCostInfoProjectNameTv;//标题
    private TextView mCostInfoTimeStartTv;//时间
    /**
     * Shows the control-plan name or its fallback text, not a time, and is written only when the
     * attribute is "2".
     */
    private TextView mCostInfoTimeEndTv;//控制计划
    private TextView mPhotoNumTv;//图片数量文字
    private TextView mContentTv;//内容

    private RecyclerView mApprovalRV;

    private String mPlanId;
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until the first success callback, and is stored whatever status the body reports;
     * setPhotoNum and onClickNinePhotoItem read it.
     */
    private Response<CommonResponse<CostControlBaseInfoBean>> commonResponseResponse = null;
    /**
     * Static, so one listener is shared by every instance: the last newInstance call sets it and
     * onDestroy clears it.
     */
    static  OnRefreshTitleListener mRefreshTitleListener;
    /**
     * Stays null until a SUCCESS response sets it from the plan attribute.
     */
    private String mViewType;//1控制计划 2申请
    /**
     * Read by MyAdapter.convert to choose the label for record flag "3", so it must be set before
     * the records are bound.
     */
    private String mCostStatus = "";//申请/计划状态status  0 草稿 3发送

    public CostBaseInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment framework attach the view itself; the container is still
        // used to resolve layout params.
        return inflater.inflate(R.layout.fragment_cost_baseinfo, container, false);//容器root false 不绑定到父容器
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments set by newInstance; a fragment built only through the empty constructor
        // has none.
        mPlanId = getArguments().getString("id");
        initView(view);
        // Runs after initView because the response callback writes straight into the bound views.
        initDada();
    }

    private void initView(View view) {
        mFrontPlanRv = view.findViewById(R.id.cost_base_front_plan_rv);
        mCostInfoControlPlanLl = view.findViewById(R.id.cost_info_control_plan_ll);
        mCostInfoPlanFrontLl = view.findViewById(R.id.cost_info_plan_front_ll);
        mSortableGridView = view.findViewById(R.id.sortable_grid_view);
        mCostInfoControlPeopleLv = view.findViewById(R.id.cost_info_company_people_lv);
        mCostInfoUsePeopleLv = view.findViewById(R.id.cost_info_project_people_lv);
        mApprovalRV = view.findViewById(R.id.approval_list_rv);


        mCostInfoProjectTv = view.findViewById(R.id.cost_info_project_tv);
        mCostInfoNumberTv = view.findViewById(R.id.cost_info_number_tv);
        mCostInfoProjectNameTv = view.findViewById(R.id.cost_info_project_name_tv);
        mCostInfoTimeStartTv = view.findViewById(R.id.cost_info_time_start_tv);
        mCostInfoTimeEndTv = view.findViewById(R.id.cost_info_time_end_tv);
        mCostInfoPlanFrontTv = view.findViewById(R.id.cost_info_plan_front_tv);
        mPhotoNumTv = view.findViewById(R.id.photo_num_tv);
        mContentTv = view.findViewById(R.id.content_tv);

        //明细
        mSortableGridView.setEditable(false);
        mSortableGridView.setPlusEnable(false);
        mSortableGridView.setDelegate(this);

        // While the content can scroll vertically, the parent is told not to steal the gesture so
        // the text scrolls itself; ACTION_UP hands control back.
        mContentTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll(mContentTv)) {
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the TextView, so the movement method below
                // still performs the scroll.
                return false;
            }
        });
        // Without this movement method the TextView would not scroll its overflowing text at all.
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    /**
     * Posts operatorId and the plan id; the casts keep the chained params calls typed as
     * PostRequest so execute can be called.
     */
    private void initDada() {
        ((PostRequest)((PostRequest)((PostRequest) OkGo.post(Urls.COST_PlAN_EDIT_INFO)
                .tag(this))
                .params("operatorId",Preferences.getUserID(), new boolean[0]))
                .params("id",mPlanId, new boolean[0]))
                .execute(new JsonDialogCallBack<CommonResponse<CostControlBaseInfoBean>>(getActivity(), true) {
                    @Override
                    public void onSuccess(Response<CommonResponse<CostControlBaseInfoBean>> response) {
                        // Kept even for INVALID or error replies, so later readers can see a body
                        // that carries no usable data.
                        commonResponseResponse = response;
                        if (response != null ) {
                            // "INVALID" opens the expiry dialog, "SUCCESS" fills the screen, and
                            // any other status shows the server message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                //过期
                                InvalidUtil invalidUtil = new InvalidUtil(getActivity());
                                invalidUtil.showDialog();
                            } else if("SUCCESS".equals(response.body().status)){
                                // Assigned before setApprovalRV further down, which builds the
                                // adapter that reads it.
                                mCostStatus = response.body().data.getCostplan().getStatus();//申请/计划状态status  0 草稿 3发送

                                mViewType = response.body().data.getCostplan().getAttribute();//1控制计划 2申请
                                mCostInfoProjectTv.setText(response.body().data.getCostplan().getProjectName());
                                mCostInfoNumberTv.setText(response.body().data.getCostplan().getNumber());
                                mCostInfoProjectNameTv.setText(response.body().data.getCostplan().getTitle());
                                // Start and end are joined with " ~ "; a null side is shown as the
                                // text null by Java string concatenation.
                                String time =response.body().data.getCostplan().getStartTime() +" ~ "
                                        + response.body().data.getCostplan().getEndTime();

                                mCostInfoTimeStartTv.setText(time);

                                ((CostPlanDetailActivity)getActivity()).setParentId(response.body().data.getCostplan().getParentId());
                                mContentTv.setText(response.body().data.getCostplan().getContent());

                                //判断刷新标题
                                if (mRefreshTitleListener == null){
                                    //无监听，不刷新标题
                                }else if ("0".equals(response.body().data.getCostplan().getStatus())){
                                    // For status "0", TextUtils.isEmpty treats both null and "" as
                                    // empty and gives "create"; any infoId gives "draft", so the
                                    // else-if always holds.
                                    if (TextUtils.isEmpty(response.body().data.getCostplan().getInfoId())){
                                        mRefreshTitleListener.onRefreshTitle("create",response.body().data);
                                    }else if (!TextUtils.isEmpty(response.body().data.getCostplan().getInfoId())){
                                        mRefreshTitleListener.onRefreshTitle("draft",response.body().data);
                                    }
                                }else if ("3".equals(response.body().data.getBasicInfoInfoType())){
                                    // Reached only when the status is not "0", and it checks
                                    // basicInfoInfoType on the data root, not on costplan; other
                                    // cases send "none" with a null bean.
                                    mRefreshTitleListener.onRefreshTitle("release",response.body().data);
                                }else{
                                    //无操作
                                    mRefreshTitleListener.onRefreshTitle("none",null);
                                }
                                // Attribute "1" hides both plan rows; any other value leaves their
                                // visibility as the layout defines it.
                                if (mViewType.equals("1")){//1控制计划 2申请
                                    mCostInfoControlPlanLl.setVisibility(View.GONE);//控制计划
                                    mCostInfoPlanFrontLl.setVisibility(View.GONE); //前置计划Ll
                                }

                                // Only applications (attribute "2") get the front-plan tree and a
                                // control-plan name.
                                if (mViewType.equals("2")){//1控制计划 2申请
                                    setRVsData(response.body().data);
                                    //控制计划
                                    String controlPlan = "无控制计划";
                                    // The parent name is shown only when it is non-empty and the
                                    // parent's attribute is "1"; for example a named parent with
                                    // attribute "2" still shows the fallback text.
                                    if (response.body().data.getCostplan().getParentName() == null || TextUtils.isEmpty(response.body().data.getCostplan().getParentName()) || !"1".equals(response.body().data.getCostplan().getParentAttribute())){
                                        controlPlan="无控制计划";
                                    }else {
                                        controlPlan = response.body().data.getCostplan().getParentName();//控制计划
                                    }
                                    mCostInfoTimeEndTv.setText(controlPlan);
                                }
                                // The approval records, people lists and attachments are filled
                                // for every attribute value.
                                setApprovalRV(response.body().data);
                                setListData(response.body().data.getCostplan().getRelatedInfoVoList());

                                setFilesListData(response.body().data.getAppFileList());

                            }else{
                                  // The toast carries the server's own message for any status
                                  // other than INVALID or SUCCESS.
                                  setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter on each call and shows the record list taken from the response data.
     */
    private void setApprovalRV(CostControlBaseInfoBean data) {
        mApprovalRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        MyAdapter adapter = new MyAdapter(null);
        mApprovalRV.setAdapter(adapter);
        adapter.setNewData(data.getRecordList());
    }

    /**
     * Builds a single level-one node whose level-two children are the front-plan title strings;
     * for example three titles give one node with three children.
     */
    private void setRVsData(CostControlBaseInfoBean data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //前置计划
        mFrontPlanRvAdapter = new CostApplyBaseInfoFrontAdapter(null);
        mFrontPlanRv.setItemAnimator(new DefaultItemAnimator());
        mFrontPlanRv.setLayoutManager(linearLayoutManager);
        mFrontPlanRv.setAdapter(mFrontPlanRvAdapter);
        //第一条数据
        ArrayList<MultiItemEntity> res = new ArrayList<>();

        QuickAdapterBaseLevelOneBean projectProgressQuestionsBean = new QuickAdapterBaseLevelOneBean();
        ArrayList<QuickAdapterBaseLevelTwoBean> quickAdapterBaseLevelTwoBeans = new ArrayList<>();
        // Short-circuiting keeps getCostPlanTitleList from being called on a null wrapper, but the
        // title list itself must not be null; in the fallback case the node has no children.
        if (data.getPreCostPlanList() == null || data.getPreCostPlanList().getCostPlanTitleList().size() == 0){
            projectProgressQuestionsBean.setName("无前置计划");
        }else {
            projectProgressQuestionsBean.setName(data.getPreCostPlanList().getTitle());
            for (int j = 0;j < data.getPreCostPlanList().getCostPlanTitleList().size(); j++) {
                QuickAdapterBaseLevelTwoBean quickAdapterBaseLevelTwoBean = new QuickAdapterBaseLevelTwoBean();
                quickAdapterBaseLevelTwoBean.setName(data.getPreCostPlanList().getCostPlanTitleList().get(j));
                quickAdapterBaseLevelTwoBeans.add(quickAdapterBaseLevelTwoBean);
            }

        }
        projectProgressQuestionsBean.setLevelTwoBeansArrayList(quickAdapterBaseLevelTwoBeans);
        res.add(projectProgressQuestionsBean);

        mFrontPlanRvAdapter.setNewData(res);
    }

    /**
     * Tags each attachment 1 when ImageUtils recognises its file extension as an image and 0
     * otherwise, then gives the list to the grid; a null list is not accepted.
     */
    private void setFilesListData(List<AttachmentBean> fileBeans) {

        for (int i = 0; i < fileBeans.size(); i++) {
            if (ImageUtils.isImage(FileUtil.getExtensionName(fileBeans.get(i).getFilePath()))) {
                fileBeans.get(i).setCustomFileType(1);
            } else {
                fileBeans.get(i).setCustomFileType(0);
            }
        }
        mSortableGridView.setNewData(fileBeans);
    }

    /**
     * The id travels in the arguments bundle, but the listener goes only into the static field, so
     * it is not kept in the bundle.
     */
    public static Fragment newInstance(OnRefreshTitleListener refreshTitleListener,String id){
        CostBaseInfoFragment costApprovalBaseInfoFragment = new CostBaseInfoFragment();
        mRefreshTitleListener = refreshTitleListener;
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        costApprovalBaseInfoFragment.setArguments(bundle);
        return costApprovalBaseInfoFragment;
    }

    /**
     * Formats epoch milliseconds with the shared yyyy-MM-dd pattern in the device's default time
     * zone.
     */
    private String dateFormat(long date) {
        Date de = new Date(date);
        return dateFormat.format(de);
    }

    /**
     * Sorts related people by type string: "2" goes to the control-people list and "3" to the
     * use-people list; only these two types are shown.
     */
    private void setListData(List<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoList) {

        List<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoListBeanListOne = new ArrayList<>();
        List<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoListBeanListTwo = new ArrayList<>();
        List<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoListBeanListThree = new ArrayList<>();

        for (int i = 0; i < relatedInfoVoList.size(); i++) {
            if ("1".equals(relatedInfoVoList.get(i).getType())) {
                relatedInfoVoListBeanListOne.add(relatedInfoVoList.get(i));
            }else  if("2".equals(relatedInfoVoList.get(i).getType())){
                relatedInfoVoListBeanListTwo.add(relatedInfoVoList.get(i));
            }else  if("3".equals(relatedInfoVoList.get(i).getType())){
                relatedInfoVoListBeanListThree.add(relatedInfoVoList.get(i));
            }
        }

        // Each row shows the user and company names, with the delete control hidden because the
        // screen is read-only.
        QuickAdapter<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoListBeanQuickAdapter = new QuickAdapter<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean>(
                getActivity(), R.layout.item_approval_basick_info) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean item) {
                helper.setText(R.id.par_name1,item.getUserName());
                helper.setText(R.id.tv_company, item.getCompanyName());
                helper.setVisible(R.id.del,false);
            }
        };
        relatedInfoVoListBeanQuickAdapter.addAll(relatedInfoVoListBeanListTwo);
        mCostInfoControlPeopleLv.setAdapter(relatedInfoVoListBeanQuickAdapter);



        QuickAdapter<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean> relatedInfoVoListBeanQuickAdapter1 = new QuickAdapter<CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean>(
                getActivity(), R.layout.item_approval_basick_info) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CostControlBaseInfoBean.CostplanBean.RelatedInfoVoListBean item) {
                helper.setText(R.id.par_name1,item.getUserName());
                helper.setText(R.id.tv_company, item.getCompanyName());
                helper.setVisible(R.id.del,false);
            }
        };
        relatedInfoVoListBeanQuickAdapter1.addAll(relatedInfoVoListBeanListThree);
        mCostInfoUsePeopleLv.setAdapter(relatedInfoVoListBeanQuickAdapter1);

        // Called after both adapters are attached, so each list is sized from the rows its adapter
        // now provides.
        ListViewHeight.setBasedOnChildren(mCostInfoUsePeopleLv);
        ListViewHeight.setBasedOnChildren(mCostInfoControlPeopleLv);
    }

    /**
     * Shows the count as "(files/max)", for example 4 files with a maximum of 9 gives "(4/9)";
     * with no response or no file list yet it shows "(0/max)".
     */
    private void setPhotoNum(){
        if (commonResponseResponse != null && commonResponseResponse.body().data.getAppFileList() != null ){
            mPhotoNumTv.setText("(" + commonResponseResponse.body().data.getAppFileList().size() + "/" + mSortableGridView.getMaxItemCount() + ")" );
        }else {
            mPhotoNumTv.setText("(0" + "/" + mSortableGridView.getMaxItemCount() + ")" );
        }
    }

    /**
     * The host receives "create", "draft", "release" or "none", and for "none" the bean is null.
     */
    public interface OnRefreshTitleListener{
        void onRefreshTitle(String type,CostControlBaseInfoBean bean);
    }
    /**
     * Left empty because the add button is disabled in initView.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String tag) {

    }

    /**
     * Left empty because the grid is not editable.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {

    }

    /**
     * Opens the preview for a tapped file; the grid only has items after a SUCCESS response, so
     * commonResponseResponse is set by then.
     */
    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String tag) {

        final Intent intent = new Intent();
        intent.setClass(getActivity(), ImageViewGlideActivity.class);
        // The whole attachment list is copied into a new ArrayList and posted as a sticky event,
        // so the preview activity can still receive it after it starts.
        ArrayList<AttachmentBean> arrayList = new ArrayList<>(commonResponseResponse.body().data.getAppFileList());

            //全部图片
            EventBus.getDefault().postSticky(new EventAttachmentListBean(arrayList));


        // The position indexes into the full list posted above, and the extras open the preview
        // with editing and selection turned off.
        intent.putExtra("position", position);
        intent.putExtra("edit", false);
        intent.putExtra("isSelect", false);


            // No onActivityResult is handled in this fragment.
            startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static listener, and this affects every instance of this fragment, not
        // only this one.
        mRefreshTitleListener = null;
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseQuickAdapter<CostControlBaseInfoBean.RecordListBean, BaseViewHolder> {

        /**
         * Binds the approval records to item_record_list; data arrives later through setNewData.
         */
        public MyAdapter(List<CostControlBaseInfoBean.RecordListBean> data) {
            super(R.layout.item_record_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CostControlBaseInfoBean.RecordListBean item) {
            String status = "";
            switch (item.getStatusFlag()) {
                case "0":
                    status = mContext.getString(R.string.contract_create);
                    break;
                case "1":
                    status = mContext.getString(R.string.contract_editor);
                    break;
                case "3":
                    if ("3".equals(mCostStatus)) {//申请/计划状态status  0 草稿 3发送
                        status = mContext.getString(R.string.contract_approvaled);
                    }else{
                        status = mContext.getString(R.string.contract_has_sended);
                    }
                    break;
                case "8":
                    status = mContext.getString(R.string.contract_approvaling);
                    break;
            }
            helper.setText(R.id.item_name, status);
            helper.setText(R.id.create_name_tv, item.getOperatorName());

            // Drops the last three characters of the date, so a value ending in "10:20:30" shows
            // "10:20"; the string needs at least three characters.
            helper.setText(R.id.create_time_tv, item.getCreateDate().substring(0, item.getCreateDate().length() - 3));
        }
    }

}
