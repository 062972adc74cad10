/*
 * Shows a read-only detail page for one contract company, whose id comes from the fragment
 * arguments. initView binds the fields and turns off adding files. initData builds an empty record
 * list and starts an async info request, and onSuccess fills the text fields, the attachment view
 * and the record list from the response. The request starts only after the recycler view and
 * adapter exist, since onSuccess writes into both.
 */
package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telverex.R;
import com.telverex.app.adapter.BasicInfoNickedAdapter;
import com.telverex.app.base.BaseFragments;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.model.AttachmentBean;
import com.telverex.model.contract.ContractCompanyEditInfoModel;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.utils.UiUtils;
import com.telverex.rebuild.ui.view.AttachmentChooseView;

import java.util.ArrayList;
import java.util.List;

public class ContractCompanyBasicInfoFragment extends BaseFragments {

    private AttachmentChooseView attachmentChooseView;
    private View mViewLine;
    private ContractCompanyEditInfoModel.ContractCompanyBean mModel;
    private final List<AttachmentBean> mAttachmentBeans = new ArrayList<>();
    private BasicInfoNickedAdapter mAdapter;

    public static final String ID = "id";
    private String mID;

    /**
     * Factory that stores the company id under ID so initData can read it back. Creating the
     * fragment without it leaves mID null.
     */
    public static ContractCompanyBasicInfoFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(ID, key);
        ContractCompanyBasicInfoFragment fragment = new ContractCompanyBasicInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mPhoneTv;
    private TextView mBusinessLicenseTv;
    private TextView mAptitudeTv;
    private TextView mAptitudeNumberTv;
    private TextView mOpeningBankAddressTv;
    private TextView mOpeningBankNumberTv;
    private TextView mLegalPersonNameTv;
    private TextView mLegalPersonIdTv;
    private TextView mLegalPersonPhoneTv;
    private TextView mChargeNameTv;
    private TextView mChargeIdTv;
    private TextView mChargePhoneTv;
    private RecyclerView mCompanyBasicInfoRc;

    @Override
    protected void initView(View view) {
        attachmentChooseView = view.findViewById(R.id.attachmentChooseView);
        mViewLine = view.findViewById(R.id.view_line);
        mNameTv = view.findViewById(R.id.sum_price_unit_tv);
        mAddressTv = view.findViewById(R.id.location_sum_price_tv);
        mPhoneTv = view.findViewById(R.id.phone_sum_price_tv);
        mBusinessLicenseTv = view.findViewById(R.id.license_sum_price_tv);
        mAptitudeTv = view.findViewById(R.id.aptitude_sum_price_tv);
        mAptitudeNumberTv = view.findViewById(R.id.aptitude_number_price_tv);
        mOpeningBankAddressTv = view.findViewById(R.id.bank_price_tv);
        mOpeningBankNumberTv = view.findViewById(R.id.bank_number_price_tv);
        mLegalPersonNameTv = view.findViewById(R.id.legal_price_tv);
        mLegalPersonIdTv = view.findViewById(R.id.legal_id_card_price_tv);
        mLegalPersonPhoneTv = view.findViewById(R.id.legal_phone_price_tv);
        mChargeNameTv = view.findViewById(R.id.principal_price_tv);
        mChargeIdTv = view.findViewById(R.id.principal_id_card_price_tv);
        mChargePhoneTv = view.findViewById(R.id.principal_phone_price_tv);
        mCompanyBasicInfoRc = view.findViewById(R.id.company_basicinfo_rc);
        // The attachment view only displays files, and users cannot add new ones from this page.
        attachmentChooseView.setAddFileEnable(false);


    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            mID = getArguments().getString(ID);
        }
        // mModel starts as the company bean of an empty model and is replaced when the response
        // arrives.
        ContractCompanyEditInfoModel contractCompanyEditInfoModel = new ContractCompanyEditInfoModel();
        mModel = contractCompanyEditInfoModel.getContractCompany();
        mCompanyBasicInfoRc.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with no data and receives the record list in onSuccess.
        mAdapter = new BasicInfoNickedAdapter(null);
        mCompanyBasicInfoRc.setAdapter(mAdapter);
        // Results come back through onSuccess, with this fragment as the callback.
        new InformationCenterBo(this).getContractCompanyInfoAsync(mID);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> response) {
        // noticeAboutRequest decides whether the response is usable. When it returns false,
        // nothing on screen changes.
        if (!UiUtils.noticeAboutRequest(requireActivity(), response)) {
            return;
        }
        ContractCompanyEditInfoModel moduleData = (ContractCompanyEditInfoModel) response.data;
        mModel = moduleData.getContractCompany();
        if (moduleData.getAppFileList() != null) {
            // custom file type: 1 for images, 0 for other files
            for (int i = 0; i < moduleData.getAppFileList().size(); i++) {
                // Each file's type is judged from the extension of its path. The tag is written
                // into the response's own file objects, which are the same objects then added to
                // mAttachmentBeans.
                if (ImageUtils.isImage(FileUtil.getExtensionName(moduleData.getAppFileList().get(i).getFilePath()))) {
                    moduleData.getAppFileList().get(i).setCustomFileType(1);
                } else {
                    moduleData.getAppFileList().get(i).setCustomFileType(0);
                }
            }
            // Files are appended, not replaced, so a second successful response adds its files
            // after those already held.
            mAttachmentBeans.addAll(moduleData.getAppFileList());
        }
        // The divider is hidden when there are no files, whether the list is null or empty.
        if (moduleData.getAppFileList() == null || moduleData.getAppFileList().size() == 0) {
            mViewLine.setVisibility(View.GONE);
        }
        // The attachment view gets the current project info and this company's id together with
        // the collected files.
        attachmentChooseView.setProjectInfo(UserData.getProjectInfo(), mID);
        attachmentChooseView.setAttachment(mAttachmentBeans);
        setData(mModel);
        // The record list is copied into a new raw list, which then replaces the adapter's data as
        // a whole.
        List mList = new ArrayList<>(moduleData.getRecordList());
        mAdapter.setNewData(mList);

    }

    /**
     * Copies each company field to the text view bound for it in initView, so this must run only
     * after initView.
     */
    private void setData(ContractCompanyEditInfoModel.ContractCompanyBean bean) {
        mNameTv.setText(bean.getName());
        mAddressTv.setText(bean.getAddress());
        mPhoneTv.setText(bean.getPhone());
        mBusinessLicenseTv.setText(bean.getBusinessLicense());
        mAptitudeTv.setText(bean.getQualificationCertificateLevel());
        mAptitudeNumberTv.setText(bean.getQualificationCertificateNumber());
        mOpeningBankAddressTv.setText(bean.getOpeningBankAddress());
        mOpeningBankNumberTv.setText(bean.getOpeningBankNumber());
        mLegalPersonNameTv.setText(bean.getLegalPersonName());
        mLegalPersonIdTv.setText(bean.getLegalPersonId());
        mLegalPersonPhoneTv.setText(bean.getLegalPersonPhone());
        mChargeNameTv.setText(bean.getChargeName());
        mChargeIdTv.setText(bean.getChargeId());
        mChargePhoneTv.setText(bean.getChargePhone());
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_company_basicinfo;
    }
}
