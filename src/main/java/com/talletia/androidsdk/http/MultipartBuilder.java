package com.talletia.androidsdk.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * 构造multipart/form-data请求包体
 */
public class MultipartBuilder
{

    final String CRLF = "\r\n";
    
    String contentType;
    
    String boundary;
    
    StringBuilder body;
    
    public static MultipartBuilder create()
    {
        MultipartBuilder builder = new MultipartBuilder();
        
        // 生成分界线
        builder.generateBoundary();
        // The boundary goes into the header value, and every part delimiter in the body must use
        // the same string.
        builder.contentType = "multipart/form-data; boundary=" + builder.boundary;
        builder.body = new StringBuilder();
        return builder;
    }
    
    /**
     * 返回Content-Type
     * @return 返回Content-Type
     */
    public String getContentType()
    {
        return contentType;
    }
    
    /**
     * 添加普通字符串参数
     * @param partName 参数名
     * @param partValue 参数值
     */
    public void addTextPart(String partName, String partValue)
    {
        // Each part opens with "--" plus the boundary, then its headers, a blank line, and the
        // value followed by CRLF.
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"").append(CRLF);
        body.append(CRLF);
        body.append(partValue).append(CRLF);
    }
    
    /**
     * 添加普通字符串参数，并制定Content-Type
     * @param partName 参数名称
     * @param partValue 参数值
     * @param contentType content type
     */
    public void addTextPartWithType(String partName, String partValue, String contentType)
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"").append(CRLF);
        body.append("Content-Type: " + contentType).append(CRLF);
        body.append(CRLF);
        body.append(partValue).append(CRLF);
    }
    
    /**
     * 添加普通字符串参数，并制定Content-Type和传输编码
     * @param partName 参数名称
     * @param partValue 参数值
     * @param contentType content type
     * @param encoding encoding
     */
    public void addTextPartWithEncoding(String partName, String partValue, String contentType, String encoding)
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"").append(CRLF);
        body.append("Content-Type: " + contentType).append(CRLF);
        
        //Content-Transfer-Encoding用来告知客户端如何解码实体。常见的值有识别码[ "7bit", "8bit", "binary"] 和编码[ "quoted-printable" 和 "base64"]。
        body.append("Content-Transfer-Encoding: " + encoding).append(CRLF);
        body.append(CRLF);
        body.append(partValue).append(CRLF);
    }
    
    /**
     * 添加文件参数，默认Content-Type为application/octet-stream
     * @param partName 参数名称
     * @param file 上传文件
     * @throws IOException IO异常
     */
    public void addFilePart(String partName, File file) throws IOException
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"").append(CRLF);
        body.append("Content-Type: application/octet-stream").append(CRLF);
        body.append(CRLF);
        // readFile gives one char per byte of the file, so the part carries its bytes as they are.
        body.append(readFile(file)).append(CRLF);
    }
    
    /**
     * 添加文件参数，默认Content-Type为application/octet-stream
     * @param partName 参数名称
     * @param fileName 上传时的文件名称
     * @param file 上传文件
     * @throws IOException IO异常
     */
    public void addNamedFilePart(String partName, String fileName, File file) throws IOException
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"")
            .append(CRLF);
        body.append("Content-Type: application/octet-stream").append(CRLF);
        body.append(CRLF);
        body.append(readFile(file)).append(CRLF);
    }
    
    /**
     * 添加文件参数，并制定Content-Type
     * @param partName 参数名称
     * @param file 上传文件
     * @param contentType Content-Type
     * @throws IOException IO异常
     */
    public void addFilePartWithType(String partName, File file, String contentType) throws IOException
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"").append(CRLF);
        body.append("Content-Type: " + contentType).append(CRLF);
        body.append(CRLF);
        body.append(readFile(file)).append(CRLF);
    }

    /**
     * 添加文件参数，并制定Content-Type
     * @param partName 参数名称
     * @param fileName 文件上传时的名称
     * @param file 上传文件
     * @param contentType Content-Type
     * @throws IOException IO异常
     */
    public void addNamedFilePartWithType(String partName, String fileName, File file, String contentType) throws IOException
    {
        body.append("--").append(boundary).append(CRLF);
        body.append("Content-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName + "\"").append(CRLF);
        body.append("Content-Type: " + contentType).append(CRLF);
        body.append(CRLF);
        body.append(readFile(file)).append(CRLF);
    }

    
    /**
     * 构造请求包体
     * @return 构造好的请求包体
     */
    public String build()
    {
        // The closing delimiter adds a trailing "--". Build once: each call appends another
        // closing delimiter to the same body.
        body.append("--").append(boundary).append("--").append(CRLF);
        return body.toString();
    }
    
    /**
     * 生成分界线
     */
    private void generateBoundary()
    {
        // 生成20位的数字或字母分界线
        StringBuilder bd = new StringBuilder();
        int length = 20;
        for (int i = 0; i < length; i++)
        {
            // Picks a value in 48..122 ('0'..'z'), then shifts the two punctuation gaps onto
            // digits or letters.
            int num = new Random().nextInt(75) + 48;
            if (57 < num && num <= 64)
            {
                // 58..64 map to 51..57 ('3'..'9'). For example 60 becomes 53, the character '5'.
                num -= 7;
            } else if (90 < num && num < 97)
            {
                // 91..96 map to 97..102 ('a'..'f'), so every boundary character is a digit or a
                // letter.
                num += 6;
            }
            
            bd.append((char)num);
        }
        
        boundary = bd.toString();
    }
    
    /**
     * 读取文件内容
     * @param f 要读取的文件
     * @return 返回文件内容
     * @throws IOException 文件读取异常
     */
    private String readFile(File f) throws IOException
    {
        // ISO-8859-1 maps each byte to one char, and HttpSender writes a body whose Content-Type
        // names no charset in ISO-8859-1, so binary and non-ASCII files arrive unchanged.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"));
        StringBuilder bd = new StringBuilder();
        
        try
        {
            int c;
            // read keeps the line terminators, so the lines reach the part as they are.
            while (-1 != (c = br.read()))
            {
                bd.append((char) c);
            }
        }
        finally
        {
            // Closed in finally so the reader is released even when a read throws.
            br.close();
        }
        
        return bd.toString();
    }
    
}
