package com.huawei.svn.sdk.cache;

/**
 * Plain holder for cached login fields; every field starts as an empty string, so getters return
 * "" rather than null until a setter is called.
 */
public class CacheLoginInfo
{
    private String version = "";
    
    private String encContext = "";
    
    private String svnServer = "";
    
    private String svnServerBackup = "";
    
    private String urlEncoded = "";
    
    private String auth = "";
    
    private String source = "";
    
    private String userName = "";
    
    /**
     * Kept in memory as a plain String; a setter may replace it with null.
     */
    private String password = "";
    
    private String svnParams = "";
    
    private String returnCode = "";
    
    private String packageName = "";
    
    private String homeActivity = "";
    
    private String terminalID = "";

    public String getAuth()
    {
        return auth;
    }

    public String getEncContext()
    {
        return encContext;
    }

    public String getHomeActivity()
    {
        return homeActivity;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getPassword()
    {
        return password;
    }

    public String getReturnCode()
    {
        return returnCode;
    }

    public String getSource()
    {
        return source;
    }

    public String getSvnParams()
    {
        return svnParams;
    }

    public String getSvnServer()
    {
        return svnServer;
    }

    public String getSvnServerBackup()
    {
        return svnServerBackup;
    }

    public String getTerminalID()
    {
        return terminalID;
    }

    public String getUrlEncoded()
    {
        return urlEncoded;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getVersion()
    {
        return version;
    }

    /**
     * Setters store their argument as given, so null is accepted and later returned by the getter.
     */
    public void setAuth(String auth)
    {
        this.auth = auth;
    }

    public void setEncContext(String encContext)
    {
        this.encContext = encContext;
    }

    public void setHomeActivity(String homeActivity)
    {
        this.homeActivity = homeActivity;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setReturnCode(String returnCode)
    {
        this.returnCode = returnCode;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public void setSvnParams(String svnParams)
    {
        this.svnParams = svnParams;
    }

    public void setSvnServer(String svnServer)
    {
        this.svnServer = svnServer;
    }

    public void setSvnServerBackup(String svnServerBackup)
    {
        this.svnServerBackup = svnServerBackup;
    }

    public void setTerminalID(String terminalID)
    {
        this.terminalID = terminalID;
    }

    public void setUrlEncoded(String urlEncoded)
    {
        this.urlEncoded = urlEncoded;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
