package com.talletia.iptvclient.android.androidsdk.operation.model2;

/**
 * Reply to message 10911 from the home-cloud device, read by Gson in CloudCallbackHandler.
 */
public class ChannelDetail extends BaseResponse {
}
