package com.telverex.app.uikit.business.recent.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telverex.R;
import com.telverex.app.uikit.business.recent.RecentContactsCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 最近联系人列表的一行：名称、摘要、时间、未读数；摘要由子类给出
 */
public abstract class RecentViewHolder {

    protected RecentContact recent;
    protected View view;

    private RecentContactsCallback callback;
    private TextView nameText;
    private TextView contentText;
    private TextView timeText;
    private TextView unreadText;

    /** 摘要 */
    protected abstract String getContent();

    public View create(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.nim_recent_contact_item, parent, false);
        nameText = view.findViewById(R.id.tv_nickname);
        contentText = view.findViewById(R.id.tv_message);
        timeText = view.findViewById(R.id.tv_date_time);
        unreadText = view.findViewById(R.id.unread_number_tip);
        return view;
    }

    public void bind(RecentContact recent, String name, RecentContactsCallback callback) {
        this.recent = recent;
        this.callback = callback;
        nameText.setText(name);
        contentText.setText(getContent());
        timeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(recent.getTime())));
        int unread = recent.getUnreadCount();
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    protected RecentContactsCallback getCallback() {
        return callback;
    }
}
