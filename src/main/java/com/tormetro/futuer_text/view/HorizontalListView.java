/*
 * Lays every adapter item side by side in one row and scrolls the row by shifting offsetX. The
 * data observer and setAdapter only set dataChanged and request a layout. The next onMeasure then
 * rebuilds all children and measures them. onLayout sums their widths into maxOffsetX and places
 * them starting from the left padding minus offsetX. Touches go through a GestureDetector: a drag
 * calls moveBy, which clamps offsetX to 0..maxOffsetX and shifts the children without a layout
 * pass. A tap finds the child under the finger and reports its index as the item position.
 */
package com.tormetro.futuer_text.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 适配器的每一项从左到右排成一行, 手指左右拖动滚动, 点击一项回调OnItemClickListener
 * 
 * 列表项不复用(图片搜索结果只有几十项)。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int offsetX = 0;// 已滚动的距离
	private int maxOffsetX = 0;// 最大滚动距离
	private boolean dataChanged = false;
	private GestureDetector gestureDetector;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only marks the data as changed. The children are rebuilt in the next onMeasure, so
			// several changes before one layout cost a single rebuild.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the down. Otherwise the view reports it as unhandled, gets
				// no further events of the gesture, and onScroll and onSingleTapUp never fire.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the drag once it has started.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value and raises offsetX.
				moveBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// The child index is used as the adapter position. That holds because
						// every item is added as a child, in order, and none is recycled.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Starts a new adapter at the left edge. onLayout clamps the offset again in any case.
		offsetX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 重新生成所有列表项 */
	private void rebuildChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// convertView is always null, so the adapter creates a fresh view for every
				// position on every rebuild.
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// An item without params wraps its width and fills the row height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				// preventRequestLayout is true, so adding children inside onMeasure does not
				// trigger another layout request.
				addViewInLayout(child, -1, params, true);
			}
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Widths are measured unspecified, so each child takes its natural width and the row can
		// be wider than the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// With a height limit, each child's height param is resolved against AT_MOST of the
			// parent height, so MATCH_PARENT gets at most heightSize.
			int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST), 0, params.height);
			child.measure(getChildMeasureSpec(childWidthSpec, 0, params.width), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// An exact height wins. Otherwise the height is the tallest child plus vertical padding,
		// capped at heightSize under AT_MOST.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int totalWidth = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		totalWidth += getPaddingRight();
		// Example: children 100, 120 and 80 wide, padding 10 on each side, view 200 wide. The
		// total is 320 and maxOffsetX is 120. When everything fits, maxOffsetX is 0 and dragging
		// does nothing.
		maxOffsetX = Math.max(0, totalWidth - (right - left));
		// Clamped here too, because a data change can shrink the row below the current offset.
		offsetX = Math.max(0, Math.min(maxOffsetX, offsetX));

		int childLeft = getPaddingLeft() - offsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
	}

	/** 横向滚动dx像素 */
	private void moveBy(int dx) {
		int newOffsetX = Math.max(0, Math.min(maxOffsetX, offsetX + dx));
		if (newOffsetX != offsetX) {
			// delta has the opposite sign of the offset change: raising offsetX by 30 moves every
			// child 30 px left.
			int delta = offsetX - newOffsetX;
			offsetX = newOffsetX;
			for (int i = 0; i < getChildCount(); i++) {
				// Moving the children directly skips a layout pass. The next onLayout places them
				// at the same spot because it uses the same offsetX.
				getChildAt(i).offsetLeftAndRight(delta);
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch, including the first down, goes to the detector.
		return gestureDetector.onTouchEvent(event);
	}
}
