package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.queryFolder, as message 10102.
 */
public class ValueRequest extends BaseRequest {
    /**
     * method and value are sent as two plain string keys; nulls are omitted.
     */
    private String method;
    private String value;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
