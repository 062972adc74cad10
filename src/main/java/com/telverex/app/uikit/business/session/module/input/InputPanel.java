package com.telverex.app.uikit.business.session.module.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telverex.R;
import com.telverex.app.uikit.api.model.session.SessionCustomization;
import com.telverex.app.uikit.business.session.actions.BaseAction;
import com.telverex.app.uikit.business.session.module.Container;

import java.util.List;

/**
 * 底部输入栏：文字输入与发送，“更多”展开各按钮（图片、拍照、文件……）
 */
public class InputPanel {

    private Container container;
    private final List<BaseAction> actions;
    private SessionCustomization customization;

    private final EditText messageEditText;
    private final TextView sendButton;
    private final View moreButton;
    private final GridView actionsGrid;

    public InputPanel(Container container, View rootView, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        messageEditText = rootView.findViewById(R.id.editTextMessage);
        sendButton = rootView.findViewById(R.id.buttonSendMessage);
        moreButton = rootView.findViewById(R.id.buttonMoreFunctionInText);
        actionsGrid = rootView.findViewById(R.id.actionsGridView);
        initViews();
        bindActions();
    }

    private void initViews() {
        sendButton.setEnabled(false);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionsGrid.setVisibility(View.GONE);
                    container.proxy.onInputPanelExpand();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionPanel();
            }
        });
        actionsGrid.setVisibility(View.GONE);
    }

    private void bindActions() {
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
        actionsGrid.setAdapter(new ActionsAdapter());
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        bindActions();
    }

    /** 发送输入框里的文字，空白不发送 */
    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void toggleActionPanel() {
        if (actionsGrid.getVisibility() == View.VISIBLE) {
            actionsGrid.setVisibility(View.GONE);
        } else {
            hideInputMethod();
            actionsGrid.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        messageEditText.clearFocus();
    }

    /**
     * 收起按钮区和软键盘，有东西收起时返回 true
     */
    public boolean collapse(boolean immediately) {
        boolean collapsed = actionsGrid.getVisibility() == View.VISIBLE;
        actionsGrid.setVisibility(View.GONE);
        hideInputMethod();
        return collapsed;
    }

    /** 本输入栏没有录音 */
    public boolean isRecording() {
        return false;
    }

    public void onPause() {
        hideInputMethod();
    }

    /**
     * 按请求码高位找回发起的按钮（见 BaseAction.makeRequestCode），低 8 位交给它
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        // 常用语（TermAction）选中的条款插入输入框光标处
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("businessTerms") != null) {
            int cursor = messageEditText.getSelectionStart();
            messageEditText.getText().insert(cursor < 0 ? messageEditText.length() : cursor, data.getStringExtra("businessTerms"));
        }
    }

    private class ActionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_actions_item_layout, parent, false);
            final BaseAction action = actions.get(position);
            ((ImageView) item.findViewById(R.id.action_icon)).setImageResource(action.getIconResId());
            ((TextView) item.findViewById(R.id.action_title)).setText(action.getTitleId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                    action.onChose(position);
                }
            });
            return item;
        }
    }
}
