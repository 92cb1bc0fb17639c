/*
 * Static helpers for user feedback and string cleanup: toasts in short or long form, whitespace
 * stripping, decoding of backslash-u escapes, and alert dialogs. The dialog overloads fill in
 * blank title or negative-button text and delegate to the full seven-argument form, which builds
 * the dialog, shows it at once and returns the builder. FileUtil uses the toast helper to confirm
 * saved images.
 */
package com.prisalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * 类的用途<br/>
 * 开发过程中可用的一些提示方法
 * </p>
 */
public class NotesUtil {

	public static final String EMPTY_STR = "";

	// Show alert!!
	/**
	 * toast弹框
	 */
	public static final void alert(Context c, int msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static final void alertL(Context c, int msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static final void alert(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static final void alertL(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static void log(Object msg) {
	}

	public static void log(Object... msgs) {
	}

	public static final void log(Activity ctx, Object msg) {
	}

	public static final void log(Activity ctx, Object... msgs) {
	}

	// for format
	/**
	 * 过滤字符
	 */
	public static String trim(String str) {
		// The pattern matches every whitespace run, so all spaces inside the text go too, not just
		// the ends: " a b\n" becomes "ab".
		return str.trim().replaceAll("\\s*|\t|\r|\n", "");
	}

	/**
	 * 解析字符【静默转码】
	 */
	public static String decodeUnicode(String unicode) {

		// Only escapes with exactly four hex digits match; other text is copied unchanged by
		// appendReplacement and appendTail.
		Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
		Matcher m = p.matcher(unicode);

		StringBuffer sb = new StringBuffer( unicode.length() );
		while (m.find()) {

			m.appendReplacement( sb, Matcher.quoteReplacement( Character.toString( (char) Integer.parseInt(m.group( 1 ), 16 ))));

		}

		m.appendTail( sb );
		return sb.toString();
	}

	// SHOW ALERT DIALOG
	/**
	 * 安卓框架的alert方法【自定义】
	 */
	public static AlertDialog.Builder showAlertDialog(Context c, String title, String message, String positive, DialogInterface.OnClickListener pListener) {
		// Delegates with an empty negative label and no negative listener, so only the positive
		// button has a handler.
		return showAlertDialog(c, title, message, "", positive, null, pListener);
	}

	public static AlertDialog.Builder showAlertDialog(Context c, String message) {
		return showAlertDialog(c,"", message,"", "确定", null, null);
	}
	/**
	 * 安卓框架的alert方法【自定义】
	 */

	public static AlertDialog.Builder showAlertDialog(Context c, String message, String positive, DialogInterface.OnClickListener nListener) {
		// The single listener is attached to the positive button, even though the parameter is
		// named nListener.
		return showAlertDialog(c, "", message, "", positive, null, nListener);
	}

	public static AlertDialog.Builder showAlertDialog(Context c, String message, String negative, String positive, DialogInterface.OnClickListener nListener, DialogInterface.OnClickListener pListener) {
		return showAlertDialog(c, "", message, negative, positive, nListener, pListener);
	}
	/**
	 * 同上
	 */
	public static AlertDialog.Builder showAlertDialog(Context c, String title, String message, String negative, String positive, DialogInterface.OnClickListener nListener, DialogInterface.OnClickListener pListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(negative, nListener);
		builder.setPositiveButton(positive, pListener);

		// show() displays the dialog immediately; the returned builder can create further copies
		// but does not control the one already shown.
		builder.show();
		return builder;
	}

	/**
	 * 安卓基础框架的alert方法
	 */
	public static AlertDialog.Builder showAlertDialog(Context c, String message, int negative, int positive,
													  DialogInterface.OnClickListener nListener, DialogInterface.OnClickListener pListener) {
		// Button labels here are string resource ids, and no title is set.
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(message);
		builder.setNegativeButton(negative, nListener);
		builder.setPositiveButton(positive, pListener);

		builder.show();

		return builder;
	}
}
