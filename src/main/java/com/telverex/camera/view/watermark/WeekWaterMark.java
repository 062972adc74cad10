/*
 * Shows the current day of the week as a large white English word (for example "MONDAY") in a
 * custom font, and lets the user replace it. Tapping the label opens WeekChooseActivity with the
 * current text and a callback. The callback posts a SELECTED_DAY_OF_WEEK message on the default
 * EventBus. While the view is attached to a window it is subscribed to that bus, and onEvent
 * writes the chosen value back into the label on the main thread.
 */
package com.telverex.camera.view.watermark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.services.geocoder.GeocodeResult;
import com.telverex.R;
import com.telverex.app.utils.EventBusMessage;
import com.telverex.camera.WeekChooseActivity;
import com.telverex.camera.view.FontTextView;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名称：星期水印 <br>
 *
 */
public class WeekWaterMark extends WaterMark {
    private FontTextView textView;
    /**
     * Fixed view id given to the label in onCreateView and passed to initWidget, so the click
     * handler is bound to that label.
     */
    private final int labelId = 0x000000AA;
    private final String keyWeek = "week";
    public WeekWaterMark(Context context) {
        super(context);
    }

    public WeekWaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView() {
        textView = new FontTextView(getContext());
        textView.setTextSize(40);
        textView.setFont("fonts/week_2.ttf");
        textView.setPadding(20, 14, 20, 14);
        textView.setId(labelId);
        textView.setText(getCurrentDayOfWeek());
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    @Override
    public void onInitWidget() {
        initWidget(labelId, null, view -> {
            Intent intent=new Intent(getContext(), WeekChooseActivity.class);
            intent.putExtra(WeekChooseActivity.INTENT_KEY_SELECTED,textView.getText().toString());
            // The callback posts to the bus instead of touching textView, so the label only
            // changes through onEvent, on the main thread, while this view is attached. Every
            // attached instance receives the same message.
            intent.putExtra(WeekChooseActivity.INTENT_KEY_CALLBACK, (WeekChooseActivity.CallBack) weekType -> {
                EventBusMessage evenBusMessage = new EventBusMessage(EventBusMessage.MsgType.SELECTED_DAY_OF_WEEK);
                evenBusMessage.setArgument(weekType);
                EventBus.getDefault().post(evenBusMessage);
            });
            getContext().startActivity(intent);
        });
    }

    @Override
    public void onGeocodeSearched(GeocodeResult cityInfo, int rCode) {

    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach in onDetachedFromWindow limits event
        // delivery to the time the view is on screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message){
        // Other message types on the shared bus are ignored.
        if(message.getMsgType() == EventBusMessage.MsgType.SELECTED_DAY_OF_WEEK){
            textView.setText(message.getArgument());
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) in the device's default time zone.
     * For example, a Wednesday gives 4, which maps to "WEDNESDAY". A value outside 1..7 would
     * leave the empty string.
     */
    private String getCurrentDayOfWeek(){
        String date = "";
        Calendar calendar = Calendar.getInstance();//获得一个日历的实例
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if(day == 1){
            date += "" + "SUNDAY";
        }else if(day == 2){
            date += "" + "MONDAY";
        }else if(day == 3){
            date += "" + "TUESDAY";
        }else if(day == 4){
            date += "" + "WEDNESDAY";
        }else if(day == 5){
            date += "" + "THURSDAY";
        }else if(day == 6){
            date += "" + "FRIDAY";
        }else if(day == 7){
            date += "" + "SATURDAY";
        }
        return date;
    }

    @Override
    public int getIcon() {
        return R.mipmap.thumb_week;
    }

    @Override
    public int onSetOriginPosition() {
        return 10;
    }

    @Override
    public String getName() {
        return "星期水印";
    }
}
