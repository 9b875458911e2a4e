package com.talletia.androidsdk.result;

/**
 * Plain holder for a result code, a total count and a message; fields start at 0, 0 and null until
 * set.
 */
public class ResultInfo
{
    int code;

    int total;

    String message;

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
