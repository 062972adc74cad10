/*
 * Shows a system-notification custom message as two-coloured text: the project name from the push
 * payload, a newline, then the msg field parsed from the JSON attachment. bindContentView first
 * sets face-expression text through MoonUtil, then layoutDirection replaces it with a coloured
 * SpannableString whenever the attachment string is non-empty, so in that case the MoonUtil spans
 * are not kept. Clicking opens SalaryInfoActivity with the payload's relatedId and projectId and
 * the message time.
 */
package com.telverex.app.uikit.business.session.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telverex.R;
import com.telverex.app.activity.SalaryInfoActivity;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.uikit.business.session.emoji.MoonUtil;
import com.telverex.app.uikit.common.util.sys.ScreenUtil;
import com.telverex.model.SystemNotificationCustomMessageBean;

/**
 * 文本消息的ViewHolder。
 */
public class MsgViewHolderSystemMsgText extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {

    }

    @Override
    protected void bindContentView() {
        TextView textView = (TextView) findViewById(R.id.nim_message_item_text_body);
        // The text body forwards its own clicks to onItemClick.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), textView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        layoutDirection();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // longClickListener is the inherited handler.
        textView.setOnLongClickListener(longClickListener);
    }

    // 项目名与消息内容分色显示，并设置气泡背景
    private void layoutDirection() {
        TextView textView = (TextView) findViewById(R.id.nim_message_item_text_body);
        if (!TextUtils.isEmpty(message.getAttachStr())) {
            // The project name is cast from the push payload; a missing key is concatenated as
            // "null".
            String projectName = (String) message.getPushPayload().get("projectName");
            String text = projectName + "\n" + new Gson().fromJson(message.getAttachStr(),SystemNotificationCustomMessageBean.class).getMsg();
            SpannableString sps = new SpannableString(text);//分别设置字符颜色
            // The first span colours [0, name length) black and the second colours the rest,
            // newline included, in theme blue; for "Alpha\nPaid" that is 0–5 black and 5–10 blue.
            sps.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.default_black_color)), 0,
                    projectName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sps.setSpan(
                    new ForegroundColorSpan(context.getResources().getColor(R.color.theme_blue)), projectName.length(),
                    text.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(sps);
        }
        textView.setBackgroundResource(R.drawable.nim_message_item_left_selector);
        // Padding is 15 dp left, 10 dp right and 8 dp top and bottom.
        textView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
    }

    @Override
    protected int leftBackground() {
        // No base background is used; the bubble is set on the text view in layoutDirection.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Builds the same name-newline-message string as layoutDirection and returns an empty string
     * when there is no attachment.
     */
    protected String getDisplayText() {
        if (!TextUtils.isEmpty(message.getAttachStr())){
            String projectName = (String) message.getPushPayload().get("projectName");
            String text = projectName + "\n" + new Gson().fromJson(message.getAttachStr(),SystemNotificationCustomMessageBean.class).getMsg();
            return text;
        }else{
            return "";
        }
    }

    @Override
    protected void onItemClick() {
        // Both payload values are cast to String before being passed on.
        String rcode = (String) message.getPushPayload().get("relatedId");
        String projectId = (String) message.getPushPayload().get("projectId");
        SalaryInfoActivity.start(context, rcode, projectId, message.getTime());
    }
}
