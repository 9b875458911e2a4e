/*
 * Pages a server-backed list into memory for a list view and keeps bound rows up to date as pages
 * arrive. The public load calls queue a message code on the shared MessageThread, whose onMessage
 * builds and sends a page request through an OperationProxy under a fresh SessionManager session.
 * process handles messages carrying a RequestEntry: handleSessionMessage stores the rows by index
 * in items, starts the next pending page and returns a SessionData that uiHandler applies on the
 * thread that built the loader. requestingPages is an ordered queue whose head is the page in
 * flight, loadedPages records finished pages, and hiddenPositions maps visible positions to item
 * indices. Subclasses supply the requests and bind rows, and an optional replacement loader
 * receives the result and bind callbacks in their place.
 */
package com.talletia.iptvclient.android.androidsdk.uiframe;

import android.os.Handler;
import android.os.Message;

import com.talletia.iptvclient.android.androidsdk.common.IdGenerator;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.SessionManager;
import com.talletia.iptvclient.android.androidsdk.common.StringUtils;
import com.talletia.iptvclient.android.androidsdk.operation.http.MessageProcessor;
import com.talletia.iptvclient.android.androidsdk.operation.http.OperationProxy;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.MessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SessionCallback for session timeouts, MessageListener for tasks queued on
 * MessageThread with this loader as listener, and MessageProcessor for messages handed to process;
 * each instance also registers itself weakly in the static instances list so the static sweeps can
 * reach it.
 */
public abstract class CommonListDataLoader implements SessionManager.SessionCallback, MessageThread.MessageListener, MessageProcessor
{
    public static final String TAG = "CommonListDataLoader";
    
    /**
     * Set once for all loaders through setNetworkListener and held weakly; checkNetwork asks
     * isNetworkAvailable before each request is sent, and showNetworkError asks shouldShowError
     * before calling showError from the UI handler.
     */
    public static interface NetworkListener
    {
        boolean isNetworkAvailable();
        
        boolean shouldShowError(int iErrorCode);
        
        void showError(int iErrorCode);
    }
    
    /**
     * Held weakly and shared by all loaders; registerLoader is called with this loader's
     * observerKey after a request is sent, and unregisterLoader when a response is accepted, a
     * session times out, or the loader is reset or stopped, in each case only while firstLoad is
     * true and notifyEnabled is set.
     */
    public static interface SessionObserver
    {
        void registerLoader(String strLoaderTag, Object loader);
        
        void unregisterLoader(String strLoaderTag);
    }
    
    /**
     * One slot per item of the full list, indexed by real position; a slot stays null until its
     * page arrives, and getItemAndBind queues a load when it meets a null slot. Edits take the
     * lock on this list.
     */
    private List items = new ArrayList();
    
    /**
     * Set to items whenever a result or a size change is published to the UI and cleared by
     * resetState; getCount reports 0 while it is null, so rows appear only once the first result
     * is handed over.
     */
    private List displayItems = null;
    
    /**
     * Weak references to bound view holders, newest last; each holder carries its visible position
     * in code and the owning loaderTag in message, and refreshVisibleViews rebinds those whose
     * rows a page has just filled.
     */
    private List viewHolders = new ArrayList();
    
    /**
     * Field names passed with each first-page query; the constructors and setTotalCountKey remove
     * totalCountKey and append it, so it ends up as the last entry.
     */
    private List requestFields = null;
    
    private OperationProxy requestManager = null;
    
    /**
     * Pages waiting to be fetched: index 0 is the page whose request is in flight, and the rest
     * are started one at a time as each response is processed. Guarded by its own lock.
     */
    private volatile List requestingPages = new ArrayList();
    
    /**
     * Pages whose response has been accepted; requestPageIfNeeded and loadRemainingPages skip
     * them, and deleteItem drops those from the edited page onwards so they are fetched again.
     */
    private volatile List loadedPages = new ArrayList();
    
    /**
     * Items per page used for all page arithmetic; queryPage may overwrite it on a first-page
     * request with the explicit size or the request's own size.
     */
    private int pageSize = 10;
    
    /**
     * Page size loadAllPages uses for its first request, so the total is fetched in pages of this
     * many rows.
     */
    private int queryAllPageSize = 500;
    
    private boolean queryAllData = false;
    
    /**
     * When set and still referenced, receives onRequestResult, prepareViewHolder and
     * bindViewHolder in place of this loader; each use resets the field to null once the referent
     * has been collected.
     */
    private WeakReference replacementLoader = null;
    
    /**
     * Key under which this instance registers with the SessionObserver.
     */
    private String observerKey = IdGenerator.generateUuid();
    
    /**
     * Static and weak: one observer and one network listener serve every loader, and this class
     * does not keep either alive.
     */
    private static WeakReference sessionObserver = null;
    
    private static WeakReference networkListener = null;
    
    /**
     * Weak references to every constructed loader, walked by pruneAllLoaders and resetAllLoaders,
     * which also drop entries whose loader was collected.
     */
    private static List instances = new ArrayList();
    
    /**
     * Response field holding the total item count; parsing falls back to the number of returned
     * rows when it is missing or not a number.
     */
    private String totalCountKey = "totalcount";
    
    /**
     * Request parameter names for page size and page number; queryPage writes them into the
     * request map only while the proxy is not enabled.
     */
    private String pageSizeKey = "numperpage";
    
    private String pageNumberKey = "pageno";
    
    /**
     * Cap on the pending-page queue, applied only when a priority page is inserted; the
     * non-priority inserts from loadRemainingPages can grow the queue past it.
     */
    private int maxRequestingPages = 3;
    
    /**
     * True until the first response of the current load is accepted; register and unregister calls
     * to the observer act only while it is true.
     */
    private boolean firstLoad = true;
    
    /**
     * Gates observer registration; when false neither registerLoader nor unregisterLoader is
     * called.
     */
    private boolean notifyEnabled = true;
    
    /**
     * Gates only the error display in showNetworkError; checkNetwork still blocks requests while
     * there is no network.
     */
    private boolean showErrorEnabled = true;
    
    /**
     * Real item indices hidden from the view, kept ascending and free of duplicates by hideItem so
     * toRealPosition can walk it in one pass.
     */
    private List hiddenPositions = new ArrayList();
    
    /**
     * Collects response headers from every accepted page until resetState clears it.
     */
    private Map responseHeaders = new HashMap();
    
    /**
     * Most recent session, replaced on each queryPage or requestItemPage; resetState and
     * cancelPendingPages remove only this one.
     */
    private String sessionId = null;
    
    /**
     * Static, so the choice between queueing loads on MessageThread and running them on the
     * calling thread applies to every loader at once.
     */
    private static boolean useMessageQueue = true;
    
    /**
     * Busy flag for the code that edits items and the page lists: deleteItem and
     * handleSessionMessage spin inside synchronized(this) until it is true and then set it false,
     * and every exit path of both sets it back to true.
     */
    private volatile Boolean requestManagerReady = true;
    
    /**
     * Returns the UUID stamped into the message field of each holder this loader binds.
     */
    public String getLoaderTag()
    {
        return loaderTag;
    }
    
    private String loaderTag = "";
    
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the loader; onRequestResult, onDataChanged and the rebinding in
     * refreshVisibleViews all run on that thread.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The instanceof test also rejects a null obj, so no result without a SessionData gets
            // past here.
            if (!(msg.obj instanceof SessionData))
            {
                LogEx.w(TAG, "msg.obj not instanceof UpdateUIParam:" + msg.obj);
                return;
            }
            
            SessionData param = (SessionData)msg.obj;
            if (null == param)
            {
                LogEx.w(TAG, "param is null.");
                return;
            }
            LogEx.d(TAG, " session id=" + param.getSessionId());
            // Results for a session that was already removed, by resetState, cancelPendingPages or
            // an earlier delivery, are dropped here.
            if (!SessionManager.getInstance().isSessionValid(param.getSessionId()))
            {
                LogEx.w(TAG, "Invalid session id=" + param.getSessionId());
                return;
            }
            LogEx.d(TAG, "getSessionCode()=" + param.getSessionId());
            // Removing the session makes each result one-shot; a second message for the same
            // session fails the check above.
            SessionManager.getInstance().removeSession(param.getSessionId());
            
            int iMsgCode = param.getMsgCode();
            LogEx.d(TAG, "iMsgCode = " + iMsgCode);
            
            int iErrorCode = param.getErrorCode();
            LogEx.d(TAG, "iErrorCode = " + iErrorCode);
            
