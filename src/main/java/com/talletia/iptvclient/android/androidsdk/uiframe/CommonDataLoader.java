/*
 * Abstract base for data loading: a subclass builds the request in createRequest, and this class
 * sends it through an OperationProxy, tracks it with a SessionManager session and hands the result
 * to onQueryResult on the main thread. loadData first clears the previous state and opens a new
 * session. It then either queries directly, runs the query synchronously, or queues it on the
 * shared MessageThread, which calls back onMessage. Messages given to process are turned into
 * SessionData by parseMessage, and uiHandler drops results whose session is no longer valid. A
 * weakly held static listener and error displayer are shared by every loader, and a static weak
 * registry lets all loaders be cleared at once.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionManager;
import com.talletia.iptvclient.android.androidsdk.common.IdGenerator;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.MessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;
import com.talletia.iptvclient.android.androidsdk.operation.http.OperationProxy;
import com.talletia.iptvclient.android.androidsdk.operation.http.MessageProcessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CommonDataLoader implements SessionManager.SessionCallback, MessageThread.MessageListener, MessageProcessor{
	private static final String LOG_TAG = "CommonDataLoader";
	/**
	 * Copied from the constructor argument and passed to every query, so later changes to the
	 * caller's list do not affect this loader.
	 */
	private List resultFields = new ArrayList();
	private OperationProxy dataAccesser = null;
	/**
	 * A random id fixed per instance and passed to the listener callbacks so they can tell loaders
	 * apart; setRequestTag does not change it, since that call goes to the proxy.
	 */
	private String requestTag = IdGenerator.generateUuid();
	/**
	 * Static, so one listener serves all loaders and each registerListener call replaces the last;
	 * held weakly, so once it is collected, notifications are only logged.
	 */
	private static WeakReference instanceCallback = null;
	private static WeakReference errorDisplayer = null;
	private boolean showErrors = true;
	private boolean notifyEnabled = true;
	/**
	 * Response headers of the last reply parsed by parseMessage; replaced on each reply and
	 * emptied by clearData.
	 */
	private Map headerData = new HashMap();
	
	/**
	 * The session for the current load; null after clearData and set again by loadData.
	 */
	private String sessionId = null;
	
	/**
	 * Bound to the main looper, so onQueryResult runs on the UI thread whichever thread sends the
	 * message; the same handler is given to the proxy.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper())//在主线程把查询结果交给界面
    {
        @Override
        public void handleMessage(Message msg)
        {
        	LogEx.d(LOG_TAG,"CommonDataLoader="+CommonDataLoader.this+",mhandlerShowDataInUIHandler="+CommonDataLoader.this.uiHandler);
        	if (!(msg.obj instanceof SessionData)) {
				LogEx.w(LOG_TAG, "msg.obj not instanceof UpdateUIParam:" + msg.obj);
				return;
			}
        	SessionData param = (SessionData)msg.obj;
	        if (null == param)
	        {
	            LogEx.w(LOG_TAG, "param is null!");
	            return;
	        }
        int iMsgCode = param.getMsgCode();
	        
	        LogEx.d(LOG_TAG, "iMsgCode = "+iMsgCode);
	        
	        LogEx.d(LOG_TAG, "sessionid="+param.getSessionId());
	        
			// check the message is ready to display,if not,return
					if (!(SessionManager.getInstance().isSessionValid(param.getSessionId())))
					{
						LogEx.w(LOG_TAG, "Invalid session id=" + param.getSessionId());
						return;
					} else {
						// remove the session
						SessionManager.getInstance().removeSession(param.getSessionId());						
					}
	        
	        int iErrorCode = param.getErrorCode();
            
            LogEx.d(LOG_TAG, "iErrorCode = "+iErrorCode);
            
            // A nonzero error code only triggers the error display; the result still goes on to
            // onQueryResult so the subclass also sees the failure.
            if (0 != iErrorCode)
            {
                showNetworkError(iErrorCode);
            }
            
            LogEx.d(LOG_TAG, "iMsgCode = "+iMsgCode);
            
            handleUpdateParam(param);
          
            super.handleMessage(msg);
            
        }
    };

	/**
	 * Weak references to every constructed loader, so the registry never keeps a loader alive;
	 * dead entries are removed by purgeInstances and clearAllInstances.
	 */
	private static List loaderRegistry = new ArrayList();
	/**
	 * Chooses, when getUseQCS is on, between queueing the query on MessageThread and running it on
	 * the calling thread.
	 */
	private static boolean threadQueryMode = false;

	/**
	 * Unwraps the request and response carried by the SessionData and passes them to the subclass;
	 * either being absent stops delivery.
	 */
	private void handleUpdateParam(SessionData param) {
		if (null == param) {
			LogEx.w(LOG_TAG, "param is null.");
			return;
		}
		if (null == param.getMessageData()) {
			LogEx.w(LOG_TAG, "param.getMessageData() is null.");
        	return;
        }
				

		onQueryResult(param.getMessageData().getRequest(), param.getMessageData().getResponse());
	}
	
	/**
	 * Sets up the proxy to report through uiHandler and to call this loader as listener, then adds
	 * the loader to the static registry.
	 */
	public CommonDataLoader(List listResultFields) {
		LogEx.d(LOG_TAG, "CommonDataLoader=" + this + ",listResultFields=" + listResultFields);
		if (null != listResultFields) {
			resultFields.clear();
			resultFields.addAll(listResultFields);
		} else {
			LogEx.w(LOG_TAG, "listResultFields is null!");
		}

		LogEx.d(LOG_TAG, "new DataAccesser with mhandlerShowDataInUIHandler=" + uiHandler);
		dataAccesser = new OperationProxy(uiHandler);

		LogEx.d(LOG_TAG, "mDataAccesser=" + dataAccesser + ", with mhandlerShowDataInUIHandler=" +	uiHandler);
		dataAccesser.setListener(this);

		registerInstance(this);
	}
	
	
	/**
	 * Same as the other constructor, but the proxy is chosen by the operation id (see OperationProxy).
	 */
	public CommonDataLoader(List listResultFields, int operationId) {
		LogEx.d(LOG_TAG, "CommonDataLoader=" + this + ",listResultFields=" + listResultFields);
		if (null != listResultFields) {
			resultFields.clear();
			resultFields.addAll(listResultFields);
		} else {
			LogEx.w(LOG_TAG, "listResultFields is null!");
		}

		LogEx.d(LOG_TAG, "new DataAccesser with mhandlerShowDataInUIHandler=" + uiHandler);
		dataAccesser = new OperationProxy(uiHandler, operationId);

		LogEx.d(LOG_TAG, "mDataAccesser=" + dataAccesser + ", with mhandlerShowDataInUIHandler=" +	uiHandler);
		dataAccesser.setListener(this);

		registerInstance(this);
	}
	

	/**
	 * Tells the listener that loading is in progress, then cancels the proxy's work; the session
	 * is left in place.
	 */
	public void destroy() {
		LogEx.d(LOG_TAG, "commondataloader do destroy!");
		notifyLoading();
		dataAccesser.cancel();
	}

	/**
	 * Resets the loader in a fixed order: subclass data first, then the session, the proxy and the
	 * headers, and finally the listener is told that loading is in progress.
	 */
	public void clearData() {
		LogEx.d(LOG_TAG, "commondataloader do clear!");
		onClearData();
		
		if (sessionId != null) {
			SessionManager.getInstance().removeSession(sessionId);
			sessionId = null;
		}
		
		dataAccesser.release();
		
		headerData.clear();
		
		notifyLoading();
	}

	/**
	 * Forwards the flag to the proxy's setEnabled; parseMessage later reads the proxy's isReady to
	 * decide on raw parsing.
	 */
	public void setRawMode(boolean bIsRawMode) {
		LogEx.i(LOG_TAG, "bIsRawMode=" + bIsRawMode);
		dataAccesser.setEnabled(bIsRawMode);
	}

	/**
	 * Forwards the value to the proxy's setUrl.
	 */
	public void setErrorCodeKey(String strErrorCodeKey) {
		LogEx.d(LOG_TAG, "strErrorCodeKey=" + strErrorCodeKey);
		dataAccesser.setUrl(strErrorCodeKey);
	}

	/**
	 * Forwards the value to the proxy's setTimeout.
	 */
	public void setResultFilter(int iMaxLevel) {
		dataAccesser.setTimeout(iMaxLevel);
	}

	
	/**
	 * Returns the proxy's session id, which setRequestTag sets.
	 */
	public String getErrorCodeKey() {
		return dataAccesser.getSessionId();
	}

	public void setRequestTag(String tag) {
		dataAccesser.setSessionId(tag);
	}

	public void setNotifyEnabled(boolean bIsEnable) {
		notifyEnabled = bIsEnable;
	}

	public void setShowErrors(boolean bIsShow) {
		showErrors = bIsShow;
	}
	
	public abstract BaseResponse createRequest();
	
	public abstract void onQueryResult(BaseResponse request, HttpResponse2 response);
	
	public abstract void onClearData();
	
	public boolean getNotifyEnabled() {
		return notifyEnabled;
	}

	
	/**
	 * Returns 0 when the query was sent or handed off, -1 when createRequest gives null, or the
	 * nonzero code from the network check or the query.
	 */
	public int loadData() {
		
		LogEx.d(LOG_TAG, "commondataloader begin load data!");
		
		clearData();
		
		// clearData has just set sessionId to null, so this block runs on every call.
		if (sessionId == null) {
			BaseResponse request = createRequest();
			if (null == request) {
				LogEx.w(LOG_TAG, "request is null!");
				return -1;
			} else {
				// Codes the request treats as success are registered with the proxy as ignored
				// codes, so replies carrying them are not handled as errors.
				List listOtherSuccessRetCode = request.getOtherSucessResultCodes();
				if (null != listOtherSuccessRetCode && false == listOtherSuccessRetCode.isEmpty()) {
					for (Iterator it = listOtherSuccessRetCode.iterator();it.hasNext();) {
						Integer iCode = (Integer)it.next();
						dataAccesser.addIgnoredCode(iCode.intValue());
					}
				}
			}
			
			LogEx.d(LOG_TAG, "request.getMsgCode() = "+request.getMsgCode());
			LogEx.d(LOG_TAG, "mstrSessionId = "+sessionId);
			SessionManager.SessionEntry sessionData = new SessionManager.SessionEntry();
			sessionData.request = request;
			// A timeout of zero or less gives a session with no timer. Otherwise onSessionTimeout fires
			// after that interval.
			if (request.getTimeoutInterval() <= 0) {
				sessionId = SessionManager.getInstance().createSession(this);
			} else {
				sessionId = SessionManager.getInstance().createTimedSession(this, sessionData, request.getTimeoutInterval());
			}
		}
		
		LogEx.d(LOG_TAG, "mstrSessionId="+sessionId);
		

		// Three paths: queue the query for the MessageThread, run it here through
		// buildUpdateParam, or, when getUseQCS is off, query directly below.
		if (AndroidSDKMgr.getUseQCS()) {
			LogEx.d(LOG_TAG, "mbIsThreadDoQuery="+threadQueryMode);
			
			if (threadQueryMode) {
				queueQueryTask();
			} else {
				//在当前线程进行查询，通知UI更新
				SessionData updateParam = (SessionData)buildUpdateParam();
				
				// buildUpdateParam returns null when the query was sent; only a failure is posted,
				// as message code 5, so uiHandler shows the error and calls onQueryResult.
				if (null != updateParam) {				
					//处理查询结果
					Message msg = uiHandler.obtainMessage();
					msg.what = 5;
					updateParam.setMsgCode(5);
					msg.obj = updateParam;
					msg.sendToTarget();
				}
			}
		} else {
					
			// createRequest is called a second time here, so a subclass builds two requests per
			// load on this path; only this one is sent.
			BaseResponse request = createRequest();
			if (null == request) {
				LogEx.w(LOG_TAG, "request is null!");
				return -1;
			}
			
			request.setSessionId(sessionId);
	
			
			// A nonzero result means the error displayer reported the network as unusable; the
			// error is shown and the load stops before querying.
			int iReturnCode = checkNetwork(request.getMsgCode());
			
			if (0 != iReturnCode) {
				LogEx.w(LOG_TAG, "network not avaiable,iRet="
						+ iReturnCode);
				
				showNetworkError(iReturnCode);
				
				return iReturnCode;
			}
			
			LogEx.d(LOG_TAG, "network avaiable,iReturnCode="+ iReturnCode);
			
			
			// A failed query returns its code without showing an error or notifying the listener.
			iReturnCode = dataAccesser.query(request, resultFields);
			if (0 != iReturnCode)
			{
				return iReturnCode;
			}
			
			// Signals that the request was sent; the result arrives later through the proxy.
			notifyDataLoaded();
		}
		return 0;
	}

	
	/**
	 * Replaces any earlier listener for all loaders; only a weak reference is kept.
	 */
	public static void registerListener(DataLoaderListener listener) {
		instanceCallback = new WeakReference(listener);
	}

	/**
	 * Replaces any earlier displayer for all loaders; only a weak reference is kept.
	 */
	public static void registerErrorDisplayer(NetworkErrorDisplayer displayer) {
		errorDisplayer = new WeakReference(displayer);
	}

	/**
	 * Runs the query synchronously. Returns null when the query was sent, because the answer comes
	 * back through the proxy. Returns a SessionData with message code 5 and the error code when the
	 * request, the network check or the query fails.
	 */
	private Object buildUpdateParam() {
		
		//供QCS线程同步调用
		SessionData updateParam = null;
		
		int iReturnCode = 0;
		BaseResponse request = createRequest();
		if (null == request) {
			LogEx.w(LOG_TAG, "request is null!");
			// A missing request is turned into an error code built from message code 0, so the
			// failure path below still reports it to the UI.
			iReturnCode = ErrorCodes.composeCode(0, 2);
		}
		else {
			LogEx.d(LOG_TAG, "request.getMsgCode() = "+request.getMsgCode());
			LogEx.d(LOG_TAG, "mstrSessionId = "+sessionId);
			request.setSessionId(sessionId);
			SessionManager.SessionEntry sessionData = new SessionManager.SessionEntry();
			sessionData.request = request;
			// Binds the request to the current session so onSessionTimeout can find it later through
			// getSessionEntry.
			SessionManager.getInstance().attachSession(sessionId, this, sessionData);
			
			iReturnCode = checkNetwork(request.getMsgCode());
			
			if (0 != iReturnCode)
			{
				LogEx.w(LOG_TAG, "network not avaiable,iReturnCode="+ iReturnCode);
			}
			else {
				LogEx.d(LOG_TAG, "network avaiable,iReturnCode="+ iReturnCode);
				// Starts the session without a timer when the request's timeout is zero or less,
				// and otherwise with that timeout so onSessionTimeout can fire.
				if (request.getTimeoutInterval() <= 0) {
					SessionManager.getInstance().startSession(sessionId);
		        } else {
		        	SessionManager.getInstance().startSessionWithTimeout(sessionId, request.getTimeoutInterval());
		        }
				
				// Passes the subclass's extra parameters to the proxy before each query; the
				// default hook gives null.
				dataAccesser.setResultFields(getExtraParams());
					
				iReturnCode = dataAccesser.query(request, resultFields);
			
				if (0 != iReturnCode) {
					LogEx.w(LOG_TAG,"mDataAccesser.query error!iReturnCode=" + iReturnCode);
				} 
			}
		}
		
		LogEx.d(LOG_TAG, "iReturnCode = "+iReturnCode);
		
		if (0 == iReturnCode)				
		{
			notifyDataLoaded();
		}
		else
		{
			LogEx.w(LOG_TAG, "Failed to load data with errorcode="
					+ iReturnCode);
			//如果出现异常，直接通知UI错误码
			updateParam = new SessionData(5, iReturnCode,"");
			
			updateParam.setPageNum(1);
			updateParam.setItems(new ArrayList());
			RequestEntry msgData = new RequestEntry();
			msgData.setRequest(createRequest());
			HttpResponse2 response = new HttpResponse2();
			response.setResultCode(iReturnCode);
			response.setErrorMsg("load data error");
			msgData.setResponse(response);
			updateParam.setMessageData(msgData);
			updateParam.setSessionId(sessionId);
		}
		
		return updateParam;
		
	}
	
	
	/**
	 * Converts a RequestEntry message into SessionData for the UI; returns null for any message
	 * that must not reach onQueryResult.
	 */
	private Object parseMessage(Message msg){
		if (null == msg)
			{
				LogEx.w(LOG_TAG, "msg is null!");
				return null;
			}
		
		LogEx.d(LOG_TAG, "msg.what="+msg.what);
		
		SessionData updateParam = null;

		if (!(msg.obj instanceof RequestEntry)) {
			LogEx.w(LOG_TAG, "msg.obj not instanceof MessageData:" + msg.obj);
			return null;
		}
		RequestEntry msgData = (RequestEntry)msg.obj;
		if (null == msgData)
		{
			LogEx.w(LOG_TAG, "msgData is null!");
			return null;
		}
		
		//check the message is ready to display,if not,return
		if (!(SessionManager.getInstance().isSessionValid(msgData.getKey()))) {
	    	   LogEx.w(LOG_TAG," invalid SessionID="+msgData.getKey());
	    	   return null;
	    }
    	LogEx.d(LOG_TAG," SessionID="+msgData.getKey());
    	
    	notifyLoading();
    	
    	// A reply without a response removes its session and yields nothing, so the subclass never
    	// sees it.
    	if (null == msgData.getResponse()) {
    		SessionManager.getInstance().removeSession(msgData.getKey());
    		LogEx.w(LOG_TAG,"msgData.getResponse is null!");
    		return null;
    	}
    	
    	headerData.clear();
    	headerData.putAll(msgData.getResponse().getResponseHeadData());
    	
    	int iReturnCode = msgData.getResponse().getResultCode();

    	LogEx.d(LOG_TAG,"iReturnCode=" + iReturnCode);
    	
    	updateParam = new SessionData(msgData.getRequest().getMsgCode(), msgData.getResponse().getResultCode(), msgData.getResponse().getErrorMsg());
		
		updateParam.setSessionId(msgData.getKey());
		
		updateParam.setMessageData(msgData);
		
		// A reply is accepted when its code is 0, when the code is in the request's other success
		// codes, or when the proxy's isReady is true; otherwise the SessionData carrying the error
		// is returned at once, skipping raw parsing and onResultError. For example, a code of 12
		// continues only if 12 is listed or the proxy is ready.
		if (0 == iReturnCode) {
			// do nothing
		} else {
			if (null != msgData.getRequest().getOtherSucessResultCodes()) {					
				if (msgData.getRequest().getOtherSucessResultCodes().contains(iReturnCode)) {
					// do nothing
				} else if (dataAccesser.isReady()) {
					// do nothing
				} else {
					LogEx.w(LOG_TAG, "Failed to query data by MsgCode="
							+ msgData.getRequest().getMsgCode() + " with iReturnCode="
							+ iReturnCode + ",ErrorMsg="+ msgData.getResponse().getErrorMsg());
					return updateParam;
					
				}
			} else if(dataAccesser.isReady()) {
				// do nothing
			} else {
				LogEx.w(LOG_TAG,"Failed to query data by MsgCode="+msgData.getRequest().getMsgCode()+" with iReturnCode="+iReturnCode+",ErrorMsg="+msgData.getResponse().getErrorMsg());
				return updateParam;			
			}
		}
		
		// Raw parsing reads the first entry of the data list through parseRawData. The PageState
		// count becomes the result code: 0 replaces the data list with its items, while any other
		// count is reported as the error with the title as message and the items, or an empty
		// list, as data.
		if (dataAccesser.isReady()) {
				
				LogEx.d(LOG_TAG,"Work in raw mode.");
				if (msgData.getResponse().getResponseDataList() != null && msgData.getResponse().getResponseDataList().size() > 0) {
					
					PageState stru = parseRawData((Map)msgData.getResponse().getResponseDataList().get(0));
					
					if (null != stru) {
						if (0 == stru.getCount())
						{
							LogEx.d(LOG_TAG, "Result list size="+ stru.getItems().size());
							msgData.getResponse().setResponseDataList(stru.getItems());
							msgData.getResponse().setResultCode(stru.getCount());
							msgData.getResponse().setErrorMsg(stru.getTitle());
							updateParam.setErrorCode(stru.getCount());
							updateParam.setErrorMsg(stru.getTitle());
						} else {
							LogEx.d(LOG_TAG, "Parse failed with errorcode="+ stru.getCount());
							msgData.getResponse().setResultCode(stru.getCount());
							msgData.getResponse().setErrorMsg(stru.getTitle());
							if (stru.getItems() != null) {
								msgData.getResponse().setResponseDataList(stru.getItems());
							} else {
								msgData.getResponse().setResponseDataList(new ArrayList());
							}
							
							updateParam.setErrorCode(stru.getCount());
							updateParam.setErrorMsg(stru.getTitle());
						}
					} else {
						// With no PageState the data list is emptied but the reply's own code and
						// message are kept.
						LogEx.w(LOG_TAG, "Parse result is null!");
						msgData.getResponse().setResponseDataList(new ArrayList());
						updateParam.setErrorCode(msgData.getResponse().getResultCode());
						updateParam.setErrorMsg(msgData.getResponse().getErrorMsg());
					}
				} else {
					msgData.getResponse().setResponseDataList(new ArrayList());
					updateParam.setErrorCode(iReturnCode);
					LogEx.w(LOG_TAG, "msgData.getResponse.getResponseDataList is null!");
				}
				
				}
				
				// Runs for every reply that gets this far, successes included; the default hook
				// does nothing.
				onResultError(msgData.getResponse());
		
		
		return updateParam;

	}

	/**
	 * Called by MessageThread for tasks queued by queueQueryTask, so the query runs on that
	 * thread; only code 5 is handled, and any SessionData is posted to uiHandler.
	 */
	@Override
	public void onMessage(Message msg)
	{
		if (null == msg)
		{
			LogEx.w(LOG_TAG, "msg is null!");
			return;
		}
		
		int iMsgCode = msg.what;
		
		LogEx.d(LOG_TAG, "iMsgCode :"+iMsgCode);
		
		SessionData updateParam = null;
		
		
		if(iMsgCode == 5){ //msg to query
			updateParam = (SessionData)buildUpdateParam();
		} else {
			LogEx.w(LOG_TAG, "invalid msg,iMsgCode = "+iMsgCode);
		}
		
		if (updateParam != null) {
			
			LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
			
			//处理查询结果
			Message outMsg = uiHandler.obtainMessage();
			outMsg.what = 5;
			updateParam.setMsgCode(5);
			outMsg.obj = updateParam;
			outMsg.sendToTarget();
		} else {
			
			LogEx.d(LOG_TAG, "updateUIParam is null");
		}
	}

	/**
	 * The listener is held weakly, so a queued task does not keep a discarded loader alive.
	 */
	private void queueQueryTask() {
		
		Message msg = new Message();
		msg.what = 5;
		msg.arg1 = 0;
		msg.obj = null;
		
		MessageThread.QueuedMessage queuedMsg = new MessageThread.QueuedMessage();
		queuedMsg.message = msg;
		queuedMsg.listener = new WeakReference(this);
		
		//queue task
		MessageThread.getInstance().enqueue(queuedMsg);
		LogEx.d(LOG_TAG, "add query task end.");
	}

	/**
	 * Hook for subclasses; the value is passed to the proxy's setResultFields before each
	 * synchronous query.
	 */
	public List getExtraParams() {
		return null;
	}

	
	/**
	 * Reports that the request was sent, unless notifications are disabled or no listener is
	 * registered.
	 */
	private void notifyDataLoaded()
	{
		if (notifyEnabled)
		{
			DataLoaderListener managerCallback = null;
			if (null != instanceCallback){
				managerCallback = (DataLoaderListener)instanceCallback.get();
			}
			if (null != managerCallback)
			{
				managerCallback.onDataLoaded(requestTag, this);
			}
			else
			{
				LogEx.d(LOG_TAG, "instanceICommonDataLoader is null!");
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * Calls the listener's onLoading, unless notifications are disabled or no listener is
	 * registered.
	 */
	private void notifyLoading()
	{
		if (notifyEnabled)
		{
			DataLoaderListener managerCallback = null;
			if (null != instanceCallback)
				managerCallback = (DataLoaderListener)instanceCallback.get();
			
			if (null != managerCallback)
			{
				managerCallback.onLoading(requestTag);
			}
			else
			{
				LogEx.d(LOG_TAG, "instanceICommonDataLoader == null");
			}
		}
		else
		{
			return;
		}
	}

	/**
	 * An error is displayed only when showErrors is on, a displayer is registered and that
	 * displayer accepts the code through shouldShowError.
	 */
	private void showNetworkError(int iErrorCode)
	{
		if (false == showErrors)
		{
			return;
		}
		
		NetworkErrorDisplayer managerCallback = null;
		if (null != errorDisplayer)
		{
			managerCallback = (NetworkErrorDisplayer)errorDisplayer.get();
		}
		
		if (null != managerCallback)
		{
			if (true == managerCallback.shouldShowError(iErrorCode))
			{
				LogEx.d(LOG_TAG," network error,show error msg, iErrorCode="+iErrorCode);
				managerCallback.showError(iErrorCode);
			}
		}
		else
		{
			return;
		}
		
	}

	/**
	 * Returns ErrorCodes.composeCode(iMsgCode, 9) when a displayer is registered and its
	 * isErrorDisplayEnabled is false, and 0 otherwise, including when no displayer is registered.
	 */
	private int checkNetwork(int iMsgCode)
	{
		if (false == showErrors)
		{
		}
		
		NetworkErrorDisplayer managerCallback = null;
		if (null != errorDisplayer)
		{
			managerCallback = (NetworkErrorDisplayer)errorDisplayer.get();
		}
		
		if (null != managerCallback)
		{
			//check network status, auto detect network exception
			if (false == managerCallback.isErrorDisplayEnabled())
			{
				//network is not available
				
				return ErrorCodes.composeCode(iMsgCode, 9);
			}
			else
			{
				return 0;
			}
			
		}
		else
		{
			return 0;
		}
	}

	
	/**
	 * Receives loader events together with the loader's requestTag.
	 */
	public interface DataLoaderListener {
		public void onDataLoaded(String requestTag, Object autoLoader);
		
		public void onLoading(String requestTag);
	}

	    /**
	     * Decides whether an error code is shown, shows it, and gives the flag checkNetwork uses
	     * to allow queries.
	     */
	    public interface NetworkErrorDisplayer {
		public boolean shouldShowError(int errorCode);

		public void showError(int errorCode);

		public boolean isErrorDisplayEnabled();
	}
	    
		/**
		 * Uses the request stored with the session to build a response with
		 * ErrorCodes.composeCode(msgCode, 3) and "time out", and posts a Runnable so onQueryResult
		 * runs on the main thread; the Runnable does not pass through handleMessage, so this path
		 * does not remove the session. Returns false when the session or its request cannot be
		 * found.
		 */
		@Override
		public boolean onSessionTimeout(String sessionKey) {
				LogEx.d(LOG_TAG, "sessionid="+sessionKey);
				if (!(SessionManager.getInstance().isSessionValid(sessionKey))) {
					LogEx.w(LOG_TAG, "check Invalid sessionid="+sessionKey);
					return false;
				}
				
				notifyLoading();
				
				SessionManager.SessionEntry sessionData = SessionManager.getInstance().getSessionEntry(sessionKey);
				if (null == sessionData) {
					LogEx.w(LOG_TAG, "session data is null,Invalid sessionid="+sessionKey);
					return false;
				}
				BaseResponse request = (BaseResponse) sessionData.request;
				if (request == null) {
					LogEx.w(LOG_TAG, "request is null.");
					return false;
				}
				Message timeoutMsg = uiHandler.obtainMessage();
				timeoutMsg.what = 7;
				final SessionData updateParam = new SessionData(7,ErrorCodes.composeCode(request.getMsgCode(), 
						              3),"time out");
				updateParam.setMsgCode(7);
				updateParam.setSessionId(sessionKey);
				final HttpResponse2 response = new HttpResponse2();
				response.setResultCode(ErrorCodes.composeCode(request.getMsgCode(), 3));
				response.setErrorMsg("time out");
				uiHandler.post(new Runnable(){

					public void run() {
			            onQueryResult(request, response);
					}
					
				});

			return true;
			
		}
		
		/**
		 * Hook called by parseMessage with each accepted response; the default does nothing.
		 */
		public void onResultError(HttpResponse2 response){
			return;
		}

		/**
         * Hook method for derived classes to convert the first raw result entry
         * into a {@link PageState}; returns null by default.
         */
        public PageState parseRawData(Map mapPayload){
        	return null;
        }
        
		/**
		 * Synchronized on the registry because loaders may be built on several threads.
		 */
		public static void registerInstance(CommonDataLoader instance) {
			synchronized (loaderRegistry) {
				loaderRegistry.add(new WeakReference(instance));
			}
		}
	    
	    /**
	     * Walks the registry backwards so removing an entry never shifts entries not yet visited.
	     */
	    public static void purgeInstances()
		{
			if (null == loaderRegistry) {
				return;
			}
			
			CommonDataLoader loaderHandler = null;
			WeakReference weakRef = null;
			
			synchronized(loaderRegistry)
			{
				//清理无效的引用
				for (int i = loaderRegistry.size() - 1; i >= 0; i--) 
				{

					weakRef = (WeakReference)loaderRegistry.get(i);
					loaderHandler = null;
					if (null != weakRef) 
					{
						loaderHandler = (CommonDataLoader) weakRef
								.get();
					}

					if (null == loaderHandler)
					{
						loaderRegistry.remove(i);
					}
				}
			}
		}
		
		/**
		 * Calls clearData on every live loader while holding the registry lock, and removes
		 * entries whose loader has been collected.
		 */
		public static void clearAllInstances()
		{
			LogEx.i(LOG_TAG, "clear All Loader Instance");
			if (null == loaderRegistry) {
				return;
			}
			
			CommonDataLoader loaderHandler = null;
			WeakReference weakRef = null;
			
			synchronized(loaderRegistry)
			{
				LogEx.i(LOG_TAG, "Instance size is " + loaderRegistry.size());
				
                for (int i = loaderRegistry.size() - 1; i >= 0; i--) 
				{

					weakRef = (WeakReference)loaderRegistry.get(i);
					loaderHandler = null;
					if (null != weakRef) 
					{
						loaderHandler = (CommonDataLoader) weakRef.get();
					}

					if (null != loaderHandler)
					{
						loaderHandler.clearData();						
					}
					else {
						loaderRegistry.remove(i);
					}
					
				}
			}
			
		}

        /**
         * Returns the field itself, so callers see later replacements and the emptying done by
         * clearData.
         */
        public Map getHeaderData()
        {
        	return headerData;
        }

		/**
		 * Entry point used through the MessageProcessor interface; delegates to parseMessage and
		 * returns its SessionData or null.
		 */
		@Override
		public Object process(Message msg) {
			if (null == msg) {
				LogEx.w(LOG_TAG, "msg is null!");
				return null;
			}

			int iMsgCode = msg.what;

			LogEx.d(LOG_TAG, "iMsgCode :" + iMsgCode);

			Object updateParam = null;
			updateParam = parseMessage(msg);

			if (updateParam != null) {

				LogEx.d(LOG_TAG, "updateUIParam is not null ,update ui");
			} else {

				LogEx.d(LOG_TAG, "updateUIParam is null");
			}
			
			return updateParam;
		}
}
