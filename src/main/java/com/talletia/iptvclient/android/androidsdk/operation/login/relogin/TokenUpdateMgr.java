/*
 * Keeps a user token fresh by repeatedly asking a server for a replacement before the current one
 * expires. scheduleTokenUpdate stores the URL, user id and token in shared fields and posts a
 * delayed run of startUpdateTask. startUpdateTask arms a timeout, bumps taskid and starts an
 * UpdateUserTokenTask request, which builds a GET URL and parses the raw JSON reply into a map.
 * The result goes back to handleResponse, which drops replies from older tasks, tells the listener
 * when the token changed, and schedules the next round from TokenExpiredTime. If no usable reply
 * arrives within the timeout, mRunnable starts another round two seconds later.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login.relogin;

import android.os.Handler;

import com.talletia.iptvclient.android.androidsdk.SDKLoginMgr;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.DateSync;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.uiframe.AppCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.CommonDataLoader;
import com.talletia.iptvclient.android.androidsdk.uiframe.PageState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenUpdateMgr
{
    private static final String LOG_TAG = "TokenUpdateMgr";

    /**
     * Created eagerly when the class loads, so both Handler fields bind to the Looper of the
     * thread that first touches the class, and every posted callback runs on that thread.
     */
    private static TokenUpdateMgr INSTANCE = new TokenUpdateMgr();

    private  Handler mHandler = new Handler();

    private  Handler mTimeOutHandler = new Handler();//处理超时的handler
    private  int TIMEOUTMILLS  = 120000;//结果超时时间，默认2分钟
    /**
     * Most recent request task; replaced on every round.
     */
    private  UpdateUserTokenTask mDataLoader = null;

    /**
     * Incremented by each startUpdateTask; a reply is handled only while its task id still equals
     * this value, so replies from superseded rounds are ignored.
     */
    private int taskid = 0;
    private TokenUpdateListener mListener = null;
    /**
     * Request inputs for the next round. The posted runnables read these fields when they run, not
     * the values passed at scheduling, so a later scheduleTokenUpdate call changes what an
     * already-posted round sends.
     */
    private String mOldUserToken = "";
    private String mUserId = "";
    private String mSpid = "";
    private  String mTokenUrl = "";

    private TokenUpdateMgr(){

    }

    public synchronized static TokenUpdateMgr getInstance()
    {
        return INSTANCE;
    }

    /**
     * Sets the SPID sent in every later request; a null map keeps the current value, and a map
     * without the key sets it to null.
     */
    public void loadSpid(HashMap<String,String> hashSpid)
    {
        if(null == hashSpid)
        {
            return;
        }

        mSpid = hashSpid.get("SPID");
    }

    /**
     * Records the request inputs and posts one update round on mHandler after the delay in
     * milliseconds. Earlier posted rounds are not cancelled, so each call adds a round.
     */
    public void scheduleTokenUpdate(final String tokenUrl, final String userId , final String oldUserToken , long delayed)
    {
        mOldUserToken = oldUserToken;
        mUserId = userId;
        mTokenUrl = tokenUrl;

        LogEx.i(LOG_TAG, "expiredTime=" + delayed);

        // A zero or negative delay, such as for an expiry time already past, becomes 5000 ms so a
        // round still runs shortly after.
        if(0 >= delayed)
        {
            delayed = 5000;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startUpdateTask(mTokenUrl,mSpid,mUserId,mOldUserToken);
            }
        },delayed);

    }

    /**
     * Timeout action posted by startUpdateTask; if it fires before a usable reply removes it, a
     * fresh round is scheduled 2000 ms later with the same stored token.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run()
        {
            scheduleTokenUpdate( mTokenUrl ,   mUserId ,   mOldUserToken ,  2000);
        }
    };

    private void startUpdateTask(String url,String spid,String userId,String oldUserToken)
    {
        // Armed before the request starts, so a reply with no data, or no reply at all, still
        // leads to a retry after TIMEOUTMILLS.
        mTimeOutHandler.postDelayed(mRunnable, TIMEOUTMILLS);

        taskid++;
        mDataLoader = new UpdateUserTokenTask( url,spid,userId, oldUserToken,taskid )
        {
            @Override
            void handleResponse(BaseResponse request,HttpResponse2 response,int taskid)
            {
                LogEx.i(LOG_TAG,"token return UserTokenUpdateTaskId=" +TokenUpdateMgr.this.taskid + ",taskid=" + taskid);

                // A reply from a task started before the latest startUpdateTask is dropped.
                if (TokenUpdateMgr.this.taskid != taskid)
                {
                    return;
                }

                // Returning here leaves the timeout runnable pending, so the retry comes from
                // mRunnable.
                if ((response == null) || (response.getResponseDataList() == null))
                {
                    LogEx.w(LOG_TAG, "UpdateUserToken rsp is null");
                    return;
                }

                if((response.getResponseDataList().size() > 0)
                        && (null != response.getResponseDataList().get(0)))
                {
                    //返回成功，删除超时等待定时器
                    mTimeOutHandler.removeCallbacks(mRunnable);

                    int code = response.getResultCode();
                    // Reads the first entry's NewUserToken and TokenExpiredTime, the keys
                    // parseResponseJson copies from the JSON reply; either is null if the reply
                    // lacked it.
                    String newToken = (String) response.getResponseDataList().get(0).get("NewUserToken");
                    String time = (String) response.getResponseDataList().get(0).get("TokenExpiredTime");

                    LogEx.i(LOG_TAG,"code=" + code + ",time=" + time);

                    // The listener hears only when the returned token differs from the one sent;
                    // the next round sends newToken either way.
                    if(!StringUtils.isEqual(mOldUserToken,newToken)
                            && null != mListener)
                    {
                        mListener.onTokenUpdated(newToken,null);
                    }

                    // Chains the next round, so the cycle continues as long as usable replies keep
                    // arriving.
                    scheduleTokenUpdate(mTokenUrl ,   mUserId ,   newToken ,  computeExpireDelay(time));
                }
            }
        };

        mDataLoader.loadData();
    }

    /***
     * 使用TokenExpiredTime计算定时器时间戳
     */
    private long computeExpireDelay(String time)
    {
        // The delay is the expiry instant minus DateSync.now() plus one second; e.g. expiry
        // 10:00:00 and now 09:59:00 give 61000 ms. An unparsable time leaves date null, the
        // subtraction throws, and this 2000 ms default is returned.
        long delay = 2000;
        try {
            Date date = parseExpiredTime(time);
            Date dtEPG = DateSync.now();
            LogEx.i(LOG_TAG, "time=" + time + ",dtEPG=" + dtEPG + ",date=" + date);
            delay = (date.getTime() - dtEPG.getTime()) + 1000;
        }
        catch(Exception e)
        {
            LogEx.i(LOG_TAG,"e=" + e.getMessage());
            e.printStackTrace();
        }
        return delay;

    }

    /***
     * 解析时间
     */
    private static Date parseExpiredTime(String time)
    {
        // Stays null when time is null or does not match the pattern; parsing uses the device's
        // default time zone.
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            date = format.parse(time);
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }

        return date;
    }

    public void setListener(TokenUpdateListener mListener) {
        this.mListener = mListener;
    }

    /**
     * One HTTP GET for a new token. Subclasses supply handleResponse, which receives the id given
     * at construction so the owner can tell stale replies apart.
     */
    public static abstract class UpdateUserTokenTask extends CommonDataLoader
    {
        private static final String LOG_TAG = "UpdateUserToken";
        private String url = "";
        private int taskid = 0;


        public UpdateUserTokenTask(String url,String spid,String userId,String oldUserToken,int taskid)
        {
            // HttpURL and Method are served by HttpOperator, which the timeout constructor's proxy
            // uses (no request config has the id 120000); the other constructor needs a configured id
            super(buildUpdateParam(), 120000);

            // The full query URL is fixed at construction, so restart and loadData resend the same
            // old token.
            this.url = buildUrl(url,spid,userId,oldUserToken);
            this.taskid = taskid;
            this.setRawMode(true);
        }

        public void restart(String key)
        {
            loadData();
        }

        private String buildUrl(String url,String spid,String userId,String oldUserToken){
            String session = SDKLoginMgr.getInstance().getHTTPSessionID();
            LogEx.i(LOG_TAG,"session present=" + (null != session));
            if(null == session){
                session = "";
            }

            // Gives e.g. base?&SPID=s&UserID=u&OldUserToken=t&Action=UserTokenExpired, with the
            // values appended as given.
            String HttpURL = url + "?";

            HttpURL += "&SPID=" +spid;
            HttpURL += "&UserID=" +userId;
            HttpURL +="&OldUserToken=" + oldUserToken;

            HttpURL += "&Action=UserTokenExpired";

            LogEx.i(LOG_TAG,"url=" + url);
            return HttpURL;
        }

        @Override
        public BaseResponse createRequest()
        {
            LogEx.d(LOG_TAG, "UpdateUserToken start set request params");
            // The request carries only the method and the prebuilt URL.
            BaseResponse response = new BaseResponse();
            Map<String, Object> params = response.getRequestParamsMap();
            params.put("Method", "get");
            params.put("HttpURL", url);
            return response;
        }

        @Override
        public PageState parseRawData(Map mapResult)
        {
            PageState pageState = new PageState();

            if (null == mapResult)
            {
                LogEx.w(LOG_TAG, "null == mapResult");
                // A missing result map and unparsable JSON both report composeCode(1204, 4) in the
                // count field.
                pageState.setCount(AppCodes.composeCode(1204, 4));
                pageState.setTitle("null == mapResult or null == result");
                return pageState;
            }
            else
            {
                LogEx.i(LOG_TAG, "mapResult keys: " + mapResult.keySet());
            }

            String strResponseJson = (String) mapResult.get("RawData");
            if (StringUtils.isEmpty(strResponseJson))
            {
                LogEx.w(LOG_TAG, "null == strResponseJson");
                // An empty body returns null rather than a PageState.
                return null;
            }

            List<Object> items = new ArrayList<Object>();
            Map<String, Object> map = parseResponseJson(strResponseJson,items);
            int code = 0;

            if (null != map)
            {
                // Count carries the server Result code; items are attached only when it is 0.
                code = (Integer) map.get("Result");
                pageState.setCount(code);
                if(code == 0)
                {
                    pageState.setItems(items);
                }
            }
            else
            {
                pageState.setCount(AppCodes.composeCode(1204, 4));
                pageState.setTitle("null == mapResult or null == result");
            }
            return pageState;
        }
        @Override
        public void onClearData() {

        }

        public static List<Object> buildUpdateParam()
        {
            return new ArrayList<Object>();
        }

        /**
         * 解析返回值
         */
        private Map<String, Object> parseResponseJson(String strResponseJson, List<Object> list)
        {
            LogEx.d(LOG_TAG, "analysisSearchCommonJson start.");
            if (StringUtils.isEmpty(strResponseJson))
            {
                LogEx.w(LOG_TAG, "strResponseJson is null");
                return null;
            }
            LogEx.d(LOG_TAG, "strResponseJson length:" + strResponseJson.length());

            // 解析返回值中的Result
            final String TAG_RESULT = "Result";
            Map<String, Object> resultMap = new HashMap<String, Object>();

            try
            {
                JSONObject json = new JSONObject(strResponseJson);
                // Result must be a JSON string holding an integer; a numeric JSON value fails the
                // cast, lands in the catch and yields null.
                int intReturnCode = Integer.parseInt((String) json.get(TAG_RESULT));

                resultMap.put(TAG_RESULT, intReturnCode);
                LogEx.d(LOG_TAG, "intReturnCode:" + intReturnCode);
                // A non-zero code still adds a map holding only Result to the list.
                if (intReturnCode != 0)
                {
                    list.add(resultMap);
                    return resultMap;
                }

                // Only fields present in the reply are copied, and each must be a JSON string or
                // the cast throws.
                if (json.has("transactionID"))
                {
                    resultMap.put("transactionID", (String) json.get("transactionID"));
                }

                if (json.has("UserID"))
                {
                    resultMap.put("UserID", (String) json.get("UserID"));
                }

                if (json.has("SPID"))
                {
                    resultMap.put("SPID", (String) json.get("SPID"));
                }

                if (json.has("NewUserToken"))
                {
                    resultMap.put("NewUserToken", (String) json.get("NewUserToken"));
                }
                if (json.has("TokenExpiredTime"))
                {
                    resultMap.put("TokenExpiredTime", (String) json.get("TokenExpiredTime"));
                }

                list.add(resultMap);
                return resultMap;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogEx.w(LOG_TAG, "Failed to parse jason, length:" + strResponseJson.length());
            }

            return null;
        }

        @Override
        public void onQueryResult(BaseResponse request,
                                  HttpResponse2 response)
        {
            // Passes the task's own id along so the owner can discard outdated replies.
            handleResponse( request, response ,taskid);
        }

        abstract void handleResponse(BaseResponse request,HttpResponse2 response,int taskid);
    }
    /**
     * Receives the new token string; this class always passes null as the second argument.
     */
    public interface TokenUpdateListener
    {
        public void onTokenUpdated(String newToken,Object obj);
    }

}
