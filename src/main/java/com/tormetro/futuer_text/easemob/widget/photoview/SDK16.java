/*
 * Runs a Runnable on a view's next animation frame using View.postOnAnimation, which is available
 * from API 16.
 */
package com.tormetro.futuer_text.easemob.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK16的平台转换工具类
 */
@TargetApi(16)
public class SDK16 {

	/**
	 * 在View的下一个动画帧执行action
	 * 
	 * @param target
	 * @param action
	 */
	public static void postOnAnimation(View target, Runnable action) {
		target.postOnAnimation(action);
	}
	
}
