package com.talletia.iptvclient.android.androidsdk.operation.response;

/**
 * Authentication outcome: code defaults to 0, and message and detail default to null until set.
 */
public class AuthResult extends HttpResponse2
{
    private String message = null;
    private int code = 0;
    private String detail = null;

    /**
     * @return the code
     */
    public int getCode()
    {
        return code;
    }

    /**
     * @param code
     *            the code to set
     */
    public void setCode(int code)
    {
        this.code = code;
    }

    /**
     * @return the message
     */
    public String getMessage()
    {
        return message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return the detail
     */
    public String getDetail()
    {
        return detail;
    }

    /**
     * @param detail
     *            the detail to set
     */
    public void setDetail(String detail)
    {
        this.detail = detail;
    }
}
