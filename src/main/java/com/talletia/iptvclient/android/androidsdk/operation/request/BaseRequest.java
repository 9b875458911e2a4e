package com.talletia.iptvclient.android.androidsdk.operation.request;

import com.google.gson.Gson;

/**
 * A request to the home-cloud device. toJson writes its fields and its sequence tag, as "seq",
 * which the device echoes in its reply.
 */
public class BaseRequest {
    private String seq;

    public void setRequestId(String requestId) {
        this.seq = requestId;
    }

    public String toJson() {
        // Gson writes superclass fields too and leaves out null ones, so unset fields send no key.
        return new Gson().toJson(this);
    }
}
