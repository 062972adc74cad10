package com.telverex.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.ExpandableTextView;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.app.view.ninegridview.ImageInfo;
import com.telverex.app.view.ninegridview.NineGridView;
import com.telverex.app.view.ninegridview.NineGridViewClickAdapter;
import com.telverex.model.AllResourcesData;
import com.telverex.model.AttachmentBean;
import com.telverex.model.DeficiencyQuestionBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, FileTypeGridView.Delegate,
        BottomDialogFragment.OnBottomDialogClickListener,
        NimLocationManager.NimLocationListener, CommonPopupWindow.ViewInterface,
        FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {

    /**
     * 发票附件，按关联栏目组分组
     */
    private Map<String, List<AttachmentBean>> mAttListReceiptMap;

    private Map<String, List<AttachmentBean>> mAttListMap;

    /**
     * 问题内容的加载
     */
    private ViewStub mDeficiencyContentVs;

    /**
     * 问题清单id或子id
     */
    private String mOriginId = "";
    /**
     * 关联问题id
     */
    private String mNotifyRelatedQuestionId = "";

    /**
     * Tags each attachment as image or not and splits it by bill flag into the two maps, keyed by
     * related column group id. The beans in getAttList() are changed in place.
     */
    private void formatChildColumnAttachment(AllResourcesData allResourcesData) {
        List<AttachmentBean> attList = allResourcesData.getAttList();
        // With no attachment list, both maps keep whatever an earlier call left in them; they are
        // not reset.
        if (attList == null) {
            return;
        }
        // 标记图片(1)与非图片(0)
        for (int i = 0; i < attList.size(); i++) {
            String extensionName = FileUtil.getExtensionName(attList.get(i).getFilePath());
            if (ImageUtils.isImage(extensionName)) {
                attList.get(i).setCustomFileType(1);
            } else {
                attList.get(i).setCustomFileType(0);
            }
        }

        // 按 bill_flag 分为普通附件("0")和发票("1")，再按关联栏目组分组
        mAttListMap = new HashMap<>();
        // Both maps are rebuilt on every call, so a call replaces any earlier grouping.
        mAttListReceiptMap = new HashMap<>();

        for (int i = 0; i < attList.size(); i++) {
            AttachmentBean attachmentBean = attList.get(i);
            // Attachments whose bill flag is neither "0" nor "1", including null, are tagged but
            // land in neither map.
            if ("0".equals(attachmentBean.getBillFlag())) {
                // A null group id is a valid HashMap key, so all attachments without a group share
                // one list.
                if (mAttListMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                    List<AttachmentBean> attachmentBeans1 = new ArrayList<>();
                    attachmentBeans1.add(attachmentBean);
                    mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                } else {
                    List<AttachmentBean> attachmentBeans1 =
                            mAttListMap.get(attachmentBean.getRelatedColumnGroupId());
                    attachmentBeans1.add(attachmentBean);
                    mAttListMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                }
            } else if ("1".equals(attachmentBean.getBillFlag())) {
                // 发票
                if (mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId()) == null) {
                    List<AttachmentBean> attachmentBeans1 = new ArrayList<>();
                    attachmentBeans1.add(attachmentBean);
                    mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                } else {
                    List<AttachmentBean> attachmentBeans1 =
                            mAttListReceiptMap.get(attachmentBean.getRelatedColumnGroupId());
                    attachmentBeans1.add(attachmentBean);
                    mAttListReceiptMap.put(attachmentBean.getRelatedColumnGroupId(), attachmentBeans1);
                }
            }
        }
    }

    /**
     * Description 设置问题内容、建议和图片
     *
     * @param allResourcesData  数据
     * @param deficiencyContent 建议内容
     */
    private void setDeficiency(AllResourcesData allResourcesData, String deficiencyContent) {
        // An empty or "0" origin id means no related question: nothing is inflated and mOriginId
        // keeps its earlier value.
        if (!TextUtils.isEmpty(allResourcesData.getOriginId()) &&
                !"0".equals(allResourcesData.getOriginId())) {

            // Once the origin id is set, the related question must be non-null; it is read without
            // a check.
            DeficiencyQuestionBean notifyRelatedQuestion = allResourcesData.getNotifyRelatedQuestion();
            // mOriginId takes the related question's info id, not the origin id tested above.
            mOriginId = notifyRelatedQuestion.getInfoId();
            mNotifyRelatedQuestionId = notifyRelatedQuestion.getId();

            // A ViewStub can be inflated only once, so this branch must run at most once per
            // activity.
            mDeficiencyContentVs = (ViewStub) findViewById(R.id.deficiency_content_vs);
            mDeficiencyContentVs.setLayoutResource(R.layout.viewstub_deficiency_content);
            View contentView = mDeficiencyContentVs.inflate();
            ExpandableTextView deficiencyContentTv = (ExpandableTextView) contentView.findViewById(R.id.deficiency_content_tv);
            ExpandableTextView deficiencySuggestionTv = (ExpandableTextView) contentView.findViewById(R.id.deficiency_suggestion_tv);
            NineGridView nineGridView = (NineGridView) contentView.findViewById(R.id.item_nine_grid_view);
            deficiencyContentTv.setText(notifyRelatedQuestion.getTitle());
            deficiencySuggestionTv.setText(deficiencyContent);
            // 附件以缩略图和大图展示
            ArrayList<ImageInfo> mImageArray = new ArrayList<>();
            if (notifyRelatedQuestion.getAttachmentList() != null) {
                for (AttachmentBean attachmentBean : notifyRelatedQuestion.getAttachmentList()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(ImageUtils.getThumbnailFromOss(attachmentBean.getFilePath()));
                    imageInfo.setBigImageUrl(attachmentBean.getFilePath());
                    mImageArray.add(imageInfo);
                }
            }
            // The adapter is set even when there are no attachments, leaving the grid empty.
            nineGridView.setAdapter(new NineGridViewClickAdapter(EditDraftTaskActivity.this, mImageArray));
        }
    }
}
