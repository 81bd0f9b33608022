/*
 * Lets one list row slide left to reveal a strip rightViewWidth pixels wide at its right edge, by
 * scrolling the row view itself. On a down, startTouch finds the row under the finger, closes any
 * other open row and remembers the row's current scroll. On moves, checkSwipe decides once per
 * gesture whether the motion is horizontal; from then on, both onInterceptTouchEvent and
 * onTouchEvent treat the gesture as a swipe. On up or cancel the row snaps fully open or fully
 * closed, and shownItem tracks the one open row.
 */
package com.tormetro.futuer_text.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.tormetro.futuer_text.utils.DensityUtil;

/**
 * 可横向滑动显示右侧删除区域的列表
 * 
 * 每行的根布局是横向的LinearLayout: 左边内容宽为match_parent, 右边删除区域宽为getRightViewWidth()
 * (由适配器设置)。setCanOperate(true)后向左滑动一行, 该行滚动露出右侧区域; 同时只露出一行。
 */
public class SwipeListView extends ListView {

	private boolean canOperate = false;// 是否允许滑动
	private int rightViewWidth;// 右侧区域宽度
	private int touchSlop;

	private float downX, downY;
	private int startScrollX;// 按下时该行已滚动的距离
	private boolean isSwiping = false;// 当前手势是否为横向滑动
	private View currentItem;// 按下的行
	private View shownItem;// 已露出右侧区域的行

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The strip width is fixed at 80dp here. Adapters read it through getRightViewWidth to
		// size the right area of each row.
		rightViewWidth = DensityUtil.dip2px(context, 80);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCanOperate(boolean canOperate) {
		this.canOperate = canOperate;
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	/** 数据变化后调用: 收起所有行的右侧区域 */
	public void updateData() {
		for (int i = 0; i < getChildCount(); i++) {
			// ListView reuses row views for other positions, so a scroll left on any of them would
			// show on other data.
			getChildAt(i).scrollTo(0, 0);
		}
		shownItem = null;
		currentItem = null;
		isSwiping = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向滑动时拦截, 行内的控件收到取消事件
		if (canOperate && swipeMove(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canOperate && swipeMove(ev)) {
			// Dragging left makes downX - x positive and opens the row further. Example: a row
			// already open 60 px with the finger moved 20 px right gives 40.
			int scrollX = startScrollX + (int) (downX - ev.getX());
			// Keeps the row from scrolling right of its start or past the strip.
			scrollX = Math.max(0, Math.min(rightViewWidth, scrollX));
			currentItem.scrollTo(scrollX, 0);
			return true;
		}
		int action = ev.getAction();
		if (canOperate && isSwiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			isSwiping = false;
			// 超过一半则露出, 否则收起
			if (currentItem.getScrollX() > rightViewWidth / 2) {
				currentItem.scrollTo(rightViewWidth, 0);
				shownItem = currentItem;
			} else {
				currentItem.scrollTo(0, 0);
				if (shownItem == currentItem) {
					shownItem = null;
				}
			}
			// The up is consumed, so the list does not also handle it as a click.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 按下时记下起点; 返回这是不是横向滑动的一次移动 */
	private boolean swipeMove(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// A down can arrive here from both onInterceptTouchEvent and onTouchEvent. Running
			// startTouch again for the same point leaves the same state.
			startTouch(ev);
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && checkSwipe(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		isSwiping = false;
		int position = pointToPosition((int) downX, (int) downY);
		// pointToPosition gives an adapter position. Subtracting the first visible position turns
		// it into a child index.
		currentItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		// 按下别的行时收起已露出的行
		if (shownItem != null && shownItem != currentItem) {
			shownItem.scrollTo(0, 0);
			shownItem = null;
		}
		// Starting from the row's current scroll lets an open row be dragged closed.
		startScrollX = currentItem == null ? 0 : currentItem.getScrollX();
	}

	/** 判断是否开始横向滑动 */
	private boolean checkSwipe(MotionEvent ev) {
		if (currentItem == null || isSwiping) {
			// Once started, a swipe lasts until the next down. A gesture that began off every row
			// never swipes.
			return isSwiping;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// Counts as horizontal only when x has moved past the touch slop and further than y, so
		// vertical list scrolling still works.
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			isSwiping = true;
			// 取消列表自己的按下状态(点击、长按)
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// Sends the cancel to ListView's own handling so it drops its pressed state and any
			// pending click or long press on the row.
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return isSwiping;
	}
}
