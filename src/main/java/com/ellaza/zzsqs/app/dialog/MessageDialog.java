/*
 * Cancel dismisses the dialog. The confirm button has no handler until setSubmitBtnClick is
 * called, and the handler given there must dismiss the dialog itself if it should close.
 */
package com.ellaza.zzsqs.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.zzsqs.app.R;

/**
 * 确认对话框：确定按钮由调用者设置，取消按钮关闭对话框
 */
public class MessageDialog extends Dialog {

	public MessageDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.view_dialog_message);
		findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Looks up the view on each call, so it works any time after the constructor.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.messageTxt)).setText(message);
	}

	public void setSubmitBtnClick(View.OnClickListener listener) {
		findViewById(R.id.submitBtn).setOnClickListener(listener);
	}
}
