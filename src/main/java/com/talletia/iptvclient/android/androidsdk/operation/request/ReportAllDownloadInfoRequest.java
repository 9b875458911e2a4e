package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50031, as message 50031.
 */
public class ReportAllDownloadInfoRequest extends BaseRequest {
    private String reportUrl;
    private String reportData;

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setReportData(String reportData) {
        this.reportData = reportData;
    }
}
