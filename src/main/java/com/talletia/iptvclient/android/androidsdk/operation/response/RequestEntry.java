/*
 * Pairs a request with its response and a string key. Equality and hash code depend only on the
 * request, so two entries with equal requests collide in sets and maps whatever their response or
 * key.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public class RequestEntry
{

    private BaseResponse request;

    private HttpResponse2 response;

    private String key = null;

    /**
     * @return the request
     */
    public BaseResponse getRequest()
    {
        return request;
    }

    /**
     * @param request
     *            the request to set
     */
    public void setRequest(BaseResponse request)
    {
        this.request = request;
    }

    /**
     * @return the response
     */
    public HttpResponse2 getResponse()
    {
        return response;
    }

    /**
     * @param response
     *            the response to set
     */
    public void setResponse(HttpResponse2 response)
    {
        this.response = response;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // The request must be set before an entry is hashed or compared, since both hashCode and
        // equals call methods on it directly.
        return request.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof RequestEntry)
        {
            RequestEntry o = (RequestEntry) obj;

            return this.request.equals(o.getRequest());
        }
        return false;
    }
}
