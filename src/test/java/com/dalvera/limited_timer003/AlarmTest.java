/*
 * Robolectric tests that drive MainActivity through AppHost until the countdown reaches zero, then
 * check what happens next. They cover the alarm player and its sound, the ring volume being raised
 * and restored, vibration, the intent that wakes a hidden screen, and the reset after Stop or
 * after the sound ends by itself. Each test first sets the ring stream to 2 and turns off the
 * start notice. AppHost.endProcess clears the static state afterwards, because the app keeps that
 * state in statics that outlive one test.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** The alarm at zero, shown or hidden, and its stop. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private ActivityController<MainActivity> controller;
	private AudioManager audio;

	@After
	public void tearDown() {
		AppHost.endProcess();
	}

	@Before
	public void setUp() {
		// Volume 2 is the baseline that every test expects back once the alarm is over. While the
		// alarm rings, the tests expect 5, or the stream maximum when MaximumVolume is set.
		audio = AppHost.ringAt(2);
		// no start notice playing when the alarm comes
		AppHost.prefs().edit().putString("keyProgressNoticeStart", "0").commit();
	}

	private MainActivity activity() {
		return controller.get();
	}

	private String text(int id) {
		return ((TextView) activity().findViewById(id)).getText().toString().trim();
	}

	/**
	 * Reads the activity's static alarm player by reflection. A test that keeps the returned
	 * object can check later that the player was not replaced.
	 */
	private static MediaPlayer alarmPlayer() {
		return ReflectionHelpers.getStaticField(MainActivity.class, "gMP_Alarm");
	}

	private static Vibrator vibrator() {
		return (Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** The running task reaches zero with the screen shown. */
	private void reachZero() {
		// Calling onProgressUpdate with 0 runs the zero handling at once, without waiting ten real
		// seconds. idle then runs whatever that handling posted to the main looper.
		ServiceTimeCount.task.onProgressUpdate(0L);
		AppHost.idle();
	}

	private void stop() {
		activity().findViewById(R.id.btnStartStop).performClick();
	}

	@Test
	public void countdownReachingZeroRingsOnTheShownScreen() {
		controller = AppHost.startTenSeconds();
		// 10.5 real seconds let the ten-second count finish with half a second to spare.
		AppHost.runFor(10500);

		assertFalse(ServiceTimeCount.is_running());
		assertEquals(-999, Pubs.currentSoundID);
		assertEquals(CountdownTest.raw(R.raw.remind_now01), shadowOf(alarmPlayer()).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alarmPlayer()).getState());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("ストップ", text(R.id.btnStartStop));
	}

	@Test
	public void countdownReachingZeroWhileHiddenWakesTheScreenAndRingsOnce() {
		controller = AppHost.startTenSeconds();
		// Pausing and stopping the activity takes it out of the foreground, so at zero the app has
		// to start the activity itself instead of ringing on the shown screen.
		controller.pause().stop();
		assertFalse(IsActivityDisplayedHandler.isApplicationInForeground());
		AppHost.runFor(10500);

		Intent alarm = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(1, alarm.getIntExtra(AppHost.app().getPackageName() + "KITCHIN_TIMER_ALARM_FLG", 0));
		assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// The wake lock has to be released again by the time the test looks at it.
		PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
		assertEquals("TimerExample6", shadowOf(wake).getTag());
		assertFalse(wake.isHeld());

		// Android delivers it to the singleTop activity
		controller.restart().newIntent(alarm).resume();
		assertEquals(-999, Pubs.currentSoundID);
		MediaPlayer rung = alarmPlayer();
		assertEquals(CountdownTest.raw(R.raw.remind_now01), shadowOf(rung).getDataSource());
		stop();
		assertEquals(-1, Pubs.currentSoundID);

		// The same alarm intent delivered again after Stop must not ring a second time: the sound
		// id stays -1 and the player is still the same object.
		controller.pause().newIntent(alarm).resume();
		assertEquals(-1, Pubs.currentSoundID);
		assertSame(rung, alarmPlayer());
	}

	/**
	 * Builds by hand the intent that the app sends at zero. The tests pass a new timestamp when
	 * they want a second alarm to ring.
	 */
	private static Intent alarm(long timestamp) {
		String pkg = AppHost.app().getPackageName();
		return new Intent(AppHost.app(), MainActivity.class)
				.putExtra(pkg + "KITCHIN_TIMER_ALARM_FLG", 1).putExtra(pkg + "KITCHIN_TIMESTAMP", timestamp);
	}

	@Test
	public void alarmThatCreatedTheScreenRingsOnceThroughRotationAndLaterResumes() {
		// Presets the preferences that an earlier run would have left, so the alarm intent itself
		// is what creates the screen.
		AppHost.prefs().edit().putInt("BootCount", 1).putInt("BootModeDash", 0).commit();
		controller = AppHost.launch(alarm(1));
		AppHost.focus(activity());
		assertEquals(-999, Pubs.currentSoundID);
		stop();

		// Recreating the activity after Stop keeps the old intent. That intent must not ring
		// again, and exactly one receiver must remain registered for the update broadcast action.
		controller.recreate();
		AppHost.focus(activity());
		assertEquals(-1, Pubs.currentSoundID);
		assertEquals(1, shadowOf(AppHost.app()).getReceiversForIntent(new Intent("COM.DALVERA.NOODLE_3")).size());

		controller.pause().newIntent(alarm(2)).resume();
		assertEquals(-999, Pubs.currentSoundID);
		stop();
		// away to the settings screen and back
		controller.windowFocusChanged(false).pause().stop().restart().resume();
		// Coming back without a new intent leaves the alarm silent.
		assertEquals(-1, Pubs.currentSoundID);
	}

	@Test
	public void stopEndsTheSoundRestoresTheVolumeAndResetsTheLastSetTime() {
		controller = AppHost.startTenSeconds();
		reachZero();
		MediaPlayer rung = alarmPlayer();

		stop();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(rung).getState());
		assertEquals(-1, Pubs.currentSoundID);
		// Stop returns the ring volume to 2 and the display to the last set time, 0分10.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("0分10", text(R.id.txtCountDownTime));
		assertEquals("スタート", text(R.id.btnStartStop));
	}

	@Test
	public void oneShotSoundEndingByItselfResetsLikeStop() {
		controller = AppHost.startTenSeconds();
		reachZero();

		// Letting the one-second sound run out with no Stop must give the same reset as Stop, and
		// it counts one completed alarm.
		shadowOf(android.os.Looper.getMainLooper())
				.idleFor(java.time.Duration.ofMillis(AppHost.SOUND_MILLIS));
		assertEquals(-1, Pubs.currentSoundID);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("0分10", text(R.id.txtCountDownTime));
		assertEquals(1, AppHost.prefs().getInt("AlarmCompleteCount", 0));
	}

	@Test
	public void loopingSoundAtMaximumVolumeRingsUntilStoppedAndResetsTheDashTime() {
		// keyRepeatAlarm 1 makes the alarm loop, and MaximumVolume 1 raises the ring stream to its
		// maximum. Dash mode starts at three minutes, which is the time that Stop puts back.
		AppHost.prefs().edit().putString("keyRepeatAlarm", "1").putInt("MaximumVolume", 1).commit();
		controller = AppHost.launchChoosing(R.id.btnDaialog_DashMode);
		reachZero();

		SoundPool pool = ReflectionHelpers.getStaticField(MainActivity.class, "m_soundPool_MainActivity");
		// The looping alarm plays through the SoundPool, not the MediaPlayer, and the sound id is
		// 1 while it plays.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.complite));
		assertEquals(1, Pubs.currentSoundID);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING),
				audio.getStreamVolume(AudioManager.STREAM_RING));

		stop();
		assertEquals(-1, Pubs.currentSoundID);
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals("3分00", text(R.id.txtCountDownTime));
	}

	@Test
	public void vibrationOnceVibratesAndReturnsToStoppedAtOnce() {
		AppHost.prefs().edit().putString("keyNotificationMethod", "2").commit();
		controller = AppHost.startTenSeconds();
		reachZero();

		// Notice method 2 vibrates once for 3000 ms, leaves the volume alone and returns to the
		// stopped state at once.
		assertEquals(3000, shadowOf(vibrator()).getMilliseconds());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(-1, Pubs.currentSoundID);
		assertEquals("スタート", text(R.id.btnStartStop));
		assertEquals("0分10", text(R.id.txtCountDownTime));
		assertEquals(1, AppHost.prefs().getInt("AlarmCompleteCount", 0));
	}

	@Test
	public void repeatedVibrationGoesOnUntilStopped() {
		AppHost.prefs().edit().putString("keyNotificationMethod", "2").putString("keyRepeatAlarm", "1").commit();
		controller = AppHost.startTenSeconds();
		reachZero();

		// Repeat index 0 makes the vibration pattern loop, so it goes on until Stop cancels it.
		assertArrayEquals(new long[] {2000, 3000}, shadowOf(vibrator()).getPattern());
		assertEquals(0, shadowOf(vibrator()).getRepeat());
		assertEquals(-989, Pubs.currentSoundID);

		stop();
		assertTrue(shadowOf(vibrator()).isCancelled());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(-1, Pubs.currentSoundID);
		assertEquals("0分10", text(R.id.txtCountDownTime));
	}
}
