/*
 * Binds a two-level approval opinion list in which batch header rows (LEVEL_ONE,
 * ApprovalRelateBatch) hold per-approver opinion rows (LEVEL_TWO, ApprovalRelateList). convert
 * reads the batch number, template flags, project info and the separate mItemEntities list, so the
 * setters must be called before rows are bound. Header rows expand or collapse their sub items.
 * Opinion rows show the status, the content as plain text or as a WebView page, an attachment grid
 * and a signature image. Tapping an attachment posts the attachment list as a sticky EventBus
 * event and then starts an activity.
 */
package com.telverex.app.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.activity.ImageViewGlideActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.main.helper.GlideApp;
import com.telverex.app.utils.Urls;
import com.telverex.app.view.ExpandableTextView;
import com.telverex.app.view.WrapHeightGridView;
import com.telverex.model.ApprovalRelateBatch;
import com.telverex.model.ApprovalRelateList;
import com.telverex.model.MapRoles;
import com.telverex.model.eventModels.EventAttachmentListBean;
import com.telverex.rebuild.ui.activity.AttachmentGridForStatisticsCopyActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 审批意见列表
 */
public class ApprovalOpinionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * View type keys: LEVEL_ONE is a batch header and LEVEL_TWO is an opinion row. Each item's
     * getItemType must return one of them, or convert casts the item to the wrong model.
     */
    private static final int LEVEL_ONE = 0;
    private static final int LEVEL_TWO = 1;
    /**
     * Kept apart from the adapter's own data and read only to check whether the next row is a
     * header. It must hold the same rows in the same order as the shown list, or the divider
     * choice indexes the wrong row.
     */
    List<MultiItemEntity> mItemEntities = new ArrayList<>();
    /**
     * The value "1" means there is a single batch, so every header shows the plain title, has no
     * arrow and cannot be clicked.
     */
    private String mBatchNumber;
    /**
     * Each flag makes the matching status show its content in a WebView instead of the text view.
     */
    private boolean mHasRetrialTem, mHasCommentsTem;
    private Fragment mFragment;
    private MapRoles mMapRoles;
    private String mProjectId;
    private String mProjectName;
    private String mInfoId;

    public void setBatchNumber(String batchNumber) {
        mBatchNumber = batchNumber;
    }

    public ApprovalOpinionAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(LEVEL_ONE, R.layout.item_approval_retrial);
        addItemType(LEVEL_TWO, R.layout.item_approval_opinion);
    }

    public void setRetrialAndCommentsTem(boolean mHasRetrialTem, boolean mHasCommentsTem) {
        this.mHasRetrialTem = mHasRetrialTem;
        this.mHasCommentsTem = mHasCommentsTem;
    }

    public void setContext(Fragment context) {
        mFragment = context;
    }

    /**
     * Stored only so they can be sent as extras when the copy icon opens the attachment copy
     * screen.
     */
    public void setProjectInfo(String projectName, String projectId, MapRoles mapRoles, String infoId) {
        mProjectName = projectName;
        mProjectId = projectId;
        mMapRoles = mapRoles;
        mInfoId = infoId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case LEVEL_ONE: {
                final ApprovalRelateBatch approvalRelateBatch = (ApprovalRelateBatch) item;
                // The overall batch number is tested here, not the row's own number, so a
                // single-batch list never offers expansion.
                if ("1".equals(mBatchNumber)) {
                    helper.setText(R.id.batch_number_tv, "审批意见");
                    helper.setGone(R.id.expanded_iv, false);
                } else {
                    //可以展开
                    helper.setGone(R.id.expanded_iv, true);
                    // For example, a row with batch "2" reads "审批意见-2审", while batch "1" keeps the
                    // plain title.
                    if (!"1".equals(approvalRelateBatch.getBatchNumber())) {
                        helper.setText(R.id.batch_number_tv, "审批意见" + "-" + approvalRelateBatch.getBatchNumber() + "审");
                    } else {
                        helper.setText(R.id.batch_number_tv, "审批意见");
                    }
                }
                helper.setImageResource(R.id.expanded_iv, approvalRelateBatch.isExpanded() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

                //子项为空不可展开
                if (approvalRelateBatch.getSubItems() != null && !approvalRelateBatch.getSubItems().isEmpty() && !"1".equals(mBatchNumber)) {
                    helper.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 更新展开收拢状态
                            int adapterPosition = helper.getAdapterPosition();
                            if (approvalRelateBatch.isExpanded()) {
                                collapse(adapterPosition, true);
                            } else {
                                expand(adapterPosition, true);
                            }
                        }
                    });
                }
                // Clicks on the person icon go to the adapter's child-click listener and are not
                // handled here.
                helper.addOnClickListener(R.id.approval_person_iv);
                break;
            }
            case LEVEL_TWO: {
                final ApprovalRelateList approvalRelateList = (ApprovalRelateList) item;
                helper.setText(R.id.user_name_tv, approvalRelateList.getUserName());
                helper.setText(R.id.company_name_tv, approvalRelateList.getCompanyName());
                final ExpandableTextView contentTv = helper.getView(R.id.content_tv);
                final ImageView image = helper.getView(R.id.content_iv);
                // Both views are reset on every bind because recycled rows may carry visibility
                // left by an earlier item.
                contentTv.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);

                // Statuses other than 4, 5 and 6 leave the content and the state text empty and do
                // not set the state icon.
                String content = "";
                // Status "4" is agree and "5" is disagree, and both show the advice text. Status
                // "6" is a raised application and shows the retrial content.
                if ("4".equals(approvalRelateList.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, R.string.approval_agree);
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
                    content = approvalRelateList.getAdvice();
                    helper.setImageResource(R.id.iv_ct_nrIV, R.drawable.ic_cricle_blue);
                    helper.setVisible(R.id.iv_ct_nrIV, false);
                } else if ("5".equals(approvalRelateList.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, R.string.approval_disagree);
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.task_default_red));
                    content = approvalRelateList.getAdvice();
                    helper.setImageResource(R.id.iv_ct_nrIV, R.drawable.ic_cricle_red);
                    helper.setVisible(R.id.iv_ct_nrIV, false);
                } else if ("6".equals(approvalRelateList.getParStatus())) {
                    helper.setText(R.id.approval_state_tv, "发起申请");
                    helper.setTextColor(R.id.approval_state_tv, ContextCompat.getColor(mContext, R.color.theme_green));
                    content = approvalRelateList.getRetrialContent();
                    helper.setImageResource(R.id.iv_ct_nrIV, R.drawable.ic_stork_blue);
                    helper.setVisible(R.id.iv_ct_nrIV, false);
                } else {
                    helper.setText(R.id.approval_state_tv, "");
                }
                contentTv.setText(content);

                //隐藏内容
                final WebView contentWebView = helper.getView(R.id.content_webview);
                // For example, status "5" with mHasCommentsTem set uses the WebView, but status
                // "6" with only mHasCommentsTem set keeps the text view.
                if ((("4".equals(approvalRelateList.getParStatus()) || "5".equals(approvalRelateList.getParStatus())) && mHasCommentsTem)
                        || ("6".equals(approvalRelateList.getParStatus()) && mHasRetrialTem)) {
                    contentTv.setVisibility(View.GONE);
                    contentWebView.setVisibility(View.VISIBLE);
                    WebSettings settings = contentWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setAppCacheEnabled(false);
                    settings.setDatabaseEnabled(false);
                    settings.setDomStorageEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    contentWebView.setVerticalScrollBarEnabled(false);
                    contentWebView.getScrollY();
                    // The page is chosen by this opinion's id and the logged-in user's id, and it
                    // is loaded again on every bind with caching off.
                    contentWebView.loadUrl(Urls.SHOW_APPROVAL_COLUMN_LIST_WEB_VIEW + "?relatedInformationId=" + approvalRelateList.getId() + "&operatorId=" + Preferences.getUserID());
                    // Single-element arrays let the anonymous listener change the captured
                    // touch-down coordinates.
                    final int[] downX = {0};
                    final int[] downY = {0};
                    contentWebView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int nowX = (int) event.getRawX();
                            int nowY = (int) event.getRawY();
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                downX[0] = (int) event.getRawX();
                                downY[0] = (int) event.getRawY();
                            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                // A horizontal move of more than 10 px keeps the parent list from
                                // taking the gesture, so the page can pan. A vertical move of more
                                // than 10 px lets the list scroll. Horizontal is tested first, so
                                // a diagonal drag stays with the WebView.
                                if (Math.abs(downX[0] - nowX) > 10) {
                                    ((WebView) v).requestDisallowInterceptTouchEvent(true);
                                } else if (Math.abs(downY[0] - nowY) > 10) {
                                    ((WebView) v).requestDisallowInterceptTouchEvent(false);
                                } else {
                                    ((WebView) v).requestDisallowInterceptTouchEvent(true);
                                }
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                downX[0] = 0;
                                downY[0] = 0;
                            }
                            // Returning false leaves the event to the WebView's own handling.
                            return false;
                        }
                    });
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    contentWebView.setVisibility(View.GONE);
                }
                helper.setText(R.id.approval_date_tv, approvalRelateList.getApprovalDate());
                final ArrayList attachmentList = (ArrayList) approvalRelateList.getRelatedAttachmentList();
                WrapHeightGridView gridView = helper.getView(R.id.item_nine_grid_view);
                ImageView copy = helper.getView(R.id.copy_file_iv);
                View view = helper.getView(R.id.item_approval_attach_tv);
                View view1 = helper.getView(R.id.item_approval_attach_ll);
                View view2 = helper.getView(R.id.attachment_ll);
                View view3 = helper.getView(R.id.view1);
                View view4 = helper.getView(R.id.view2);

                // With no attachments the label, containers, separators, grid and copy icon are
                // all hidden, so a recycled row shows no stale grid.
                if (attachmentList == null || attachmentList.size() == 0) {
                    view.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    view4.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                    copy.setVisibility(View.GONE);
                } else {
                    // For example, three attachments give the label "(3个) ：".
                    helper.setText(R.id.item_approval_attach_tv, "(" + attachmentList.size() + "个) ：");
                    view.setVisibility(View.VISIBLE);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    view4.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.VISIBLE);
                    copy.setVisibility(View.VISIBLE);
                }

                final ImageView signatureIv = helper.getView(R.id.signature_iv);
                // Memory and disk caching are both skipped, so the signature is fetched again on
                // every bind.
                GlideApp.with(mContext)
                        .load(approvalRelateList.getSignImageUrl())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(signatureIv);

                View signatureRl = helper.getView(R.id.signature_rl);
                View signatureTv = helper.getView(R.id.signature_tv);
                View signatureView = helper.getView(R.id.signature_view);
                // An empty signature URL hides the whole signature block.
                if (TextUtils.isEmpty(approvalRelateList.getSignImageUrl())) {
                    signatureRl.setVisibility(View.GONE);
                    signatureTv.setVisibility(View.GONE);
                    signatureView.setVisibility(View.GONE);
                    signatureIv.setVisibility(View.GONE);
                } else {
                    signatureRl.setVisibility(View.VISIBLE);
                    signatureTv.setVisibility(View.VISIBLE);
                    signatureView.setVisibility(View.VISIBLE);
                    signatureIv.setVisibility(View.VISIBLE);
                }

                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                ShowBasicInfoFileAdapter adapter = new ShowBasicInfoFileAdapter(mContext, attachmentList);
                gridView.setAdapter(adapter);
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mData != null) {
                            // A sticky event stays on the bus after posting, so the list remains
                            // available once the started activity registers.
                            EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentList));
                        }
                        Intent intent = new Intent(mContext, AttachmentGridForStatisticsCopyActivity.class);
                        intent.putExtra("projectId", mProjectId);
                        intent.putExtra("projectName", mProjectName);
                        intent.putExtra("mapRoles", mMapRoles);
                        intent.putExtra("infoId", mInfoId);
                        mContext.startActivity(intent);
                    }
                });
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the image viewer at the tapped position after posting the same
                        // attachment list as a sticky event.
                        Intent intent = new Intent();
                        intent.setClass(mContext, ImageViewGlideActivity.class);
                        EventBus.getDefault().postSticky(new EventAttachmentListBean(attachmentList));
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                });
                // The last row, or a row followed by a header, shows view8 instead of view7. For
                // rows [H, O, O, H, O], positions 2 and 4 get view8 and position 1 gets view7. The
                // size test stops get() from reading past the end.
                if (helper.getAdapterPosition() == getItemCount() - 1
                        || ((helper.getAdapterPosition() + 1) != mItemEntities.size()
                        && mItemEntities.get(helper.getAdapterPosition() + 1).getItemType() == LEVEL_ONE)) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, true);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Replaces only the list used for the divider lookup. It neither changes the displayed data
     * nor notifies the adapter.
     */
    public void setDatas(List<MultiItemEntity> data) {
        mItemEntities = data;
    }
}
