/*
 * Shows a popup anchored to the bottom of the screen with a scrolling picker over a fixed string
 * array, and reports the chosen index to a listener the caller supplies. The constructor stores
 * the data, the default value and the anchor TextView. Each showPopupWindow call inflates a new
 * content view, preselects the default through getIndex, and connects the picker's end-of-scroll
 * event to OnSinglePickerChanged. The PopupWindow is kept in a field and reused across calls, and
 * the finish row only dismisses it.
 */
package com.tormetro.futuer_text.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetro.futuer_text.R;
import com.tormetro.futuer_text.view.picker.ScrollerNumberPicker;

public class PopupWindowOfSinglePicker {
    private Context context;
    private TextView modifyText;
    private PopupWindow popupWindow;
    private String[] dataArr;
    private String defaultVal;

    public PopupWindowOfSinglePicker(Context context, String[] dataArr, String defaultVal, TextView modifyText) {
        this.context = context;
        this.dataArr = dataArr;
        this.defaultVal = defaultVal;
        this.modifyText = modifyText;
    }

    /**
     * Linear scan that returns the first position whose element equals val, or -1 when nothing
     * matches; with {"A","B","A"} and "A" it returns 0. A null val matches nothing and gives -1.
     */
    public int getIndex(String val){
        for (int i = 0; i < dataArr.length; i++) {
            if(dataArr[i].equals(val)) {
                return  i;
            }
        }
        return -1;
    }

    public void showPopupWindow(final OnSinglePickerChanged onPickerChanged) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_single_picker, null);
        final ScrollerNumberPicker picker = (ScrollerNumberPicker) contentView.findViewById(R.id.picker);
        RelativeLayout rl_finish = (RelativeLayout) contentView.findViewById(R.id.rl_finish);

        // Closing only hides the window; the choice is reported through endSelect below, not here.
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        picker.setData(dataArr);
        // A defaultVal that is not in dataArr passes -1 here.
        picker.setDefault(getIndex(defaultVal));
        picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void selecting(int id, String text) {
            }

            @Override
            public void endSelect(int id, String text) {
                // Only a non-empty text with a non-negative index reaches the listener, so the
                // callback never receives -1. The empty selecting callback means intermediate
                // scroll positions are not reported.
                if(!TextUtils.isEmpty(text) && id>-1){
                    onPickerChanged.onChanged(id);
                }
            }
        });

        // The window is built on the first call only; each call shows its freshly built content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.AnimBottom);
        }
        // The content is replaced on every call, so the window shows the newly inflated picker and
        // its listeners.
        popupWindow.setContentView(contentView);
        // The popup is anchored to the bottom of the window that holds modifyText; its width fills
        // the parent and its height wraps the picker.
        popupWindow.showAtLocation(modifyText,  Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    public interface OnSinglePickerChanged {
        void onChanged(int index);
    }

}
