/*
 * Supplies the fixed log endpoint to which event reports append their JSON payload.
 */
package com.camera.urls;

/**
 * 日志url
 */
public class LogUrl extends BaseUrl {
	public static String getLogUrl() {
		return "http://log.appvendor.example/dot";
	}
}
