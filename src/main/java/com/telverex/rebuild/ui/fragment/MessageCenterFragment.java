package com.telverex.rebuild.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telverex.R;
import com.telverex.app.activity.CommonWebViewActivity;
import com.telverex.app.activity.MyProjectInfoActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.utils.MessagePushUtil.MessageManager;
import com.telverex.app.utils.Urls;
import com.telverex.model.AttachmentBean;
import com.telverex.model.SP;
import com.telverex.rebuild.bo.InformationCenterBo;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.dto.ProjectBaseInfo;
import com.telverex.rebuild.network.IRequest;
import com.telverex.rebuild.network.IResponse;
import com.telverex.rebuild.ui.adapter.CommonViewPagerAdapter;
import com.telverex.rebuild.ui.utils.OnPageSelectedListener;
import com.telverex.rebuild.ui.utils.UiUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Four message tabs in a ViewPager, with a radio group kept in step with the pages. The top bar's
 * unread marker follows the exclusive-message callback.
 */
public class MessageCenterFragment extends BaseFragment implements MessageManager.InfoCenterExclusiveCallback {

    private ViewPager pager;

    private List<RadioButton> radios;

    private ProjectBaseInfo projectInfo;
    private View mMyExclusiveUnReadView;

    /**
     * Static, so every instance shares the value from the latest project-info response. Other
     * screens read it through getIsSecondUser.
     */
    private static String isSecondUser;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments an empty view is returned, and no tabs, listeners, callback or request
        // are set up.
        if (arguments == null) return new View(getContext());
        String sourceDirId = arguments.getString("sourceDirId");
        String relatedIdArr = arguments.getString("relatedIdArr");
        String actionType = arguments.getString("actionType");
        String currentProjectId = arguments.getString("currentProjectId");
        boolean redVisible = arguments.getBoolean("redVis");
        ArrayList<AttachmentBean> attachmentBeans = (ArrayList<AttachmentBean>) arguments.getSerializable("attachmentBeans");

        projectInfo = UserData.getProjectInfo();

        android.view.View view = inflater.inflate(R.layout.fragment_project_message, container, false);
        mMyExclusiveUnReadView = view.findViewById(R.id.my_exclusive_unread);
        ((ImageView) view.findViewById(R.id.topLeftButton)).setImageResource(R.drawable.ic_back_to_menu);
        ((TextView) view.findViewById(R.id.topTv)).setAlpha(0f);


        RelativeLayout help = view.findViewById(R.id.topRight2);
        help.setVisibility(View.VISIBLE);
        help.setOnClickListener(v -> {
            CommonWebViewActivity.startActivity(getContext(), Urls.HELP_PROJECT_INFO, "帮助");

        });

        view.findViewById(R.id.topRight1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.topRight4).setVisibility(View.GONE);

        RadioGroup mRadioGroup = view.findViewById(R.id.radio_group);
        // The order here must match titles and fragments. A radio's index in this list is used as
        // the page index in both directions.
        radios = new LinkedList<>();
        radios.add(view.findViewById(R.id.company_information_btn));
        radios.add(view.findViewById(R.id.project_information_btn));
        radios.add(view.findViewById(R.id.exclusive_information_btn));

