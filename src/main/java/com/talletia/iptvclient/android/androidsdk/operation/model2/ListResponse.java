package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10204 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ListResponse extends BaseResponse {
    /**
     * Null when the key is absent, empty when the device sends [].
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
