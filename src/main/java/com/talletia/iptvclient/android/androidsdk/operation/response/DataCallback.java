/*
 * Abstract receiver that subclasses implement through onData, which takes a content type and an
 * untyped content object; a session id can be attached to the callback and read back.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import java.util.UUID;

public abstract class DataCallback
{
    UUID sessionId;

    public abstract void onData(String contentType, Object content);

    public void setSessionId(UUID sid)
    {
        sessionId = sid;
    }

    public UUID getSessionId()
    {
        return sessionId;
    }
}
