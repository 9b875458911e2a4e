package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50022, as message 50022.
 */
public class ClearExpiredDataRequest extends BaseRequest {
    /**
     * Sent under the key "dataType"; left null, the key is omitted.
     */
    private String dataType;

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
