/*
 * Draws an ID-card capture overlay on top of the scanner view. The frame rectangle comes from the
 * display metrics, not from the view's size. Everything outside the frame is filled with the mask
 * color, short corner brackets are drawn in the base color, and a half-transparent hint is written
 * rotated 90 degrees. One Paint is reused for every draw, and each step sets its own color first.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.zxing.view.ViewfinderView;

public class IdCardViewFinder extends ViewfinderView {

	private final int maskColor;
	private Paint paint;
	/**
	 * Corner bracket arm length in pixels, 15 dp; with density 3 this is 45 px.
	 */
	private int ScreenRate;
	/**
	 * Static, so every instance shares the density of the most recently constructed view.
	 */
	private static float density;
	/**
	 * Thickness of each corner bracket bar in raw pixels, not scaled by density.
	 */
	private static final int CORNER_WIDTH = 5;
	DisplayMetrics metrics;

	public IdCardViewFinder(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 屏幕尺寸与像素密度
		metrics = context.getResources().getDisplayMetrics();
		density = context.getResources().getDisplayMetrics().density;
		// 扫描框边角线的长度
		ScreenRate = (int) (15 * density);
		paint = new Paint();
		// Read once and reused for each mask draw.
		maskColor = getResources().getColor(R.color.viewfinder_mask);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// 身份证框的尺寸与位置
		int calWidth = (int) (screenWidth * 0.7);
		int calHeight = (int) (screenHeight * 0.6);
		int calLeftOffset = (screenWidth - calWidth) / 2;
		// Subtracting 56 dp before halving places the frame 28 dp above true vertical centre. For
		// example, a 1080x1920 screen at density 3 gives width 756, height 1152, left 162 and top
		// (1920-1152-168)/2 = 300, so the frame is (162, 300, 918, 1452).
		int calTopOffset = (int) ((screenHeight - calHeight - 56 * density) / 2);
		Rect frame = new Rect(calLeftOffset, calTopOffset, calLeftOffset + calWidth, calTopOffset + calHeight);
		// The mask and the text use the canvas size, which can differ from the metrics used for
		// the frame.
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// 画出掩码
		paint.setColor(maskColor);
		// Four bands: top, left, right and bottom. The right and bottom bands start one pixel past
		// the frame edge, so the frame's own edge pixels stay unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		paint.setColor(getResources().getColor(R.color.color_base));

		// 左上角
		canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + ScreenRate, paint);

		// 右上角
		canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + ScreenRate, paint);

		// 左下角
		canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + ScreenRate, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left + CORNER_WIDTH, frame.bottom, paint);

		// 右下角
		canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate, frame.right, frame.bottom, paint);

		// 绘制旋转90度的提示文字
		paint.setColor(Color.WHITE);
		paint.setTextSize(15 * density);
		// setColor just reset alpha to opaque, so the alpha is set afterwards to get half
		// transparency; the next onDraw's setColor restores full opacity for the mask.
		paint.setAlpha(0x80);
		paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
		final String hint = "请将身份证背面放入框内拍照";
		float textWidth = paint.measureText(hint);
		// The canvas is rotated about its centre so the text runs vertically, centred horizontally
		// by its measured width in the rotated frame.
		canvas.rotate(90, width / 2, height / 2);
		canvas.drawText(hint, (width - textWidth) / 2, height / 2, paint);
		// Rotating back keeps the canvas transform unchanged for anything drawn later.
		canvas.rotate(-90, width / 2, height / 2);

	}
}
