package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A person's card: name, job, department and organisation, photo, whether the account is opened
 * (status bit 1), its ways of contact and its departments.
 */
public class PersonInfoResponse extends Response {

	private String id;
	private String name;
	private String jobTitle;
	private String department;
	private String orgId;
	private String photoUrl;
	private String photoId;
	private String defaultPhone;
	private String fullPinyin;
	private int status;
	public String wbUserId;
	private final List<Contact> contacts = new ArrayList<Contact>();
	private final List<String> depts = new ArrayList<String>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		id = getString(data, "id");
		name = getString(data, "name");
		jobTitle = getString(data, "jobTitle");
		department = getString(data, "department");
		orgId = getString(data, "orgId");
		photoUrl = getString(data, "photoUrl");
		photoId = getString(data, "photoId");
		defaultPhone = getString(data, "defaultPhone");
		fullPinyin = getString(data, "fullPinyin");
		wbUserId = getString(data, "wbUserId");
		status = getInt(data, "status");
		JSONArray contactArray = getJSONArray(data, "contact");
		if (contactArray != null) {
			for (int i = 0; i < contactArray.length(); i++) {
				JSONObject o = contactArray.getJSONObject(i);
				Contact contact = new Contact();
				contact.text = getString(o, "text");
				contact.value = getString(o, "value");
				contact.type = getInt(o, "type");
				contacts.add(contact);
			}
		}
		JSONArray deptArray = getJSONArray(data, "depts");
		if (deptArray != null) {
			for (int i = 0; i < deptArray.length(); i++) {
				depts.add(deptArray.optString(i));
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getDepartment() {
		return department;
	}

	public String getOrgId() {
		return orgId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhotoId() {
		return photoId;
	}

	public String getDefaultPhone() {
		return defaultPhone;
	}

	public String getFullPinyin() {
		return fullPinyin;
	}

	public String getWbUserId() {
		return wbUserId;
	}

	public int getStatus() {
		return status;
	}

	/** The account is opened (status bit 1). */
	public boolean isOpen() {
		return (status & 1) == 1;
	}

	public boolean isHasOpened() {
		return isOpen();
	}

	public List<Contact> getContacts() {
		return contacts;
	}

	public List<String> getDepts() {
		return depts;
	}
}
