/*
 * Static helpers shared across the app. They cover clock-relative time strings, parity and numeric
 * checks, and reading a three-character value from a bracketed prefix. They also fit a text size
 * to a box, append timestamped lines to a private log file, and format seconds as minutes plus
 * two-digit seconds joined by the localized minute unit. No instance state is kept; currentSoundID
 * is the one static field.
 */
package com.dalvera.limited_timer003;

import android.content.Context;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Pubs {

	/**
	 * Shared static value starting at Define.INITIALIZE_VAL; nothing in this class reads or
	 * changes it.
	 */
	public static int currentSoundID = Define.INITIALIZE_VAL;

	/**
	 * With 90 seconds at 10:59 this returns "11:00"; the hour is not padded.
	 */
	public static String addTime(int nSecond) {
		// 現在時刻取得
		Calendar nowCalendar = Calendar.getInstance();
		// 引数分秒ごとセット
		nowCalendar.add(Calendar.SECOND, nSecond);
		// 取得した時刻を「時：分」形式で戻す
		// 分は2桁で表記する
		int nMin = nowCalendar.get(Calendar.MINUTE);
		String strMin = String.format("%02d", nMin);
		// HOUR_OF_DAY runs 0–23, so 23:05 plus 3600 seconds wraps to "0:05"; the date part is
		// dropped.
		return nowCalendar.get(Calendar.HOUR_OF_DAY) + ":" + strMin;
	}

	public static boolean IsGuusu(int nW) {
		// Tests the lowest bit, so negatives work too: -4 gives true and -3 gives false, where -3
		// % 2 would give -1.
		if ((nW & 1) == 0) {
			return true;
		}
		return false;
	}

	public static boolean IsNumeric(String str) {
		if (str == null) {
			return false;
		}
		try {
			// Anything Double.parseDouble accepts counts, e.g. "1.5", "1e3", "NaN", or " 12 " with
			// surrounding whitespace.
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// デバッグ出力用（何もしない）
	public static void debugLog(String msg) {
	}

	/**
	 * Reads a value in the form "[nnn]" from the start of the string: index 0 must be '[' and
	 * index 4 must be ']'. For example, "[012]abc" returns "012" and "[1.5]" returns "1.5". Input
	 * shorter than 5 characters, missing brackets or a non-numeric middle returns "-1". A null
	 * argument throws at the length call.
	 */
	public static String getPicNo(String strPic) {
		String strPicNo = "-1";
		String strKakko1 = "";
		String strKakko2 = "";

		Pubs.debugLog("引数は＝" + strPic);
		Pubs.debugLog("引数の文字数は＝" + strPic.length());
		if (strPic.length() < 5) {
			Pubs.debugLog("引数の文字数がＮＧ");
		} else {
			Pubs.debugLog("引数の文字数がＯＫ");

			// 先頭と末尾の括弧がついてるか
			strKakko1 = strPic.substring(0, 1);
			strKakko2 = strPic.substring(4, 5);
			Pubs.debugLog("始めカッコ＝" + strKakko1);
			Pubs.debugLog("終わりッコ＝" + strKakko2);
			if (strKakko1.equals("[") && strKakko2.equals("]")) {
				// 括弧の間の数値部分を抽出
				strPicNo = strPic.substring(1, 4);
				Pubs.debugLog("取得ＮＯ＝" + strPicNo);

				// 数値か調べる
				if (!Pubs.IsNumeric(strPicNo)) {
					// 数値じゃない
					Pubs.debugLog("取得ＮＯが数字じゃないと判定された");
					strPicNo = "-1";
				}
			}
			Pubs.debugLog("最終リターン文字＝" + strPicNo);
		}

		return strPicNo;
	}

	// 表示範囲に収まる最大フォントサイズ取得
	public final static int getViewSize2FontSize(String target, int width,
			int height, float fDownRatio) {

		int MAX_FONT_SIZE = 500;
		int MIN_FONT_SIZE = 10;
		final Paint pnt = new Paint();

		// Tries sizes from 500 downward and stops at the first that fits both the height (ascent
		// plus descent) and the measured width; sizes 10 and below are never tried.
		for (int i = MAX_FONT_SIZE; i > MIN_FONT_SIZE; --i) {
			pnt.setTextSize(i);

			// fontサイズ不適正チェック
			Paint.FontMetrics fontMetrics = pnt.getFontMetrics();
			int fontHightWork = (int) (Math.abs(fontMetrics.ascent) + Math
					.abs(fontMetrics.descent));
			if (height < fontHightWork) {
				// NG値よりも低くする
				continue;
			}

			// Calc the width of the String.
			float fontWidthWork = pnt.measureText(target);
			if (width >= fontWidthWork) {
				// OK値
				MIN_FONT_SIZE = (int) (i * fDownRatio);
				return MIN_FONT_SIZE;
			}
		}
		// Reached when nothing from 500 down to 11 fits; returns 10 without applying the ratio.
		return MIN_FONT_SIZE;
	}

	public static void fileWrite(Context context, String strWriteMoji) {
		FileOutputStream out;
		try {
			// MODE_APPEND keeps earlier entries; each call adds "yyyy/MM/dd HH:mm:ss message" and
			// then a blank line, encoded as Shift-JIS.
			out = context.openFileOutput("kitchin_log.txt",
					Context.MODE_APPEND);

			final OutputStreamWriter osw = new OutputStreamWriter(out,
					"Shift-JIS");
			final PrintWriter pw = new PrintWriter(osw);
			pw.append(cnvDate810(getToday()) + " " + getNowTime() + " " + strWriteMoji
					+ "\n");
			pw.append("\n");

			// Closing the PrintWriter also closes the wrapped writer and the file stream, flushing
			// the text.
			pw.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static String getToday() {

		// 受け取ったタイミングで改めて現在時刻を設定しなおす
		Calendar cl1 = Calendar.getInstance();
		final long timeMillisEnd = System.currentTimeMillis();

		// 現在日付
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		// Formats in the default time zone as eight digits, the shape cnvDate810 expects.
		String strNowDate = sdf1.format(new Date(timeMillisEnd));
		return strNowDate;

	}

	public static String getNowTime() {
		java.util.Date date1 = new java.util.Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
		String strNowTime = sdf1.format(date1);
		return strNowTime;
	}

	// 年月日の区切り文字作成
	public static String cnvDate810(String strDate) {
		try {
			// Only an 8-character input is split into yyyy/MM/dd; any other length comes back
			// unchanged, and a null input ends in the catch and yields "".
			if (strDate.length() == 8) {
				strDate = strDate.substring(0, 4) + "/"
						+ strDate.substring(4, 6) + "/"
						+ strDate.substring(6, 8);
			}
		} catch (Exception e) {
			strDate = "";
			System.out.println("cnvDate810 例外");
		}
		return strDate;
	}

	/**
	 * Fields are not padded, so 9:05:03.007 comes out as "9:5:3:7".
	 */
	private static String getTime2(long currentTimeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTimeMillis);
		return "" + calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ calendar.get(Calendar.SECOND) + ":"
				+ calendar.get(Calendar.MILLISECOND);
	}

	public static String convSeconds2Minutes(long lngTime, String strTani_Min) {
		String strMin;
		String strSec;

		// With unit string U, 125 seconds gives "2U05": minutes are unpadded and seconds always
		// have two digits.
		long lngMin = lngTime / 60;
		long lngSec = lngTime % 60;
		strMin = Long.toString(lngMin);
		strSec = String.format("%02d", lngSec);
		Pubs.debugLog("初期値の時間の加工結果＝" + strMin);
		Pubs.debugLog("初期値の時間の加工結果＝" + strSec);

		return strMin + strTani_Min + strSec;
	}


	/**
	 * Ignores stored settings and always builds 3 minutes 00 seconds in the same "minutes, unit,
	 * two-digit seconds" shape that convSeconds2Minutes produces.
	 */
	public static String getDashModeTime(Context context) {
		// 分単位の文字列
		String strTani_Min = context.getString(R.string.txt_CountDownTime_MinTani);
		// デフォルト値「３分」
		String strDef = "3" + strTani_Min + "00";
		return strDef;

	}

}
