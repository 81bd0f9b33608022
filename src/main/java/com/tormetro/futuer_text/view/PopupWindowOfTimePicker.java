/*
 * Shows a popup anchored to the bottom of the screen with a date picker preset to a given date,
 * and reports the picked year, 1-based month and day to a listener the caller supplies. Each
 * showPopupWindow call inflates a new view. Its date-change listener resets the picker to today
 * whenever the DateUtil comparison of today against the picked date is not positive, and it
 * reports after every change. The finish row dismisses the window and reports the current date
 * once more. The PopupWindow field is created once and reused.
 */
package com.tormetro.futuer_text.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class PopupWindowOfTimePicker {
    private Context context;
    private TextView modifyText;
    private PopupWindow popupWindow;
    /**
     * This is the initial date shown in the picker; showPopupWindow reads it, so it must be
     * non-null by then.
     */
    private Date defaultDate;

    public PopupWindowOfTimePicker(Context context, TextView modifyText, Date defaultDate) {
        this.context = context;
        this.modifyText = modifyText;
        this.defaultDate = defaultDate;
    }

    public void showPopupWindow(final OnTimePickerChanged onPickerChanged) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_time_picker, null);
        final DatePicker picker = (DatePicker) contentView.findViewById(R.id.picker);
        RelativeLayout rl_finish = (RelativeLayout) contentView.findViewById(R.id.rl_finish);

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // DatePicker months are zero-based, so adding one gives 1 to 12; for example, 0
                // becomes 1 for January. The window is dismissed first, and then the listener
                // receives the final values.
                onPickerChanged.onChanged(picker.getYear(), picker.getMonth()+1, picker.getDayOfMonth());
            }
        });

        // Today is captured once per showPopupWindow call and stays fixed while the popup is open.
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        final int nowYear = cal.get(Calendar.YEAR);
        final int nowMonth = cal.get(Calendar.MONTH);
        final int nowDay = cal.get(Calendar.DAY_OF_MONTH);

        Calendar calDefault = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches what DatePicker.init expects, so no
        // adjustment is made here.
        calDefault.setTime(defaultDate);
        picker.init(calDefault.get(Calendar.YEAR), calDefault.get(Calendar.MONTH), calDefault.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if(isDateAfter(view)){
                    // Re-initialising with this same listener resets the picker to today and keeps
                    // later changes reported.
                    view.init(nowYear, nowMonth, nowDay, this);
                }

                // The values are read from the picker rather than from the callback arguments, so
                // after a reset this reports today's date.
                onPickerChanged.onChanged(picker.getYear(), picker.getMonth()+1, picker.getDayOfMonth());
            }

            private boolean isDateAfter(DatePicker tempView) {
                // Both sides are built as unpadded year-month-day strings with 1-based months, so
                // a picked 5 March becomes year-3-5. Only a positive result keeps the picked date;
                // zero or a negative result triggers the reset.
                int resNum =DateUtil.compareDate(nowYear+"-"+(nowMonth+1)+"-"+nowDay, picker.getYear()+"-"+(picker.getMonth()+1)+"-"+picker.getDayOfMonth());
                if( resNum > 0){
                    return false;
                } else {
                    return true;
                }

            }
        });

        // Window settings apply only when the window is created; later calls just swap the content
        // and show it again.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
        }
        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(modifyText,  Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    public interface OnTimePickerChanged {
        void onChanged(int year, int month, int day);
    }
}
