/*
 * Draws a vertical wheel of text rows around the selected index and turns drags and taps into a
 * new selection. dataList and selected hold the state. offsetY holds the drag distance since the
 * last release and only shifts the drawing. On a move, the listener's selecting gets the index the
 * drag currently points at. On up, a drag rounds the offset to whole rows and a tap picks the
 * tapped row, both clamped by limit. Then offsetY is reset and endSelect is called. Cancel only
 * resets offsetY.
 */
package com.tormetro.futuer_text.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tormetro.futuer_text.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 竖向滚动选择器: 显示SHOW_COUNT行, 中间一行为选中项
 * 
 * 上下拖动后松开, 停在最近的一项; 点击上下的某一行直接选中该行。选定后回调OnSelectListener.endSelect,
 * 拖动中回调selecting。行高固定, 与控件实际高度无关。
 */
public class ScrollerNumberPicker extends View {

	/**
	 * Odd, so one row sits in the middle with SHOW_COUNT / 2 = 2 rows above and 2 below.
	 */
	private static final int SHOW_COUNT = 5;// 显示的行数

	private List<String> dataList = new ArrayList<String>();
	/**
	 * With -1, only indices from 0 up are drawn, and they land below the middle row.
	 */
	private int selected = -1;// 选中项, -1为未选
	private int itemHeight;// 行高
	private float offsetY = 0;// 拖动中的偏移
	private float downY, lastY;
	private boolean moved = false;
	private int touchSlop;
	private Paint textPaint, selectedPaint, linePaint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = DensityUtil.dip2px(context, 40);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Text size is 18 scaled by scaledDensity, so it follows the user's font size setting.
		float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint = new Paint(textPaint);
		selectedPaint.setColor(Color.BLACK);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
	}

	/** 设置数据, 选中项回到第一项 */
	public void setData(String[] data) {
		// Copied into a new ArrayList, so later writes to the passed array do not change the
		// picker.
		dataList = new ArrayList<String>(Arrays.asList(data));
		selected = dataList.isEmpty() ? -1 : 0;
		invalidate();
	}

	/** 设置默认选中项; 不在范围内(如-1)时不选中任何项 */
	public void setDefault(int index) {
		selected = index >= 0 && index < dataList.size() ? index : -1;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	private String getText(int index) {
		return index >= 0 && index < dataList.size() ? dataList.get(index) : "";
	}

	/** 限制在数据范围内 */
	private int limit(int index) {
		if (dataList.isEmpty()) {
			return -1;
		}
		// Example with 10 items: 12 becomes 9 and -3 becomes 0. With no data the result is -1.
		return Math.max(0, Math.min(dataList.size() - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always SHOW_COUNT rows, whatever height the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * SHOW_COUNT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division: 5 / 2 = 2, so the middle row starts two rows down. With 40dp rows at
		// density 2 that is 160 px.
		float centerTop = itemHeight * (SHOW_COUNT / 2);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so (itemHeight - ascent - descent) / 2 as a baseline puts the middle
		// of the text box at the middle of the row.
		float baseline = (itemHeight - fm.ascent - fm.descent) / 2;
		// Draws one extra row on each side (i from -3 to 3), so a row sliding in during a drag is
		// already visible.
		for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
			int index = selected + i;
			if (index >= 0 && index < dataList.size()) {
				float top = centerTop + i * itemHeight + offsetY;
				// The middle text stays highlighted only while the drag is less than half a row.
				Paint paint = i == 0 && Math.abs(offsetY) < itemHeight / 2 ? selectedPaint : textPaint;
				canvas.drawText(dataList.get(index), getWidth() / 2f, top + baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			moved = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds up the per-move deltas, so offsetY is the total drag. Dragging down makes it
			// positive.
			offsetY += event.getY() - lastY;
			lastY = event.getY();
			if (Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
			}
			if (onSelectListener != null) {
				// Example: a drag down of 1.6 rows rounds to 2 and points at selected - 2.
				// Dragging up points at later items.
				int index = limit(selected - Math.round(offsetY / itemHeight));
				onSelectListener.selecting(index, getText(index));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A drag adds the last movement not yet in offsetY before rounding to whole rows. For
			// a tap, y / itemHeight is the tapped row: the bottom row (4) selects selected + 2,
			// and the middle row (2) keeps the selection.
			if (moved) {
				// 向上拖动一行选中下一项
				selected = limit(selected - Math.round((offsetY + event.getY() - lastY) / itemHeight));
			} else {
				// 点击: 按点击的行相对中间行的位置选中
				selected = limit(selected + (int) (event.getY() / itemHeight) - SHOW_COUNT / 2);
			}
			// Reset after every release, so the next draw is centered on the new selection.
			offsetY = 0;
			invalidate();
			if (onSelectListener != null) {
				// Called on every release, even when the index is unchanged. With no data, the id
				// is -1 and the text is empty.
				onSelectListener.endSelect(selected, getText(selected));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			offsetY = 0;
			invalidate();
			break;
		}
		// Always consumes the event, so the picker receives the whole gesture.
		return true;
	}

	/** 选择监听 */
	public interface OnSelectListener {
		/** 拖动中经过的项 */
		void selecting(int id, String text);

		/** 选定的项 */
		void endSelect(int id, String text);
	}
}
