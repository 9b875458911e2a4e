package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10904 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ServiceInfo extends BaseResponse {
    /**
     * A numeric JSON value is kept as its text; absent leaves null.
     */
    private String serviceId;

    public String getServiceId() {
        return serviceId;
    }
}
