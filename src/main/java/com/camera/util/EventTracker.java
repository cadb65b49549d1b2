/*
 * Builds small JSON event records and sends each one asynchronously as an HTTP GET to the log
 * endpoint. A record holds the type, package, device id and app version, and sometimes an extra
 * object. The serialized JSON is appended directly to the URL. The four entry points differ only
 * in where the Context comes from and in what goes under extra. Each returns at once without
 * reporting the outcome. If a put fails, the exception is printed and the partly built object is
 * still sent.
 */
package com.camera.util;

import android.content.Context;
import android.util.Log;

import com.camera.urls.LogUrl;
import com.syderia.MainApplication;
import com.syderia.task.BaseAsyncTask;
import com.syderia.net.HttpClient;
import com.syderia.net.StringTask;
import com.syderia.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
	/**
	 * 异步上报日志
	 */
	public static void reportEvent(Context context, final String eventType) {
		Log.e("", eventType);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", eventType);
			jsonObject.put("pkg", context.getPackageName());
			jsonObject.put("dot", true);
			jsonObject.put("imei", DeviceUtils.getDeviceId(context));// 设备的ID，登记用户
			 jsonObject.put("versionName",
			 DeviceUtils.getVersionName(context));// versionName
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON string arrives as params[0] and the GET runs on the task's background thread,
		// so the caller never blocks; no result handler is defined here.
		new BaseAsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				return HttpClient.get(LogUrl.getLogUrl() + params[0]);
			}
		}.execute(jsonObject.toString());
	}
	
	/**
	 * 异步上报日志
	 */
	public static void reportEventLocal(final String eventType) {
		// Builds the same record as reportEvent, but takes the Context from the application
		// instance, so it can be called without one; StringTask's runInBackground delegates to the
		// local doInBackground.
		Log.e("", eventType);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", eventType);
			jsonObject.put("pkg", MainApplication.getInstance().getPackageName());
			jsonObject.put("dot", true);
			jsonObject.put("imei", DeviceUtils.getDeviceId(MainApplication.getInstance()));// 设备的ID，登记用户
			 jsonObject.put("versionName",
			 DeviceUtils.getVersionName(MainApplication.getInstance()));// versionName
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new StringTask() {

			protected String doInBackground(String... params) {
				return HttpClient.get(LogUrl.getLogUrl() + params[0]);
			}

			@Override
			protected Object runInBackground(String[] params) {
				return doInBackground(params);
			}
		}.execute(jsonObject.toString());
	}

	/**
	 * Nests the caller's object under the extra key; a null extra leaves that key out, because
	 * JSONObject.put removes the mapping for a null value.
	 */
	public static void reportEventWithExtra(String eventType, JSONObject extra) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", eventType);
			jsonObject.put("pkg", MainApplication.getInstance().getPackageName());
			jsonObject.put("dot", true);
			jsonObject.put("extra", extra);
			jsonObject.put("imei", DeviceUtils.getDeviceId(MainApplication.getInstance()));// 设备的ID，登记用户
			jsonObject.put("versionName",
					DeviceUtils.getVersionName(MainApplication.getInstance()));// versionName
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new StringTask() {

			protected String doInBackground(String... params) {
				return HttpClient.get(LogUrl.getLogUrl() + params[0]);
			}

			@Override
			protected Object runInBackground(String[] params) {
				return doInBackground(params);
			}
		}.execute(jsonObject.toString());
	}

	/**
	 * Reports an ad failure with the fixed type out_ad_error and wraps the message under extra, so
	 * an error of timeout is sent as extra {error: timeout}.
	 */
	public static void reportAdError(final Context context, String error) {
		JSONObject post = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("error", error);
			post.put("type", "out_ad_error");
			post.put("pkg", context.getPackageName());
			post.put("dot", true);
			post.put("extra", data);
			post.put("imei", DeviceUtils.getDeviceId(context));
			post.put("versionName", DeviceUtils.getVersionName(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new StringTask() {
			protected String doInBackground(String... params) {
				return HttpClient.get(LogUrl.getLogUrl() + params[0]);
			}

			@Override
			protected Object runInBackground(String[] params) {
				return doInBackground(params);
			}
		}.execute(post.toString());
	}

}
