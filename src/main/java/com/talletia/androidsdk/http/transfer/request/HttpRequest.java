/*
 * Describes one upload for HttpRequestExecutor: the URI to POST to, the file sent as the body with
 * its mime type, and a header map whose String entries become request headers. Headers are built
 * through addHeader, which merges distinct values into one semicolon-joined string, or through
 * setHeader, which replaces the value. Identity rests on the URI alone, compared without case, so
 * two requests for the same address with different files are equal.
 */
package com.talletia.androidsdk.http.transfer.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    String uri;
    File file;
    String mimeType;
    /**
     * Raw map from trimmed header name to trimmed String value. The constructor always creates it,
     * and HttpRequestExecutor casts each key and value to String.
     */
    Map headers;
    Object payload;
    boolean keepAlive;

    public HttpRequest(String uri, File file) {
        this.uri = uri;
        this.file = file;
        this.headers = new HashMap();
    }

    @Override
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        }

        // Accepts HttpRequest and any subclass. Only the URI is compared below, so file, headers
        // and the other fields play no part.
        if (!HttpRequest.class.isAssignableFrom(object.getClass())) {
            return false;
        }

        HttpRequest hr = (HttpRequest) object;

        if (null == this.uri && null != hr.getUri()) {
            return false;
        } else if (null != this.uri && !this.uri.equalsIgnoreCase(hr.getUri())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds case per char as equalsIgnoreCase does, so requests equal by URI hash alike.
        int hash = 0;
        for (int i = 0; null != uri && i < uri.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(uri.charAt(i)));
        }
        return hash;
    }

    /**
     * Returns the live map, not a copy, so entries a caller puts here go straight into the headers
     * that will be sent.
     */
    public Map getHeaders() {
        return this.headers;
    }

    /**
     * Blank names or values are dropped. For an existing name, the new value is compared without
     * case against each semicolon-separated part: with "gzip" stored, adding "GZIP" changes
     * nothing and adding "br" stores "gzip;br".
     */
    public void addHeader(String name, String value) {
        if (null == name || "".equals(name.trim())) {
            return;
        }

        if (null == value || "".equals(value.trim())) {
            return;
        }

        name = name.trim();
        value = value.trim();

        if (this.headers.containsKey(name)) {
            String vs = (String) this.headers.get(name);

            if (null == vs || "".equals(vs)) {
                //OK
            } else {
                String[] vslist = vs.split(";");

                boolean exist = false;

                for (String curr : vslist) {
                    if (curr.equalsIgnoreCase(value)) {
                        exist = true;
                        break;
                    }
                }

                if (exist) {
                    return;
                }

                StringBuilder sb = new StringBuilder(vs);
                sb.append(";").append(value);

                value = sb.toString();
            }
        }

        this.headers.put(name, value);
    }

    public void setHeader(String name, String value) {
        if (null == name || "".equals(name.trim())) {
            return;
        }

        if (null == value || "".equals(value.trim())) {
            return;
        }

        this.headers.put(name.trim(), value.trim());
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

}
