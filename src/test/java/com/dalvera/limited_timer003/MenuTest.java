/*
 * Drives MainActivity's options menu under Robolectric. Each test launches the activity through
 * AppHost by picking a mode button in the start dialog, then clicks menu items through the
 * activity shadow. It then checks the intent that was started, the latest toast, the saved
 * BootModeDash preference and the displayed time. AppHost.endProcess runs after each test.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Runs after each test whatever its outcome, so the next test starts from a fresh AppHost
	 * launch.
	 */
	@After
	public void tearDown() {
		AppHost.endProcess();
	}

	/**
	 * Reads the mode flag that the menu saves. The -1 default means the key was never written, and
	 * the tests expect 1 for dash and 0 for standard.
	 */
	private static int bootModeDash() {
		return AppHost.prefs().getInt("BootModeDash", -1);
	}

	@Test
	public void settingsOpenAndTheirChangesShowOnReturn() {
		// Starts in standard mode by choosing that button in the first-run mode dialog.
		MainActivity main = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();
		// A detached RoboMenu lets onCreateOptionsMenu be called directly, so the inflated items
		// and the settings title can be checked.
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("設定", menu.findItem(R.id.action_set).getTitle());
		assertNotNull(menu.findItem(R.id.action_feedback));
		assertNotNull(menu.findItem(R.id.action_dash));

		// The settings item must start SetMenu for a result, and its recorded intent is reused to
		// build a real SetMenu activity.
		shadowOf(main).clickMenuItem(R.id.action_set);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SetMenu.class.getName(), opened.intent.getComponent().getClassName());
		// setup runs create, start and resume, so the view lookups below find the inflated layout;
		// the edits are spinner position 2 and repeat on.
		ActivityController<SetMenu> settings = Robolectric.buildActivity(SetMenu.class, opened.intent).setup();
		((Spinner) settings.get().findViewById(R.id.spnNotificationMethod)).setSelection(2);
		((CheckBox) settings.get().findViewById(R.id.chkRepeatAlarm)).setChecked(true);
		AppHost.idle();
		// Pausing SetMenu is what stores its values, as SetMenuTest shows, so the values are saved
		// before main gets its result.
		settings.pause().stop().destroy();

		// A cancelled result, as a back press gives, must still refresh the notification button;
		// position 2 with repeat on must show the vibrate-repeat icon.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.icon_spn_vibe_repeat,
				shadowOf(main.findViewById(R.id.btnNotification).getBackground()).getCreatedFromResId());
	}

	@Test
	public void feedbackOpensTheStorePage() {
		MainActivity main = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();

		// The feedback item must fire ACTION_VIEW with a market URI naming the app's own package.
		shadowOf(main).clickMenuItem(R.id.action_feedback);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dalvera.limited_timer003", store.getDataString());
	}

	@Test
	public void modeSwitchTogglesWhileStopped() {
		MainActivity main = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();

		// From a stopped standard mode, the item saves flag 1, toasts the switch and resets the
		// display to the dash time (3分00, the default that PubsTest also sees).
		shadowOf(main).clickMenuItem(R.id.action_dash);
		assertEquals(1, bootModeDash());
		assertEquals("ダッシュモードに切り替えました", ShadowToast.getTextOfLatestToast());
		assertEquals("3分00", AppHost.time(main));

		// A second click switches back: flag 0, the standard-mode toast, and the display cleared
		// to 0分00.
		shadowOf(main).clickMenuItem(R.id.action_dash);
		assertEquals(0, bootModeDash());
		assertEquals("スタンダードモードに切り替えました", ShadowToast.getTextOfLatestToast());
		assertEquals("0分00", AppHost.time(main));
	}

	@Test
	public void modeSwitchIsRefusedWhileCountingOrRinging() {
		// The test expects a dash launch to leave a count running, so this first click is refused
		// and the flag stays 1.
		MainActivity main = AppHost.launchChoosing(R.id.btnDaialog_DashMode).get();

		shadowOf(main).clickMenuItem(R.id.action_dash);
		assertEquals("計測中とアラーム中はモードを切り替えられません", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bootModeDash());

		// Feeding the count task a progress value of 0 moves it on to its end state, which the
		// test name calls ringing. Resetting the toasts afterwards makes the next assertion see
		// only the toast from this click.
		ServiceTimeCount.task.onProgressUpdate(0L);
		AppHost.idle();
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.action_dash);
		assertEquals("計測中とアラーム中はモードを切り替えられません", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bootModeDash());
	}
}
