/*
 * An ActivityGroup counterpart of the message-processing activity: its Handler turns background
 * results into public onStartRefresh, onStopRefresh and onMessage hooks. Code 504 starts a refresh
 * and 505 stops one, and neither is checked against a session. Other codes are delivered only when
 * the key is empty or SessionManager reports the session valid. Each such delivery then stops the
 * refresh and removes the session. Subclasses override the empty hooks, which run on the thread
 * that built the group.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionManager;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

public abstract class MsgProcessActivityGroup extends BroadcastReceiverActivityGroup
{
    /**
     * 当收到开始刷新动作时的回调函数
     * 
     * @param strSessionID 会话标识
     */
    public void onStartRefresh(String strSessionID)
    {
        
    }
    
    /**
     * 当收到停止刷新动作时的回调函数
     * 
     * @param strSessionID 会话标识
     */
    public void onStopRefresh(String strSessionID)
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
        // WorkerThread posts each non-null processor result to this handler, copying what, arg1
        // and arg2 from the task's message so the dispatch below sees the original code.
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

            // instanceof is false for null, so a message without a RequestEntry is logged and
            // ignored.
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
            LogEx.d("AndroidSDK", "msgcode" + msg.what + "strSessionID=" + strSessionID);
            
            // Refresh control codes are handled before any session validation and leave the
            // session registered.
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
                // Only a non-empty key reaches this rejection; an empty or null key bypasses
                // SessionManager entirely.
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

            // If onMessage throws, the stop-refresh hook and session removal below are skipped.
            onMessage(msgData);

            // 停止更新
            LogEx.d("AndroidSDK", "Stop refresh session:" + strSessionID);
            onStopRefresh(strSessionID);
            // Removal comes last, so onStopRefresh still runs with the session registered.
            SessionManager.getInstance().removeSession(strSessionID);
        }
    };
}
