package com.telverex.app.uikit.business.session.viewholder;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.telverex.R;
import com.telverex.app.uikit.api.NimUIKit;
import com.telverex.app.uikit.business.session.emoji.MoonUtil;

/**
 * 文本消息
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView, getDisplayText(), ImageSpan.ALIGN_BOTTOM);
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
