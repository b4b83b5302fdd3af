/*
 * Progress dialog whose text view is looked up once after setContentView and then cached, so
 * setMessage only changes the text and works before or after show.
 */
package com.ellaza.zzsqs.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView msgTxt;

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.dialog_loading);
		msgTxt = (TextView) findViewById(R.id.TextView_dlg_loading_msg);
	}

	public void setMessage(String message) {
		msgTxt.setText(message);
	}
}
