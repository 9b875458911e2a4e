package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.sendCloud50004, as message 50004.
 */
public class StopVideoDownloadRequest extends BaseRequest {
    /**
     * Sent under the key "taskId"; left null, the key is omitted.
     */
    private String taskId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
