package com.talletia.iptvclient.android.androidsdk.operation.request;

/**
 * Sent by CloudRequestSender.startDiskFormat, as message 10909.
 */
public class DiskFormatRequest extends BaseRequest {
    /**
     * All four values go out as JSON strings, and any one left unset has no key at all.
     */
    private String diskName;
    private String label;
    private String fileSystem;
    private String partition;

    public void setDiskName(String diskName) {
        this.diskName = diskName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFileSystem(String fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }
}
