/*
 * Contract for handling a Message and returning a result object.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http;

import android.os.Message;

public interface MessageProcessor
{
    public Object process(Message msg);
}
