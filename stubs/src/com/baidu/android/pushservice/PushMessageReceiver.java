package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the push SDK's PushMessageReceiver, written for this project (the SDK is not
 * served by any package registry). It is a plain BroadcastReceiver: a broadcast with one of the
 * actions below is handed to the callback of the same name, with the extras listed.
 * <ul>
 * <li>ACTION_BIND: extras errorCode (int), appid, userId, channelId, requestId → onBind</li>
 * <li>ACTION_MESSAGE: extras message, customContentString → onMessage</li>
 * <li>ACTION_NOTIFICATION_CLICK: extras title, description, customContentString →
 * onNotificationClicked</li>
 * </ul>
 * Nothing else is delivered: there is no push service behind it.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
					intent.getStringExtra("requestId"));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("customContentString"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
					intent.getStringExtra("customContentString"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);
}
