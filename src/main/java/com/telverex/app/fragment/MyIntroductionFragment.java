/*
 * Shows the current user's profile for one project and the list of people who invited them.
 * newInstance stores the project id in the arguments, onCreate reads it back, onViewCreated binds
 * the views and onActivityCreated builds the invite-list adapter before firing two independent
 * POST requests. Both requests are tagged with the fragment, so onDestroy can cancel any still
 * pending. Their callbacks branch on the response status to fill the text views, fill the list,
 * hide the invite label or show a toast. The fragment is also the touch listener of the
 * introduction text, so the text can scroll without the parent taking the gesture.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.UserInfo;
import com.telverex.model.UserInvitePerson;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户个人信息
 */

public class MyIntroductionFragment extends BaseFragment implements View.OnTouchListener {
    /**
     * Argument key written by newInstance and read by onCreate; the two must use the same key or
     * the project id comes back null.
     */
    private static final String PROJECT_ID = "projectId";

    /**
     * Captured in onAttach because onActivityCreated and the request callbacks need a Context for
     * the adapter and the callback dialogs.
     */
    private Context mContext;
    private String mProjectId;
    /**
     * Replaced by the server list on a successful user-info response; only the element at index 0
     * is ever shown.
     */
    private List<UserInfo> mUserInfo;
    /**
     * 姓名
     */
    private TextView mNameTv;
    /**
     * 手机号
     */
    private TextView mPhoneNumberTv;
    /**
     * 部门
     */
    private TextView mDepartmentTv;
    /**
     * 职位
     */
    private TextView mJobTv;
    /**
     * 简介
     */
    private TextView mIntroductionTv;
    /**
     * 邮箱
     */
    private TextView mMailBoxTv;
    /**
     * 邀请人tv
     */
    private TextView mInvitePersonTv;
    /**
     * 邀请人列表
     */
    private ListView mInvitePersonLv;
    private List<UserInvitePerson> mUserInvitePerson;
    /**
     * Created in onActivityCreated and attached to the ListView only once invite data arrives.
     */
    private QuickAdapter<UserInvitePerson> mAdapter;

