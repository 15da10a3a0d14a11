/*
 * Builds a three-frame AnimationDrawable of 100, 100 and 200 ms and wraps it in
 * InformStateAnimationDrawable. The test checks that the frames and their durations were copied
 * and that the end listener fires exactly once, after one pass.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The animation that tells when one pass is over. */
@RunWith(RobolectricTestRunner.class)
public class InformStateAnimationDrawableTest {

	@Test
	public void copiesTheFramesAndCallsTheListenerOnceAfterOnePass() {
		AnimationDrawable source = new AnimationDrawable();
		source.addFrame(new ColorDrawable(0xffff0000), 100);
		source.addFrame(new ColorDrawable(0xff00ff00), 100);
		source.addFrame(new ColorDrawable(0xff0000ff), 200);
		InformStateAnimationDrawable anim = new InformStateAnimationDrawable(source);
		assertEquals(3, anim.getNumberOfFrames());
		assertEquals(200, anim.getDuration(2));
		// A one-element array lets the anonymous listener count its calls, since it can only
		// capture effectively final locals.
		final int[] ends = {0};
		anim.setOnAnimationStateListener(new InformStateAnimationDrawable.OnAnimationStateListener() {
			@Override
			public void onAnimationEnd() {
				ends[0]++;
			}
		});

		anim.start();
		// One pass lasts 100 + 100 + 200 = 400 ms. So 399 ms give no call, one more millisecond
		// gives exactly one, and two further seconds add none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
		assertEquals(0, ends[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, ends[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ends[0]);
	}
}
