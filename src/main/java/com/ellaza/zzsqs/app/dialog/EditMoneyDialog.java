/*
 * Cancel only dismisses and does not call the listener. Confirm passes the trimmed text, which may
 * be empty and is not checked as a number.
 */
package com.ellaza.zzsqs.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ellaza.zzsqs.app.R;

/**
 * 填写打款金额的对话框，确定时回调 back(1, 金额)
 */
public class EditMoneyDialog extends Dialog {

	public interface OnCustomDialogListener {
		void back(int code, String msg);
	}

	/**
	 * listener must be non-null, because confirm calls it without a check.
	 */
	public EditMoneyDialog(Context context, final OnCustomDialogListener listener) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.view_dialog_edit_money);
		findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.back(1, ((EditText) findViewById(R.id.CodeTxt)).getText().toString().trim());
				dismiss();
			}
		});
	}
}
