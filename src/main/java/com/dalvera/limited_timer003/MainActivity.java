/*
 * Runs the single screen of a countdown timer. The user sets minutes and seconds with step buttons
 * or a flick, starts a count that ServiceTimeCount keeps, and stops the alarm that follows. An
 * alarm reaches the screen in one of two ways: as an intent read in onNewIntent or onResume, or as
 * a message from UpdateReceiver to updateHandler. Both paths raise the ring-stream volume and then
 * play a looping SoundPool stream, a one-shot MediaPlayer sound or a vibration;
 * Pubs.currentSoundID tells the stop button which one is active. Settings and counters live in one
 * SharedPreferences file reached through prefRW. Lifecycle callbacks record themselves in
 * gnStartLifeCycle and gnBit_StartLifeCycle, and onWindowFocusChanged reads and then resets both
 * to decide on view setup and the dash-mode auto start.
 */
package com.dalvera.limited_timer003;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {

    /**
     * Timestamp of the last intent whose alarm flag was consumed. An intent with the same
     * timestamp counts as already handled, so resuming again with the same intent does not replay
     * the alarm. A new instance starts at 0, or at the value saved before it was recreated.
     */
    private long _prevTimestamp = 0;
    /**
     * Holds the code of the first lifecycle callback since the last focus pass. Each callback
     * writes its own code only while the field still holds INITIALIZE_VAL, and
     * onWindowFocusChanged puts INITIALIZE_VAL back at its end. getBootMode reads it.
     */
    private int   gnStartLifeCycle=Define.INITIALIZE_VAL;
    /**
     * Bit set of the callbacks passed since the last focus pass; each callback ORs in its bit at
     * its end. onResume tests the onNewIntent bit, onWindowFocusChanged tests the focus and
     * onCreate bits, and the focus pass then leaves only the initialize value plus the focus bit.
     */
    private int   gnBit_StartLifeCycle = Define.BIT_START_CODE_initialize;
    private int   gn_onWindowFocusChanged_Process_Number=-1;
    /**
     * Alarm flag taken from an intent extra. onResume rings when it equals
     * Define.BOOT_MODE_ZERO_START and then sets it back to INITIALIZE_VAL, so one stored value
     * rings at most once. getBootMode also reads it.
     */
    private int   gnNotificationAlarm_FromIntent=Define.INITIALIZE_VAL;

    /**
     * Both check states are loaded from preferences in onResume, and they are written back on each
     * click and again in onPause.
     */
    private CheckBox chkNotifyProgressMode;
    private CheckBox chkMaximumVolume;
    private boolean  gbPresetButtonVisible = false;
    /**
     * Static so the stop button can reach the one-shot player. Every alarm releases it and replaces
     * it with a new instance.
     */
    private static MediaPlayer gMP_Alarm;
    private static int gSystemVolumeBackup;
    /**
     * Ring-stream level in effect before an alarm raised it, as setSoundSystemVolume returned it.
     * INITIALIZE_VAL means there is nothing to restore.
     */
    private int gAudioVolumeBackup=Define.INITIALIZE_VAL;
    /**
     * Asset paths of the typefaces that setViewFontStyle loads; setGlobalVariable fills them
     * before the first focus pass reads them.
     */
    private String gstrFontName="";
    private String gstrFontName2="";
    private String gstrFontName3="";

    /**
     * Shared by all instances. m_SoundID_MainActivity holds the sample id that load returned, and
     * play needs that id; it stays 0 until the pool is built.
     */
    private static SoundPool m_soundPool_MainActivity = null;
    private static int       m_SoundID_MainActivity = 0;
    /**
     * lastTouchX is set on ACTION_DOWN and currentX on ACTION_UP, and their difference decides
     * whether the flick that resets the time text has happened.
     */
    private float lastTouchX;
    private float currentX;

    private boolean gbonWindowFocusChanged_QuickLaunch;
    /**
     * Sub message of the start animation, fetched anew in setCountStartAnime each time it runs.
     */
    private String gdstrStart_up_sub;
    /**
     * Unit string shown between minutes and seconds. Every parse of the time text splits on it,
     * and String.split reads it as a regular expression, so any regex metacharacter in it would
     * change how the text splits.
     */
    private String gstrTani_Min;
    /**
     * Button captions for the stopped and running states; the view-state helpers switch between
     * them.
     */
    private String gstrbtn_start;
    private String gstrbtn_stop;
    private String gstrchk_MaximumVolume;
    private String gstrchk_NotifyProgressMode;
    private int gnAlarmRingFlg = -1;
    private int gnonWindowFocusChangedAlarmFlg = -1;

    /**
     * Order matters. setGlobalVariable sets gAudioStream before createProgramInstanc builds the
     * sound pool with it, and gstrTani_Min before initView formats time with it.
     * createProgramInstanc sets prefRW, which getBootCount reads. getBootCount runs before
     * addBootCount so the very first launch sees 0. Window flags let this screen and its stop
     * button show above the keyguard. Font sizes wait for onWindowFocusChanged because views have
     * no size yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only the first callback since the last focus pass may set the start code.
        if(gnStartLifeCycle == Define.INITIALIZE_VAL) {
            gnStartLifeCycle = BOOT_ON_CREATE;
        }
        if(savedInstanceState != null){
            setPrevTimestamp(savedInstanceState.getLong("prevTimestamp"));
        }
        setGlobalVariable();
        createProgramInstanc();
        if(getBootCount() == BOOT_CLEAR){
           //最初に起動したタイミングなのでダイアログ表示
            MyDialogFragment dialog = new MyDialogFragment();
            dialog.show(getFragmentManager(),"dialog");
        }

        addBootCount();

        createViewInstanc();
        setGlobalVariable_Use_ProgramInstanc();
        initView();
        //ロック画面の上でも表示する
        getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //バナー広告
        adView_d = new AdView(this);
        adView_d.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView_d.setAdSize(AdSize.BANNER);
        // The banner is added to layout_ad_d at full width and wrap height with layout weight 10,
        // and the ad request is sent at once.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.weight = 10.0f;
        layout_ad_d = (LinearLayout) findViewById(R.id.layout_ad_d);
        layout_ad_d.addView(adView_d, lp2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_d.loadAd(adRequest);

        // Marks a fresh instance. onWindowFocusChanged auto-starts dash mode only while this bit
        // is set, and its reset clears the bit, so later focus changes do not start the count
        // again.
        gnBit_StartLifeCycle |= Define.BIT_START_CODE_onCreate;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("prevTimestamp", getPrevTimestamp());
    }

    public void doPositiveClick() {
        Toast.makeText(this, "OKボタンがクリックされました", Toast.LENGTH_SHORT).show();
    }

    public void doNegativeClick() {
        Toast.makeText(this, "Cancelボタンがクリックされました", Toast.LENGTH_SHORT).show();
    }

    /**
     * the type of boot
     **/
    public static final int BOOT_CLEAR = 0;
    /**
     * Start codes that onCreate and onNewIntent store in gnStartLifeCycle. BOOT_CLEAR is compared
     * with the stored boot count instead.
     */
    public static final int BOOT_ON_CREATE = 1;
    public static final int BOOT_ON_NEW_INTENT = 2;


    @Override
    public void onStart() {
        super.onStart();
        Pubs.debugLog("onStartきたー");
    }



    /**
     * Delivered only to an instance that already exists. setIntent makes this the intent that a
     * later onResume rereads, so its timestamp, taken here, does not ring again. Bit 0x02 makes
     * the next onResume skip rereading it, so it cannot overwrite the flag taken here. Extra keys
     * carry the package name as prefix, and a missing extra reads as -999.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
        Pubs.debugLog("onNewIntent　開始");
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
        super.onNewIntent(intent);
        setIntent(intent);
        Pubs.debugLog("第６段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());

        if(gnStartLifeCycle == Define.INITIALIZE_VAL){
            gnStartLifeCycle = BOOT_ON_NEW_INTENT;
        }

        long timestamp = intent.getLongExtra(getPackageName() + "KITCHIN_TIMESTAMP",Define.DATA_NOTHING);
        // Example: with a stored value of 0, an intent without a timestamp reads -999, which
        // differs, so -999 is stored and the flag is read. A second intent of that kind then
        // matches -999 and is ignored.
        if(getPrevTimestamp() == timestamp){

            gnNotificationAlarm_FromIntent = Define.DATA_NOTHING;

        }
        else {

            setPrevTimestamp(timestamp);
            gnNotificationAlarm_FromIntent = intent.getIntExtra(getPackageName() + "KITCHIN_TIMER_ALARM_FLG",Define.DATA_NOTHING);

        }


        gnBit_StartLifeCycle |= Define.BIT_START_CODE_onNewIntent;
        Pubs.debugLog("第７段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());

    }

    //設定画面からの戻り
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
        Pubs.debugLog("onActivityResult　開始");
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");

        Pubs.debugLog("第４段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());
        if(gnStartLifeCycle == Define.INITIALIZE_VAL){
            gnStartLifeCycle = Define.START_CODE_onActivityuResulut;
        }

        super.onActivityResult(requestCode, resultCode, intent);

        // Only a cancel result from the settings screen is handled; leaving that screen with Back
        // yields RESULT_CANCELED when it sets no result. onOptionsItemSelected took the backup
        // just before opening settings, so a different dash time means the time was changed there.
        if (requestCode == SET_MENU_CODE && resultCode == RESULT_CANCELED) {

            if(isBootModeDash()){
                //ダッシュモード時、設定画面で時間が変わっていれば反映する
                String strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                if(!gstrBackupDashTime.equals(strkeisokuTime)){
                    //カウントスタートしていないときのみ時間を反映させる
                    if(!ServiceTimeCount.is_running()){
                        // The stored time must hold the unit with text on both sides, or index 1
                        // is absent. For example, a dash time of 5, the unit and 30 splits into
                        // "5" and "30", which are joined again with the unit and wrapped in the
                        // front and back margins.
                        String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                        setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                    }
                }
            }
            // Redraws the icon because the method or the repeat setting may have changed in
            // settings.
            setNotificationMethodIcon();

        }
        gnBit_StartLifeCycle |= Define.BIT_START_CODE_onActivityuResulut;
    }






    /**
     * Stream whose volume the alarm changes and on which the one-shot player plays.
     * setGlobalVariable sets it to STREAM_RING before anything reads it.
     */
    private int gAudioStream;

    /**
     * Restores the check boxes and takes the alarm flag from the current intent unless onNewIntent
     * already did. It then binds to the timer service, hands the views to ServiceTimeCount and, if
     * the flag asks for it, rings the alarm here. Binding is asynchronous, so AsyncInit gets
     * whatever mService holds at this moment, which may be null or a reference from an earlier
     * connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
        Pubs.debugLog("onResume　開始");
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");

        Pubs.debugLog("第８段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());

        // With nothing stored, progress messages default to on and maximum volume to off.
        chkNotifyProgressMode.setChecked(loadNotifyProgressMode());
        chkMaximumVolume.setChecked(loadMaximumVolume());

        if(gnStartLifeCycle == Define.INITIALIZE_VAL) {
            gnStartLifeCycle = Define.START_CODE_onResume;
        }

        if((gnBit_StartLifeCycle & Define.BIT_START_CODE_onNewIntent) == Define.BIT_START_CODE_onNewIntent){
            Pubs.debugLog("onResume　onNewIntentを通過していた");
        }
        else{
            //Intentの取得
            Intent intent = getIntent();
            long timestamp = intent.getLongExtra(getPackageName() + "KITCHIN_TIMESTAMP",Define.DATA_NOTHING);
            // A repeated timestamp here sets the flag to INITIALIZE_VAL rather than to the
            // DATA_NOTHING that onNewIntent uses.
            if(getPrevTimestamp() == timestamp){
                gnNotificationAlarm_FromIntent = Define.INITIALIZE_VAL;
            }
            else {
                setPrevTimestamp(timestamp);
                gnNotificationAlarm_FromIntent = intent.getIntExtra(getPackageName() + "KITCHIN_TIMER_ALARM_FLG",Define.DATA_NOTHING);
            }

        }

        // Pairs with unbindTimerService in onPause.
        bindTimerService();
        //非同期クラス初期化
        ServiceTimeCount.AsyncInit(txtCountDownTime,mService,getApplicationContext(),gAudioStream);

        // Ringing path, with the same steps as in updateHandler: show the stop layout, raise the
        // volume and keep the old level in gAudioVolumeBackup, then sound by the stored method.
        if(gnNotificationAlarm_FromIntent == Define.BOOT_MODE_ZERO_START){
            //アラーム音のボリューム設定
            setAlarmRingRingViewVisibility();
            // Maximum mode sets the ring stream's maximum. Otherwise the stored alarm volume, "5"
            // when absent, is set as the absolute stream level.
            if(!chkMaximumVolume.isChecked()){
                //通常ボリューム
                gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());
            }
            else{
                gAudioVolumeBackup=setSoundSystemVolume(audioManager_AutoStopAlarm
                        .getStreamMaxVolume(gAudioStream));
            }
            int method = getNotificationMethod();
            // Sound and voice share this branch. Any other method value, an unknown one included,
            // vibrates.
            if(method == Define.NOTIFICATION_METHOD_SOUND || method == Define.NOTIFICATION_METHOD_VOICE){
                    //アラーム音のループ設定を確認

                    if(isRepeatAlarm()){

                        //soundPoolタイプ
                        Pubs.currentSoundID = playSoundSoundPoolType_AlarmLoop(getApplicationContext());

                    }
                    else {
                        //mediaPlayerタイプ
                        playSoundMediaPlayerType_AlarmOneCall(getApplicationContext());
                        // DUMMY_SOUND_ID tells the stop button to stop gMP_Alarm rather than a
                        // SoundPool stream. A looping sound instead stores the stream id that play
                        // returned.
                        Pubs.currentSoundID = Define.DUMMY_SOUND_ID;
                    }

            }else {
                //振動で通知
                int VIBRATION_TIME = 3000;
                // The vibrator is fetched for each alarm and kept in the field so the stop button
                // can cancel it.
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                if(isRepeatAlarm()){
                    // The pattern waits 2000 ms and then vibrates 3000 ms. Repeat index 0 restarts
                    // at the first entry, so it keeps cycling until cancel, and
                    // DUMMY_SOUND_ID_VIBRATOR routes the stop button to vibrator.cancel.
                    long[] pattern = {2000,3000};
                    Pubs.debugLog("アラームがループ処理にきています2");
                    Pubs.currentSoundID = Define.DUMMY_SOUND_ID_VIBRATOR;
                    vibrator.vibrate(pattern,0);
                }else{
                    Pubs.debugLog("アラームが１かいだけ処理にきています");
                    // A one-shot vibration needs no stop press, so the volume and the screen return
                    // at once to the stopped state. The start button and the last set time come
                    // back, and the completion is counted.
                    vibrator.vibrate(VIBRATION_TIME);
                    restoreVolume();

                    btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
                    setCountStopViewVisibility();
                    String strkeisokuTime;
                    if(isBootModeDash()){
                        strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                    }
                    else{
                        //時間取得ルーチン
                        long nTime = getLastStartSecTime();
                        String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                        strkeisokuTime = strTime;
                    }
                    // The shown time is rebuilt from the dash time in dash mode, or from the last
                    // started seconds converted by Pubs.convSeconds2Minutes in normal mode, and
                    // then split on the unit as elsewhere.
                    String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                    setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                    //完了カウントを＋＋する
                    int nBootCount = addAlarmCompletCount();
                    showPopUpWindow(nBootCount);
                }
            }

            //1度カウントを使用したので戻す
            gnNotificationAlarm_FromIntent = Define.INITIALIZE_VAL;

        }
        gnBit_StartLifeCycle |= Define.BIT_START_CODE_onResume;

        Pubs.debugLog("第９段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());

    }


    //全てのライフサイクルが終了してアクティビティーがフォーカスを取得したとき
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
        Pubs.debugLog("onWindowFocusChanged　開始");
        Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");

        super.onWindowFocusChanged(hasFocus);

        Pubs.debugLog("第１０段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());

        // hasFocus is not read, so these steps run when focus is gained and when it is lost alike.
        if(gnStartLifeCycle == Define.INITIALIZE_VAL) {
            gnStartLifeCycle = Define.START_CODE_onWindowFocusChancge;
        }
        // Without the focus bit, the one-time setup runs now that views have sizes: the zero time
        // text, font sizes, typefaces, listeners and fixed colours. The bit is set at the end of
        // this method, so later passes skip the setup.
        if((gnBit_StartLifeCycle & Define.BIT_START_CODE_onWindowFocusChancge) == Define.BIT_START_CODE_onWindowFocusChancge){
            Pubs.debugLog("第１２段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());
        }
        else{
            //新しいアクテビティーを生成したので初期設定をする
            setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + "0" + gstrTani_Min + "00" + Define.TIME_TEXT_BACK_MARGIN);
            // Each ratio scales its own text: 0.8 for the start caption, 1.3 for the check boxes
            // and 0.6 for the set-time label.
            setFontSize_btnStartStop(gstrbtn_start, btnStartStop.getWidth(), btnStartStop.getHeight(), 0.8f);
            setFontSize_chkBox(gstrchk_NotifyProgressMode, chkNotifyProgressMode.getWidth(), chkNotifyProgressMode.getHeight(), 1.3f);
            setFontSize_txtYohaku_countup_time("00:00",txtYohaku_countup_time.getWidth(), txtYohaku_countup_time.getHeight(), 0.6f);
            setViewFontStyle();
            // setClickListener registers fresh listeners each time it runs. The focus-bit guard
            // limits this to at most one run for each normal pass through this method.
            setClickListener();
            initViewDispState();
        }
        Pubs.debugLog("初回起動時のながれ　１");

        //タイマーが動作中なら
        if(ServiceTimeCount.is_running()){
            //カウントダウン中:Start処理済
            setCountingViewVisibility();
        }
        else{
            // Priority matches setStartUpView: a running count first, then an alarm still
            // sounding, which a non-idle currentSoundID shows, then the stopped screens.
            if(Pubs.currentSoundID != Define.INITIALIZE_VAL){
                setAlarmRingRingViewVisibility();
            }
            else{
                if(isBootModeDash()){
                    // Dash mode auto-starts only when onCreate ran since the last reset. If the
                    // dash time is zero, the return below skips the reset at the end, so the
                    // onCreate bit stays and the next focus pass runs the setup and this check
                    // again.
                    if((gnBit_StartLifeCycle & Define.BIT_START_CODE_onCreate) == Define.BIT_START_CODE_onCreate){
                        //onCreateを通った場合はダッシュモードの時間で自動スタートする
                        String strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                        String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                        setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);

                        if(!isExecuteTime()){
                            return;
                        }
                        // Order: show the running layout, start the intro animation, show and save
                        // the set time, then start the service count.
                        setCountingViewVisibility();
                        Pubs.debugLog("いまからアニメスタート");
                        setCountStartAnime();

                        setTxtYohaku_countup_time();

                        Pubs.debugLog("いまからAsyncを駆動をスタート");
                        startCountDown_AsyncDriveStart();
                        Pubs.debugLog("いまからAsyncを駆動をスタートを完了");
                    }

                }
                else{
                    // In normal mode a stopped screen shows the select buttons without animation.
                    test_SyokaiBootView_Select();

                }


            }



        }

        // Clears every recorded callback, keeps only the focus bit, and reopens gnStartLifeCycle
        // for the next first callback.
        gnBit_StartLifeCycle = Define.BIT_START_CODE_initialize;
        gnStartLifeCycle = Define.INITIALIZE_VAL;
        gnBit_StartLifeCycle |= Define.BIT_START_CODE_onWindowFocusChancge;

    }
    /**
     * Returns true only when both parts parse to 0. The text must be digits, the unit and digits;
     * the trims allow surrounding spaces. Any other text throws NumberFormatException, or index 1
     * is absent.
     */
    private boolean isCountDownTime_Zero() {
        //タイマー残り時間確認
        String strViewTime=txtCountDownTime.getText().toString().trim();
        String[] splitTime_Min = strViewTime.split(gstrTani_Min);
        String strTime_Min = splitTime_Min[0];
        String strTime_Sec = splitTime_Min[1];
        long lngMin = Long.parseLong(strTime_Min.trim());
        long lngSec = Long.parseLong(strTime_Sec.trim());
        if(lngMin == 0 && lngSec == 0){
            //残り経過時間が　００：００
            return true;
        }
        return false;

    }
    /**
     * Sets the fixed look of the screen: background, colours, captions and text scales. Text scale
     * stretches glyphs sideways, so 1.3 makes the time digits 30 percent wider. It ends by drawing
     * the notification icon for the current settings.
     */
    private void initViewDispState() {
        //背景を設定する
        layout_Top.setBackgroundResource(R.drawable.main_activity_back_3min);

        txtCountDownTime.setTextColor(Color.rgb(255, 69, 42));

        txtCountDownTime.setTextScaleX(1.3f);

        txtYohaku_countup_time.setTextColor(Color.BLACK);
        txtYohaku_countup_time.setTextScaleX(1.1f);

        //チェックボックスの表示
        chkNotifyProgressMode.setText(getString(R.string.NotifyProgressMode));
        chkNotifyProgressMode.setTextColor(Color.BLACK);

        chkNotifyProgressMode.setGravity(Gravity.CENTER);
        chkNotifyProgressMode.setBackgroundResource(R.drawable.custom_chkbox_style_kakumaru);

        chkNotifyProgressMode.setTextScaleX(0.9f);

        //チェックボックスの表示
        chkMaximumVolume.setText(getString(R.string.Maximum_Volume));
        chkMaximumVolume.setTextColor(Color.BLACK);

        chkMaximumVolume.setBackgroundResource(R.drawable.custom_chkbox_style_kakumaru);
        chkMaximumVolume.setGravity(Gravity.CENTER);
        chkMaximumVolume.setTextScaleX(0.9f);

        //txtCountDownTimeAnime クリアーする。
        txtCountDownTimeAnime.setText("");
        txtCountDownTimeAnime.setTextColor(Color.rgb(255, 69, 42));

        //ボタンのレイアウト
        btnStartStop.setText(gstrbtn_start);
        btnStartStop.setTextColor(Color.BLACK);
        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
        btnStartStop.setTextScaleX(1.5f);
        //手動カウント
        btn10MinUp.setBackgroundResource(R.layout.property_btn_time_up);
        btn01MinUp.setBackgroundResource(R.layout.property_btn_time_up);
        btn10SecUp.setBackgroundResource(R.layout.property_btn_time_up);
        btn10MinDown.setBackgroundResource(R.layout.property_btn_time_down);
        btn01MinDown.setBackgroundResource(R.layout.property_btn_time_down);
        btn10SecDown.setBackgroundResource(R.layout.property_btn_time_down);
        txt10Min.setTextScaleX(2.3f);
        txt01Min.setTextScaleX(2.3f);
        txt01MSec.setTextScaleX(2.3f);

        //通知方法の設定
        setNotificationMethodIcon();

    }

    /**
     * Chooses one of six icons from the method and the repeat flag; a method outside the three
     * known ones leaves the current icon as it is. Repeat is read through isAlarmRepeart, which
     * treats any stored value other than "0" as on, while playback uses isRepeatAlarm, which needs
     * exactly "1".
     */
    private void setNotificationMethodIcon() {

        int nMethod = getNotificationMethod();
        boolean bRepeart = isAlarmRepeart();
        if (nMethod == Define.NOTIFICATION_METHOD_SOUND) {
            if (bRepeart) {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_normal_repeat);
            }
            else {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_normal);
            }

        } else if (nMethod == Define.NOTIFICATION_METHOD_VOICE) {
            if (bRepeart) {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_voice_repeat);
            }
            else {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_voice);
            }

        } else if (nMethod == Define.NOTIFICATION_METHOD_VIBRATION) {
            if (bRepeart) {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_vibe_repeat);
            }
            else {
                btnNotification.setBackgroundResource(R.drawable.icon_spn_vibe);
            }
        }


    }

    /**
     * Picks the layout by state: a running count first, then the stopped layout when
     * currentSoundID is idle, otherwise the alarm layout.
     */
    private void setStartUpView(){

        //タイマーが動作中なら
        if(ServiceTimeCount.is_running()){
            //カウントダウン中:Start処理済
            Pubs.debugLog("ここに入ってきていますか　Ａ");
            setCountingViewVisibility();
        }
        else{
            if(Pubs.currentSoundID == Define.INITIALIZE_VAL){
                Pubs.debugLog("ここに入ってきていますか　B");
                setCountStopViewVisibility();
            }
            else{
                Pubs.debugLog("ここに入ってきていますか　C");
                setAlarmRingRingViewVisibility();

            }

        }

    }

    /**
     * Returns 10 when the focus pass came first; 8 when onCreate came first and the alarm flag
     * equals BOOT_MODE_ZERO_START; 1 when onCreate came first without that flag; and -1 for any
     * other start code.
     */
    private int getBootMode() {

        int bootMode = 1;
        //どのステータスから起動したかの特定
        if(gnStartLifeCycle == Define.START_CODE_onWindowFocusChancge){
            bootMode = 10;
        }

        else if(gnStartLifeCycle == BOOT_ON_CREATE ){
            if(gnNotificationAlarm_FromIntent == Define.BOOT_MODE_ZERO_START){
                bootMode = 8;
            }

        }
        else{
            bootMode = -1;
        }
        return bootMode;

    }


    private void setBootViewStartButton() {

    }

    private void setBootViewVisible() {


    }

    /**
     * Both typefaces come from asset files named in setGlobalVariable. The first styles the time,
     * the check boxes, the digit labels and the button; the second styles the two animation
     * messages.
     */
    private void setViewFontStyle(){
        Typeface face = Typeface.createFromAsset(getAssets(), gstrFontName );
        Typeface face2 = Typeface.createFromAsset(getAssets(), gstrFontName2 );
        Typeface.createFromAsset(getAssets(), gstrFontName3 );

        //カウントダウンの大きい表示
        txtCountDownTime.setTypeface(face, Typeface.BOLD);
        txtCountDownTimeAnimeMoji_Main.setTypeface(face2, Typeface.NORMAL);
        txtCountDownTimeAnimeMoji_Sub.setTypeface(face2, Typeface.NORMAL);
        chkNotifyProgressMode.setTypeface(face, Typeface.NORMAL);
        chkMaximumVolume.setTypeface(face, Typeface.NORMAL);

            txt10Min.setTypeface(face, Typeface.BOLD);
            txt01Min.setTypeface(face, Typeface.BOLD);
            txt01MSec.setTypeface(face, Typeface.BOLD);


        btnStartStop.setTypeface(face, Typeface.NORMAL);

    }
    /**
     * Every listener here reads the current state when it fires, such as currentSoundID, the
     * running flag, the mode and the shown text, rather than state captured at registration.
     */
    private void setClickListener(){
        //最大音量モードの設定
        chkMaximumVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when the box becomes checked; the state is stored and the
                // icon redrawn either way.
                if(chkMaximumVolume.isChecked()){
                    //Toastのインスタンスを生成
                    Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Msg_MaxVolume), Toast.LENGTH_SHORT);
                    ts.setGravity(Gravity.CENTER,0,-200);
                    ts.show();

                }
                saveMaximumVolume(chkMaximumVolume.isChecked());
                setNotificationMethodIcon();

            }
        });


        //処理経過メッセージ有効チェックボタン
        chkNotifyProgressMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkNotifyProgressMode.isChecked()){
                    //Toastのインスタンスを生成
                    Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Msg_NotifyProgressMode), Toast.LENGTH_SHORT);
                    ts.setGravity(Gravity.CENTER,0,-200);
                    ts.show();

                }
                saveNotifyProgressMode(chkNotifyProgressMode.isChecked());

            }
        });

        // Returns false, so the long press is not consumed and the ordinary click still follows on
        // release.
        btnStartStop.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if(Pubs.currentSoundID == Define.INITIALIZE_VAL){
                    if(!ServiceTimeCount.is_running()){
                        if (!isExecuteTime()){
                        }
                    }
                }
                return false;
            }


        });


        //クリックリスナの登録
        btnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    //***********************************************************
                    //アラームが鳴っているなら
                    //***********************************************************
                    if(Pubs.currentSoundID != Define.INITIALIZE_VAL){
                        if(Pubs.currentSoundID == Define.DUMMY_SOUND_ID){
                            //mediaPlayerタイプの停止

                            txtYohaku_countup_time.setText("");
                            Pubs.debugLog("ストップボタンが押された　C");
                            // stop() does not fire the completion listener, so this branch itself
                            // resets currentSoundID, the button, the volume and the shown time.
                            gMP_Alarm.stop();
                            Pubs.currentSoundID = Define.INITIALIZE_VAL;


                            btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
                            restoreVolume();
                            setCountStopViewVisibility();

                            Pubs.debugLog("アラーム鳴り終わりリ時間取得=");
                            String strkeisokuTime;
                            if(isBootModeDash()){
                                strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                                Pubs.debugLog("アラーム鳴り終わりリ時間取得１=" + strkeisokuTime);
                            }
                            else{
                                //時間取得ルーチン
                                long nTime = getLastStartSecTime();
                                String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                                strkeisokuTime = strTime;
                                Pubs.debugLog("アラーム鳴り終わりリ時間取得２=" + strkeisokuTime);
                            }
                            String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                            setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);

                        }
                        else if(Pubs.currentSoundID == Define.DUMMY_SOUND_ID_VIBRATOR){
                            Pubs.debugLog("バイブキャンセル処理実行=");

                            btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
                            setCountStopViewVisibility();

                            vibrator.cancel();
                            restoreVolume();

                            Pubs.currentSoundID = Define.INITIALIZE_VAL;
                            String strkeisokuTime;
                            if(isBootModeDash()){
                                strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                            }
                            else{
                                //時間取得ルーチン
                                long nTime = getLastStartSecTime();
                                String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                                strkeisokuTime = strTime;
                            }
                            String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                            setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                            //完了カウントを＋＋する
                            int nBootCount = addAlarmCompletCount();
                            showPopUpWindow(nBootCount);

                        }
                        else {

                            //soundPoolタイプの停止
                            Pubs.debugLog("ストップボタンが押された　D");
                            txtYohaku_countup_time.setText("");
                            restoreVolume();
                            setCountStopViewVisibility();

                            // stop takes the stream id that play returned, which is kept in
                            // currentSoundID; the id then goes back to idle.
                            m_soundPool_MainActivity.stop(Pubs.currentSoundID);
                            Pubs.currentSoundID = Define.INITIALIZE_VAL;

                            String strkeisokuTime;
                            if(isBootModeDash()){
                                strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                            }
                            else{
                                //時間取得ルーチン
                                long nTime = getLastStartSecTime();
                                String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                                strkeisokuTime = strTime;
                            }
                            String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                            setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                            //完了カウントを＋＋する
                            int nBootCount = addAlarmCompletCount();
                            showPopUpWindow(nBootCount);


                        }
                    }
                    //***********************************************************
                    //タイマーが動作中なら
                    //***********************************************************
                    else if(ServiceTimeCount.is_running()){
                        //カウントダウン中:stop処理
                        Pubs.debugLog("ストップボタンが押された　G");

                        txtYohaku_countup_time.setText("");
                        // pauseTime is called before stopService. The shown remaining time stays
                        // as it is, so a later start counts down from it.
                        ServiceTimeCount.pauseTime();
                        stopService(new Intent(MainActivity.this, ServiceTimeCount.class));

                        setCountStopViewVisibility();
                    }
                    //***********************************************************
                    //停止中で時間が設定されていればスタート
                    //***********************************************************
                    else if(isExecuteTime()){

                        setCountingViewVisibility();
                        setTxtYohaku_countup_time();

                        // Normal mode stores the started length in seconds, which the stop and
                        // completion paths later turn back into the shown time; 3 minutes 30 gives
                        // 3*60+30 = 210. Dash mode skips this because its reset reads the dash
                        // time.
                        if(!isBootModeDash()){
                            //通常モードのみ実行
                            String strViewTime=txtCountDownTime.getText().toString().trim();
                            String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                            String strTime_Min = splitTime_Min[0];
                            String strTime_Sec = splitTime_Min[1];
                            long lngMin = Long.parseLong(strTime_Min.trim());
                            long lngSec = Long.parseLong(strTime_Sec.trim());

                            if(lngMin == 0 && lngSec == 0){
                                //残り経過時間が　００：００

                                return;

                            }
                            //タイマー設定された時間の保存[sec]
                            long nLastStartSecTime = (lngMin * 60) + lngSec;
                            saveLastStartSecTime(nLastStartSecTime);
                        }

                        setCountStartAnime();
                        startCountDown_AsyncDriveStart();

                    }
                }
        });

        LongClickRepeatAdapter.bless(btn10MinUp);

        btn10MinUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];
                long lngMin = Long.parseLong(strTime_Min);

                int _len = strTime_Min.length();
                String str1KetameMoji = strTime_Min.substring(_len - 1, _len);
                // Example: 995 plus 10 is 1005, at or past 1000, so the minutes become the old
                // last digit, 5. Minutes thus stay within 0 to 999, and the seconds text is kept
                // as shown.
                lngMin = (lngMin + 10);
                if(1000 <= lngMin){
                    lngMin = Integer.parseInt(str1KetameMoji);
                }
                String strMin = Long.toString(lngMin);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strMin + gstrTani_Min + strTime_Sec + Define.TIME_TEXT_BACK_MARGIN);

            }
        });


        LongClickRepeatAdapter.bless(btn01MinUp);
        btn01MinUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];

                long lngMin = Long.parseLong(strTime_Min);
                lngMin = (lngMin + 1);
                // Example: 999 plus 1 reaches 1000 and wraps to 0.
                if(1000 <= lngMin){
                    lngMin = 0;
                }
                String strMin = Long.toString(lngMin);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strMin + gstrTani_Min + strTime_Sec + Define.TIME_TEXT_BACK_MARGIN);

            }
        });

        LongClickRepeatAdapter.bless(btn10SecUp);
        btn10SecUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];
                long lngSec = Long.parseLong(strTime_Sec);

                int _len = strTime_Sec.length();
                String str1KetameMoji = strTime_Sec.substring(_len - 1, _len);
                // Example: 55 plus 10 is 65, at or past 60, so the seconds become the old last
                // digit, 5, which the two-digit format shows as "05". Minutes do not change.
                lngSec = (lngSec + 10);
                if(60 <= lngSec){
                    lngSec = Integer.parseInt(str1KetameMoji);
                }
                String strSec = String.format("%02d", lngSec);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strTime_Min + gstrTani_Min + strSec + Define.TIME_TEXT_BACK_MARGIN);


            }
        });

        //10分Down
        LongClickRepeatAdapter.bless(btn10MinDown);

        btn10MinDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];
                long lngMin = Long.parseLong(strTime_Min);

                int _len = strTime_Min.length();
                String str1KetameMoji = strTime_Min.substring(_len - 1, _len);
                // Clamps at 0: 7 minus 10 gives -3 and 10 minus 10 gives 0, and both show as 0.
                lngMin = (lngMin - 10);
                if(0 >= lngMin){
                    lngMin = 0;
                }
                String strMin = Long.toString(lngMin);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strMin + gstrTani_Min + strTime_Sec + Define.TIME_TEXT_BACK_MARGIN);


            }
        });

        //1分Down
        LongClickRepeatAdapter.bless(btn01MinDown);

        btn01MinDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];
                long lngMin = Long.parseLong(strTime_Min);
                // 1 minus 1 and 0 minus 1 both end at 0.
                lngMin = (lngMin - 1);
                if(0 >= lngMin){
                    lngMin = 0;
                }
                String strMin = Long.toString(lngMin);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strMin + gstrTani_Min + strTime_Sec + Define.TIME_TEXT_BACK_MARGIN);


            }
        });

        //10秒Down
        LongClickRepeatAdapter.bless(btn10SecDown);
        btn10SecDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strViewTime=txtCountDownTime.getText().toString().trim();
                String[] splitTime_Min = strViewTime.split(gstrTani_Min);
                String strTime_Min = splitTime_Min[0];
                String strTime_Sec = splitTime_Min[1];

                long lngSec = Long.parseLong(strTime_Sec);

                int _len = strTime_Sec.length();
                String str1KetameMoji = strTime_Sec.substring(_len - 1, _len);

                // Example: 05 minus 10 is -5, below 0, so the seconds become 50 plus the old last
                // digit, 55. 10 minus 10 gives 0 and shows "00". Minutes do not change on wrap.
                lngSec = (lngSec - 10);
                if(0 > lngSec){
                    lngSec = 50 + Integer.parseInt(str1KetameMoji);
                }
                String strSec = String.format("%02d", lngSec);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strTime_Min + gstrTani_Min + strSec + Define.TIME_TEXT_BACK_MARGIN);


            }
        });

        //通知方法切り替えボタン + アニメ
        btnNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales X from 0 to 1 with Y fixed, pivoting at the centre, over 500 ms, so the
                // new icon grows sideways out of its middle.
                gScaleAnime = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                gScaleAnime.setDuration(500);

                //通知モード設定を取得  音→音声→バイブ→音
                int nMethod = getNotificationMethod();
                //Toastのインスタンスを生成
                Toast ts;
                // Cycles sound, voice, vibration and back to sound. An unknown stored value shows
                // "?" and saves nothing, so the icon stays as it was.
                if(nMethod == Define.NOTIFICATION_METHOD_SOUND){

                    saveNotificationMethod(Define.NOTIFICATION_METHOD_VOICE);
                    ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_Change_Voice), Toast.LENGTH_LONG);
                }
                else if(nMethod == Define.NOTIFICATION_METHOD_VOICE){
                    saveNotificationMethod(Define.NOTIFICATION_METHOD_VIBRATION);
                    ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_Change_Vibration), Toast.LENGTH_LONG);
                }
                else if(nMethod == Define.NOTIFICATION_METHOD_VIBRATION){
                    saveNotificationMethod(Define.NOTIFICATION_METHOD_SOUND);
                    ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_Change_Sound), Toast.LENGTH_LONG);
                }
                else{
                    ts = Toast.makeText(getApplicationContext(), "?", Toast.LENGTH_LONG);
                }

                ts.setGravity(Gravity.CENTER,0,0);
                ts.show();
                setNotificationMethodIcon();
                //アニメーションオブジェクトの実行
                btnNotification.startAnimation(gScaleAnime);




            }

        });
        txtCountDownTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Flicks count only while no count runs; the listener then returns true to take
                // the gesture. While counting it returns false and leaves the touch to the view.
                if (!ServiceTimeCount.is_running()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: { //タッチ開始
                            lastTouchX = event.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: { //タッチ終了

                            //現時点の位置を取得
                            currentX = event.getX();
                            // Only a rightward move longer than FLICK_RANGE resets the time. A
                            // finger that goes down at x 100 and lifts at x 300 passes for any
                            // range below 200; a leftward flick does nothing.
                            if (lastTouchX < currentX - Define.FLICK_RANGE) {
                                //150pix以上の右フリックで時間をリセット
                                String strkeisokuTime;
                                if(isBootModeDash()){
                                    strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                                }
                                else{
                                    // Normal mode resets to zero minutes and "00" seconds; dash
                                    // mode resets to the dash time.
                                    strkeisokuTime="0"+gstrTani_Min+"00";
                                }
                                String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                                Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_CountDownTime), Toast.LENGTH_LONG);
                                ts.setGravity(Gravity.CENTER, 0, 0);
                                ts.show();

                            }

                            break;
                        }
                        case MotionEvent.ACTION_CANCEL: //他の処理に切り替わった場合
                        {
                            currentX = event.getX();
                            break;
                        }
                    }

                    return true;
                }
                return false;
            }
        });
    }
    // ・・・処理経過をメッセージにだすか、最大音量にするかを保存
    @Override
    public void onPause(){
        super.onPause();
        Pubs.debugLog("onPauseきたー");
        saveNotifyProgressMode(chkNotifyProgressMode.isChecked());
        saveMaximumVolume(chkMaximumVolume.isChecked());
        if(ServiceTimeCount.is_running()){
            Pubs.debugLog("onPauseきたーサービス動いています");
        }
        // A service started with startService keeps running after unbinding; onResume binds again.
        unbindTimerService();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        Pubs.debugLog("onRestartきたー");
    }

    @Override
    public void onStop() {

        super.onStop();
        Pubs.debugLog("onStopきたー");
    }

    @Override
    public void onDestroy(){
        Pubs.debugLog("onDestroyきたー");
        super.onDestroy();
        // Puts the ring volume back if an alarm had raised it when the screen went away. It then
        // unregisters the receiver that createProgramInstanc registered.
        restoreVolume();
        unregisterReceiver(upReceiver);

    }

    /**
     * Each font-size helper passes the text, the target view size and a shrink ratio to
     * Pubs.getViewSize2FontSize and applies the result in raw pixels, so it needs the view's
     * measured size.
     */
    private void setFontSize_txtCountDownTimeAnime(String setMoji,int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        txtCountDownTimeAnime.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }



    private void setFontSize_btnStartStop(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        btnStartStop.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }
    private void setFontSize_txtYohaku_countup_time(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        txtYohaku_countup_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }
    /**
     * One size, computed from the progress box's text and size, goes to both check boxes so that
     * they match.
     */
    private void setFontSize_chkBox(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        chkNotifyProgressMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);
        chkMaximumVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }

    private void setFontSize_chkNotifyProgressMode(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        chkNotifyProgressMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }
    private void setFontSize_chkMaximumVolume(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        chkMaximumVolume.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }


    private void setFontSize_btnSwitchButton(int width, int height, float fDownRatio){

    }
    AudioManager audioManager_AutoStopAlarm;
    /**
     * Fills the stream and the strings before any other setup reads them; createProgramInstanc and
     * initView depend on these values.
     */
    private void setGlobalVariable() {
        //サウンド再生ストリームタイプ
        gAudioStream = AudioManager.STREAM_RING;
        gstrFontName="tandelle_Italic.ttf";
        gstrFontName2="impos0.ttf";
        gstrFontName3="kktt.ttf";
        gstrTani_Min = getString(R.string.txt_CountDownTime_MinTani);
        gstrbtn_start = getString(R.string.btn_start_jp);
        gstrbtn_stop = getString(R.string.btn_stop_jp);
        gstrchk_NotifyProgressMode = getString(R.string.NotifyProgressMode);
        gstrchk_MaximumVolume = getString(R.string.Maximum_Volume);




    }
    private void setGlobalVariable_Use_ProgramInstanc() {

    }
    ScaleAnimation gScaleAnime;

    private UpdateReceiver    upReceiver;
    private IntentFilter      intentFilter;

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, for
     * instance after an earlier unbind; that case is ignored.
     */
    public void unbindTimerService() {
        try {
            unbindService(connection);
        }
        catch(IllegalArgumentException e){
            //未バインド時の例外は無視する
        }
    }
    /**
     * BIND_NOT_FOREGROUND keeps the binding from raising the service's scheduling priority.
     * Without BIND_AUTO_CREATE this call does not create the service; the connection arrives once
     * the service runs.
     */
    private void bindTimerService() {
        bindService(new Intent(this, ServiceTimeCount.class), connection, Context.BIND_NOT_FOREGROUND);

    }
    /**
     * Static, so the reference outlives this instance. onServiceDisconnected runs only when the
     * connection is lost, not on unbindService, so after onPause the field keeps the last
     * reference.
     */
    static ServiceTimeCount mService;

    private ServiceConnection connection = new ServiceConnection() {

        // このメソッドは、サービスとの接続が確立されたときに実行される
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((ServiceTimeCount.BindServiceBinder) service).getService();
        }

        // このメソッドは、サービスとの接続が切れたときに実行される
        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    //UpdateReceiverからのアラーム通知を処理する
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
            Pubs.debugLog("Handler　開始");
            Pubs.debugLog("ーーーーーーーーーーーーーーーーーーーーーーーー");
            Bundle bundle = msg.getData();
            int sound_flg = bundle.getInt(getApplicationContext().getPackageName() + "sound_flg");
            Pubs.debugLog("うけとったハンドラは=" + getApplicationContext().getPackageName() + "sound_flg  F=" + sound_flg);
            // Same ringing steps as in onResume. The final savePauseTimeSec(0) clears any stored
            // pause time once the alarm has come.
            if(sound_flg == Define.ON){
                Pubs.debugLog("sound_flg == Define.ONでした");
                setAlarmRingRingViewVisibility();
                if(!chkMaximumVolume.isChecked()){
                    //通常ボリューム
                    gAudioVolumeBackup = setSoundSystemVolume(loadAlarmVolume());
                }
                else{
                    gAudioVolumeBackup = setSoundSystemVolume(audioManager_AutoStopAlarm
                            .getStreamMaxVolume(gAudioStream));
                }
                int method = getNotificationMethod();
                if(method == Define.NOTIFICATION_METHOD_SOUND || method == Define.NOTIFICATION_METHOD_VOICE){
                    if(isRepeatAlarm()){
                        //soundPoolタイプ
                        Pubs.currentSoundID = playSoundSoundPoolType_AlarmLoop(getApplicationContext());
                    }
                    else {
                        //mediaPlayerタイプ
                        playSoundMediaPlayerType_AlarmOneCall(getApplicationContext());
                        Pubs.currentSoundID = Define.DUMMY_SOUND_ID;
                    }
                }else {
                    //振動で通知
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if(isRepeatAlarm()){
                        long[] pattern = {2000,3000};
                        Pubs.debugLog("アラームがループ処理にきています１");
                        Pubs.currentSoundID = Define.DUMMY_SOUND_ID_VIBRATOR;
                        vibrator.vibrate(pattern,0);
                    }else{
                        Pubs.debugLog("アラームが１回だけ処理にきています");
                        // One-shot: a 3000 ms vibration, after which the screen returns at once to
                        // the stopped state, as in onResume.
                        vibrator.vibrate(3000);
                        restoreVolume();

                        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
                        setCountStopViewVisibility();
                        String strkeisokuTime;
                        if(isBootModeDash()){
                            strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                        }
                        else{
                            //時間取得ルーチン
                            long nTime = getLastStartSecTime();
                            String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                            strkeisokuTime = strTime;
                        }
                        String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                        setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                        //完了カウントを＋＋する
                        int nBootCount = addAlarmCompletCount();
                        showPopUpWindow(nBootCount);
                    }
                }
                savePauseTimeSec(0);
            }
        }
    };



    /**
     * A static nested class, so the fragment manager can recreate it without an outer instance.
     * Each button stores BootModeDash, on for dash and off for standard, and closes the dialog. If
     * the dialog closes without a choice, isBootModeDash falls back to its default of on.
     */
    public static class MyDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState){

            final SharedPreferences prefRWL;
            prefRWL = getActivity().getSharedPreferences(Define.gstrPreferencesName, Context.MODE_PRIVATE);
            final Dialog dialog = new Dialog(getActivity());
            // requestFeature must come before setContentView, so the window is set up first.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.setContentView(R.layout.dialog_custom_boot_init);
            View btnDaialog_DashMode = dialog.findViewById(R.id.btnDaialog_DashMode);
            btnDaialog_DashMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //ダッシュモードで起動する設定
                    SharedPreferences.Editor editor = prefRWL.edit();
                    editor.putInt("BootModeDash", Define.ON);
                    editor.commit();


                    dismiss();
                }

            });

            View btnDaialog_StandardMode = dialog.findViewById(R.id.btnDaialog_StandardMode);
            btnDaialog_StandardMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //通常モードで起動する設定
                    SharedPreferences.Editor editor = prefRWL.edit();
                    editor.putInt("BootModeDash", Define.OFF);
                    editor.commit();

                    dismiss();
                }

            });


            return dialog;
        }
    }


    /**
     * Waits 500 ms, then calls play up to 101 times, 10 ms apart, until the stream id is nonzero:
     * cnt is 1 after the first try, and the loop ends once it reaches 101. play returns 0 when it
     * cannot start, for instance while the loaded sample is not ready. Loop -1 repeats without end
     * at full volume, priority 1 and normal rate. The sleeps block the calling thread, the UI
     * thread from onResume and updateHandler, for up to about 1.5 s.
     */
    private static int playSoundSoundPoolType_AlarmLoop(Context con) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        int cnt=0;

        int streamID;
        //再生できるまで最大100回試す
        do{
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            streamID = m_soundPool_MainActivity.play(m_SoundID_MainActivity, 1.0f, 1.0f, 1, -1,1.0f);
            cnt += 1;

        }while(cnt <= 100 &&  streamID == 0);
        return streamID;
    }
    /**
     * Builds a player on the raw resource's android.resource URI, on gAudioStream, without
     * looping, and prepares it synchronously. Exceptions during setup are caught and ignored.
     */
    private void playSoundMediaPlayerType_AlarmOneCall(Context con){
        String fileName = "android.resource://" + getPackageName() + "/" + R.raw.remind_now01;
        try {
            if(gMP_Alarm != null){
                gMP_Alarm.release();
            }
            gMP_Alarm = new MediaPlayer();
            gMP_Alarm.setDataSource(getApplicationContext(), Uri.parse( fileName ));
            gMP_Alarm.setVolume(1.0f, 1.0f);
            gMP_Alarm.setLooping(false);
            gMP_Alarm.setAudioStreamType(gAudioStream);
            gMP_Alarm.prepare();
        }catch( Exception e1 ){
        }
        // On natural completion the screen returns to the stopped state, the volume is restored
        // and a completion is counted, as in the stop-button branches.
        gMP_Alarm.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Pubs.currentSoundID = Define.INITIALIZE_VAL;

                btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
                //ボリュームを復帰
                restoreVolume();
                Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ1");
                setCountStopViewVisibility();
                String strkeisokuTime;
                Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ2");
                if(isBootModeDash()){
                    Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ3");
                    strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                    Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ4=" + strkeisokuTime);
                }
                else{
                    Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ区切り文字="+gstrTani_Min);
                    //時間取得ルーチン
                    long nTime = getLastStartSecTime();
                    String strTime = Pubs.convSeconds2Minutes(nTime, gstrTani_Min);
                    strkeisokuTime = strTime;
                    Pubs.debugLog("アラーム鳴り終わりリスナーに来ましたよ5=" + strkeisokuTime);
                }
                String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);

                //完了カウントを＋＋する
                int nBootCount = addAlarmCompletCount();
                showPopUpWindow(nBootCount);
            }
        });

        gMP_Alarm.start();
    }



    ImageView img01_icon;
    ImageView img01_icon_side;
    ImageView img01;
    ImageView img02;

    Animation anime_center_left;
    Animation anime_right_left;
    Animation anime_right_center;
    Animation anime_down_up_fast;

    /**
     * Same as the counting layout, but it does not reload the saved set-time label.
     */
    private void setCountingViewVisibility_DashZeroStart(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        btnStartStop.setText(gstrbtn_stop);

        layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);

    }

    /**
     * Also reloads the saved set-time text into the side label, so a recreated screen shows it
     * again while counting.
     */
    private void setCountingViewVisibility(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        btnStartStop.setText(gstrbtn_stop);

        layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);

        txtYohaku_countup_time.setText(loadCountUpTime());

    }
    private void setAlarmRingRingViewVisibility(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        btnStartStop.setText(gstrbtn_stop);
        layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);

    }
     /**
      * Stopped layout: the select buttons show only in normal mode, and the button returns to the
      * start caption, background and black text.
      */
     private void setCountStopViewVisibility(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        if(isBootModeDash()){
            layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);
         }
        else {
            layout_SelectButtonAndLabel.setVisibility(View.VISIBLE);

        }
        btnStartStop.setText(gstrbtn_start);

        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
        btnStartStop.setTextColor(Color.BLACK);


    }



    /**
     * Stopped layout with animated select buttons, used after a mode switch. In dash mode only the
     * first block applies and the select layout is hidden. In normal mode the buttons appear in
     * three steps chained through the up animations' listeners: seconds, then minutes, then ten
     * minutes with the digit labels.
     */
    private void setCountStopViewVisibility_PlusAnime(){
        btn10MinUp.setVisibility(View.VISIBLE);
        btn01MinUp.setVisibility(View.INVISIBLE);
        btn10SecUp.setVisibility(View.INVISIBLE);
        btn10MinDown.setVisibility(View.INVISIBLE);
        btn01MinDown.setVisibility(View.INVISIBLE);
        btn10SecDown.setVisibility(View.INVISIBLE);

        txt10Min.setVisibility(View.VISIBLE);
        txt01Min.setVisibility(View.VISIBLE);
        txt01MSec.setVisibility(View.VISIBLE);

        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);

        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);

        btnStartStop.setText(gstrbtn_start);

        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
        btnStartStop.setTextColor(Color.BLACK);

        if(isBootModeDash()){
            layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);
        }
        else{
            layout_SelectButtonAndLabel.setVisibility(View.VISIBLE);
            txtTimeSelectYokobou.setVisibility(View.VISIBLE);
            //秒→分→10分の順にボタンをアニメーションで表示する
            btn10MinUp.setVisibility(View.INVISIBLE);
            btn10MinDown.setVisibility(View.INVISIBLE);
            btn01MinDown.setVisibility(View.INVISIBLE);
            btn01MinUp.setVisibility(View.INVISIBLE);
            btn10SecUp.setVisibility(View.VISIBLE);
            btn10SecDown.setVisibility(View.VISIBLE);
            txt10Min.setVisibility(View.INVISIBLE);
            txt01Min.setVisibility(View.INVISIBLE);
            txt01MSec.setVisibility(View.INVISIBLE);

            // Up buttons rise from one own height below their place and down buttons drop from one
            // height above, each in 100 ms. Both of a pair last equally long, so one listener on
            // the up animation is enough.
            TranslateAnimation translate_up = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translate_up.setDuration(100);

            TranslateAnimation translate_down = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translate_down.setDuration(100);

            txtTimeSelectYokobou.setBackgroundResource(R.drawable.anime_yokobou2);
            anime_right_left = AnimationUtils.loadAnimation(this, R.anim.right_left_select_time);
            txtTimeSelectYokobou.startAnimation(anime_right_left);
            btn10SecUp.startAnimation(translate_up);
            btn10SecDown.startAnimation(translate_down);
            translate_up.setAnimationListener(new AnimationListenerAdapter() {
                // アニメーション終了時のイベント
                @Override
                public void onAnimationEnd(Animation animation) {


                    txtTimeSelectYokobou.setVisibility(View.INVISIBLE);

                    btn01MinDown.setVisibility(View.VISIBLE);
                    btn01MinUp.setVisibility(View.VISIBLE);

                    TranslateAnimation translate_up2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    translate_up2.setDuration(100);

                    TranslateAnimation translate_down2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    translate_down2.setDuration(100);

                    btn01MinUp.startAnimation(translate_up2);
                    btn01MinDown.startAnimation(translate_down2);

                    translate_up2.setAnimationListener(new AnimationListenerAdapter() {
                        // アニメーション終了時のイベント
                        @Override
                        public void onAnimationEnd(Animation animation) {

                            btn10MinUp.setVisibility(View.VISIBLE);
                            btn10MinDown.setVisibility(View.VISIBLE);
                            txt10Min.setVisibility(View.VISIBLE);
                            txt01Min.setVisibility(View.VISIBLE);
                            txt01MSec.setVisibility(View.VISIBLE);

                            TranslateAnimation translate_up3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                            translate_up3.setDuration(100);

                            TranslateAnimation translate_down3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                            translate_down3.setDuration(100);

                            btn10MinUp.startAnimation(translate_up3);
                            btn10MinDown.startAnimation(translate_down3);


                        }

                    });
                }

            });

        }
    }

    /**
     * Initial stopped layout for dash mode: the select buttons stay hidden.
     */
    private void test_SyokaiBootView_Dash(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        layout_SelectButtonAndLabel.setVisibility(View.INVISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        btnStartStop.setText(gstrbtn_start);
        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
        btnStartStop.setTextColor(Color.BLACK);

    }
    /**
     * Initial stopped layout for normal mode: the select buttons are shown at once without
     * animation.
     */
    private void test_SyokaiBootView_Select(){
        txtCountDownTime.setVisibility(View.VISIBLE);
        txtYokobou.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);

        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);

        layout_SelectButtonAndLabel.setVisibility(View.VISIBLE);
        btnStartStop.setVisibility(View.VISIBLE);
        btnStartStop.setText(gstrbtn_start);
        btnStartStop.setBackgroundResource(R.layout.property_btn_start_stop);
        btnStartStop.setTextColor(Color.BLACK);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Pubs.debugLog("ライフサイクルはどのタイミング");
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    /**
     * Request code for the settings screen; onActivityResult matches on it.
     */
    private final int SET_MENU_CODE = 1;
    /**
     * Dash time captured before settings opens; onActivityResult compares against it.
     */
    String gstrBackupDashTime="0:00";
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_set) {
            //設定画面から戻ったときの比較用に保存
            gstrBackupDashTime = Pubs.getDashModeTime(getApplicationContext());
            Intent intent = new Intent(this, SetMenu.class);
            startActivityForResult(intent,SET_MENU_CODE);
            return true;
        }

        else if(id == R.id.action_feedback){
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( "market://details?id=com.dalvera.limited_timer003"  ) );
            startActivity( intent );
        }else if(id == R.id.action_dash){
            // The mode switch is refused with a toast while an alarm sounds or a count runs.
            if(Pubs.currentSoundID  != Define.INITIALIZE_VAL){
                //Toastのインスタンスを生成
                Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_Change_Button_Keisokutyu), Toast.LENGTH_LONG);
                ts.setGravity(Gravity.CENTER,0,0);
                ts.show();
                return super.onOptionsItemSelected(item);
            }
            else{
                if(ServiceTimeCount.is_running()){
                    //Toastのインスタンスを生成
                    Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_Change_Button_Keisokutyu), Toast.LENGTH_LONG);
                    ts.setGravity(Gravity.CENTER,0,0);
                    ts.show();
                    return super.onOptionsItemSelected(item);

                    }

            }
            //カウント中、アラーム鳴動中はここまでで弾かれる

            if(isBootModeDash()){
                // Flips the stored mode, then, when no count runs, redraws the stopped layout and
                // resets the time for the new mode.
                saveBootMode(Define.OFF);

                Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_To_Select_Mode), Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER,0,0);
                ts.show();
            }
            else{
                saveBootMode(Define.ON);

                Toast ts = Toast.makeText(getApplicationContext(), getString(R.string.Toast_Msg_To_Dash_Mode), Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER,0,0);
                ts.show();

            }
            if(!ServiceTimeCount.is_running()){
                setCountStopViewVisibility_PlusAnime();
                String strkeisokuTime;
                if(isBootModeDash()){
                    strkeisokuTime=Pubs.getDashModeTime(getApplicationContext());
                    String[] dstrWorkTime = strkeisokuTime.split(gstrTani_Min, 0);
                    setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + dstrWorkTime[0] + gstrTani_Min + dstrWorkTime[1] + Define.TIME_TEXT_BACK_MARGIN);
                }
                else{
                    // "%01d" of 0 gives "0", so the text becomes zero minutes, the unit and "00".
                    String strMin = String.format("%01d", 0L);
                    setTextCountDownTime(Define.TIME_TEXT_FRONT_MARGIN + strMin + gstrTani_Min + "00" + Define.TIME_TEXT_BACK_MARGIN);
                }

            }

            return super.onOptionsItemSelected(item);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fits the whole string to the view, then draws the unit at a quarter of that size and the two
     * characters after it at half size; AbsoluteSizeSpan takes pixels. Example: a fitted 100 px
     * gives a 25 px unit and 50 px seconds. indexOf runs on the full string, so the margins are
     * counted in. The text needs the unit with at least two characters after it, or setSpan
     * throws.
     */
    private void setTextCountDownTime(String moji) {

        //分の単位を小さく、秒の2桁を半分のサイズで表示する
        int nColonIndex_Min=moji.indexOf(gstrTani_Min);
        Pubs.debugLog("moji＝"+moji);
        Pubs.debugLog("nColonIndex_Min＝"+nColonIndex_Min);
        String[] splitTime_Min = moji.split(gstrTani_Min);
        String strMin = splitTime_Min[0];
        String strSec = splitTime_Min[1];
        int nCountDownTimeFontsize = Pubs.getViewSize2FontSize(moji, txtCountDownTime.getWidth(), txtCountDownTime.getHeight(), Define.TIME_STRING_MOJI_HOSEI_BAIRITU);
        txtCountDownTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, nCountDownTimeFontsize);
        AbsoluteSizeSpan spanFontSize05;
        spanFontSize05 = new AbsoluteSizeSpan((int) (nCountDownTimeFontsize * 0.5f));
        AbsoluteSizeSpan spanFontSize025_1;
        spanFontSize025_1 = new AbsoluteSizeSpan((int) (nCountDownTimeFontsize * 0.25f));
        SpannableStringBuilder spannableWork = new SpannableStringBuilder();
        SpannableString spannable = new SpannableString(moji);
        spannable.setSpan(spanFontSize025_1, nColonIndex_Min, nColonIndex_Min + gstrTani_Min.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(spanFontSize05, nColonIndex_Min + gstrTani_Min.length(), nColonIndex_Min + gstrTani_Min.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableWork.append(spannable);
        txtCountDownTime.setText(spannableWork);
    }
    /**
     * Looks up every view once. All other methods use these fields, so this must run before
     * initView and before any listener fires.
     */
    private void createViewInstanc() {

        btnNotification = (Button)findViewById(R.id.btnNotification);

        btn10MinUp   = (Button)findViewById(R.id.btn10MinUp);
        btn01MinUp   = (Button)findViewById(R.id.btn01MinUp);
        btn10SecUp  = (Button)findViewById(R.id.btn10SecUp);

        btn10MinDown = (Button)findViewById(R.id.btn10MinDown);
        btn01MinDown = (Button)findViewById(R.id.btn01MinDown);
        btn10SecDown = (Button)findViewById(R.id.btn01SecDown);


        txt10Min     =(TextView)findViewById(R.id.txt10Min);
        txt01Min     =(TextView)findViewById(R.id.txt01Min);
        txt01MSec    =(TextView)findViewById(R.id.txt01Sec);
        txtTimeSelectYokobou
                     =(TextView)findViewById(R.id.txtTimeSelectYokobou);
        txtYokobou   =(TextView)findViewById(R.id.txtYokobou);


        txtCountDownTimeAnimeMoji_Main = (TextView)findViewById(R.id.txtCountDownTimeAnimeMoji_main);
        txtCountDownTimeAnimeMoji_Sub = (TextView)findViewById(R.id.txtCountDownTimeAnimeMoji_sub);

        layout_Top = (LinearLayout) findViewById(R.id.layout_Top);

        layout_SelectButtonAndLabel = (LinearLayout) findViewById(R.id.linear_TimeSelectButton);

        txtCountDownTime = (TextView) findViewById(R.id.txtCountDownTime);

        chkNotifyProgressMode = (CheckBox) findViewById(R.id.chkNotifyProgressMode);
        chkMaximumVolume = (CheckBox) findViewById(R.id.chkMaximumVolume);
        txtCountDownTimeAnime = (TextView) findViewById(R.id.txtCountDownTimeAnime);
        btnStartStop = (Button) findViewById(R.id.btnStartStop);
        txtYohaku_countup_time = (TextView) findViewById(R.id.txtYohaku_countup_time);



    }
    /**
     * Opens the preference file, registers UpdateReceiver for the timer broadcast, gives it
     * updateHandler, then builds the audio objects. The receiver stays registered until onDestroy.
     */
    private void createProgramInstanc() {
        prefRW = getSharedPreferences(Define.gstrPreferencesName, Context.MODE_PRIVATE);
        upReceiver = new UpdateReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(Define.BROAD_CAST_INTENT_MSG_SEND_ACTION);
        registerReceiver(upReceiver,intentFilter);
        //UpdateReceiverより警報時の処理
        upReceiver.registerHandler(updateHandler);
        setAudioRelationshipInstance();
    }

    /**
     * API levels below 21 use the old constructor, and 21 and above use the Builder. Both allow 10
     * streams. The static pool is built once, so a recreated instance keeps it and can stop its
     * loop.
     */
    private void setAudioRelationshipInstance() {

            if(m_soundPool_MainActivity == null){
                if (Build.VERSION.SDK_INT < 21) {
                        m_soundPool_MainActivity = new SoundPool(10, gAudioStream, 0);
                } else {
                    AudioAttributes attr = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                    m_soundPool_MainActivity = new SoundPool.Builder()
                            .setAudioAttributes(attr)
                            .setMaxStreams(10)
                            .build();
                }
                m_SoundID_MainActivity = m_soundPool_MainActivity.load(this, R.raw.complite, 1);// 1はプライオリティー
            }
            //音量調整用インスタンス
            audioManager_AutoStopAlarm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Sets the first text before view sizes are known. With a running count only the caption
     * changes. Otherwise the time reads as zero, and when keyTimeSaveing is "1" a nonzero stored
     * pause time is written instead. Values outside 0 to 5999 seconds, which is up to 99 minutes
     * 59, count as 0.
     */
    private void initView() {
        if(ServiceTimeCount.is_running()){
            Pubs.debugLog("アプリカウント中　で　起動");
            btnStartStop.setText(gstrbtn_stop);
        }
        else{
            Pubs.debugLog("アプリ カウント停止中　で　起動");
            String time = Pubs.convSeconds2Minutes(0, gstrTani_Min);
            txtCountDownTime.setText(time);
            Pubs.debugLog("txtCountDownTime.setText(time);=" + time);
            //保存された残り時間を復元する（範囲外は0とする）
            long lngTime = loadPauseTimeSec();
            if(lngTime < 0 || lngTime > 5999){
                lngTime = 0;
            }
            if(loadTimeSaveingFlg().equals("1")){
                if(lngTime == 0){
                    Pubs.debugLog("０ならば　なにもしない");
                }
                else{
                    String nokoritime = Pubs.convSeconds2Minutes(lngTime, gstrTani_Min);
                    txtCountDownTime.setText(nokoritime);
                }
            }
        }
        Pubs.debugLog("第二段txtCountDownTime.setText(time);=" + txtCountDownTime.getText().toString());
    }

    /**
     * Restores at most once because of the INITIALIZE_VAL reset. Flag 0 means no volume panel and
     * no sound.
     */
    private void restoreVolume() {
        if(gAudioVolumeBackup != Define.INITIALIZE_VAL){
            audioManager_AutoStopAlarm.setStreamVolume(gAudioStream, gAudioVolumeBackup, 0);
            gAudioVolumeBackup = Define.INITIALIZE_VAL;
        }
    }

    /**
     * Does nothing while a count runs or the shown time is zero. Example: 3 minutes 30 gives
     * 3*60000 + 30*1000 = 210000 ms. AsyncInit runs again only if ServiceTimeCount reports it
     * incomplete. The service is then started before the count is set up and run.
     */
    private void startCountDown_AsyncDriveStart() {
        if(!ServiceTimeCount.is_running()){
            String strViewTime=txtCountDownTime.getText().toString().trim();
            String[] splitTime_Min = strViewTime.split(gstrTani_Min);
            String strTime_Min = splitTime_Min[0];
            String strTime_Sec = splitTime_Min[1];
            long lngMin = Long.parseLong(strTime_Min.trim());
            long lngSec = Long.parseLong(strTime_Sec.trim());
            if(lngMin != 0 || lngSec != 0){
                long lngTotalTimeSec = (lngMin * 60000) + (lngSec * 1000);
                if(!ServiceTimeCount.isAsyncInitComplete()){
                    ServiceTimeCount.AsyncInit(txtCountDownTime,mService,getApplicationContext(),gAudioStream);
                }
                startService(new Intent(this, ServiceTimeCount.class));
                ServiceTimeCount.initCountDown();
                ServiceTimeCount.startCountDown_MilliSec(lngTotalTimeSec);
                ServiceTimeCount.AsyncExecute();
            }
        }
    }

    //チェック状態を復元する
    private boolean loadNotifyProgressMode() {

        // Any stored value other than Define.ON reads as unchecked; the same holds in
        // loadMaximumVolume.
        int mode = prefRW.getInt("NotifyProgressMode", Define.ON);
        return (mode == Define.ON) ? true : false;

    }
    private void saveNotifyProgressMode(boolean bMode) {

        int mode = (bMode == true) ? Define.ON : Define.OFF;
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("NotifyProgressMode", mode);
        editor.commit();

    }
    private void saveMaximumVolume(boolean bMode) {

        int mode = (bMode == true) ? Define.ON : Define.OFF;
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("MaximumVolume", mode);
        editor.commit();

    }
    //チェック状態を復元する
    private boolean loadMaximumVolume() {
        int mode = prefRW.getInt("MaximumVolume", Define.OFF);
        return (mode == Define.ON) ? true : false;

    }

    /**
     * Stores the formatted set time shown beside the countdown; setCountingViewVisibility reads it
     * back.
     */
    private void saveCountUpTime(String strTime) {

        SharedPreferences.Editor editor = prefRW.edit();
        editor.putString("CountUpTime", strTime);
        editor.commit();

    }
    private String loadCountUpTime() {
        return prefRW.getString("CountUpTime","");
    }
    //一時停止時の残り時間を保存[sec]
    private void savePauseTimeSec(long lngPauseTime) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putLong("PauseTime", lngPauseTime);
        editor.commit();

    }
    //一時停止時の残り時間を復元[sec]
    private long loadPauseTimeSec() {
        long lngTime = prefRW.getLong("PauseTime", 0);
        return lngTime;
    }
    /**
     * Stored as a string; only "1" turns on restoring the pause time in initView.
     */
    private String loadTimeSaveingFlg() {
        return prefRW.getString("keyTimeSaveing", "0");
    }

    //preferenceから呼び出し
    private int loadAlarmVolume() {

        // The volume preference is stored as a string; a non-numeric value throws
        // NumberFormatException here.
        int nVol =Integer.parseInt(prefRW.getString( "keyAlarmVolume",  "5"));
        return  nVol;

    }
    private boolean isQuickLaunch() {
        boolean bOn = true;

        return bOn;
    }
    /**
     * Only 1, 3, 5, 10, 15 and 30 have keys, and each defaults to "1", which reads as on. Any
     * other number keeps "0" and returns false; among stored values only "0" means off.
     */
    private boolean loadProgressNotice(int nNoticeNo) {
        boolean result = true;
        String value = "0";
        //preferenceから呼び出し
        if (nNoticeNo == 1) {
            value = prefRW.getString("keyProgressNotice01", "1");
        }
        else if (nNoticeNo == 3) {
            value = prefRW.getString("keyProgressNotice03", "1");
        }
        else if(nNoticeNo == 5){
            value = prefRW.getString("keyProgressNotice05", "1");
        }
        else if(nNoticeNo == 10){
            value = prefRW.getString("keyProgressNotice10", "1");
        }
        else if (nNoticeNo == 15) {
            value = prefRW.getString("keyProgressNotice15", "1");
        }
        else if (nNoticeNo == 30) {
            value = prefRW.getString("keyProgressNotice30", "1");
        }


        if(value.equals("0")){
            result = false;
        }
            return  result;
    }

    //preferenceから通知パターンを呼び出し（音、音声、振動）
    private int getNotificationMethod() {
        // An absent key defaults to voice; a stored value that is not numeric falls back to sound.
        String value = prefRW.getString("keyNotificationMethod", Integer.toString(Define.NOTIFICATION_METHOD_VOICE));
        if(!Pubs.IsNumeric(value)){
            //全角文字、不完全をチェック
            value = Integer.toString(Define.NOTIFICATION_METHOD_SOUND);
        }
        int mode = Integer.parseInt(value);
        return mode;
    }
    //preferenceに通知パターンを保存（音、音声、振動）
    private int saveNotificationMethod(int nSaveData) {


        // Writes the value, then reads it back with the same numeric check. The result is the
        // stored method, or sound if the stored text is not numeric.
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putString("keyNotificationMethod", Integer.toString(nSaveData));
        editor.commit();
        String value = prefRW.getString("keyNotificationMethod", Integer.toString(Define.NOTIFICATION_METHOD_SOUND));
        if(!Pubs.IsNumeric(value)){
            //全角文字、不完全をチェック
            value = Integer.toString(Define.NOTIFICATION_METHOD_SOUND);
        }
        int mode = Integer.parseInt(value);
        return mode;
    }

    private boolean isAlarmRepeart(){

        if (prefRW.getString("keyRepeatAlarm", "0").equals("0")) {
            return false;
        }
        return true;
    }

    //preferenceからアラーム音量を呼び出し
    private int getAlarmVolume() {

        String value = prefRW.getString("keyAlarmVolume", "5");
        int mode = Integer.parseInt(value);
        return mode;
    }
    //preferenceからアラームループ有効設定を呼び出し
    private boolean isRepeatAlarm() {

        // Only the exact string "1" turns looping on. It chooses the SoundPool loop over the
        // one-shot player, and a repeating vibration over a single one.
        if(prefRW.getString("keyRepeatAlarm", "0").equals("1")){
            return true;
        }
        return false;
    }

    /**
     * Sets an absolute level on gAudioStream and returns the level before, which callers keep for
     * restoreVolume.
     */
    private int setSoundSystemVolume(int nVolume) {
        //変更前の音量を返す
        int nVolBack = audioManager_AutoStopAlarm.getStreamVolume(gAudioStream);
        audioManager_AutoStopAlarm.setStreamVolume(gAudioStream, nVolume, 0);
        return nVolBack;
    }

    /**
     * True when the minutes or the seconds are nonzero. Parsing follows isCountDownTime_Zero,
     * except that only the parts are trimmed, not the whole text first.
     */
    private boolean isExecuteTime() {
        String strViewTime=txtCountDownTime.getText().toString();
        String[] splitTime_Min = strViewTime.split(gstrTani_Min);
        String strTime_Min = splitTime_Min[0];
        String strTime_Sec = splitTime_Min[1];
        long lngMin = Long.parseLong(strTime_Min.trim());
        long lngSec = Long.parseLong(strTime_Sec.trim());
        return lngMin != 0 || lngSec != 0;
    }

    /**
     * Both values are 0 until the view has been laid out.
     */
    public static Point getViewSize(View view) {
        Point point = new Point(0, 0);
        point.set(view.getWidth(), view.getHeight());
        return point;
    }

    public void setPrevTimestamp(long _prevTimestamp) {
        this._prevTimestamp = _prevTimestamp;
    }

    public long getPrevTimestamp() {
        return _prevTimestamp;
    }

    //スタート時のアニメーション
    private void setCountStartAnime() {
        // Each step of the intro starts from the previous one's end: the bar slides from the right
        // to the centre, the black panel scales up in 200 ms, the messages fade in over 2000 ms,
        // the panel scales down in 200 ms, the bar leaves to the left, and the set-time label
        // reappears. The label stays hidden for the whole sequence.
        txtYokobou.setBackgroundResource(R.drawable.anime_yokobou);
        txtCountDownTimeAnime.setBackgroundColor(Color.BLACK);
        txtCountDownTimeAnimeMoji_Main.setText(getString(R.string.txt_start_up_msg_main));
        txtCountDownTimeAnimeMoji_Main.setTextColor(Color.WHITE);
        gdstrStart_up_sub = getOpningAnimeSubMsg();
        txtCountDownTimeAnimeMoji_Sub.setText(gdstrStart_up_sub);
        txtCountDownTimeAnimeMoji_Sub.setTextColor(Color.WHITE);
        setFontSize_txtCountDownTimeAnimeMoji_Main(txtCountDownTimeAnimeMoji_Main.getText().toString(),
                txtCountDownTimeAnimeMoji_Main.getWidth(), txtCountDownTimeAnimeMoji_Main.getHeight(), 0.5f);
        setFontSize_txtCountDownTimeAnimeMoji_Sub(gdstrStart_up_sub, txtCountDownTimeAnimeMoji_Sub.getWidth(),
                txtCountDownTimeAnimeMoji_Sub.getHeight(), 0.5f);
        txtYokobou.setVisibility(View.VISIBLE);
        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
        txtYohaku_countup_time.setVisibility(View.INVISIBLE);
        anime_right_center = AnimationUtils.loadAnimation(this, R.anim.right_center);
        anime_right_left = AnimationUtils.loadAnimation(this, R.anim.right_left);
        anime_center_left = AnimationUtils.loadAnimation(this, R.anim.center_left);
        txtYokobou.startAnimation(anime_right_center);
        anime_right_center.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                txtCountDownTimeAnime.setVisibility(View.VISIBLE);
                // The pivot here is in absolute pixels, half the view's current width and height,
                // not a relative fraction.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        txtCountDownTimeAnime.getWidth() / 2, txtCountDownTimeAnime.getHeight() / 2);
                scaleAnimation.setDuration(200);
                // setFillAfter(false) drops the transform at the end, so visibility alone decides
                // what stays shown.
                scaleAnimation.setFillAfter(false);
                txtCountDownTimeAnime.startAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtCountDownTimeAnimeMoji_Main.setVisibility(View.VISIBLE);
                        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.VISIBLE);
                        AlphaAnimation anim_fade_in = new AlphaAnimation(0.0f, 1.0f);
                        anim_fade_in.setDuration(2000);
                        txtCountDownTimeAnimeMoji_Main.startAnimation(anim_fade_in);
                        txtCountDownTimeAnimeMoji_Sub.startAnimation(anim_fade_in);
                        // The listener sits on the one fade that both message views share, so the
                        // next step starts once.
                        anim_fade_in.setAnimationListener(new AnimationListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ScaleAnimation scaleAnimation_STOP = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                                        txtCountDownTimeAnime.getWidth() / 2, txtCountDownTimeAnime.getHeight() / 2);
                                scaleAnimation_STOP.setDuration(200);
                                scaleAnimation_STOP.setFillAfter(false);
                                txtCountDownTimeAnime.startAnimation(scaleAnimation_STOP);
                                scaleAnimation_STOP.setAnimationListener(new AnimationListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        txtCountDownTimeAnime.setVisibility(View.INVISIBLE);
                                        txtCountDownTimeAnimeMoji_Main.setVisibility(View.INVISIBLE);
                                        txtCountDownTimeAnimeMoji_Sub.setVisibility(View.INVISIBLE);
                                        txtYokobou.startAnimation(anime_center_left);
                                        anime_center_left.setAnimationListener(new AnimationListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                txtYokobou.setVisibility(View.INVISIBLE);
                                                txtYohaku_countup_time.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private String getOpningAnimeSubMsg() {
        return getString(R.string.start_up_msg_sub_003);
    }

    private void setFontSize_txtCountDownTimeAnimeMoji_Main(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        txtCountDownTimeAnimeMoji_Main.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }

    private void setFontSize_txtCountDownTimeAnimeMoji_Sub(String setMoji, int width, int height, float fDownRatio){

        int nBtnFontsize = Pubs.getViewSize2FontSize(setMoji, width, height, fDownRatio);
        txtCountDownTimeAnimeMoji_Sub.setTextSize(TypedValue.COMPLEX_UNIT_PX, nBtnFontsize);

    }

    /**
     * Reads, adds 1, saves with commit and returns; a stored 0 becomes 1 on the first launch.
     */
    private int addBootCount() {
        int nBootCnt = getBootCount();
        nBootCnt++;
        saveBootCount(nBootCnt);
        return nBootCnt;
    }

    private int getBootCount() {
        int nBootCount = prefRW.getInt("BootCount", 0);
        return nBootCount;
    }

    private void saveBootCount(int cnt) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("BootCount", cnt);
        editor.commit();
    }

    /**
     * Same pattern for completed alarms; the new count goes to showPopUpWindow.
     */
    private int addAlarmCompletCount() {
        int nBootCnt = getAlarmCompleteCount();
        nBootCnt++;
        saveAlarmCompleteCount(nBootCnt);
        return nBootCnt;
    }

    private int getAlarmCompleteCount() {
        int nBootCount = prefRW.getInt("AlarmCompleteCount", 0);
        return nBootCount;
    }

    private void saveAlarmCompleteCount(int cnt) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("AlarmCompleteCount", cnt);
        editor.commit();
    }

    //最後にスタートした設定時間[sec]
    private long getLastStartSecTime() {
        // 0 when no normal-mode start has been saved yet.
        long lngStartSecTime = prefRW.getLong("LastStartSecTime", 0);
        return lngStartSecTime;
    }

    private void saveLastStartSecTime(long lngStartSecTime) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putLong("LastStartSecTime", lngStartSecTime);
        editor.commit();
    }

    private void saveEvaluationFlg(int flg) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("EvaluationFlg", flg);
        editor.commit();
    }

    private int getEvaluationFlg() {
        int nEvaluationFlg = prefRW.getInt("EvaluationFlg", 0);
        return nEvaluationFlg;
    }

    private void saveBootMode(int flg) {
        SharedPreferences.Editor editor = prefRW.edit();
        editor.putInt("BootModeDash", flg);
        editor.commit();
    }

    /**
     * Dash mode is the default while nothing is stored, until the first-launch dialog or the menu
     * sets the key.
     */
    private boolean isBootModeDash() {
        int nBootMode = prefRW.getInt("BootModeDash", Define.ON);
        return nBootMode == Define.ON;
    }

    private void InitialActivationPopUp() {

    }

    private void showPopUpWindow(int nCount) {
        if(nCount == 3 || nCount == 9 || nCount == 18 || nCount == 36 || nCount == 72){
            getEvaluationFlg();
        }
    }

    private void showPopUp_add_app() {

    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher entry,
     * so both cases give false.
     */
    private boolean isAppInstalled(String appPackage) {
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(appPackage);
        return intent != null;
    }

    //スタート時の設定時間を余白に表示して保存する
    private void setTxtYohaku_countup_time() {
        // Converts the shown time to seconds, formats it with Pubs.addTime, then shows and saves
        // it; 3 minutes 30 passes 210. The parts are parsed with Integer.parseInt without
        // trimming.
        String strViewTime=txtCountDownTime.getText().toString().trim();
        String[] splitTime_Min = strViewTime.split(gstrTani_Min);
        String strTime_Min = splitTime_Min[0];
        String strTime_Sec = splitTime_Min[1];
        int lngMin = Integer.parseInt(strTime_Min);
        lngMin *= 60;
        int lngSec = Integer.parseInt(strTime_Sec);
        String strTime = Pubs.addTime(lngMin + lngSec);
        txtYohaku_countup_time.setText(strTime);
        saveCountUpTime(strTime);
    }

    /**
     * One preference file for all settings and counters. createProgramInstanc sets it, so every
     * load or save needs onCreate to have run first.
     */
    SharedPreferences prefRW;
    private Button btn10MinUp;
    private Button btn01MinUp;
    private Button btn10SecUp;

    private Button btn10MinDown;
    private Button btn01MinDown;
    private Button btn10SecDown;

    private Button btnNotification;


    private TextView txt10Min;
    private TextView txt01Min;
    private TextView txt01MSec;
    TextView txtTimeSelectYokobou;

    TextView txtYokobou;

    private LinearLayout layout_Top;
    LinearLayout layout_SelectButtonAndLabel;

    private TextView txtCountDownTime;

    private TextView txtCountDownTimeAnime;

    private TextView txtCountDownTimeAnimeMoji_Main;
    private TextView txtCountDownTimeAnimeMoji_Sub;

    private Button btnStartStop;
    private TextView txtYohaku_countup_time;

    Button btnPopupBootMode_Dash;
    Button btnPopupBootMode_Select;


    LinearLayout layout_ad_d;

    Button btnPopup_Evaluation;
    TextView txtPopup_Msg01;
    TextView txtPopup_Msg02;
    TextView txtPopup_Title;
    TextView txtApp_Setumei;
    TextView txtPopup_add_app_Msg01;
    TextView txtPopup_add_app_Msg02;

    Button btnGoGooglePlay;

    TextView txtPopup_percent;


    boolean connectionStatus;
    int counter;
    /**
     * Kept so that the stop button can cancel a repeating vibration.
     */
    Vibrator vibrator ;

    /**
     * Constants
     **/

    public static final float POPUP_HEGHT_RATIO = 0.5f;
    public static final float POPUP_WIDTH_RATIO = 0.9f;

    public static final float POPUP_HEGHT_RATIO_SYOKAI = 0.7f;
    public static final float POPUP_WIDTH_RATIO_SYOKAI = 0.95f;

    public static final float POPUP_BUTTON_RATIO = 0.3f;
    public static final float POPUP_TITLE_RATIO = 0.2f;
    public static final float POPUP_MSG01_RATIO = 0.2f;
    public static final float POPUP_MSG02_RATIO = 0.2f;
    public static final float POPUP_APP_SETUMEI = 0.07f;



    public static final float POPUP_HEGHT_AD_RATIO = 0.7f;
    public static final float POPUP_WIDTH_AD_RATIO = 0.9f;
    public static final float POPUP_BUTTON_GOOGLE_PLAY = 0.18f;


    public static final float POPUP_ADD_MSG01 = 0.14f;
    public static final float POPUP_ADD_MSG02 = 0.15f;


    AdView adView_d;

}
