package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10104 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class CategoryRef extends BaseResponse {
    /**
     * Null when the reply has no category key; Gson leaves the default.
     */
    private String category;

    public String getCategory() {
        return category;
    }
}
