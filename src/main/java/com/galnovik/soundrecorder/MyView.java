/*
 * Draws a strip of thin red vertical lines on a light grey background, forming a random waveform
 * whose height is set through setNum. Each call to invalidate leads to onDraw, which rebuilds
 * every line coordinate from scratch. In each quarter of the width it picks one random peak
 * column, then raises that column and its three neighbours on each side. All other columns stay as
 * short ticks around the vertical centre. mNumber starts at 2, and onDraw draws only when it is
 * not 2, so nothing appears until setNum supplies another positive value.
 */
package com.galnovik.soundrecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import java.util.Random;

public class MyView extends ImageView {
	private static final int SAMPLELENGTH = 15;
	private static final int ARRAYLENGTH = 143;
	private static final int MAXAMPLIYUTE = 32768;
	private int LINEWIDTH;
	private int CENTERSPACING = 100;
	/**
	 * Horizontal spacing in pixels between adjacent lines; drawRect2 places line i at x = 5*i +
	 * 4.5.
	 */
	private int MODULEWIDTH = 5;
	private Paint mPaint;
	private int extraAngle;
	private Canvas canvas;
	private boolean isRun = false;
	public static final int STATE_ANIM = 1;
	public static final int STATE_NONE = 2;
	private static int mAction = 5;
	private static int mStep = 0;
	private int maxAngle;
	private int minAngle;
	private int mAngle = 0;
	private int[] mAngleArray;
	private float[] mDelta;
	private int mPreMaxAmplitude = 0;
	private Rect mRect = new Rect();
	private boolean isPause = false;
	private Random random = new Random();
	private int counter = 0;
	private float mPoints[];
	private float mPointsBakeup[];// 刻度
	private float mPointsBakeup2[];

	/**
	 * Amplitude control set by setNum: 2 suppresses drawing, 1 draws only flat ticks, and values
	 * above 2 raise the peaks.
	 */
	private int mNumber;

	private SurfaceHolder mSurfaceHolder;

	public MyView(Context context) {
		super(context);
		mNumber = 2;
		A = 20;
		B = 60;
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNumber = 2;
		A = 20;
		B = 60;
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mNumber = 2;
		A = 20;
		B = 60;
	}

	public void setNum(int no) {
		// Zero and negative values are ignored; invalidate leads to a redraw, which produces a
		// fresh random pattern.
		if (no > 0) {
			mNumber = no;
			invalidate();
		}
	}

	public void setPause() {
		isPause = true;
	}

	private int A;
	private int B;

	public void setData(String strData1, String strData2) {
		double mData1 = Double.parseDouble(strData1);
		B = (int) (Double.parseDouble(strData2) / 100);
		// Linear map where 191 gives 0 and 1500 gives 74, with the cast truncating toward zero;
		// the second value is divided by 100, so 6000 gives 60. A non-numeric string makes
		// parseDouble throw NumberFormatException.
		A = (int) ((mData1 - 191) / 1309 * 74);
		invalidate();
	}

