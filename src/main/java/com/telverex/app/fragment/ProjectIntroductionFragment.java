package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.ProjectInfo;

/**
 * 我的页面中的项目介绍（只读，编辑在ProjectIntroductionActivity）
 */
public class ProjectIntroductionFragment extends BaseFragment {
    private static final String PROJECT_ID = "projectId";

    private Context mContext;
    private String mProjectId;
    private TextView mProjectNameTv;
    private TextView mProjectTypeTv;
    private TextView mProjectNumberTv;
    private TextView mProjectAddressTv;
    private TextView mProjectPostcodeTv;
    private TextView mConstructionUnitTv;
    private TextView mStartEndTimeTv;
    private TextView mProjectIntroduceTv;

    public static ProjectIntroductionFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        ProjectIntroductionFragment fragment = new ProjectIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProjectNameTv = (TextView) view.findViewById(R.id.project_name_tv);
        mProjectTypeTv = (TextView) view.findViewById(R.id.project_type_tv);
        mProjectNumberTv = (TextView) view.findViewById(R.id.project_number_tv);
        mProjectAddressTv = (TextView) view.findViewById(R.id.project_address_tv);
        mProjectPostcodeTv = (TextView) view.findViewById(R.id.project_postcode_tv);
        mConstructionUnitTv = (TextView) view.findViewById(R.id.construction_unit_tv);
        mStartEndTimeTv = (TextView) view.findViewById(R.id.project_start_end_time_tv);
        mProjectIntroduceTv = (TextView) view.findViewById(R.id.project_introduce_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        reFreshData();
    }

    /**
     * 获取项目信息；每次回到本页时刷新，编辑页保存（结果码30）后返回也就显示新的内容
     */
    public void reFreshData() {
        if (mProjectNameTv == null) {
            return;
        }
        OkGo.<CommonResponse<ProjectInfo>>post(Urls.GET_PROJECT_INFO).tag(this)
                .params("projectId", mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ProjectInfo>>(mContext, false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ProjectInfo>> response) {
                        if (response == null || getActivity() == null) {
                            return;
                        }
                        if ("INVALID".equals(response.body().status)) {
                            new InvalidUtil(getActivity()).showDialog();
                        } else if ("SUCCESS".equals(response.body().status)) {
                            if (response.body().data != null) {
                                showInfo(response.body().data);
                            }
                        } else {
                            setToastText(response.body().message);
                        }
                    }
                });
    }

    private void showInfo(ProjectInfo info) {
        mProjectNameTv.setText(info.getProjectName());
        mProjectTypeTv.setText(info.getProjectType());
        mProjectNumberTv.setText(info.getNumber() == null ? "" : info.getNumber());
        mProjectAddressTv.setText(info.getProjectAddress());
        mProjectPostcodeTv.setText(info.getProjectZipcode());
        mConstructionUnitTv.setText(info.getDevelopers());
        mProjectIntroduceTv.setText(info.getProjectDescription());
        String start = TextUtils.isEmpty(info.getStartTime()) ? "" : DateTimeUtil.dateToString(info.getStartTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
        String end = TextUtils.isEmpty(info.getEndTime()) ? "" : DateTimeUtil.dateToString(info.getEndTime(), DateTimeUtil.DEFAULT_TIME_PATTERN, DateTimeUtil.DEFAULT_DATE_PATTERN);
        mStartEndTimeTv.setText(start + (TextUtils.isEmpty(start) && TextUtils.isEmpty(end) ? "" : " ~ ") + end);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }
}
