/*
 * Shows a contract's performance records as a table with a fixed date column on the left
 * (mPerformTimeRv with quickAdapter) and scrollable data rows beside it (mPerfomRc with
 * ContractPerformAdapter). The two lists share the mModel list and follow each other's scrolling.
 * initData reads the arguments, builds both lists and calls getRequestDate, which posts to the
 * feedback-record URL. On success it stores the response, sets up permissions in setUI, refills
 * mModel and calls setTitle. setTitle computes the header totals, fills a second header set whose
 * field names end in an underscore at wrap_content, and 500 ms later copies the widest measured
 * widths to the visible header and the adapter. String events posted on EventBus switch the labels
 * between payment and receipt.
 */
package com.telverex.app.fragment.contract;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bin.david.form.core.SmartTable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.activity.StoreInInfoItemAddFeedbackActivity;
import com.telverex.app.activity.contract.ContractBasicInfoActivity;
import com.telverex.app.activity.contract.CreatePerformActivity;
import com.telverex.app.activity.contract.PaymentPlanActivity;
import com.telverex.app.adapter.ContractPerformAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.NumberFormatUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.CustomDialog;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.ContractTableBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RoleList;
import com.telverex.model.SP;
import com.telverex.model.contract.ContractPerformModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own click listener for the header views and the item-child listener for the
 * row adapter; both handlers dispatch on the clicked view's id.
 */