	/**
	 * 绘制随机波形竖线，在四个随机位置附近起伏
	 */
	private void drawRect2(Canvas canvas, int radius) {
		canvas.save();
		canvas.drawColor(Color.parseColor("#f5f5f5"));

		// One line per 5-pixel column, less one, each taking four floats (x0, y0, x1, y1) as
		// drawLines expects; a width of 720 gives 143 lines and 572 floats.
		int count = (getWidth() / MODULEWIDTH - 1);
		int totalPoints = count * 4;

		// Quarter width in lines; with 143 lines it is 35.
		int fen = count / 4;

		Paint pa = new Paint();
		pa.setColor(Color.parseColor("#dd4250"));
		pa.setStrokeWidth(3);
		pa.setTextSize(40);
		mRect.set(0, 0, getWidth(), getHeight());
		if (null == mPoints) {
			mPoints = new float[totalPoints];
		}

		// 刻度
		mPointsBakeup = new float[totalPoints];

		int howSW = getWidth() / 720;
		// One peak per quarter: ran1 lies in [3, fen) so its three left neighbours stay inside the
		// array, and ran2 to ran4 fall in the second to fourth quarters. nextInt needs a positive
		// bound, so fen must exceed 3, which needs a width of at least 85 pixels.
		int ran1 = random.nextInt(fen - 3) + 3;
		int ran2 = random.nextInt(fen) + fen;
		int ran3 = random.nextInt(fen) + fen * 2;
		int ran4 = random.nextInt(fen) + fen * 3;

		// Chooses which of the four peaks becomes the tallest.
		int ranHigh = random.nextInt(4);
		int ran40 = 10;
		ran40 = random.nextInt(ran40) + ran40;
		for (int i = 0; i < count; i++) {

			if (i == ran1 || i == ran2 || i == ran3 || i == ran4) {
				mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				if (mNumber > 2) {
					// The chosen peak reaches mNumber+20 pixels on each side of the centre, so
					// mNumber 30 gives a 100-pixel line. The other peaks get a random half-height
					// from 5 to mNumber+4.
					if (i == ran1 && ranHigh == 0) {
						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - mNumber - 20;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + mNumber + 20;
					} else if (i == ran2 && ranHigh == 1) {
						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - mNumber - 20;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + mNumber + 20;
					} else if (i == ran3 && ranHigh == 2) {
						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - mNumber - 20;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + mNumber + 20;
					} else if (i == ran4 && ranHigh == 3) {
						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - mNumber - 20;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + mNumber + 20;
					} else {
						int tempRan = random.nextInt(mNumber);
						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - tempRan - 5;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + tempRan + 5;
					}
				} else {
					mPointsBakeup[i * 4 + 1] = getHeight() / 2 - 2;
					mPointsBakeup[i * 4 + 3] = getHeight() / 2 + 2;
				}
			} else {
				mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				// Default is a tick reaching 2 pixels above and below the centre; getHeight()/2
				// uses integer division.
				mPointsBakeup[i * 4 + 1] = getHeight() / 2 - 2;
				mPointsBakeup[i * 4 + 3] = getHeight() / 2 + 2;
				if (mNumber > 2) {
					int height = 0;
					// A line within three columns of a peak gets a random half-height below
					// mNumber-5 when mNumber exceeds 5, or below mNumber otherwise, and never less
					// than 2; mNumber 30 gives 2 to 24. Where neighbourhoods overlap, the later
					// check overwrites the earlier height.
					if (i == ran1 - 3 || i == ran1 - 2 || i == ran1 - 1 || i == ran1 + 1 || i == ran1 + 2 || i == ran1 + 3) {
						if (mNumber > 5) {
							height = random.nextInt(mNumber - 5);
						} else {
							height = random.nextInt(mNumber);
						}
						if (height < 2) {
							height = 2;
						}
						mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
						mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;

						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - height;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + height;
					} // if
					if (i == ran2 - 3 || i == ran2 - 2 || i == ran2 - 1 || i == ran2 + 1 || i == ran2 + 2 || i == ran2 + 3) {
						if (mNumber > 5) {
							height = random.nextInt(mNumber - 5);
						} else {
							height = random.nextInt(mNumber);
						}
						if (height < 2) {
							height = 2;
						}
						mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
						mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;

						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - height;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + height;
					} // if
					if (i == ran3 - 3 || i == ran3 - 2 || i == ran3 - 1 || i == ran3 + 1 || i == ran3 + 2 || i == ran3 + 3) {
						if (mNumber > 5) {
							height = random.nextInt(mNumber - 5);
						} else {
							height = random.nextInt(mNumber);
						}
						if (height < 2) {
							height = 2;
						}
						mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
						mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;

						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - height;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + height;
					} // if
					if (i == ran4 - 3 || i == ran4 - 2 || i == ran4 - 1 || i == ran4 + 1 || i == ran4 + 2 || i == ran4 + 3) {
						if (mNumber > 5) {
							height = random.nextInt(mNumber - 5);
						} else {
							height = random.nextInt(mNumber);
						}
						if (height < 2) {
							height = 2;
						}
						mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
						mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;

						mPointsBakeup[i * 4 + 1] = getHeight() / 2 - height;
						mPointsBakeup[i * 4 + 3] = getHeight() / 2 + height;
					} // if
				} // if
			} // else
		} // for
		// All segments are drawn in one call with the 3-pixel red paint.
		canvas.drawLines(mPointsBakeup, pa);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Does not call super.onDraw, so while mNumber is 2 the view paints nothing.
		if (mNumber != 2) {
			drawRect2(canvas, 10);
			canvas.save();
			canvas.restore();
		}
	}

}
