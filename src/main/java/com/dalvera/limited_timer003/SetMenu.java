/*
 * Settings screen that loads saved values from SharedPreferences into its widgets on create and
 * writes them back in onPause. The notification-method spinner is the exception: it is saved as
 * soon as an item is selected. Every value is stored as a string: checkboxes as "1" or "0", the
 * volume as its label text, and the dash-mode time as minutes, the minute unit and two-digit
 * seconds. The volume is kept between 1 and Define.VOLUME_MAX, and the text-watcher callbacks keep
 * the seconds field within 0–59.
 */
package com.dalvera.limited_timer003;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class SetMenu extends Activity implements ITextWatcherCallback {

	static final int TIME_DIALOG_ID = 0;

	Button btnAlarmVolumePlus;
	Button btnAlarmVolumeMinus;

	EditText editDashModeTimeMin;
	EditText editDashModeTimeSec;

	TextView lblAlarmVolume;

	CheckBox chkRepeatAlarm;
	Spinner spnNotificationMethod;

	CheckBox chkProgressNoticeStart;
	CheckBox chkProgressNotice01;
	CheckBox chkProgressNotice03;
	CheckBox chkProgressNotice05;
	CheckBox chkProgressNotice10;
	CheckBox chkProgressNotice15;
	CheckBox chkProgressNotice30;
	CheckBox chkProgressNotice45;

	private LinearLayout layDashModeTime;

	SharedPreferences prefRW;
	//------------------------ EditText－var ------------
	// EditText 変更通知スキップフラグ
	boolean mSkipOnTextChangedTrig = false;
	//------------------------ EditText－var ------------

	Thread cntThread;

	/**
	 * Makes the scroll to the top run once per activity creation; onCreate resets it.
	 */
	boolean bonWindowFocusChanged_Tuuka_Flg = false;

	/**
	 * Starts at 5 and is overwritten by loadAllSettingData.
	 */
	int nAlarmVolume = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// Must run first: loading writes into the views found here and reads through prefRW, which
		// is set at the end of initView.
		initView();

		// Registered before loading, so the selection applied by loadAllSettingData can also be
		// reported to onItemSelected and written back.
		setSelectedListener();

		loadAllSettingData();

		bonWindowFocusChanged_Tuuka_Flg = false;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (!bonWindowFocusChanged_Tuuka_Flg) {

			// Done on the first focus gain rather than in onCreate, once the ScrollView has been
			// laid out.
			ScrollView ley = (ScrollView) findViewById(R.id.scroll_top);
			ley.fullScroll(View.FOCUS_UP);

			bonWindowFocusChanged_Tuuka_Flg = true;
		}

	}

	private void initView() {

		// LinearLayoutインスタンス化
		layDashModeTime = (LinearLayout) findViewById(R.id.layDashModeTime);

		lblAlarmVolume = (TextView) findViewById(R.id.lblAlarmVolume);
		btnAlarmVolumePlus = (Button) findViewById(R.id.btnAlarmVolumePlus);
		btnAlarmVolumeMinus = (Button) findViewById(R.id.btnAlarmVolumeMinus);

		chkRepeatAlarm = (CheckBox) findViewById(R.id.chkRepeatAlarm);

		spnNotificationMethod = (Spinner) findViewById(R.id.spnNotificationMethod);

		chkProgressNoticeStart = (CheckBox) findViewById(R.id.chkProgressNoticeStart);
		chkProgressNotice01 = (CheckBox) findViewById(R.id.chkProgressNotice01);
		chkProgressNotice03 = (CheckBox) findViewById(R.id.chkProgressNotice03);
		chkProgressNotice05 = (CheckBox) findViewById(R.id.chkProgressNotice05);
		chkProgressNotice10 = (CheckBox) findViewById(R.id.chkProgressNotice10);
		chkProgressNotice15 = (CheckBox) findViewById(R.id.chkProgressNotice15);
		chkProgressNotice30 = (CheckBox) findViewById(R.id.chkProgressNotice30);
		chkProgressNotice45 = (CheckBox) findViewById(R.id.chkProgressNotice45);

		editDashModeTimeMin = (EditText) findViewById(R.id.editDashModeTimeMin);
		editDashModeTimeSec = (EditText) findViewById(R.id.editDashModeTimeSec);

		// ダッシュモード
		layDashModeTime.setVisibility(View.GONE);

		// editDashModeTimeSec（例外的にＳｅｃだけ！
		editDashModeTimeSec
				.addTextChangedListener(new TextWatcherExtend(
						R.id.editDashModeTimeSec, this));

		// ボリューム連打設定
		LongClickRepeatAdapter.bless(btnAlarmVolumePlus);
		LongClickRepeatAdapter.bless(btnAlarmVolumeMinus);

		btnAlarmVolumePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onPause saves the label text, not nAlarmVolume, so both are updated together.
				if (nAlarmVolume < Define.VOLUME_MAX) {
					nAlarmVolume++;
					lblAlarmVolume.setText(String.valueOf(nAlarmVolume));
				}
			}
		});

		btnAlarmVolumeMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nAlarmVolume > 1) {
					nAlarmVolume--;
					lblAlarmVolume.setText(String.valueOf(nAlarmVolume));
				}
			}
		});
		// Shown before loading, matching nAlarmVolume's starting value.
		lblAlarmVolume.setText("5");

		// Preferenceの操作クラス
		prefRW = getSharedPreferences(Define.gstrPreferencesName,
				MODE_PRIVATE);
	}

	/***********************************************
	 * 
	 * View Listener
	 * 
	 ***********************************************/
	private void setSelectedListener() {

		// スピナーを選択
		spnNotificationMethod
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView parent, View view,
							int position, long id) {

						Spinner spinner = (Spinner) parent;

						// Stores the position index under the key that loadAllSettingData reads
						// back.
						int p = spinner.getSelectedItemPosition();
						// 選択位置を保存
						saveSettingData("keyNotificationMethod",
								Integer.toString(p));
					}

					@Override
					public void onNothingSelected(AdapterView parent) {
						// 何もselectすることなく戻ってきた場合のコールバック処理
					}
				});
	}

	private void loadAllSettingData() {

		String ItemName;

		String strTani_Min = getString(R.string.txt_CountDownTime_MinTani);
		// The default here is 1 minute, unlike the 3 minutes built in Pubs.getDashModeTime.
		String strDashTime = prefRW.getString("keyDashModeTime", "1"
				+ strTani_Min + "00");
		// split treats the minute unit as a regular expression; a stored "5U07" with unit U gives
		// ["5", "07"].
		String dstrWorkTime[] = strDashTime.split(strTani_Min, 0);
		editDashModeTimeMin.setText(dstrWorkTime[0]);
		// The watcher is already attached, so setting "07" triggers onTextChanged, which strips
		// the leading zero and shows "7".
		editDashModeTimeSec.setText(dstrWorkTime[1]);

		lblAlarmVolume.setText(prefRW.getString("keyAlarmVolume", "5"));
		// Keeps the counter equal to the saved label value.
		nAlarmVolume = Integer.parseInt(lblAlarmVolume.getText().toString());

		// chkRepeatAlarm
		ItemName = prefRW.getString("keyRepeatAlarm", "0");
		// Any stored value other than "0" counts as checked.
		if (ItemName.equals("0")) {
			chkRepeatAlarm.setChecked(false);
		} else {
			chkRepeatAlarm.setChecked(true);
		}

		// spnNotificationMethod
		ItemName = prefRW.getString("keyNotificationMethod", "1");
		// Falls back to position 1 when the stored text is not numeric.
		if (!Pubs.IsNumeric(ItemName)) {
			ItemName = "1";
		}
		setSpinnerNotificationMethod(spnNotificationMethod, ItemName);

		// chkProgressNoticeStart
		ItemName = prefRW.getString("keyProgressNoticeStart", "1");
		if (ItemName.equals("0")) {
			chkProgressNoticeStart.setChecked(false);
		} else {
			chkProgressNoticeStart.setChecked(true);
		}

		// chkProgressNotice01
		ItemName = prefRW.getString("keyProgressNotice01", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice01.setChecked(false);
		} else {
			chkProgressNotice01.setChecked(true);
		}

		// chkProgressNotice03
		ItemName = prefRW.getString("keyProgressNotice03", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice03.setChecked(false);
		} else {
			chkProgressNotice03.setChecked(true);
		}

		// chkProgressNotice05
		ItemName = prefRW.getString("keyProgressNotice05", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice05.setChecked(false);
		} else {
			chkProgressNotice05.setChecked(true);
		}

		// chkProgressNotice10
		ItemName = prefRW.getString("keyProgressNotice10", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice10.setChecked(false);
		} else {
			chkProgressNotice10.setChecked(true);
		}

		// chkProgressNotice15
		ItemName = prefRW.getString("keyProgressNotice15", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice15.setChecked(false);
		} else {
			chkProgressNotice15.setChecked(true);
		}

		// chkProgressNotice30
		ItemName = prefRW.getString("keyProgressNotice30", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice30.setChecked(false);
		} else {
			chkProgressNotice30.setChecked(true);
		}

		// chkProgressNotice45
		ItemName = prefRW.getString("keyProgressNotice45", "1");
		if (ItemName.equals("0")) {
			chkProgressNotice45.setChecked(false);
		} else {
			chkProgressNotice45.setChecked(true);
		}

	}

	public static void setSpinnerNotificationMethod(Spinner spinner, String item) {
		SpinnerAdapter adapter = spinner.getAdapter();

		int nSetIndex = Integer.parseInt(item);
		// 存在する項目だった場合はそれを選択にする
		if (nSetIndex < adapter.getCount()) {
			spinner.setSelection(nSetIndex);
		} else {
			// 存在しない場合は index 0 の値を選択する
			spinner.setSelection(0);
		}
	}

	/**
	 * commit() writes synchronously, and each call commits its own single key.
	 */
	private void saveSettingData(String key, String val) {
		// Edit インスタンス生成
		SharedPreferences.Editor e = prefRW.edit();
		// Edit に値を追加
		e.putString(key, val);
		// Edit 保存
		e.commit();
	}

	@Override
	public void onPause() {
		super.onPause();

		String strMin = editDashModeTimeMin.getText().toString().trim();
		if (strMin.equals("")) {
			strMin = "0";
		}
		int nMin = Integer.parseInt(strMin);

		String strSec = editDashModeTimeSec.getText().toString().trim();
		if (strSec.equals("")) {
			strSec = "0";
		}
		int nSec = Integer.parseInt(strSec);

		// Empty fields count as 0, and 0:00 becomes 1 minute: two empty fields save "1U00", while
		// 5 and 7 save "5U07".
		if (nMin == 0 && nSec == 0) {
			nMin = 1;
		}

		// Two-digit seconds keep the stored shape the same as Pubs.convSeconds2Minutes.
		strSec = String.format("%02d", nSec);

		String strTani_Min = getString(R.string.txt_CountDownTime_MinTani);
		saveSettingData("keyDashModeTime", nMin + strTani_Min + strSec);

		// Saves the label text rather than nAlarmVolume; the button handlers keep the two equal.
		saveSettingData("keyAlarmVolume", lblAlarmVolume.getText().toString());

		boolean bWork = chkRepeatAlarm.isChecked();
		if (bWork) {
			saveSettingData("keyRepeatAlarm", "1");
		} else {
			saveSettingData("keyRepeatAlarm", "0");
		}

		// The progress notices use the same "1"/"0" encoding that loadAllSettingData reads.
		if (chkProgressNoticeStart.isChecked()) {
			saveSettingData("keyProgressNoticeStart", "1");
		} else {
			saveSettingData("keyProgressNoticeStart", "0");
		}

		if (chkProgressNotice01.isChecked()) {
			saveSettingData("keyProgressNotice01", "1");
		} else {
			saveSettingData("keyProgressNotice01", "0");
		}

		if (chkProgressNotice03.isChecked()) {
			saveSettingData("keyProgressNotice03", "1");
		} else {
			saveSettingData("keyProgressNotice03", "0");
		}

		if (chkProgressNotice05.isChecked()) {
			saveSettingData("keyProgressNotice05", "1");
		} else {
			saveSettingData("keyProgressNotice05", "0");
		}

		if (chkProgressNotice10.isChecked()) {
			saveSettingData("keyProgressNotice10", "1");
		} else {
			saveSettingData("keyProgressNotice10", "0");
		}

		if (chkProgressNotice15.isChecked()) {
			saveSettingData("keyProgressNotice15", "1");
		} else {
			saveSettingData("keyProgressNotice15", "0");
		}

		if (chkProgressNotice30.isChecked()) {
			saveSettingData("keyProgressNotice30", "1");
		} else {
			saveSettingData("keyProgressNotice30", "0");
		}

		if (chkProgressNotice45.isChecked()) {
			saveSettingData("keyProgressNotice45", "1");
		} else {
			saveSettingData("keyProgressNotice45", "0");
		}

	}

	/**
	 * Returns defaultValue for null or non-integer text, so a parsed -1 cannot be told apart from
	 * a failure; onTextChanged rejects negatives anyway.
	 */
	private int getIntValue(String text, int defaultValue) {
		int ret = defaultValue;
		try {
			ret = Integer.valueOf(text);
		} catch (Exception e) {
			// 何もしない
		}
		return ret;
	}

	@Override
	public void beforeTextChanged(int editTextId, CharSequence s, int start,
			int count, int after) {

	}

	@Override
	public void onTextChanged(int editTextId, CharSequence s, int start,
			int before, int count) {
		// Skips exactly one callback, the one triggered by the setText calls below, so a
		// correction does not trigger another correction.
		if (mSkipOnTextChangedTrig) {
			mSkipOnTextChangedTrig = false; // フラグをクリア
			return;
		}

		EditText editText = (EditText) findViewById(editTextId);
		String editTextValue = editText.getText().toString();

		// 先頭の文字が'0'の場合はカットする
		boolean modValue = false;
		// Strips one leading zero only when the text has two or more characters: "05" becomes "5",
		// "007" shows as "07" because the follow-up callback is skipped, and a lone "0" stays.
		if (2 <= editTextValue.length()) {
			if (editTextValue.charAt(0) == '0') {
				editTextValue = editTextValue.substring(1); // 先頭の"0"をカット
				modValue = true;
			}
		}

		int value = getIntValue(editTextValue, -1);
		if (value != -1 && 0 <= value) { // parseに成功し、負でない場合
			// Typing "75" is capped to "59" with the cursor placed after its two characters.
			if (59 < value) {
				// 値が設定値の最大値を超える場合は上限に丸める
				mSkipOnTextChangedTrig = true; // フラグ設定
				editText.setText("59");
				editText.setSelection(2); // カーソルを最後尾に移動
			} else if (modValue) {
				// 先頭の文字が'0'ばドロップされる
				mSkipOnTextChangedTrig = true; // フラグ設定
				editText.setText(editTextValue);
				editText.setSelection(editTextValue.length()); // カーソルを最後尾に移動
			}

		} else {
			// 数値として扱えない場合は"0"にする
			mSkipOnTextChangedTrig = true; // フラグ設定
			// Clearing the field fails the parse, so "0" is put back with the cursor after it.
			editText.setText("0");
			editText.setSelection(1); // カーソルを最後尾に移動
		}

	}

	@Override
	public void afterTextChanged(int editTextId, Editable s) {

	}

}
