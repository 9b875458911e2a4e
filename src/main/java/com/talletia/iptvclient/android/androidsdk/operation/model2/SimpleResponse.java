package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 50042 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class SimpleResponse extends BaseResponse {
}
