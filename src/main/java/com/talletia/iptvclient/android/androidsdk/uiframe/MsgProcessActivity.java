/*
 * An activity base that receives the results of background requests on a Handler and turns them
 * into three overridable callbacks. Message code 504 calls onStartRefresh and 505 calls
 * onStopRefresh. Any other code goes to onMessage when its RequestEntry key is empty or names a
 * session that SessionManager reports as valid, and is then followed by onStopRefresh and removal
 * of that session. The hooks run on the thread that created the Handler, which is the one
 * constructing the activity.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionManager;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

public abstract class MsgProcessActivity extends BroadcastReceiverActivity
{

    /**
     * 当收到开始刷新动作时的回调函数
     * 
     * @param strSessionID 会话标识
     */
    protected void onStartRefresh(String strSessionID)
    {
        
    }
    
    /**
     * 当收到停止刷新动作时的回调函数
     * 
     * @param strSessionID 会话标识
     */
    protected void onStopRefresh(String strSessionID)
    {
        
    }
    
    /**
     * 当收到一条消息时的回调函数
     * 
     * @param messageData 消息
     */
    public void onMessage(RequestEntry messageData)
    {
        
    }
    
    /**
     * 获取消息句柄
     * 
     * @return 消息句柄
     */
    public Handler getHandler()
    {
        // Handed to background tasks; WorkerThread sends a processor's non-null result here, with
        // what, arg1 and arg2 copied from the request message.
        return handler;
    }

    // 消息处理
    private Handler handler = new Handler()
    {
        /**
         * 收到消息后执行此函数
         * 
         * @param msg
         *            消息
         */
        @Override
        public void handleMessage(Message msg)
        {

            // A null obj also fails instanceof, so both null and foreign payloads are logged and
            // dropped here.
            if (!(msg.obj instanceof RequestEntry))
            {
                LogEx.w("AndroidSDK", "msg.obj not instanceof MessageData:" + msg.obj);
                return;
            }

            // 根据会话获取数据
            RequestEntry msgData = (RequestEntry) msg.obj;
            if (null == msgData)
            {
                LogEx.w("AndroidSDK", "msgData is null!");
                return;
            }
            
            String strSessionID = msgData.getKey();
            LogEx.d("AndroidSDK", "msgcode=" + msg.what + ",strSessionID=" + strSessionID);
            
            // Codes 504 and 505 return before the session check, so the refresh hooks fire
            // whatever state the session is in, and the session is not removed.
            if (504 == msg.what || 505 == msg.what)
            {
                if (504 == msg.what)
                {
                    LogEx.d("AndroidSDK", "Start refresh session:" + strSessionID);
                    onStartRefresh(strSessionID);
                }
                else 
                {
                    LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
                    onStopRefresh(strSessionID);
                }
                
                return;
            }
            
            // 只处理存在会话中的消息
            if (!StringUtils.isEmpty(strSessionID) && !SessionManager.getInstance().isSessionValid(strSessionID))
            {
                // Reached only for a non-empty key that SessionManager does not report as valid; a
                // message with an empty or null key skips the check and is delivered.
                LogEx.w("AndroidSDK", "Invalid session id=" + strSessionID);
                return;
            }
            
            if (null != msgData.getRequest())
            {
                LogEx.d("AndroidSDK", "MsgCode=" + msgData.getRequest().getMsgCode());
            }

            if (null != msgData.getResponse())
            {
                LogEx.d("AndroidSDK", "ResultCode=" + msgData.getResponse().getResultCode() + ";ErrorMsg=" + msgData.getResponse().getErrorMsg());
            }
            
            // The session is still registered while onMessage runs; if onMessage throws, neither
            // onStopRefresh nor removeSession below is reached.
            onMessage(msgData);

            // 停止更新
            LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
            onStopRefresh(strSessionID);
            // Each delivered non-control message ends its session here, after the stop-refresh
            // hook has run.
            SessionManager.getInstance().removeSession(strSessionID);
        }
    };
}
