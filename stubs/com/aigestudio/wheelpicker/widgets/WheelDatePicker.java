// Stand-in for WheelPicker (stubs/): a small working replacement with only the members this app calls.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Three wheels side by side: year (1900..2100), month (1..12) and day (1..days of that month).
 * Changing year or month refits the day wheel. getCurrentDate() is local midnight of the selection.
 */
public class WheelDatePicker extends LinearLayout implements WheelPicker.OnItemSelectedListener {
    private static final int YEAR_START = 1900, YEAR_END = 2100;
    private final WheelPicker year, month, day;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        year = add(context, range(YEAR_START, YEAR_END));
        month = add(context, range(1, 12));
        day = add(context, range(1, 31));
        Calendar c = Calendar.getInstance();
        setSelectedYear(c.get(Calendar.YEAR));
        setSelectedMonth(c.get(Calendar.MONTH) + 1);
        setSelectedDay(c.get(Calendar.DAY_OF_MONTH));
    }

    private WheelPicker add(Context context, List<Integer> items) {
        WheelPicker p = new WheelPicker(context);
        p.setData(items);
        p.setOnItemSelectedListener(this);
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> l = new ArrayList<>();
        for (int i = from; i <= to; i++) l.add(i);
        return l;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker != day) refitDays();
    }

    private void refitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getCurrentYear(), getCurrentMonth() - 1, 1);
        int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (day.getData().size() != n) {
            int keep = day.getCurrentItemPosition();
            day.setData(range(1, n));
            day.setSelectedItemPosition(Math.min(keep, n - 1));
        }
    }

    public void setSelectedYear(int y) {
        year.setSelectedItemPosition(y - YEAR_START);
        refitDays();
    }

    public void setSelectedMonth(int m) {
        month.setSelectedItemPosition(m - 1);
        refitDays();
    }

    public void setSelectedDay(int d) {
        day.setSelectedItemPosition(d - 1);
    }

    public int getCurrentYear() {
        return YEAR_START + year.getCurrentItemPosition();
    }

    public int getCurrentMonth() {
        return month.getCurrentItemPosition() + 1;
    }

    public int getCurrentDay() {
        return day.getCurrentItemPosition() + 1;
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(getCurrentYear(), getCurrentMonth() - 1, getCurrentDay());
        return c.getTime();
    }

    public void setCurved(boolean curved) {
        year.setCurved(curved);
        month.setCurved(curved);
        day.setCurved(curved);
    }

    public void setAtmospheric(boolean atmospheric) {
        year.setAtmospheric(atmospheric);
        month.setAtmospheric(atmospheric);
        day.setAtmospheric(atmospheric);
    }

    public void setItemTextColor(int color) {
        year.setItemTextColor(color);
        month.setItemTextColor(color);
        day.setItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        year.setSelectedItemTextColor(color);
        month.setSelectedItemTextColor(color);
        day.setSelectedItemTextColor(color);
    }
}
