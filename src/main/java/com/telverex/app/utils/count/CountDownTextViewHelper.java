package com.telverex.app.utils.count;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码按钮倒计时：计时中显示剩余秒数且不可点，结束后恢复文字并回调
 */
public class CountDownTextViewHelper {
    private final TextView mTextView;
    private final String mDefaultText;
    private final CountDownTimer mTimer;
    private OnFinishListener mListener;

    public interface OnFinishListener {
        void finish();
    }

    /**
     * @param max      倒计时总秒数
     * @param interval 间隔秒数
     */
    public CountDownTextViewHelper(TextView textView, String defaultText, int max, int interval) {
        mTextView = textView;
        mDefaultText = defaultText;
        mTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextView.setText(((millisUntilFinished + 999) / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                mTextView.setEnabled(true);
                mTextView.setText(mDefaultText);
                if (mListener != null) {
                    mListener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public void start() {
        mTextView.setEnabled(false);
        mTimer.start();
    }
}
