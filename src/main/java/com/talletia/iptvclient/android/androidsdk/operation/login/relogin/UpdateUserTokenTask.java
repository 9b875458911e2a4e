/*
 * Exchanges an expired user token for a new one under message code 1204. createRequest turns the
 * constructor's values into request parameters, and parseRawData reads the raw JSON reply stored
 * under key RawData. It then relies on parseResponse to fill both a result map and an item list,
 * and wraps them in a PageState whose count carries the result code.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.uiframe.AppCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.PageState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求以旧的用户令牌换取新的用户令牌
 */
public abstract class UpdateUserTokenTask extends CommonDataLoader {
    private static final String tag = "UpdateUserToken";
    private String transactionId = "";
    private String userId = "";
    private String spId = "";
    private String oldUserToken = "";
    private String returnUrl = "";
    /**
     * Fixed action sent with every request; no constructor argument changes it.
     */
    private String action = "UserTokenExpired";

    public UpdateUserTokenTask(String transactionId, String spId, String userId, String oldUserToken, String returnUrl) {
        // The key list must come from a static method because instance members cannot be used
        // before super returns; its one key, RawData, is the key parseRawData reads.
        super(buildUpdateParam());
        this.returnUrl = returnUrl;
        this.spId = spId;
        this.transactionId = transactionId;
        this.userId = userId;
        this.oldUserToken = oldUserToken;
        this.setRawMode(true);
    }


    @Override
    public void onClearData() {

    }

    public static List<String> buildUpdateParam() {
        List<String> paramsList = new ArrayList<String>();
        paramsList.add("RawData");
        return paramsList;
    }


    @Override
    public PageState parseRawData(Map response) {

        PageState refreshResponse = new PageState();
        // analysis response
        if (null == response) {
            LogEx.w(tag, "null == mapResult");
            // A missing response map and an unparseable reply both yield the same composed code
            // built from 1204 and 4.
            refreshResponse.setCount(AppCodes.composeCode(1204, 4));
            refreshResponse.setTitle("null == mapResult or null == result");
            return refreshResponse;
        }

        LogEx.d(tag, "mapResult: " + response);

        String strResponseJson = (String) response.get("RawData");
        if (StringUtils.isEmpty(strResponseJson)) {
            LogEx.w(tag, "null == strResponseJson");
            // An empty RawData string gives null rather than a PageState, unlike the other failure
            // paths.
            return null;
        }

        List<Map<String, Object>> commonRet = new ArrayList<Map<String, Object>>();
        // parseResponse adds its map to commonRet as well as returning it, so on success the list
        // holds exactly one map.
        Map<String, Object> returnMap = parseResponse(strResponseJson, commonRet);
        if (null == returnMap) {
            refreshResponse.setCount(AppCodes.composeCode(1204, 4));
            refreshResponse.setTitle("null == mapResult or null == result");
            return refreshResponse;
        }

        // Result is stored as an Integer by parseResponse, so this unboxing cannot meet a string
        // here.
        int result = (Integer) returnMap.get("Result");
        refreshResponse.setCount(result);
        // Items are attached only for result 0; any other code leaves the PageState with just the
        // count.
        if (0 == result) {
            refreshResponse.setItems(commonRet);
        }

        return refreshResponse;
    }

    @Override
    public BaseResponse createRequest() {
        LogEx.d(tag, "UpdateUserToken start set request params");

        BaseResponse request = new BaseResponse();
        // With no old token there is nothing to exchange, so no request is built and null is
        // returned.
        if (StringUtils.isEmpty(this.oldUserToken) ) {
            LogEx.w(tag, "OldUserToken can not be all empty");
            return null;
        }

        // 获取网络协议CMD
        request.setMsgCode(1204);

        // get params
        Map<String, Object> params = request.getRequestParamsMap();
        if (null != params) {
            // Clearing first ensures the map holds only these six keys even if it already had
            // entries.
            params.clear();
            params.put("UserID", this.userId);
            params.put("Action", this.action);
            params.put("OldUserToken", this.oldUserToken);
            params.put("ReturnURL", this.returnUrl);
            params.put("SPID", this.spId);
            params.put("transactionID", this.transactionId);
        }
        return request;
    }

    /**
     * <功能描述: 解析返回报文>
     */
    private Map<String, Object> parseResponse(String response,
                                              List<Map<String, Object>> resultList) {

        LogEx.d(tag, "analysisSearchCommonJson start. strResponseJson = "
                + response);
        if (StringUtils.isEmpty(response)) {
            LogEx.w(tag, "strResponseJson is null");
            return null;
        }

        LogEx.d(tag, "strResponseJson:" + response);
        Map<String, Object> res = new HashMap<String, Object>();
        try {
            JSONObject object = new JSONObject(response);
            // 取出结果码
            int intReturnCode = Integer.parseInt((String) object.get("Result"));
            res.put("Result", intReturnCode);

            LogEx.d(tag, "intReturnCode:" + intReturnCode);
            if (0 == intReturnCode) {

                if (object.has("transactionID")) {
                    String transactionID = (String) object.get("transactionID");
                    res.put("transactionID", transactionID);
                }

                if (object.has("UserID")) {
                    String userId = (String) object.get("UserID");
                    res.put("UserID", userId);
                }
                if (object.has("SPID")) {
                    String spId = (String) object.get("SPID");
                    res.put("SPID", spId);
                }

                if (object.has("NewUserToken")) {
                    String newUserToken = (String) object.get("NewUserToken");
                    res.put("NewUserToken", newUserToken);
                }

                if (object.has("TokenExpiredTime")) {
                    String TokenExpiredTime = (String) object.get("TokenExpiredTime");
                    res.put("TokenExpiredTime", TokenExpiredTime);
                }

                resultList.add(res);

            } else {
                // A non-zero result still goes into the list, carrying only the Result key, so
                // callers can see the failing code.
                resultList.add(res);
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogEx.w(tag, "Failed to parse jason:" + response);
            return null;
        }
        return res;
    }


}
