/*
 * Sends two JSON requests for a scene to a URL built from fromUserId: one reads back an
 * OwanceModel, and the other posts an action and passes the raw string result to its callback.
 */
package com.galvonex.meeting.common.http;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.http.bean.OwanceBean;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

public class OwanceRequests {
	public static void requestOwanceModel(int scene,String fromUserId, final Response.ResponseCallback<OwanceModel> callback){
		String url = UrlUtils.buildUrl(fromUserId);

		// The boolean in OwanceBean is the only difference between the two request bodies: false
		// here, true in postOwanceAction.
		OwanceBean bean = new OwanceBean(scene,false);

		ObjectJsonRequest<OwanceModel> request = ObjectJsonRequest.newRequest(url,callback,OwanceModel.class,bean);
		request.send();
	}
	public static void postOwanceAction(int scene,String fromUserId, final Response.ResponseCallback<String> callback){
		String url = UrlUtils.buildUrl(fromUserId);
		OwanceBean bean = new OwanceBean(scene,true);
		ObjectJsonRequest request = ObjectJsonRequest.newEmptyRequest(url,callback,bean);
		request.send();
	}
	
}
