package com.dalvera.limited_timer003;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

// AsyncTaskTimeCountからのブロードキャストを受けて、登録されたハンドラへ渡すクラス
public class UpdateReceiver extends BroadcastReceiver {

	private Handler updateHandler;

	/**
	 * The broadcast's extras become the Message's data, so the handler reads the same keys that
	 * the sender put.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = new Message();
		msg.setData(intent.getExtras());
		updateHandler.sendMessage(msg);
	}

	public void registerHandler(Handler handler) {
		updateHandler = handler;
	}
}
