/*
 * Shows one material plan of a cost plan as a form that is filled from one POST request. onCreate
 * reads the two plan ids and the title from the launching intent, binds the views, turns off
 * adding and editing on the attachment grid and typing in the content field, sets up the stage
 * selector and stage list, and only then sends the request. On a SUCCESS status the response fills
 * the text fields, becomes one PlanSubsection per stage, fills the attachment grid and picks the
 * selector item that matches the stage count. An INVALID status opens a dialog, and any other
 * status shows the server message as a toast. Tapping an attachment hands the shared attachment
 * list to the image preview through a sticky EventBus event.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.CostPlanSubsectionAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.view.DragChooseView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.CostPlanInfo;
import com.telverex.model.PlanSubsection;
import com.telverex.model.eventModels.EventAttachmentListBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CostPlanBasicInfoPercentActivity extends TitleBaseFragmentActivity  implements View.OnClickListener,FileTypeGridView.Delegate {
    /**
     * Read from the intent and sent unchanged as the materialPlanId request parameter;
     * getStringExtra gives null if the extra is missing.
     */
    private String mMaterialPlanId;
    private String[] mSubsectionTitle;
    private String mCostPlanId;
    private TextView mPhotoNumTv;
    private List<PlanSubsection> mPlanSubsectionSelect;
    private List<PlanSubsection> mPlanSubsection;
    private String mTitle;
    private FileTypeGridView mSortableGridView;
    /**
     * Holds the attachments from the last successful load. The same list object is posted to the
     * preview screen when an item is tapped.
     */
    ArrayList<AttachmentBean> mAttachmentBeans = new ArrayList<>();

    private DragChooseView mPlanSubsectionDv;
    private RecyclerView mPlanRecyclerView;//施工计划子项

    private TextView mCreatePersonTv;
    private CostPlanSubsectionAdapter mPlanSubsectionAdapter;//施工计划子项adapter
    private EditText mCostPlanBaseinfoNumber;//编号
    private EditText mCostPlanBaseinfoTitle;//名称
    private EditText mCostPlanBaseinfoModle;//材料规格型号
    private EditText mCostPlanBaseinfoUnit;//单位
    private EditText mCostPlanBaseinfoPerprice;//单价
    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntent must run before initView because the action bar title comes
        // from the intent, and initData runs last because the request uses both the ids and the
        // bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_plan_basic_info_percent);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mMaterialPlanId = intent.getStringExtra("materialPlanId");//材料计划主键ID
        mCostPlanId = intent.getStringExtra("costPlanId");//费用计划ID
        mTitle = intent.getStringExtra("title");
    }

    private void initView() {
        initActionBar(getWindow().getDecorView(), mTitle, R.drawable.ic_go_back, -1, -1);
        mPlanSubsectionDv = (DragChooseView) findViewById(R.id.plan_subsection);
        mPlanRecyclerView = (RecyclerView) findViewById(R.id.plan_subsection_lv);
        mCostPlanBaseinfoNumber = (EditText) findViewById(R.id.cost_plan_baseinfo_number);
        mCostPlanBaseinfoTitle = (EditText) findViewById(R.id.cost_plan_baseinfo_title);
        mCostPlanBaseinfoModle = (EditText) findViewById(R.id.cost_plan_baseinfo_modle);
        mCostPlanBaseinfoUnit = (EditText) findViewById(R.id.cost_plan_baseinfo_unit);
        mCostPlanBaseinfoPerprice = (EditText) findViewById(R.id.cost_plan_baseinfo_perprice);
        mSortableGridView = (FileTypeGridView) findViewById(R.id.sortable_grid_view);
        mSortableGridView.setDelegate(this);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num_tv);
        mCreatePersonTv = (TextView) findViewById(R.id.create_person_tv);
        mSortableGridView.setPlusEnable(false);
        mSortableGridView.setEditable(false);

        mContentEt = (EditText) findViewById(R.id.content_et);
        // With no key listener the field takes no typed input. The movement method set below still
        // lets long text scroll inside it.
        mContentEt.setKeyListener(null);
        mContentEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决EditText在ScrollView中滚动冲突
                if (canVerticalScroll(mContentEt)) {
                    // While the field can scroll, the parent is asked not to intercept, so a drag
                    // scrolls the text instead of the page. The hold is released on ACTION_UP.
                    mContentEt.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentEt.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling, so its
                // scrolling still works.
                return false;
            }
        });
        mContentEt.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initData() {
        // The selector has four labels, and the four stage titles passed to the adapter follow the
        // same order.
        mPlanSubsectionDv.setDefaultSelectedItem(0);
        mPlanSubsectionDv.setTextData("1段", "2段", "3段", "4段");
        mSubsectionTitle = new String[]{"第一阶段", "第二阶段", "第三阶段", "第四阶段"};
        // The adapter starts with no rows. Rows arrive only through setNewData after a successful
        // load.
        mPlanSubsectionAdapter = new CostPlanSubsectionAdapter(null);
        mPlanSubsectionAdapter.setEnabled(false);
        mPlanSubsectionAdapter.setProjectPlan(true);
        mPlanSubsectionAdapter.setTitle(mSubsectionTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // With vertical scrolling off, a vertical drag over the list moves the enclosing
                // page and not the list.
                return false;
            }
        };
        mPlanRecyclerView.setLayoutManager(layoutManager);
        mPlanRecyclerView.setAdapter(mPlanSubsectionAdapter);
        initNetData();
    }
    private void setPhotoNum() {
        if (mAttachmentBeans != null) {
            // Builds the count label from the list size and the grid maximum. For example, 3
            // attachments and a maximum of 9 give "(3/9)".
            mPhotoNumTv.setText("(" + mAttachmentBeans.size() + "/" + mSortableGridView.getMaxItemCount() + ")");
        } else {
            mPhotoNumTv.setText("(0/" + mSortableGridView.getMaxItemCount() + ")");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftButtonClick() {
        // The back button in the action bar closes the screen.
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

    /***获取数据***/
    private void initNetData(){
        // The request is tagged with this activity, so OkGo can find and cancel it by that tag.
        // The operator id comes from the stored user preferences.
        OkGo.<CommonResponse<CostPlanInfo>>post(Urls.COST_MATERIAL_PLAN_BASEINFO)
                .tag(this)
                .params("materialPlanId",mMaterialPlanId)
                .params("costPlanId",mCostPlanId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<CostPlanInfo>>(this, true) {

                    @Override
                    public void onSuccess(Response<CommonResponse<CostPlanInfo>> response) {
                        // Only the response is checked for null here. The body and its data are
                        // read without a check.
                        if (response != null) {
                            String status = response.body().status;
                            String message = response.body().message;
                            CostPlanInfo result = response.body().data;
                            if ("INVALID".equals(status)) {
                                InvalidUtil invalidUtil=new InvalidUtil(CostPlanBasicInfoPercentActivity.this);
                                invalidUtil.showDialog();
                            } else if ("SUCCESS".equals(status)) {
                                mCostPlanBaseinfoNumber.setText(response.body().data.getMaterialPlan().getNumber());
                                mCostPlanBaseinfoTitle.setText(response.body().data.getMaterialPlan().getTitle());
                                mCostPlanBaseinfoModle.setText(response.body().data.getMaterialPlan().getSpecification());
                                mCostPlanBaseinfoUnit.setText(response.body().data.getMaterialPlan().getUnit());
                                mCostPlanBaseinfoPerprice.setText(response.body().data.getMaterialPlan().getUnitPrice());
                                // A new list is built on each load, so a repeated load replaces
                                // the stage rows instead of adding to them.
                                mPlanSubsectionSelect = new ArrayList<>();
                                for (int i=0;i<result.getMaterialPlan().getStageList().size();i++) {
                                    PlanSubsection planSubsection=new PlanSubsection();
                                    // Start time, end time and quantity are turned into text with
                                    // String.valueOf before they are stored on the PlanSubsection.
                                    planSubsection.setStartTime(String.valueOf(result.getMaterialPlan().getStageList().get(i).getStartTime()));
                                    planSubsection.setEndTime(String.valueOf(result.getMaterialPlan().getStageList().get(i).getEndTime()));
                                    planSubsection.setDelFlag(result.getMaterialPlan().getStageList().get(i).getDelFlag());
                                    planSubsection.setId(result.getMaterialPlan().getStageList().get(i).getId());
                                    planSubsection.setQuantity(String.valueOf(result.getMaterialPlan().getStageList().get(i).getQuantity()));
                                    mPlanSubsectionSelect.add(planSubsection);
                                }
                                //附件信息
                                mAttachmentBeans.clear();
                                mAttachmentBeans.addAll(result.getAppFileList());
                                // The grid is given the response list itself, while
                                // mAttachmentBeans keeps its own copy of the entries.
                                mSortableGridView.setNewData(response.body().data.getAppFileList());
                                mContentEt.setText(result.getMaterialPlan().getContent());

                                // Selects the label for the last stage: with three stages the
                                // index is 2, which is "3段". An empty stage list passes -1.
                                mPlanSubsectionDv.setSelectedItem(mPlanSubsectionSelect.size() - 1);
                                // The unit price string must parse as a double. A null value or
                                // non-numeric text is skipped, and the adapter is still filled.
                                try {
                                    mPlanSubsectionAdapter.setUnitPrice(Double.parseDouble(result.getMaterialPlan().getUnitPrice()));
                                } catch (NumberFormatException | NullPointerException e) {
                                    // Unit price stays unset on the adapter.
                                }
                                mPlanSubsectionAdapter.setFromWhere("cost");
                                // Hands over one row per stage, in the server's order, after the
                                // unit price and source have been set on the adapter.
                                mPlanSubsectionAdapter.setNewData(mPlanSubsectionSelect);

                            } else {
                                // Any status other than INVALID or SUCCESS shows the server's
                                // message as a toast.
                                setToastText(message);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<CostPlanInfo>> response) {
                        // Leaves error handling to the callback's base behaviour.
                        super.onError(response);
                    }

                });
    }

    /**
     * Adding is ignored here, because the grid's plus button was turned off in initView.
     */
    @Override
    public void onClickAddNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, List<AttachmentBean> models, String realPath) {

    }

    /**
     * Deleting is ignored here, because the grid was made non-editable in initView.
     */
    @Override
    public void onClickDeleteNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean models, List<AttachmentBean> models1, String realPath) {

    }

    @Override
    public void onClickNinePhotoItem(FileTypeGridView sortableNinePhotoLayout, View view, int position, AttachmentBean model, List<AttachmentBean> models, String realPath) {
        Intent intent = new Intent();
        intent.setClass(CostPlanBasicInfoPercentActivity.this, ImageViewGlideActivity.class);
        // A sticky event stays stored in EventBus after it is posted, so the preview activity can
        // still receive the list after it starts. The extras tell it which item to show first and
        // pass the edit flag.
        EventBus.getDefault().postSticky(new EventAttachmentListBean(mAttachmentBeans));
        intent.putExtra("position", position);
        intent.putExtra("edit", true);
        startActivityForResult(intent, RequestCode.PICTURE_PREVIEW);
    }
}
