package com.talletia.androidsdk.iptvclient.parser.model;

/**
 * One request definition of the request config (see ConfigManager): where and how a request is
 * sent, how its body is built and how its answer is parsed.
 */
public class ClientRequest
{
    /** id the request is configured under (requestID) */
    private String requestId;

    /**
     * ConfigManager fills these fields through reflection under the attribute name, so renaming a
     * field stops its attribute from being read. Only int and boolean fields are parsed; the rest
     * take the raw string.
     */
    private String requestName;

    /** server URL, may hold the {ipadd:port} and {frame} placeholders */
    private String url;

    /** HTTP method name, e.g. Get or Post */
    private String method;

    /** seconds, 0 keeps the default */
    private int connectTimeout;

    /** seconds, 0 keeps the default */
    private int readTimeout;

    /** request parameter that carries the page number */
    private String pageParamName;

    private String type;

    /** agent service the request goes through */
    private String serviceName;

    /**
     * Read as an integer; a non-numeric attribute leaves it at 0.
     */
    private int accessMode;

    /** request body format: XML, JSON or none (form fields) */
    private String dataFormat;

    /** class the request body is serialized from */
    private String entryClassName;

    /** numeric module put into composed error codes */
    private String module;

    /** epg, XML, JSON, SimpleJSON, RAW or UNKNOW */
    private String responseType;

    /** OBJECT keeps the parsed object as one row */
    private String responseMode;

    /** class the response is parsed into */
    private String objectClass;

    /** the body is handed on unparsed under RawData */
    private boolean rawResponse;

    /** response field holding the result code */
    private String errorCodeKey;

    /** response field holding the error message */
    private String errorMsgKey;

    private String totalCountKey;

    /** array whose length fixes the row count */
    private String markFieldKey;

    /**
     * token and deviceId may also come from the XML, since any field name is accepted as an
     * attribute.
     */
    private String token;

    private String deviceId;

    public String getRequestId()
    {
        return requestId;
    }

    public String getRequestName()
    {
        return requestName;
    }

    public String getUrl()
    {
        return url;
    }

    public String getMethod()
    {
        return method;
    }

    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }

    public String getPageParamName()
    {
        return pageParamName;
    }

    public String getType()
    {
        return type;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * Setters change only this copy; getClientRequest builds a new object each time, so the stored
     * definition stays as loaded.
     */
    public void setServiceName(String serviceName)
    {
        this.serviceName = serviceName;
    }

    public int getAccessMode()
    {
        return accessMode;
    }

    public void setAccessMode(int accessMode)
    {
        this.accessMode = accessMode;
    }

    public String getDataFormat()
    {
        return dataFormat;
    }

    public String getEntryClassName()
    {
        return entryClassName;
    }

    public String getModule()
    {
        return module;
    }

    public String getResponseType()
    {
        return responseType;
    }

    public String getResponseMode()
    {
        return responseMode;
    }

    public String getObjectClass()
    {
        return objectClass;
    }

    /**
     * From XML, only "true" in any case sets it; any other value leaves it false.
     */
    public boolean isRawResponse()
    {
        return rawResponse;
    }

    public void setRawResponse(boolean rawResponse)
    {
        this.rawResponse = rawResponse;
    }

    public String getErrorCodeKey()
    {
        return errorCodeKey;
    }

    public void setErrorCodeKey(String errorCodeKey)
    {
        this.errorCodeKey = errorCodeKey;
    }

    public String getErrorMsgKey()
    {
        return errorMsgKey;
    }

    public String getTotalCountKey()
    {
        return totalCountKey;
    }

    public String getMarkFieldKey()
    {
        return markFieldKey;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }
}
