package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.view.calendarview.CustomCalendar;
import com.telverex.app.view.calendarview.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** Picking a date range on the month calendar, from the new-project screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CalendarTest {

    @org.junit.BeforeClass
    public static void startBackend() throws Exception {
        AppRun.start();
    }

    @org.junit.AfterClass
    public static void stopBackend() {
        AppRun.stop();
    }

    private static MonthView shownMonth(View v) {
        if (v instanceof MonthView && v.isShown() && v.getWidth() > 0) return (MonthView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MonthView m = shownMonth(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** Taps the cell of the given day of the shown month, as a finger would. */
    @SuppressWarnings("unchecked")
    private static void tapDay(MonthView month, int day) throws Exception {
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), Math.max(month.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        Field f = MonthView.class.getDeclaredField("mItems");
        f.setAccessible(true);
        List<CustomCalendar> items = (List<CustomCalendar>) f.get(month);
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isCurrentMonth() && items.get(i).getDay() == day) index = i;
        }
        float w = month.getWidth() / 7f, h = month.getHeight() / (float) ((items.size() + 6) / 7);
        float x = (index % 7) * w + w / 2, y = (index / 7) * h + h / 2;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pickAStartAndEndDay() throws Exception {
        android.content.Intent open = new android.content.Intent().putExtra("headquarters", "1").putExtra("companyName", "建工一公司");
        AddProjectActivity project = Robolectric.buildActivity(AddProjectActivity.class, open).setup().get();
        Backend.tap(project.findViewById(R.id.project_start_end_time_rl));
        android.content.Intent toCalendar = shadowOf(project).getNextStartedActivityForResult().intent;
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, toCalendar).setup().visible().get();
        Backend.tap(calendar.findViewById(R.id.calendar_ok));
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        MonthView month = shownMonth(calendar.getWindow().getDecorView());
        assertNotNull(month);
        tapDay(month, 10);
        Backend.tap(calendar.findViewById(R.id.calendar_ok));
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        tapDay(month, 20);
        Backend.tap(calendar.findViewById(R.id.calendar_ok));

        Calendar now = Calendar.getInstance();
        String ym = String.format("%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(ym + "10", shadowOf(calendar).getResultIntent().getStringExtra("startTime"));
        assertEquals(ym + "20", shadowOf(calendar).getResultIntent().getStringExtra("endTime"));
    }
}
