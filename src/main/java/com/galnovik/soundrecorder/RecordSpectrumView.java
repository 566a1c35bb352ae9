/*
 * Draws an animated bar spectrum on a SurfaceView from a background thread, with bar heights taken
 * from Random. surfaceCreated starts a thread that runs mDrawRunnable. While the volatile isRun
 * flag is true, that thread paints randomly sized vertical bars through drawRect every 200 ms;
 * while it is false, the thread paints one flat frame through drawRect2 and then polls. setTrue,
 * setIsRun, destory and surfaceDestroyed change isRun from other threads, and surfaceDestroyed
 * also clears mThread so the loop ends. Bars are stored in flat float arrays with four values per
 * bar (x0, y0, x1, y1), the layout Canvas.drawLines takes.
 */
package com.galnovik.soundrecorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

public class RecordSpectrumView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder mSurfaceHolder;
	private SpectRunnable mSpectRunnable;
	private Canvas canvas;
	private int extraAngle;
	private int[] mAngleArray;
	private float[] mPoints;
	private float[] mPointsBakeup;
	private float[] mPointsBakeup2;
	private float[] mDelta;
	private Paint mPaint;
	private int LINEWIDTH; // 笔的粗细
	/**
	 * Horizontal spacing between bars: bar i sits at x = 5*i + 4.5, so bar 0 is at 4.5 and bar 142
	 * at 714.5.
	 */
	private int MODULEWIDTH = 5; // 每段方块的宽度
	private int CENTERSPACING = 100; // 中心部分的间隔宽度
	private int maxAngle; // 最大角度
	private int minAngle; // 最小角度

	private static final int ARRAYLENGTH = 143; // 数组长度
	private static final int SAMPLELENGTH = 15; // 采样长度
	private static final int MAXAMPLIYUTE = 0x8000; // 录音采样的最大振幅
	/**
	 * Written by caller threads and read by the draw thread; volatile makes each change visible to
	 * the loop without locking.
	 */
	private volatile boolean isRun=false;
	public static final int STATE_ANIM = 1; // 动画状态
	public static final int STATE_NONE = 2; // 无动画状态
	/**
	 * Static, so every instance of the view shares this value, and likewise mStep.
	 */
	private static int mAction = 5; // 当前录音动作
	private int mAngle = 0;
	private int mPreMaxAmplitude = 0; // 上一次最大振幅
	private Rect mRect = new Rect();
	/**
	 * drawRect recomputes mDelta only when mStep % 5 == 1; setRecorder resets it to 0.
	 */
	private static int mStep = 0; // 步长-动画播放到第几个点位置
	private Random random=new Random();

	public RecordSpectrumView(Context context) {
		super(context);
		init(context);
	}

	public RecordSpectrumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecordSpectrumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public void setIsRun(){
		isRun=false;
	}

	/**
	 * Fills the background, builds a fresh random bar set in mPointsBakeup and draws it; the later
	 * updates to mPoints, mPointsBakeup2 and mDelta change stored state, not this frame's picture.
	 */
	private void drawRect(Canvas canvas,int th) {
		Log.e("rect","...");
		canvas.save();
		canvas.drawColor(Color.parseColor("#f5f5f5"));
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#dd4250"));
		paint.setStrokeWidth(2);
		paint.setTextSize(40);

		mRect.set(0, 0, getWidth(), getHeight());

		if (mPoints == null) {
			mPoints = new float[ARRAYLENGTH * 4]; // 每个点坐标有4个值，引起4倍数组长度
		}
		mPointsBakeup = new float[ARRAYLENGTH * 4];
	
		// Four indices, one from each 30-wide band (0–29, 30–59, 60–89, 90–119), become accent
		// bars with half-height 10–19; every other bar gets half-height 0–19. For example, mAngle
		// 15 gives a bar from y 285 to 315.
		int temp1=random.nextInt(30);
		int temp2=random.nextInt(30)+30;
		int temp3=random.nextInt(30)+60;
		int temp4=random.nextInt(30)+90;
		int mAngle=random.nextInt(10)+10;
		// Each bar is vertical (x0 equals x1) and centred on the fixed y 300, whatever the view
		// height.
		for (int i = 0; i < ARRAYLENGTH; i++) {
			if(i==temp1||i==temp2||i==temp3||i==temp4){
				mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 1] =300-mAngle;
				mPointsBakeup[i * 4 + 3] = 300+mAngle;
			}else{
				int mtemp=random.nextInt(20);
				mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 1] =300-mtemp;
				mPointsBakeup[i * 4 + 3] = 300+mtemp;
				
			}
			
				
			Log.e("width ", "" + mRect.height());
			Log.e("width ", "" + (mRect.height() - CENTERSPACING));
			Log.e("width ", "" + (mRect.height() + CENTERSPACING));
						
		}
		
		canvas.drawLines(mPointsBakeup, paint);
		// Created on the first frame only; after that, its y values are overwritten from
		// mPointsBakeup each frame.
		if (mPointsBakeup2 == null) {
			mPointsBakeup2 = new float[ARRAYLENGTH * 4];
			for (int i = 0; i < ARRAYLENGTH; i++) {
				mPointsBakeup2[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup2[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup2[i * 4 + 1] = mRect.height() / 2 - CENTERSPACING;
				mPointsBakeup2[i * 4 + 3] = mRect.height() / 2 - CENTERSPACING;
			}
		}

		if (mAngleArray == null) {
			mAngleArray = new int[SAMPLELENGTH];
			for (int i = 0; i < SAMPLELENGTH; i++) {
				mAngleArray[i] = 0;
			}
		}

		for (int i = 0; i < ARRAYLENGTH; i++) {
			mPoints[i * 4] = MODULEWIDTH * i + 4.5f;
			mPoints[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
		}

		int count = 0;
		// Starting from 0, this alternates mAngleArray[0] between 40 and 0 on successive frames.
		mAngleArray[0] = Math.abs(mAngleArray[0] - 40);
		// only the first sample is processed
		if (count < SAMPLELENGTH) {
			if (count > 0) {
				int dcAngle = mAngleArray[0] * (random.nextInt(5) + 1);
				if (mAngleArray[0] > 10) {
					dcAngle /= 2;
				}
				mAngleArray[count] =random.nextInt(dcAngle + 1);
			
			}
			int t1 = random.nextInt(Math.abs(mAngleArray[count]) + 1);
			// 143 / 15 + 1 = 10, so bars 0–9 of mPoints get new heights.
			int sampleLineNum = ARRAYLENGTH / SAMPLELENGTH + 1; // 采样中间值共用
			int add = 0;
			for (int i = 0; i < sampleLineNum; i++) {
				int t2 = random.nextInt(t1 + 1);
				int temp = t2 + 1;
				if (temp > 450) {
					temp = 450;
				}
				// Each of these bars spans height − 100 ± temp, with temp in 1..t1+1 and capped at
				// 450; add stays 0. For example, height 600 and temp 20 give 520 to 480.
				mPoints[count * 4 + 1 + i * 4] = mRect.height() - CENTERSPACING + temp + add;
				mPoints[count * 4 + 3 + i * 4] =  mRect.height() - CENTERSPACING - temp - add;
			}
		}

		Log.e("drawline","...");
		for (int i = 0; i < ARRAYLENGTH; i++) { // 还原粗线
			mPointsBakeup2[i * 4 + 1] = mPointsBakeup[i * 4 + 1];
			mPointsBakeup2[i * 4 + 3] = mPointsBakeup[i * 4 + 3];
		}
		if (mDelta == null) {
			mDelta = new float[ARRAYLENGTH * 4]; // 步长
			for (int i = 0; i < ARRAYLENGTH; i++) {
				mDelta[i * 4] = 0;
				mDelta[i * 4 + 2] = 0;
				mDelta[i * 4 + 1] = 0;
				mDelta[i * 4 + 3] = 0;
			}
		}
		



		// Each delta is one fifth of the gap between mPoints and mPointsBakeup, so five additions
		// close it; a gap of 50 moves 10 per frame.
		if (mStep % 5 == 1) { // 此处用五步
			for (int i = 0; i < ARRAYLENGTH; i++) {
				mDelta[i * 4 + 1] = (mPoints[i * 4 + 1] - mPointsBakeup[i * 4 + 1]) / 5;
				mDelta[i * 4 + 3] = (mPoints[i * 4 + 3] - mPointsBakeup[i * 4 + 3]) / 5;
			}
		}
		for (int i = 0; i < ARRAYLENGTH; i++) {
					mPointsBakeup[i * 4 + 1] += mDelta[i * 4 + 1]; // 五步完成
					mPointsBakeup[i * 4 + 3] += mDelta[i * 4 + 3];
			
		}
	

	}
	/**
	 * Idle frame: the background plus 143 flat bars 4 px tall, centred on the view's vertical
	 * midline; with height 600, each bar runs from y 302 to 298.
	 */
	private void drawRect2(Canvas canvas,int th) {
		Log.e("rect2","...");
		canvas.save();
		canvas.drawColor(Color.parseColor("#f5f5f5"));
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#dd4250"));
		paint.setStrokeWidth(2);
		paint.setTextSize(40);

		mRect.set(0, 0, getWidth(), getHeight());

		if (mPoints == null) {
			mPoints = new float[ARRAYLENGTH * 4]; // 每个点坐标有4个值，引起4倍数组长度
		}
		mPointsBakeup = new float[ARRAYLENGTH * 4];
	
		int temp1=random.nextInt(30);
		int temp2=random.nextInt(30)+30;
		int temp3=random.nextInt(30)+60;
		int temp4=random.nextInt(30)+90;
		int mAngle=random.nextInt(10)+10;
		for (int i = 0; i < ARRAYLENGTH; i++) {

				int mtemp=random.nextInt(20);
				mPointsBakeup[i * 4] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 2] = MODULEWIDTH * i + 4.5f;
				mPointsBakeup[i * 4 + 1] =getHeight()/2+2;
				mPointsBakeup[i * 4 + 3] = getHeight()/2-2;
						
		}
		
		Log.e("width ", "" + mRect.height());
		Log.e("width ", "" + (mRect.height() - CENTERSPACING));
		Log.e("width ", "" + (mRect.height() + CENTERSPACING));

		canvas.drawLines(mPointsBakeup, paint);

	}
	/**
	 * While this is mThread: while isRun, draws a frame every 200 ms; otherwise draws one idle
	 * frame and waits in 20 ms polls until isRun is set. Ends once the surface is gone.
	 */
	private volatile Thread mThread;
	private Runnable mDrawRunnable = new Runnable() {
		
		@Override
		public void run() {
			Thread self = Thread.currentThread();
			// The loop ends once mThread stops referring to this thread, because surfaceDestroyed
			// nulls it and surfaceCreated replaces it, so a thread from an earlier surface exits.
			while (mThread == self) {
			if(isRun){
				while(isRun && mThread == self){
					// Grows by 5 per animated frame and is passed to drawRect as th.
					counter=counter+5;
					Log.e("run a run ","...");
					// lockCanvas returns null when the surface is unavailable; that frame is
					// skipped, but the sleep still runs so the loop does not spin.
					canvas=mSurfaceHolder.lockCanvas();
				
					if(canvas!=null){
						drawRect(canvas, counter);
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
		
					// The idle frame is drawn once each time the thread enters this state, then 20
					// ms polls wait for isRun or a change of mThread without redrawing.
					canvas=mSurfaceHolder.lockCanvas();
				
					if(canvas!=null){
						drawRect2(canvas, counter);
						mSurfaceHolder.unlockCanvasAndPost(canvas);
					}
					while(!isRun && mThread == self){
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				
			}
			}
			
		}
	};
	/**
	 * The draw thread notices this within one 20 ms poll and switches to animated frames.
	 */
	public void setTrue(){
		Log.e("true","...");
		isRun=true;
	}

	private void getAngle() {

	}

	private int counter=0;
	private class SpectRunnable implements Runnable {
		private SurfaceHolder mSurfaceHolder;

		public SpectRunnable(SurfaceHolder holder) {

		}

		@Override
		public void run() {
			Log.e("run","...");
			while (isRun) {
				canvas = mSurfaceHolder.lockCanvas();
			}

		}
	}

	/**
	 * Shared by all constructors; registering this view as the holder's callback is what makes
	 * surfaceCreated and surfaceDestroyed start and stop the draw thread.
	 */
	private void init(Context context) {
		Log.d("MzRecorderActivity", "LINEWIDTH: " + LINEWIDTH + ", MODULEWIDTH: " + MODULEWIDTH + ", CENTERSPACING:"
				+ CENTERSPACING);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// LINEWIDTH is still 0 here, and a stroke width of 0 gives a hairline in Android's Paint.
		mPaint.setStrokeWidth(LINEWIDTH);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		setLayerType(SurfaceView.LAYER_TYPE_HARDWARE, null);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// Places the surface above the window so the bars show over the view hierarchy.
		setZOrderOnTop(true);
		Log.e("333","...");
		
		isRun=false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {



	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Resets the frame counter so each new surface counts from 0.
		counter=0;
		// A Thread can be started only once, so each new surface gets a thread of its own.
		mThread = new Thread(mDrawRunnable);
		mThread.start();

	}
	
	
	/**
	 * Same effect as setIsRun: the thread switches to the idle frame and keeps running until the
	 * surface is destroyed.
	 */
	public void destory(){
		isRun=false;
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRun=false;
		// Clearing mThread makes the draw loop exit at its next check; this method does not wait
		// for it.
		mThread=null;
		Log.e("false ","...");
		
	}

	/**
	 * Fixed at 5; setAngle and setRecorder branch on this value.
	 */
	public int getRecordState() {
		return 5;
	}
	

	public void setAngle() {
		// With the state fixed at 5, case 3 never matches, so setAngle changes nothing.
		switch (getRecordState()) {
		case 3:
			getAngle(); // 获取角度
			if (mAngleArray == null) {
				mAngleArray = new int[SAMPLELENGTH];
			}
			for (int i = 0; i < SAMPLELENGTH; i++) {
				mAngleArray[i] = mAngle;
			}

			break;
		}
	}

	/** 设置录音状态 **/
	public void setRecorder(int action) {
		mAction = action;
		// getRecordState returns 5, so this branch is always taken: mStep is reset and
		// mPointsBakeup dropped, and drawRect allocates a new one on its next frame.
		if (getRecordState() == 5 || mAction == 5) {
			mStep = 0; // 播放的步长清0
			if (mPointsBakeup != null) {
				mPointsBakeup = null;
			}
		} else {
			for (int i = 0; i < ARRAYLENGTH; i++) {
				mDelta[i * 4] = 0; // 作用为复位图形底部
				mDelta[i * 4 + 2] = 0;
				mDelta[i * 4 + 1] = 0;
				mDelta[i * 4 + 3] = 0;
				
				isRun=true;
				mThread=null;
				mThread = new Thread(mSpectRunnable,"SpectView_thread");
				mThread.start();
			}
		}
		// Requests a redraw through the normal View path; the surface's content itself comes from
		// the draw thread.
		invalidate();
	}
}
