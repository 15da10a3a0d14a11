/*
 * Exercises the SetMenu settings screen against SharedPreferences. Values stored as strings are
 * loaded into the views on setup. The volume buttons and the seconds field keep their ranges, and
 * pausing the activity writes every control back. Each test builds its own activity and seeds or
 * reads AppHost.prefs() directly.
 */
package com.dalvera.limited_timer003;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetMenuTest {

	/**
	 * Works for labels and for EditText fields, since EditText extends TextView.
	 */
	private static String text(SetMenu menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	private static boolean checked(SetMenu menu, int id) {
		return ((CheckBox) menu.findViewById(id)).isChecked();
	}

	@Test
	public void savedValuesAreLoaded() {
		// Every setting is stored as a string: "1" and "0" stand for checked and unchecked, and
		// the dash time is stored as display text such as 2分05.
		AppHost.prefs().edit().putString("keyAlarmVolume", "3").putString("keyRepeatAlarm", "1")
				.putString("keyNotificationMethod", "2").putString("keyProgressNotice05", "0")
				.putString("keyDashModeTime", "2分05").commit();
		SetMenu menu = Robolectric.buildActivity(SetMenu.class).setup().get();

		assertEquals("3", text(menu, R.id.lblAlarmVolume));
		assertTrue(checked(menu, R.id.chkRepeatAlarm));
		assertEquals(2, ((Spinner) menu.findViewById(R.id.spnNotificationMethod)).getSelectedItemPosition());
		assertFalse(checked(menu, R.id.chkProgressNotice05));
		// Notice keys that were not seeded, such as 45 and start, come up checked.
		assertTrue(checked(menu, R.id.chkProgressNotice45));
		assertTrue(checked(menu, R.id.chkProgressNoticeStart));
		// The stored 2分05 is split into minute 2 and second 5, with the leading zero dropped.
		assertEquals("2", text(menu, R.id.editDashModeTimeMin));
		assertEquals("5", text(menu, R.id.editDashModeTimeSec));
		// The dash-time block starts hidden even though its fields are filled.
		assertEquals(View.GONE, menu.findViewById(R.id.layDashModeTime).getVisibility());
	}

	@Test
	public void volumeStaysWithinOneAndSevenAndLongPressRepeats() {
		// Starting at 6, two plus clicks give 7, not 8, because the volume caps at 7.
		AppHost.prefs().edit().putString("keyAlarmVolume", "6").commit();
		SetMenu menu = Robolectric.buildActivity(SetMenu.class).setup().get();
		View plus = menu.findViewById(R.id.btnAlarmVolumePlus);
		View minus = menu.findViewById(R.id.btnAlarmVolumeMinus);

		plus.performClick();
		plus.performClick();
		assertEquals("7", text(menu, R.id.lblAlarmVolume));
		// A long press keeps stepping down on the main looper; one second of looper time reaches
		// the floor of 1 and stays there.
		minus.performLongClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("1", text(menu, R.id.lblAlarmVolume));
	}

	@Test
	public void secondsFieldDropsALeadingZeroClampsTo59AndTurnsNonNumbersToZero() {
		SetMenu menu = Robolectric.buildActivity(SetMenu.class).setup().get();
		EditText seconds = (EditText) menu.findViewById(R.id.editDashModeTimeSec);

		// The field is rewritten on each change: "07" becomes 7, "75" is clamped to 59, and the
		// non-numeric "x" becomes 0.
		seconds.setText("07");
		assertEquals("7", seconds.getText().toString());
		seconds.setText("75");
		assertEquals("59", seconds.getText().toString());
		seconds.setText("x");
		assertEquals("0", seconds.getText().toString());
	}

	@Test
	public void leavingSavesEverythingWithAZeroDashTimeAsOneMinute() {
		ActivityController<SetMenu> controller = Robolectric.buildActivity(SetMenu.class).setup();
		SetMenu menu = controller.get();
		((EditText) menu.findViewById(R.id.editDashModeTimeMin)).setText("0");
		((EditText) menu.findViewById(R.id.editDashModeTimeSec)).setText("0");
		// Lowers the volume one step from its default, and the save below expects 4.
		menu.findViewById(R.id.btnAlarmVolumeMinus).performClick();
		((CheckBox) menu.findViewById(R.id.chkRepeatAlarm)).setChecked(true);
		((CheckBox) menu.findViewById(R.id.chkProgressNotice15)).setChecked(false);
		((Spinner) menu.findViewById(R.id.spnNotificationMethod)).setSelection(0);
		// Runs pending listener work before the pause, so every edit is in place when values are
		// saved.
		ShadowLooper.idleMainLooper();

		// Pausing saves all the controls. A dash time of 0 minutes 0 seconds is stored as 1分00,
		// and notice 30, left untouched, keeps "1".
		controller.pause();
		assertEquals("1分00", AppHost.prefs().getString("keyDashModeTime", null));
		assertEquals("4", AppHost.prefs().getString("keyAlarmVolume", null));
		assertEquals("1", AppHost.prefs().getString("keyRepeatAlarm", null));
		assertEquals("0", AppHost.prefs().getString("keyProgressNotice15", null));
		assertEquals("1", AppHost.prefs().getString("keyProgressNotice30", null));
		assertEquals("0", AppHost.prefs().getString("keyNotificationMethod", null));
	}
}
