package com.telverex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telverex.R;
import com.telverex.app.activity.ActivateCompanyActivity;
import com.telverex.app.base.BaseFragment;

/**
 * 公司管理：我的公司列表，及激活（注册）公司入口
 */
public class SlidingManageCompanyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sliding_manage_company, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.manage_company_add_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivateCompanyActivity.startActivity(getActivity(), "1");
            }
        });
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.manage_company_frame, SlidingMyCompanyListFragment.newInstance()).commit();
        }
    }
}