            // A nonzero error is offered to the NetworkListener before the code-specific handling,
            // whatever the code.
            if (iErrorCode != 0)
            {
                showNetworkError(iErrorCode);
            }
            // Codes 2 and 3 are the all-pages and first-page loads and 7 is a timeout, all
            // reported through handleResponse; 4 is an item load and needs nothing here; any other
            // code goes to refreshVisibleViews, which rebinds the rows listed in the result.
            switch (iMsgCode)
            {
                case 2:
                    
                case 3:
                    handleResponse(param);
                    break;
                case 4:
                    break;
                case 7:
                    handleResponse(param);
                    break;
                default:
                    refreshVisibleViews(param);
                    break;
            }
            super.handleMessage(msg);
        }
        
    };
    
    /**
     * Reports a whole-load result: only page 1 or an all-pages load reaches onRequestResult, so
     * failures or timeouts of later pages of a paged load produce no callback. displayItems is
     * published first so getCount is already correct inside the callback.
     */
    private void handleResponse(SessionData param)
    {
        if (null == param)
        {
            LogEx.w(TAG, "param is null.");
            return;
        }
        
        LogEx.d(TAG, "getMsgCode:" + param.getMsgCode() + ",getErrorCode:" + param.getErrorCode());
        
        if (param.getPageNum() != 1 && !queryAllData)
        {
            LogEx.w(TAG, "pageno = " + param.getPageNum() + ", isQueryAllData = " + queryAllData);
            LogEx.w(TAG, "pageno is not 1,and not queryAll module,so not reponse UI,return.");
            return;
        }
        
        // A live replacement loader takes the callback; one that has been collected is forgotten
        // and this loader reports instead.
        CommonListDataLoader iLoader = null;
        if (null != replacementLoader)
        {
            iLoader = (CommonListDataLoader)replacementLoader.get();
        }
        
        if (null == iLoader)
        {
            replacementLoader = null;
            
            displayItems = items;
            onRequestResult(param.getErrorCode(), param.getErrorMsg());
        }
        else
        {
            displayItems = items;
            iLoader.onRequestResult(param.getErrorCode(), param.getErrorMsg());
        }
        
    }
    
    /**
     * Applies a processed page. An empty or missing position list stands for a whole-load result
     * and is handled like handleResponse; a non-empty one names the item indices just filled, and
     * each cached holder showing one of them is rebound.
     */
    private void refreshVisibleViews(SessionData param)
    {
        if (null == param)
        {
            LogEx.w(TAG, "param is null.");
            return;
        }
        
        LogEx.d(TAG, "getMsgCode:" + param.getMsgCode() + ",getErrorCode:" + param.getErrorCode());
        
        List listItemPostions = param.getExtraItems();
        if (null == listItemPostions || listItemPostions.isEmpty())
        {
            
            LogEx.d(TAG, "listItemPostions is empty,param.getPageNum()=" + param.getPageNum() + ",m_bQueryAllData="
                + queryAllData);
            if (param.getPageNum() == 1 || queryAllData)
            {
                
                LogEx.d(TAG, "on first page data ready.");
                CommonListDataLoader loaderReplace = null;
                if (null != replacementLoader)
                {
                    loaderReplace = (CommonListDataLoader)replacementLoader.get();
                }
                
                if (null == loaderReplace)
                {
                    replacementLoader = null;
                    
                    displayItems = items;
                    onRequestResult(param.getErrorCode(), param.getErrorMsg());
                }
                else
                {
                    displayItems = items;
                    loaderReplace.onRequestResult(param.getErrorCode(), param.getErrorMsg());
                }
            }
            else
            {
                LogEx.d(TAG, "no need to refresh ui,param.getPageNum()=" + param.getPageNum() + ",m_bQueryAllData="
                    + queryAllData);
            }
            
            return;
        }
        
        LogEx.d(TAG, "listItemPostions size=" + listItemPostions.size());
        
        StatusInfo vh = null;
        StatusInfo viewHolder = null;
        LogEx.d(TAG, "viewHolder size=" + viewHolders.size());
        synchronized (viewHolders)
        {
            int iTotal = viewHolders.size();
            // Walks from the end so removals do not shift indices still to be visited; holders
            // that were collected, or that another loader has since bound and stamped with its own
            // tag, are dropped.
            for (int i = iTotal - 1; i >= 0; --i)
            {
                LogEx.d(TAG, "i=" + i);
                vh = (StatusInfo)(((WeakReference)viewHolders.get(i)).get());
                if (null == vh || !loaderTag.equals(vh.message))
                {
                    LogEx.i(TAG, "free unreferenced viewholder,i=" + i);
                    viewHolders.remove(i);
                    continue;
                }
                
                int iCount = items.size();
                viewHolder = vh;
                // Holders store visible positions while the list is indexed by real position, so
                // the position goes through hiddenPositions first; the size check skips holders
                // whose index lies past the end of items.
                int iRealItemPos = toRealPosition(viewHolder.code);
                if (listItemPostions.contains(iRealItemPos) && iRealItemPos < iCount)
                {
                    Map mapResults = (Map)items.get(iRealItemPos);
                    LogEx.d(TAG, "showview,pos=" + viewHolder.code + ",mapResults=" + mapResults);
                    
                    CommonListDataLoader loaderReplace = null == replacementLoader
                        ? null : (CommonListDataLoader)replacementLoader.get();
                    
                    if (null == loaderReplace)
                    {
                        LogEx.d(TAG, "loaderReplace is null");
                        replacementLoader = null;
                        prepareViewHolder(viewHolder);
                        bindViewHolder(viewHolder, mapResults);
                    }
                    else
                    {
                        LogEx.d(TAG, "loaderReplace is not null ,do showview of loaderReplace");
                        loaderReplace.prepareViewHolder(viewHolder);
                        loaderReplace.bindViewHolder(viewHolder, mapResults);
                    }
                }
                
            }
        }
        
    }
    
    /**
     * Uses the caller's list itself, not a copy, and appends totalCountKey to it; a null or empty
     * list is replaced by a default list of two fields. Field initializers have already run, so
     * totalCountKey holds its default here. The proxy is built on uiHandler with this loader as
     * its listener, and the instance joins the static registry.
     */
    public CommonListDataLoader(List listRequestFields)
    {
        if (null != listRequestFields && listRequestFields.size() > 0)
        {
            requestFields = listRequestFields;
        }
        else
        {
            requestFields = new ArrayList();
            requestFields.add("returncode");
            requestFields.add("errormsg");
        }
        
        requestFields.remove(totalCountKey);
        requestFields.add(totalCountKey);
        
        loaderTag = IdGenerator.generateUuid();
        requestManager = new OperationProxy(uiHandler);
        requestManager.setListener(this);
        
        registerInstance(this);
    }
    
    /**
     * Same as the other constructor, but the list is used as given and must be non-null, and the
     * proxy is created with operationId.
     */
    public CommonListDataLoader(List listRequestFields, int operationId)
    {
        requestFields = listRequestFields;
        requestFields.remove(totalCountKey);
        requestFields.add(totalCountKey);
        
        loaderTag = IdGenerator.generateUuid();
        requestManager = new OperationProxy(uiHandler, operationId);
        requestManager.setListener(this);
        
        registerInstance(this);
    }
    
    /**
     * Stores only a weak reference, so registration does not keep a loader alive.
     */
    public static void registerInstance(CommonListDataLoader cldLoader)
    {
        synchronized (instances)
        {
            instances.add(new WeakReference(cldLoader));
        }
    }
    
    /**
     * Sets the proxy's enabled flag; while it is set, queryPage does not write pageSizeKey and
     * pageNumberKey into the request map.
     */
    public void setRawMode(boolean isRawMode)
    {
        LogEx.d(TAG, "bIsRawMode=" + String.valueOf(isRawMode));
        requestManager.setEnabled(isRawMode);
    }
    
    /**
     * Passes the value to requestManager.setUrl.
     */
    public void setErrorCodeKey(String strErrorCodeKey)
    {
        LogEx.d(TAG, "strErrorCodeKey=" + strErrorCodeKey);
        requestManager.setUrl(strErrorCodeKey);
    }
    
    public void setPageNumberKey(String strPageNumberKey)
    {
        LogEx.d(TAG, "strPageNumberKey=" + strPageNumberKey);
        pageNumberKey = strPageNumberKey;
    }
    
    public void setQueryAllPageSize(int iNumber)
    {
        LogEx.d(TAG, "iNumber=" + String.valueOf(iNumber));
        queryAllPageSize = iNumber;
    }
    
    /**
     * Returns requestManager.getSessionId().
     */
    public String getErrorCodeKey()
    {
        return requestManager.getSessionId();
    }
    
    /**
     * Passes the value to requestManager.setSessionId.
     */
    public void setListKey(String strListKey)
    {
        requestManager.setSessionId(strListKey);
    }
    
    /**
     * Drops collected view holders from every live loader and removes registry entries whose
     * loader was collected; the loop runs backwards so removals keep the indices still to be
     * visited valid.
     */
    public static void pruneAllLoaders()
    {
        if (null == instances)
        {
            return;
        }
        
        CommonListDataLoader iLoader = null;
        WeakReference loaderWeakReference = null;
        synchronized (instances)
        {
            int iTotal = instances.size();
            for (int i = iTotal - 1; i >= 0; --i)
            {
                loaderWeakReference = (WeakReference)instances.get(i);
                iLoader = null;
                if (null != loaderWeakReference)
                {
                    iLoader = (CommonListDataLoader)loaderWeakReference.get();
                }
                if (null != iLoader)
                {
                    iLoader.pruneViewHolders();
                }
                else
                {
                    instances.remove(i);
                }
            }
        }
    }
    
    /**
     * Takes effect on the next priority insert in markPageRequesting.
     */
    public void setMaxRequestingPages(int iNum)
    {
        LogEx.d(TAG, "iNum=" + String.valueOf(iNum));
        maxRequestingPages = iNum;
    }
    
    public void setPageSize(int iNum)
    {
        LogEx.d(TAG, "iNum=" + String.valueOf(iNum));
        pageSize = iNum;
    }
    
    public void setNotifyEnabled(boolean bEnabled)
    {
        notifyEnabled = bEnabled;
    }
    
    public void setShowErrorEnabled(boolean bEnabled)
    {
        showErrorEnabled = bEnabled;
    }
    
    public boolean isNotifyEnabled()
    {
        return notifyEnabled;
    }
    
    public Map getResponseHeaders()
    {
        return responseHeaders;
    }
    
    /**
     * Restarts the list and fetches page 1 only; later pages come through getItemAndBind or
     * loadRemainingPages. With the queue, the request starts from onMessage under code 3;
     * otherwise it starts here and only a send failure is posted to the UI. Always returns 0, so
     * failures arrive only through onRequestResult.
     */
    public int loadFirstPage()
    {
        LogEx.d(TAG, "Prepare first page data.");
        
        // resetState also removes the previous session and empties the page queue, so any response
        // to the old load fails its checks and is dropped.
        resetState();
        
        queryAllData = false;
        
        if (useMessageQueue)
        {
            postQueryTask(3);
        }
        else
        {
            SessionData param = (SessionData)prepareFirstPageData();
            
            if (null != param)
            {
                
                Message msgUpdateUi = uiHandler.obtainMessage();
                msgUpdateUi.what = 3;
                param.setMsgCode(3);
                param.setSessionId(sessionId);
                msgUpdateUi.obj = param;
                msgUpdateUi.sendToTarget();
            }
        }
        
        return 0;
    }
    
    /**
     * Like loadFirstPage but with queryAllData set and page size queryAllPageSize; once page 1
     * reports the total, every remaining page is queued, and the UI hears only when the last one
     * has been stored.
     */
    public int loadAllPages()
    {
        LogEx.i(TAG, "Prepare all data.");
        
        resetState();
        
        queryAllData = true;
        
        if (useMessageQueue)
        {
            postQueryTask(2);
        }
        else
        {
            SessionData param = (SessionData)prepareAllData();
            
            if (null != param)
            {
                Message msgUpdateUi = uiHandler.obtainMessage();
                msgUpdateUi.what = 2;
                param.setSessionId(sessionId);
                param.setMsgCode(2);
                msgUpdateUi.obj = param;
                msgUpdateUi.sendToTarget();
            }
        }
        
        return 0;
    }
    
    /**
     * The listener reference is weak so a queued task does not keep the loader alive; onMessage
     * receives the code and starts the request.
     */
    private void postQueryTask(int iMsgCode)
    {
        Message msgUpDate = new Message();
        msgUpDate.what = iMsgCode;
        msgUpDate.arg1 = 0;
        msgUpDate.obj = null;
        
        MessageThread.QueuedMessage param = new MessageThread.QueuedMessage();
        param.message = msgUpDate;
        param.listener = new WeakReference(this);
        
        MessageThread.getInstance().enqueue(param);
        LogEx.d(TAG, "add query task end.");
    }
    
    /**
     * Forgets every bound holder; rows already on screen are not rebound until getItemAndBind sees
     * them again.
     */
    public void clearViewHolders()
    {
        LogEx.w(TAG, "remove all viewholder!");
        synchronized (viewHolders)
        {
            viewHolders.clear();
        }
    }
    
    /**
     * Removes only holders that were collected, keeping live ones whatever tag they carry.
     */
    public void pruneViewHolders()
    {
        WeakReference holder = null;
        synchronized (viewHolders)
        {
            int iTotal = viewHolders.size();
            for (int i = iTotal - 1; i >= 0; --i)
            {
                holder = (WeakReference)viewHolders.get(i);
                if (null == holder || null == holder.get())
                {
                    LogEx.d(TAG, "remove viewholder=" + i);
                    viewHolders.remove(i);
                }
            }
        }
    }
    
    /**
     * Page 1 is placed at the head of the pending queue with priority before the request goes out,
     * so handleSessionMessage finds it there and accepts the response. A size of 0 keeps the
     * request's own size or the current pageSize.
     */
    private int startQuery(int iRecordNumPerPage)
    {
        LogEx.d(TAG, "iRecordNumPerPage=" + String.valueOf(iRecordNumPerPage));
        
        final int iFirstPage = 1;
        markPageRequesting(iFirstPage, true);
        
        final int iRet = queryPage(iFirstPage, iRecordNumPerPage);
        LogEx.d(TAG, "iRet=" + String.valueOf(iRet));
        
        return iRet;
    }
    
    /**
     * Queues every page not yet loaded and starts the first one only if nothing was pending
     * before; otherwise the in-flight chain in handleSessionMessage works through them. Pages are
     * inserted behind the head without priority, so with page 1 loaded, pages 2 to 4 missing and
     * an empty queue, the queue becomes [2, 4, 3].
     */
    public void loadRemainingPages()
    {
        LogEx.d(TAG, "prepare Remaining Data ");
        
        if (!items.isEmpty())
        {
            final int iTotalCount = items.size();
            LogEx.d(TAG, "iTotalCount:" + iTotalCount + ",m_iRecordNumPerPage:" + pageSize);
            // Ceiling division over the current slots: 25 items with pageSize 10 give 25 / 10 + 1
            // = 3 pages.
            final int iTotalPageNum = iTotalCount / pageSize + (0 != iTotalCount % pageSize ? 1 : 0);
            LogEx.d(TAG, "iTotalPageNum:" + iTotalPageNum);
            
            boolean bNeedQuery;
            synchronized (requestingPages)
            {
                bNeedQuery = requestingPages.isEmpty();
                LogEx.d(TAG, "bNeedQuery = " + bNeedQuery);
                synchronized (loadedPages)
                {
                    for (int i = 1; i <= iTotalPageNum; ++i)
                    {
                        if (loadedPages.contains(i))
                        {
                            continue;
                        }
                        
                        markPageRequesting(i, false);
                    }
                }
                
                LogEx.d(TAG, " after check ok list, mlistRequestingPages.isEmpty()= " + requestingPages.isEmpty());
                
                if (bNeedQuery && !requestingPages.isEmpty())
                {
                    requestPage(((Integer)requestingPages.get(0)).intValue());
                }
            }
        }
        else
        {
            LogEx.d(TAG, "mlistResults is empty,no remain data need query.");
        }
    }
    
    /**
     * Replaces the total-count field in requestFields; an empty value falls back to the default
     * name. The old key is removed before the new one is appended so the list does not keep stale
     * keys.
     */
    public void setTotalCountKey(String strTotalCountKey)
    {
        requestFields.remove(totalCountKey);
        
        if (!StringUtils.isEmpty(strTotalCountKey))
        {
            totalCountKey = strTotalCountKey;
        }
        else
        {
            totalCountKey = "totalcount";
        }
        
        requestFields.add(totalCountKey);
    }
    
    /**
     * Returns the loader to its initial state: observer unregistered, session removed, hidden
     * positions, headers, items, page lists and holder cache cleared, and the proxy released.
     * unregisterSession runs before firstLoad is set back to true, so it notifies the observer
     * only if no response had been accepted yet.
     */
    public void resetState()
    {
        LogEx.d(TAG, "clear");
        
        unregisterSession();
        
        if (null != sessionId)
        {
            SessionManager.getInstance().removeSession(sessionId);
            sessionId = null;
        }
        
        synchronized (hiddenPositions)
        {
            hiddenPositions.clear();
        }
        
        responseHeaders.clear();
        
        firstLoad = true;
        queryAllData = false;
        
        requestManager.release();
        
        synchronized (items)
        {
            items.clear();
        }
        
        displayItems = null;
        
        synchronized (requestingPages)
        {
            requestingPages.clear();
        }
        
        synchronized (loadedPages)
        {
            loadedPages.clear();
        }
        
        synchronized (viewHolders)
        {
            viewHolders.clear();
        }
        
    }
    
    // Page numbers start at 1 for a zero-based item position.
    private int toPageNumber(int iItemPos)
    {
        // Example with pageSize 10: position 0 gives 0 + 0.5, rounded to 1; position 15 gives 1 +
        // 0.5, rounded to 2. The division is integer, so the result equals iItemPos / pageSize +
        // 1.
        return Math.round(iItemPos / pageSize + 0.5f);
    }
    
    /**
     * Opens a session, then queues the visible position as a string under code 4; parseItemMessage
     * maps it through hiddenPositions and derives the page to request.
     */
    public void requestItemPage(int iPageNumber)
    {
        sessionId = SessionManager.getInstance().createSession(this);
        LogEx.d(TAG, "mstrSessionId=" + sessionId);
        
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = 0;
        msg.obj = Integer.toString(iPageNumber);
        
        MessageThread.QueuedMessage param = new MessageThread.QueuedMessage();
        param.message = msg;
        param.listener = new WeakReference(this);
        
        MessageThread.getInstance().enqueue(param);
    }
    
    /**
     * Queues code 5 with the page number as a string; parsePageMessage requests it without
     * checking loadedPages. Both callers in this class pass the head of requestingPages, where
     * handleSessionMessage expects the page to be when its response arrives.
     */
    public void requestPage(int iPageNumber)
    {
        Message msgUpDate = new Message();
        msgUpDate.what = 5;
        msgUpDate.arg1 = 0;
        msgUpDate.obj = String.valueOf(iPageNumber);
        
        MessageThread.QueuedMessage param = new MessageThread.QueuedMessage();
        param.message = msgUpDate;
        param.listener = new WeakReference(this);
        
        MessageThread.getInstance().enqueue(param);
    }
    
    /**
     * Returns the stored row for a visible position and binds it to viewHolder. A null row means
     * its page is not loaded: a load is queued and the holder is still bound with a null map, to
     * be rebound once the page lands. Positions outside items return null without binding.
     */
    public Map getItemAndBind(int iItemPos, StatusInfo viewHolder)
    {
        LogEx.d(TAG, "iItemPos=" + iItemPos + ",viewHolder=" + viewHolder);
        
        int iRealItemPos = toRealPosition(iItemPos);
        LogEx.d(TAG, "iRealItemPos=" + iRealItemPos);
        Map mapResults;
        if (iRealItemPos >= 0 && iRealItemPos < items.size())
        {
            mapResults = (Map)items.get(iRealItemPos);
            LogEx.d(TAG, "mapResults=" + mapResults);
            if (null == mapResults)
            {
                if (useMessageQueue)
                {
                    requestItemPage(iItemPos);
                }
                else
                {
                    loadItemPage(iItemPos);
                }
                
            }
            if (null != viewHolder)
            {
                LogEx.d(TAG, "iItemPos=" + iItemPos + ",tag=" + loaderTag + ", viewholder =" + viewHolder);
                // Stamping the visible position and this loader's tag is what lets
                // refreshVisibleViews find the holder later and skip holders another loader has
                // taken over.
                viewHolder.code = iItemPos;
                viewHolder.message = loaderTag;
                
                StatusInfo vh = null;
                WeakReference holder = null;
                boolean bCached = true;
                synchronized (viewHolders)
                {
                    // Collected holders and other holders showing the same position are removed as
                    // the scan reaches them; the scan stops at this holder if it is already
                    // cached, so it is not added twice.
                    int iTotal = viewHolders.size();
                    for (int i = iTotal - 1; i >= 0; --i)
                    {
                        holder = (WeakReference)viewHolders.get(i);
                        vh = null == holder ? null : (StatusInfo)(holder.get());
                        if (null == vh)
                        {
                            LogEx.d(TAG, "holder is null!i=" + i);
                            viewHolders.remove(i);
                            continue;
                        }
                        if (vh.equals(viewHolder))
                        {
                            LogEx.d(TAG, "needn't cache!");
                            bCached = false;
                            break;
                        }
                        else if (vh.code == viewHolder.code)
                        {
                            LogEx.d(TAG, "same pos,i=" + i + ",pos=" + vh.code);
                            viewHolders.remove(i);
                            continue;
                        }
                    }
                    if (bCached)
                    {
                        LogEx.i(TAG, "add viewholder,pos=" + viewHolder.code + ",viewHolder=" + viewHolder);
                        viewHolders.add(new WeakReference(viewHolder));
                    }
                    
                }
                
                LogEx.d(TAG, "showview,pos=" + viewHolder.code + ",mapResults=" + mapResults);
                // A live replacement loader prepares and binds in place of this one, using this
                // loader's row.
                CommonListDataLoader loaderReplace = null == replacementLoader
                    ? null : (CommonListDataLoader)replacementLoader.get();
                
                if (null == loaderReplace)
                {
                    replacementLoader = null;
                    prepareViewHolder(viewHolder);
                    bindViewHolder(viewHolder, mapResults);
                }
                else
                {
                    loaderReplace.prepareViewHolder(viewHolder);
                    loaderReplace.bindViewHolder(viewHolder, mapResults);
                }
            }
            
        }
        else
        {
            LogEx.w(TAG, "Invalid item pos=" + iRealItemPos + ",list size=" + items.size());
            return null;
        }
        
        return mapResults;
    }
    
    /**
     * viewHolder must be non-null whenever a live holder is cached. Removes it, any holder sharing
     * its position and any collected holder.
     */
    public void removeViewHolder(StatusInfo viewHolder)
    {
        StatusInfo vh = null;
        WeakReference holder = null;
        synchronized (viewHolders)
        {
            int iTotal = viewHolders.size();
            for (int i = iTotal - 1; i >= 0; --i)
            {
                holder = (WeakReference)viewHolders.get(i);
                vh = null;
                if (null != holder)
                {
                    vh = (StatusInfo)(holder.get());
                }
                if (null == vh || vh.equals(viewHolder) || vh.code == viewHolder.code)
                {
                    viewHolders.remove(i);
                }
            }
        }
    }
    
    /**
     * Clearing both caches stops either loader from rebinding holders recorded before the switch.
     * The replacement is held weakly; once it is collected the callbacks go back to this loader.
     */
    public void setReplacementLoader(CommonListDataLoader iLoader)
    {
        synchronized (viewHolders)
        {
            viewHolders.clear();
        }
        
        if (null != iLoader)
        {
            synchronized (iLoader.viewHolders)
            {
                iLoader.viewHolders.clear();
            }
            replacementLoader = new WeakReference(iLoader);
        }
        else
        {
            replacementLoader = null;
        }
    }
    
    public static void setSessionObserver(SessionObserver sessObserver)
    {
        sessionObserver = new WeakReference(sessObserver);
    }
    
    public static void setNetworkListener(NetworkListener netListener)
    {
        networkListener = new WeakReference(netListener);
    }
    
    /**
     * Adds iItemPos to hiddenPositions, which toRealPosition reads as real item indices, keeping
     * the list ascending and ignoring duplicates. Example: hiding 5 and then 2 gives [2, 5]. The
     * view learns of it through onDataChanged on the handler thread.
     */
    public void hideItem(int iItemPos)
    {
        LogEx.d(TAG, "hideData,iItemPos=" + iItemPos);
        if (null != items && iItemPos < items.size())
        {
            synchronized (hiddenPositions)
            {
                int iHiddenPos = -1;
                if (!hiddenPositions.isEmpty())
                {
                    if (hiddenPositions.contains(iItemPos))
                    {
                        LogEx.w(TAG, "ItemPos(" + iItemPos + ") already exist!");
                        return;
                    }
                    
                    boolean bInserted = false;
                    final int iCount = hiddenPositions.size();
                    for (int i = 0; i < iCount; ++i)
                    {
                        iHiddenPos = ((Integer)hiddenPositions.get(i)).intValue();
                        if (iHiddenPos > iItemPos)
                        {
                            hiddenPositions.add(i, iItemPos);
                            bInserted = true;
                            break;
                        }
                    }
                    
                    if (!bInserted)
                    {
                        hiddenPositions.add(iItemPos);
                    }
                }
                else
                {
                    hiddenPositions.add(iItemPos);
                }
            }
            
            displayItems = items;
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    onDataChanged();
                }
            });
        }
        else
        {
            LogEx.e(TAG, "Position to hide is out range of listResults:iItemPos=" + iItemPos);
        }
    }
    
    // Maps a visible position to its index in items, skipping hidden positions.
    private int toRealPosition(int iItemPos)
    {
        int iRealItemPos = -1;
        synchronized (hiddenPositions)
        {
            int iHiddenPos = -1;
            if (!hiddenPositions.isEmpty())
            {
                int iOffset = 0;
                final int iCount = hiddenPositions.size();
                // Each hidden index h at list position i hides a row before visible position h -
                // i, so every hidden index with iItemPos >= h - i adds one to the offset. Example
                // with hidden [2, 5] and position 4: 4 >= 2 and 4 >= 4, so the real index is 6.
                for (int i = 0; i < iCount; ++i)
                {
                    iHiddenPos = ((Integer)hiddenPositions.get(i)).intValue();
                    if (iItemPos >= iHiddenPos - i)
                    {
                        iOffset += 1;
                    }
                    else
                    {
                        break;
                    }
                }
                
                iRealItemPos = iItemPos + iOffset;
                
            }
            else
            {
                iRealItemPos = iItemPos;
            }
            
        }
        return iRealItemPos;
    }
    
    private int pageStartIndex(int iPageNumber)
    {
        // First item index of a 1-based page: page 3 with pageSize 10 starts at 20.
        return (iPageNumber - 1) * pageSize;
    }
    
    /**
     * Removes one item and forces reloading from the start of its page: later slots are nulled,
     * hidden positions in that range and loaded pages from the affected page on are dropped, and
     * the session and pending queue are cancelled so late replies are discarded. Example with
     * pageSize 10 and 25 items: deleting 13 leaves 24 items, nulls 10 to 23 and forgets pages 2
     * and 3. No change notification is posted here.
     */
    public void deleteItem(int iItemPos)
    {
        LogEx.d(TAG, "delete item pos = " + iItemPos);
        
        // Spin until no other thread is updating the loaded data; the lock lets one thread take it.
        synchronized (this)
        {
            while (!requestManagerReady)
            {
                LogEx.i(TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
            }
            
            requestManagerReady = false;
        }
        
        LogEx.i(TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
        
        // Checked after the busy flag is taken, so this early return has to hand it back.
        if (iItemPos < 0 || iItemPos >= items.size())
        {
            LogEx.w(TAG, "Invalid item pos = " + iItemPos);
            
            requestManagerReady = true;
            
            return;
        }
        
        // Both are computed before the removal; iMaxPos is the last index of the list before it
        // shrinks.
        int pageStartPos = pageStartIndex(toPageNumber(iItemPos));
        int iMaxPos = items.size() - 1;
        
        synchronized (items)
        {
            items.remove(iItemPos);
            LogEx.d(TAG, "remove item pos = " + iItemPos + "succ.");
            
            int iLastPos = items.size() - 1;
            
            // Entries from the start of the affected page onwards must be reloaded.
            for (int i = pageStartPos; i <= iLastPos; ++i)
            {
                items.set(i, null);
            }
        }
        
        synchronized (hiddenPositions)
        {
            int iHiddenIndex = -1;
            for (int i = hiddenPositions.size() - 1; i >= 0; --i)
            {
                iHiddenIndex = ((Integer)hiddenPositions.get(i)).intValue();
                if (iHiddenIndex >= pageStartPos && iHiddenIndex <= iMaxPos)
                {
                    LogEx.d(TAG, "remove hide item pos = " + iHiddenIndex);
                    hiddenPositions.remove(i);
                }
            }
        }
        
        // Dropping the session and the queue makes any page reply still in flight stale.
        cancelPendingPages();
        
        requestManager.setAutoRetry(true);
        
        int iPageNum = toPageNumber(iItemPos);
        
        LogEx.d(TAG, "delete item pos, iPageNum= " + iPageNum);
        synchronized (loadedPages)
        {
            Integer iValueInteger = null;
            for (int i = loadedPages.size() - 1; i >= 0; --i)
            {
                iValueInteger = (Integer)loadedPages.get(i);
                // Pages from the edited one onwards no longer match their slots and must be
                // fetched again.
                if (iValueInteger == null || iValueInteger.intValue() >= iPageNum)
                {
                    loadedPages.remove(i);
                    LogEx.d(TAG, "remove ok page iValueInteger= " + iValueInteger);
                    continue;
                }
            }
        }
        requestManagerReady = true;
    }
    
    /**
     * Visible row count: stored slots less hidden ones, or 0 before the first result is published.
     * Example: 30 slots with 2 hidden give 28.
     */
    public int getCount()
    {
        if (null != displayItems)
        {
            int count = displayItems.size() - hiddenPositions.size();
            LogEx.d(TAG, "getCount = " + count);
            return count;
        }
        return 0;
    }
    
    /**
     * Cancels the in-flight request and unregisters from the observer, but keeps items, the
     * session and the page lists.
     */
    public void stopLoading()
    {
        unregisterSession();
        requestManager.cancel();
    }
    
    /**
     * Reads the first response of an all-pages load to learn the total count and queue pages 2
     * onwards. Returns 0 to continue, 1 when param now carries an error for the UI, and 3 for
     * incomplete data, which the caller answers by removing the session.
     */
    private int parseResponse(RequestEntry msgData, SessionData param)
    {
        if (null == msgData)
        {
            LogEx.w(TAG, "msgData is null!");
            return 3;
        }
        
        if (null == msgData.getResponse())
        {
            LogEx.w(TAG, "msgData.getResponse is null!");
            return 3;
        }
        
        if (null == msgData.getRequest())
        {
            LogEx.w(TAG, "msgData.getRequest is null!");
            return 3;
        }
        
        if (null == param)
        {
            LogEx.w(TAG, "param is null!");
            return 3;
        }
        
        LogEx.w(TAG, "getResultCode:" + msgData.getResponse().getResultCode());
        if (0 == msgData.getResponse().getResultCode())
        {
            if (null == msgData.getResponse().getResponseDataList())
            {
                param.setMsgCode(msgData.getRequest().getMsgCode());
                param.setErrorCode(msgData.getResponse().getResultCode());
                param.setErrorMsg(msgData.getResponse().getErrorMsg());
                return 1;
            }
            
            int iCount = 0;
            PageState resultPageState = null;
            // Without the proxy's ready flag, the total comes from totalCountKey in the first row,
            // falling back to the row count when it is missing or not a number. With the flag,
            // parseRawResult turns the first row into a PageState whose getCount is used as the
            // result code, getIndex as the total, getTitle as the message and getItems as the
            // rows.
            if (msgData.getResponse().getResponseDataList().size() > 0)
            {
                LogEx.w(TAG, "isRawMode = " + requestManager.isReady());
                if (!requestManager.isReady())
                {
                    final String strTotalCount = (String)((Map)msgData.getResponse().getResponseDataList().get(0))
                        .get(totalCountKey);
                    LogEx.w(TAG, "strTotalCount = " + strTotalCount);
                    if (!StringUtils.isEmpty(strTotalCount))
                    {
                        try
                        {
                            iCount = Integer.parseInt(strTotalCount);
                        }
                        catch (Exception e)
                        {
                            iCount = msgData.getResponse().getResponseDataList().size();
                            LogEx.w(TAG, "exception occur where parse int=" + strTotalCount);
                        }
                    }
                    else
                    {
                        iCount = msgData.getResponse().getResponseDataList().size();
                    }
                }
                else
                {
                    LogEx.d(TAG, "Work in Raw mode");
                    
                    if (msgData.getResponse().getResponseDataList() != null
                        && msgData.getResponse().getResponseDataList().size() > 0)
                    {
                        resultPageState = parseRawResult((Map)msgData.getResponse().getResponseDataList().get(0));
                        if (null == resultPageState)
                        {
                            LogEx.w(TAG, "Parse result is null!");
                            
                            msgData.getResponse().setResponseDataList(new ArrayList());
                            param.setErrorCode(ErrorCodes.composeCode(0, 5));
                            param.setErrorMsg(msgData.getResponse().getErrorMsg());
                            return 1;
                        }
                        
                        LogEx.d(TAG, "result.getResultCode()=" + resultPageState.getCount());
                        if (0 != resultPageState.getCount())
                        {
                            LogEx.w(TAG, "Parse failed with errorcode=" + resultPageState.getCount());
                            msgData.getResponse().setResultCode(resultPageState.getCount());
                            msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                            msgData.getResponse().setResponseDataList(new ArrayList());
                            param.setErrorCode(resultPageState.getCount());
                            param.setErrorMsg(msgData.getResponse().getErrorMsg());
                            return 1;
                        }
                        
                        iCount = resultPageState.getIndex();
                        LogEx.d(TAG, "Result list size=" + resultPageState.getItems().size());
                        
                        msgData.getResponse().setResultCode(resultPageState.getCount());
                        msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                        param.setErrorCode(resultPageState.getCount());
                        param.setErrorMsg(msgData.getResponse().getErrorMsg());
                    }
                    else
                    {
                        LogEx.w(TAG, "msgData.getResponse.getResponseDataList is null!");
                    }
                }
            }
            LogEx.d(TAG, "iCount=" + iCount);
            int iRequestPageSize = 0;
            
            // The size used to count pages is the number of rows actually returned, or in the
            // ready case the parsed row count, falling back to pageSize.
            if (!requestManager.isReady())
            {
                iRequestPageSize = msgData.getResponse().getResponseDataList().size();
            }
            else
            {
                iRequestPageSize = pageSize;
                if (resultPageState != null && resultPageState.getItems() != null)
                {
                    iRequestPageSize = resultPageState.getItems().size();
                }
            }
            LogEx.d(TAG, "numberpagesize=" + iRequestPageSize);
            if (iCount > iRequestPageSize)
            {
                // Example: a total of 1234 with 500 rows per page gives 2 + 1 = 3 pages, so pages
                // 2 and 3 are appended to the pending queue, page 1 having already left it.
                int iTotalPageNum = iCount / iRequestPageSize + (0 != iCount % iRequestPageSize ? 1 : 0);
                LogEx.d(TAG, "iTotalPageNum=" + iTotalPageNum);
                synchronized (requestingPages)
                {
                    for (int i = 2; i <= iTotalPageNum; ++i)
                    {
                        requestingPages.add(i);
                    }
                }
            }
        }
        else
        {
            param.setMsgCode(msgData.getRequest().getMsgCode());
            param.setErrorCode(msgData.getResponse().getResultCode());
            param.setErrorMsg(msgData.getResponse().getErrorMsg());
            return 1;
        }
        
        return 0;
    }
    
    /**
     * Starts an all-pages load. Returns null when the request went out, since the data then
     * arrives through process, or a page-1 error result when it could not be sent; both callers
     * overwrite the message code taken from createRequest before posting.
     */
    private Object prepareAllData()
    {
        LogEx.d(TAG, "prepare all data.");
        SessionData param = null;
        
        int iErrorCode = startQuery(queryAllPageSize);
        if (0 != iErrorCode)
        {
            LogEx.w(TAG, "Failed to prepare all data with errorcode = " + iErrorCode);
            
            param = new SessionData(0, iErrorCode,
                "prepare all data errror");
            
            param.setPageNum(1);
            param.setItems(new ArrayList());
            param.setSessionId(sessionId);
            
            if (null == createRequest())
            {
                LogEx.w(TAG, "getRequest is null. ");
            }
            else
            {
                param.setMsgCode(createRequest().getMsgCode());
            }
        }
        
        return param;
    }
    
    /**
     * Same as prepareAllData for a first-page load; size 0 lets queryPage keep the request's own
     * page size or pageSize.
     */
    private Object prepareFirstPageData()
    {
        LogEx.d(TAG, "prepare first data.");
        SessionData param = null;
        
        int iErrorCode = startQuery(0);
        if (0 != iErrorCode)
        {
            LogEx.w(TAG, "Failed to prepare first page data with errorcode = " + iErrorCode);
            
            param = new SessionData(0, iErrorCode,
                "prepare all data errror");
            
            param.setPageNum(1);
            param.setItems(new ArrayList());
            param.setSessionId(sessionId);
            
            if (null == createRequest())
            {
                LogEx.w(TAG, "getRequest is null. ");
            }
            else
            {
                param.setMsgCode(createRequest().getMsgCode());
            }
        }
        
        return param;
    }
    
    /**
     * Removes the current session and empties the pending queue, so a response still on its way
     * fails the session or pending-page check in handleSessionMessage and is dropped.
     */
    public void cancelPendingPages()
    {
        SessionManager.getInstance().removeSession(sessionId);
        sessionId = null;
        synchronized (requestingPages)
        {
            requestingPages.clear();
        }
    }
    
    /**
     * Handles code 4: msg.obj must be the decimal string queued by requestItemPage, and an empty
     * or unparsable value yields null with nothing requested.
     */
    private SessionData parseItemMessage(Message msg)
    {
        if (null == msg)
        {
            LogEx.w(TAG, " msg is null");
            return null;
        }
        
        if (null == msg.obj)
        {
            LogEx.w(TAG, " msg is null");
            return null;
        }
        
        String strItemPos = (String)msg.obj;
        LogEx.d(TAG, " strItemPos = " + strItemPos);
        
        if (StringUtils.isEmpty(strItemPos))
        {
            LogEx.w(TAG, " strItemPos is empty");
            return null;
        }
        
        int iItemPos;
        try
        {
            iItemPos = Integer.valueOf(strItemPos);
        }
        catch (Exception e)
        {
            LogEx.w(TAG, " Integer.valueOf strItemPos is exception,strItemPos=" + strItemPos);
            return null;
        }
        
        return loadItemPage(iItemPos);
    }
    
    /**
     * Always returns null because requestPageIfNeeded does, so an item-triggered load never posts
     * a UI message from onMessage; its rows are stored when the response is processed.
     */
    private SessionData loadItemPage(int iItemPos)
    {
        LogEx.d(TAG, " iItemPos = " + iItemPos);
        
        int iRealItemPos = toRealPosition(iItemPos);
        LogEx.d(TAG, " iRealItemPos = " + iRealItemPos);
        
        return requestPageIfNeeded(toPageNumber(iRealItemPos));
    }
    
    /**
     * Handles code 5 and requests the page at size 0 without consulting loadedPages. A failure
     * takes the page off the queue; for page 1 or an all-pages load an error result is built for
     * the UI, while a later page of a paged load fails without a callback.
     */
    private SessionData parsePageMessage(Message msg)
    {
        if (null == msg)
        {
            LogEx.w(TAG, " msg is null");
            return null;
        }
        
        if (null == msg.obj)
        {
            LogEx.w(TAG, " msg is null");
            return null;
        }
        
        String strPageNumber = (String)msg.obj;
        LogEx.d(TAG, " strPageNumber = " + strPageNumber);
        
        if (StringUtils.isEmpty(strPageNumber))
        {
            LogEx.w(TAG, " strItemPos is empty");
            return null;
        }
        
        int iPageNumber;
        try
        {
            iPageNumber = Integer.valueOf(strPageNumber);
        }
        catch (Exception e)
        {
            LogEx.w(TAG, " Integer.valueOf(strPageNumber) is exception,strPageNumber=" + strPageNumber);
            return null;
        }
        
        // queryPage removes the page itself only when the send fails; the removal here also covers
        // a null request or no network.
        int iRet = queryPage(iPageNumber, 0);
        if (iRet != 0)
        {
            removePendingPage(iPageNumber);
            
            if (1 == iPageNumber || queryAllData)
            {
                BaseResponse request = null;
                
                if (!requestManager.isReady())
                {
                    request = createRequest();
                }
                else
                {
                    request = createPageRequest(iPageNumber);
                }
                
                if (null == request)
                {
                    LogEx.w(TAG, " request is null. ");
                    return null;
                }
                
                SessionData param = new SessionData(request.getMsgCode(), iRet, "Failed to query all data!");
                param.setSessionId(sessionId);
                return param;
            }
        }
        LogEx.d(TAG, " iRet = " + iRet);
        
        return null;
    }
    
    /**
     * Starts a page only when it is neither loaded nor already queued: markPageRequesting returns
     * true only if the queue was empty and this page became its head. Otherwise the page now sits
     * right behind the in-flight one and handleSessionMessage starts it in turn. Always returns
     * null.
     */
    private SessionData requestPageIfNeeded(int iPageNumber)
    {
        LogEx.d(TAG, " iPageNumber = " + iPageNumber);
        
        boolean bNeedQuery = true;
        synchronized (loadedPages)
        {
            if (loadedPages.contains(iPageNumber))
            {
                bNeedQuery = false;
            }
        }
        
        LogEx.d(TAG, " not in request ok list,bNeedQuery = " + bNeedQuery);
        
        if (bNeedQuery)
        {
            bNeedQuery = markPageRequesting(iPageNumber, true);
        }
        
        LogEx.d(TAG, "requesting list, bNeedQuery = " + bNeedQuery);
        
        if (bNeedQuery)
        {
            int iRet = queryPage(iPageNumber, 0);
            if (iRet != 0)
            {
                removePendingPage(iPageNumber);
            }
            LogEx.d(TAG, " iRet = " + iRet);
        }
        
        return null;
    }
    
    /**
     * Builds and sends one page request under a fresh session. Returns 0 on success,
     * ErrorCodes.composeCode(0, 7) when the subclass supplies no request, the listener's
     * no-network code, or the proxy's error code. The session entry is attached before sending so
     * onSessionTimeout can find the request.
     */
    private int queryPage(int iPageNumber, int iRecordNumPerPage)
    {
        LogEx.d(TAG, " iPageNumber=" + iPageNumber + ",iRecordNumPerPage=" + iRecordNumPerPage);
        
        int iRet = 0;
        
        sessionId = SessionManager.getInstance().createSession(this);
        
        LogEx.d(TAG, "mstrSessionId=" + sessionId + " pageNo." + iPageNumber);
        
        BaseResponse request = null;
        
        // createRequest serves every page unless the proxy reports ready, in which case
        // createPageRequest builds the request for this specific page.
        if (!requestManager.isReady())
        {
            request = createRequest();
        }
        else
        {
            request = createPageRequest(iPageNumber);
        }
        
        if (null == request)
        {
            LogEx.w(TAG, " getRequest() is null ");
            iRet = ErrorCodes.composeCode(0, 7);
            return iRet;
        }
        
        request.setSessionId(sessionId);
        SessionManager.SessionEntry sessionData = new SessionManager.SessionEntry();
        sessionData.request = request;
        
        SessionManager.getInstance().attachSession(sessionId, this, sessionData);
        
        // When the network is down the request is not sent, but its session stays attached.
        iRet = checkNetwork(request.getMsgCode());
        if (0 != iRet)
        {
            LogEx.d(TAG, "network not avaiable,iRet=" + iRet);
            return iRet;
        }
        LogEx.d(TAG, " network avaiblable,iRet=" + iRet);
        
        // Only page 1 fixes the page size: an explicit size wins, otherwise a positive size from
        // the request; the result fields from getRequestKeys are also set only here.
        if (iPageNumber == 1)
        {
            if (iRecordNumPerPage > 0)
            {
                request.setRecordNumPerPage(iRecordNumPerPage);
                pageSize = iRecordNumPerPage;
            }
            else if (request.getRecordNumPerPage() > 0)
            {
                pageSize = request.getRecordNumPerPage();
            }
            LogEx.d(TAG, "m_iRecordNumPerPage:" + pageSize);
            requestManager.setResultFields(getRequestKeys());
        }
        
        request.setPageNum(iPageNumber);
        request.setRecordNumPerPage(pageSize);
        // Page number and size go into the request parameters only while the proxy is not enabled,
        // which setRawMode(true) turns on.
        if (!requestManager.isEnabled())
        {
            request.getRequestParamsMap().put(pageSizeKey, String.valueOf(pageSize));
            request.getRequestParamsMap().put(pageNumberKey, String.valueOf(iPageNumber));
        }
        
        if (request.getTimeoutInterval() <= 0)
        {
            SessionManager.getInstance().startSession(sessionId);
        }
        else
        {
            SessionManager.getInstance().startSessionWithTimeout(sessionId, request.getTimeoutInterval());
        }
        
        // Page 1 goes through query with requestFields; later pages go through sendRequest after
        // the page number is set on the proxy.
        if (iPageNumber > 1)
        {
            requestManager.setPageNum(iPageNumber);
            iRet = requestManager.sendRequest(request, iPageNumber);
        }
        else
        {
            iRet = requestManager.query(request, requestFields);
            
        }
        
        if (0 != iRet)
        {
            LogEx.w(TAG, "Failed to query data with errorcode=" + iRet + ",iPageNumber=" + iPageNumber);
            removePendingPage(iPageNumber);
        }
        else
        {
            // The observer is told of the request only after a successful send.
            registerSession();
        }
        
        return iRet;
    }
    
    /**
     * Processes one page response: it checks the session and that the page is still pending,
     * starts the next pending page, stores the rows into items and builds the SessionData for the
     * UI, or returns null when there is nothing to show. The first response sizes the list from
     * the reported total; later ones resize it and fill their slots by page offset.
     */
    private Object handleSessionMessage(Message msg)
    {
        if (null == msg)
        {
            LogEx.w(TAG, "msg is null!");
            return null;
        }
        LogEx.d(TAG, "msg.what=" + msg.what);
        if (!(msg.obj instanceof RequestEntry))
        {
            LogEx.w(TAG, "msg.obj not instanceof MessageData:" + msg.obj);
            return null;
        }
        
        RequestEntry msgData = (RequestEntry)msg.obj;
        if (null == msgData)
        {
            LogEx.w(TAG, "msgData is null!");
            return null;
        }
        
        SessionData param = null;
        
        // Spin until no other thread is updating the loaded data; the lock lets one thread take it.
        synchronized (this)
        {
            while (!requestManagerReady)
            {
                LogEx.i(TAG, "wating for mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
            }
            
            LogEx.i(TAG, "get mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
            
            requestManagerReady = false;
        }
        
        // A response whose session has been removed is discarded.
        if (!SessionManager.getInstance().isSessionValid(msgData.getKey()))
        {
            LogEx.w(TAG, "Invalid session code=" + msgData.getKey());
            requestManagerReady = true;
            return null;
        }
        LogEx.d(TAG, "session code=" + msgData.getKey());
        if (null == msgData.getRequest() || null == msgData.getResponse())
        {
            LogEx.w(TAG, "getRequest or getResponse is null ");
            requestManagerReady = true;
            return null;
            
        }
        
        final int iRecvCurPage = msgData.getRequest().getPageNum();
        LogEx.d(TAG, "iRecvCurPage=" + iRecvCurPage);
        // The page must still be pending; deleteItem, resetState and cancelPendingPages empty the
        // queue, so replies sent before them are dropped here.
        boolean bIsCurrentPageValid = removePendingPage(iRecvCurPage);
        
        LogEx.d(TAG, "bIsCurrentPageValid=" + bIsCurrentPageValid);
        
        if (!bIsCurrentPageValid)
        {
            LogEx.d(TAG, "msgData.getSessionCode()=" + msgData.getKey());
            SessionManager.getInstance().removeSession(msgData.getKey());
            LogEx.w(TAG, "Invalid page=" + msgData.getRequest().getPageNum());
            requestManagerReady = true;
            return null;
        }
        
        unregisterSession();
        
        responseHeaders.putAll(msgData.getResponse().getResponseHeadData());
        // From here on firstLoad is false, so later register and unregister calls leave the
        // observer alone.
        firstLoad = false;
        
        LogEx.d(TAG, "m_bQueryAllData=" + queryAllData);
        
        if (queryAllData)
        {
            // Only the first response of an all-pages load goes through parseResponse, which
            // queues the remaining pages.
            if (items.isEmpty())
            {
                param = new SessionData(msgData.getRequest().getMsgCode(), msgData.getResponse().getResultCode(),
                    msgData.getResponse().getErrorMsg());
                
                param.setSessionId(msgData.getKey());
                param.setPageNum(iRecvCurPage);
                
                int iRet = parseResponse(msgData, param);
                LogEx.d(TAG, "iRet=" + iRet);
                
                switch (iRet)
                {
                    // An error found while reading the first response goes straight to the UI.
                    case 1:
                        requestManagerReady = true;
                        return param;
                    case 2:
                        
                        SessionManager.getInstance().removeSession(msgData.getKey());
                        LogEx.d(TAG, "finishSession sesseionid=" + msgData.getKey());
                        
                        requestManagerReady = true;
                        
                        return null;
                    case 3:
                        SessionManager.getInstance().removeSession(msgData.getKey());
                        LogEx.d(TAG, "finishSession sesseionid=" + msgData.getKey());
                        
                        requestManagerReady = true;
                        return null;
                    case 0:
                        
                        break;
                    default:
                        LogEx.w(TAG, "unexpected iRet=" + iRet);
                        break;
                }
            }
            
        }
        
        // The next page is requested before this response is stored, so its fetch overlaps the
        // work below; the head of the queue is the next page because this page was removed above.
        int iNextPage = -1;
        synchronized (requestingPages)
        {
            if (!requestingPages.isEmpty())
            {
                iNextPage = (Integer)requestingPages.get(0);
            }
        }
        
        LogEx.d(TAG, "iNextPage=" + iNextPage);
        
        if (iNextPage > 0)
        {
            if (useMessageQueue)
            {
                requestPage(iNextPage);
            }
            else
            {
                int iRet = queryPage(iNextPage, 0);
                if (0 != iRet)
                {
                    if (queryAllData)
                    {
                        param = new SessionData(msgData.getRequest().getMsgCode(), iRet, "Failed to query all data!");
                        
                        param.setSessionId(msgData.getKey());
                        
                        requestManagerReady = true;
                        return param;
                    }
                    else
                    {
                        removePendingPage(iNextPage);
                    }
                }
            }
        }
        
        int iReturnCode = msgData.getResponse().getResultCode();
        LogEx.d(TAG, "iReturnCode=" + iReturnCode);
        
        // The default result carries this page's code and number; the branches below add the
        // positions they fill.
        param = new SessionData(msgData.getRequest().getMsgCode(), iReturnCode, msgData.getResponse().getErrorMsg());
        param.setSessionId(msgData.getKey());
        param.setPageNum(iRecvCurPage);
        
        // Rows are stored when the result code is 0, or whatever the code is when the proxy
        // reports ready, since the parsed PageState then decides success.
        if (0 == iReturnCode || requestManager.isReady())
        {
            if (0 == iReturnCode)
            {
                synchronized (loadedPages)
                {
                    loadedPages.add(iRecvCurPage);
                }
            }
            else if (!requestManager.isReady())
            {
                LogEx.w(TAG, "Failed to query data by pagenum=" + msgData.getRequest().getPageNum() + " with iReturnCode="
                    + iReturnCode);
            }
            
            synchronized (items)
            {
                // Existing list: resize it to the total this page reports, then overwrite the
                // slots this page covers.
                if (!items.isEmpty())
                {
                    int iCount = 0;
                    if (null != msgData.getResponse().getResponseDataList()
                        && msgData.getResponse().getResponseDataList().size() > 0)
                    {
                        if (!requestManager.isReady())
                        {
                            final String strTotalCount = (String)((Map)msgData.getResponse().getResponseDataList().get(0))
                                .get(totalCountKey);
                            if (!StringUtils.isEmpty(strTotalCount))
                            {
                                try
                                {
                                    iCount = Integer.parseInt(strTotalCount);
                                }
                                catch (Exception e)
                                {
                                    iCount = msgData.getResponse().getResponseDataList().size();
                                    LogEx.w(TAG, "exception occur where parse int=" + strTotalCount);
                                }
                            }
                            else
                            {
                                iCount = msgData.getResponse().getResponseDataList().size();
                            }
                        }
                        else
                        {
                            LogEx.d(TAG, "Work in Raw mode");
                            
                            if (msgData.getResponse().getResponseDataList() != null
                                && msgData.getResponse().getResponseDataList().size() > 0)
                            {
                                PageState resultPageState = parseRawResult((Map)msgData.getResponse()
                                    .getResponseDataList()
                                    .get(0));
                                if (null == resultPageState)
                                {
                                    LogEx.w(TAG, "Parse result is null!");
                                    
                                    msgData.getResponse().setResultCode(iReturnCode);
                                    msgData.getResponse().setErrorMsg("Failed to parse result!");
                                    msgData.getResponse().setResponseDataList(new ArrayList());
                                    param = new SessionData(msgData.getRequest().getMsgCode(), iReturnCode,
                                        "Failed to parse result!");
                                    param.setSessionId(msgData.getKey());
                                    param.setPageNum(iRecvCurPage);
                                    
                                    requestManagerReady = true;
                                    
                                    return param;
                                }
                                
                                LogEx.d(TAG, "result.getResultCode()=" + resultPageState.getCount());
                                if (0 != resultPageState.getCount())
                                {
                                    LogEx.w(TAG, "Parse failed with errorcode=" + resultPageState.getCount());
                                    msgData.getResponse().setResultCode(resultPageState.getCount());
                                    msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                                    msgData.getResponse().setResponseDataList(new ArrayList());
                                    param = new SessionData(msgData.getRequest().getMsgCode(), resultPageState.getCount(),
                                        msgData.getResponse().getErrorMsg());
                                    param.setSessionId(msgData.getKey());
                                    param.setPageNum(iRecvCurPage);
                                    
                                    requestManagerReady = true;
                                    
                                    return param;
                                }
                                synchronized (loadedPages)
                                {
                                    loadedPages.add(iRecvCurPage);
                                }
                                iCount = resultPageState.getIndex();
                                LogEx.d(TAG, "Result list size=" + resultPageState.getItems().size());
                                
                                msgData.getResponse().setResponseDataList(resultPageState.getItems());
                                
                                msgData.getResponse().setResultCode(resultPageState.getCount());
                                msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                                param.setErrorCode(resultPageState.getCount());
                                param.setErrorMsg(msgData.getResponse().getErrorMsg());
                            }
                            else
                            {
                                LogEx.w(TAG, "msgData.getResponse.getResponseDataList is null!");
                            }
                        }
                    }
                    
                    LogEx.d(TAG, "iCount=" + iCount);
                    
                    // Example: items holds 30 slots and this page reports 28, so the last 2 slots
                    // are removed and onDataChanged is posted; a report of 32 would append 2 null
                    // slots instead.
                    final int iCountDiff = Math.abs(iCount - items.size());
                    int iIndex = iCountDiff;
                    if (iCount > items.size())
                    {
                        while (iIndex > 0)
                        {
                            items.add(null);
                            --iIndex;
                        }
                    }
                    else if (iCount < items.size())
                    {
                        while (iIndex > 0)
                        {
                            items.remove(items.size() - 1);
                            --iIndex;
                        }
                    }
                    
                    LogEx.d(TAG, "iCountDiff=" + iCountDiff);
                    
                    if (iCountDiff > 0)
                    {
                        displayItems = items;
                        uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                onDataChanged();
                            }
                        });
                        
                    }
                    BaseResponse iRequest = msgData.getRequest();
                    int iRecvPage = iRequest.getPageNum();
                    int iRecvPageSize = iRequest.getRecordNumPerPage();
                    // The slot range comes from the request's own page number and size. Example:
                    // page 3 of size 10 covers indices 20 to 29, clipped to the list size and to
                    // the number of rows returned.
                    int iStartIndex = (iRecvPage - 1) * iRecvPageSize;
                    int iLastIndex = iRecvPage * iRecvPageSize;
                    if (iLastIndex > items.size())
                    {
                        iLastIndex = items.size();
                    }
                    param.setExtraItems(new ArrayList());
                    Map mapResult = null;
                    
                    int iResponseSize = 0;
                    if (null != msgData.getResponse().getResponseDataList())
                    {
                        iResponseSize = msgData.getResponse().getResponseDataList().size();
                    }
                    
                    LogEx.d(TAG, "iStartIndex=" + iStartIndex + ";lastIndex=" + iLastIndex + ";iResponseSize="
                        + iResponseSize);
                    for (int i = iStartIndex; i < iLastIndex && (i - iStartIndex) < iResponseSize; ++i)
                    {
                        mapResult = (Map)msgData.getResponse().getResponseDataList().get(i - iStartIndex);
                        if (null != mapResult)
                        {
                            // onItemParsed and onItemReady run before the slot is stored, with the
                            // items lock held; the index is recorded so refreshVisibleViews can
                            // rebind that row.
                            onItemParsed(mapResult);
                            onItemReady(i, mapResult);
                            items.set(i, mapResult);
                            param.getExtraItems().add(i);
                        }
                        else
                        {
                            LogEx.w(TAG, "mapResult is null,i=" + i);
                        }
                    }
                    onPageLoaded(iRecvPage);
                }
                else
                {
                    // First response of a load: the list is created with iCount null slots and
                    // filled in order from index 0, and rows beyond the reported total are
                    // ignored.
                    int iCount = 0;
                    if (null != msgData.getResponse().getResponseDataList()
                        && msgData.getResponse().getResponseDataList().size() > 0)
                    {
                        if (!requestManager.isReady())
                        {
                            final String strTotalCount = (String)((Map)msgData.getResponse().getResponseDataList().get(0))
                                .get(totalCountKey);
                            if (!StringUtils.isEmpty(strTotalCount))
                            {
                                try
                                {
                                    iCount = Integer.parseInt(strTotalCount);
                                }
                                catch (Exception e)
                                {
                                    iCount = msgData.getResponse().getResponseDataList().size();
                                    LogEx.w(TAG, "exception occur where parse int=" + strTotalCount);
                                }
                            }
                            else
                            {
                                iCount = msgData.getResponse().getResponseDataList().size();
                            }
                        }
                        else
                        {
                            LogEx.d(TAG, "Work in Raw mode");
                            
                            if (msgData.getResponse().getResponseDataList() != null
                                && msgData.getResponse().getResponseDataList().size() > 0)
                            {
                                PageState resultPageState = parseRawResult((Map)msgData.getResponse()
                                    .getResponseDataList()
                                    .get(0));
                                if (null == resultPageState)
                                {
                                    LogEx.w(TAG, "Parse result is null!");
                                    
                                    msgData.getResponse().setResultCode(iReturnCode);
                                    msgData.getResponse().setErrorMsg("Failed to parse result!");
                                    msgData.getResponse().setResponseDataList(new ArrayList());
                                    param = new SessionData(msgData.getRequest().getMsgCode(), iReturnCode,
                                        "Failed to parse result!");
                                    param.setSessionId(msgData.getKey());
                                    param.setPageNum(iRecvCurPage);
                                    
                                    requestManagerReady = true;
                                    
                                    return param;
                                }
                                
                                LogEx.d(TAG, "result.getResultCode()=" + resultPageState.getCount());
                                if (0 != resultPageState.getCount())
                                {
                                    LogEx.w(TAG, "Parse failed with errorcode=" + resultPageState.getCount());
                                    msgData.getResponse().setResultCode(resultPageState.getCount());
                                    msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                                    msgData.getResponse().setResponseDataList(new ArrayList());
                                    param = new SessionData(msgData.getRequest().getMsgCode(), resultPageState.getCount(),
                                        msgData.getResponse().getErrorMsg());
                                    param.setSessionId(msgData.getKey());
                                    param.setPageNum(iRecvCurPage);
                                    
                                    requestManagerReady = true;
                                    
                                    return param;
                                }
                                synchronized (loadedPages)
                                {
                                    loadedPages.add(iRecvCurPage);
                                }
                                iCount = resultPageState.getIndex();
                                LogEx.d(TAG, "Result list size=" + resultPageState.getItems().size());
                                
                                msgData.getResponse().setResponseDataList(resultPageState.getItems());
                                
                                msgData.getResponse().setResultCode(resultPageState.getCount());
                                msgData.getResponse().setErrorMsg(resultPageState.getTitle());
                                param.setErrorCode(resultPageState.getCount());
                                param.setErrorMsg(msgData.getResponse().getErrorMsg());
                            }
                            else
                            {
                                LogEx.w(TAG, "msgData.getResponse.getResponseDataList is null!");
                            }
                        }
                    }
                    
                    LogEx.d(TAG, "iCount=" + iCount);
                    for (int i = 0; i < iCount; ++i)
                    {
                        items.add(null);
                    }
                    
                    int i = 0;
                    Map mapResult = null;
                    param.setExtraItems(new ArrayList());
                    
                    if (null == msgData.getResponse().getResponseDataList()
                        || msgData.getResponse().getResponseDataList().isEmpty())
                    {
                        LogEx.d(TAG, "no response data.");
                    }
                    else
                    {
                        LogEx.d(TAG, "updata data,size=" + msgData.getResponse().getResponseDataList().size());
                        for (Object item : msgData.getResponse().getResponseDataList())
                        {
                            mapResult = (Map)item;
                            if (null == mapResult)
                            {
                                continue;
                            }
                            if (i < iCount)
                            {
                                onItemParsed(mapResult);
                                onItemReady(i, mapResult);
                                items.set(i++, mapResult);
                            }
                            else
                            {
                                LogEx.w(TAG, "Response result number(" + msgData.getResponse().getResponseDataList().size()
                                    + ") is larger than totalcount(" + iCount + ")!");
                                break;
                            }
                        }
                    }
                    // The first response is always reported as page 1, whatever page number the
                    // request carried.
                    onPageLoaded(1);
                }
            }
            
            LogEx.d(TAG, "notify ui,size=" + param.getExtraItems().size());
            
            // An all-pages load stays silent while pages remain queued, only removing this page's
            // session; the last page returns with an empty position list, which
            // refreshVisibleViews treats as a whole-load result.
            if (queryAllData)
            {
                if (!requestingPages.isEmpty())
                {
                    LogEx.d(TAG, "finish sessin for all data query,msgData.getSessionCode()=" + msgData.getKey());
                    SessionManager.getInstance().removeSession(msgData.getKey());
                    LogEx.d(TAG, "Still query left pages=" + requestingPages.size());
                    
                    requestManagerReady = true;
                    
                    return null;
                }
                else
                {
                    LogEx.d(TAG, "all data ready notify ui.");
                    param.getExtraItems().clear();
                    requestManagerReady = true;
                    return param;
                }
            }
            
        }
        else if (50991021 == iReturnCode)
        {
            // For this specific result code the list is cut back to the start of the received
            // page, and the view is told if that changed its size. Example: page 3 with pageSize
            // 10 and 35 slots leaves 20.
            LogEx.i(TAG, "iReturnCode = 50991021 ,so refresh data from pageNo."
                + iRecvCurPage);
            int iIndex = -1;
            int iSize = -1;
            synchronized (items)
            {
                iSize = items.size();
                final int iResetStartPos = pageStartIndex(iRecvCurPage);
                
                // Truncate the cached results to the start of the received page.
                final int iTotal = items.size();
                for (int i = iResetStartPos; i < iTotal; ++i)
                {
                    iIndex = items.size() - 1;
                    if (iIndex < 0)
                    {
                        break;
                    }
                    items.remove(iIndex);
                }
                iIndex = items.size();
            }
            
            if (iSize != iIndex)
            {
                displayItems = items;
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onDataChanged();
                    }
                });
            }
        }
        else
        {
            // A failed page returns a result without positions, which refreshVisibleViews reports
            // through onRequestResult only for page 1 or an all-pages load.
            LogEx.w(TAG, "Failed to query data by pagenum=" + msgData.getRequest().getPageNum() + " with iReturnCode="
                + iReturnCode);
        }
        requestManagerReady = true;
        LogEx.d(TAG, "session code=" + msgData.getKey());
        return param;
    }
    
    /**
     * Called for each task queued with this loader as listener: codes 2 and 3 start a load, 4
     * loads the page of an item and 5 a given page. A non-null result is re-tagged with the task's
     * code and sent to uiHandler, whose handleMessage dispatches on that code.
     */
    @Override
    public void onMessage(Message msg)
    {
        if (null == msg)
        {
            LogEx.w(TAG, "msg is null!");
            return;
            
        }
        
        int iMsgCode = msg.what;
        LogEx.d(TAG, "iMsgCode :" + iMsgCode);
        SessionData param = null;
        
        switch (iMsgCode)
        {
            case 2:
                param = (SessionData)prepareAllData();
                break;
            case 3:
                param = (SessionData)prepareFirstPageData();
                break;
            case 4:
                param = parseItemMessage(msg);
                break;
            case 5:
                param = parsePageMessage(msg);
                break;
            default:
                break;
        }
        
        if (null != param)
        {
            LogEx.d(TAG, "updateUIParam is not null ,update ui");
            Message msgUpdateUi = uiHandler.obtainMessage();
            msgUpdateUi.what = iMsgCode;
            param.setMsgCode(iMsgCode);
            msgUpdateUi.obj = param;
            msgUpdateUi.sendToTarget();
        }
        else
        {
            LogEx.d(TAG, "updateUIParam is null");
        }
    }
    
    /**
     * Inserts a page into the pending queue and returns true only when the caller must start it,
     * which is when the queue was empty. A page already queued moves to index 1, right behind the
     * in-flight head. A new page goes to index 1 if the queue is busy, and with priority and a
     * full queue the tail is dropped first. Example with maxRequestingPages 3 and queue [4, 7, 9]:
     * priority page 2 gives [4, 2, 7].
     */
    private boolean markPageRequesting(int iPageNumber, boolean bIsPriority)
    {
        LogEx.d(TAG, "iPageNum: " + iPageNumber);
        
        boolean bNeedQuery = true;
        synchronized (requestingPages)
        {
            if (requestingPages.contains(iPageNumber))
            {
                bNeedQuery = false;
                LogEx.d(TAG, " mlistRequestingPages contains iPageNumber: " + iPageNumber);
                if (iPageNumber != ((Integer)requestingPages.get(0)).intValue())
                {
                    LogEx.d(TAG, " mlistRequestingPages first one is not page: " + iPageNumber);
                    int iPage = 1;
                    
                    // Move the page right behind the one currently being queried.
                    final int iCount = requestingPages.size();
                    for (int i = 1; i < iCount; ++i)
                    {
                        iPage = ((Integer)requestingPages.get(i)).intValue();
                        if (iPageNumber == iPage)
                        {
                            requestingPages.remove(i);
                            break;
                        }
                    }
                    requestingPages.add(1, iPageNumber);
                }
                else
                {
                    LogEx.d(TAG, " mlistRequestingPages first one is  page: " + iPageNumber + " ,querying");
                }
            }
            else
            {
                
                if (bIsPriority && requestingPages.size() >= maxRequestingPages)
                {
                    LogEx.d(TAG, "Remove old page " + requestingPages.get(requestingPages.size() - 1));
                    requestingPages.remove(requestingPages.size() - 1);
                }
                
                if (!requestingPages.isEmpty())
                {
                    requestingPages.add(1, iPageNumber);
                    bNeedQuery = false;
                }
                else
                {
                    requestingPages.add(iPageNumber);
                }
            }
            
        }
        
        return bNeedQuery;
    }
    
    private boolean removePendingPage(int iPageNumber)
    {
        boolean bRet = true;
        
        synchronized (requestingPages)
        {
            // Integer.valueOf selects remove(Object), so the page is removed by value rather than
            // by index; the result tells whether it was queued.
            bRet = requestingPages.remove(Integer.valueOf(iPageNumber));
        }
        return bRet;
    }
    
    private void onPageInvalidated(int iPageNumber)
    {
        
    }
    
    /**
     * Tells the shared observer under observerKey that this loader has a request out; skipped when
     * notification is off, the observer is gone, or a response has already been accepted.
     */
    private void registerSession()
    {
        if (notifyEnabled)
        {
            SessionObserver observer = null;
            if (null != sessionObserver)
            {
                observer = (SessionObserver)sessionObserver.get();
            }
            
            if (null != observer && firstLoad)
            {
                observer.registerLoader(observerKey, this);
            }
        }
    }
    
    private void unregisterSession()
    {
        if (notifyEnabled)
        {
            SessionObserver observer = null;
            if (null != sessionObserver)
            {
                observer = (SessionObserver)sessionObserver.get();
            }
            
            if (null != observer && firstLoad)
            {
                observer.unregisterLoader(observerKey);
            }
        }
    }
    
    /**
     * Called on the UI handler; does nothing when error display is off or no listener is alive,
     * and otherwise leaves the choice to shouldShowError.
     */
    private void showNetworkError(int iErrorCode)
    {
        if (!showErrorEnabled)
        {
            return;
        }
        
        NetworkListener listener = null;
        if (null != networkListener)
        {
            listener = (NetworkListener)networkListener.get();
        }
        if (null != listener && listener.shouldShowError(iErrorCode))
        {
            LogEx.d(TAG, " network error,show error msg, iErrorCode=" + iErrorCode);
            listener.showError(iErrorCode);
        }
    }
    
    /**
     * Returns 0 when no listener is alive or it reports the network available; otherwise a code
     * composed from the request's message code and 9, which queryPage returns without sending.
     */
    private int checkNetwork(int iMsgCode)
    {
        int iRet = 0;
        if (!showErrorEnabled)
        {
            
        }
        
        NetworkListener listener = null;
        if (null != networkListener)
        {
            listener = (NetworkListener)networkListener.get();
        }
        
        if (null != listener && !listener.isNetworkAvailable())
        {
            iRet = ErrorCodes.composeCode(iMsgCode, 9);
        }
        
        LogEx.d(TAG, " network avaiblable." + iRet);
        
        return iRet;
    }
    
    /**
     * Handles an expired session: the page leaves the pending queue and a timeout result with code
     * 7 is posted, reaching onRequestResult only for page 1 or an all-pages load. handleResponse
     * is posted directly, so the session removal and error display that handleMessage performs do
     * not happen on this path. Returns false when the session or its request is no longer known.
     */
    @Override
    public boolean onSessionTimeout(String sessionId)
    {
        LogEx.d(TAG, "sessionid=" + sessionId);
        
        if (!SessionManager.getInstance().isSessionValid(sessionId))
        {
            LogEx.w(TAG, "check Invalid sessionid=" + sessionId);
            return false;
        }
        
        unregisterSession();
        
        SessionManager.SessionEntry sessionData = SessionManager.getInstance().getSessionEntry(sessionId);
        if (null == sessionData)
        {
            LogEx.w(TAG, "session data is null,Invalid sessionid=" + sessionId);
            return false;
        }
        
        BaseResponse request = (BaseResponse)sessionData.request;
        if (request == null)
        {
            LogEx.w(TAG, "request is null.");
            return false;
        }
        
        removePendingPage(request.getPageNum());
        
        Message msg = uiHandler.obtainMessage();
        msg.what = 7;
        final SessionData timeoutData = new SessionData(7,
            ErrorCodes.composeCode(request.getMsgCode(), 3), "time out");
        
        timeoutData.setMsgCode(7);
        timeoutData.setSessionId(sessionId);
        timeoutData.setPageNum(request.getPageNum());
        
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                handleResponse(timeoutData);
            }
        });
        return true;
    }
    
    /**
     * Resets every live loader and drops registry entries whose loader was collected.
     */
    public static void resetAllLoaders()
    {
        LogEx.i(TAG, "clear All Loader Instance");
        if (null == instances)
        {
            return;
        }
        
        CommonListDataLoader iLoader = null;
        WeakReference loaderWeakReference = null;
        synchronized (instances)
        {
            int iTotal = instances.size();
            LogEx.i(TAG, "Instance size is " + iTotal);
            for (int i = iTotal - 1; i >= 0; --i)
            {
                loaderWeakReference = (WeakReference)instances.get(i);
                iLoader = null;
                if (null != loaderWeakReference)
                {
                    iLoader = (CommonListDataLoader)loaderWeakReference.get();
                }
                if (null != iLoader)
                {
                    iLoader.resetState();
                }
                else
                {
                    instances.remove(i);
                }
            }
        }
    }
    

    /**
     * Returns the UI result for a response message, or null; the busy flag is taken inside
     * handleSessionMessage.
     */
    @Override
    public Object process(Message msg)
    {
        if (null == msg)
        {
            LogEx.w(TAG, "msg is null");
            return null;
            
        }
        
        int iMsgCode = msg.what;
        LogEx.d(TAG, "iMsgCode :" + iMsgCode);
        SessionData param = null;
        
        try
        {
            param = (SessionData)handleSessionMessage(msg);
        }
        catch (RuntimeException e)
        {
            // A subclass callback threw while the loaded data was taken; free it for the next caller.
            requestManagerReady = true;
            throw e;
        }
        
        if (null != param)
        {
            LogEx.d(TAG, "updateUIParam is not null ,update ui");
        }
        else
        {
            LogEx.d(TAG, "updateUIParam is null");
        }
        
        return param;
    }
    
    /**
     * Builds the request for every page unless the proxy reports ready; returning null makes
     * queryPage fail with ErrorCodes.composeCode(0, 7).
     */
    public abstract BaseResponse createRequest();
    
    /**
     * Used only when the proxy reports ready; this default of null makes those requests fail the
     * same way.
     */
    public BaseResponse createPageRequest(int iPageNum)
    {
        return null;
    }
    
    /**
     * Result fields handed to the proxy on each first-page request; the default is null.
     */
    public List getRequestKeys()
    {
        return null;
    }
    
    /**
     * Turns the first row of a ready-mode response into a PageState; with this default of null
     * every such response becomes a parse-failure result.
     */
    public PageState parseRawResult(Map mapResult)
    {
        return null;
    }
    
    /**
     * Called for each stored row before onItemReady, with the items lock held.
     */
    public void onItemParsed(Map mapItem)
    {
        
    }
    
    public void onItemReady(int iItemPos, Map mapItem)
    {
        
    }
    
    /**
     * Receives the outcome of page 1 or of a whole all-pages load on the uiHandler thread; when a
     * replacement loader is set, its version is called instead.
     */
    public abstract void onRequestResult(int iErrorCode, String strErrMsg);
    
    /**
     * Posted to uiHandler whenever the slot count changes or an item is hidden, after displayItems
     * has been updated.
     */
    public void onDataChanged()
    {
        
    }
    
    /**
     * Called right before bindViewHolder on the same holder, by whichever loader is binding.
     */
    public abstract void prepareViewHolder(StatusInfo viewHolder);
    
    /**
     * The map is null for a row whose page is still loading; the holder is bound again once the
     * page arrives.
     */
    public abstract void bindViewHolder(StatusInfo viewHolder, Map mapItem);
    
    /**
     * Called after a page's rows are stored, with the items lock held; the first response of a
     * load always reports page 1.
     */
    public void onPageLoaded(int iPageNum)
    {
        
    }
}
