package com.huawei.svn.sdk.Exception;

/**
 * Checked exception for a document that is not an RMS document.
 */
public class NotRMSDocException extends Exception
{

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -898966977108193846L;

    public NotRMSDocException()
    {
        super();
    }

    public NotRMSDocException(String detailMessage)
    {
        super(detailMessage);
    }

    public NotRMSDocException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    public NotRMSDocException(Throwable throwable)
    {
        super(throwable);
    }
}
