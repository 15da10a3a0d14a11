/*
 * Drives a running countdown on the UI side: doInBackground polls ServiceTimeCount about every 100
 * ms under a partial wake lock and publishes the remaining seconds. onProgressUpdate, on the UI
 * thread, redraws the time text, refreshes the service notification once per new second, and fires
 * progress notices at fixed remaining times. Each notice reads its settings from
 * SharedPreferences, may raise the stream volume, and then plays a raw resource through a
 * MediaPlayer or vibrates; the player's completion restores the volume and resets nSoundID, which
 * holds back further notices in the meantime. At zero the service is stopped, and the main
 * activity is either sent a broadcast or woken and started. Most fields are static, so each new
 * instance overwrites the view, context, stream and preferences that any older instance also
 * reads.
 */
package com.dalvera.limited_timer003;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Input Integer values are not read; progress values are remaining seconds, and the result is the
 * remaining seconds at loop exit or -1 after a cancel.
 */
public class AsyncTaskTimeCount extends AsyncTask<Integer,Long,Long> {

	public static ServiceTimeCount mService;
	/**
	 * The target of every redraw and of the cancel message; the font fit reads its current width
	 * and height on each tick.
	 */
	public static TextView textView;

	public static Context cn;
	/**
	 * The stream whose volume is changed and restored, and on which the MediaPlayer and the pre-21
	 * SoundPool play.
	 */
	public static int gnAudioStream;

	/**
	 * The dash-mode length in seconds minus one, filled in the constructor by
	 * getDashModeTime_Minus1Sec.
	 */
	public static long glngDashStartTime;

	private static AudioManager audioManager_MainActivity;
	
	/**
	 * DATA_NOTHING never equals a remaining time of zero or more, so the first tick always updates
	 * the notification.
	 */
	private static long lngNotificationBackupTime = Define.DATA_NOTHING;

	private static boolean dataLoaded = false;
	
	private static AudioAttributes attr_MainActivity; 
	private static SoundPool mSePlayer_MainActivity = null;
	/**
	 * Gate for the progress notices: each notice requires INITIALIZE_VAL, the sound and voice
	 * branches set it to DUMMY_SOUND_ID, and the player's completion listener sets INITIALIZE_VAL
	 * again. Because ticks arrive about ten times a second, this stops repeated ticks from
	 * starting a notice again while the player is still running.
	 */
	private static int nSoundID = Define.INITIALIZE_VAL;
	
	PowerManager gPowerManager_pwOn;
    /**
     * A partial wake lock held by doInBackground for the whole polling loop, so the CPU keeps
     * counting with the screen off; it is released on both the cancel exit and the normal exit.
     */
    PowerManager.WakeLock gWakeLock_pwOn;

    /**
     * Static, so it outlives a single task; playNotification releases the previous instance before
     * it builds a new one.
     */
    private static MediaPlayer gMP_Alarm;
	private static SharedPreferences prefRW;

	/**
	 * Stream volume to put back after a notice; INITIALIZE_VAL means there is nothing to restore.
	 */
	private int gAudioVolumeBackup = Define.INITIALIZE_VAL;
	
	private String gstrTani_Min;

	Vibrator vibrator;

	/**
	 * Fills the shared statics and reads the minute-unit string that both the time text and the
	 * dash time are split on; since it parses the dash time here, a malformed dash setting makes
	 * construction throw.
	 */
	public AsyncTaskTimeCount(TextView t1, ServiceTimeCount s,Context c,int nAudioStream){
		this.mService = s;  
		textView = t1;
		this.cn = c;
		gnAudioStream = nAudioStream;

		gstrTani_Min = c.getString(R.string.txt_CountDownTime_MinTani);

		this.vibrator = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
		
	      // Before API 21 SoundPool takes a stream type; from 21 it takes notification audio
	      // attributes. Both allow 10 simultaneous streams. The static pool is built once for all
	      // tasks.
	      if (mSePlayer_MainActivity == null) {
		      if (Build.VERSION.SDK_INT < 21) {
		    	  mSePlayer_MainActivity = new SoundPool(10, gnAudioStream , 0); //1回目の引数は同時に再生する数
		      } else {
		        // Android5.0から
		        AudioAttributes attr = new AudioAttributes.Builder()
		            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
		            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
		            .build();

		        mSePlayer_MainActivity = new SoundPool.Builder()
		                                   .setAudioAttributes(attr)
		                                   .setMaxStreams(10)
		                                   .build();
		      }
	      }

	    audioManager_MainActivity = (AudioManager) cn.getSystemService(Context.AUDIO_SERVICE);

		prefRW = c.getSharedPreferences(Define.gstrPreferencesName,
										Context.MODE_PRIVATE);

		// Pubs.getDashModeTime must return minutes, the unit string, then seconds; without the
		// unit the [1] index throws, and non-numeric parts throw NumberFormatException.
		glngDashStartTime = getDashModeTime_Minus1Sec(cn);

	}

