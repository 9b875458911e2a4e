package com.talletia.androidsdk.net.request;

/**
 * Timeouts
 */
public class Timeouts
{
    /**
     * 连接超时时间
     */
    int connectTimeout;
    
    /**
     * 读取超时时间
     */
    int readTimeout;

    /**
     * 获取连接超时
     * @return 返回超时时间
     */
    public int getConnectTimeout()
    {
        // Zero is the default when never set.
        return connectTimeout;
    }

    /**
     * 设置连接超时
     * @param connectTimeout 待设置的超时时间
     */
    public void setConnectTimeout(int connectTimeout)
    {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 获取接收超时
     * @return 返回接收超时
     */
    public int getReadTimeout()
    {
        return readTimeout;
    }

    /**
     * 设置接收超时
     * @param readTimeout 待设置的读取超时时间
     */
    public void setReadTimeout(int readTimeout)
    {
        // Values are stored as given, with no range check.
        this.readTimeout = readTimeout;
    }
    
}
