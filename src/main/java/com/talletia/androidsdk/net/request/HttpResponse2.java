/*
 * Wraps an HTTP status code and an optional Apache HttpEntity, with response headers and a charset
 * set separately. getContentString reads the entity once, ungzipping through GzipDecoder when a
 * Content-Encoding element is gzip, and caches the text for later calls. getContentStream rebuilds
 * a stream from that text when both it and a charset are set, otherwise hands out the entity's own
 * stream. Both methods set contentLoaded, so calling getContentStream first makes later
 * getContentString calls return null without reading.
 */
package com.talletia.androidsdk.net.request;

import com.talletia.util.gzip.GzipDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * HTTP响应对象
 */
public class HttpResponse2
{

    int statusCode;

    HttpEntity entity;

    String charset;

    /**
     * Decoded text; null until getContentString reads it, and still null if that read threw.
     */
    String content;

    /**
     * Once true, getContentString returns content without touching the entity again.
     */
    boolean contentLoaded;

    Map headers;

    public HttpResponse2(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public HttpResponse2(int statusCode, HttpEntity entity)
    {
        this.statusCode = statusCode;
        this.entity = entity;
    }

    public HttpResponse2(int statusCode, HttpEntity entity, String charset)
    {
        this.statusCode = statusCode;
        this.entity = entity;
        this.charset = charset;
    }

    /**
     * 获取HTTP响应对象的HTTP响应码
     * 
     * @return HTTP响应码
     */
    public int getStatusCode()
    {
        return statusCode;
    }

    /**
     * 设置HTTP响应对象的HTTP响应码
     * 
     * @param statusCode
     *            HTTP响应码
     */
    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * 获取HTTP响应对象的响应头
     * 
     * @return 响应头
     */
    public Map getHeaders()
    {
        return headers;
    }

    /**
     * 设置HTTP响应对象的响应头
     * 
     * @param headers
     *            响应头
     */
    public void setHeaders(Map headers)
    {
        this.headers = headers;
    }

    /**
     * 获取HTTP响应对象的内容流
     * 
     * @return HTTP响应对象的内容流
     */
    public InputStream getContentStream()
    {
        if (null == entity)
        {
            return null;
        }

        // Once the content has been read with a known charset, a fresh stream is rebuilt from the
        // cached string in it; otherwise the entity is asked again, and a repeatable one gives its
        // bytes anew while a consumed stream gives null.
        if (null != content && null != charset)
        {
            try
            {
                return new ByteArrayInputStream(content.getBytes(charset));
            }
            catch( UnsupportedEncodingException e )
            {
                e.printStackTrace();
                // An unknown charset name falls back to the platform default encoding.
                return new ByteArrayInputStream(content.getBytes());
            }
        }

        // Set before handing out the entity stream, so getContentString never tries to read a
        // stream the caller may already have consumed.
        contentLoaded = true;
        try
        {
            return entity.getContent();
        }
        catch( IllegalStateException e )
        {
            e.printStackTrace();
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
        // Null when the entity throws; the error is only printed.
        return null;
    }

    /**
     * 获取HTTP响应对象的内容大小
     * 
     * @return HTTP响应对象的内容大小
     */
    public long getContentLength()
    {
        if (null == entity)
        {
            return 0;
        }
        // HttpEntity reports a negative length, typically -1, when the size is unknown, as with
        // chunked responses.
        return entity.getContentLength();
    }

    /**
     * 获取HTTP响应对象的内容编码
     * 
     * @return HTTP响应对象的内容编码
     */
    public String getContentEncoding()
    {
        if (null == entity)
        {
            return null;
        }

        Header contentEncoding = entity.getContentEncoding();
        if (null == contentEncoding)
        {
            return null;
        }
        else
        {
            return contentEncoding.getValue();
        }
    }

    public String getContentString()
    {
        if (null == entity)
        {
            return null;
        }

        if (contentLoaded)
        {
            return content;
        }

        // Set before reading, so a failed read is not retried and later calls return the null
        // content.
        contentLoaded = true;

        content = null;

        Header contentEncoding = entity.getContentEncoding();
        if (null != contentEncoding)
        {
            // 编码GZIP解压缩
            HeaderElement[] headerElements = contentEncoding.getElements();
            for (HeaderElement element : headerElements)
            {
                if (element.getName().equalsIgnoreCase("gzip"))
                {
                    try
                    {
                        if (null == charset)
                        {
                            content = GzipDecoder.decode(entity.getContent());
                        }
                        else
                        {
                            content = GzipDecoder.decode(entity.getContent(), charset);
                        }

                    }
                    catch( IllegalStateException e )
                    {
                        e.printStackTrace();
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }
                    // Only the first gzip element is decoded.
                    break;
                }
            }
        }
        else
        {
            try
            {
                if (null == charset)
                {
                    // With no charset, EntityUtils takes the one named in the Content-Type and
                    // falls back to ISO-8859-1; a given charset only fills in when the
                    // Content-Type names none.
                    content = EntityUtils.toString(entity);
                }
                else
                {
                    content = EntityUtils.toString(entity, charset);
                }
            }
            catch( ParseException e )
            {
                e.printStackTrace();
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }

        return content;
    }

    /**
     * Takes effect on getContentString only if set before the first read; afterwards it just
     * changes how getContentStream re-encodes the cached text.
     */
    public void setCharset(String encoding)
    {
        charset = encoding;
    }

}
