/*
 * Holds one phone contact for the invite flow. It is either an address-book entry built from id,
 * name and number, or an already invited entry built from server JSON with mobile and status.
 * setNumber keeps numberFixed, the number without spaces and dashes, in step with number. The
 * static helpers turn lists of contacts into a JSON array or a comma-joined string of fixed
 * numbers.
 */
package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonePeople implements Serializable{

	private static final long serialVersionUID = 6209214337587634932L;
	private String name = "",id = "";
	/**
	 * number defaults to an empty string, but numberFixed starts null until setNumber or the JSON
	 * constructor sets it.
	 */
	private String number = "" ,numberFixed;
	private String sort_key = "";
	private boolean isChecked = false;
	public boolean isInvited = false;
	public String activedStatus;//已激活：1，未激活：0
	/** 2 once an invitation went out to the contact from the invite screen. */
	public int inviteStauts;
	
	public PhonePeople(){
		
	}

	/** A contact of the phone's address book: its id there, the name shown and the phone number. */
	public PhonePeople(String id, String name, String number) {
		this.id = id;
		this.name = name;
		setNumber(number);
	}
	

	/**
	 * Marks the contact as invited; name and id keep their empty defaults, and optString yields an
	 * empty string for a missing mobile or status.
	 */
	public PhonePeople(JSONObject json) {
		this.isInvited = true;
		this.number = json.optString("mobile");
		this.numberFixed = getFixedNumber(this.number);
		this.activedStatus = json.optString("status");
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	
	public String getNumberFixed() {
		return numberFixed;
	}
	public void setNumber(String number) {
		this.number = number;
		this.numberFixed = getFixedNumber(this.number);
	}
	/**
	 * Strips spaces and dashes only, e.g. "12 34-56" becomes "123456"; null stays null.
	 */
	public static String getFixedNumber(String number){
		if(number==null)return null;
		return number.replaceAll(" ", "").replaceAll("-", "");
	}
	/**
	 * Plain equality with no stripping, so callers should pass fixed numbers; either value null
	 * gives false.
	 */
	public static boolean ifSameNumber(String number1 , String number2){
		if(number1==null || number2==null){
			return false;
		}else{
			return number1.equals(number2);
		} 
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getSort_key() {
		return sort_key;
	}
	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}
	
	/**
	 * A null or empty list gives null; people without a fixed number are skipped, so the array can
	 * come back empty.
	 */
	public static JSONArray getInvitedMobilesArray(ArrayList<PhonePeople> list){
		if(list==null || list.size()==0)return null;
		
		JSONArray arr = new JSONArray();
		for(PhonePeople people:list){
			if(people==null)continue;
			
			JSONObject jsonObject = new JSONObject();
			String number = people.getNumberFixed();
			String name = people.getName();
			
			System.out.println("getInvitedMobilesArray == " + number);
			System.out.println("getInvitedMobilesArray == " + name);


			if(number==null)continue;
			
			try {
				jsonObject.put("phone", number);
				jsonObject.put("name", name);
				arr.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}
	
	public static String getAllInvitedMobiles(ArrayList<PhonePeople> list){
		if(list==null || list.size()==0)return null;
		
		StringBuffer sb = new StringBuffer();
		for(PhonePeople people:list){
			if(people==null)continue;
			String number = people.getNumberFixed();
			if(number==null)continue;
			
			sb.append(number).append(",");
		}
		// Drops the trailing comma, e.g. numbers 123 and 456 give "123,456"; with no numbers, null
		// is returned.
		return sb.length()<=0?null:sb.substring(0, sb.length()-1);
	}


	/**
	 * Creates one invited PhonePeople per array entry, in array order.
	 */
	public static List<PhonePeople> listPhonePeoples(JSONArray ja) {
		int size = ja.length();
		List<PhonePeople> pps = new ArrayList<PhonePeople>(size);
		for(int i=0;i<size;i++){
			pps.add(new PhonePeople(ja.optJSONObject(i)));
		}
		return pps;
	}
}
