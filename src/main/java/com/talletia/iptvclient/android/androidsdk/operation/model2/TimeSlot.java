package com.talletia.iptvclient.android.androidsdk.operation.model2;

import java.util.List;

/**
 * Reply to message 50036 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class TimeSlot extends BaseResponse {
    /**
     * Null when the key is absent; the slot strings are not parsed here.
     */
    private List<String> slots;

    public List<String> getSlots() {
        return slots;
    }
}
