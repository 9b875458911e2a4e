package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10101 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class SearchResult extends BaseResponse {
    /**
     * Null when the key is missing; each call returns the same list object.
     */
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
