package com.telverex.app.uikit.business.session.module.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.app.uikit.business.session.module.Container;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderBase;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表的适配器：每种消息由 MsgViewHolderFactory 选出的 viewholder 显示
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.Holder> {

    /** 两条消息相隔超过 5 分钟时显示时间 */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    private final List<IMMessage> items;
    private final Container container;
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private final Map<String, Float> progresses = new HashMap<>();

    public MsgAdapter(Container container, List<IMMessage> items) {
        this.container = container;
        this.items = items;
    }

    public Container getContainer() {
        return container;
    }

    /** 附件传输进度 0~1 */
    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = MsgViewHolderFactory.getViewHolderByType(items.get(position));
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            holder = holderTypes.get(viewType).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建消息 viewholder: " + holderTypes.get(viewType), e);
        }
        View view = holder.create(LayoutInflater.from(parent.getContext()), parent);
        return new Holder(view, holder);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IMMessage message = items.get(position);
        boolean showTime = position == 0
                || message.getTime() - items.get(position - 1).getTime() > SHOW_TIME_INTERVAL;
        holder.msgHolder.bind(this, message, showTime);
    }

    /** 列表中的一行，持有具体的消息 viewholder */
    public static class Holder extends RecyclerView.ViewHolder {
        public final MsgViewHolderBase msgHolder;

        Holder(View itemView, MsgViewHolderBase msgHolder) {
            super(itemView);
            this.msgHolder = msgHolder;
        }
    }
}