	// もう一つのスレッドが実行を開始する前
    @Override  
    protected void onPreExecute() {  
    }  

    // 進捗状況の更新が呼ばれたならば、このメソッドがUIスレッドで呼ばれる
    @Override  
    protected void onProgressUpdate(Long... progress) {  
    	// The remaining seconds exactly as doInBackground read them from the service.
    	long lngNowTimeSec = progress[0];
    	
    	String time = Pubs.convSeconds2Minutes(lngNowTimeSec, gstrTani_Min);
        // The view and the notification get the same text padded with the Define margins;
        // smallSecFontSize finds the unit by index, so the padding only shifts its span positions.
        smallSecFontSize(Define.TIME_TEXT_FRONT_MARGIN + time + Define.TIME_TEXT_BACK_MARGIN);
        
        // A new value is published about every 100 ms, so this comparison limits notification
        // updates to about one per changed second.
        if(lngNotificationBackupTime != lngNowTimeSec){
        	lngNotificationBackupTime = lngNowTimeSec;
            ServiceTimeCount.updateNotification(cn,Define.TIME_TEXT_FRONT_MARGIN + time + Define.TIME_TEXT_BACK_MARGIN );
		}

        // Each remaining-time block checks the master switch, its exact second (2700 s is 45 min),
        // its per-minute setting, that the timer did not start at that same second, and the
        // nSoundID gate. The start-time check stops a timer set to exactly 45 minutes from
        // announcing 45 minutes the moment it begins.
        if(isNotifyProgress() //酔べて鳴らす設定だったら
        			&& lngNowTimeSec == 2700 //残り時間が45分だった場合
        				&& loadProgressNotice(45) //そして、45分に設定していた場合
        					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
        						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
        	){

            // Only sound and voice change the volume, and they do so before playNotification so
            // the player starts at the new level; the previous level goes to gAudioVolumeBackup
            // for the completion listener to restore.
            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		// With the maximum-volume flag, the level is the stream's own maximum from
            		// AudioManager instead of the stored alarm volume.
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,45);		//サウンド再生起動

            	// Set only after playNotification returns, it holds back every later notice until
            	// the completion listener resets it.
            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,45);//サウンド再生起動

            }

        }

        
        if(isNotifyProgress() //酔べて鳴らす設定だったら
        			&& lngNowTimeSec == 1800 //残り時間が30分だった場合
        				&& loadProgressNotice(30) //そして、30分に設定していた場合
        					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
        						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
        	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,30);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,30);//サウンド再生起動

            }

        }


        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& lngNowTimeSec == 900 //残り時間が15分だった場合
    				&& loadProgressNotice(15) //そして、15分に設定していた場合
    					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,15);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,15);//サウンド再生起動

            }

        }


        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& lngNowTimeSec == 600 //残り時間が10分だった場合
    				&& loadProgressNotice(10) //そして、10分に設定していた場合
    					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,10);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,10);//サウンド再生起動

            }

        }


        // 05 here and 03 in the 3-minute block are octal literals, equal to decimal 5 and 3, so
        // they select the keyProgressNotice05 and keyProgressNotice03 settings.
        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& lngNowTimeSec == 300 //残り時間が5分だった場合
    				&& loadProgressNotice(05) //そして、5分に設定していた場合
    					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,5);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,5);//サウンド再生起動

            }

        }


