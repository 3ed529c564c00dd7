/*
 * Holds one certificate's name, its content as a String, and an identity flag, each with a plain
 * getter and setter.
 */
package com.dortarex.emm.Model;

/** 
 * 证书信息Model 
 */ 
public class MDMCertificate
{
	private String commName;  //证书名称
	/**
	 * Read through isIdentity; it is false until set.
	 */
	private boolean identity;
	private String data;  //证书内容 
	
	public String getCommName() 
	{
		return commName;
	}
	
	public String getData() 
	{
		return data;
	}
	
	public boolean isIdentity() 
	{
		return identity;
	}
	
	public void setCommName(String commName) 
	{
		this.commName = commName;
	}
	
	public void setData(String data) 
	{
		this.data = data;
	}
	
	public void setIdentity(boolean identity) 
	{
		this.identity = identity;
	}
}
