/*
 * Application subclass that registers an activity lifecycle handler at process start.
 */
package com.dalvera.limited_timer003;

import android.app.Application;

// アプリケーションが表示中か記録しておくクラス
public class IsActivityDisplayed extends Application {
	public void onCreate() {
		registerActivityLifecycleCallbacks(new IsActivityDisplayedHandler());
	}
}
