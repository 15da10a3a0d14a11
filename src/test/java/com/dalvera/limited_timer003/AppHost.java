package com.dalvera.limited_timer003;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Does the part of Android that Robolectric leaves to its caller (../shared/ROBOLECTRIC.md): the
 * launcher intent, the running service's binder, the window's focus and the start of a requested
 * service. Shared by the start and the tests.
 */
final class AppHost {

	/** The service that the app binds to; Android starts it when the app asks. */
	static ServiceController<ServiceTimeCount> service;

	static final int SOUND_MILLIS = 1000;

	private AppHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher activity that the manifest names, set up with the service's binder at hand. */
	static ActivityController<MainActivity> launch() {
		return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** The activity that the intent names, started by it as Android would. */
	@SuppressWarnings("unchecked")
	static ActivityController<MainActivity> launch(Intent launch) {
		knowSounds();
		service = Robolectric.buildService(ServiceTimeCount.class).create();
		shadowOf(app()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), ServiceTimeCount.class), service.get().onBind(launch));
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(launch.getComponent().getClassName());
			ActivityController<MainActivity> controller =
					(ActivityController<MainActivity>) Robolectric.buildActivity(cls, launch).setup();
			// Robolectric lists bindService calls with the started services; they start nothing
			shadowOf(app()).clearStartedServices();
			return controller;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app's one preference file. */
	static SharedPreferences prefs() {
		return app().getSharedPreferences(Define.gstrPreferencesName, Context.MODE_PRIVATE);
	}

	/** The time that the main screen's big display shows, without its padding. */
	static String time(Activity activity) {
		return ((TextView) activity.findViewById(R.id.txtCountDownTime)).getText().toString().trim();
	}

	/** The ring stream that the app's notices and alarms use, set to a known volume. */
	static AudioManager ringAt(int volume) {
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
		return audio;
	}

	/** Standard mode, 10 seconds set with the button, Start pressed; Android starts the service. */
	static ActivityController<MainActivity> startTenSeconds() {
		ActivityController<MainActivity> controller = launchChoosing(R.id.btnDaialog_StandardMode);
		controller.get().findViewById(R.id.btn10SecUp).performClick();
		controller.get().findViewById(R.id.btnStartStop).performClick();
		startRequestedService();
		return controller;
	}

	/** First start, the given choice made in the mode dialog, then the window's focus. */
	static ActivityController<MainActivity> launchChoosing(int modeButtonId) {
		ActivityController<MainActivity> controller = launch();
		ShadowDialog.getLatestDialog().findViewById(modeButtonId).performClick();
		idle();
		focus(controller.get());
		return controller;
	}

	/** Robolectric's MediaPlayer plays only what it is told of: each raw sound, a second long. */
	static void knowSounds() {
		for (Field raw : R.raw.class.getFields()) {
			Uri uri = Uri.parse("android.resource://" + app().getPackageName() + "/"
					+ ReflectionHelpers.getStaticField(R.raw.class, raw.getName()));
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), uri),
					new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
		}
	}

	/**
	 * Gives the window focus, then lets Android create and start a service that the app asked for
	 * before the main looper runs what the app posted.
	 */
	static void focus(Activity activity) {
		idle();
		ShadowViewRootImpl root = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
		root.callWindowFocusChanged(true);
		while (!activity.hasWindowFocus()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		startRequestedService();
		idle();
	}

	/** The app's latest request for its own service since the last launch or start. */
	static ServiceController<ServiceTimeCount> startRequestedService() {
		Intent started = null;
		for (Intent next = shadowOf(app()).getNextStartedService(); next != null;
				next = shadowOf(app()).getNextStartedService()) {
			if (next.getComponent() != null
					&& next.getComponent().getClassName().equals(ServiceTimeCount.class.getName())) {
				started = next;
			}
		}
		return started == null ? null : service.withIntent(started).startCommand(0, 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper while the app's real-time clock runs, for the given milliseconds. */
	static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		idle();
	}

	/** Ends the app as its process would end: the app keeps its state in statics. */
	static void endProcess() {
		// the last test's counting thread ends and posts nothing more
		if (ServiceTimeCount.task != null) {
			ServiceTimeCount.task.cancel(true);
		}
		ServiceTimeCount.stopSearvice();
		try {
			Thread.sleep(150);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		idle();
		ServiceTimeCount.initCountDown();
		ServiceTimeCount.setAsycInitComplete(false);
		ServiceTimeCount.mBuilder = null;
		Pubs.currentSoundID = -1;
		ReflectionHelpers.setStaticField(AsyncTaskTimeCount.class, "nSoundID", Define.INITIALIZE_VAL);
		ReflectionHelpers.setStaticField(AsyncTaskTimeCount.class, "lngNotificationBackupTime", -999L);
		ReflectionHelpers.setStaticField(AsyncTaskTimeCount.class, "gMP_Alarm", null);
		ReflectionHelpers.setStaticField(AsyncTaskTimeCount.class, "mSePlayer_MainActivity", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "m_soundPool_MainActivity", null);
		ReflectionHelpers.setStaticField(IsActivityDisplayedHandler.class, "bForeground", false);
	}
}
