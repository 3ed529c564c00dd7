/*
 * Parcelable record of one file entry whose fields mirror the columns of the MCMdownload tables in
 * MySQLiteHelper. It can be built empty or from all thirteen values. writeToParcel writes the
 * fields in a fixed order, and the CREATOR object is what Android uses to rebuild an instance from
 * a Parcel.
 */
package com.dortarex.emm.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class Data implements Parcelable {

	private int id;
	private String name;
	private int hierarchy;
	private int is_dir;
	private int type;
	private int status;
	private int permissions;	
	private String path;	
	private String size;
	private String create_datetime;
	private int creator;
	private String update_datetime;
	private int updator; 
	
	/**
	 * Every int field starts at 0 and every String field starts at null.
	 */
	public Data() {
		this.id = 0;
		this.name = null;
		this.hierarchy = 0;
		this.is_dir=0;
		this.type = 0;
		this.status = 0;
		this.permissions=0;
		this.path=null;
		this.size= null;
		this.create_datetime=null;
		this.creator=0;
		this.update_datetime=null;
		this.updator=0;  
	}
	
	/**
	 * Takes its arguments in the same order as the table columns after _id.
	 */
	public Data(int id, String name, int hierarchy, int is_dir, int type ,int status,int permissions,String path,String size,String create_datetime,int creator,String update_datetime,int updator) {
		super();
		this.id = id;
		this.name = name;
		this.hierarchy = hierarchy;
		this.is_dir=is_dir;
		this.type = type;
		this.status = status;
		this.permissions=permissions;
		this.path=path;
		this.size=size ;
		this.create_datetime =create_datetime;
		this.creator=creator ;
		this.update_datetime=update_datetime ;
		this.updator=updator;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getHierarchy() {
		return hierarchy;
	}
	public int getIs_dir() {
		return is_dir;
	}

	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
	public int getPermissions() {
		return permissions;
	}
	public String getPath() {
		return path;
	}
	
	public String getSize() {
		return size;
	}
	public String getCreate_datetime() {
		return create_datetime;
	}
	public int getCreator() {
		return creator;
	}
	public String getUpdate_datetime() {
		return update_datetime;
	}
	public int getUpdator() {
		return updator;
	}
	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}
	public void setIs_dir(int is_dir) {
		this.is_dir = is_dir;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	public void setCreate_datetime(String create_datetime) {
		this.create_datetime = create_datetime;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	public void setUpdate_datetime(String update_datetime) {
		this.update_datetime = update_datetime;
	}
	public void setUpdator(int updator) {
		this.updator = updator;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order; null Strings appear as the text "null".
		return "Data [id=" + id + ", name=" + name + ", hierarchy=" + hierarchy  + ", is_dir=" + is_dir 
				+ ", type=" + type+ ", status=" + status + ", permissions=" + permissions+ ", path=" + path 
				+ ", size=" + size+ ", create_datetime=" + create_datetime + ", creator=" + creator 
				+ ", update_datetime=" + update_datetime + ", updator=" + updator + "]";

	}
	
	@Override
	public int describeContents() {
		// Zero declares that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * 将数据值写入Parcel容器
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// A Parcel stores values without field names, so whatever reads them back must follow
		// exactly this order of ints and strings.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(hierarchy);
		dest.writeInt(is_dir);
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeInt(permissions);
		dest.writeString(path);
		dest.writeString(size);		
		dest.writeString(create_datetime);
		dest.writeInt(creator);
		dest.writeString(update_datetime);		
		dest.writeInt(updator);
	}
	
	/**
	 * 静态对象CREATOR实现接口Parcelable.Creator
	 */
	public static final Parcelable.Creator CREATOR = new DataCreator();
	
}
