package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10902 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class RegionCode extends BaseResponse {
    /**
     * Null when the reply has no regionCode key; its format is not checked.
     */
    private String regionCode;

    public String getRegionCode() {
        return regionCode;
    }
}
