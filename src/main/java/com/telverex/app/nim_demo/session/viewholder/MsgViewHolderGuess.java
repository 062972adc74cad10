/*
 * Shows a GuessAttachment message as text: the description of its value followed by "!".
 */
package com.telverex.app.nim_demo.session.viewholder;

import com.telverex.app.nim_demo.session.extension.GuessAttachment;
import com.telverex.app.uikit.business.session.viewholder.MsgViewHolderText;

/**
 * 猜拳消息展示View
 */
public class MsgViewHolderGuess extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        // The message's attachment must be a GuessAttachment, or this cast throws.
        GuessAttachment attachment = (GuessAttachment) message.getAttachment();

        return attachment.getValue().getDesc() + "!";
    }


}
