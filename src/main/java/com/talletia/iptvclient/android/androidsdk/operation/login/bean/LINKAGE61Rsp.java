package com.talletia.iptvclient.android.androidsdk.operation.login.bean;

/**
 * Answer of request 1261: the token the Authenticator is built from.
 */
public class LINKAGE61Rsp {
    /**
     * This answer reports its outcome in result and description, not in a ReturnCode or returncode
     * field.
     */
    String result;
    String description;
    /**
     * Unlike its neighbours, this field name starts with a capital letter.
     */
    String EncryToken;
    String transactionID;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEncryToken() {
        return EncryToken;
    }

    public void setEncryToken(String EncryToken) {
        this.EncryToken = EncryToken;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
