/*
 * Supplies the fixed endpoint to which feedback submissions are posted.
 */
package com.camera.urls;

/**
 * 意见反馈url
 * 
 */
public class OpinionUrl extends BaseUrl {
	public static String getOpinionUrl() {
		return "http://app.appvendor.example/rest/app/saveAppOpinion";
	}
}
