package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getSmartInfo, as message 10911.
 */
public class GetSmartInfoRequest extends BaseRequest {
    /**
     * Sent under the key "smartInfo"; left null, the key is omitted.
     */
    private String smartInfo;

    public void setSmartInfo(String smartInfo) {
        this.smartInfo = smartInfo;
    }
}
