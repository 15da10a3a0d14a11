/*
 * Holds the app-wide constants: boot modes sent to the activity in an intent, notification methods
 * matched against a preference, lifecycle start codes, broadcast actions, sentinel values, and
 * numbers for the time text and touch handling.
 */
package com.dalvera.limited_timer003;

/**
 * 表示定数の定義クラス
 *
 */
public class Define {

    public static final String PACKAGE_NAME_3_MIN = "com.dalvera.nuudle3timer";
    public static final String PACKAGE_NAME_4_MIN = "com.dalvera.nuudle4timer";
    public static final String PACKAGE_NAME_5_MIN = "com.dalvera.nuudle5timer";

    public static final int VOLUME_MAX = 7;

	/**
	 * Sent as the activity's boot-mode extra; AsyncTaskTimeCount sends BOOT_MODE_ZERO_START when
	 * it starts the activity at zero.
	 */
	public static final int BOOT_MODE_ZERO_START = 1;
	public static final int BOOT_MODE_APP_COME_BACK = 2;
	public static final int BOOT_MODE_APP_DISP_ALARM = 3;
	public static final int BOOT_MODE_APP_COME_BACK_ALARM = 4;
	public static final int BOOT_MODE_APP_OUT_OF_MEMORY_ALARM = 5;
	public static final int BOOT_MODE_APP_SLEEP_DISP_ALARM = 6;
	public static final int BOOT_MODE_APP_SLEEP_COME_BACK_ALARM = 7;
	public static final int BOOT_MODE_APP_SLEEP_OUT_OF_MEMORY_ALARM = 8;
	public static final int BOOT_MODE_APP_SETTEING_COME_BACK_ALARM = 9;
	public static final int BOOT_MODE_SCREEN_CHANGE = 10;

	public static final int APP_MODE = 3;

	/**
	 * Compared with the parsed keyNotificationMethod preference, where unset means voice and an
	 * unreadable value means sound.
	 */
	public static final int NOTIFICATION_METHOD_SOUND = 0;
	public static final int NOTIFICATION_METHOD_VOICE = 1;
	public static final int NOTIFICATION_METHOD_VIBRATION = 2;

	/**
	 * Each is a distinct power of two, so several can be OR-ed into one int and tested separately;
	 * the START_CODE_* values below are plain sequential codes instead.
	 */
	public static final int BIT_START_CODE_initialize = 0;//0000
	public static final int BIT_START_CODE_onCreate = 1;//0001
	public static final int BIT_START_CODE_onNewIntent = 2;//0010
	public static final int BIT_START_CODE_onActivityuResulut = 4;//0100
	public static final int BIT_START_CODE_onResume = 8;//0000 1000
	public static final int BIT_START_CODE_onWindowFocusChancge = 16;//0001 0000


	public static final int ALRAM_ON = 1;

	public static final int START_CODE_onCreate = 1;
	public static final int START_CODE_onNewIntent = 2;
	public static final int START_CODE_onActivityuResulut = 3;
	public static final int START_CODE_onResume = 4;
	public static final int START_CODE_onWindowFocusChancge = 5;

	/**
	 * The actions on the broadcasts sent by AsyncTaskTimeCount; a receiver must filter on the same
	 * strings.
	 */
	public static final String BROAD_CAST_INTENT_MSG_SEND_ACTION = "COM.DALVERA.NOODLE_3";//ブロードキャスト通知するアクション名
	public static final String BROAD_CAST_INTENT_MSG_SEND_ACTION_TRIVIA_MSG = "COM.DALVERA.NOODLE_3_TRIVIA_MSG";//ブロードキャスト通知するアクション名

	public static final String S_OFF = "0";

	public static final String S_ON = "1";

	public static final int OFF = 0;
	public static final int ON = 1;
	/**
	 * INITIALIZE_VAL marks an empty volume backup and an idle nSoundID, while DUMMY_SOUND_ID marks
	 * a notice in progress; DATA_NOTHING has the same -999 but is only compared with remaining
	 * seconds.
	 */
	public static final int INITIALIZE_VAL = -1;
	public static final int DUMMY_SOUND_ID = -999;
	public static final int DUMMY_SOUND_ID_VIBRATOR = -989;
	public static final int DATA_NOTHING = -999;

	public static final int APP_NOTIFICATION_ID = 28;

	/*
	 * ピンチ系のタッチイベントのピンチイン最大値
	 */
	public static final int SMOOTH_MODE_TIME_MIN = 3;

	/*
	 * ピンチ系のタッチイベントのピンチアウト最大値
	 */
	public static final int SMOOTH_MODE_TIME_MAX = 5;

	/**
	 * Padding that AsyncTaskTimeCount puts around the displayed time, in both the view and the
	 * notification.
	 */
	public static final String TIME_TEXT_FRONT_MARGIN = "  ";
	public static final String TIME_TEXT_BACK_MARGIN = " ";

	/**
	 * The SharedPreferences file that AsyncTaskTimeCount reads all its settings from, in private
	 * mode.
	 */
	public static final String gstrPreferencesName="com.dalvera.limited_timer_pre";

	/**
	 * 指を離したときにフリックと判断するタッチスタートポイントとの差
	 */
	public static final int FLICK_RANGE = 150;

	/**
	 * タイマーの時間を表示する時の文字位置補正値
	 */
	public static final float TIME_STRING_MOJI_HOSEI_BAIRITU = 1.2f;

}
