package com.talletia.util.gzip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 把GZIP压缩的流解压为字符串
 */
public class GzipDecoder {

    public static final String DEFAULT_CHARSET = "UTF-8";

    public static String decode(InputStream in) throws IOException {
        return decode(in, DEFAULT_CHARSET);
    }

    public static String decode(InputStream in, String charset) throws IOException {
        // Closing the GZIP stream also closes the caller's stream.
        try (GZIPInputStream gzip = new GZIPInputStream(in)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are decoded only once all are read, so a multi-byte character split across
            // reads stays whole.
            return out.toString(charset);
        }
    }
}
