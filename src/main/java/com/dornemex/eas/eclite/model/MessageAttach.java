/*
 * Turns the JSON of several kinds of chat message into lists of MessageAttach entries, with one
 * static parser per message kind. Each parser maps its source keys onto the same generic public
 * fields (type, name, value, title, picUrl and others) in its own way. The news, share and text
 * parsers pass each entry through makeAsynImageSupport, which copies picUrl into the inherited
 * image fields. parseShareFile instead also updates the RecMessageItem it is given.
 */
package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAttach extends ImageUitls.AsynImageSupport {

	/**
	 * parseNews copies the message's model into type and compares it only with MSGMODEL_FOR_APP;
	 * the other three values are not checked in this class.
	 */
	public static final String MSGMODEL_ONLY_TEXT = "1"; // 纯字
	public static final String MSGMODEL_SINGLE_TEXT_IMG = "2"; // 图+字
	public static final String MSGMODELE_MULTI_TEXT_IMG = "3"; // 图+字，此图字集合
	public static final String MSGMODEL_FOR_APP = "4"; // 图+字，此图字集合,但可以动态定制
	private static final long serialVersionUID = 1L;
	public String type;
	public String name;
	public String value;
	public String title;
	public String picUrl;
	public String webpageUrl;
	public String appid;//跳转到应用appid 为轻应用 暂被appId使用
	public String dateTime;
	public List<ModelButton> buttons;
	public boolean todoNotify = false;
	public String emojiType;//普通表情为original
	
	@Override
	public String toString() {
		return "type:" + type + " name:" + name + " value:" + value;
	}
	/**
	 * Case-insensitive match; a null emojiType gives false.
	 */
	public boolean isOriginalEmoji(){
		return "original".equalsIgnoreCase(this.emojiType);
	}
	/**
	 * Returns a billId entry first when billId is non-null, then one entry of type attach per
	 * array item; with neither present, the list is empty.
	 */
	public static List<MessageAttach> parse(JSONObject o) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();

		String billId = Response.getString(o, "billId");
		if (billId != null) {
			MessageAttach attach = new MessageAttach();
			attach.type = "billId";
			attach.name = "billId";
			attach.value = billId;
			attachs.add(attach);
		}

		if (o.has("attach") && !o.isNull("attach")) {
			JSONArray attachArray = o.getJSONArray("attach");

			int len = attachArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject attachObj = attachArray.getJSONObject(i);
				String name = Response.getString(attachObj, "name");
				String value = Response.getString(attachObj, "value");
				String appid = Response.getString(attachObj, "appid");
				// Items whose name and value are both blank are dropped, so the list can be
				// shorter than the array.
				if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
					continue;
				}

				MessageAttach attach = new MessageAttach();
				attach.type = "attach";
				attach.name = name;
				attach.value = value;
				attach.appid = appid;

				attachs.add(attach);
			}
		}
		return attachs;
	}
	
	public static List<MessageAttach> parseNews(JSONObject o) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();

		if (o.has("list") && !o.isNull("list")) {
			String model = Response.getString(o, "model");
			JSONArray attachArray = o.getJSONArray("list");

			int len = attachArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject attachObj = attachArray.getJSONObject(i);
				String title = Response.getString(attachObj, "title");
				String date = Response.getString(attachObj, "date");
				String name = Response.getString(attachObj, "text");
				String value = Response.getString(attachObj, "url");
				// Keys map unevenly: text becomes name, url becomes value and the name key becomes
				// picUrl.
				String picUrl = Response.getString(attachObj, "name");
				String appid = Response.getString(attachObj, "appid");

				if (StringUtils.isBlank(name) && StringUtils.isBlank(value)) {
					continue;
				}

				MessageAttach attach = new MessageAttach();
				attach.type = model;
				attach.name = name;
				attach.value = value;
				attach.picUrl = picUrl;
				attach.title = title;
				attach.dateTime = date;
				attach.appid = appid;
				attach.todoNotify = o.optBoolean("todoNotify", false);
				makeAsynImageSupport(attach);
				// Buttons are parsed only for model 4 with a non-empty button array; otherwise
				// buttons stays null.
				if (model != null && model.equals(MSGMODEL_FOR_APP)) {
					JSONArray btnArray = Response.getJSONArray(attachObj, "button");
					if (btnArray != null && btnArray.length() > 0) {
						List<ModelButton> btns = new ArrayList<ModelButton>(btnArray.length());
						for (int j = 0; j < btnArray.length(); j++) {
							ModelButton btn = ModelButton.parse(btnArray.getJSONObject(j));
							btns.add(btn);
						}
						attach.buttons = btns;
					}
				}
				
				attachs.add(attach);
			}
		}

		return attachs;
	}
	
	/**
	 * Always yields a one-entry list, even when the keys are missing; the key appId fills type
	 * while the key appid fills appid.
	 */
	public static List<MessageAttach> parseShare(JSONObject o) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		
		MessageAttach attach = new MessageAttach();
		
		String appId = Response.getString(o, "appId");
		String appName = Response.getString(o, "appName");
		String title = Response.getString(o, "title");
		String content = Response.getString(o, "content");
		String thumbUrl = Response.getString(o, "thumbUrl");
		String webpageUrl = Response.getString(o, "webpageUrl");
		String appid = Response.getString(o, "appid");
		String lightAppid=Response.getString(o, "lightAppId");
		
		attach.type = appId;
		attach.name = appName;
		attach.title = title;
		attach.value = content;
		attach.picUrl = thumbUrl;
		attach.webpageUrl = webpageUrl;
		attach.appid = appid;
		// A non-blank lightAppId replaces the appid read above.
		if(!StringUtils.isBlank(lightAppid)){
			attach.appid=lightAppid;
		}
		makeAsynImageSupport(attach);
			
		attachs.add(attach);
		
		return attachs;
	}
	
	/**
	 * Builds a one-entry list where value holds effectiveDuration and dateTime holds clientTime;
	 * picUrl is not set here.
	 */
	public static List<MessageAttach> parseText(JSONObject o) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		
		MessageAttach attach = new MessageAttach();
		
		String appId = Response.getString(o, "appId");
		String appName = Response.getString(o, "appName");
		String webpageUrl = Response.getString(o, "webpageUrl");
		String EffectiveDuration = Response.getString(o, "effectiveDuration");
		String datetime=Response.getString(o,"clientTime");
		
		attach.type = appId;
		attach.name = appName;
		attach.webpageUrl = webpageUrl;
		attach.value = EffectiveDuration;
		attach.dateTime=datetime;
		makeAsynImageSupport(attach);
			
		attachs.add(attach);
		
		return attachs;
	}
	
	/**
	 * Besides returning a one-entry list, updates item: msgType becomes 8 on every call, and isGif
	 * becomes 1 only when ext is exactly gif and isImageByExt accepts it.
	 */
	public static List<MessageAttach> parseShareFile(JSONObject o, RecMessageItem item) throws Exception {
		List<MessageAttach> attachs = new ArrayList<MessageAttach>();
		
		MessageAttach attach = new MessageAttach();
		
		String name = Response.getString(o, "name");
		String ext = Response.getString(o, "ext");
		String size = Response.getString(o, "size");
		String skey = Response.getString(o, "skey");
		String file_id = Response.getString(o, "file_id");
		String mtime = Response.getString(o, "mtime");
		String emojiType = Response.getString(o, "emojiType");
		
		// type holds ext, value holds size, title holds skey, picUrl holds file_id and dateTime
		// holds mtime; makeAsynImageSupport is not called for this entry.
		attach.name = name;
		attach.type = ext;
		attach.value = size;
		attach.title = skey;
		attach.picUrl = file_id;
		attach.dateTime = mtime;
		attach.emojiType = emojiType;
		if (ImageUitls.isImageByExt(attach.type) && "gif".equals(attach.type)) {
			item.isGif = 1;
		}
		item.msgType = 8;
		attach.webpageUrl="1";
		attachs.add(attach);
		
		return attachs;
	}

	/**
	 * Returns null for null input; otherwise starts from an empty string, so a missing key or
	 * malformed JSON gives an empty string. For example {"emojiType":"original"} gives original,
	 * while text that is not JSON prints the stack trace and gives an empty string.
	 */
	public static String parseEmojiType(String paramJson){
		String emojiType=null;
		try {
			if(paramJson!=null){
				emojiType="";
				JSONObject jsonObject = new JSONObject(paramJson);
				if(jsonObject!=null){
					emojiType=jsonObject.optString("emojiType", "");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return emojiType;
	}
	
	/**
	 * Only a non-blank picUrl sets imageID to its MD5 digest and imageUrl to the same URL;
	 * otherwise both inherited fields keep their values.
	 */
	private static void makeAsynImageSupport(MessageAttach attach) {
		if (!StringUtils.isBlank(attach.picUrl)) {
			attach.imageID = MD5.toMD5(attach.picUrl);
			attach.imageUrl = attach.picUrl;
		}
	}
}
