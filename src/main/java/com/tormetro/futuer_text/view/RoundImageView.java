package com.tormetro.futuer_text.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像): 按控件中心的内切圆裁剪后绘制
 */
public class RoundImageView extends ImageView {

	private Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
