package com.telverex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.telverex.R;
import com.telverex.app.nim_demo.session.activity.SystemNotificationActivity;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.session.SessionHelper;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.uikit.business.recent.viewholder.CommonRecentViewHolder;
import com.telverex.app.uikit.business.recent.viewholder.RecentViewHolder;
import com.telverex.app.uikit.business.recent.viewholder.TeamRecentViewHolder;
import com.telverex.app.utils.ManageCompanyUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近聊天：按最后一条消息时间倒序列出会话，点击群会话进入群聊
 */
public class SlidingRecentContactsFragment extends BaseFragment {

    /** 会话摘要的替代文字（按群 id），有值时代替消息摘要显示 */
    public static Map<String, RecentContent> recentContentMap = new HashMap<>();

    private RecyclerView mRecyclerView;
    private TextView mEmptyTv;
    private final List<RecentContact> mItems = new ArrayList<>();
    private RecentAdapter mAdapter;

    /** 一条替代摘要 */
    public static class RecentContent {
        private final String recentContent;

        public RecentContent(String recentContent) {
            this.recentContent = recentContent;
        }

        public String getRecentContent() {
            return recentContent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sliding_recent_contacts, container, false);
        mRecyclerView = view.findViewById(R.id.recent_contacts_rv);
        mEmptyTv = view.findViewById(R.id.recent_empty_tv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecentAdapter();
        mRecyclerView.setAdapter(mAdapter);
        registerObservers(true);
        loadRecentContacts();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        registerObservers(false);
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null) {
                    return;
                }
                mItems.clear();
                mItems.addAll(recents);
                refresh();
            }
        });
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
    }

    /** 有变动的会话移到最前 */
    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recents) {
            for (RecentContact recent : recents) {
                removeItem(recent.getContactId(), recent.getSessionType());
                mItems.add(0, recent);
            }
            refresh();
        }
    };

    private final Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            removeItem(recent.getContactId(), recent.getSessionType());
            refresh();
        }
    };

    private void removeItem(String contactId, SessionTypeEnum type) {
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getContactId().equals(contactId) && mItems.get(i).getSessionType() == type) {
                mItems.remove(i);
            }
        }
    }

    private void refresh() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        mEmptyTv.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 全部设为已读 */
    public void cleanAllUnreadCount() {
        for (RecentContact recent : new ArrayList<>(mItems)) {
            NIMClient.getService(MsgService.class).clearUnreadCount(recent.getContactId(), recent.getSessionType());
        }
        refresh();
    }

    /** 清空最近聊天 */
    public void deleteAllRecent() {
        for (RecentContact recent : new ArrayList<>(mItems)) {
            NIMClient.getService(MsgService.class).deleteRecentContact(recent);
        }
        mItems.clear();
        recentContentMap.clear();
        refresh();
    }

    private String nameOf(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
            if (team != null && !TextUtils.isEmpty(team.getName())) {
                return team.getName();
            }
        } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
            return "系统通知";
        }
        return recent.getContactId();
    }

    /** 打开群会话；群已不存在时提示 */
    private void openSession(RecentContact recent) {
        if (recent.getSessionType() != SessionTypeEnum.Team) {
            // 单聊会话是系统通知
            SystemNotificationActivity.start(getActivity(), recent.getContactId(), SessionTypeEnum.P2P);
            return;
        }
        Team team = NimUIKit.getTeamProvider().getTeamById(recent.getContactId());
        if (team == null) {
            setToastText("讨论组不存在");
            return;
        }
        String teamType = "";
        try {
            teamType = new JSONObject(team.getExtServer()).getString("teamType");
        } catch (JSONException | NullPointerException e) {
            // 没有群类型时按普通群打开
        }
        String tSign = "2".equals(ManageCompanyUtils.getSingleton().getManageFlag()) ? "1" : "";
        SessionHelper.startStyleTeamSession(getActivity(), team, null, teamType, "", tSign, "", null,
                false, "recentContact");
    }

    private class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.Holder> {

        private static final int TYPE_TEAM = 1;
        private static final int TYPE_COMMON = 0;

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).getSessionType() == SessionTypeEnum.Team ? TYPE_TEAM : TYPE_COMMON;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecentViewHolder holder = viewType == TYPE_TEAM ? new TeamRecentViewHolder() : new CommonRecentViewHolder();
            return new Holder(holder.create(LayoutInflater.from(parent.getContext()), parent), holder);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final RecentContact recent = mItems.get(position);
            holder.recentHolder.bind(recent, nameOf(recent), null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSession(recent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final RecentViewHolder recentHolder;

            Holder(View itemView, RecentViewHolder recentHolder) {
                super(itemView);
                this.recentHolder = recentHolder;
            }
        }
    }
}
