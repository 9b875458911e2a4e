package com.talletia.iptvclient.android.androidsdk.operation.model2;

import com.google.gson.annotations.SerializedName;

/**
 * What every reply from the home-cloud device carries: its status, sent as "returncode" (0 is
 * success), and the sequence tag of the request it answers, sent back as "seq".
 */
public class BaseResponse {
    /**
     * Package-private so LinkInfo can set it. A missing returncode leaves 0, the success value.
     */
    @SerializedName("returncode")
    int status;

    @SerializedName("seq")
    String seq;

    public int getStatus() {
        return status;
    }

    public String getSeq() {
        return seq;
    }
}
