package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10914 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class NameListResponse extends BaseResponse {
    private List<String> names;
    /**
     * A string, null when absent; nothing here makes names.size() equal it.
     */
    private String total;

    public List<String> getNames() {
        return names;
    }

    public String getTotal() {
        return total;
    }
}
