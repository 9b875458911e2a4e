package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50032 (video info), filled by hand from the JSON in CloudCallbackHandler. The
 * seq is kept where getSeq reads it, as for the replies Gson reads.
 */
public class LinkInfo extends BaseResponse {
    private String cmd;
    private String url;
    private String errorMsg;
    private String name;

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * Writes the inherited package-private field, so getSeq returns it as for Gson-read replies;
     * this compiles only while LinkInfo shares BaseResponse's package.
     */
    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
