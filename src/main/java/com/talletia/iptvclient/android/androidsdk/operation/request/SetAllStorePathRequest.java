package com.talletia.iptvclient.android.androidsdk.operation.request;

import java.util.List;

/**
 * Sent by CloudRequestSender.sendCloud50011, as message 50011.
 */
public class SetAllStorePathRequest extends BaseRequest {
    /**
     * storePaths and storePath are independent keys; both are sent when both are set.
     */
    private List<?> storePaths;
    private String storePath;

    public void setStorePaths(List<?> storePaths) {
        this.storePaths = storePaths;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }
}
