/*
 * Shows a countdown as one white number that fades out and grows once per second. startCounter
 * runs an alpha and a scale animation together on the label. The listener on the alpha animation
 * writes the next number when the animation starts and on each repeat. At the end it hides the
 * label, calls the completion listener and dismisses any dialog opened by showInDialog. isCounting
 * reports the flag these callbacks set on start and clear on end.
 */
package com.telverex.camera.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telverex.R;

/**
 * 倒计时动画控件
 */
public class CounterDownView extends LinearLayout {

    private TextView label;
    /**
     * Initial label size; init hands it to TextView.setTextSize, which reads it as sp.
     */
    private float textSize = 60;
    /**
     * Next number to display; the callbacks post-decrement it, so after a run of 3 it holds -1.
     */
    private int counterSecond = 0;
    private boolean isAnimationRunning = false;
    /**
     * Set only by showInDialog; a non-null value tells the end callback to close the dialog.
     */
    private Dialog dialog;

    public CounterDownView(Context context) {
        this(context, null);
    }

    public CounterDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(textSize);
        LayoutParams textLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(label, textLayout);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * @param size 文字大小(dp)
     */
    public void setMaxTextSize(float size) {
        textSize = dp2px(size);
        label.setTextSize(size);
    }

    public interface OnCounterCompleteListener {
        void onComplete();
    }

    @Deprecated
    public void showInDialog(int counterSecond, final OnCounterCompleteListener listener) {
        dialog = new Dialog(getContext());
        dialog.setContentView(this);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        startCounter(counterSecond, listener);
    }

    /**
     * 启动倒计时动画
     *
     * @param counterSecond 倒计时的秒数
     */
    public void startCounter(int counterSecond) {
        startCounter(counterSecond, null);
    }

    /**
     * 启动倒计时动画
     *
     * @param counterSecond 倒计时的秒数
     * @param listener      动画完成1事件监听器
     */
    public void startCounter(int counterSecond, final OnCounterCompleteListener listener) {
        // Zero or negative counts start nothing, and the listener is never called.
        if (counterSecond < 1) {
            return;
        }
        this.counterSecond = counterSecond;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        // A repeat count of n gives n + 1 one-second runs: for 3 the label shows 3, 2, 1 and 0,
        // about four seconds in all.
        alphaAnimation.setRepeatCount(counterSecond);
        alphaAnimation.setInterpolator(new LinearInterpolator());

        // Scales from 80% to full size around a pivot at 80% of the label's own width and height,
        // so the number grows mostly toward its upper left.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(counterSecond);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        // false lets each animation keep its own linear interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        label.startAnimation(animationSet);

        // Only the alpha animation carries the listener; the scale animation has the same duration
        // and repeat count, so its timing matches.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                label.setVisibility(VISIBLE);
                // Shows the current count, then lowers the field for the next repeat.
                label.setText(CounterDownView.this.counterSecond-- + "");
                isAnimationRunning = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                label.setVisibility(GONE);
                isAnimationRunning = false;
                if (null != listener) {
                    listener.onComplete();
                }
                // Clearing the field keeps a later plain startCounter from dismissing a dialog
                // that is already gone.
                if (null != dialog) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                label.setText(CounterDownView.this.counterSecond-- + "");
            }
        });

    }

    /**
     * 当前动画是否在播放状态
     */
    public boolean isCounting() {
        return this.isAnimationRunning;
    }

    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 22 dp at density 2.75 is 60.5,
        // plus 0.5 gives 61.
        return (int) (dpValue * scale + 0.5F);
    }

}
