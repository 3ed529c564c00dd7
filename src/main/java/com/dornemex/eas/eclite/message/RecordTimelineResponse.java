/*
 * Parses a timeline page. Count, group id and update time come from "data", then each "list" entry
 * becomes a RecMessageItem appended to messageList. An entry is dropped if its param carries an
 * expiry that has run out, or if its msgType is 9. Type 4 entries get status 1.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordTimelineResponse extends Response {
	
	public List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();
	private String groupId;
	private String updateTime;
	private int count;
	
	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// getJSONObject throws when "data" is missing, so decodeBody fails rather than leaving the
		// fields empty.
		JSONObject data = bodyJSON.getJSONObject("data");
		count = getInt(data, "count");
		groupId = getString(data, "groupId");
		updateTime = getString(data, "updateTime");
		
		if(data.has("list")) {
			JSONArray list = data.getJSONArray("list");
			for(int i=0; i<list.length(); ++i) {
				JSONObject o = list.getJSONObject(i);
				//获取消息内置属性对接口进行过滤
				if(o.has("param") && !o.isNull("param")){
					if(o.getJSONObject("param").has("clientTime") && o.getJSONObject("param").has("effectiveDuration")) {
						if(!o.getJSONObject("param").isNull("effectiveDuration") && !o.getJSONObject("param").isNull("clientTime")) {
							try {
								SimpleDateFormat sdf	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								long effectiveDuration = Integer.parseInt(o.getJSONObject("param").getString("effectiveDuration"));
								long clientTime = sdf.parse(o.getJSONObject("param").getString("clientTime")).getTime();
								long curTime = new Date().getTime();
								// realTime is the seconds elapsed since clientTime, parsed in the
								// device's default time zone. The entry is dropped when
								// effectiveDuration <= realTime - 1. With clientTime 100 s ago, a
								// duration of 60 is dropped (60 <= 99) while a duration of 100 is
								// kept.
								long realTime = (curTime - clientTime) / 1000;
								
								if(effectiveDuration <= realTime - 1)
									continue;
							} catch (NumberFormatException e) {
								// A non-numeric effectiveDuration is only logged, and the entry is
								// kept.
								e.printStackTrace();
							}
						}
					}
				}
			
				RecMessageItem recMsg = RecMessageItem.parse(o);
				// 类型为9的消息不加入列表
				if(recMsg.msgType == 9) {
					continue;
				}
				if(recMsg.msgType == 4) {
					// Type 4 messages have their status forced to 1 before being added.
					recMsg.status = 1;
				}
				messageList.add(recMsg);
			}
		}
	}
	
	public List<RecMessageItem> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<RecMessageItem> messageList) {
		this.messageList = messageList;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
