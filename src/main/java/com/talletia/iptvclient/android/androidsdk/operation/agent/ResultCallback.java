package com.talletia.iptvclient.android.androidsdk.operation.agent;

/**
 * Answer of an agent step, e.g. the token handshake.
 */
public interface ResultCallback
{
    /**
     * @param code "none" on success, else an error code such as "param_is_null"
     * @param desc description of the result
     * @param resultBody the server's answer, or null when there is none
     */
    void onResult(String code, String desc, String resultBody);
}
