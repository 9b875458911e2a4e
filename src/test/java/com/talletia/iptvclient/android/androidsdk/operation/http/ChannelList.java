package com.talletia.iptvclient.android.androidsdk.operation.http;

/** Answer bean of the XML channel list in the tests' data. */
public class ChannelList
{
    private String returncode;
    private String errormsg;
    /**
     * Named like its element type. Each repeated Channel element becomes one array entry.
     */
    private Channel[] Channel;

    public String getReturncode() { return returncode; }
    public void setReturncode(String returncode) { this.returncode = returncode; }
    public String getErrormsg() { return errormsg; }
    public void setErrormsg(String errormsg) { this.errormsg = errormsg; }
    public Channel[] getChannel() { return Channel; }
    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setChannel(Channel[] channel) { Channel = channel; }
}
