package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50001 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class QuadResponse extends BaseResponse {
    /**
     * Kept as text; the reply's status is the inherited returncode.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
