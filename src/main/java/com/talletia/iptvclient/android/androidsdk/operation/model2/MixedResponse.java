package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Notice 10109 (images changed) from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class MixedResponse extends BaseResponse {
}
