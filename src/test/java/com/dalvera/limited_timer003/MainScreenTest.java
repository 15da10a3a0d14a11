/*
 * Robolectric tests of the launch, the first-run mode dialog and the stopped main screen. They
 * cover the time buttons with their wrap and clamp rules, long-press repeat, the notice-method
 * button cycle, the two check boxes saved to preferences, and the swipe that resets the time.
 * setTime writes the display text padded with spaces, and the buttons work from whatever that text
 * holds, so a test can place any value before it clicks.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start, the mode choice and the stopped main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void tearDown() {
		AppHost.endProcess();
	}

	private static void setTime(MainActivity activity, String time) {
		((TextView) activity.findViewById(R.id.txtCountDownTime)).setText("  " + time + " ");
	}

	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startsFromTheLauncherWithTheApplicationAndTheMainScreen() {
		MainActivity activity = AppHost.launch().get();

		// The application object must be IsActivityDisplayed, and the launch has already resumed
		// the activity, so the static foreground flag is true.
		assertTrue(AppHost.app() instanceof IsActivityDisplayed);
		assertTrue(IsActivityDisplayedHandler.isApplicationInForeground());
		AppHost.focus(activity);
		for (int id : new int[] {R.id.txtCountDownTime, R.id.btnStartStop,
				R.id.chkNotifyProgressMode, R.id.chkMaximumVolume, R.id.btnNotification}) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertEquals("経過通知", ((CheckBox) activity.findViewById(R.id.chkNotifyProgressMode)).getText());
		assertEquals("最大音量", ((CheckBox) activity.findViewById(R.id.chkMaximumVolume)).getText());
	}

	@Test
	public void adBannerIsPlacedAndAskedToLoadWithoutAnAdComing() {
		MainActivity activity = AppHost.launch().get();

		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.layout_ad_d);
		AdView ad = (AdView) banner.getChildAt(0);
		assertEquals(AdSize.BANNER, ad.getAdSize());
		assertEquals("ca-app-pub-0000000000000000/0000000000", ad.getAdUnitId());
		// The banner is the first child of layout_ad_d and has started loading; no mediation
		// adapter is named because no ad arrives in the test.
		assertTrue(ad.isLoading());
		assertNull(ad.getMediationAdapterClassName());
	}

	@Test
	public void firstRunChoiceIsKeptAndTheDialogIsNotShownAgain() {
		// the screen turns while the dialog, which holds the focus, is up; Android creates both again
		ActivityController<MainActivity> turned = AppHost.launch();
		// Saving the state, destroying the activity and building a new one from that bundle stands
		// for the rotation, and the dialog must show again.
		Bundle state = new Bundle();
		turned.saveInstanceState(state).pause().stop().destroy();
		Robolectric.buildActivity(MainActivity.class, turned.get().getIntent()).setup(state);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.btnDaialog_StandardMode).performClick();
		AppHost.idle();
		assertFalse(dialog.isShowing());
		// Choosing standard mode stores BootModeDash 0.
		assertEquals(0, AppHost.prefs().getInt("BootModeDash", -1));

		// Resetting clears the last dialog, so a null after the second launch shows that no dialog
		// was opened.
		ShadowDialog.reset();
		AppHost.launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void dashModeStartsThreeMinutesAtOnce() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_DashMode).get();

		assertEquals(1, AppHost.prefs().getInt("BootModeDash", -1));
		// Dash mode starts counting 180 seconds without Start being pressed.
		assertTrue(ServiceTimeCount.is_running());
		assertEquals(180, ServiceTimeCount.getStartTimeSec());
		assertTrue(AppHost.time(activity).startsWith("2分59") || AppHost.time(activity).startsWith("3分00"));
		// the start animation ran through: bar and message, then the finish clock time
		assertEquals(R.drawable.anime_yokobou,
				shadowOf(activity.findViewById(R.id.txtYokobou).getBackground()).getCreatedFromResId());
		assertEquals("スタート！",
				((TextView) activity.findViewById(R.id.txtCountDownTimeAnimeMoji_main)).getText());
		TextView finish = (TextView) activity.findViewById(R.id.txtYohaku_countup_time);
		assertTrue(finish.isShown());
		String clock = finish.getText().toString();
		// Either 180 or 179 seconds is accepted, because a tick may already have passed.
		assertTrue(clock, clock.equals(Pubs.addTime(180)) || clock.equals(Pubs.addTime(179)));
		assertEquals("ストップ", ((Button) activity.findViewById(R.id.btnStartStop)).getText());
	}

	@Test
	public void standardModeShowsTheTimeButtonsAtZero() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();

		assertFalse(ServiceTimeCount.is_running());
		assertEquals("0分00", AppHost.time(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_TimeSelectButton).getVisibility());
		// Adding 10 minutes, 1 minute and 10 seconds to 0分00 gives 11分10.
		click(activity, R.id.btn10MinUp);
		click(activity, R.id.btn01MinUp);
		click(activity, R.id.btn10SecUp);
		assertEquals("11分10", AppHost.time(activity));
	}

	@Test
	public void upButtonsWrapAndDownButtonsClampOrWrapSeconds() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();

		// The up buttons wrap at 999 minutes: 995 plus 10 gives 5 and 999 plus 1 gives 0. Seconds
		// 55 plus 10 give 05, with no minute carried.
		setTime(activity, "995分55");
		click(activity, R.id.btn10MinUp);
		assertEquals("5分55", AppHost.time(activity));
		setTime(activity, "999分55");
		click(activity, R.id.btn01MinUp);
		assertEquals("0分55", AppHost.time(activity));
		click(activity, R.id.btn10SecUp);
		assertEquals("0分05", AppHost.time(activity));

		// Ten minutes down from 7 clamps at 0 minutes, and one minute down at 0 stays 0. The
		// seconds-down button takes 10 seconds, wrapping 05 to 55 with no minute borrowed, and
		// turning 10 into 00.
		setTime(activity, "7分05");
		click(activity, R.id.btn10MinDown);
		assertEquals("0分05", AppHost.time(activity));
		click(activity, R.id.btn01MinDown);
		assertEquals("0分05", AppHost.time(activity));
		click(activity, R.id.btn01SecDown);
		assertEquals("0分55", AppHost.time(activity));
		setTime(activity, "15分10");
		click(activity, R.id.btn10MinDown);
		click(activity, R.id.btn01SecDown);
		assertEquals("5分00", AppHost.time(activity));
	}

	@Test
	public void longPressRepeatsTheClickUntilTheFingerLifts() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();
		View up = activity.findViewById(R.id.btn01MinUp);

		// The long press starts the repeat. Within 250 ms the handler clicks at 0, 100 and 200 ms,
		// so three minutes are added.
		up.performLongClick();
		ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("3分00", AppHost.time(activity));
		long now = SystemClock.uptimeMillis();
		// ACTION_UP removes the pending repeat, so another second adds nothing, while a plain
		// click still adds one minute.
		up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("3分00", AppHost.time(activity));

		up.performClick();
		assertEquals("4分00", AppHost.time(activity));
	}

	@Test
	public void noticeMethodButtonCyclesWithToastAndIcon() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();
		View button = activity.findViewById(R.id.btnNotification);
		// The button starts on the voice icon. Clicks cycle to vibrate, then sound, then voice,
		// and with repeat alarm on, the voice step shows the repeat icon.
		assertEquals(R.drawable.icon_spn_voice, shadowOf(button.getBackground()).getCreatedFromResId());

		button.performClick();
		assertEquals("通知方法：バイブ", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_spn_vibe, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals("通知方法：音", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_spn_normal, shadowOf(button.getBackground()).getCreatedFromResId());

		AppHost.prefs().edit().putString("keyRepeatAlarm", "1").commit();
		button.performClick();
		assertEquals("通知方法：音声", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_spn_voice_repeat, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void checkBoxesToastWhenCheckedAndAreSavedAndReloaded() {
		ActivityController<MainActivity> controller = AppHost.launchChoosing(R.id.btnDaialog_StandardMode);
		CheckBox progress = (CheckBox) controller.get().findViewById(R.id.chkNotifyProgressMode);
		CheckBox maximum = (CheckBox) controller.get().findViewById(R.id.chkMaximumVolume);
		// By default, progress notices are on and maximum volume is off.
		assertTrue(progress.isChecked());
		assertFalse(maximum.isChecked());

		progress.performClick();
		assertEquals(0, AppHost.prefs().getInt("NotifyProgressMode", -1));
		// Turning a box off saves 0 and shows no toast; turning one on saves 1 and shows a toast.
		assertNull(ShadowToast.getLatestToast());
		maximum.performClick();
		assertEquals("アラームを最大音量で鳴らします", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppHost.prefs().getInt("MaximumVolume", -1));

		controller.pause().stop();
		AppHost.launch();
		// A fresh launch reads MaximumVolume back from the preferences and shows the box checked.
		CheckBox reloaded = (CheckBox) AppHost.launch().get().findViewById(R.id.chkMaximumVolume);
		assertTrue(reloaded.isChecked());
		// Clicking the first activity's progress box again turns progress notices back on, which
		// shows their toast.
		progress.performClick();
		assertEquals("経過時間をお知らせします", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Sends a down event and an up event with the same timestamps, both at height 10, differing
	 * only in x.
	 */
	private static void swipe(MainActivity activity, float fromX, float toX) {
		View view = activity.findViewById(R.id.txtCountDownTime);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	@Test
	public void rightSwipeOfMoreThan150PixelsResetsTheStoppedTime() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_StandardMode).get();
		setTime(activity, "5分00");

		// The reset needs a move to the right of more than 150 px. A 140 px move and a leftward
		// move are ignored; a 160 px move resets to 0分00.
		swipe(activity, 100, 240);
		assertEquals("5分00", AppHost.time(activity));
		swipe(activity, 260, 100);
		assertEquals("5分00", AppHost.time(activity));
		swipe(activity, 100, 260);
		assertEquals("0分00", AppHost.time(activity));
		assertEquals("時間をリセットしました", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void swipeResetsToTheDashTimeInDashModeAndIsIgnoredWhileCounting() {
		MainActivity activity = AppHost.launchChoosing(R.id.btnDaialog_DashMode).get();
		setTime(activity, "1分00");

		// While dash mode is counting, a swipe is ignored. Once the service has stopped, a swipe
		// resets to the dash time, 3分00, not to zero.
		swipe(activity, 100, 300);
		assertEquals("1分00", AppHost.time(activity));
		ServiceTimeCount.stopSearvice();
		AppHost.runFor(200);
		swipe(activity, 100, 300);
		assertEquals("3分00", AppHost.time(activity));
	}
}
