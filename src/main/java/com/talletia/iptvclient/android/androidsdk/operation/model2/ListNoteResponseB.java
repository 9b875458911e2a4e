package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 10302 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ListNoteResponseB extends BaseResponse {
    private List<String> notes;
    /**
     * A string here, unlike VodCatalog's int total; null when the key is absent.
     */
    private String total;

    public List<String> getNotes() {
        return notes;
    }

    public String getTotal() {
        return total;
    }
}
