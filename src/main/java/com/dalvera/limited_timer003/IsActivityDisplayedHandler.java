/*
 * Tracks, in one static flag, whether an activity of the app is between onResume and onPause.
 * Resume sets the flag, pause clears it, and isApplicationInForeground reads it. The other
 * lifecycle callbacks leave it alone.
 */
package com.dalvera.limited_timer003;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

// アプリのActivityが表示中(onResume～onPause)かを記録するクラス
public class IsActivityDisplayedHandler implements Application.ActivityLifecycleCallbacks {

	/**
	 * The flag is static, so every instance shares it, and it reads false until the first resume.
	 * Whichever resume or pause came last decides its value.
	 */
	private static boolean bForeground = false;

	/**
	 * True from an activity's onResume to its onPause, so a switched-off screen counts as hidden.
	 */
	public static boolean isApplicationInForeground() {
		return bForeground;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		bForeground = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		bForeground = false;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
