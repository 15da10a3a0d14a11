/*
 * All three Animation.AnimationListener callbacks have empty bodies, so a subclass gets code only
 * in the callbacks it overrides.
 */
package com.dalvera.limited_timer003;

import android.view.animation.Animation;

// 必要なイベントだけをオーバーライドするためのアニメーションリスナー
public class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
