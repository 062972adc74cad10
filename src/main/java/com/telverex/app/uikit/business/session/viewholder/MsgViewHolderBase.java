package com.telverex.app.uikit.business.session.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.uikit.business.session.module.list.MsgAdapter;
import com.telverex.app.uikit.business.team.helper.TeamHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表中一条消息的外框：时间、发送者、气泡、发送状态；气泡里的内容由子类填充
 */
public abstract class MsgViewHolderBase {

    protected Context context;
    /** 整条消息的 View */
    protected View view;
    protected IMMessage message;
    /** 子类的进度条（如图片上传），外框不使用 */
    protected ProgressBar progressBar;

    private MsgAdapter adapter;
    private TextView timeText;
    private TextView nameText;
    private LinearLayout bodyLayout;
    private LinearLayout contentWrap;
    private FrameLayout contentContainer;
    private ProgressBar sendingProgress;
    private ImageView alertView;

    protected final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (adapter == null || !adapter.getContainer().proxy.isLongClickEnabled()) {
                return false;
            }
            return onItemLongClick();
        }
    };

    /** 气泡内容布局 */
    protected abstract int getContentResId();

    /** 取内容布局中的控件 */
    protected abstract void inflateContentView();

    /** 把当前消息显示到内容控件 */
    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    /** 默认长按复制消息文字 */
    protected boolean onItemLongClick() {
        if (TextUtils.isEmpty(message.getContent())) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        return true;
    }

    protected int leftBackground() {
        return R.drawable.nim_message_item_left_selector;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_item_right_selector;
    }

    /** 是否显示发送者 */
    protected boolean isShowHeadImage() {
        return true;
    }

    /** 居中显示（通知类消息），不显示发送者与气泡 */
    protected boolean isMiddleItem() {
        return false;
    }

    /** 由列表调用：建立外框并放入内容布局 */
    public final View create(LayoutInflater inflater, ViewGroup parent) {
        context = parent.getContext();
        view = inflater.inflate(R.layout.nim_message_item, parent, false);
        timeText = view.findViewById(R.id.message_item_time);
        nameText = view.findViewById(R.id.message_item_nickname);
        bodyLayout = view.findViewById(R.id.message_item_body);
        contentWrap = view.findViewById(R.id.message_item_content_wrap);
        contentContainer = view.findViewById(R.id.message_item_content);
        sendingProgress = view.findViewById(R.id.message_item_progress);
        alertView = view.findViewById(R.id.message_item_alert);
        inflater.inflate(getContentResId(), contentContainer, true);
        inflateContentView();
        return view;
    }

    /** 由列表调用：显示一条消息 */
    public final void bind(MsgAdapter adapter, IMMessage message, boolean showTime) {
        this.adapter = adapter;
        this.message = message;

        timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            timeText.setText(formatTime(message.getTime()));
        }

        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();
        bodyLayout.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        contentWrap.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));

        boolean showName = !middle && received && isShowHeadImage() && message.getSessionType() == SessionTypeEnum.Team;
        nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
        if (showName) {
            nameText.setText(TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount()));
        }

        int background = middle ? 0 : (received ? leftBackground() : rightBackground());
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }

        MsgStatusEnum status = message.getStatus();
        sendingProgress.setVisibility(!received && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertView.setVisibility(!received && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);

        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        contentContainer.setOnLongClickListener(longClickListener);
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected MsgAdapter getAdapter() {
        return adapter;
    }

    protected void setLayoutParams(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            params.height = height;
            v.setLayoutParams(params);
        }
    }

    /** 今天的消息显示“HH:mm”，其余显示“MM-dd HH:mm” */
    static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
