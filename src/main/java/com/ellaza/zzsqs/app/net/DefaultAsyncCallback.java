/*
 * Turns the loopj response interface into two callbacks, onSuccess and onFail, which subclasses
 * override. Results are packed into Messages (what 0 with the UTF-8 body, what 1 with a status
 * code and text) and posted to a Handler, which runs the callbacks on the thread that built this
 * object. Both callbacks first close whichever loading indicator was supplied, and onFail adds a
 * fixed network-error toast. The remaining interface methods do nothing or return null.
 */
package com.ellaza.zzsqs.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class DefaultAsyncCallback implements ResponseHandlerInterface {

	private Context mContext;
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so creating this
	 * callback on the UI thread lets onSuccess and onFail update views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Any other what value is ignored.
			switch (msg.what) {
			// 请求成功
			case 0:
				onSuccess(String.valueOf(msg.obj));
				break;
			//请求失败
			case 1:
				onFail(msg.arg1, String.valueOf(msg.obj));
			}
		}
	};

	/**
	 * 弹出自定义Dialog	
	 */
	private Dialog mDlg;
	
	/**
	 * 数据加载装置
	 */
	private ProgressBar mBar;
	
	public DefaultAsyncCallback(Context context) {
		mContext = context;
	}
	
	public DefaultAsyncCallback(Context context , Dialog dlg) {
		mContext = context;
		mDlg = dlg;
	}
	
	public DefaultAsyncCallback(Context context , ProgressBar bar){
		mContext  = context;
		mBar = bar;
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
		// A null error message turns into the string "null" when String.valueOf runs in the
		// handler.
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}

	/**
	 * 服务器终止连接后调用
	 */
	@Override
	public void sendFinishMessage() {

	}

	@Override
	public void sendProgressMessage(int bytesWritten, int totalSize) {

	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		// Only HTTP 200 counts as success. For example, a 404 is sent as what 1 with arg1 404 and
		// a fixed error text, and its body is never read.
		if (response.getStatusLine().getStatusCode() == 200) {

			Message msg = new Message();
			msg.what = 0;
			msg.obj = EntityUtils.toString(response.getEntity(), "utf-8");
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = response.getStatusLine().getStatusCode();
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void sendRetryMessage() {

	}
	
	/**
	 * 服务器开始连接前调用
	 */
	@Override
	public void sendStartMessage() {

	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers,
			byte[] responseBody) {

	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {

	}

	@Override
	public void setRequestURI(URI requestURI) {

	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {

	}

	public void onSuccess(String s) {
		// The dialog takes precedence; the bar is checked only when no dialog is showing.
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		}else if(mBar != null && mBar.getVisibility() == View.VISIBLE){
			mBar.setVisibility(View.GONE);
		}
	}

	public void onFail(int code, String s) {
		if (mDlg != null && mDlg.isShowing()) {
			mDlg.dismiss();
		}else if(mBar != null && mBar.getVisibility() == View.VISIBLE){
			mBar.setVisibility(View.GONE);
		}
		// The code and text passed in are not shown, so every failure gets this same message.
		Toast.makeText(mContext, "抱歉，访问网络异常，请检查网络连接!",
				Toast.LENGTH_SHORT).show();
	}

}
