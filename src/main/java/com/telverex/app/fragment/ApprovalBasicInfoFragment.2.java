package com.telverex.app.fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telverex.R;
import com.telverex.app.activity.ApprovalOpinionActivity;
import com.telverex.app.activity.CommonWebViewLandscapeActivity;
import com.telverex.app.activity.SelectCCActivity;
import com.telverex.app.activity.SelectLocationTagActivity;
import com.telverex.app.activity.SelectNodePersonActivity;
import com.telverex.app.activity.SelectPartakerActivity;
import com.telverex.app.activity.SelectTypeTagActivity;
import com.telverex.app.activity.TaskDetailsActivity;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.ApprovalOpinionAdapter;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalRelateBatch;
import com.telverex.model.AttachmentBean;
import com.telverex.model.MapRoles;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This shows and edits an approval's basic info. It covers the approver and cc lists, location and
 * type tags, attachments, approval opinions and the submit and cancel actions.
 */
public class ApprovalBasicInfoFragment extends BaseFragment implements FileTypeGridView.Delegate, FilesListView.FliesListOnClickListener, BottomDialogFragment.OnBottomDialogClickListener, ApprovalColumnAdapter.ApprovalColumnListener, View.OnClickListener {
    /**
     * These are location tag selections keyed by tag id. Being static, they outlive this fragment
     * and are shared with the location picker. Cancel and tag deletion must keep them in step with
     * the on-screen list.
     */
    public static Map<String, Map<String, String>> tempId = new HashMap<>();
    public static Map<String, Map<String, String>> label_tempId = new HashMap<>(); // 选中的标签
    private ListView mApprovalListView;
    private View mApprovalListViewLine;
    private QuickAdapter<RelatedInfo> mApprovalAdapter;
    private ListView mCcListView;
    private View mCcListViewLine;
    private QuickAdapter<RelatedInfo> adapterCc;
    private ListView mLocationTagListView;
    private View mLocationTagListViewLine;
    private QuickAdapter<XGR> mLocationTagAdapter;
    private ListView mTypeTagListView;
    private View mTypeTagListViewLine;
    private QuickAdapter<XGR> mTypeTagAdapter;
    private RecyclerView mApprovalOpinionRv;
    private ApprovalOpinionAdapter mApprovalOpinionAdapter;
    private List<MultiItemEntity> mItemEntities;
    private ApprovalColumnAdapter mApprovalColumnAdapter;
    private LinearLayout mSelectCcLayout;
    private LinearLayout mSelectApprovalLayout;
    private ImageView addAttachmentIv;
    private ImageView addWzbqIv;
    private ImageView addLxbqIv;
    private FilesListView mFilesRv;
    private View view;
    private String mProjectName;
    private MapRoles mMapRoles;
    private String mTitle;
    private String batchNum;
    private String mWorkTemplateId;
    private String workTemplateIdFuck;
    private Button btn_sure, btn_cancle;
    private ImageView mShowAllApprovalTemIv;
    private ImageView mShowAllRetrialTemIv;
    private TextView mContentTv;
    private TextView tv_ct_zx;
    private String mViewType = "";
    private long lastClickTime = 0;
    private Context mContext;
    private Handler mHandler;
    /**
     * This is the size of attachmentBeen before an upload starts. The Handler treats every index
     * at or past this value as newly uploaded, so it must be set before files are appended.
     */
    private int mAttachmentBeanSizeSave;
    private AllResourcesData mAllResourcesData;
    private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
    private int isCancel0 = 0;
    private int isCancel1 = 0;
    private List<RelatedInfo> mApprovalList = new ArrayList<>();
    public List<RelatedInfo> ccList = new ArrayList<>();
    private List<XGR> mLocationTagList = new ArrayList<>();
    private List<XGR> mTypeTagList = new ArrayList<>();
    private boolean isApprovalTemplate = false;
    private String mId = "";
    private String mProjectId = "";
    private String mTid = "";
    private boolean mBaseInfoEditable = false;
    private String infoTypeFuck = "";

