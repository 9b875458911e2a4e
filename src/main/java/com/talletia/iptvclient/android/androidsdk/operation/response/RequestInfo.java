/*
 * Holds what identifies one outgoing request: its attributes, url, parameter list, session id and
 * creation time. Its equals treats two requests as the same when they agree in these parts and
 * were made close together in time.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import com.talletia.iptvclient.android.androidsdk.common.RequestAttributes;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;

import java.util.List;
import java.util.UUID;

public class RequestInfo
{
    /**
     * Upper bound on the gap between timestamps for two requests to count as equal. For example,
     * 1000 and 1400 match, while 1000 and 1600 do not.
     */
    private static final long MAX_TIME_DIFF_MS = 500;

    long timestamp;
    UUID sessionId;
    List params;
    String url;
    RequestAttributes request;

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public RequestAttributes getRequest()
    {
        return request;
    }

    public void setRequest(RequestAttributes request)
    {
        this.request = request;
    }

    public UUID getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(UUID sessionId)
    {
        this.sessionId = sessionId;
    }

    public List getParams()
    {
        return params;
    }

    public void setParams(List params)
    {
        this.params = params;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Compares the request attributes, the url (a POST's body), then the params as same-size lists
     * holding each other's items regardless of order, then the timestamps within MAX_TIME_DIFF_MS.
     */
    @Override
    public boolean equals(Object o)
    {
        if (null == o)
        {
            return false;
        }

        // Subclasses of RequestInfo are accepted on the other side of the comparison.
        if (!RequestInfo.class.isAssignableFrom(o.getClass()))
        {
            return false;
        }

        RequestInfo request = (RequestInfo) o;
        if (null == request.request && null != this.request)
        {
            return false;
        }

        if (null != request.request && null == this.request)
        {

            return false;
        }

        if (null != request.request && null != this.request)
        {
            if (!request.request.equals(this.request))
            {
                return false;
            }
        }

        if (!StringUtils.isEqual(request.url, this.url))
        {
            return false;
        }

        List params = ((RequestInfo) o).getParams();
        if (null == params && null != this.params)
        {

            return false;
        }

        if (null != params && null == this.params)
        {

            return false;
        }

        if (null != params && null != this.params)
        {
            // Sizes must match and every item of the other list must be in this one, so order is
            // ignored. For example, [a,b,b] against this [a,a,b] passes, because a and b are both
            // present and the sizes are equal.
            if (params.size()!=this.params.size())
            {
                
                return  false;
            }
            for (Object o1 : params)
            {
                if (!this.params.contains(o1))
                {

                    return false;
                }
            }
        }
        if (Math.abs(((RequestInfo) o).getTimestamp() - this.timestamp) > MAX_TIME_DIFF_MS)
        {

            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }
}
