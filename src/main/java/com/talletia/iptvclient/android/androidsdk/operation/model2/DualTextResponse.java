package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50034 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class DualTextResponse extends BaseResponse {
    /**
     * Only secondText is declared, so Gson ignores any other key.
     */
    private String secondText;

    public String getSecondText() {
        return secondText;
    }
}
