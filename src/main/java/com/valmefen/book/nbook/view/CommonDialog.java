/*
 * Static helpers that build alert, error and progress dialogs and show custom toasts for any
 * screen. A shared static message, set through setMessage, is used by the overloads that take no
 * message text. The dialog builders return the dialog without showing it, so the caller must call
 * show(); toast shows itself at once.
 */
package com.valmefen.book.nbook.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.app.R;

public class CommonDialog {
	/**
	 * Only ever empty here, so alertDialog(Context) always falls back to the default alert title.
	 */
	private static String title = "";
	/**
	 * Shared by all callers; the last setMessage call wins for every overload that reads it.
	 */
	private static String message = "";
	
	public static void setMessage(String msg) {
		message = msg;
	}
	
	public static String getMessage() {
		return message;
	}
	
	public static Dialog alert() {
		return null;
	}
	
	public static AlertDialog alertDialog(Context context) {
		return alertDialog(context, title, message);
	}
	public static AlertDialog alertDialog(Context context, String title) {
		return alertDialog(context, title, message);
	}
	public static AlertDialog alertDialog(Context context, String title, String message) {
		// A null or empty title falls back to the default alert title string.
		String dialogTitle = TextUtils.isEmpty(title) ? context.getResources().getString(R.string.dialog_title_alert) : title;
		String btnLabel = context.getResources().getString(R.string.btn_ok);

		return new AlertDialog.Builder(context)
		.setTitle(dialogTitle)
		.setMessage(message)
		.setPositiveButton(btnLabel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
	}
	
	public static AlertDialog errorDialog(Activity activity)
	{
		// The overloads without a finish flag default to finishing the activity when OK is tapped.
		return errorDialog(activity, message, true);
	}
	
	public static AlertDialog errorDialog(Activity activity, boolean finish)
	{
		return errorDialog(activity, message, finish);
	}
	
	public static AlertDialog errorDialog(Activity activity, String message)
	{
		return errorDialog(activity, message, true);
	}
	
	public static AlertDialog errorDialog(final Activity activity, String message, final boolean finish)
	{
		// Uses a fixed literal title rather than a string resource.
		return new AlertDialog.Builder(activity)
		.setTitle("오류")
		.setPositiveButton(R.string.btn_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// When finish is set, tapping OK closes the calling activity as well as the
					// dialog.
					if (finish) {
						activity.finish();
					}
					
					dialog.dismiss();
				}
			}
		)
		.setMessage(message)
		.create();
	}
	
	public static AlertDialog errorDialog(final Activity activity, String title, String message, final boolean finish)
	{
		return new AlertDialog.Builder(activity)
		.setTitle(title)
		.setPositiveButton(R.string.btn_ok,
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					if (finish) {
						activity.finish();
					}
					
					dialog.dismiss();
				}
			})
		.setMessage(message)
		.create();
	}
	
	
	public static Dialog progressDialog(Context context) {
		return progressDialog(context, context.getResources().getString(R.string.label_progress));		
	}
	
	public static Dialog progressDialog(Context context, int res) {
		return progressDialog(context, context.getResources().getString(res));		
	}
	
	public static Dialog progressDialog(Context context, String message) {
		// Spinner style with no progress value; the returned dialog is not yet shown.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return progressDialog;
	}

	public static void toast(Context context, String message) {
		toast(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void toast(Context context, String message, int duration) {
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.theme_toast, null);
		TextView text = (TextView) view.findViewById(R.id.toastTextView);
		text.setText(message);
		
		// Centered on screen, then moved 300 pixels down from the center.
		toast.setGravity(Gravity.CENTER, 0, 300);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
