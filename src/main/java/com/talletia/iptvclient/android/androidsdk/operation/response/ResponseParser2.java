/*
 * Turns an HTTP response body into an HttpResponse2 with a result code, an error message and a
 * list of data maps, steered by the ClientRequest config. A null config or a blank body ends early
 * with a composed error code, and raw or unknown types wrap the body under the key RawData.
 * SimpleJSON or missing types parse into the configured class or go to JsonResponseParser. XML and
 * JSON types parse into that class and fall back to a small JSON error envelope. Parsed objects
 * give code and message through config-named getters, and the data is the whole object or
 * flattened fields.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.iptvclient.parser.JsonResponseParser;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.xml.XmlParser;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser2 {
    /** 未知类型 */
    private static final String UNKNOWN_TYPE = "UNKNOW";
    
    /** XML */
    private static final String XML_TYPE = "XML";
    
    /** JSON */
    private static final String JSON_TYPE = "JSON";
    
    /** Simple JSON */
    private static final String SIMPLE_JSON_TYPE = "SimpleJSON";
    
    /** RAW */
    private static final String RAW_TYPE = "RAW";
    
    /** 对象类型 */
    private static final String OBJECT_TYPE = "OBJECT";
    
    /** 标签 */
    private static final String TAG = ResponseParser2.class.getSimpleName();
    
    /**
     * <p>
     * 说明：解析HTTP响应消息
     * </p>
     * @param content HTTP响应，可能是 JSON或者XML，或者其他
     * @param fields 返回字段
     * @param requestConfig 接口配置
     * @return 响应消息
     */
    public static HttpResponse2 parseResponse(String content, @SuppressWarnings("rawtypes") List fields,
        ClientRequest requestConfig) {
        HttpResponse2 response = new HttpResponse2();
        int iModule = 0;
        
        if (null == requestConfig) {
            // iModule is still 0 here, so this code is composeCode(0, SUB_CODE_2) = 1700000002.
            response.setResultCode(ErrorCodes.composeCode(iModule, ErrorCodes.SUB_CODE_2));
            response.setErrorMsg("ClientRequest config is null.");
            return response;
        }
        
        if (null != requestConfig.getModule()) {
            // A module that is not an integer throws NumberFormatException, which is not caught.
            // The value fills composeCode's type slot, so module "5" with CODE_99 gives
            // 1700005099.
            iModule = Integer.parseInt(requestConfig.getModule());
        }
        
        // Only the trimmed body is tested; the untrimmed body is what gets parsed or returned.
        // With module 0 this code is 1700000099, which isGeneralErrorCode accepts.
        if (null == content || "".equals(content.trim())) {
            response.setResultCode(ErrorCodes.composeCode(iModule, ErrorCodes.CODE_99));
            response.setErrorMsg("Response body is null or empty.");
            return response;
        }
        
        String responseType = requestConfig.getResponseType();
        // The raw flag wins over any type. The result is code 0 (ErrorCodes.SUCCESS) and one map
        // whose RawData entry is the body as received.
        if (requestConfig.isRawResponse() || UNKNOWN_TYPE.equalsIgnoreCase(responseType)
            || RAW_TYPE.equalsIgnoreCase(responseType)) {
            LogEx.d(TAG, "response raw content:" + content);
            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("RawData", content);
            dataList.add(data);
            
            response.setResultCode(0);
            response.setResponseDataList(dataList);
            return response;
        }
        
        // xml json simpleJson
        String responseMode = requestConfig.getResponseMode();
        String objectClass = requestConfig.getObjectClass();
        
        @SuppressWarnings("rawtypes")
        Class clazz = null;
        // A blank name, or a class that cannot be loaded, leaves clazz null. That sends SimpleJSON
        // bodies to JsonResponseParser and other types to the raw result below.
        if (null != objectClass && !"".equals(objectClass.trim())) {
            try {
                clazz = Class.forName(objectClass);
            } catch (ClassNotFoundException e) {
                LogEx.w(TAG, objectClass + " not found. Please check requestconfig.xml");
            }
        }
        
        LogEx.d(TAG, "try to parse content:" + content);
        if (null == responseType || SIMPLE_JSON_TYPE.equalsIgnoreCase(responseType)) {
            if (OBJECT_TYPE.equalsIgnoreCase(responseMode) && null != clazz) {
                Object basicPart = JsonParser.parse(content, clazz);
                // A null from JsonParser is the only failure signal here; the composed code ends
                // in 005.
                if (null == basicPart) {
                    response.setResultCode(ErrorCodes.composeCode(iModule, ErrorCodes.SUB_CODE_5));
                    response.setErrorMsg("Response cannot be parsed!");
                    return response;
                }
                response.setResultCode(parseResultCode(basicPart, requestConfig));
                response.setErrorMsg(parseErrorMsg(basicPart, requestConfig));
                
                Map<String, Object> responsePart = new HashMap<String, Object>();
                responsePart.put("Object", basicPart);
                List<Map<String, Object>> responseList = new ArrayList<Map<String, Object>>();
                responseList.add(responsePart);
                response.setResponseDataList(responseList);
            } else {
                // The HttpResponse2 built by JsonResponseParser replaces this one, so its code and
                // message are final.
                response = JsonResponseParser.parseResponse(content, fields, requestConfig);
            }
        } else {
            // Without a class, non-SimpleJSON bodies are returned like raw ones, with code 0.
            if (null == clazz) {
                List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("RawData", content);
                dataList.add(data);
                
                response.setResultCode(0);
                response.setResponseDataList(dataList);
                return response;
            } else {
                Object object = null;
                // A response type other than XML or JSON leaves object null, so the body goes to
                // the envelope check below.
                if (XML_TYPE.equalsIgnoreCase(responseType)) {
                    object = XmlParser.parse(new ByteArrayInputStream(content.getBytes()), clazz);
                } else if (JSON_TYPE.equalsIgnoreCase(responseType)) {
                    object = JsonParser.parse(content, clazz);
                }
                
                if (null == object) {
                    JSONObject json = null;
                    boolean parsed = content.startsWith("{returncode:\"");
                    
                    // Only bodies starting with this exact prefix are tried as a JSON error
                    // envelope. Any other unparsed body is reported as not parsable.
                    if (parsed) {
                        try {
                            // org.json accepts the unquoted returncode key of the prefix. A syntax
                            // error clears parsed, so the failure code is set below.
                            json = new JSONObject(content);
                        } catch (JSONException e) {
                            LogEx.exception(e);
                            parsed = false;
                        }
                    }
                    
                    if (null != json) {
                        String resultCodeFieldName = requestConfig.getErrorCodeKey();
                        String errorMessageFieldName = requestConfig.getErrorMsgKey();
                        
                        if (null == resultCodeFieldName || "".equals(resultCodeFieldName.trim())) {
                            resultCodeFieldName = "returncode";
                        }
                        
                        if (null == errorMessageFieldName || "".equals(errorMessageFieldName.trim())) {
                            errorMessageFieldName = "errormsg";
                        }
                        
                        try {
                            // A missing field, or a value getInt cannot read as a number, throws.
                            // If getInt succeeds but getString fails, the failure code below
                            // overwrites the code set here.
                            response.setResultCode(json.getInt(resultCodeFieldName));
                            response.setErrorMsg(json.getString(errorMessageFieldName));
                        } catch (JSONException e) {
                            LogEx.exception(e);
                            parsed = false;
                        }
                    }
                    
                    // parsed is false when the prefix did not match, the JSON was malformed or a
                    // field was missing; each case gives composeCode(iModule, SUB_CODE_5).
                    if (!parsed) {
                        response.setResultCode(ErrorCodes.composeCode(iModule, ErrorCodes.SUB_CODE_5));
                        response.setErrorMsg("Response cannot be parsed!");
                    }
                } else {
                    // These helpers return 0 and an empty message when the config names no key or
                    // the getter cannot be used.
                    response.setResultCode(parseResultCode(object, requestConfig));
                    response.setErrorMsg(parseErrorMsg(object, requestConfig));
                    
                    // OBJECT mode keeps the parsed object whole in a single-entry list; other
                    // modes pass it with the requested fields to FieldFlattener.
                    if (OBJECT_TYPE.equalsIgnoreCase(responseMode)) {
                        Map<String, Object> responsePart = new HashMap<String, Object>();
                        responsePart.put("Object", object);
                        List<Map<String, Object>> responseList = new ArrayList<Map<String, Object>>();
                        responseList.add(responsePart);
                        response.setResponseDataList(responseList);
                    } else {
                        FieldFlattener flattener = new FieldFlattener();
                        response.setResponseDataList(flattener.flatten(object, fields));
                    }
                }
            }
        }
        
        return response;
    }
    
    /**
     * <p>
     * 说明：从对象中解析出响应结果代码
     * </p>
     * @param object
     *        对象
     * @param requestConfig
     *        接口配置
     * @return 响应结果代码
     */
    private static int parseResultCode(Object object, ClientRequest requestConfig) {
        // This default equals ErrorCodes.SUCCESS and is returned when the key is blank or the
        // getter lookup or call fails.
        int returnCode = 0;
        String resultCodeFieldName = requestConfig.getErrorCodeKey();
        
        if (null == resultCodeFieldName || "".equals(resultCodeFieldName.trim())) {
            return returnCode;
        }
        
        // The key is used verbatim, so key ResultCode looks up getResultCode. getMethod needs an
        // exact name match and finds only public methods, inherited ones included.
        String methodName = "get" + resultCodeFieldName;
        try {
            Method getMethod = object.getClass().getMethod(methodName);
            Object value = getMethod.invoke(object);
            
            Class<?> type = getMethod.getReturnType();
            
            // A non-numeric string, a null or a boolean value throws NumberFormatException, an
            // IllegalArgumentException caught below, and leaves 0.
            if (type.isPrimitive() || (String.class == type) || Number.class.isAssignableFrom(type)) {
                // Example: a getter returning Integer 200 or String "200" yields 200, while a
                // return type that is not primitive, String or Number leaves 0.
                returnCode = Integer.parseInt(String.valueOf(value));
            }
        } catch (NoSuchMethodException e) {
            LogEx.i(TAG, object.getClass().getSimpleName() + " not contains method: " + methodName);
        } catch (IllegalArgumentException e) {
            LogEx.i(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            LogEx.i(TAG, object.getClass().getSimpleName() + " method cannot access: " + methodName);
        } catch (InvocationTargetException e) {
            LogEx.i(TAG, e.getMessage());
        }
        
        return returnCode;
    }
    
    /**
     * <p>
     * 说明：从对象中解析处响应消息
     * </p>
     * @param object
     *        对象
     * @param requestConfig
     *        接口配置
     * @return 响应消息
     */
    private static String parseErrorMsg(Object object, ClientRequest requestConfig) {
        // This default is returned when the key is blank or the getter cannot be found or called.
        String errorMsg = "";
        String errorMessageFieldName = requestConfig.getErrorMsgKey();
        
        if (null == errorMessageFieldName || "".equals(errorMessageFieldName.trim())) {
            return errorMsg;
        }
        
        // Builds the getter name the same verbatim way as parseResultCode: key ErrorMsg calls
        // getErrorMsg.
        String methodName = "get" + errorMessageFieldName;
        try {
            Method getMethod = object.getClass().getMethod(methodName);
            // A getter returning null gives a null message, not the empty default. A return value
            // that is not a String makes the cast throw ClassCastException, which is not caught
            // here.
            errorMsg = (String)getMethod.invoke(object);
        } catch (NoSuchMethodException e) {
            LogEx.i(TAG, object.getClass().getSimpleName() + " not contains method: " + methodName);
        } catch (IllegalArgumentException e) {
            LogEx.i(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            LogEx.i(TAG, object.getClass().getSimpleName() + " method cannot access: " + methodName);
        } catch (InvocationTargetException e) {
            LogEx.i(TAG, e.getMessage());
        }
        
        return errorMsg;
    }
}
