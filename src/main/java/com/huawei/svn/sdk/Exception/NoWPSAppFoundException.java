package com.huawei.svn.sdk.Exception;

/**
 * Checked exception for when no WPS app is found.
 */
public class NoWPSAppFoundException extends Exception
{

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -8839449179128710047L;

    public NoWPSAppFoundException()
    {
        super();
    }

    public NoWPSAppFoundException(String detailMessage)
    {
        super(detailMessage);
    }

    public NoWPSAppFoundException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public NoWPSAppFoundException(Throwable throwable)
    {
        super(throwable);
    }
}
