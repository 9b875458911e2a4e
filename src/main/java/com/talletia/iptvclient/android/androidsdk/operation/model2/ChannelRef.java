package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10907 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ChannelRef extends BaseResponse {
    /**
     * Renaming this field changes the JSON key Gson reads it from.
     */
    private String channelId;

    public String getChannelId() {
        return channelId;
    }
}
