/*
 * Turns a JSON response body into an HttpResponse2 carrying a result code, an error message and a
 * list of row maps. The code, message and total count are each looked up first under a key named
 * by the ClientRequest and then under a fixed default name, through findStringField. Each
 * requested data field may hold an array or a single value. Arrays are spread across rows by
 * index, and single values are repeated in every row. The row count comes from the request's mark
 * array when it is present, otherwise from the longest data field.
 */
package com.talletia.androidsdk.iptvclient.parser;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser
{
    private static final String TAG = JsonResponseParser.class.getSimpleName();

    /**
     * These default names are the fallbacks findStringField uses when the request names no key of
     * its own or its key is absent from the JSON.
     */
    private static final String KEY_RETURN_CODE = "returncode";

    private static final String KEY_ERROR_MSG = "errormsg";
    
    private static final String KEY_TOTAL_COUNT = "totalcount";

    /**
     * 从response中获取json内容，解析出其中的返回码，错误信息，数据（有效元素数组）
     * 
     * @param response
     * @param dataFieldList 从json中获取有效数据的字段名列表
     * @param clientRequest
     * @return 返回HttpResponse2, 其有效字段包括：
     *         resultCode, errorMsg, responseDataList(该列表中每一个Map对应一个有效数据对象
     *         { key(数据字段名，来自dataFieldList，或为totalcount字段名); 
     *           value(字段值，类型为String或null；totalcount字段值为Integer)
     *         }) 
     */
    public static HttpResponse2 parseResponse(com.talletia.androidsdk.net.request.HttpResponse2 response, List dataFieldList, ClientRequest clientRequest)
    {
        // This overload checks the request and module itself only so that a null response can be
        // reported with its operation id. A non-null response is reduced to its content string and
        // passed on; the String overload then checks the request and parses the module again.
        HttpResponse2 httpResponse = new HttpResponse2();
        int operationId = 0;

        if (null == clientRequest)
        {
            // With no request the operation id stays 0, so the code is composed from 0 and 2.
            httpResponse.setResultCode(ErrorCodes.composeCode(operationId, 2));
            httpResponse.setErrorMsg("ClientRequest config is null.");
            return httpResponse;
        }
        
        String operationIdString = clientRequest.getModule();
        if (null != operationIdString)
        {
            // The module must be null or a decimal integer; any other text makes Integer.parseInt
            // throw NumberFormatException out of this method.
            operationId = Integer.parseInt(operationIdString);
        }
        
        if (null == response)
        {
            httpResponse.setResultCode(ErrorCodes.composeCode(operationId, 99));
            httpResponse.setErrorMsg("Response is null.");
            return httpResponse;
        }
        
        String responseBody = response.getContentString();
        
        return parseResponse(responseBody, dataFieldList, clientRequest);
    }

    

    /**
     * 从responseBody中获取json内容，解析出其中的返回码，错误信息，数据（有效元素数组）
     * 
     * @param responseBody
     * @param dataFieldList 从json中获取有效数据的字段名列表（只获取其中含有数组或者单个值）
     * @param clientRequest
     * @return 返回HttpResponse2, 其有效字段包括：
     *         resultCode, errorMsg, responseDataList(该列表中每一个Map对应一个有效数据对象
     *         { key(数据字段名，来自inDefaultField，或为totalcount字段名); 
     *           value(字段值，类型为String或null；totalcount字段值为Integer)
     *         }) 
     */
    public static HttpResponse2 parseResponse(String responseBody, List dataFieldList, ClientRequest clientRequest)
    {
        HttpResponse2 httpResponse = new HttpResponse2();

        int operationId = 0;

        if (null == clientRequest)
        {
            httpResponse.setResultCode(ErrorCodes.composeCode(operationId, 2));
            httpResponse.setErrorMsg("ClientRequest config is null.");
            return httpResponse;
        }
        
        String operationIdString = clientRequest.getModule();
        if (null != operationIdString)
        {
            operationId = Integer.parseInt(operationIdString);
        }
        
        // An empty body is rejected here with 99, before any JSON parse is tried.
        if (null == responseBody || "".equals(responseBody))
        {
            httpResponse.setResultCode(ErrorCodes.composeCode(operationId, 99));
            httpResponse.setErrorMsg("Response body is null or empty.");
            return httpResponse;
        }

        JSONObject jsonObject = null;
        
        try
        {
            // A body that is not a JSON object, such as a top-level array, fails here and gets
            // code 202.
            jsonObject = new JSONObject(responseBody);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            LogEx.w(TAG, "Not Json - " + e.getMessage() + ":" + responseBody);
            httpResponse.setResultCode(ErrorCodes.composeCode(operationId, 202));
            httpResponse.setErrorMsg("Result is not json.");
            return httpResponse;
        }

        LogEx.d(TAG, "Prepare parse json :" + responseBody);
        
        try
        {
            // If neither the request's key nor "returncode" is present, the result code is left as
            // the new HttpResponse2 holds it.
            String returnCodeValue = findStringField(jsonObject, clientRequest.getErrorCodeKey(), KEY_RETURN_CODE);
            if (null != returnCodeValue)
            {
                httpResponse.setResultCode(Integer.parseInt(returnCodeValue));
            }
            else
            {
                LogEx.d(TAG, "No returncode");
            }
        }
        catch (NumberFormatException e)
        {//如果returncode不是数字，则忽略returncode的解析
            LogEx.d(TAG, "returncode not number." + e.getMessage());
        }

        String errorMsgValue = findStringField(jsonObject, clientRequest.getErrorMsgKey(), KEY_ERROR_MSG);
        if (null != errorMsgValue)
        {
            httpResponse.setErrorMsg(errorMsgValue);
        }
        else
        {
            LogEx.d(TAG, "No errormsg");
        }
        
        // -1 means there is no usable total; only a total of 0 or more is copied into each row.
        int totalCount = -1;
        try
        {
            String totalCountValue = findStringField(jsonObject, clientRequest.getTotalCountKey(), KEY_TOTAL_COUNT);
            if (null != totalCountValue)
            {
                totalCount = Integer.parseInt(totalCountValue);
            }
            else
            {
                LogEx.d(TAG, "No totalcount");
            }
        }
        catch (NumberFormatException e)
        {
            LogEx.d(TAG, "No totalcount");
        }
        
        // verifyLength is the number of rows. A mark array, when named and present, fixes it: a
        // mark array of length 3 gives 3 rows even if every data array is shorter.
        int verifyLength = -1;
        if (null != clientRequest.getMarkFieldKey() && !"".equals(clientRequest.getMarkFieldKey()))
        {
            try
            {
                JSONArray markJsonArray = jsonObject.getJSONArray(clientRequest.getMarkFieldKey());
                if (null != markJsonArray)
                {
                    verifyLength = markJsonArray.length();
                }
            }
            catch (JSONException e)
            {//如果json中 没有按MarkFieldKey获取到正确的值，则按请求中实际获取到的最长字段数组个数来封装返回信息
                LogEx.d(TAG, "Json has no MarkFieldKey: " + clientRequest.getMarkFieldKey());
            }
            
        }
        
        // With a null dataFieldList this list stays empty, whatever the mark or total fields hold.
        List result = new ArrayList();
        
        if (null != dataFieldList)
        {
            JSONArray jsonArray = null;
            String fieldName = null;
            String fieldString = null;
            // Maps each found field name to its JSONArray or its single String. Names absent from
            // the JSON get no entry and so appear in no row, and a name listed twice just
            // overwrites its own entry.
            Map jsonData = new HashMap();
            int maxLen = 0;
            Iterator iter = dataFieldList.iterator();
            while (iter.hasNext())
            {
                fieldName = (String) iter.next();
                if (null != fieldName && !"".equals(fieldName))
                {
                    try
                    {
                        // An array counts toward maxLen by its length, and a single value counts
                        // as 1, so a response with only scalar fields yields one row.
                        jsonArray = jsonObject.getJSONArray(fieldName);
                        jsonData.put(fieldName, jsonArray);
                        if (maxLen < jsonArray.length())
                        {
                            maxLen = jsonArray.length();
                        }
                    }
                    catch (JSONException e)
                    {
                        LogEx.d(TAG, fieldName + " Not Array.");
                        try
                        {
                            fieldString = jsonObject.getString(fieldName);
                            jsonData.put(fieldName, fieldString);
                            maxLen = Math.max(maxLen, 1);
                        }
                        catch (JSONException ex)
                        {
                            LogEx.d(TAG, fieldName + " Not String. Failed Parse " + fieldName);
                        }
                        
                    }
                }
            }
            
            // Without a usable mark array the longest data field sets the row count; if no field
            // was found, maxLen is 0 and no rows are made.
            if (0 > verifyLength)//Mark字段array长度
            {
                verifyLength = maxLen;
            }
            Set jsonDataKeySet = null;
            Iterator dataKeyIter = null;
            
            Object singleObj = null;
            Map dataMap = null;
            // Each row is a fresh map. Example: fields name and id with
            // {"name":["a","b"],"id":"7","totalcount":"2"} and no mark key give 2 rows, {name=a,
            // id=7} and {name=b, id=7}, each also holding 2 under the request's total-count key.
            for (int i = 0; i < verifyLength; i++)
            {
                dataMap = new HashMap();
                if (0 <= totalCount)
                {
                    dataMap.put(clientRequest.getTotalCountKey(), totalCount);
                }
                
                jsonDataKeySet = jsonData.keySet();
                dataKeyIter = jsonDataKeySet.iterator();
                while (dataKeyIter.hasNext())
                {
                    fieldName = (String) dataKeyIter.next();
                    singleObj = jsonData.get(fieldName);
                    if (null == singleObj)
                    {
                        continue;
                    }
                    if (singleObj instanceof String)
                    {
                        // A single value is copied unchanged into every row.
                        dataMap.put(fieldName, singleObj.toString());
                    }
                    else if (singleObj instanceof JSONArray)
                    {
                        jsonArray = (JSONArray) singleObj;
                        // Rows past the end of a shorter array get null.
                        if (i >= jsonArray.length())
                        {
                            LogEx.w(TAG, fieldName + " length < "+i+". Default null");
                            dataMap.put(fieldName, null);
                        }
                        else
                        {
                            try
                            {
                                dataMap.put(fieldName, jsonArray.getString(i));
                            }
                            catch (JSONException e)
                            {
                                LogEx.w(TAG, fieldName + "["+i+"] Parse Failed: " + e.getMessage() + "");
                                // An element getString cannot read becomes an empty string, not
                                // null.
                                dataMap.put(fieldName, "");
                            }
                        }
                    }
                    
                }
                result.add(dataMap);
            }
            
        }
        
        httpResponse.setResponseDataList(result);
        return httpResponse;
    }

    /**
     * Returns the value under keyField when keyField is non-empty and present, otherwise the value
     * under defaultField, otherwise null. Lookup errors are logged and turned into the fallback,
     * so no JSONException escapes.
     */
    private static String findStringField(JSONObject jsonObject, String keyField, String defaultField)
    {
        // A null object or an empty default skips the lookup entirely, even when keyField is set.
        if (null == jsonObject || null == defaultField || "".equals(defaultField))
        {
            LogEx.d(TAG, "Parameter error - json:" + jsonObject + " Default field:" + defaultField + ". Step over.");
            return null;
        }
        String fieldValue = null;
        
        if (null != keyField && !"".equals(keyField))
        {//如果指定了KeyField,直接获取
            LogEx.d(TAG, "Try to parse \"" + keyField + "\"");
            try
            {
                fieldValue = jsonObject.getString(keyField);
                return fieldValue;
            }
            catch (JSONException e)
            {
                LogEx.d(TAG, "No \"" + keyField + "\". Try \"" + defaultField + "\"");
            }
        }
        
        try
        {//如果没有获取到KeyField的值，则获取DefaultField中的字段值
            fieldValue = jsonObject.getString(defaultField);
            return fieldValue;
        }
        catch (JSONException e)
        {
            LogEx.d(TAG, "No " + defaultField);
        }
        return fieldValue;
    }

}
