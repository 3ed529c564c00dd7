/*
 * Plain holder for the details of one installed app: package name, display name, version, icon,
 * system and auto-run flags, and sizes. It has no logic; each field is set and read through its
 * own accessor pair.
 */
package com.dortarex.emm.Model;

import android.graphics.drawable.Drawable;

public class AppInfoItem 
{
	private String pkgName;
	
	private String appName;
	
	private String appVersion;
	
	private Drawable appIcon;	
	
	/**
	 * Total size is kept as an int, while the code, data and cache sizes below are kept as
	 * Strings.
	 */
	private int appSize;
	
	private boolean isSystem;
	
	private boolean enableAutoRun;
	
	private String codeSize;
	
	private String dataSize;
	
	private String cacheSize;
	
	public Drawable getAppIcon()
	{
		return appIcon;
	}
	
	public String getAppName() 
	{
		return appName;
	}
	
	public int getAppSize()
	{
		return appSize;
	}
	
	public String getAppVersion() 
	{
		return appVersion;
	}
	
	public String getCacheSize() 
	{
		return cacheSize;
	}
	
	public String getCodeSize() 
	{
		return codeSize;
	}
	
	public String getDataSize() 
	{
		return dataSize;
	}
	
	/**
	 * Returns the auto-run flag exactly as set; it defaults to false until set.
	 */
	public boolean getEnableAutoRun()
	{
		return enableAutoRun;
	}
	
	/**
	 * Returns the system-app flag; it defaults to false until set.
	 */
	public boolean getIsSystem() 
	{
		return isSystem;
	}
	
	public String getPkgName()
	{
		return pkgName;
	}
	
	public void setAppIcon(Drawable appIcon) 
	{
		this.appIcon = appIcon;
	}
	
	public void setAppName(String appName) 
	{
		this.appName = appName;
	}
	
	public void setAppSize(int appSize)
	{
		this.appSize = appSize;
	}
	
	public void setAppVersion(String appVersion) 
	{
		this.appVersion = appVersion;
	}
	
	public void setCacheSize(String cacheSize) 
	{
		this.cacheSize = cacheSize;
	}
	
	public void setCodeSize(String codeSize) 
	{
		this.codeSize = codeSize;
	}
	
	public void setDataSize(String dataSize)
	{
		this.dataSize = dataSize;
	}
	
	public void setEnableAutoRun(boolean enableAutoRun)
	{
		this.enableAutoRun = enableAutoRun;
	}
	
	public void setIsSystem(boolean isSystem)
	{
		this.isSystem = isSystem;
	}
	
	public void setPkgName(String pkgName) 
	{
		this.pkgName = pkgName;
	}
}
