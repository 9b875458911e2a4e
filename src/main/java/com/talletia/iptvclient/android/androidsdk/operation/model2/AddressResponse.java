package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Notice 10110 (upload done) from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class AddressResponse extends BaseResponse {
    /**
     * Null when the notice has no uploadState key; kept as sent.
     */
    private String uploadState;

    public String getUploadState() {
        return uploadState;
    }
}
