package com.dalvera.limited_timer003;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

// 長押しの間、ボタンのクリックを一定間隔で繰り返すクラス
public class LongClickRepeatAdapter implements View.OnLongClickListener, View.OnTouchListener, Runnable {

	// 連打の間隔[ms]
	private static final int REPEAT_INTERVAL = 100;

	private final View mView;
	private final Handler mHandler = new Handler();

	/**
	 * The view's own click listener is set afterwards, so the repeat calls performClick. A short
	 * press stays an ordinary click.
	 */
	public static void bless(View view) {
		LongClickRepeatAdapter adapter = new LongClickRepeatAdapter(view);
		view.setOnLongClickListener(adapter);
		view.setOnTouchListener(adapter);
	}

	private LongClickRepeatAdapter(View view) {
		mView = view;
	}

	@Override
	public boolean onLongClick(View v) {
		mHandler.post(this);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 指を離したら連打を止める
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			mHandler.removeCallbacks(this);
		}
		return false;
	}

	@Override
	public void run() {
		mView.performClick();
		mHandler.postDelayed(this, REPEAT_INTERVAL);
	}
}
