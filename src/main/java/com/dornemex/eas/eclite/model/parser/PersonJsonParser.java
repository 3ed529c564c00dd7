package com.dornemex.eas.eclite.model.parser;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.common.util.EncryptUtils;

import org.json.JSONObject;

/**
 * A person of the open server's person JSON (as getPersonsByOids answers it) as a PersonDetail.
 */
public class PersonJsonParser {

	public static PersonDetail json2PersonDetail(JSONObject o) {
		PersonDetail person = new PersonDetail();
		person.id = o.optString("id");
		person.oid = o.optString("oId", o.optString("oid"));
		person.eid = o.optString("eid");
		person.wbUserId = o.optString("wbUserId");
		person.name = o.optString("name").trim();
		person.defaultPhone = o.optString("defaultPhone", o.optString("phone")).trim();
		person.department = o.optString("department").trim();
		person.jobTitle = o.optString("jobTitle").trim();
		person.gender = o.optInt("gender");
		person.status = o.optInt("status");
		person.manager = o.optInt("isAdmin");
		// A public account's: 0 when followed, and whether it may be unfollowed.
		person.subscribe = o.optInt("subscribe");
		person.canUnsubscribe = o.optInt("canUnsubscribe");
		// whether the account takes messages (0: its chat shows no input bar)
		person.reply = o.optInt("reply");
		// and whether the person has turned its pushes off
		person.reject = o.optBoolean("reject");
		// A public account's chat menu (a JSON array, or its text), as XtMenu parses a menuStr.
		person.menuStr = o.has("menu") ? o.opt("menu").toString() : null;
		person.menu = XtMenu.parseList(person.menuStr);
		person.note = o.optString("note", null);
		person.photoUrl = o.optString("photoUrl", null);
		// As PersonInfo does: the photo id is the MD5 of the photo URL.
		if (person.photoUrl != null) {
			person.photoId = EncryptUtils.encryptMD5ToString(person.photoUrl);
		}
		return person;
	}
}
