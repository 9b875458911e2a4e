/*
 * Loads list records from a server page by page through an OperationProxy and binds them to view
 * holders as replies arrive. A caller asks for an item with loadItemData. When no records are
 * cached under the item's code, its page goes into requestingPages, either at once or through the
 * shared MessageThread queue. queryPage then builds a request with the subclass's createRequest
 * and tags it with a SessionManager session. process, the MessageProcessor callback registered on
 * the proxy, runs handleResponse to file records by code in itemDataMap, mark the page loaded and
 * start the next queued page. A SessionData reaching the Handler then binds the matching live
 * holders, and the volatile requestManagerReady flag lets only one of handleResponse and
 * deleteItemData work on the data at a time.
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
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.MessageThread;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SubListDataLoader implements SessionManager.SessionCallback, MessageThread.MessageListener, MessageProcessor 
{
	public static final String TAG = "SubListDataLoader";
	
	/** 
	* 分页工作模式,按页的起止索引构造请求。
	*/
	public static final int MODE_PAGE = 0;
	
	/**
	* 项工作模式,按项索引构造请求。
	*/
	public static final int MODE_ITEM = 1;
	
	/**
	 * Maps each record code to the list of raw record maps filed under it. A reply appends to an
	 * existing list rather than replacing it, and code that reads or writes the map locks on the
	 * map itself.
	 */
	private Map itemDataMap = new HashMap();
	
	/**
	 * Weak references to view holders waiting for data, so this list never keeps a holder alive.
	 * Collected entries are pruned whenever the list is walked.
	 */
	private List viewHolders = new ArrayList();
	
	/**
	 * Page numbers queued or under request, in order. The head is the one in flight:
	 * handleResponse removes the answered page and then fetches whatever is now first. An empty
	 * list means a new request may start at once.
	 */
	private List requestingPages = new ArrayList();
	
	/**
	 * Page numbers whose reply came back with result code zero. requestItemPage skips these pages,
	 * and deleteItemData and reset drop them.
	 */
	private List loadedPages = new ArrayList();
	
	private List dataList = null;
	
	private OperationProxy requestManager = null;
	
	/**
	 * Records per page, used by the MODE_PAGE index math and by toPageNumber. setPageSize keeps it
	 * above zero, which the division in toPageNumber relies on.
	 */
	private int recordsPerPage = 10;
	
	private int workMode = MODE_ITEM;
	
	/**
	 * Static, so every loader shares one cache listener and one error listener. Both are held
	 * weakly.
	 */
	private static WeakReference cacheListenerRef = null;
	
	private static WeakReference errorListenerRef = null;
	
	private boolean showErrorMsg = true;
	
	/**
	 * Unique per loader, and passed to the cache listener to identify this loader.
	 */
	private String requestKey = IdGenerator.generateUuid();
	
	/**
	 * Weak references to every constructed loader, used by the static sweeps cleanupInstances and
	 * clearAllInstances.
	 */
	private static List instances = new ArrayList();

	/**
	 * True until the first valid reply. While it is true, a successful query reports onPageCached
	 * and that first reply reports onCacheCleared; after that both stay quiet until reset sets it
	 * again.
	 */
	private boolean needCacheUpdate = true;

	private boolean cacheEnabled = true;
	
	/**
	 * Session of the latest queryPage call; stopQuery and reset end it.
	 */
	private String currentSessionId = null;
	
	/**
	 * 为true时通过消息线程排队查询,
	 * 为false时直接查询
	 */
	private static boolean useItemQuery=true;
	
	/**
	 * 数据处理就绪标志,为false时表示正在处理
	 */
	private volatile Boolean requestManagerReady = true;
	
	/**
	 * 最近一次加载项时viewHolder的标记,handler中用于过滤viewHolder
	 */
	private String currentItemCode="";
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the loader, and all binding below runs on that thread.
	 */
	private Handler handler =  new Handler()
	{
		@Override
		public void handleMessage(Message message) 
		{
			// Only SessionData payloads are handled; anything else is logged and dropped.
			if(!(message.obj instanceof SessionData))
			{
				LogEx.w(TAG,"msg.obj not instanceof "
		                + "UpdateUIParam:"
		                + message.obj);
		        return;
			}

			SessionData updateUIParam = (SessionData)message.obj;
			if(null == updateUIParam)
			{
				LogEx.w(TAG,"param is null.");
				return;
			}

			LogEx.d(TAG, " session id=" + updateUIParam.getSessionId());
			// A result is honoured only once. A session already ended by stopQuery, reset or a
			// timeout is ignored, and a live one is removed here so a repeated message is dropped.
			if(!SessionManager.getInstance().isSessionValid(updateUIParam.getSessionId()))
			{
				LogEx.w(TAG,"Invalid session id=" + updateUIParam.getSessionId());
				return;
			}
			else
			{
				LogEx.d(TAG,"Finish session with code=" + updateUIParam.getSessionId());
				SessionManager.getInstance().removeSession(updateUIParam.getSessionId());
			}
			
			int iErrorCode = updateUIParam.getErrorCode();
			
			LogEx.d(TAG,"iErrorCode = " + iErrorCode);
			
			RequestEntry msgData = updateUIParam.getMessageData();
			// getPageCode returns an empty string unless a subclass overrides it, and in that case
			// only the second branch below can deliver the item callback.
			String strRequestCode = getPageCode(msgData.getRequest(),
				null);	
			LogEx.d(TAG,"strRequestCode" + strRequestCode);
			String strItemCode = null;
			
			List listItemCodes = updateUIParam.getItems();
			
			LogEx.d(TAG,"mlistViewHolders.size()="
						+ viewHolders.size());
			synchronized (viewHolders) 
			{
				WeakReference viewHolderRef = null;
				StatusInfo viewHolder = null;
				// Walks backwards so that removing an entry does not shift the ones still to
				// visit. A holder is dropped when it has been collected, or when its message no
				// longer equals currentItemCode, the tag of the last holder passed to
				// loadItemData.
				for (int i = viewHolders.size() - 1; i >= 0; --i) 
				{
					
					viewHolderRef = (WeakReference) viewHolders.get(i);
					viewHolder = (StatusInfo) viewHolderRef.get();
					

					/**
					 * viewHolder 为null 或者viewHolder的标记与currentItemCode不同
					 */
					if(null == viewHolder || !currentItemCode.equals(viewHolder.message))
					{
						LogEx.i(TAG, "free unreferenced viewholder,i=" + i);
						viewHolders.remove(i);
						continue;
					}
					else
					{
						LogEx.d(TAG,"viewHolder.m_iPosition="
								+ viewHolder.code);
						/**
						 * 获取viewHolder位置对应的strCode
						 */
						strItemCode = getItemCode(viewHolder.code);
						LogEx.d(TAG,"strItemCode=" + strItemCode);
						
						/**
						 * requestCode 不为空并且跟拿到的strCode相等
						 */
						if (!StringUtils.isEmpty(strRequestCode) 
								&& strRequestCode.equals(strItemCode)) 
						{
							// The answered request is this holder's own item, so the subclass gets
							// the full response.
							onItemDataLoaded(viewHolder,
								msgData.getRequest(), msgData.getResponse());
							LogEx.d(TAG,"onListItemDataLoaded end");
						}
						else if (!itemDataMap.containsKey(strItemCode)
								&& msgData.getRequest().getPageNum() 
								== itemPageNumber(viewHolder.code)) 
						{
							onItemDataLoaded(viewHolder,
								msgData.getRequest(), null);
						}
						
						if(null != listItemCodes && !listItemCodes.isEmpty())
						{
							LogEx.d(TAG,"listItemCodes.size() = "
								+ listItemCodes.size());
							// Only holders whose code arrived in this reply are bound, so holders
							// for other pages keep their current view.
							if (listItemCodes
									.contains(strItemCode) )
							{
								/**
								 * listItemCodes中包含strItemCode
								 */
								LogEx.d(TAG,"strItemCode = "
										+ strItemCode + "need showview.");
								
								// This may hold records from several replies, since handleResponse
								// appends to the list.
								List listItemData = (List)itemDataMap.get(strItemCode);
								/**
								 * 开始进行数据绑定
								 */
								bindViewHolder(viewHolder,
										listItemData);
							}
							else
							{
								LogEx.d(TAG,"strItemCode = "
										+ strItemCode + "no need showview.");
							}
						}
						else
						{
							LogEx.d(TAG,"listItemCodes is empty ");
						}
					}
				}
			}
			super.handleMessage(message);
		}
	};
	
	/**
	 * Wires the proxy to post to this loader's Handler and to call back process, turns proxy
	 * caching on, and records the loader in the static instance list.
	 */
	public SubListDataLoader(List dataList) 
	{
		this.dataList = dataList;
		requestManager = new OperationProxy(handler);
		requestManager.setCacheEnabled(true);
		requestManager.setListener(this);
		registerInstance(this);
	}
	
	/**
	 * Same wiring as above, with operationId passed to the proxy.
	 */
	public SubListDataLoader(List dataList, int operationId) 
	{
		this.dataList = dataList;
		requestManager = new OperationProxy(handler, operationId);
		requestManager.setCacheEnabled(true);
		requestManager.setListener(this);
		registerInstance(this);
	}
	
	/**
	 * Builds the request for one fetch. In MODE_PAGE it receives the first and last index of the
	 * page; in MODE_ITEM it receives the item position and -1. Returning null makes queryPage give
	 * up on that page with an error code.
	 */
	public abstract BaseResponse createRequest(
			int iStartIndex, int iEndIndex);
	

	public void onPageLoaded(int iPageNum)
	{
		
	}
	
	/**
	* 设置每页项数
	* 
	* @param	iTCLoadSize 每页项目数,须大于0
	*/
	public void setPageSize(int iTCLoadSize)
	{
		// Zero or negative sizes are rejected because toPageNumber divides by this value.
		if(iTCLoadSize > 0)
		{
			recordsPerPage = iTCLoadSize;
		}
		else
		{
			LogEx.w(TAG,"Invalid number=" + iTCLoadSize);
		}
				
	}
	
	/**
	* 解析原始数据
	* 
	* @param	mapData 原始数据
	* @return	PageState实例
	*/
	public PageState parseRawData(Map mapData)
	{
		// The default returns null, which makes handleResponse empty the reply's record list when
		// the proxy reports ready. Subclasses override it to turn the first record into a
		// PageState.
		return null;
	}
	
	/**
	* 计算页号
	* 
	* @param	iIndex 项目索引
	* @return	int-页号
	*/
	private int toPageNumber(int iIndex)
	{
		// Integer division happens first, then adding 0.5 and rounding gives a 1-based page. Index
		// 23 with 10 per page is 23/10 = 2, and 2.5 rounds to 3; index 9 gives 0, and 0.5 rounds
		// to 1.
		float fTmp = iIndex / recordsPerPage + 0.5f;
		return Math.round(fTmp);
	}
	
	/**
	* 计算项所在的页号：MODE_PAGE下根据索引计算页号，MODE_ITEM下为项位置加1
	* 
	* @param	iItemPos 项目索引
	* @return	int-页号
	*/
	private int itemPageNumber(int iItemPos)
	{
		// In MODE_ITEM each item is its own page, so position 0 is page 1, and queryPage(1) asks
		// createRequest for (0, -1).
		return (MODE_PAGE == workMode) ? toPageNumber(iItemPos) : iItemPos + 1;
	}
	
	/**
	* 计算页的起始索引
	* 
	* @param	iIndex 页号
	* @return	int-起始索引
	*/
	private int firstIndexOfPage(int iIndex)
	{	
		// Converts a 1-based page to its first index: page 3 with 10 per page starts at 20.
		return (iIndex - 1) * recordsPerPage;
	}
	
	/**
	* 计算页的结束索引
	* 
	* @param	iIndex 页号
	* @return	int-结束索引
	*/
	private int lastIndexOfPage(int iIndex)
	{	
		// Gives the last index, inclusive: page 3 with 10 per page ends at 29.
		return iIndex * recordsPerPage - 1;
	}
	
	/**
	* 根据应答数据获得编码，用于_KEY和item code
	* 
	* @param	mapRecord 应答数据
	* @return	strItemCode 编码
	*/
	public abstract String getRecordCode(Map mapRecord);
	
	/**
	* 缺省工作模式为MODE_ITEM
	* 
	* @param	iMode 工作模式:
	* 			MODE_PAGE
	* 			MODE_ITEM
	*/
	public void setWorkMode(int iMode)
	{
		workMode = iMode;
	}
	
	/**
	* 获得设置的属性
	* 
	* @return	sessionID
	*/
	public String getFilterKey()
	{
		// Returns the proxy's session id, the same value setSortKey stores.
		return requestManager.getSessionId();
	}
	
	/**
	* 设置查询的属性
	* 
	* @param	strSessionId sessionid
	*/
	public void setSortKey(String strSessionId)
	{
		requestManager.setSessionId(strSessionId);
	}
	
	/**
	* 设置是否为原始数据模式
	* 
	* @param	bIsRawMode 是否为原始数据模式
	*/
	public void setRawMode(boolean bIsRawMode)
	{
		LogEx.i(TAG, "bIsRawMode=" + bIsRawMode);
		requestManager.setEnabled(bIsRawMode);
	}
	
	/**
	* 设置查询的url
	* 
	* @param	strServerUrl serverurl
	*/
	public void setFilterKey(String strServerUrl)
	{
		// Sets the URL on the proxy.
		requestManager.setUrl(strServerUrl);
	}
	
	/**
	* 设置是否缓存数据
	* 
	* @param	bEnabled 为true时表示需要缓存数据,否则不缓存数据
	*/
	public void setCacheEnabled(boolean bEnabled)
	{
		cacheEnabled = bEnabled;
	}

	/**
	* 设置是否显示错误码。
	* 
	* @param	bShowErrorMsg 为true时,有网络错误会
				判断是否需要弹窗提示错误码.
	*/
	public void setShowErrorMsg(boolean bShowErrorMsg)
	{
		showErrorMsg = bShowErrorMsg;
	}
	
	/**
	* 判断数据是否需要缓存
	* 
	* @return	布尔值，为true时可以缓存
	*/
	public boolean isCacheEnabled()
	{
		return cacheEnabled;
	}
	
	/**
	* 加载数据
	* 
	* @param	iStartIndex 开始索引
	* @param	iEndIndex 结束索引, 值无效时忽略
	* @return	错误码
	*/
	public int loadRange(int iStartIndex, int iEndIndex)
	{
		// Treats each value from iStartIndex to iEndIndex as a page number and appends it to
		// requestingPages, so handleResponse fetches them in turn. A non-positive iEndIndex queues
		// iStartIndex alone. The result is 0, the query's error code, or an error for a negative
		// start.
		int iRet = 0;
		boolean bIsCurrentPageFirst = false;
		
		LogEx.d(TAG, "iStartIndex=" + iStartIndex
				+ ", iEndIndex=" + iEndIndex);
		
		/* 索引不应小于零 */
		if(iStartIndex < 0)
		{
			LogEx.w(TAG,"Invalid start index=" + iStartIndex);
			iRet = ErrorCodes.
					composeCode(0, 2);
			return iRet;
		}

		if(iEndIndex > 0)
		{
			// An empty list means nothing is in flight, so this call must start the first request
			// itself. Otherwise handleResponse picks these pages up when the current reply
			// arrives.
			synchronized (requestingPages)
			{
				/* 没有正在请求的,此次要立即请求 */
				bIsCurrentPageFirst = requestingPages.isEmpty();
				
				for(int iIndex = iStartIndex; iIndex <= iEndIndex; ++iIndex)
				{
					requestingPages.add(Integer.valueOf(iIndex));
				}
			}
			
			if(bIsCurrentPageFirst)
			{
				/* 加载当前的数据 */
				iRet = queryPage(iStartIndex);
				if(0 != iRet)
				{
					LogEx.w(TAG,"Failed to query data by page="
							+ iStartIndex + " with errorcode=" + iRet);
				}
			}
		}
		else
		{
			synchronized (requestingPages)
			{
				/* 没有正在请求的,此次要立即请求 */
				bIsCurrentPageFirst = requestingPages.isEmpty();
				
				requestingPages.add(Integer.valueOf(iStartIndex));
			}
			
			if(bIsCurrentPageFirst)
			{
				/* 加载当前的数据 */
				iRet = queryPage(iStartIndex);
				if(0 != iRet)
				{
					LogEx.w(TAG,"Failed to query data by page=" 
							+ iStartIndex + " with errorcode=" + iRet);
				}
			}
		}
		return iRet;
	}
	
	/**
	* 通过消息线程投递消息,调用handleItemQuery
	* 
	* @param	iItemPos item位置
	*/
	private void queueItemQuery(int iItemPos)
	{
	
		// Posts what=6 with the position as a string to the shared MessageThread queue. onMessage
		// parses it back and calls requestItemPage, so request setup leaves the caller's thread.
		// The loader is referenced weakly.
		Message msg = new Message();
		msg.what = 6;
		msg.arg1 = 0;
		String strItemPos = Integer.toString(iItemPos);
		msg.obj = strItemPos;
		MessageThread.QueuedMessage queuedMsg = new MessageThread.QueuedMessage();
		queuedMsg.message = msg;
		queuedMsg.listener = new WeakReference(this);
		MessageThread.getInstance().enqueue(queuedMsg);
		LogEx.d(TAG, "add query task end.");
	}
	
	private void queuePageQuery(int iPageNum)
	{
		
		// Same as queueItemQuery, but with what=8 and a page number; onMessage routes it to
		// queryPage.
		Message msg = new Message();
		msg.what = 8;
		msg.arg1 = 0;
		String strPageNum = Integer.toString(iPageNum);
		msg.obj = strPageNum;
		MessageThread.QueuedMessage queuedMsg = new MessageThread.QueuedMessage();
		queuedMsg.message = msg;
		queuedMsg.listener = new WeakReference(this);
		MessageThread.getInstance().enqueue(queuedMsg);
		LogEx.d(TAG, "add query task end.");
	}
	
	/**
	* 加载项
	* 
	* @param	iItemPos item位置
	*/
	public List loadItemData(int iItemPos, final StatusInfo viewHolder)
	{
		// Returns the cached records for the item's code, or null while they are not yet filed. In
		// that case the page fetch is started through the queue, or directly when useItemQuery is
		// false. A given holder is bound right away with that result, null included.
		LogEx.d(TAG, "iItemPos=" + iItemPos);
		String strItemCode = getItemCode(iItemPos);
		LogEx.d(TAG, "strCode=" + strItemCode);
		List listItemData = (List)itemDataMap.get(strItemCode);
		
		/**
		* 找到的item数据为空，要进行查询
		*/
		if(null == listItemData)
		{
			
			LogEx.i(TAG, "strCode=" + strItemCode);
			if(useItemQuery)
			{
				queueItemQuery(iItemPos);
			}
			else
			{
				requestItemPage(iItemPos);
			}
		}
		else
		{
			LogEx.d(TAG, "strCode=" + strItemCode + " data is readied");
		}
			
		/**
		* 如果viewHolder不为空,记录其位置并加入viewHolder列表,然后进行绑定
		*/
		StatusInfo viewHolderLocal = viewHolder;
		if(null != viewHolderLocal)
		{
			// currentItemCode is overwritten on every call, so the Handler later keeps only
			// holders carrying the most recent tag. The holder's code field stores its list
			// position, and the Handler and removeViewHolder match on it.
			int iIndex = 0;
			/**
			* 记录当前viewHolder的标记,供handler中过滤viewHolder
			*/
			currentItemCode = viewHolderLocal.message;
			viewHolderLocal.code = iItemPos;
			WeakReference viewHolderRef = null;
			boolean bNew = true;
			StatusInfo newViewHolder = null;
			// Under the lock, collected entries are dropped, and any other holder at this position
			// is removed so the new one replaces it. Finding the same holder again stops the scan
			// without adding it twice, so entries below that match are left unchecked.
			synchronized (viewHolders)
			{
				/**
				* 检查viewHolder的合法性，并添加该viewHolder
				*/
				for (iIndex = viewHolders.size() - 1; iIndex >= 0; --iIndex)
				{
					viewHolderRef = (WeakReference)viewHolders.get(iIndex);
					newViewHolder = (null == viewHolderRef ? null 
							: (StatusInfo)viewHolderRef.get());
					
					if(null == newViewHolder)
					{
						/**
						* 当前viewHolder已经无用了，直接移除
						*/
						viewHolders.remove(iIndex);
						LogEx.d(TAG,  iIndex
								+ " null view holder,remove");
						continue;
					}
					
					/**
					* 如果viewHolder在容器中找到，说明有重复
					* 不再把viewHolder加入容器,并立即跳出循环。
					*/
					if (newViewHolder.equals(viewHolderLocal))
					{
						bNew = false;
						LogEx.d(TAG, iIndex
								+ " has catch, pos:"
								+ newViewHolder.code);
						break;
					}
					
					if (newViewHolder.code == viewHolderLocal.code)
					{
						viewHolders.remove(iIndex);
						LogEx.d(TAG,  iIndex
								+ " viewholder need refresh."
								+ newViewHolder.code);
						continue;
					}					
				}
				
				if(bNew)
				{
					/**
					* 新的viewholder放入
					*/
					viewHolders.add(new WeakReference(viewHolderLocal));
					LogEx.d(TAG, " viewholder added:"
							+ viewHolderLocal.code);
				}
			}
			bindViewHolder(viewHolderLocal, listItemData);
			
		}
		else
		{
			LogEx.d(TAG, "viewHolder is null,no need showview");
		}
		
		return listItemData;
	}
	
	/**
	* 判断某页是否被加载
	* 
	* @param	iIndex 项目索引
	* @return	布尔值，页面不存在返回false，否则返回true
	*/
	public boolean isPageLoaded(int iIndex)
	{
		// The position is converted with the current work mode, so the answer depends on
		// setWorkMode having been called before any loading.
		int iPageNum = itemPageNumber(iIndex);
		
		synchronized (loadedPages)
		{
			if(loadedPages.contains(iPageNum))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	* 移除View Holder
	* 
	* @param	viewHolder StatusInfo
	*/
	public void removeViewHolder(StatusInfo viewHolder)
	{
		WeakReference viewHolderRef = null;
		StatusInfo newViewHolder = null;
		synchronized (viewHolders) 
		{
			for (int i = viewHolders.size() - 1; i >= 0; --i) 
			{
				viewHolderRef = (WeakReference)viewHolders.get(i);
				newViewHolder = (null == viewHolderRef ? null : (StatusInfo)viewHolderRef.get());
				if (null == newViewHolder) 
				{
					/* 清空无用的控件 */
					viewHolders.remove(i);
					continue;
				}
					
				// Removes the given holder and also any other holder recorded at the same
				// position.
				if (newViewHolder.equals(viewHolder)
					|| newViewHolder.code == viewHolder.code) 
				{
					viewHolders.remove(i);
				}
			}
		}
	}
	
	/**
	* 根据页号查询
	* 
	* @param	iPageNum 页号
	* @return	错误码
	*/
	private int queryPage(int iPageNum)
	{
		// Starts one fetch for iPageNum. It opens a session, asks createRequest for the range, and
		// registers the request with SessionManager. It then checks the network through the error
		// listener, starts the session (with a timeout when the request has one), and sends the
		// request through the proxy. Every failure path removes the page from requestingPages so
		// later calls are not held up; success leaves the page there for handleResponse to take
		// off.
		int iRet = 0;
		
		BaseResponse request = null;
		LogEx.d(TAG,"iPageNum=" + iPageNum);
		LogEx.d(TAG,"m_iWorkMode=" + workMode);

		
		// The session id tags the request, so handleResponse and the Handler can tell live replies
		// from ones ended by stopQuery, reset or a timeout.
		currentSessionId = SessionManager.getInstance().createSession(this);
		
		/* 发出请求数据的请求 */
		if(MODE_PAGE == workMode)
		{
			LogEx.d(TAG,"TYPE_WORKMODE_PAGE mode ");
			request = createRequest(
					firstIndexOfPage(iPageNum),
					lastIndexOfPage(iPageNum));
		}
		else
		{
			// In MODE_ITEM the page number is the item position plus one, so the position is
			// iPageNum - 1, and the end index is -1.
			request = createRequest(
					iPageNum - 1, -1);
		}
		
		if(null == request)
		{
			LogEx.w(TAG,"request is null!");
			synchronized (requestingPages)
			{
				requestingPages.remove(Integer.valueOf(iPageNum));
			}
			iRet = ErrorCodes.composeCode(0, 2);
			return iRet;
		}


		request.setSessionId(currentSessionId);
		SessionManager.SessionEntry entry = new SessionManager.SessionEntry();
		entry.request = request;
		SessionManager.getInstance().attachSession(currentSessionId, this, entry);
		
		// If the network is down the session stays registered but not started, and the page leaves
		// requestingPages, as on a failed query below.
		iRet = checkNetwork(request.getMsgCode());
		if(0 != iRet)
		{
			LogEx.w(TAG,"network not avaiable,iRet=" + iRet);
			synchronized (requestingPages)
			{
				requestingPages.remove(Integer.valueOf(iPageNum));
			}
			return iRet;
		}
		
		/**
		 * 设置sessionId的超时时间
		 */
		if(request.getTimeoutInterval() <= 0)
		{
			SessionManager.getInstance().startSession(currentSessionId);
		}
		else
		{
			SessionManager.getInstance().startSessionWithTimeout(currentSessionId, request.getTimeoutInterval());
		}
		
		if(MODE_PAGE == workMode)
		{
			LogEx.d(TAG,"m_iRecordNumPerPage=" + recordsPerPage);
			
		}
		/**
		 * 设置页码
		 */
		request.setPageNum(iPageNum);
		request.setRecordNumPerPage(-1);
		requestManager.release();
		/**
		 * 请求并把数据放到dataList中。
		 */
		iRet = requestManager.query(request,dataList);
		if(0 != iRet)
		{
			LogEx.w(TAG,"Failed to query data with errorcode=" 
				+ iRet + ",iPageNumber="+ iPageNum);
			
			synchronized (requestingPages)
			{
				requestingPages.remove(Integer.valueOf(iPageNum));
			}
		}
		else
		{
			LogEx.d(TAG,"iPageNumber="+ iPageNum + " query succ.");
			
			// Reports to the cache listener only before the first reply, because handleResponse
			// clears needCacheUpdate.
			if(cacheEnabled)
			{
				PageCacheListener cacheListener = null;
				if(null != cacheListenerRef)
				{
					cacheListener = (PageCacheListener)cacheListenerRef.get();
				}
				if(null != cacheListener && needCacheUpdate)
				{
					cacheListener.onPageCached(requestKey, this);
				}
			}
		}
		
		return iRet;
		
	}
	
	/**
	 * Handles what=6 from the queue. It checks and parses the position string, then hands it to
	 * requestItemPage. A null, empty or non-numeric payload is logged and ends the task.
	 */
	private Object handleItemQuery(Message msg)
	{
		String strItemPos = null;
		int iItemPos = 0;
		
		SessionData sessionData = null;
		
		
		/**
		 * 对数据进行合法检查
		 */
		if (null == msg) 
		{
			LogEx.w(TAG," msg is null");
			return sessionData;
		}
		
		if (null == msg.obj) 
		{
			LogEx.w(TAG," msg is null");
			return sessionData;
		}
		
		strItemPos = (String) msg.obj;
		LogEx.d(TAG," strItemPos = "+strItemPos);
		if(StringUtils.isEmpty(strItemPos))
		{
			LogEx.w(TAG," strItemPos is empty");
			return sessionData;
		}
		/**
		 * 将strItemPos转化为整形
		 */
		try
		{
			iItemPos = Integer.valueOf(strItemPos);
		}
		catch (Exception e)
		{
			LogEx.w(TAG," get Integer.valueOf(strItemPos) exception, strItemPos=" 
					+ strItemPos);
			return sessionData;
		}
		
	
		/**
		 * 开始请求单条数据
		 */
		sessionData =  (SessionData)requestItemPage(iItemPos);
		
		return sessionData;
		
	}
	
	/**
	 * Handles what=8 from the queue. It parses the page number and calls queryPage; the error code
	 * is only logged.
	 */
	private Object handlePageQuery(Message msg)
	{
		String strPageNum = null;
		int iPageNum = 0;
		int iRet = 0;
		SessionData sessionData = null;
		
		
		/**
		 * 对数据进行合法检查
		 */
		if (null == msg) 
		{
			LogEx.w(TAG," msg is null");
			return sessionData;
		}
		
		if (null == msg.obj) 
		{
			LogEx.w(TAG," msg is null");
			return sessionData;
		}
		
		strPageNum = (String) msg.obj;
		LogEx.d(TAG," strItemPos = "+ strPageNum);
		if(StringUtils.isEmpty(strPageNum))
		{
			LogEx.w(TAG," strPageNum is empty");
			return sessionData;
		}
		/**
		 * 将strPageNum转化为整形
		 */
		try
		{
			iPageNum = Integer.valueOf(strPageNum);
		}
		catch (Exception e)
		{
			LogEx.w(TAG," get Integer.valueOf(strItemPos) exception, strPageNum=" 
					+ strPageNum);
			return sessionData;
		}
		
	
		/**
		 * 开始请求该页数据
		 */
		iRet = queryPage(iPageNum);
		if(iRet != 0)
		{
			LogEx.w(TAG," queryByPage error , iRet="+ iRet);
		}
	
		
		return sessionData;
		
	}
	
	/**
	 * 根据索引取页码,同时检查页码是否要添加进请求列表
	 * 如果满足添加条件
	 * 调用queryPage进行查询
	 * @param iItemPos 项目索引
	 */
	private Object requestItemPage(final int iItemPos)
	{
		SessionData sessionData = null;
		
		boolean bNeedQuery = true;
		int iPageNumber = -1;
		LogEx.d(TAG, "iItemPos=" + iItemPos);
		String strCode = getItemCode(iItemPos);
		LogEx.d(TAG, "strCode=" + strCode);
		
		iPageNumber = itemPageNumber(iItemPos);
		LogEx.d(TAG, "iPageNumber=" + iPageNumber);
		
		synchronized (loadedPages)
		{
			if(loadedPages.contains(iPageNumber))
			{
				LogEx.i(TAG, "mlistRequestedOKPages"
						+ " contains iPageNumber="
						+ iPageNumber);
				bNeedQuery = false;
			}
		}
		LogEx.d(TAG, "bNeedQuery="
					+ bNeedQuery);
		
		/**
		 * 在需要查询的情况下,按照以下规则对请求列表requestingPages
		 * 进行插入以及查询决策：
		 * 
		 * 页码已在请求列表中：不重复添加且不再请求
		 * 列表为空：加入页码并立即请求
		 * 列表不为空：把页码插入第二个位置,不做请求,
		 * 待当前请求返回后再取列表中的第一个页码进行查询
		 */
		if (bNeedQuery)
		{
			// Example in MODE_ITEM: position 4 is page 5. If requestingPages is [2, 7], it becomes
			// [2, 5, 7], so page 5 is fetched right after page 2's reply and ahead of page 7.
			synchronized (requestingPages)
			{
				/* 该页不在请求列表中 */
				if(!requestingPages.contains(iPageNumber))
				{
					bNeedQuery = requestingPages.isEmpty();
					if(!bNeedQuery)
					{
						/**
						* 列表不为空的话 ，需要查询的页面放在第二个位置
						*/
						requestingPages.add(1,iPageNumber);
						LogEx.d(TAG," other page is requesting,"
							+ iPageNumber + " need waiting.");
					}
					else
					{
						requestingPages.add(iPageNumber);
						LogEx.d(TAG, "iPageNumber "+iPageNumber+" add to requesting list.");
					}
				}
				else
				{
					bNeedQuery = false;
					LogEx.d(TAG,"iPageNumber "+iPageNumber+" is in requesting list.");
				}
			}
		}
		
		if(bNeedQuery)
		{
			iPageNumber = queryPage(iPageNumber);
		}
		return sessionData;
	}
	
	/**
	 * 处理请求返回的数据,生成供UI更新的参数
	 * @param msg 请求返回的消息
	 * @return 更新UI的参数
	 */
	public Object handleResponse(Message msg)
	{
		// Runs for each reply passed to process. It validates the session and page, fetches the
		// next queued page, and marks the page loaded when the result is zero. It then files every
		// record under its code and returns the SessionData the Handler uses for binding.
		LogEx.d(TAG, "msg.what=" + msg.what);
		
		int iRet = 0;
		SessionData updateUIParam = null;
		
		// Only RequestEntry payloads are handled; others return null, and process passes that on
		// as no update.
		if(!(msg.obj instanceof RequestEntry))
		{
			LogEx.w(TAG,"msg.obj not instanceof "
	                + "MessageData:"
	                + msg.obj);
	        return updateUIParam;
		}

		
		RequestEntry msgData = (RequestEntry) msg.obj;
		
		if(null == msgData)
        {
            LogEx.w(TAG,"msgData is null!");
            return updateUIParam;
        }
		
		/**
		 * 进入循环，检测 mbRequestMangerReady,
		 * 如不为true则，消息一直在这个函数中停留，等待再次检测为true
		 * 然后进行下面的处理
		 * The lock lets only one thread at a time take it.
		 */
		synchronized (this)
		{
			while(!requestManagerReady)
			{
				LogEx.i(TAG,"wating for mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
			}
			LogEx.i(TAG,"get mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
			// Every return path below sets the flag back to true, and process also restores it if
			// a subclass callback throws.
			requestManagerReady = false;
		}
		
		LogEx.d(TAG, "SessionID=" + msgData.getKey());
		// A reply whose session has ended is discarded before requestingPages is touched.
		if(!SessionManager.getInstance().isSessionValid(msgData.getKey()))
		{
			LogEx.w(TAG, " invalid SessionID=" + msgData.getKey());
			requestManagerReady = true;
			return updateUIParam;
		}
		
		int iRecvCurPage = 1;
		boolean bIsCurrentPageValid = false;
	
		iRecvCurPage = msgData.getRequest().getPageNum();	
		LogEx.d(TAG, "iRecvCurPage=" + iRecvCurPage);
		
		/* 移除数据 */
		iRet = 0;
		synchronized (requestingPages)
		{
			bIsCurrentPageValid = requestingPages.remove(Integer.valueOf(iRecvCurPage));
		}
		
		LogEx.d(TAG, "bIsCurrentPageValid=" + bIsCurrentPageValid);
		
		// A page that is not queued, for example one cleared by stopQuery while its request was
		// out, is treated as stale: its session is ended and nothing is filed.
		if(!bIsCurrentPageValid)
		{
			SessionManager.getInstance().removeSession(msgData.getKey());
			LogEx.w(TAG, "Invalid page="
					+ msgData.getRequest().getPageNum() + ",return");
			requestManagerReady = true;
			return updateUIParam;
		}
		
		PageCacheListener cacheListener = null;
		if(cacheEnabled)
		{
			if(null != cacheListenerRef)
			{
				cacheListener = (PageCacheListener)cacheListenerRef.get();
			}
			if(null != cacheListener && needCacheUpdate)
			{
				cacheListener.onCacheCleared(requestKey);
			}
		}
		// From here on the cache listener hears nothing until reset sets the flag again.
		needCacheUpdate = false;
		
		/**
		 * 开始请求下一页数据，如果requestingPages 中有其他页数据，进行查询
		 */
		int iNextPage = -1;
		// The answered page has been removed, so the new head is the next page to fetch. Page
		// numbers are 1-based, so only a positive value starts a fetch.
		synchronized (requestingPages)
		{
			if(!requestingPages.isEmpty())
			{
				iNextPage = ((Integer)requestingPages.get(0)).intValue();
			}
		}
		
		LogEx.d(TAG, "iNextPage=" + iNextPage);
		if(0 < iNextPage)
		{
			if(useItemQuery)
			{
				queuePageQuery(iNextPage);
			}
			else
			{
				iRet = queryPage(iNextPage);
			}
		}
		
		
		/**
		 * 生成UI更新参数
		 */
		updateUIParam = new SessionData(msgData.getRequest().getMsgCode(), msgData.getResponse().getResultCode(), msgData.getResponse().getErrorMsg());
		List listItemCodes = new ArrayList();
		updateUIParam.setItems(listItemCodes);
		updateUIParam.setMessageData(msgData);
		updateUIParam.setSessionId(msgData.getKey());
		
		// A non-zero result leaves the page out of loadedPages, so a later loadItemData for that
		// page queries again.
		if (0 != msgData.getResponse().getResultCode()) 
		{
			LogEx.w(TAG, " not succ,ResultCode="
                    + msgData.getResponse().getResultCode());
			
			requestManagerReady = true;
			return updateUIParam;
		}
		else
		{
			synchronized (loadedPages)
			{
				/** 
				 * 把成功加载的页面加入到已加载页面的记录loadedPages中。
				 */
				loadedPages.add(Integer.valueOf(iRecvCurPage));
				LogEx.i(TAG, "add page no."+ iRecvCurPage + " to mlistRequestedOKPages,");
			}
		}
		
		
		// When the proxy reports ready, only the first record is parsed. A PageState count of 0
		// means success, and its items replace the records. Any other count becomes the result
		// code: for example, a count of 3 sets result 3 and leaves no records. A null page empties
		// the list and keeps the original code.
		if(requestManager.isReady())
		{
		
			LogEx.d(TAG,"Work in raw mode.");
			
			if(msgData.getResponse().getResponseDataList() != null
				&& msgData.getResponse().getResponseDataList().size() > 0)
			{
				PageState page = parseRawData((Map)msgData.getResponse().getResponseDataList().get(0));
				if(null != page)
				{
					if(0 == page.getCount())
					{
						LogEx.d(TAG,"Result list size="
							+ page.getItems().size());
						
						msgData.getResponse().setResponseDataList(page.getItems());
						msgData.getResponse().setResultCode(page.getCount());
						msgData.getResponse().setErrorMsg(page.getTitle());
						
						updateUIParam.setErrorCode(page.getCount());
						updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());
					}
					else
					{
						LogEx.w(TAG,"Parse failed with errorcode="
							+ page.getCount());
						
						msgData.getResponse().setResultCode(page.getCount());
						msgData.getResponse().setErrorMsg(page.getTitle());
						msgData.getResponse().setResponseDataList(new ArrayList());
						
						updateUIParam.setErrorCode(page.getCount());
						updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());
					}
				}
				else
				{
					LogEx.w(TAG,"Parse result is null!");
					msgData.getResponse().setResponseDataList(new ArrayList());
					
					updateUIParam.setErrorCode(msgData.getResponse().getResultCode());
					updateUIParam.setErrorMsg(msgData.getResponse().getErrorMsg());
				}
			}
			else
			{
				LogEx.w(TAG,"msgData.getResponse.getResponseDataList is null!");
			}
		}
		
		int iIndex = 0;
		String strDataCode = null;
		List data = null;
		int iPos = 0;
		// Records are filed under getRecordCode, or under getPageCode when that is empty; records
		// with neither are skipped. Records sharing a code accumulate in one list, including
		// across repeated replies for the same page.
		synchronized (itemDataMap)
		{
			Map itemData = null;
			if(null != msgData.getResponse()
				&& null != msgData.getResponse().getResponseDataList()
				&& !msgData.getResponse().getResponseDataList().isEmpty())
			{
				LogEx.w(TAG,"getResponseDataList.size() ="+ msgData.getResponse().getResponseDataList().size());
				iIndex = 0;
				// This is the request's page number, passed to onPageLoaded after every record is
				// filed.
				iPos = msgData.getRequest().getPageNum();
				
				for(Iterator ite = msgData.getResponse().getResponseDataList().iterator()
                        ; ite.hasNext();)
                {
					itemData = (Map)ite.next();
					
					strDataCode = getRecordCode(itemData);
					
					++iIndex;
					if(StringUtils.isEmpty(strDataCode))
					{
						strDataCode = getPageCode(msgData.getRequest(), itemData);
						if(StringUtils.isEmpty(strDataCode))
						{
							LogEx.w(TAG,iIndex+": strDataCode is null,continue");
							continue;
						}
					}
					
					LogEx.d(TAG,iIndex+""+": strDataCode " + strDataCode);
					
					data = (List)itemDataMap.get(strDataCode);
					if(null == data)
					{
						data = new ArrayList();
						itemDataMap.put(strDataCode, data);
					}
					
					data.add(itemData);
					onRecordLoaded(itemData);
					
					/**
					 * 把这页的strDataCode加入listItemCodes
					 */
					if(!listItemCodes.contains(strDataCode))
					{	
						listItemCodes.add(strDataCode);
						LogEx.d(TAG,iIndex+""+": strDataCode = " + strDataCode + "add to listItemCodes ");
					}
					
				}
				onPageLoaded(iPos);
			}
			else
			{
				LogEx.w(TAG,"getResponseDataList is null!");
			}
			// onItemsLoaded runs once for each distinct code in this reply, in arrival order, with
			// the full list filed so far under that code.
			if(!listItemCodes.isEmpty()) 
			{
				for (Iterator ite = listItemCodes.iterator(); ite.hasNext();)
				{
					strDataCode = (String) ite.next();
					List listItemData = (List)itemDataMap.get(strDataCode);
					onItemsLoaded(listItemData);
				}
			}
			else
			{
				LogEx.w(TAG,"listItemCodes is null!");
			}
			
		}
		
		requestManagerReady = true;
		return updateUIParam;
	}
	
	/**
	* 根据应答列表数据，处理回调，自底层进行回调
	*/
	public abstract void onItemsLoaded(List items);
	
	/**
	* 根据应答列表，处理每一条项的数据，自底层进行回调
	*/
	public void onRecordLoaded(Map record)
	{
		
	}
	
	/**
	* 根据请求，获得pageCode
	*/
	public String getPageCode(BaseResponse request, Map itemData)
	{
		return "";
	}
	
	/**
	* 根据应答，处理每一项的数据，自底层进行回调
	*/
	public void onItemDataLoaded(StatusInfo viewHolder,
			BaseResponse request, HttpResponse2 response)
	{
	}
	
	/**
	* 获得项的编码
	*/
	public abstract String getItemCode(int iItemPos);
	
	/**
	* 绑定控件，自底层进行回调
	*/
	public abstract void bindViewHolder(StatusInfo viewHolder, List listData);
	
	/**
	* 处理消息线程中的查询消息,需要时通知UI更新
	*/
	@Override
	public void onMessage(Message msg) 
	{
		// MessageThread callback. It sends what=6 to handleItemQuery and what=8 to
		// handlePageQuery, and a non-null result is posted to the Handler under the same what
		// code.
		if(null == msg)
		{
			LogEx.w(TAG,"msg is null!");
			return;
		}
		
		int iMsgCode = msg.what;
		
		
		LogEx.d(TAG, "iMsgCode :"+iMsgCode);
		
		
		SessionData updateUIParam = null;
		
		if(iMsgCode == 6)
		{
			/**
			* 单项查询
			*/
			updateUIParam = (SessionData)handleItemQuery(msg);
			
		}
		else if(iMsgCode == 8)
		{
			/**
			* 页查询
			*/
			updateUIParam = (SessionData)handlePageQuery(msg);
			
		}	
		else
		{
			LogEx.w(TAG,"invalid iMsgCode=" + iMsgCode);
		}
		
		
		if(updateUIParam != null)
		{
			LogEx.d(TAG, "updateUIParam is not null ,update ui");
			Message updateUImsg = handler.obtainMessage();
			updateUImsg.what = iMsgCode;
			updateUIParam.setMsgCode(iMsgCode);
			updateUImsg.obj = updateUIParam;
			updateUImsg.sendToTarget();
			
		}
		else
		{
			LogEx.d(TAG, "updateUIParam is null");
		}
		
		return;
		
	}
	
	/**
	 * 结束session
	 * @param sessionId
	 * @return 始终为true
	 */
	@Override
	public boolean onSessionTimeout(String sessionId) 
	{
		// Ends the timed-out session so that a late reply fails the session checks in
		// handleResponse and the Handler, and always reports the timeout as handled.
		boolean bProcessSuccess = true;
		LogEx.d(TAG,"sessionid="+sessionId);
		SessionManager.getInstance().removeSession(sessionId);
		return bProcessSuccess;
	}

	/**
	 * 从网络上获取到数据后 、
	 * 对 从服务器上拿到的数据做处理
	 * 需要返回数据交 UI 处理
	 * @param msg
	 * @return 更新UI的参数
	 */
	@Override
	public Object process(Message msg) 
	{
		
		// Proxy callback for a finished request; it returns handleResponse's SessionData, or null
		// when the reply is dropped.
		if(msg == null)
		{
			LogEx.w(TAG,"msg is null");
			return null;
		}
		
		int iMsgCode = msg.what;
		
		
		LogEx.d(TAG, "iMsgCode :"+iMsgCode);
		
		SessionData updateUIParam = null;
		
		/**
		* 接受到的网络请求数据
		*/
		try
		{
			updateUIParam = (SessionData)handleResponse(msg);
		}
		catch (RuntimeException e)
		{
			// A subclass callback threw while the data was taken; free it for the next caller.
			requestManagerReady = true;
			throw e;
		}
		
		
		if(updateUIParam != null)
		{
			LogEx.d(TAG, "updateUIParam is not null ,update ui");
			
		}
		else
		{
			LogEx.d(TAG, "updateUIParam is null");
		}
		
		return updateUIParam;
	}
	
	/**
	* 停止查询
	*/
	public void stopQuery()
	{
		LogEx.i(TAG, "stopQueryData");
		// Ending the session and emptying the queue means replies already on their way are
		// discarded by handleResponse. Loaded pages and cached records stay.
		SessionManager.getInstance().removeSession(currentSessionId);
		currentSessionId = null;
		synchronized (requestingPages)
		{	
			requestingPages.clear();
		}
	}
	
	/**
	* 删除指定某一项及其所在页之后的数据
	* @param	iPos item位置
	*/
	public void deleteItemData(int iPos)
	{
			// Takes the same flag as handleResponse so that no reply is filed while records are
			// removed. Both the normal path and the catch block give the flag back.
			LogEx.i(TAG, "deleteData at pos = "+iPos);
			/**
			 * 进入循环，检测 mbRequestMangerReady, 
			 * 如不为true则，消息一直在这个函数中停留，等待再次检测为true
			 * 然后进行下面的处理
			 */
			synchronized (this)
			{
				while(!requestManagerReady)
				{
					LogEx.i(TAG,"wating for mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
				}
				LogEx.i(TAG,"get mbRequestMangerReady,mbRequestMangerReady = " + requestManagerReady);
				requestManagerReady = false;
			}
		try
		{
			String	strItemCode = getItemCode(iPos);
			if(!StringUtils.isEmpty(strItemCode)) 
			{		
				synchronized (itemDataMap) 
				{
			
					itemDataMap.remove(strItemCode);
					// Removes cached codes from the start of the item's page on, over as many
					// positions as codes are still cached.
					int iStart = firstIndexOfPage(toPageNumber(iPos)) ;
					// For example, with pos 23 and 10 per page, the page is 3 and iStart is 20. If
					// 15 codes remain, iEnd is 35, and codes for positions 20 through 35 are
					// removed.
					int iEnd = iStart + itemDataMap.size();
					for(int i = iStart; i<=iEnd;i++)
					{
						itemDataMap.remove(getItemCode(i));
					}
				}
			}
			// Stopping drops the queued pages and the current session, so an older reply cannot
			// refill what was just removed.
			stopQuery();
			
			/**
			 * 清空数据后，停止已经请求的数据的查询， 
			 * 清除已经加载完成的页面记录。
			 */
			int iPageNum = toPageNumber(iPos);		
			// Pages from the item's page onward are forgotten so they are fetched again. The page
			// comes from toPageNumber in both work modes.
			synchronized (loadedPages) 
			{	
				LogEx.d(TAG,"mlistRequestedOKPages.size(): "+loadedPages.size());
				Integer iValueInteger = null;
				for (int iIndex = loadedPages.size() - 1; iIndex >= 0; --iIndex) 
				{
					iValueInteger = (Integer)loadedPages.get(iIndex);
					
					if(null == iValueInteger 
							|| iValueInteger.intValue() >= iPageNum) 
					{
						loadedPages.remove(iIndex);
						LogEx.i(TAG,"remove ok page iValueInteger= "+iValueInteger);
					}
				}
			}

			/**
			 * 再释放 mbRequestMangerReady 
			 */
			requestManagerReady = true;
		}
		catch (RuntimeException e)
		{
			// getItemCode threw while the data was taken; free it for the next caller.
			requestManagerReady = true;
			throw e;
		}
	}
	
	/**
	* 设置指定位置的列表项Map
	* 
	* @param	iPos 要修改的项目的位置
	* @param	map 要设置的数据
	*/
	public void setItemData(int iPos,Map map)
	{
		// Writes under the position's code through setCodeData.
		String	strItemCode = getItemCode(iPos);
		setCodeData(strItemCode,map);
		
	}
	
	/**
	* 设置指定编码的列表项Map
	* 
	* @param	strItemCode 要修改的项目的编码
	* @param	map 要设置的数据
	*/
	public void setCodeData(String strItemCode,Map map)
	{	
		// An empty code is ignored. An existing list has only its first record replaced and keeps
		// any others; a missing list is created with the one record.
		if(!StringUtils.isEmpty(strItemCode))
		{
			synchronized (itemDataMap)
			{
				List listItemData = (List)itemDataMap.get(strItemCode);
				if(null != listItemData)
				{
					if(!listItemData.isEmpty())
					{
						listItemData.set(0,map);
					}
					else
					{
						listItemData.add(map);
					}	
				}
				else
				{
					List newListItemData = new ArrayList();
					newListItemData.add(map);
					itemDataMap.put(strItemCode, newListItemData);
				}
			}
		}
			
	}
	
	/**
	* 重置
	*/
	public void reset()
	{
		// Returns the loader to its starting state. It tells the cache listener whatever
		// needCacheUpdate holds, ends the current session, and sets needCacheUpdate again. It then
		// empties loadedPages, requestingPages, itemDataMap and viewHolders, releasing the proxy
		// before and after the clearing.
		if(cacheEnabled)
		{
			PageCacheListener cacheListener =
				(null == cacheListenerRef ? null
					: (PageCacheListener)cacheListenerRef.get());
			if(null != cacheListener)
			{
				cacheListener.onCacheCleared(requestKey);
			}
		}
		
		if(currentSessionId != null)
		{
			SessionManager.getInstance().removeSession(currentSessionId);
			currentSessionId = null;
		}
		needCacheUpdate = true;
		requestManager.release();
		synchronized (loadedPages)
		{
			loadedPages.clear();
		}
		synchronized (requestingPages)
		{
			requestingPages.clear();
		}
		synchronized (itemDataMap)
		{
			itemDataMap.clear();
		}
		synchronized (viewHolders)
		{
			viewHolders.clear();
		}
		requestManager.release();
	}
	
	/**
	 * 当前网络状态不好时， 发出提示。
	 * @param iErrorCode 错误码
	 */
	private void notifyNetworkError(int iErrorCode)
	{
		if(!showErrorMsg)
		{
			return;
		}

		ErrorListener errorListener = null;
		if(null != errorListenerRef)
		{
			errorListener = (ErrorListener)errorListenerRef.get();
		}
		if(null != errorListener
			&& errorListener.shouldShowError(iErrorCode))
		{
			LogEx.d(TAG, " network error,show error msg, iErrorCode=" + iErrorCode);
			errorListener.showError(iErrorCode);
		}
	}
	
	/**
	* 网络检测
	* 
	* @param iRC 请求的消息码
	* @return	java.lang.int-错误码
	*/
	private int checkNetwork(int iRC)
	{
		// Returns 0 unless an error listener is set and reports no network; in that case the code
		// is composed from the request's message code. With no listener, the network counts as
		// available.
		int iRet = 0;

		ErrorListener errorListener = null;
		if(null != errorListenerRef)
		{
			errorListener = (ErrorListener)errorListenerRef.get();
		}
		if(null != errorListener
			&& !errorListener.isNetworkAvailable())
		{
			iRet = ErrorCodes.composeCode(
					iRC, 9);
		}
		
		return iRet;
	}
	public static void setCacheListener(PageCacheListener cacheListener)
	{
		// Replaces the listener for all loaders. Only a weak reference is kept, so the caller must
		// hold on to the listener.
		cacheListenerRef = new WeakReference(cacheListener);
	}
	
	public static void setErrorListener(ErrorListener errorListener)
	{
		// Replaces the error listener for all loaders; it is held weakly, like the cache listener.
		errorListenerRef = new WeakReference(errorListener);
	}
	
	/**
	* 取消未完成的请求
	*/
	public void destroy()
	{
		LogEx.d(TAG, "destroy");
		
		// Tells the cache listener only if no reply has arrived yet, then calls cancel on the
		// proxy. Unlike reset, it leaves the local lists and session as they are.
		PageCacheListener cacheListener = null;
		if(cacheEnabled)
		{
			if(null != cacheListenerRef)
			{
				cacheListener = (PageCacheListener)cacheListenerRef.get();
			}
			if(null != cacheListener && needCacheUpdate)
			{
				cacheListener.onCacheCleared(requestKey);
			}
		}
		
		requestManager.cancel();
	}
	
	public static void registerInstance(SubListDataLoader listLoader)
	{
		// The loader is held weakly, so registering does not keep it alive; the sweeps below prune
		// collected entries.
		synchronized (instances)
		{
			instances.add(new WeakReference(listLoader));
		}
	}
	
	public static void cleanupInstances()
	{
		// Prunes collected loaders and has each live loader drop its collected view holders.
		if(null != instances)
		{
			WeakReference listLoaderRef = null;
			SubListDataLoader dataLoader = null;
			
			synchronized (instances)
			{
				for(int iIndex = instances.size() - 1; iIndex >= 0; --iIndex)
				{
					listLoaderRef = (WeakReference)instances.get(iIndex);
					dataLoader = (null == listLoaderRef
							? null : (SubListDataLoader)listLoaderRef.get());
					if(null != dataLoader)
					{
						dataLoader.removeDeadViewHolders();
					}
					else
					{
						instances.remove(iIndex);
					}
				}
			}
		}
	}
	
	public static void clearAllInstances()
	{
		LogEx.i(TAG, "clear All Loader Instance");
		// Resets every live loader, so each ends its session and empties its caches, and prunes
		// collected loaders.
		if(null != instances)
		{
			WeakReference listLoaderRef = null;
			SubListDataLoader dataLoader = null;
			
			synchronized (instances)
			{
				LogEx.i(TAG, "Instance size is "+instances.size());
				for(int iIndex = instances.size() - 1; iIndex >= 0; --iIndex)
				{
					listLoaderRef = (WeakReference)instances.get(iIndex);
					dataLoader = (null == listLoaderRef
							? null : (SubListDataLoader)listLoaderRef.get());
					if(null != dataLoader)
					{
						dataLoader.reset();
					}
					else
					{
						instances.remove(iIndex);
					}
				}
			}
		}
	}
	
	public void removeDeadViewHolders()
	{
		// Removes holders that have been collected; unlike the Handler, it does not compare tags.
		synchronized (viewHolders)
		{
			WeakReference viewHolderRef = null;
			for(int iIndex = viewHolders.size() - 1; iIndex >= 0; --iIndex)
			{
				viewHolderRef = (WeakReference)viewHolders.get(iIndex);
				if(null == viewHolderRef || viewHolderRef.get() == null)
				{
					viewHolders.remove(iIndex);
				}
			}
		}
	}
	
	/**
	 * Receives this loader's requestKey. onPageCached comes after a query is sent before the first
	 * reply; onCacheCleared comes at the first reply, on reset, and on destroy before any reply.
	 */
	public static interface PageCacheListener
	{
		public void onCacheCleared(String strFilter);
		public void onPageCached(String strFilter, Object obj);
		
	}
	
	/**
	 * isNetworkAvailable gates every queryPage through checkNetwork; shouldShowError decides
	 * whether showError is called for a given code.
	 */
	public static interface ErrorListener
	{
		public boolean isNetworkAvailable();
		public boolean shouldShowError(int errorCode);
		public void showError(int errorCode);
	}
}
