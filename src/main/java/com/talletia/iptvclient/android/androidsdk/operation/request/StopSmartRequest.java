package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.stopDiskSmart, as message 10913.
 */
public class StopSmartRequest extends BaseRequest {
}