public class ContractPerformFragment extends BaseFragments implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Argument keys, written by newInstance and read back in initData.
     */
    public static final String CONTRACT_ID = "contractId";
    public static final String PROJECT_ID = "projectId";
    public static final String STATUS_FLAG = "statusFlag";
    public static final String MAP_ROLES = "mapRoles";
    public static final String VIEW_TYPE = "viewType";
    public static final String PROJECT_NAME = "projectName";
    public static final String CONTRACT_TYPE = "contractType";
    /**
     * Each header cell exists twice. The plain field is the header that is laid out with fixed
     * widths. The underscore twin is set to wrap_content and measured in setTitle, and its width
     * is then copied onto the plain field.
     */
    private TextView mItemContractStatusFlagBg,mItemContractStatusFlagBg_;
    private View mPerformViewLine,mPerformViewLine_;
    /**
     * Role map forwarded to every screen this fragment launches; when none comes in the arguments,
     * getSelectProject builds it asynchronously from the server's role list.
     */
    private MapRoles mMapRoles;
    /**
     * Compared with "1" and "2" in onItemChildClick to choose which mode the payment plan screen
     * opens in.
     */
    private String mViewType = "";
    private String mContractId, mProjectId;
    /**
     * When this is "0", setUI removes the feedback, report and plan-header click actions whatever
     * the user's relation to the contract.
     */
    private String mStatusFlag;
    private String mProjectName;
    private RecyclerView mPerfomRc;
    private RecyclerView mPerformTimeRv;
    private ContractPerformAdapter mAdapter;
    private SmartTable<ContractTableBean> mSmartTable;

    private CustomDialog mDialog;

    /**
     * Replaced from every successful feedback-record response; gates editing in setUI and
     * onItemChildClick.
     */
    private boolean isRelatedUser = false;
    private TextView mPerformReportTv;
    /**
     * Header mode: "1" shows per-entry labels together with the ∑ totals, any other value shows
     * cumulative labels with the totals hidden. "1" and "2" also mark which of the two measured
     * flags is set.
     */
    private String mMoneyType;
    // "1" 为付款, 其他为收款
    private String types;
    private TextView mPerformTv;
    private TextView mPerformPlanTv;
    /**
     * Mirrors whether setUI made the plan header clickable.
     */
    private boolean isOk = false;
    private TextView mPerformTv_;
    private TextView mPerformPlanTv_;
    /**
     * Set to true when a response arrives and to false when the delayed width measurement runs.
     */
    private boolean isGetTitleWith = true;
    /**
     * The same list instance is handed to both adapters, so a position in either list refers to
     * the same record. onItemChildClick reads records from it by position.
     */
    private List<ContractPerformModel.ConFeedbackListBean> mModel;  // 数据源
    /**
     * Last successful response. setTitle reads its feedback list unguarded, so setTitle must only
     * run after a response has arrived. getRequestDate also checks whether this is null to choose
     * its callback.
     */
    private ContractPerformModel mTitleTypeData;
    private TextView mPerformFeedbackTv;
    private TextView mPerformFeedbackTv_;
    private RelativeLayout mPerformPlanPriceBg;
    private LinearLayout mPerformFeedbackBg;
    private TextView mPerformPlanPriceTv;
    private LinearLayout mStoreInLl;
    private TextView mStoreInTv;
    private TextView mStoreInPriceTv;
    private LinearLayout mCumulativeLl;
    private TextView mCumulativeTv;
    private TextView mCumulativePriceTv;
    private LinearLayout mApplyLl;
    private TextView mApplyTv;
    private TextView mApplyPriceTv;
    private LinearLayout mPerformLl;
    private TextView mPerformPriceTv;
    private LinearLayout mCumulativeChangeLl;
    private TextView mCumulativeChangeTv;
    private TextView mCumulativeChangePriceTv;
    private LinearLayout mPerformPlanLl,mPerformPlanLl_;
    private LinearLayout mPerformFeedbackBg_;
    private TextView mPerformPlanPriceTv_;
    private LinearLayout mStoreInLl_;
    private TextView mStoreInTv_;
    private TextView mStoreInPriceTv_;
    private LinearLayout mCumulativeLl_;
    private TextView mCumulativeTv_;
    private TextView mCumulativePriceTv_;
    private LinearLayout mApplyLl_;
    private TextView mApplyTv_;
    private TextView mApplyPriceTv_;
    private LinearLayout mPerformLl_;
    private TextView mPerformPriceTv_;
    private LinearLayout mCumulativeChangeLl_;
    private TextView mCumulativeChangeTv_;
    private TextView mCumulativeChangePriceTv_;
    private RelativeLayout mPerformPlanPriceBg_;
    /**
     * Packs the arguments. initData only falls back to the contract type argument when
     * mContractViewType is empty at that point.
     */
    public static ContractPerformFragment newInstance(String contractId, String projectId, String statusFlag, MapRoles mapRoles, String viewType, String projectName, String contractType) {
        Bundle args = new Bundle();
        args.putString(CONTRACT_ID, contractId);
        args.putString(PROJECT_ID, projectId);
        args.putString(STATUS_FLAG, statusFlag);
        args.putSerializable(MAP_ROLES, mapRoles);
        args.putString(VIEW_TYPE, viewType);
        args.putString(PROJECT_NAME, projectName);
        args.putString(CONTRACT_TYPE, contractType);
        ContractPerformFragment fragment = new ContractPerformFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_perform;
    }

    @Override
    protected void initView(View view) {
        mBackGroundRl = view.findViewById(R.id.background_rl);
        mPerformPlanTv_ = view.findViewById(R.id.perform_plan_tv_);
        mPerformTv_ = view.findViewById(R.id.perform_tv_);
        mPerformFeedbackTv_ = view.findViewById(R.id.perform_feedback_tv_);
        mPerformPlanLl_ = view.findViewById(R.id.perform_plan_ll_);
        mPerformPlanPriceBg_ = view.findViewById(R.id.perform_plan_price_bg_);
        mPerformFeedbackBg_ = view.findViewById(R.id.perform_feedback_bg_);
        mPerformPlanPriceTv_ = view.findViewById(R.id.perform_plan_price_tv_);
        mStoreInLl_ = view.findViewById(R.id.store_in_bg_);
        mStoreInTv_ = view.findViewById(R.id.store_in_tv_);
        mStoreInPriceTv_ = view.findViewById(R.id.store_in_price_tv_);
        mCumulativeLl_ = view.findViewById(R.id.cumulative_bg_);
        mCumulativeTv_ = view.findViewById(R.id.cumulative_tv_);
        mCumulativePriceTv_ = view.findViewById(R.id.cumulative_price_tv_);
        mApplyLl_ = view.findViewById(R.id.apply_bg_);
        mApplyTv_ = view.findViewById(R.id.apply_tv_);
        mApplyPriceTv_ = view.findViewById(R.id.apply_price_ll_);
        mPerformLl_ = view.findViewById(R.id.perform_bg_);
        mPerformPriceTv_ = view.findViewById(R.id.perform_price_tv_);
        mCumulativeChangeLl_ = view.findViewById(R.id.cumulative_change_bg_);
        mCumulativeChangeTv_ = view.findViewById(R.id.cumulative_change_tv_);
        mCumulativeChangePriceTv_ = view.findViewById(R.id.cumulative_change_price_tv_);
        mItemContractStatusFlagBg_ = view.findViewById(R.id.item_contractStatus_flag_bg_);
        mPerformViewLine_ = view.findViewById(R.id.perform_v_);
        mPerformTimeRv = view.findViewById(R.id.perform_time_rv);
        mPerformPlanTv = view.findViewById(R.id.perform_plan_tv);
        mPerformTv = view.findViewById(R.id.perform_tv);
        mPerformFeedbackTv = view.findViewById(R.id.perform_feedback_tv);
        mPerfomRc = view.findViewById(R.id.perfom_rc);
        mPerformReportTv = view.findViewById(R.id.perform_report_tv);
        mPerformPlanLl = view.findViewById(R.id.perform_plan_ll);
        mPerformPlanPriceBg = view.findViewById(R.id.perform_plan_price_bg);
        mPerformFeedbackBg = view.findViewById(R.id.perform_feedback_bg);
        mPerformPlanPriceTv = view.findViewById(R.id.perform_plan_price_tv);
        mStoreInLl = view.findViewById(R.id.store_in_bg);
        mStoreInTv = view.findViewById(R.id.store_in_tv);
        mStoreInPriceTv = view.findViewById(R.id.store_in_price_tv);
        mCumulativeLl = view.findViewById(R.id.cumulative_bg);
        mCumulativeTv = view.findViewById(R.id.cumulative_tv);
        mCumulativePriceTv = view.findViewById(R.id.cumulative_price_tv);
        mApplyLl = view.findViewById(R.id.apply_bg);
        mApplyTv = view.findViewById(R.id.apply_tv);
        mApplyPriceTv = view.findViewById(R.id.apply_price_ll);
        mPerformLl = view.findViewById(R.id.perform_bg);
        mPerformPriceTv = view.findViewById(R.id.perform_price_tv);
        mCumulativeChangeLl = view.findViewById(R.id.cumulative_change_bg);
        mCumulativeChangeTv = view.findViewById(R.id.cumulative_change_tv);
        mCumulativeChangePriceTv = view.findViewById(R.id.cumulative_change_price_tv);
        mItemContractStatusFlagBg = view.findViewById(R.id.item_contractStatus_flag_bg);
        mPerformViewLine = view.findViewById(R.id.perform_v);
    }


    /**
     * 设置显示部分的标题值
     * @param type
     */
    public void setTitle(String type){

        // Kept so that onEvent and later reloads reuse the same mode. getRequestDate passes this
        // value back in, or "1" when it is empty.
        mMoneyType = type;
// 重置判断总和金额的变量

        double mChangeAmount_ = 0.0;
        // Every total starts as the string "0", so the Double.parseDouble comparisons below always
        // have a number on both sides. With an empty list every total stays "0", and formatNumber
        // shows it as 0.00.
        String mPlanMoney = "0";/** 计划付款金额 单次 */
        String mSumMoney = "0";/** 累计付款/收款 */
        String mSumSettlementAmount = "0";/** 累计结算 */
        String mSumApplyAmount = "0";/** 累计申请 */
        String mChangeAmount = "0";/** 累计变更 */
        String mInstoreMaterialRelatedMark= "0";/** 累计入库 */
        // A null list is treated as empty. mTitleTypeData itself must be non-null here.
        List<ContractPerformModel.ConFeedbackListBean> feedbackList = mTitleTypeData.getConFeedbackList();
        if (feedbackList == null) {
            feedbackList = new ArrayList<>();
        }
        for (ContractPerformModel.ConFeedbackListBean bean : feedbackList) {

            // Each record's statistics object carries running sums, and the loop keeps the largest
            // one instead of adding them up. For example, sums "100", "250" and "180" on records
            // whose type is not "1" leave mSumMoney at "250".
            ContractPerformModel.ConFeedbackListBean.ContractFeedbackStatisticsVo contractFeedbackStatisticsVo = bean.getContractFeedbackStatisticsVo();
            /**获取最大的计划付款金额*/
            if (!TextUtils.isEmpty(contractFeedbackStatisticsVo.getSumMoney()) && Double.parseDouble(contractFeedbackStatisticsVo.getSumMoney()) > Double.parseDouble(mPlanMoney)&&
                    "1".equals(bean.getType())){
                // Only records of type "1" feed the plan total, while the paid/received maximum
                // below takes only records of the other types. Settlement and apply totals take
                // every record.
                mPlanMoney = contractFeedbackStatisticsVo.getSumMoney();
            }
            /**获取最大的累计结算*/
            if (!TextUtils.isEmpty(contractFeedbackStatisticsVo.getSumSettlementAmount()) && Double.parseDouble(contractFeedbackStatisticsVo.getSumSettlementAmount()) > Double.parseDouble(mSumSettlementAmount)){
                mSumSettlementAmount = contractFeedbackStatisticsVo.getSumSettlementAmount();
            }
            /**获取最大的累计申请*/
            if (!TextUtils.isEmpty(contractFeedbackStatisticsVo.getSumApplyAmount()) && Double.parseDouble(contractFeedbackStatisticsVo.getSumApplyAmount()) > Double.parseDouble(mSumApplyAmount)){
                mSumApplyAmount = contractFeedbackStatisticsVo.getSumApplyAmount();
            }
            /**获取最大的累计付款/收款*/
            if (!TextUtils.isEmpty(contractFeedbackStatisticsVo.getSumMoney()) && Double.parseDouble(contractFeedbackStatisticsVo.getSumMoney()) > Double.parseDouble(mSumMoney)&&
                    !"1".equals(bean.getType())){
                mSumMoney = contractFeedbackStatisticsVo.getSumMoney();
            }
            /**累加变更金额*/
            if (!TextUtils.isEmpty(bean.getChangeAmount()) && "2".equals(bean.getType())) {
                // Change amounts are added up rather than maxed, and only over type "2" records.
                // For example, "300" and "-50" give 250.0, so mChangeAmount becomes "250.0", which
                // is shown as 250.00.
                mChangeAmount_ = mChangeAmount_ + Double.parseDouble(bean.getChangeAmount());
                mChangeAmount = mChangeAmount_ + "";
            }
            /**获取累计入库值*/
            if (!TextUtils.isEmpty(contractFeedbackStatisticsVo.getSumInstoreAmount()) && !TextUtils.isEmpty(bean.getInstoreMaterialRelatedId())){
                // Not a maximum: the last record that has both a store-in sum and a related
                // store-in id decides the value.
                mInstoreMaterialRelatedMark = contractFeedbackStatisticsVo.getSumInstoreAmount();
            }
        }
        /**  判断表头的宽度是否变化过,是否已经计算并重新设置过 */


            if (!mSingleHasSetted || !mTotalHasSetted) {
                // The twins go back to wrap_content only while at least one of the two modes has
                // not been measured since the last non-empty load. getRequestDate clears both
                // flags when new rows arrive, so a mode that was already measured keeps its widths
                // when the user switches back to it.
                setWrapLayoutParams(mPerformPlanPriceBg_);
                setWrapLayoutParams(mPerformFeedbackBg_);
                // Type "1" shows the apply column and type "2" shows the store-in column. Any
                // other value leaves both columns' visibility as it was.
                if ("1".equals(mContractViewType)){
                    mApplyLl_.setVisibility(View.VISIBLE);
                    mStoreInLl_.setVisibility(View.GONE);
                    setWrapLayoutParams(mApplyLl_);
                }else if ("2".equals(mContractViewType)){
                    mApplyLl_.setVisibility(View.GONE);
                    mStoreInLl_.setVisibility(View.VISIBLE);
                    setWrapLayoutParams(mStoreInLl_);
                }
                setWrapLayoutParams(mCumulativeLl_);
                setWrapLayoutParams(mPerformLl_);
                setWrapLayoutParams(mCumulativeChangeLl_);
                setWrapLayoutParams(mItemContractStatusFlagBg_);
            }

        // Gives the twin header the same text as the visible one, so its wrap_content width is the
        // width the visible text needs.
        refreshContent_(mMoneyType,mPlanMoney,mSumMoney,mSumSettlementAmount,mSumApplyAmount,mChangeAmount,mInstoreMaterialRelatedMark);
        //重设置表头的值
        if ("1".equals(types)) {
            mPerformTv.setText("1".equals(mMoneyType) ? "付款" : "累计付款");
            mPerformPlanTv.setText("1".equals(mMoneyType) ? "计划付款(元)" : "累计计划付款(元)");
        } else {
            mPerformTv.setText("1".equals(mMoneyType) ? "收款" : "累计收款");
            mPerformPlanTv.setText("1".equals(mMoneyType) ? "计划收款(元)" : "累计计划收款(元)");
        }
        // The ∑ values appear only in mode "1"; in cumulative mode the header cells show labels
        // only.
        mPerformPlanPriceTv.setText("∑ " + formatNumber(mPlanMoney));
        mPerformPlanPriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);

        mPerformPriceTv.setText("∑ " + formatNumber(mSumMoney));
        mPerformPriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);

        if ("1".equals(mContractViewType)){
            mApplyLl.setVisibility(View.VISIBLE);
            mStoreInLl.setVisibility(View.GONE);
            mApplyTv.setText("1".equals(mMoneyType) ? "申请" : "累计申请");
            mApplyPriceTv.setText("∑ " + formatNumber(mSumApplyAmount));
            mApplyPriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);
        }else if ("2".equals(mContractViewType)){
            mApplyLl.setVisibility(View.GONE);
            mStoreInLl.setVisibility(View.VISIBLE);
            mStoreInTv.setText("1".equals(mMoneyType) ? "入库" : "累计入库");
            mStoreInPriceTv.setText("∑ "+formatNumber(mInstoreMaterialRelatedMark));
            mStoreInPriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);
        }

        mCumulativeTv.setText("1".equals(mMoneyType) ? "结算" : "累计结算");
        mCumulativePriceTv.setText("∑ " + formatNumber(mSumSettlementAmount));
        mCumulativePriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);

        mCumulativeChangeTv.setText("1".equals(mMoneyType) ? "变更" : "累计变更");
        mCumulativeChangePriceTv.setText("∑ " + formatNumber(mChangeAmount));
        mCumulativeChangePriceTv.setVisibility("1".equals(mMoneyType) ? View.VISIBLE : View.GONE);

        // The adapter gets the same mode, so the rows follow the header's per-entry or cumulative
        // form.
        mAdapter.setMoneyType(mMoneyType);
        // Marks the current mode as measured. A value other than "1" or "2" marks neither, so the
        // wrap_content reset then runs again on the next call.
        if (mMoneyType.equals("1")){
            mSingleHasSetted = true;
        }else if (mMoneyType.equals("2")){
            mTotalHasSetted = true;
        }

        // 延迟测量表头宽度，待布局完成后再同步到列表各列
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isGetTitleWith = false;
                // Column widths only grow: the stored width is kept unless the twin is wider. The
                // plan, store-in and state columns add 30, 50 and 50 px of padding when they are
                // replaced, and use >= so that padding is not added twice. Example: stored 0 and
                // twin 180 give 210; the next pass with twin 180 keeps 210.
                mMomeyPlanWidth = mMomeyPlanWidth >= mPerformPlanPriceBg_.getWidth() ? mMomeyPlanWidth : mPerformPlanPriceBg_.getWidth()+30;
                mFeedbackWidth = mFeedbackWidth > mPerformFeedbackBg_.getWidth() ? mFeedbackWidth : mPerformFeedbackBg_.getWidth();
                if ("1".equals(mContractViewType)){
                    mApplyWidth = mApplyWidth > mApplyLl_.getWidth() ? mApplyWidth : mApplyLl_.getWidth();
                }else if ("2".equals(mContractViewType)){
                    mStoreInWidth = mStoreInWidth >= mStoreInLl_.getWidth() ? mStoreInWidth : mStoreInLl_.getWidth()+50;
                }
                mSettlementWidth = mSettlementWidth > mCumulativeLl_.getWidth() ? mSettlementWidth : mCumulativeLl_.getWidth();
                mCollectionAndPaymentWidth = mCollectionAndPaymentWidth > mPerformLl_.getWidth() ? mCollectionAndPaymentWidth : mPerformLl_.getWidth();
                mChangeWidth = mChangeWidth > mCumulativeChangeLl_.getWidth() ? mChangeWidth : mCumulativeChangeLl_.getWidth();
                mStateWidth = mStateWidth >= mItemContractStatusFlagBg_.getWidth() ? mStateWidth : mItemContractStatusFlagBg_.getWidth()+50;
                // The divider spans the seven active columns. With a contract type other than "1"
                // or "2" its width is left unchanged.
                ViewGroup.LayoutParams vlp = mPerformViewLine.getLayoutParams();
                if ("1".equals(mContractViewType)){
                    vlp.width = mMomeyPlanWidth + mFeedbackWidth + mSettlementWidth + mApplyWidth + mCollectionAndPaymentWidth + mChangeWidth + mStateWidth;
                }else if ("2".equals(mContractViewType)){
                    vlp.width = mMomeyPlanWidth + mFeedbackWidth + mSettlementWidth + mStoreInWidth + mCollectionAndPaymentWidth + mChangeWidth + mStateWidth;
                }
                mPerformViewLine.setLayoutParams(vlp);
                // A new list is built on each pass. The order differs by type: settlement then
                // apply for "1", store-in then settlement for "2". It is passed to setWidths
                // together with the type.
                integerArrayList = new ArrayList<>();
                integerArrayList.add(mMomeyPlanWidth);
                integerArrayList.add(mFeedbackWidth);
                if ("1".equals(mContractViewType)){
                    integerArrayList.add(mSettlementWidth);
                    integerArrayList.add(mApplyWidth);
                }else if ("2".equals(mContractViewType)){
                    integerArrayList.add(mStoreInWidth);
                    integerArrayList.add(mSettlementWidth);
                }
                integerArrayList.add(mCollectionAndPaymentWidth);
                integerArrayList.add(mChangeWidth);
                integerArrayList.add(mStateWidth);
                mAdapter.setWidths(integerArrayList,mContractViewType);

                // Copies the final widths onto the visible header, so the header columns and the
                // row columns get the same pixel widths.
                setLayoutParams(mPerformPlanPriceBg, mMomeyPlanWidth);
                setLayoutParams(mPerformFeedbackBg, mFeedbackWidth);
                setLayoutParams(mCumulativeLl, mSettlementWidth);
                if ("1".equals(mContractViewType)){
                    setLayoutParams(mApplyLl, mApplyWidth);
                }else if ("2".equals(mContractViewType)){
                    setLayoutParams(mStoreInLl, mStoreInWidth);
                }
                setLayoutParams(mPerformLl, mCollectionAndPaymentWidth);
                setLayoutParams(mCumulativeChangeLl, mChangeWidth);
                setLayoutParams(mItemContractStatusFlagBg, mStateWidth);
                // The table background becomes visible only here, after the widths have been
                // applied.
                mBackGroundRl.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
    private RelativeLayout mBackGroundRl;
    private int mMomeyPlanWidth;// 计划付款金额 单次
    private int mFeedbackWidth;
    private int mSettlementWidth;// 累计结算
    private int mApplyWidth;// 累计申请
    private int mStoreInWidth;
    private int mCollectionAndPaymentWidth;// 付款/收款 累计
    private int mChangeWidth;// 累计变更
    private int mStateWidth;// 填报状态


    /**
     * Writes the visible header's labels and totals onto the underscore twins so they can be
     * measured. The arguments arrive in this order: mode, plan, paid/received, settlement, apply,
     * change, store-in.
     */
    private void refreshContent_(String messageType,String momey,String collectionPayment,String settlement,String application,String change,String inspectInfeeio){
        if ("1".equals(types)) {
            mPerformTv_.setText("1".equals(messageType) ? "付款" : "累计付款");
            mPerformPlanTv_.setText("1".equals(messageType) ? "计划付款(元)" : "累计计划付款(元)");
        } else {
            mPerformTv_.setText("1".equals(messageType) ? "收款" : "累计收款");
            mPerformPlanTv_.setText("1".equals(messageType) ? "计划收款(元)" : "累计计划收款(元)");
        }
        mPerformPlanPriceTv_.setText("∑ " + formatNumber(momey));
        mPerformPlanPriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);

        mPerformPriceTv_.setText("∑ " + formatNumber(collectionPayment));
        mPerformPriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);

        mCumulativeTv_.setText("1".equals(messageType) ? "结算" : "累计结算");
        mCumulativePriceTv_.setText("∑ " + formatNumber(settlement));
        mCumulativePriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);

        if ("1".equals(mContractViewType)){
            mApplyTv_.setText("1".equals(messageType) ? "申请" : "累计申请");
            mApplyPriceTv_.setText("∑ " + formatNumber(application));
            mApplyPriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);
        }else if ("2".equals(mContractViewType)){
            mStoreInTv_.setText("1".equals(messageType) ? "入库" : "累计入库");
            mStoreInPriceTv_.setText("∑ "+formatNumber(inspectInfeeio));
            mStoreInPriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);
        }
        mCumulativeChangeTv_.setText("1".equals(messageType) ? "变更" : "累计变更");
        mCumulativeChangePriceTv_.setText("∑ " + formatNumber(change));
        mCumulativeChangePriceTv_.setVisibility("1".equals(messageType) ? View.VISIBLE : View.GONE);
    }


    /**
     * Forces a fixed pixel width. The view must already have layout params, because they are read
     * and changed in place.
     */
    private void setLayoutParams(View view,int width){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
        view.requestLayout();
    }
    /**
     * Lets the view size itself to its text again, so the next measurement reflects the current
     * content.
     */
    private void setWrapLayoutParams(View view){
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.requestLayout();
    }
    /**
     * Null or empty input gives "". Otherwise the value is rounded to two decimals and formatted
     * with thousands grouping and exactly two decimals, so 1234567.5 becomes "1,234,567.50".
     * Callers must pass numeric strings, because Double.parseDouble throws on anything else.
     */
    private String formatNumber(String number) {
        if (number == null || TextUtils.isEmpty(number)) {
            return "";
        }
        double value = NumberFormatUtils.keepDecimal(Double.parseDouble(number), 2);
        String pattern = "#,##0.00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String format = decimalFormat.format(value);
        return format + "";
    }

    private ArrayList<Integer> integerArrayList;
    @Override
    protected void initData() {
        // initData can run again through setContractViewType, so the arguments are re-read on each
        // call.
        if (getArguments() != null) {
            mContractId = getArguments().getString(CONTRACT_ID);
            mProjectId = getArguments().getString(PROJECT_ID);
            mStatusFlag = getArguments().getString(STATUS_FLAG);
            mMapRoles = (MapRoles) getArguments().getSerializable(MAP_ROLES);
            mViewType = getArguments().getString(VIEW_TYPE);
            mProjectName = getArguments().getString(PROJECT_NAME);
            // mContractViewType starts as "1", so the contract type argument is consulted only
            // when the field is empty. If both are empty, initData returns before any list or
            // request is set up.
            if (TextUtils.isEmpty(mContractViewType)){
                mContractViewType = getArguments().getString(CONTRACT_TYPE);
                if (TextUtils.isEmpty(mContractViewType)){
                    return;
                }
            }
        }
        // The role map is fetched only when no map came through the arguments.
        if (mMapRoles == null){
            getSelectProject();
        }
        // Each call creates a fresh record list and row adapter. The date adapter is a field and
        // is reused.
        mModel = new ArrayList<>();
        mAdapter = new ContractPerformAdapter(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mPerfomRc.setLayoutManager(linearLayoutManager);
        mPerfomRc.setAdapter(mAdapter);


        LinearLayoutManager linearLayoutManager_ = new LinearLayoutManager(mContext);
        mPerformTimeRv.setLayoutManager(linearLayoutManager_);
        mPerformTimeRv.setAdapter(quickAdapter);
        // Because initData can run more than once, old listeners are removed first so each list
        // carries exactly one mirroring listener.
        mPerfomRc.clearOnScrollListeners();
        mPerformTimeRv.clearOnScrollListeners();

        // Scrolling is forwarded only while this list itself is being dragged or flung. A list
        // moved by scrollBy from its partner stays idle, so the movement does not bounce back.
        mPerfomRc.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mPerformTimeRv.scrollBy(dx, dy);//主动控制Y方向
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mPerformTimeRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    mPerfomRc.scrollBy(dx, dy);//主动控制Y方向
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Loads the records; setTitle and the adapters are filled from the response callback.
        getRequestDate();

        mAdapter.setOnItemChildClickListener(this);
    }
    /**
     * Feedback, report and plan-header actions are enabled and drawn in the theme colour only when
     * the user is related to the contract and the status flag is not "0". Otherwise their
     * listeners are removed, the report button is hidden and the labels turn grey.
     */
    private void setUI(ContractPerformModel data) {
        if (isRelatedUser && !"0".equals(mStatusFlag)) {
            mPerformFeedbackTv.setOnClickListener(this);
            mPerformReportTv.setOnClickListener(this);
            mPerformReportTv.setVisibility(View.VISIBLE);
            mPerformFeedbackTv.setTextColor(getResources().getColor(R.color.theme_blue));
        } else {
            mPerformFeedbackTv.setOnClickListener(null);
            mPerformReportTv.setVisibility(View.GONE);
            mPerformFeedbackTv.setTextColor(getResources().getColor(R.color.default_grey_color));
        }
        if (!"0".equals(mStatusFlag) && isRelatedUser) {
            mPerformPlanPriceBg.setOnClickListener(this);
            isOk = true;
            mPerformPlanTv.setTextColor(getResources().getColor(R.color.theme_blue));
        } else {
            mPerformPlanPriceBg.setOnClickListener(null);
            isOk = false;
            mPerformPlanTv.setTextColor(getResources().getColor(R.color.default_grey_color));
        }
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taken from the adapter that raised the click; the navigation below mostly reads mModel
        // at the same position.
        List<ContractPerformModel.ConFeedbackListBean> data = adapter.getData();
        switch (view.getId()) {
            case R.id.plan_click_iv:
                // 不是负责人默认进入绑定合同的状态
                if (!isRelatedUser && !"1".equals(mViewType)) {
                    // A user who is not related to the contract, with a view type other than "1",
                    // opens the plan in mode "1".
                    PaymentPlanActivity.startActivity(this, mModel.get(position).getId(), mContractId, mProjectId, "1", mMapRoles, mViewType, types,mProjectName);
                } else {
                    // View type "1", or view type "2" for a related user, opens the plan in mode
                    // "3". A related user with any other view type gets no navigation.
                    if ("1".equals(mViewType) || ("2".equals(mViewType) && isRelatedUser)) {
                        // 绑定合同查看计划付款查看情况
                        PaymentPlanActivity.startActivity(this, mModel.get(position).getId(), mContractId, mProjectId, "3", mMapRoles, mViewType, types,mProjectName);
                    }
                }
                break;
            case R.id.perform_feedback_ll:
                // 非填报，无法点击
                if ("1".equals(data.get(position).getType())) {
                    return;
                }
                // Mode "3" is used only for a related user on a record whose status is "0". Every
                // other tap opens the record in mode "1".
                if (isRelatedUser && "0".equals(mModel.get(position).getStatus())) {
                    // 有编辑权限且状态待填报
                    CreatePerformActivity.startActivity(this, mModel.get(position).getId(), mContractId, mProjectId, "3", mMapRoles, mViewType, types,mProjectName,mContractViewType);
                } else {
                    // 查看别人填写的记录
                    CreatePerformActivity.startActivity(this, mModel.get(position).getId(), mContractId, mProjectId, "1", mMapRoles, mViewType, types,mProjectName,mContractViewType);
                }
                break;
            case R.id.store_in_click_iv:
                // Opens the store-in record linked to this row, passing its related id and mark in
                // mode "1".
                StoreInInfoItemAddFeedbackActivity.startActivity(getActivity(),data.get(position).getInstoreMaterialRelatedId(),data.get(position).getInstoreMaterialRelatedMark(),"1",mProjectId,mMapRoles);

                break;
        }

    }

    @Override
    public void onClick(View v) {
        // These ids only get this listener from setUI, so they respond only in the enabled state.
        // Both create actions pass an empty record id with mode "2".
        switch (v.getId()) {
            case R.id.perform_plan_price_bg:
                PaymentPlanActivity.startActivity(this, "", mContractId, mProjectId, "2", mMapRoles, mViewType, types,mProjectName);
                break;
            case R.id.perform_feedback_tv:
                CreatePerformActivity.startActivity(this, "", mContractId, mProjectId, "2", mMapRoles, mViewType, types,mProjectName,mContractViewType);
                break;
            case R.id.perform_report_tv:
                // The confirmation dialog reuses the feedback-status layout with its remark
                // hidden. mDialog holds the dialog so that both button callbacks can dismiss it;
                // confirming then posts the status update.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_update_feedback_status, null);
                TextView remarkTv = view.findViewById(R.id.remark_tv);
                remarkTv.setVisibility(View.GONE);
                CustomDialog.Builder building = new CustomDialog.Builder(mContext);
                building.setTitle("提  示").addView(view).setNegativeButton("取        消", new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        }).setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        getFeedbackStatus();
                    }
                });
                mDialog = building.create();
                mDialog.show();
                break;
        }
    }
    /**
     * On SUCCESS the host activity is cast to ContractBasicInfoActivity to refresh its base info,
     * and then the records are reloaded. The fragment must therefore be hosted in that activity,
     * or the cast throws ClassCastException. INVALID shows the InvalidUtil dialog, and any other
     * status shows the server message.
     */
    private void getFeedbackStatus() {
        OkGo.<CommonResponse<Void>>post(Urls.UPDATE_CONTRACT_FEEDBACK_STATUS).tag(this).params("operatorId", Preferences.getUserID())
                .params("contractId", mContractId)
                .execute(new JsonDialogCallBack<CommonResponse<Void>>(mContext) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        if (response != null) {
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                setToastText("上报完成!");
                                // 刷新首页基础信息
                                ((ContractBasicInfoActivity) getActivity()).refreshBaseInfo();
                                getRequestDate();
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a matching request code reloads even when the launched
        // screen was cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with GET_FEEDBACK_RECORD trigger a reload.
        if (requestCode == RequestCode.GET_FEEDBACK_RECORD) {
            // 刷新页面数据
            getRequestDate();
        }
    }

    @Override
    protected void initEvents() {
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Contract type: "1" uses the apply column and "2" uses the store-in column. It starts as "1"
     * and is replaced through setContractViewType.
     */
    private String mContractViewType = "1";
    @Subscribe
    public void onEvent(String type) {
        // Any String posted on the default bus reaches this method. Only the visible header labels
        // are changed here; the twins and the measured widths keep the old labels until the next
        // setTitle.
        this.types = type;
        /**
         * 重置 表头标题
         */
        if ("1".equals(type)) {
            mPerformPlanTv.setText("1".equals(mMoneyType) ? "计划付款(元)" : "累计计划付款(元)");
            mPerformTv.setText("1".equals(mMoneyType) ? "付款" : "累计付款");
        } else {
            mPerformPlanTv.setText("1".equals(mMoneyType) ? "计划收款(元)" : "累计计划收款(元)");
            mPerformTv.setText("1".equals(mMoneyType) ? "收款" : "累计收款");
        }

    }

    /**
     * Whether widths have been measured for mode "1" and for mode "2" since the last non-empty
     * load.
     */
    private boolean mSingleHasSetted = false;
    private boolean mTotalHasSetted = false;

    /**
     * Date column: type "1" records show their plan date and all others show their create date.
     * The text starts at the third character and ends before the first space.
     */
    BaseQuickAdapter quickAdapter = new BaseQuickAdapter<ContractPerformModel.ConFeedbackListBean, BaseViewHolder>(R.layout.item_base_text) {
        @Override
        protected void convert(BaseViewHolder helper, ContractPerformModel.ConFeedbackListBean item) {
            String time = "1".equals(item.getType()) ? item.getPlanDate().substring(2, item.getPlanDate().indexOf(" ")) : item.getCreateDate().substring(2, item.getCreateDate().indexOf(" "));
            helper.setText(R.id.text_tv, time.split("\\s+")[0]);
        }
    };

    private void getRequestDate() {
        // The two branches differ only in the second argument passed to JsonDialogCallBack: false
        // while no response has been stored yet, true afterwards.
        if (mTitleTypeData == null) {
            OkGo.<CommonResponse<ContractPerformModel>>post(Urls.GET_FEEDBACK_RECORD)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("contractId", mContractId)
                    .params("projectId",mProjectId)
                    .execute(new JsonDialogCallBack<CommonResponse<ContractPerformModel>>(mContext, false) {
                        @Override
                        public void onSuccess(Response<CommonResponse<ContractPerformModel>> response) {
                            if (response != null) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    /**
                                     * 获取数据流完成后才能获取到Title宽度
                                     */
                                    isGetTitleWith = true;
                                    // Order matters here: isRelatedUser must be set before setUI
                                    // reads it, and mTitleTypeData before setTitle reads it.
                                    isRelatedUser = response.body().data.isIsRelatedUser();
                                    mTitleTypeData = response.body().data;
                                    setUI(response.body().data);
                                    if (response.body().data.getConFeedbackList() != null && response.body().data.getConFeedbackList().size() > 0) {
                                        mModel.clear();
                                        mModel.addAll(response.body().data.getConFeedbackList());
                                        // Clearing both flags makes setTitle re-wrap the twins, so
                                        // columns can be re-measured for the new rows.
                                        mSingleHasSetted = false;
                                        mTotalHasSetted = false;
                                        // An empty mode defaults to "1", the per-entry form.
                                        if (!TextUtils.isEmpty(mMoneyType)){
                                            setTitle(mMoneyType);
                                        }else {
                                            setTitle("1");
                                        }
                                        // setTitle runs before the adapters receive the rows. Its
                                        // measurement is posted 500 ms later, by which time the
                                        // adapters have the list.
                                        mAdapter.setNewData(mModel);
                                        quickAdapter.setNewData(mModel);
                                    } else {
                                        // With a null or empty list, mModel and both adapters are
                                        // left as they were, and only the header is recomputed;
                                        // its totals stay "0".
                                        if (!TextUtils.isEmpty(mMoneyType)){
                                            setTitle(mMoneyType);
                                        }else {
                                            setTitle("1");
                                        }
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    });
        } else {
            OkGo.<CommonResponse<ContractPerformModel>>post(Urls.GET_FEEDBACK_RECORD)
                    .tag(this)
                    .params("operatorId", Preferences.getUserID())
                    .params("contractId", mContractId)
                    .params("projectId",mProjectId)
                    .execute(new JsonDialogCallBack<CommonResponse<ContractPerformModel>>(mContext, true) {
                        @Override
                        public void onSuccess(Response<CommonResponse<ContractPerformModel>> response) {
                            if (response != null) {
                                if ("INVALID".equals(response.body().status)) {
                                    new InvalidUtil(getActivity()).showDialog();
                                } else if ("SUCCESS".equals(response.body().status)) {
                                    isGetTitleWith = true;
                                    isRelatedUser = response.body().data.isIsRelatedUser();
                                    mTitleTypeData = response.body().data;
                                    setUI(response.body().data);
                                    if (response.body().data.getConFeedbackList() != null && response.body().data.getConFeedbackList().size() > 0) {
                                        mModel.clear();
                                        mModel.addAll(response.body().data.getConFeedbackList());
                                        mSingleHasSetted = false;
                                        mTotalHasSetted = false;
                                        if (!TextUtils.isEmpty(mMoneyType)){
                                            setTitle(mMoneyType);
                                        }else {
                                            setTitle("1");
                                        }
                                        mAdapter.setNewData(mModel);
                                        quickAdapter.setNewData(mModel);
                                    } else {
                                        if (!TextUtils.isEmpty(mMoneyType)){
                                            setTitle(mMoneyType);
                                        }else {
                                            setTitle("1");
                                        }
                                    }
                                } else {
                                    setToastText(response.body().message);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from the bus and cancelling every request tagged with this fragment stop
        // events and responses from reaching it after destruction.
        EventBus.getDefault().unregister(this);
        //okgo 停止所有请求
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Builds the role map with each role's enname as both key and value, so duplicate names
     * collapse into one entry. Null data leaves mMapRoles null. Because the call is asynchronous,
     * taps made before it returns pass the previous value.
     */
    public void getSelectProject() {
        PostRequest<CommonResponse<SP>> offsprintId = OkGo.<CommonResponse<SP>>post(Urls.SELECT_PROJECT)
                .tag(this)
                .params("operatorId", Preferences.getUserID())
                .params("projectId", mProjectId);
        offsprintId.execute(new JsonDialogCallBack<CommonResponse<SP>>(mContext, true) {
            @Override
            public void onSuccess(Response<CommonResponse<SP>> response) {
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        if (response.body().data != null) {
                            SP data = response.body().data;
                            HashMap<String, String> map = new HashMap<>();
                            List<RoleList> roleList = data.getRoleList();
                            for (RoleList roleList1 : roleList) {
                                map.put(roleList1.getEnname(), roleList1.getEnname());
                            }
                            mMapRoles = new MapRoles();
                            mMapRoles.setMap(map);
                        }
                    }
                }
            }
        });
    }
    /**
     * An empty type hides the table background. Any other value runs initData again, which
     * rebuilds the row adapter and listeners and reloads the records. initView must have run
     * before this is called.
     */
    public void setContractViewType(String contractViewType){
        this.mContractViewType = contractViewType;
        if (TextUtils.isEmpty(contractViewType)){
            mBackGroundRl.setVisibility(View.GONE);
        }else {
            initData();
        }
    }
}
