package com.telverex.app.view.calendarview;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The date-range rules of the plan calendar: bounds, start, end and restart. */
@RunWith(RobolectricTestRunner.class)
public class CustomCalendarViewTest {

    private static CustomCalendar day(int year, int month, int day) {
        CustomCalendar calendar = new CustomCalendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentMonth(true);
        return calendar;
    }

    @Test
    public void rangeIsPickedInsideTheAllowedDates() {
        CustomCalendarView view = new CustomCalendarView(ApplicationProvider.getApplicationContext());
        final List<String> picks = new ArrayList<>();
        view.setOnRangeSelectedClickListener(new CustomCalendarView.OnDateRangeSelectedListener() {
            @Override
            public void onStarDateSelected(CustomCalendar startDate) {
                picks.add("start " + startDate.getMonth() + "-" + startDate.getDay());
            }

            @Override
            public void onEndDateSelected(CustomCalendar endDate) {
                picks.add("end " + endDate.getMonth() + "-" + endDate.getDay());
            }
        });
        // A plan stage may only start after the previous stage ended (3-10); no upper bound.
        view.setSelectRange(2026, 3, 10, 0, 0, 0);

        view.onDayClick(day(2026, 3, 9));   // before the bound: ignored
        view.onDayClick(day(2026, 3, 20));
        view.onDayClick(day(2026, 3, 15));  // earlier than the start: becomes the new start
        view.onDayClick(day(2026, 4, 2));
        view.onDayClick(day(2026, 5, 1));   // after a full range: starts again

        view.onDayClick(day(2026, 5, 1));   // the same day again: a one-day range

        assertEquals("[start 3-20, start 3-15, end 4-2, start 5-1, end 5-1]", picks.toString());
    }
}
