package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50033 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class PairResponse extends BaseResponse {
    /**
     * Renaming this field changes the JSON key Gson reads; absent means null.
     */
    private String second;

    public String getSecond() {
        return second;
    }
}
