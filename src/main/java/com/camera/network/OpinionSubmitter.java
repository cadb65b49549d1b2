/*
 * Sends feedback text to the fixed opinion endpoint and reports whether the server accepted it.
 */
package com.camera.network;

import com.camera.urls.OpinionUrl;
import com.syderia.net.HttpClient;

import org.json.JSONObject;

public class OpinionSubmitter {
	/**
	 * 服务端的响应是否成功
	 */
	private boolean isSuccessResponse(String stringResult) {
		// A reply that cannot be parsed is caught and counts as failure, and so does a missing
		// code field, which optInt reads as 0.
		try {
			JSONObject responseObject = new JSONObject(stringResult);
			// code 为1表示处理结果为成功
			if(responseObject.optInt("code") == 1){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean submitOpinion(String body) {
		String result = HttpClient.post(OpinionUrl.getOpinionUrl(), body);
		return isSuccessResponse(result);
	}
}
