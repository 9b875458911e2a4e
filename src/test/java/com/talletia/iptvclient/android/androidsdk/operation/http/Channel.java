package com.talletia.iptvclient.android.androidsdk.operation.http;

/** One channel of ChannelList; its id is the attribute of the Channel element. */
public class Channel
{
    /**
     * The accessors below are named after this field, _$$_ included, so renaming one means
     * renaming all.
     */
    private String Channel_$$_id;
    private String name;
    private String url;

    public String getChannel_$$_id() { return Channel_$$_id; }
    public void setChannel_$$_id(String id) { Channel_$$_id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