    /**
     * Factory that puts the project id into the arguments bundle so it is restored with the
     * fragment.
     */
    public static MyIntroductionFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString(PROJECT_ID, projectId);
        MyIntroductionFragment fragment = new MyIntroductionFragment();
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
        // With no arguments mProjectId stays null and is sent as is in both requests.
        if (getArguments() != null) {
            mProjectId = getArguments().getString(PROJECT_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInvitePersonLv = (ListView) view.findViewById(R.id.invite_person_lv);
        mInvitePersonTv = (TextView) view.findViewById(R.id.invite_person_tv);
        mNameTv = (TextView) view.findViewById(R.id.name_et);
        mPhoneNumberTv = (TextView) view.findViewById(R.id.phone_number_tv);
        mDepartmentTv = (TextView) view.findViewById(R.id.department_tv);
        mJobTv = (TextView) view.findViewById(R.id.job_tv);
        mIntroductionTv = (TextView) view.findViewById(R.id.introduction_tv);
        // ScrollingMovementMethod lets the introduction scroll inside its own bounds, and onTouch
        // keeps the parent from stealing that scroll.
        mIntroductionTv.setOnTouchListener(this);
        mIntroductionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMailBoxTv = (TextView) view.findViewById(R.id.mail_box_tv);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before getPersonList runs, because its success callback calls
        // mAdapter.addAll directly.
        mUserInfo = new ArrayList<>();
        mUserInvitePerson = new ArrayList<>();
        mAdapter = new QuickAdapter<UserInvitePerson>(mContext, R.layout.listview_item_invite_persons) {
            @Override
            protected void convert(BaseAdapterHelper helper, UserInvitePerson item) {
                helper.setText(R.id.mine_yaoqingren, item.getOperaterName());
                helper.setText(R.id.yaoqing_time, item.getCreateDate());
            }
        };
        // Both requests start at once and neither waits for the other, so the profile and the
        // invite list may fill in either order.
        getUserInfo();
        getPersonList();
    }

    /**
     * 获取邀请人
     */
    public void getPersonList() {
        // Tagging with the fragment lets onDestroy cancel this request through OkGo's cancelTag.
        PostRequest postRequest = (PostRequest) OkGo.<CommonResponse<ArrayList<UserInvitePerson>>>post(Urls.GET_USER_INVITE).tag(this);
        ((PostRequest) postRequest.params("projectId", mProjectId, new boolean[0])).params("operatorId", Preferences.getUserID(), new boolean[0])
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<UserInvitePerson>>>(mContext,false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<UserInvitePerson>>> response) {
                        if (response != null) {
                            // INVALID shows the InvalidUtil dialog, SUCCESS fills the list, FAIL
                            // hides the invite label, and any other status shows the server
                            // message as a toast.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else if ("SUCCESS".equals(response.body().status)) {
                                if (response.body().data != null) {
                                    mUserInvitePerson = response.body().data;
                                    // Null data leaves the list unattached and empty; otherwise
                                    // items are added and the adapter is set before the list is
                                    // sized.
                                    mAdapter.addAll(mUserInvitePerson);
                                    mInvitePersonLv.setAdapter(mAdapter);
                                    // Runs after setAdapter so the rows it measures are the ones
                                    // just added.
                                    ListViewHeight.setBasedOnChildren(mInvitePersonLv);
                                }
                            } else if ("FAIL".equals(response.body().status)) {
                                // A FAIL status hides only the label; the list itself stays empty
                                // because no adapter was attached.
                                mInvitePersonTv.setVisibility(View.GONE);
                            } else {
                                setToastText(response.body().message);
                            }
                        }
                    }
                });

    }

    /**
     * 展示用户个人信息
     */
    public void getUserInfo() {
        ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.<CommonResponse<ArrayList<UserInfo>>>post(Urls.GET_USER_INFO).tag(this))
                .params("projectId", mProjectId, new boolean[0])).params("userId", Preferences.getUserID(), new boolean[0])).params("operatorId", Preferences.getUserID(), new boolean[0])
        ).execute(new JsonDialogCallBack<CommonResponse<ArrayList<UserInfo>>>(mContext) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<UserInfo>>> response) {
                // Only the response is checked for null; response.body() is used without a check.
                if (response != null) {
                    if ("INVALID".equals(response.body().status)) {
                        new InvalidUtil(getActivity()).showDialog();
                    } else if ("SUCCESS".equals(response.body().status)) {
                        // A null or empty data list leaves all six text views as they were.
                        if (response.body().data != null && !response.body().data.isEmpty()) {
                            mUserInfo = response.body().data;
                            // Only the first record fills the views; name, mobile, introduction
                            // and email come from its nested user, department and job from the
                            // record itself.
                            mNameTv.setText(mUserInfo.get(0).getUser().getName());
                            mPhoneNumberTv.setText(mUserInfo.get(0).getUser().getMobile());
                            mDepartmentTv.setText(mUserInfo.get(0).getDepartment());
                            mJobTv.setText(mUserInfo.get(0).getJob());
                            mIntroductionTv.setText(mUserInfo.get(0).getUser().getInformation());
                            mMailBoxTv.setText(mUserInfo.get(0).getUser().getEmail());

                        }
                    } else {
                        setToastText(response.body().message);
                    }
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this fragment so their callbacks no longer reach
        // views that are gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the introduction text view registers this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.introduction_tv:
                //触摸事件加载层的防冲突
                if (canVerticalScroll(mIntroductionTv)) {
                    // While the text can scroll, the parent is told not to intercept the gesture;
                    // on ACTION_UP the ban is lifted so the parent can scroll again.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //允许父组件拦截
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;

        }

        // Returning false leaves the event unconsumed, so the TextView's own scrolling movement
        // method still handles it.
        return false;
    }


}
