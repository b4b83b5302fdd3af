/*
 * Receives push-service callbacks and acts on two of them; the rest are empty. onBind stores the
 * channel id in the static TOKEN and persists it under "TOKENID". A notification click parses its
 * custom JSON and routes by "type". Type 4 with no logged-in user opens login only. Every other
 * case starts the main screen first, then a target screen for types 2, 4, 7 and 9 on top of it.
 */
package com.ellaza.zzsqs.app.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.ellaza.zzsqs.app.util.TextUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BZPush extends PushMessageReceiver {
	/**
	 * A static value is lost when the process restarts, so the SharedPreferences copy written in
	 * onBind is the durable one.
	 */
	public static String TOKEN;
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		TOKEN=channelId;
		SharedPreferencesUtil.write(context, "TOKENID", TOKEN);
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		try {
			// A payload that is missing, malformed or lacks its type is logged and the click does
			// nothing; one that lacks its url, id or module has opened only MainActivity. A
			// non-numeric id for types 7 and 9 throws NumberFormatException, which is not caught
			// here.
			doRes(customContentString,context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		
	}
	private void doRes(String customContentString,Context mContext) throws JSONException { 
			// String.valueOf turns a null payload into the text "null" instead of throwing here.
			// Parsing that text then fails with JSONException.
			Log.d("tag",String.valueOf(customContentString));
			JSONObject object=new JSONObject(String.valueOf(customContentString));
			// 自定义内容，获取方式为notification.customContentString
			int type = object.getInt("type");
			// A logged-out user gets the login screen and the order page is not opened afterwards.
			if (type == 4 && TextUtil.isEmpty(MyApp.u)) {//类型4需要登录
				Intent intent = AppIntent.getLoginActivity(mContext);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				// Kept to tell whether the switch picked a target. The default case and unmatched
				// types leave intent equal to this.
				final Intent mainIntent = intent;
				
				switch (type) {
					case 2:// 网页
						String url = object.getString("url");
						intent = AppIntent.getInnerWebActivity(mContext);
						intent.putExtra("KEY_URL", url);
						break;
					case 4:// 订单详情
						String oid = object.getString("id");
						int module = object.getInt("module");
						// The module value chooses between two order-detail screens, for example 3
						// opens IOrderDetailActivity and 1 or 2 opens OrderDetailActivity. Both
						// receive the id under OID_KEY.
						if (module>2) {
							intent = AppIntent.getIOrderDetailActivity(mContext);
							intent.putExtra("OID_KEY",oid);
						}else{
							intent = AppIntent.getOrderDetailActivity(mContext);
							intent.putExtra("OID_KEY",oid);
						}
						
						break;
					case 7:
						// The id arrives as a string but is passed on as an int, so "12" becomes
						// the extra 12 under KEY_ID.
						int deskId = Integer.parseInt(object.getString("id"));
						intent = AppIntent.getODDetailActivity(mContext);
						intent.putExtra("KEY_ID",deskId);
						break;
					case 9:
						int serviceId = Integer.parseInt(object.getString("id"));
						intent = AppIntent.getOSDetailActivity(mContext);
						intent.putExtra("KEY_ID",serviceId);
						break;
					default:
						break;
				}
				// 主页已经启动过，只有目标页不同时才再启动
				if(intent != mainIntent){
					// Starting an activity from a receiver context rather than an Activity
					// requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
	
	}

}