    public interface OnCheckColumnContentListener {
        void onCheckColumnContentListener(boolean isOK);
    }

    /**
     * This binds every listener and adapter. It must run after the views and fields such as
     * mAllResourcesData, mProjectId and the four lists are set, because adapters are filled from
     * the lists as they are now.
     */
    public void initData() {
        // The no-argument Handler binds to the looper of the thread running initData. Messages are
        // therefore handled there, and the views are touched on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages 1 and 2 both fold newly uploaded files back into the column data. Only
                // 1 goes on to submit. Message 2 only refreshes the lower section, so sending 2
                // after an upload never triggers a submit.
                if (msg.what == 1 || msg.what == 2) {
                    //对于上传图片的附件需要增加在外部的附件中
                    if (attachmentBeen != null && attachmentBeen.size() > mAttachmentBeanSizeSave && mApprovalColumnAdapter != null) {
                        // Entries of attachmentBeen past mAttachmentBeanSizeSave are the freshly
                        // uploaded files, in upload order. They replace the slots of every
                        // "child"/"1010" column in column order, and m runs on across columns.
                        // Example: saved size 3, list size 6, two such columns holding 2 and 1
                        // entries: the first gets items 3 and 4, the second gets item 5. There
                        // must be at least as many new entries as slots, or get() runs past the
                        // end of the list.
                        List<?> beanList = mApprovalColumnAdapter.getData();
                        int m = 0;
                        for (int i = 0; i < beanList.size(); i++) {
                            if ("child".equals(((RelatedColumnListBean) beanList.get(i)).getColumnType()) && "1010".equals(((RelatedColumnListBean) beanList.get(i)).getLabelType())) {
                                List<AttachmentBean> childAttachmentList = ((RelatedColumnListBean) beanList.get(i)).getChildAttachmentList();
                                for (int k = 0; k < childAttachmentList.size(); k++) {
                                    childAttachmentList.set(k, attachmentBeen.get(mAttachmentBeanSizeSave + m));
                                    m = m + 1;
                                }
                            }
                        }
                    }
                    //先把上传的图片从附件中删除
                    for (int t = attachmentBeen.size() - 1; t > -1; t--) {
                        if (attachmentBeen.size() > mAttachmentBeanSizeSave && isApprovalTemplate) {
                            attachmentBeen.remove(t);
                        }
                    }
                }
                refreshDownPartLineVis();
                if (msg.what == 1) {
                    submitData();// 提交数据判断
                }
            }
        };
        //区分图片和文件类型
        for (int i = 0; i < attachmentBeen.size(); i++) {
            // customFileType is 1 when the file extension is an image type, otherwise 0.
            if (ImageUtils.isImage(FileUtil.getExtensionName(attachmentBeen.get(i).getFilePath())))
                attachmentBeen.get(i).setCustomFileType(1);
            else
                attachmentBeen.get(i).setCustomFileType(0);
        }
        mShowAllRetrialTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both view buttons open the same landscape page. They differ only in typeFlag, 2
                // here and 3 below. mAllResourcesData must be set by the time of the click.
                CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST + "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=2" + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId, "查看");
            }
        });
        mShowAllApprovalTemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewLandscapeActivity.startActivity(mBaseContext, Urls.SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST + "?infoId=" + mAllResourcesData.getSourBasicInfo().getId() + "&typeFlag=3" + "&operatorId=" + Preferences.getUserID() + "&projectId=" + mProjectId, "查看");
            }
        });
        mContentTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the content text can still scroll, the parent is kept from stealing the
                // gesture, and it gets it back on ACTION_UP. Returning false leaves the event to
                // the TextView, which scrolls through the movement method set next.
                if (canVerticalScroll(mContentTv)) {
                    mContentTv.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mContentTv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        mContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_ct_zx.setText("审批:");
        mSelectApprovalLayout.setOnClickListener(new View.OnClickListener() {
            // 审批人
            @Override
            public void onClick(View v) {
                String currentBatchNodeCounts = mAllResourcesData.getSourBasicInfo().getCurrentBatchNodeCounts();
                // The per-node picker is used only for approval templates whose current batch has
                // more than one node. The count must then be a decimal integer string, or parseInt
                // throws. An empty count falls through to the plain picker.
                if (isApprovalTemplate && !TextUtils.isEmpty(currentBatchNodeCounts) && Integer.parseInt(currentBatchNodeCounts) > 1) {
                    SelectNodePersonActivity.startActivity(ApprovalBasicInfoFragment.this, mApprovalList, ccList, false, mWorkTemplateId, mProjectId, mProjectName, mId, batchNum, isApprovalTemplate);
                }else{
                    String type;
                    if (isApprovalTemplate) {
                        type = "approvalTem";
                    } else {
                        type = "approval";
                    }
                    SelectPartakerActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName, type, mApprovalList, ccList, "", mWorkTemplateId);
                }
            }
        });

        mSelectCcLayout.setOnClickListener(new View.OnClickListener() {
            // 抄送人
            @Override
            public void onClick(View v) {
                SelectCCActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, mProjectName, mApprovalList, ccList, mId, "");
            }
        });

        addWzbqIv.setOnClickListener(new View.OnClickListener() {// 位置标签
            @Override
            public void onClick(View v) {
                SelectLocationTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, tempId);
            }
        });

        addLxbqIv.setOnClickListener(new View.OnClickListener() {// 类型标签
            @Override
            public void onClick(View v) {
                SelectTypeTagActivity.startActivity(ApprovalBasicInfoFragment.this, mProjectId, label_tempId);
            }
        });

        addAttachmentIv.setOnClickListener(new View.OnClickListener() {
            // 添加附件
            @Override
            public void onClick(View v) {
                selectAttachment("0");
            }
        });

        // 取消
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tag maps are static, so they are cleared on cancel. Otherwise the next task
                // opened would start with this one's selections.
                tempId.clear();
                label_tempId.clear();
                ((TaskDetailsActivity) getActivity()).finishThisView();
            }
        });
        // 提交
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // This rejects a second submit within 9000 ms of the last accepted one.
                // lastClickTime moves only when a click is accepted, so repeated taps do not
                // extend the window. It starts at 0, so the first tap always passes.
                if (currentTime - lastClickTime > 9 * 1000) {
                    lastClickTime = currentTime;
                } else {
                    // 解决重复提交问题
                    return;
                }

                // Files are uploaded only when the column check passes. Submission then continues
                // through the Handler.
                checkColumnEmptyBeforeSubmitData(new OnCheckColumnContentListener() {
                    @Override
                    public void onCheckColumnContentListener(boolean isOK) {
                        if (isOK) {
                            updateFiles();
                        }
                    }
                }, false);
            }
        });
        (mApprovalAdapter = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.item_approval_basick_info) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                if (!isApprovalTemplate) {
                    helper.setVisible(R.id.number_tv, false);
                } else {
                    // Consecutive rows with the same workTemplateNodeId are numbered 1, 2, 3… and
                    // a new node restarts at 1. Example: nodes A, A, B, B, B give 1, 2, 1, 2, 3.
                    // The number is stored on the item itself, so each row reads the value its
                    // predecessor got when that row was last bound.
                    if (helper.getPosition() == 0) {
                        helper.setText(R.id.number_tv, 1 + ".");
                        helper.setVisible(R.id.number_tv, true);
                        item.setApprovalNodeNumber(1);
                    } else {
                        if (item.getWorkTemplateNodeId() != null && mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId() != null && item.getWorkTemplateNodeId().equals(mApprovalAdapter.getItem(helper.getPosition() - 1).getWorkTemplateNodeId())) {
                            int nodeNumber = mApprovalAdapter.getItem(helper.getPosition() - 1).getApprovalNodeNumber();
                            item.setApprovalNodeNumber(nodeNumber + 1);
                            helper.setText(R.id.number_tv, item.getApprovalNodeNumber() + ".");
                            helper.setVisible(R.id.number_tv, true);
                        } else {
                            helper.setText(R.id.number_tv, 1 + ".");
                            helper.setVisible(R.id.number_tv, true);
                            item.setApprovalNodeNumber(1);
                        }
                    }
                }
                // A parName with "_" is read as company_name, and the part after the first "_"
                // becomes the name. It needs text after the underscore, or parNames[1] is out of
                // range. Without "_", parName is the company and userName is the person.
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.par_name1, item.getUserName());
                    helper.setText(R.id.tv_company, item.getParName());
                } else {
                    String[] parNames = item.getParName().split("_");
                    helper.setText(R.id.par_name1, parNames[1]);
                    helper.setText(R.id.tv_company, parNames[0]);
                }
                // Any readFlag other than "1", including null, shows the unread marker.
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                int parStatusColor = R.color.theme_green;
                // The pass/reject result shows only for rows loaded from the server, not marked
                // deleted, and while the approval has not ended (flag "2"). parStatus "4" shows 通过
                // in green and "5" shows 驳回 in red. The chosen colour is reused for the
                // struck-through text below.
                if (item.getIsDB() && item.getDelFlag().equals("0") && !"2".equals(TaskDetailsActivity.flag)) {
                    if ("4".equals(item.getParStatus()) || "5".equals(item.getParStatus())) {
                        if ("4".equals(item.getParStatus())) {
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.theme_green));
                            helper.setText(R.id.tv_receive, "通过");
                            parStatusColor = R.color.theme_green;

                        } else if ("5".equals(item.getParStatus())) {
                            helper.setTextColor(R.id.tv_receive, getResources().getColor(R.color.task_default_red));
                            helper.setText(R.id.tv_receive, "驳回");
                            parStatusColor = R.color.task_default_red;
                        }
                        helper.setVisible(R.id.iv_approval, false);
                    } else {
                        // The approve button appears only on the current user's own pending row.
                        // It also requires that statusFlag is not "4" and that the row's
                        // participantFlag is not "1".
                        if (Preferences.getUserID().equals(item.getParId()) && !"4".equals(mAllResourcesData.getStatusFlag()) && !"1".equals(item.getParticipantFlag())) {
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, true);
                        } else {
                            helper.setText(R.id.tv_receive, "");
                            helper.setVisible(R.id.iv_approval, false);
                        }
                    }
                } else {
                    helper.setVisible(R.id.iv_approval, false);
                    helper.setText(R.id.tv_receive, "");
                }
                helper.setOnClickListener(R.id.iv_approval, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flag "2" means the approval has ended, so approving is refused with a
                        // toast.
                        if ("2".equals(TaskDetailsActivity.flag)) {
                            Toast.makeText(getActivity(), "本审批已经结束", Toast.LENGTH_SHORT).show();
                        } else {
                            // 弹出审批界面
                            ApprovalOpinionActivity.start(ApprovalBasicInfoFragment.this, "1", mProjectId, mProjectName, item.getParId(), mId, mTid, mMapRoles, mViewType, mTitle, mAllResourcesData, true);
                        }
                    }
                });
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delPersonList(item);
                        setLineVisible(mApprovalListViewLine, mApprovalAdapter.getCount());
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean isExist = false;
                        RelatedInfo del = null;
                        for (RelatedInfo relatedInfo : ccList) {
                            if (relatedInfo == null) {
                                continue;
                            }
                            // Restoring an approver removes the same person from the cc list,
                            // matching their parId against either the cc entry's id or its parId.
                            // One person therefore never stays both approver and cc. Null entries
                            // are skipped.
                            if (item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId())) {
                                isExist = true;
                                del = relatedInfo;
                                break;
                            }
                        }

                        if (isExist) {
                            delCcList(del);
                            adapterCc.notifyDataSetChanged();
                        }
                    }
                });
                if (!TextUtils.isEmpty(workTemplateIdFuck) && (infoTypeFuck.equals("3") || infoTypeFuck.equals("7"))) {
                    //此时不能删除或者增加参与人
                    helper.setInVisible(R.id.del, false);
                    helper.setVisible(R.id.add, false);
                } else {
                    // delFlag "1" marks a removed row. It is struck through in grey, and its
                    // unread marker is hidden.
                    if (item.getDelFlag().equals("1")) {
                        int colorGrey = R.color.default_grey_color;
                        helper.setTextPaintFlags(R.id.tv_company, true);
                        helper.setTextPaintFlags(R.id.par_name1, true);
                        helper.setTextPaintFlags(R.id.number_tv, true);
                        helper.setTextPaintFlags(R.id.tv_receive, true, parStatusColor, colorGrey);
                        helper.setVisible(R.id.read_flag, false);
                        if ("1".equals(item.getForbiddenFlag())) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        } else {
                            // For a removed approver the add button offers restoring it, for
                            // currType "1" or "2". forbiddenFlag "1" above always hides both
                            // buttons.
                            if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                                helper.setVisible(R.id.del, false);
                                helper.setVisible(R.id.add, true);
                            } else {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                            // An ended approval, or isCancel0 == 0, hides both add and delete
                            // regardless of currType.
                            if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                        }
                    } else if (item.getDelFlag().equals("0")) {
                        int colorGrey = R.color.default_grey_color;
                        helper.setTextPaintFlags(R.id.tv_company, false);
                        helper.setTextPaintFlags(R.id.par_name1, false);
                        helper.setTextPaintFlags(R.id.number_tv, false);
                        helper.setTextPaintFlags(R.id.tv_receive, false, parStatusColor, colorGrey);
                        if ("1".equals(item.getForbiddenFlag())) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        } else {
                            if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                                helper.setVisible(R.id.del, true);
                                helper.setVisible(R.id.add, false);
                            } else {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                            if ("2".equals(TaskDetailsActivity.flag) || isCancel0 == 0) {
                                helper.setInVisible(R.id.del, false);
                                helper.setVisible(R.id.add, false);
                            }
                        }
                    }
                }
                // This runs after the status block so that addFlag "1" hides the approve button
                // whatever was decided above.
                if (item.getAddFlag() != null) {
                    if ("1".equals(item.getAddFlag())) {
                        helper.setVisible(R.id.iv_approval, false);
                    }
                }
                // The last row hides its divider. view8 stays hidden on every row.
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mApprovalList);
        mApprovalListView.setAdapter(mApprovalAdapter);

        (adapterCc = new QuickAdapter<RelatedInfo>(getActivity(), R.layout.jbxx_child_list_item2) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final RelatedInfo item) {
                setLineVisible(mCcListViewLine, adapterCc.getCount());
                if (!item.getParName().contains("_")) {
                    helper.setText(R.id.tv_company, item.getParName());
                    helper.setText(R.id.parName2, item.getUserName());
                } else {
                    // Same company_name split as the approver list.
                    String[] parNames = item.getParName().split("_");
                    helper.setText(R.id.tv_company, parNames[0]);
                    helper.setText(R.id.parName2, parNames[1]);
                }
                if (!"1".equals(item.getReadFlag())) {
                    helper.setVisible(R.id.read_flag, true);
                } else {
                    helper.setVisible(R.id.read_flag, false);
                }
                if (item.getIsDB()) {
                    if (item.getParType() != null || item.getParStatus() != null) {
                        // Follow and unfollow buttons appear only on the current user's own row of
                        // parType "1", and only while the approval is open. Status "2" offers
                        // no_track, and "3" offers track. Other people's rows only show the label.
                        if (Preferences.getUserID().equals(item.getParId())) {// 判断是不是自己加的关注
                            if ("1".equals(item.getParType())) {// 关注类型
                                if ("2".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {// 添加关注的人
                                    helper.setText(R.id.tv_receive, "关注");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, true);
                                } else if ("3".equals(item.getParStatus()) && !"2".equals(TaskDetailsActivity.flag)) {// 取消关注的人
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, true);
                                    helper.setInVisible(R.id.no_track, false);
                                } else {
                                    helper.setText(R.id.tv_receive, "");
                                    helper.setInVisible(R.id.track, false);
                                    helper.setInVisible(R.id.no_track, false);
                                }
                            }
                        } else {
                            if ("2".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "关注");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            } else if ("3".equals(item.getParStatus())) {
                                helper.setText(R.id.tv_receive, "");
                                helper.setInVisible(R.id.track, false);
                                helper.setInVisible(R.id.no_track, false);
                            }
                        }
                    } else {
                        helper.setText(R.id.tv_receive, "");
                        helper.setInVisible(R.id.track, false);
                        helper.setInVisible(R.id.no_track, false);
                    }
                } else {
                    helper.setText(R.id.tv_receive, "");
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                }
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delCcList(item);
                        setLineVisible(mCcListViewLine, adapterCc.getCount());
                        notifyDataSetChanged();
                    }
                });
                helper.setOnClickListener(R.id.add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setDelFlag("0");
                        notifyDataSetChanged();
                        boolean isExist = false;
                        RelatedInfo del = null;
                        for (RelatedInfo relatedInfo : mApprovalList) {
                            if (relatedInfo == null) {
                                continue;
                            }
                            // Restoring a cc entry removes the same person from the approver list
                            // by the same id/parId match, so nobody stays in both lists.
                            if (item.getParId().equals(relatedInfo.getId()) || item.getParId().equals(relatedInfo.getParId())) {
                                isExist = true;
                                del = relatedInfo;
                                break;
                            }
                        }

                        if (isExist) {
                            delPersonList(del);
                            mApprovalAdapter.notifyDataSetChanged();
                        }
                    }
                });
                helper.setOnClickListener(R.id.no_track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("提  示").setMessage("确认执行此操作？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The ended check runs when the dialog is confirmed, not when it
                                // opens.
                                if ("2".equals(TaskDetailsActivity.flag)) {
                                    setToastText("本审批已结束");
                                    return;
                                }
                                upadteStatusNotrack(helper, item.getParId(), "1", "notrack");
                            }
                        });
                        builder.create().show();
                    }
                });
                helper.setOnClickListener(R.id.track, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("提  示").setMessage("确认执行此操作？").setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The ended check runs when the dialog is confirmed, not when it
                                // opens.
                                if ("2".equals(TaskDetailsActivity.flag)) {
                                    setToastText("本审批已结束");
                                    return;
                                }
                                upadteStatusTrack(helper, item.getParId(), "1", "track");
                            }
                        });
                        builder.create().show();
                    }
                });
                if (item.getDelFlag().equals("1")) {
                    int colorGreen = R.color.theme_green;
                    int colorGrey = R.color.default_grey_color;
                    helper.setTextPaintFlags(R.id.tv_company, true);
                    helper.setTextPaintFlags(R.id.parName2, true);
                    helper.setTextPaintFlags(R.id.tv_receive, true, colorGreen, colorGrey);
                    helper.setInVisible(R.id.track, false);
                    helper.setInVisible(R.id.no_track, false);
                    helper.setVisible(R.id.read_flag, false);
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        // Restoring a removed cc entry is offered only for currType "1". Removing
                        // a live one at 606 is offered for "1" or "2".
                        if ("1".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, false);
                            helper.setVisible(R.id.add, true);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        // An ended approval, or isCancel1 == 0, hides both buttons regardless of
                        // currType.
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                } else if (item.getDelFlag().equals("0")) {
                    int greenBtn = R.color.theme_green, discolor = R.color.default_grey_color;
                    helper.setTextPaintFlags(R.id.tv_company, false);
                    helper.setTextPaintFlags(R.id.parName2, false);
                    helper.setTextPaintFlags(R.id.tv_receive, false, greenBtn, discolor);
                    if ("1".equals(item.getForbiddenFlag())) {
                        helper.setVisible(R.id.del, false);
                        helper.setVisible(R.id.add, false);
                    } else {
                        if ("1".equals(TaskDetailsActivity.currType) || "2".equals(TaskDetailsActivity.currType)) {
                            helper.setVisible(R.id.del, true);
                            helper.setVisible(R.id.add, false);
                        } else {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                        if ("2".equals(TaskDetailsActivity.flag) || isCancel1 == 0) {
                            helper.setInVisible(R.id.del, false);
                            helper.setVisible(R.id.add, false);
                        }
                    }
                }

                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(ccList);
        mCcListView.setAdapter(adapterCc);

        (mLocationTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item3) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mLocationTagListViewLine, mLocationTagAdapter.getCount());
                helper.setText(R.id.positionName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String del = item.getId();
                        // The key is dropped from the static selection map along with the row, so
                        // the picker no longer shows the tag as chosen.
                        tempId.remove(del);
                        mLocationTagAdapter.remove(item);
                        ListViewHeight.setBasedOnChildren(mLocationTagListView);
                        refreshAttachmentLayoutVis();
                    }
                });
                // Tag rows can be deleted only for currType "1" with editable base info. An ended
                // approval always hides delete.
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mLocationTagList);
        mLocationTagListView.setAdapter(mLocationTagAdapter);

        (mTypeTagAdapter = new QuickAdapter<XGR>(getActivity(), R.layout.jbxx_child_list_item4) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final XGR item) {
                setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                helper.setText(R.id.labelName, item.getItemCompanyName());
                helper.setOnClickListener(R.id.del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String del = item.getId();
                        // The key is dropped from the static selection map along with the row, so
                        // the picker no longer shows the tag as chosen.
                        label_tempId.remove(del);
                        mTypeTagAdapter.remove(item);
                        setLineVisible(mTypeTagListViewLine, mTypeTagAdapter.getCount());
                        ListViewHeight.setBasedOnChildren(mTypeTagListView); // 重新计算高度
                        refreshAttachmentLayoutVis();
                    }
                });

                // Same delete rule as location tags: currType "1" with editable base info, and
                // never once the approval has ended.
                if ("1".equals(TaskDetailsActivity.currType) && mBaseInfoEditable) {
                    helper.setInVisible(R.id.del, true);
                } else {
                    helper.setInVisible(R.id.del, false);
                }
                if ("2".equals(TaskDetailsActivity.flag)) {
                    helper.setInVisible(R.id.del, false);
                }
                if (helper.getPosition() == getCount() - 1) {
                    helper.setVisible(R.id.view7, false);
                    helper.setVisible(R.id.view8, false);
                } else {
                    helper.setVisible(R.id.view7, true);
                    helper.setVisible(R.id.view8, false);
                }
            }
        }).addAll(mTypeTagList);
        mTypeTagListView.setAdapter(mTypeTagAdapter);


        mItemEntities = new ArrayList<>();
        // Vertical scrolling is turned off so the list lays out every opinion row and the
        // enclosing page does the scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mApprovalOpinionAdapter = new ApprovalOpinionAdapter(null);
        mApprovalOpinionRv.setItemAnimator(new DefaultItemAnimator());
        mApprovalOpinionRv.setLayoutManager(linearLayoutManager);
        mApprovalOpinionAdapter.setContext(ApprovalBasicInfoFragment.this);
        mApprovalOpinionAdapter.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mApprovalOpinionRv.setAdapter(mApprovalOpinionAdapter);
        mApprovalOpinionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // This assumes mItemEntities holds the same items, in the same order, as the
                // adapter's data. The position indexes mItemEntities, and each child click comes
                // from an ApprovalRelateBatch row.
                ApprovalRelateBatch approvalRelateBatch = (ApprovalRelateBatch) mItemEntities.get(position);
                allApprovalPerson(approvalRelateBatch.getBatchNumber(), (ViewGroup) view.getRootView());
            }
        });

        mFilesRv.setProjectInfo(mProjectName, mProjectId, mMapRoles, mId);
        mFilesRv.setOnItemClickListener(this);
    }

}
