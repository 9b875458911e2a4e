package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.getSambaStatus, as message 10907.
 */
public class GetSambaStatusRequest extends BaseRequest {
}
