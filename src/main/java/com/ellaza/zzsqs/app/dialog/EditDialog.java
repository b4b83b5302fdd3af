/*
 * Dialog with two text fields. By default the confirm button trims both values, passes them to the
 * registered listener if one is set, and then dismisses the dialog. setSubmitBtnClick with a
 * non-null listener replaces that handler entirely.
 */
package com.ellaza.zzsqs.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ellaza.zzsqs.app.R;

/**
 * 填写物流公司与物流单号的对话框
 */
public class EditDialog extends Dialog {

	public interface EditDialogListener {
		void onClickInfo(String name, String code);
	}

	private EditDialogListener mListener;

	/** 默认的确定：把两项输入交给 EditDialogListener */
	private View.OnClickListener submitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Empty fields give empty strings after trim, not null.
			String name = ((EditText) findViewById(R.id.NameTxt)).getText().toString().trim();
			String code = ((EditText) findViewById(R.id.CodeTxt)).getText().toString().trim();
			if (mListener != null) {
				mListener.onClickInfo(name, code);
			}
			dismiss();
		}
	};

	public EditDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.view_dialog_edit);
		findViewById(R.id.cancleBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs after setContentView so that findViewById can find the submit button.
		setSubmitBtnClick(null);
	}

	/** 传 null 时使用默认的确定 */
	public void setSubmitBtnClick(View.OnClickListener listener) {
		// A custom listener neither calls EditDialogListener nor dismisses the dialog, so it must
		// do both itself if they are needed.
		findViewById(R.id.submitBtn).setOnClickListener(listener != null ? listener : submitClick);
	}

	public void setOnEditDialogListener(EditDialogListener listener) {
		mListener = listener;
	}
}
