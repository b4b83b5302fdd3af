package com.ellaza.zzsqs.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ellaza.zzsqs.app.util.ImageUtil;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Callback for an image-code request. The body is decoded on the network thread; the bitmap and
 * any failure are handed to the main thread through mHandler, so onSuccess and onFail run where
 * dialogs, progress bars and toasts may be touched.
 */
@SuppressLint("HandlerLeak")
public class ImgCodeAsyncCallback implements ResponseHandlerInterface {

	private Context mContext;
	/**
	 * Built with the no-argument constructor, so the handler binds to the looper of the thread
	 * that creates this callback; create it on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// What 0 carries the decoded Bitmap and what 1 carries a status code in arg1 with the
			// message text in obj.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				onSuccess((Bitmap) msg.obj);
				break;
			case 1:
				int statusCode = msg.arg1;
				String message = String.valueOf(msg.obj);
				onFail(statusCode, message);
				break;
			default:
				break;
			}
		}

	};
	private Dialog mDlg;
	private ProgressBar mBar;

	public ImgCodeAsyncCallback(Context context) {
		this.mContext = context;
	}

	public ImgCodeAsyncCallback(Context context, Dialog dlg) {
		this.mContext = context;
		this.mDlg = dlg;
	}

	public ImgCodeAsyncCallback(Context context, ProgressBar bar) {
		this.mContext = context;
		this.mBar = bar;
	}

	@Override
	public Header[] getRequestHeaders() {
		return null;
	}

	@Override
	public URI getRequestURI() {
		return null;
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		// The message comes from the Throwable only; the response body is ignored, and error must
		// be non-null here.
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendFinishMessage() {
	}

	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
	}

	@Override
	public void sendResponseMessage(HttpResponse httpResponse)
			throws IOException {

		StatusLine status = httpResponse.getStatusLine();
		// Only status 200 counts as success; any other code, including other 2xx codes, is
		// reported through onFail.
		if (status.getStatusCode() == 200) {
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream instream = httpEntity.getContent();

			Message msg = new Message();
			msg.what = 0;
			// The stream is read here, on the network thread, while the response is still open.
			msg.obj = ImageUtil.InputStreamToBitmap(instream);
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = httpResponse.getStatusLine().getStatusCode();
			// Non-200 responses carry a fixed message instead of the server body.
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void sendRetryMessage() {
	}

	@Override
	public void sendStartMessage() {
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void setRequestHeaders(Header[] headers) {
	}

	@Override
	public void setRequestURI(URI requestURI) {
	}

	@Override
	public void setUseSynchronousMode(boolean mode) {
	}

	/**
	 * The decoded bitmap is not used here; subclasses override this to take it. Only one indicator
	 * is hidden: the dialog if it is showing, otherwise the bar.
	 */
	public void onSuccess(Bitmap bitmap) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int statusCode, String message) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		} else if (mBar != null && mBar.getVisibility() == View.VISIBLE) {
			mBar.setVisibility(View.GONE);
		}
		// The failure text is appended after a fixed prefix; a null message from the Throwable
		// shows as "null".
		Toast.makeText(mContext, "抱歉，访问网络异常，请检查网络连接！原因  ：" + message,
				Toast.LENGTH_SHORT).show();
	}

}
