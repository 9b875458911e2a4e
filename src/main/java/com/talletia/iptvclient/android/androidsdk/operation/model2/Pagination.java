package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50021 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class Pagination extends BaseResponse {
    /**
     * Kept as text; a missing key leaves null, not page zero.
     */
    private String pageNo;

    public String getPageNo() {
        return pageNo;
    }
}