//3分
        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& lngNowTimeSec == 180 //残り時間が3分だった場合
    				&& loadProgressNotice(03) //そして、3分に設定していた場合
    					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,3);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,3);//サウンド再生起動

            }

        }


//1分
        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& lngNowTimeSec == 60 //残り時間が1分だった場合
    				&& loadProgressNotice(1) //そして、1分に設定していた場合
    					&& ServiceTimeCount.getStartTimeSec() != lngNowTimeSec //さらにタイマーの開始時刻じゃなかったら
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,1);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,1);//サウンド再生起動

            }

        }


        // The start notice fires one second after the start, e.g. a timer started at 180 s fires
        // at 179 s, using sound number 0; loadProgressNotice(0) reads the same key as
        // isDashModeStartAlarm. It needs no start-time exclusion because its second is derived
        // from the start.
        if(isNotifyProgress() //酔べて鳴らす設定だったら
    			&& (ServiceTimeCount.getStartTimeSec()-1 == lngNowTimeSec) //設定分の1秒後だった場合
    				&& loadProgressNotice(0) //そして、指定秒後だった場合
    						&& nSoundID == Define.INITIALIZE_VAL //サウンド未設定だったら
    	){

            if (getNotificationMethod() != Define.NOTIFICATION_METHOD_VIBRATION ){
            	if(loadMaximumVolume() == false){//最大音量フラグが
            		//設定されていなかったら
            		gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());//サウンド音量設定を有効にする。システム音量⇒設定アラーム音量へ設定

            	} else {//最大音量フラグが設定されていたら
            		gAudioVolumeBackup = setSoundSystemVolume(audioManager_MainActivity.getStreamMaxVolume(gnAudioStream));//サウンド音量設定を有効にする。システム音量⇒最大音量

            	}

            	playNotification(cn,0);		//サウンド再生起動

            	nSoundID = Define.DUMMY_SOUND_ID;
            } else {

        		playNotification(cn,0);//サウンド再生起動

            }

        }



        // At zero the service is stopped first; then a foreground activity gets a broadcast with
        // ON, and otherwise the screen is woken and the activity is started.
        if(lngNowTimeSec ==0){

        	ServiceTimeCount.stopSearvice();

        	if(IsActivityDisplayedHandler.isApplicationInForeground()){//Activityが表示されていたら
        		sendBroadCast(Define.ON);//サウンド描画。主な目的はスクリーンがつけ放しの時の対応
        	}else{//Activityが表示されていなかったら
//        		nowActivityを起動しなきゃ
        			PowerManager pm = (PowerManager) cn.getSystemService(Context.POWER_SERVICE);
        			// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired,
        			// and ON_AFTER_RELEASE keeps it on a little longer after the release that
        			// directly follows startActivity.
        			PowerManager.WakeLock mWakeLock = pm.newWakeLock(  
        		        PowerManager.FULL_WAKE_LOCK
        		        | PowerManager.ACQUIRE_CAUSES_WAKEUP
        		        | PowerManager.ON_AFTER_RELEASE,
        		        "TimerExample6");

        			// ウェイクロックの取得
        			mWakeLock.acquire();

        		//--ウェイクロックが必要な処理をここへ記述--
           	    Intent it = new Intent(cn,MainActivity.class);
         	    //ステートの復元に使う intent の extra データを設定

         	    it.putExtra(cn.getPackageName() + "KITCHIN_TIMER_ALARM_FLG" ,Define.BOOT_MODE_ZERO_START);//0点開始を
         	    // Extra keys are prefixed with the package name, so the activity must read them
         	    // with the same prefix; NEW_TASK is needed because cn may not be an Activity
         	    // context.
         	    it.putExtra(cn.getPackageName() + "KITCHIN_TIMESTAMP" ,System.currentTimeMillis());

         	    // ActivityをSingleTopで起動する
         	    it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         	    //ActivityをNEW_TASKで起動する
         	    it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

         	    //アクティビティ起動
         	    cn.startActivity(it);

        		// ウェイクロックの解除
        		mWakeLock.release();

        	}

        }
    }  
  
    // 重い処理をバックグラウンドで行う
	@Override
	protected Long doInBackground(Integer... value) {

		// PowerManagerのインスタンス化
		gPowerManager_pwOn = (PowerManager) cn
				.getSystemService(Context.POWER_SERVICE);

		// PowerManager.WakeLockのインスタンス化
		// 第一引数には、PowerManager.PARTIAL_WAKE_LOCKを指定
		gWakeLock_pwOn = gPowerManager_pwOn.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "MyKitchinTimerWakelockTag");

		// ウェイクロックの取得
		gWakeLock_pwOn.acquire();

		// サービスが動いている間はカウントを続ける
		while (ServiceTimeCount.is_running()) {
			// Each pass publishes first and then sleeps 100 ms, so the UI gets about ten values
			// per second; an InterruptedException only skips to the next pass.
			try {
				long lngTimeSec = ServiceTimeCount.getRemainingTimeSec();

				publishProgress(lngTimeSec);
				Thread.sleep(100);

				// キャンセル状態ならば、処理を終了
				if (isCancelled()) {
					// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so
					// this -1 never reaches onPostExecute.
					gWakeLock_pwOn.release(); // ウェイクロックの解除

					// 任意の戻り値
					return -1L;
				}

			} catch (InterruptedException e) {
			}
		}

		gWakeLock_pwOn.release(); // ウェイクロックの解除

		// Reached once the service reports it is no longer running; the wake lock is already
		// released.
		return ServiceTimeCount.getRemainingTimeSec();
	}  
  
    @Override  
    protected void onCancelled() {  
// Runs instead of onPostExecute after a cancel and only replaces the time text with a fixed
// message.
textView.setText("キャンセルされました");  
    }  
  
    @Override  
    protected void onPostExecute(Long lngNokoriTime){
    	Pubs.debugLog("lngNokoriTimeの値は＝" + lngNokoriTime);

        
        
        // Resets the service's init flag, then stops the service through the task's context.
        ServiceTimeCount.setAsycInitComplete( false );
        cn.stopService( new Intent(cn, ServiceTimeCount.class) );//Serviceクラス停止
    } 

    /**
     * The action and the package-prefixed key must match the receiver. flg ON is sent at zero when
     * the activity is in the foreground.
     */
    protected void sendBroadCast(int flg){
    	Intent broadcastIntent = new Intent();  

    	broadcastIntent.putExtra( cn.getPackageName() + "sound_flg",flg);
    	broadcastIntent.setAction( Define.BROAD_CAST_INTENT_MSG_SEND_ACTION );  
    	cn.sendBroadcast(broadcastIntent);

   }

   /**
    * The same pattern as sendBroadCast, but with its own action and extra key, so a receiver that
    * filters on one action does not get the other.
    */
   protected void sendBroadCast_TriviaMsg(int flg){
	   	Intent broadcastIntent = new Intent();

	   	broadcastIntent.putExtra( cn.getPackageName() + "TriviaMsgShow",flg);
	   	broadcastIntent.setAction( Define.BROAD_CAST_INTENT_MSG_SEND_ACTION_TRIVIA_MSG );
	   	cn.sendBroadcast(broadcastIntent);

   }

    /**
     * Fits the whole string to the view, then sets the unit to a fixed 70 px and the two
     * characters after it, the seconds, to half the fitted size; e.g. a fit of 200 px gives
     * seconds at 100 px. moji must contain gstrTani_Min followed by at least two characters, or
     * the split index or setSpan throws.
     */
    @SuppressWarnings("unused")
	private void smallSecFontSize (String moji){
    	int nColonIndex_Min;
    	String[] splitTime_Min;
    	String strTimeString_Minute;
    	String strTimeString_Second;
    	int nCountDownTimeFontsize;

    	nColonIndex_Min	= moji.indexOf(gstrTani_Min);
    	splitTime_Min = moji.split(gstrTani_Min);
    	strTimeString_Minute = splitTime_Min[0];
    	strTimeString_Second = splitTime_Min[1];

    	// Pubs picks a size for the full string within the view's current width and height, scaled
    	// by TIME_STRING_MOJI_HOSEI_BAIRITU.
    	nCountDownTimeFontsize = Pubs.getViewSize2FontSize(moji,
    								   textView.getWidth(),
    								   textView.getHeight(),
    								   Define.TIME_STRING_MOJI_HOSEI_BAIRITU);

    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							 nCountDownTimeFontsize);

		AbsoluteSizeSpan spanFontSize1 = new AbsoluteSizeSpan(nCountDownTimeFontsize);//未使用

		int nCountDownTimeFontsize05 = (int) (nCountDownTimeFontsize * 0.5);
		AbsoluteSizeSpan spanFontSize05 = new AbsoluteSizeSpan(nCountDownTimeFontsize05);//単位マークの後ろ2文字（秒）のサイズ

		int nCountDownTimeFontsizeQuarter = (int) (nCountDownTimeFontsize * 0.25);
		int nCountDownTimeFontsize025 = 70;
		AbsoluteSizeSpan spanFontSize025_1 = new AbsoluteSizeSpan(nCountDownTimeFontsize025);//単位マークのサイズ
		AbsoluteSizeSpan spanFontSize025_2 = new AbsoluteSizeSpan(nCountDownTimeFontsize025);//未使用

		nCountDownTimeFontsize = (int) (nCountDownTimeFontsize * 0.5);
		AbsoluteSizeSpan spanFontSize2 = new AbsoluteSizeSpan(nCountDownTimeFontsize);	//未使用

		SpannableStringBuilder spannableWork = new SpannableStringBuilder();

		SpannableString spannable = new SpannableString(moji);		//スペシャルストリング

		// Offsets are measured on moji including the leading margin spaces, which is why indexOf
		// runs on the full string.
		spannable.setSpan(spanFontSize025_1,//サイズ
				nColonIndex_Min,//番号始まり
				nColonIndex_Min + gstrTani_Min.length(),//番号終わり
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannable.setSpan(spanFontSize05,//サイズ
				nColonIndex_Min + gstrTani_Min.length(),//番号始まり
				nColonIndex_Min + gstrTani_Min.length() + 2 ,//番号終わり
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableWork.append(spannable);

		textView.setText( spannableWork );

    }

	/**
	 * サウンド音量の設定
	 *
	 * @param nVolume : ボリューム
	 * @return 変更前の音量
	 */
	private int setSoundSystemVolume( int nVolume ){

		int nVolBack;

		// The level is read before the change so that the caller can keep it for restoreVolume;
		// flags 0 shows no volume panel.
		nVolBack = audioManager_MainActivity.getStreamVolume(gnAudioStream);

		audioManager_MainActivity.setStreamVolume(gnAudioStream,
												  nVolume,
										     	  0);

		return nVolBack;
	}

	/**
	 * 保存していた音量でサウンド音量を復旧させる
	 */
	private void restoreVolume(){//ボリュームコントロールの関数

		// Restores once, then resets to INITIALIZE_VAL so that a repeated call does nothing.
		if(gAudioVolumeBackup != Define.INITIALIZE_VAL){//ボリューム設定があったら

			audioManager_MainActivity.setStreamVolume( gnAudioStream
													  , gAudioVolumeBackup
													  , 0 );

			gAudioVolumeBackup = Define.INITIALIZE_VAL;
		}

	}

    private void playNotification(Context con
										, int nSoundNo
										){

    String fileName = "android.resource://" + con.getPackageName() + "/";
    int nSoundFile = 0;

    // Sound mode uses one shared file for every minute notice and voice mode a file per minute;
    // both use boot for the start notice (0). Any other nSoundNo returns without playing.
    if(getNotificationMethod()  == Define.NOTIFICATION_METHOD_SOUND){
    	if(nSoundNo	 == 0){
    		nSoundFile = R.raw.boot;
    	}else if(nSoundNo	 == 1){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 3){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 5){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 10){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 15){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 30){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else if(nSoundNo	 == 45){
    		nSoundFile = R.raw.ago_all_min_sound;
    	}else
    	{
    		return;
    	}
    }else if(getNotificationMethod() == Define.NOTIFICATION_METHOD_VOICE){

    	if(nSoundNo	 == 0){
    		nSoundFile = R.raw.boot;
    	}else if(nSoundNo	 == 1){
			nSoundFile = R.raw.ago_01min_voice;
    	}else if(nSoundNo	 == 3){
			nSoundFile = R.raw.ago_03min_voice;
    	}else if(nSoundNo	 == 5){
			nSoundFile = R.raw.ago_05min_voice;
    	}else if(nSoundNo	 == 10){
    		nSoundFile = R.raw.ago_10min_voice;
    	}else if(nSoundNo	 == 15){
    		nSoundFile = R.raw.ago_15min_voice;
    	}else if(nSoundNo	 == 30){
    		nSoundFile = R.raw.ago_30min_voice;
    	}else if(nSoundNo	 == 45){
    		nSoundFile = R.raw.ago_45min_voice;
    	}else{return;}

    }else if(getNotificationMethod() == Define.NOTIFICATION_METHOD_VIBRATION){
    	// Vibration ends here after starting a 3000 ms vibration, with no player and no completion
    	// listener, so nSoundID and the volume stay as they were.
    	vibrator.vibrate(3000);
    	return;
    }

    fileName = fileName + Integer.toString(nSoundFile);
    Uri uri = Uri.parse(fileName);

    try {
    	// A new player is created for each notice, and gMP_Alarm keeps only the latest one; the one
    	// before it is released. Setup exceptions are swallowed.
    	if (gMP_Alarm != null) {
    		gMP_Alarm.release();
    	}
    	gMP_Alarm= new MediaPlayer();
    	gMP_Alarm.setDataSource(con, uri);
    	gMP_Alarm.setVolume( 1.0f, 1.0f );
    	gMP_Alarm.setLooping(false);
        gMP_Alarm.setAudioStreamType(gnAudioStream);
    	gMP_Alarm.prepare();

    } catch (Exception e) {
    }

	// The listener is attached after prepare and before start; its completion is what re-enables
	// the notices and puts the volume back.
	gMP_Alarm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			nSoundID = Define.INITIALIZE_VAL;//サウンドプレイヤーを復旧
			restoreVolume();
		}
	});
	gMP_Alarm.start();

    return;

    }

	/**
	*アラームボリューム設定を取得
	*
	*@return アラームボリューム
	*/
	private int loadAlarmVolume(){

		// The volume is stored as a string and defaults to "5" when unset; a non-numeric value
		// throws NumberFormatException. It goes straight to setStreamVolume, so it is read in that
		// stream's units.
		int nVol = Integer.parseInt(prefRW.getString( "keyAlarmVolume"
					     , "5"));

		return nVol;

	}

	/**
	*最大音量設定を取得
	*
	*@return 最大音量が設定されていたらtrue
	*/
	private boolean loadMaximumVolume(){

		// Unset means 0, so maximum volume is off until it is stored as ON.
		int m = prefRW.getInt( "MaximumVolume"
					     , 0);

		if(m == Define.ON){
			return true;
		}else {
			return false;
		}
	}

	/**
	 *アラーム通知を設定した分にするをロードしてくる関数
	 *
	 *@param インデックス
	 *
	 *@return アラーム分＄スタートフラグ
	 */
	private boolean loadProgressNotice(int nNoticeNo){
		// Unset keys default to "1", so every notice is on until turned off, and only "0" turns
		// one off. An nNoticeNo outside 0, 1, 3, 5, 10, 15, 30 and 45 leaves ItemName at "0" and
		// returns false.
		boolean fg = false;

		String ItemName = "0";
		int
			n01 = 1,
			n03 = 3,
			n05 = 5,
			n10 = 10,
			n15 = 15,
			n30 = 30,
			n45 =45;

		if( nNoticeNo == 0 ){
			ItemName = prefRW.getString( "keyProgressNoticeStart"
										, "1");
		}else
		if( nNoticeNo == n01 ){
			ItemName = prefRW.getString( "keyProgressNotice01"
										, "1");
		}else
		if( nNoticeNo == n03 ){
			ItemName = prefRW.getString( "keyProgressNotice03"
										, "1");
		}else
		if( nNoticeNo == n05 ){
			ItemName = prefRW.getString( "keyProgressNotice05"
										, "1");
		}else
		if( nNoticeNo == n10 ){
			ItemName = prefRW.getString( "keyProgressNotice10"
										, "1");
		}else
		if( nNoticeNo == n15 ){
			ItemName = prefRW.getString( "keyProgressNotice15"
										, "1");
		}else
		if( nNoticeNo == n30 ){
			ItemName = prefRW.getString( "keyProgressNotice30"
										, "1");
		}else
		if( nNoticeNo == n45 ){
			ItemName = prefRW.getString( "keyProgressNotice45"
										, "1");
		}


		if( ItemName.equals( "0" ) ){
			fg = false;
		}else{
			fg = true;
		}
		return fg;
	}

	/**
	*起動モードゼロ点モード設定をロードしてくる関数
	*
	*@return 0点モードであればtrue
	*/
	private boolean isBootModeDash(){

		int nEvaluationFlg;

		// Unset counts as ON, so dash mode is assumed until stored otherwise.
		nEvaluationFlg = prefRW.getInt( "BootModeDash"
									 , Define.ON);

		if(nEvaluationFlg == Define.ON){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Splits minutes and seconds on the unit string; e.g. parts "3" and "00" give 3*60 + 0 - 1 =
	 * 179 s.
	 */
	private long getDashModeTime_Minus1Sec(Context cn){

		String strDTime = Pubs.getDashModeTime(cn);

		String strTani_Min = cn.getString(R.string.txt_CountDownTime_MinTani);

		String[] dstrWorkTime = strDTime.split(strTani_Min,0);

		long min = Long.parseLong(dstrWorkTime[0]) * 60;//分を秒に換算
		long sec = Long.parseLong(dstrWorkTime[1]);

		return min + sec -1;//マイナス１秒している

	}

	/**
	*ダッシュモード時、アラートを鳴らすかの設定取得
	*
	*@return ダッシュモード時、アラートを鳴らすが設定されていたらtrue
	*/
	private boolean isDashModeStartAlarm(){//ダッシュモード時、アラートを鳴らすかの設定取得

		// Reads the same key and default as loadProgressNotice(0), so the two always agree.
		String strDashMode = prefRW.getString( "keyProgressNoticeStart"
									  , "1");

		if(strDashMode.equals("0")){
			return false;
		}else{
			return true;
		}

	}

	/**
	*サイレントモード設定をロードしてくる関数
	*
	*@return サイレントモードであればtrue
	*/
	private boolean isSilentMode(){
		// Unset counts as OFF.
		int m = prefRW.getInt( "SilentMode"
									 , Define.OFF);

		if(m == Define.ON){
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 通知方法設定プリファレンスを取得する
	 */
	private int getNotificationMethod(){

		// Unset means voice, but a stored non-numeric value falls back to sound rather than to
		// that default. It is called several times per notice, and each call rereads the
		// preference.
		String ItemName = prefRW.getString( "keyNotificationMethod"
				, Integer.toString(Define.NOTIFICATION_METHOD_VOICE));

		if(Pubs.IsNumeric(ItemName) == false){//まず変な値が入っていないかをチェックして、エラーだったら
			ItemName = Integer.toString(Define.NOTIFICATION_METHOD_SOUND);//デフォルト値をセットなおす
		}

		int m = Integer.parseInt( ItemName );

		return m;
	}

	/**
	*プログレス設定をロードしてくる関数
	*今は進捗（プログレス）表示に合わせて音を鳴らしていいかどうかに使用されている
	*
	*@return プログレス設定（ON,OFF)
	*/
	private boolean isNotifyProgress(){

		// Unset counts as ON; this is the master switch that every notice block checks first.
		int m = prefRW.getInt( "NotifyProgressMode"
									 , Define.ON);

		if(m == Define.ON){
			return true;
		}else {
			return false;
		}
	}

}
