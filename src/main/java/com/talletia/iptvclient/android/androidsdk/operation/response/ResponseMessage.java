/*
 * Extends BaseResponse with one message string, which is null until setMessage is called.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

public class ResponseMessage extends BaseResponse {
    private String message = null;


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }
}
