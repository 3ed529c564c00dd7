package com.huawei.svn.sdk.Exception;

/**
 * Checked exception for when no RMS app is found.
 */
public class NoRMSAppFoundException extends Exception
{

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = 2328748907031129428L;

    public NoRMSAppFoundException()
    {
        super();
    }

    public NoRMSAppFoundException(String detailMessage)
    {
        super(detailMessage);
    }

    public NoRMSAppFoundException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public NoRMSAppFoundException(Throwable throwable)
    {
        super(throwable);
    }
}
