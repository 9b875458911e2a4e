package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50022 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ProductInfo extends BaseResponse {
    /**
     * Renaming this field changes the JSON key Gson reads; absent leaves null.
     */
    private String productName;

    public String getProductName() {
        return productName;
    }
}