        radios.add(view.findViewById(R.id.exclusive_teamwork_rb));
        // Must give the same text as titles[1] below.
        radios.get(1).setText(projectInfo.projectType == 2 ? "全公司" : "参与公司");
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Finds the radio whose id was checked and shows the page at the same index.
            RadioButton i = Observable.fromIterable(radios).filter(r -> r.getId() == checkedId).take(1)
                    .firstElement().blockingGet();
            pager.setCurrentItem(radios.indexOf(i));
        });

        pager = view.findViewById(R.id.pager);
        String[] titles = {"本公司", projectInfo.projectType != 2 ? "参与公司" : "全公司", "专属", "项企协同"};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MessageCompanyFragment.newInstance(attachmentBeans, relatedIdArr,
                actionType, currentProjectId, sourceDirId));
        fragments.add(MessageJoinFragment.newInstance(attachmentBeans, relatedIdArr, actionType,
                currentProjectId, sourceDirId));

        fragments.add(MessageExclusiveFragment.newInstance(attachmentBeans, relatedIdArr, actionType,
                currentProjectId, redVisible, sourceDirId));
        fragments.add(MessageTeamworkFragment.newInstance(attachmentBeans, relatedIdArr, actionType,
                currentProjectId, sourceDirId));

        CommonViewPagerAdapter mAdapter = new CommonViewPagerAdapter(requireActivity().getSupportFragmentManager(), titles, fragments);
        pager.setAdapter(mAdapter);

        // A limit of 4 covers every other page on either side, so all four tabs stay loaded when
        // switching.
        pager.setOffscreenPageLimit(4);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        view.findViewById(R.id.return_layout).setOnClickListener(v -> requireActivity().finish());

        // A swipe checks the matching radio. That fires the checked-change listener, which selects
        // the page that is already current.
        pager.addOnPageChangeListener(new OnPageSelectedListener(pos -> radios.get(pos).setChecked(true)));

        //加个判断，当用户判断是那个角色的时候，自动跳转到那个页面，不用手动点击

        Log.e("projectInfo", projectInfo.type + ":2222");
        // Type "2" opens the second tab and "3" the third. Null or any other type stays on the
        // first tab.
        int currentItem = 0;
        if (projectInfo.type != null) {
            switch (projectInfo.type) {
                case "2":
                    currentItem = 1;
                    break;
                case "3":
                    currentItem = 2;
                    break;
            }
        }
        pager.setCurrentItem(currentItem);

        // Paired with the unregister in onDestroy. Registration happens only once the view and the
        // unread marker exist.
        registerInfoCenterMsgUnreadInfoObserver(true);
        new InformationCenterBo(this).getProjectInfoAsync(projectInfo.projectId);

        return view;
    }

    /**
     * Null counts as an empty string, so only an exact "1" gives true. Before the first response
     * arrives it is false.
     */
    public static boolean getIsSecondUser() {
        if (isSecondUser == null) isSecondUser = "";
        return "1".equals(isSecondUser);
    }

    @Override
    public void onSuccess(IRequest request, IResponse<?> responseObj) {
        if (!UiUtils.noticeAboutRequest(getActivity(), responseObj)) return;
        SP data = (SP) responseObj.data;
        isSecondUser = data.getIsSecondUser();
        // For project type 1 the company id comes from the invite person, and for type 2 from the
        // office info. The chained assignment writes the same id to both places. Other types leave
        // it unchanged.
        if (projectInfo.projectType == 1) {
            UserData.getProjectInfo().companyId = MyProjectInfoActivity.companyId = data.getInvitePerson().getCompanyId();
        } else if (projectInfo.projectType == 2) {
            UserData.getProjectInfo().companyId = MyProjectInfoActivity.companyId = data.getMyOfficeInfo().getCompanyId();
        }
    }

    @Override
    public void onStart(IRequest request) {

    }

    private void registerInfoCenterMsgUnreadInfoObserver(boolean isRegister) {
        if (isRegister) {
            MessageManager.getInstance().registerInfoCenterExclusiveCallback(this);
        } else {
            MessageManager.getInstance().unRegisterInfoCenterExclusiveCallback(this);
        }
    }

    // MessageManager.InfoCenterExclusiveCallback
    @Override
    public void onInfoCenterExclusiveUnreadNumChanged(boolean hasUnReadDataInfo) {
        // The marker is shown only while there is unread exclusive data.
        if (hasUnReadDataInfo) {
            mMyExclusiveUnReadView.setVisibility(View.VISIBLE);
        } else {
            mMyExclusiveUnReadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerInfoCenterMsgUnreadInfoObserver(false);
    }
}
