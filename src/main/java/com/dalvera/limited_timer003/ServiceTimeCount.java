/*
 * Foreground service that also holds the countdown state as statics shared with the rest of the
 * app. The countdown is kept as a wall-clock end time: startCountDown_MilliSec records the start
 * and end times and sets bRunState. getRemainingTimeSec and pauseTime derive the whole seconds
 * left from EndTime, and initCountDown clears the state. AsyncInit must build the
 * AsyncTaskTimeCount before AsyncExecute starts it. onStartCommand prepares the static builder,
 * manager and content intent that updateNotification reuses.
 */
package com.dalvera.limited_timer003;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

public class ServiceTimeCount extends Service {
	// 全Activityでスタートタイマーが押されたかどうかのフラグ
	static boolean bRunState = false;

	/**
	 * Set in onStartCommand and used by updateNotification.
	 */
	public static NotificationManager mNotificationManager = null;

	// 最初のカウントダウン時間
	static long lngCountDownStartTimeSec = 0;
	// カウントダウン終了時刻のミリ秒
	static long EndTime = 0;
	// カウントダウンを始めた時刻のミリ秒
	static long NowTime = 0;
	private static int gnProgressNoticeTime1 = 0;
	private static int gnProgressNoticeTime015 = 0;

	/**
	 * Replaced on each AsyncInit call; an AsyncTask instance can be executed only once.
	 */
	static AsyncTaskTimeCount task;

	static boolean bAsycInitComplete = false;

	public static PendingIntent mNotificationContentIntent = null;
	public static Intent mNotificationintent = null;
	public static NotificationCompat.Builder mBuilder = null;

	public static void AsyncExecute() {
		// Skips the call while the task is RUNNING; a FINISHED task cannot execute again, so
		// AsyncInit has to build a fresh one first.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			task.execute(1);
		}
	}

	public static void AsyncInit(TextView tvCountTime,
			ServiceTimeCount ServiceTime, Context context, int nAudioStream) {
		task = new AsyncTaskTimeCount(tvCountTime, ServiceTime, context,
				nAudioStream);
		// Lets callers check isAsyncInitComplete before AsyncExecute; setAsycInitComplete can
		// clear it again.
		bAsycInitComplete = true;

	}

	public static void JibakuService(ServiceTimeCount ServiceTime) {
		ServiceTime.stopSelf();
	}

	public static boolean isAsyncInitComplete() {
		return bAsycInitComplete;
	}

	public static void setAsycInitComplete(boolean b) {
		bAsycInitComplete = b;
	}

	/**
	 * Returns the outer service so a client bound in the same process can call it directly.
	 */
	public class BindServiceBinder extends Binder {
		ServiceTimeCount getService() {
			return ServiceTimeCount.this;
		}
	}

	private final IBinder mBinder = new BindServiceBinder();

	public void onCreate() {
	}

	int nTestCnt = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the system killed the service delivers no intent.
		if (intent == null) {
			intent = new Intent();
		}
		// Whatever started the service, the intent is retargeted at MainActivity and reused as the
		// notification's tap action.
		intent.setClass(this, MainActivity.class);
		// SINGLE_TOP reuses a MainActivity already on top instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// PendingIntentを作成
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Notification
		Notification notification = new Notification.Builder(this)
				.setContentTitle(getString(R.string.app_name003)).setContentText("")
				.setContentIntent(pi).setSmallIcon(R.drawable.icon_notification_003).build();
		// サービスをフォアグラウンドで実行
		startForeground(Define.APP_NOTIFICATION_ID, notification);

		// These are rebuilt on every start command and stored statically for updateNotification.
		mBuilder = new NotificationCompat.Builder(getApplicationContext());
		mNotificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationintent = new Intent(getApplicationContext(),
				MainActivity.class);
		mNotificationContentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mNotificationintent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// START_STICKY asks the system to recreate the service after it is killed, which delivers
		// the null intent handled above.
		return START_STICKY;
	}

	// Notificationバーに時間変更
	public static void updateNotification(Context context, String strTime) {

		// Notificationバーに表示されるタイトル
		String title = context.getString(R.string.app_name003);

		// Depends on the statics set in onStartCommand; before that, mBuilder is null and this
		// throws.
		mBuilder.setSmallIcon(R.drawable.icon_notification_003);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.icon_notification_003));
		mBuilder.setContentTitle(title);
		mBuilder.setTicker("");
		mBuilder.setWhen(System.currentTimeMillis());

		// 大きいテキストを乗せる部分
		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		// The expanded view shows the time as a single inbox line; the collapsed view shows it
		// through setContentText.
		inboxStyle.addLine(strTime);

		mBuilder.setStyle(inboxStyle);

		// ユーザが通知を選択した場合の挙動
		mBuilder.setContentIntent(mNotificationContentIntent);

		// 通知詳細内容を設定
		mBuilder.setContentText(strTime);
		// 通知を発行(引き数の値が同じだと古いのが上書きされる）
		Notification note = mBuilder.build();
		// FLAG_ONGOING_EVENTを設定
		note.flags |= Notification.FLAG_ONGOING_EVENT;
		// Reusing APP_NOTIFICATION_ID replaces the current notification instead of adding a new one.
		mNotificationManager.notify(Define.APP_NOTIFICATION_ID, note);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder instance.
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again later.
		return true;
	}

	@Override
	public void onDestroy() {
	}

	// カウント中かどうかの状態取得
	public static boolean is_running() {
		return bRunState;
	}

	public static void initCountDown() {
		NowTime = 0;
		EndTime = 0;
		bRunState = false;
	}

	public static void startCountDown_MilliSec(long lngCountTimeMilliSec) {

		// Integer division drops milliseconds: 90500 ms records 90 seconds.
		lngCountDownStartTimeSec = lngCountTimeMilliSec / 1000;
		// 計測開始時のミリ秒を格納
		NowTime = System.currentTimeMillis();
		// currentTimeMillis is read a second time, so EndTime can sit a millisecond or so beyond
		// NowTime plus the length.
		EndTime = System.currentTimeMillis() + lngCountTimeMilliSec;

		bRunState = true;
	}

	// カウントスタート時の最初の時間
	public static long getStartTimeSec() {
		return lngCountDownStartTimeSec;
	}

	/**
	 * Truncates toward zero: 2.9 s left reads 2, and 1.5 s past the end reads -1.
	 */
	public static long getRemainingTimeSec() {
		// 終了時刻 - 現在時刻
		return ((EndTime - System.currentTimeMillis()) / 1000);
	}

	public static long pauseTime() {

		// EndTime is left unchanged, so the remaining time keeps falling after a pause; resuming
		// has to start a new countdown from the returned seconds.
		long t = ((EndTime - System.currentTimeMillis()) / 1000);
		bRunState = false;
		return t;
	}

	public static void stopSearvice() {
		// Only clears the run flag; the times and the service itself are untouched.
		bRunState = false;
	}

}
