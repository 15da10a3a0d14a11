/*
 * Robolectric tests of a running count: the display stepping once a second, Stop freezing it, a
 * start at zero being refused, the service's foreground notification, and the progress notices
 * with their preference gates. Notices are triggered by calling the task's onProgressUpdate
 * directly with a number of remaining seconds. noticeSound then reports which raw sound was last
 * set on the static player, and finishSound lets that sound end.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Counting down, the progress notices and the notification. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTest {

	private MainActivity activity;
	private AudioManager audio;

	@After
	public void tearDown() {
		AppHost.endProcess();
	}

	@Before
	public void setUp() {
		audio = AppHost.ringAt(2);
	}

	/**
	 * Returns null until a notice has been played; after that, the data source of the sound last
	 * set on the static player.
	 */
	private static DataSource noticeSound() {
		MediaPlayer player = ReflectionHelpers.getStaticField(AsyncTaskTimeCount.class, "gMP_Alarm");
		return player == null ? null : shadowOf(player).getDataSource();
	}

	/**
	 * Builds the resource URI the same way that AppHost registers the sounds, so the data sources
	 * compare equal.
	 */
	static DataSource raw(int id) {
		return DataSource.toDataSource(AppHost.app(),
				Uri.parse("android.resource://com.dalvera.limited_timer003/" + id));
	}

	/**
	 * Advances the looper by the one-second length given to every registered sound, so the player
	 * completes; that completion is when the volume goes back.
	 */
	private static void finishSound() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppHost.SOUND_MILLIS));
	}

	@Test
	public void startCountsDownEachSecondAndStopHaltsIt() {
		AppHost.prefs().edit().putString("keyProgressNoticeStart", "0").commit();
		activity = AppHost.startTenSeconds().get();
		assertTrue(ServiceTimeCount.is_running());
		// The start time is saved in seconds, here 10 for the ten-second start.
		assertEquals(10, AppHost.prefs().getLong("LastStartSecTime", 0));

		AppHost.runFor(1300);
		String counted = AppHost.time(activity);
		// At 1.3 real seconds into a ten-second count, the display may show 9 or 8, depending on
		// when the ticks fell.
		assertTrue(counted, counted.equals("0分08") || counted.equals("0分09"));

		activity.findViewById(R.id.btnStartStop).performClick();
		assertFalse(ServiceTimeCount.is_running());
		assertEquals("スタート", ((TextView) activity.findViewById(R.id.btnStartStop)).getText());
		// After Stop, a further 1.2 seconds must leave the display where it was.
		AppHost.runFor(1200);
		assertEquals(counted, AppHost.time(activity));
	}

	@Test
	public void startAtZeroDoesNotStart() {
		activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();

		activity.findViewById(R.id.btnStartStop).performClick();
		assertFalse(ServiceTimeCount.is_running());
		// Null means the app did not ask for its service at all.
		assertNull(AppHost.startRequestedService());
		assertEquals("0分00", AppHost.time(activity));
	}

	@Test
	public void ongoingForegroundNotificationShowsTheRemainingTimeAndReturnsToTheApp() {
		activity = AppHost.startTenSeconds().get();
		AppHost.runFor(300);

		// The service shows its foreground notification under id 0x1c, and the test reads it back
		// from NotificationManager under the same id.
		assertEquals(0x1c, shadowOf(AppHost.service.get()).getLastForegroundNotificationId());
		NotificationManager manager = (NotificationManager) AppHost.app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(manager).getNotification(0x1c);
		assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		String shown = note.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
		assertTrue(shown, shown.equals("0分09") || shown.equals("0分08"));
		assertEquals(MainActivity.class.getName(),
				shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// the system restarts the sticky service after killing it, with no intent
		ServiceTimeCount.mBuilder = null;
		// A null intent stands for the system restarting the sticky service. With the builder
		// cleared, updateNotification has to build the notification again and show the trimmed
		// text.
		assertEquals(Service.START_STICKY, AppHost.service.get().onStartCommand(null, 0, 2));
		ServiceTimeCount.updateNotification(AppHost.app(), "  0分05 ");
		assertEquals("0分05", shadowOf(manager).getNotification(0x1c).extras
				.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
	}

	@Test
	public void startNoticePlaysOneSecondAfterStartAtTheAlarmVolumeThenRestoresIt() {
		activity = AppHost.startTenSeconds().get();
		AppHost.runFor(300);

		// With the start notice left on, the boot sound plays at volume 5, and the volume goes
		// back to 2 when the sound ends.
		assertEquals(raw(R.raw.boot), noticeSound());
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		finishSound();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}

	@Test
	public void minuteNoticesPlayTheVoiceOrTheSoundOneAtATime() {
		AppHost.prefs().edit().putString("keyProgressNoticeStart", "0").putInt("MaximumVolume", 1).commit();
		activity = AppHost.startTenSeconds().get();
		AppHost.runFor(300);
		assertNull(noticeSound());

		// 2700 seconds is 45 minutes remaining, which picks the 45-minute voice, played at maximum
		// volume.
		ServiceTimeCount.task.onProgressUpdate(2700L);
		assertEquals(raw(R.raw.ago_45min_voice), noticeSound());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING),
				audio.getStreamVolume(AudioManager.STREAM_RING));
		// A notice that comes while the first sound is still playing is dropped, so the player
		// keeps the 45-minute source.
		ServiceTimeCount.task.onProgressUpdate(60L);
		assertEquals(raw(R.raw.ago_45min_voice), noticeSound());

		finishSound();
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		// Notice method 0 plays the generic minute sound instead of a voice.
		AppHost.prefs().edit().putString("keyNotificationMethod", "0").commit();
		ServiceTimeCount.task.onProgressUpdate(60L);
		assertEquals(raw(R.raw.ago_all_min_sound), noticeSound());
	}

	@Test
	public void noticesAreGatedByTheBoxTheMinuteSettingAndTheStartValue() {
		// With NotifyProgressMode 0 no notice plays. With it set to 1, the 3-minute box being off
		// blocks 180, and a 300-second count does not announce its own starting 5 minutes. 900
		// still plays the 15-minute voice.
		AppHost.prefs().edit().putString("keyProgressNoticeStart", "0").putString("keyProgressNotice03", "0")
				.putInt("NotifyProgressMode", 0).commit();
		activity = AppHost.startTenSeconds().get();
		AppHost.runFor(300);

		ServiceTimeCount.task.onProgressUpdate(300L);
		assertNull(noticeSound());
		AppHost.prefs().edit().putInt("NotifyProgressMode", 1).commit();
		ServiceTimeCount.task.onProgressUpdate(180L);
		assertNull(noticeSound());
		ServiceTimeCount.startCountDown_MilliSec(300000);
		ServiceTimeCount.task.onProgressUpdate(300L);
		assertNull(noticeSound());
		ServiceTimeCount.task.onProgressUpdate(900L);
		assertEquals(raw(R.raw.ago_15min_voice), noticeSound());
	}

	@Test
	public void vibrationNoticeVibratesWithoutTouchingVolumeOrTheSoundGate() {
		AppHost.prefs().edit().putString("keyProgressNoticeStart", "0").putString("keyNotificationMethod", "2")
				.commit();
		activity = AppHost.startTenSeconds().get();
		AppHost.runFor(300);

		// At 600 seconds, method 2 vibrates for 3000 ms and leaves the volume at 2. Because the
		// vibration does not hold the sound gate, method 1 then plays the 30-minute voice at 1800
		// and changes the volume.
		ServiceTimeCount.task.onProgressUpdate(600L);
		Vibrator vibrator = (Vibrator) AppHost.app().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(3000, shadowOf(vibrator).getMilliseconds());
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		AppHost.prefs().edit().putString("keyNotificationMethod", "1").commit();
		ServiceTimeCount.task.onProgressUpdate(1800L);
		assertEquals(raw(R.raw.ago_30min_voice), noticeSound());
		assertNotEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
	}
}
