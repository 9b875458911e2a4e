/*
 * Wraps Apache HttpClient for blocking GET, form POST, raw-body POST and file download calls, each
 * returning null or false rather than throwing checked exceptions when the URI is empty, the
 * status is not 200 or I/O fails. Every method reads optional settings from a RequestAttributes:
 * positive timeouts override the defaults, and a header string such as "Key:Value;Key2:Value2" is
 * split into request headers. Each call builds its own DefaultHttpClient, so calls share no
 * connection state; the only shared state is the static default timeouts. download also streams
 * the body to a file and reports progress, completion and errors through the callback taken from
 * the attributes.
 */
package com.talletia.iptvclient.android.androidsdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	private static final String logTag = HttpUtil.class.getSimpleName();
	/**
	 * The defaults are in milliseconds, which is how HttpClient reads its timeout parameters. They
	 * apply whenever attr is null or gives a value of zero or less.
	 */
	private static int defaultConnTimeout = 10000; 
	private static int defaultSocketTimeout = 40000;
	
	/**
	 * Same as httpGet with no attributes: default timeouts, no extra headers, and a response
	 * decoded by the library's charset rules.
	 */
	public static String httpGet(final String strURI){		
		return httpGet(strURI, null);
	}
	
	/**
	 * Returns the body of a 200 response as a string. It returns null for an empty URI, any other
	 * status, or a protocol or I/O failure, and a caller can tell these cases apart only through
	 * the log.
	 */
	public static String httpGet(final String strURI, RequestAttributes attr){
		String result = null;
		
		LogEx.d(logTag, "URI=" + strURI);
		
		if(StringUtils.isEmpty(strURI)){
			LogEx.w(logTag, "URI is empty!");
			return result;
		}
		
	    int connTimout = defaultConnTimeout;
	    int iSocketTimeout = defaultSocketTimeout;
		String strReqHeaders = null;
		String strCharset = null;
		LogEx.d(logTag, "URI=" + strURI + ",attr=" + attr);
		
		// Each attribute overrides its default only when set, so a timeout of 0 keeps the default
		// and does not mean no timeout.
		if(null != attr){
			if(attr.getConnTimeout() > 0)
				connTimout = attr.getConnTimeout();
			if(attr.getSocketTimeout() > 0)
				iSocketTimeout = attr.getSocketTimeout();
			if(null != attr.getReqHeaders())
				strReqHeaders = attr.getReqHeaders();
			if(null != attr.getResponseCharset())
				strCharset = attr.getResponseCharset();
		}
		
		LogEx.d(logTag, "URI=" + strURI + ",new http client.");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// These keys are the HttpClient core parameters for the connect timeout and the socket
		// read timeout.
		httpClient.getParams().setParameter("http.connection.timeout", connTimout).setParameter("http.socket.timeout", iSocketTimeout);
		
		HttpResponse httpResponse = null;
		LogEx.d(logTag, "URI=" + strURI + ",new http get.reqHeader=" + strReqHeaders);
		HttpGet httpGet = new HttpGet(strURI);
		
		if(null != strReqHeaders){
			// Segments are split on ';' and each segment on its first ':'. The key is trimmed but
			// the value is passed untrimmed, so "Accept: text/html;X-Id:7" gives Accept with "
			// text/html" and X-Id with "7". Segments with no ':' or a blank key are skipped, and a
			// value cannot itself contain ';'.
			String[] header = strReqHeaders.split(";");
			for(String headerParam : header){
				int index = headerParam.indexOf(":");
				if(index != -1){
					String strKey = headerParam.substring(0, index).trim();
					if(!"".equals(strKey)){
						httpGet.addHeader(strKey, headerParam.substring(index+1));
					}
				}
			}
		}
		
		try{
			LogEx.d(logTag, "URI=" + strURI + ", httpclient.execute httpGet=" + httpGet);
			
			httpResponse = httpClient.execute(httpGet);
			
			LogEx.d(logTag, "statuscode="+httpResponse.getStatusLine().getStatusCode());

			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// With no response charset, EntityUtils takes the charset from the response
				// Content-Type and falls back to ISO-8859-1.
				if(null == strCharset){
					result = EntityUtils.toString(httpResponse.getEntity());
				}else{
					result = EntityUtils.toString(httpResponse.getEntity(), strCharset);
				}
				LogEx.d(logTag, result);
			}else{
				LogEx.e(logTag, "Failed to connect " + strURI + " with statuscode="+httpResponse.getStatusLine().getStatusCode());
			}	
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}catch(IOException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}
		
		return result;
	}

	
	/**
	 * Posts listParams URL-encoded as the body and returns a 200 response body as a string, with
	 * the same null results as httpGet. A null or empty list sends the POST with no entity.
	 */
	public static String httpPostForm(final String strURI, List<NameValuePair> listParams, RequestAttributes attr){
		String result = null;
		
		LogEx.d(logTag, "URI=" + strURI);
		
		if(StringUtils.isEmpty(strURI)){
			LogEx.w(logTag, "URI is empty!");
			return result;
		}
		
	    int connTimout = defaultConnTimeout;
	    int iSocketTimeout = defaultSocketTimeout;
		String strReqHeaders = null;
		String strReqCharset = null;
		String strCharset = null;
		// Records whether the caller's header string already holds a "charset" header, so the
		// request charset is not added a second time.
		boolean bHasCharset = false;
		
		if(null != attr){
			if(attr.getConnTimeout() > 0)
				connTimout = attr.getConnTimeout();
			if(attr.getSocketTimeout() > 0)
				iSocketTimeout = attr.getSocketTimeout();
			if(null != attr.getReqHeaders())
				strReqHeaders = attr.getReqHeaders();		
			if(null != attr.getRequestCharset())
				strReqCharset = attr.getRequestCharset();				
			if(null != attr.getResponseCharset())
				strCharset = attr.getResponseCharset();
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", connTimout).setParameter("http.socket.timeout", iSocketTimeout);
		
		HttpResponse httpResponse = null;		
		HttpPost httpPost = new HttpPost(strURI);
		
		if(null != strReqHeaders){
			String[] header = strReqHeaders.split(";");
			for(String headerParam : header){
				int index = headerParam.indexOf(":");
				if(index != -1){
					String strKey = headerParam.substring(0, index).trim();
					if(!"".equals(strKey)){
						if("charset".equals(strKey))
							bHasCharset = true;
						httpPost.addHeader(strKey, headerParam.substring(index+1));
					}
				}
			}
		}
		
		// The request charset goes out as a custom "charset" header only if the header string had
		// none. The key match is case-sensitive, so "Charset:x" together with a request charset
		// produces both headers.
		if(!bHasCharset && null != strReqCharset){
			httpPost.addHeader("charset", strReqCharset);
		}
		
		try{
			// The form is encoded with strReqCharset, or with the library's default content
			// charset when that is null. An unknown charset name raises
			// UnsupportedEncodingException, which is caught below, and then no request is sent.
			if(null != listParams && listParams.size() > 0)
				httpPost.setEntity(new UrlEncodedFormEntity(listParams, strReqCharset));
			
			httpResponse = httpClient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				if(null == strCharset){
					result = EntityUtils.toString(httpResponse.getEntity());
				}else{
					result = EntityUtils.toString(httpResponse.getEntity(), strCharset);
				}	
				
				LogEx.d(logTag, result);
			}else{
				LogEx.w(logTag, "Failed to connect " + strURI + " with statuscode="+httpResponse.getStatusLine().getStatusCode());
			}	
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed!" + ex.getMessage());
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}catch(IOException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Sends strBody as the raw POST entity, encoded with the request charset, and returns a 200
	 * response body like httpPostForm does. A null body sends no entity, and the charset header
	 * rules match httpPostForm.
	 */
	public static String httpPostBody(final String strURI, final String strBody, RequestAttributes attr){
		String result = null;
		
		LogEx.d(logTag, "URI=" + strURI);
		
		if(null == strURI || "".equals(strURI)){
			LogEx.w(logTag, "URI is empty!");
			return result;
		}
		
	    int connTimout = defaultConnTimeout;
	    int iSocketTimeout = defaultSocketTimeout;
		String strReqHeaders = null;
		String strReqCharset = null;
		String strCharset = null;
		boolean bHasCharset = false;
		
		if(null != attr){
			if(attr.getConnTimeout() > 0)
				connTimout = attr.getConnTimeout();
			if(attr.getSocketTimeout() > 0)
				iSocketTimeout = attr.getSocketTimeout();
			if(null != attr.getReqHeaders())
				strReqHeaders = attr.getReqHeaders();		
			if(null != attr.getRequestCharset())
				strReqCharset = attr.getRequestCharset();				
			if(null != attr.getResponseCharset())
				strCharset = attr.getResponseCharset();
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", connTimout).setParameter("http.socket.timeout", iSocketTimeout);
		
		HttpResponse httpResponse = null;		
		HttpPost httpPost = new HttpPost(strURI);
		
		if(null != strReqHeaders){
			String[] header = strReqHeaders.split(";");
			for(String headerParam : header){
				int index = headerParam.indexOf(":");
				if(index != -1){
					String strKey = headerParam.substring(0, index).trim();
					if(!"".equals(strKey)){
						if("charset".equals(strKey))
							bHasCharset = true;
						httpPost.addHeader(strKey, headerParam.substring(index+1));
					}
				}
			}
		}
		
		if(!bHasCharset && null != strReqCharset){
			httpPost.addHeader("charset", strReqCharset);
		}
		
		try{
			if(null != strBody)
				httpPost.setEntity(new StringEntity(strBody, strReqCharset));
			
			httpResponse = httpClient.execute(httpPost);
			
			LogEx.d(logTag, "httpResponse StatusCode="+httpResponse.getStatusLine().getStatusCode());
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				if(null == strCharset){
					result = EntityUtils.toString(httpResponse.getEntity());
				}else{
					result = EntityUtils.toString(httpResponse.getEntity(), strCharset);
				}	
				
				LogEx.d(logTag, result);
			}else{
				LogEx.w(logTag, "Failed to connect " + strURI + " with statuscode="+httpResponse.getStatusLine().getStatusCode());
			}	
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed!" + ex.getMessage());
		}catch(ClientProtocolException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}catch(IOException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "post " + strURI + " failed! " + ex.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Download the URI, save the content to the strDesPath.
	 * @param strURI The URI which to be downloaded.
	 * @param strDesPath The local location to save the content of URI.
	 * @return false: the download could not be done. true: the transfer ended.
	 */
	public static boolean downloadFile(final String strURI, final String strDesPath){
		// Downloads with no attributes, so there is no progress callback and no cancellation
		// check.
		return download(strURI, strDesPath, null);
	}
	
	/**
	 * Download the URI, save the content to the strDesPath.
	 * @param strURI The URI which to be downloaded.
	 * @param strDesPath The local location to save the content of URI.
	 * @param attr Remember to define your own attributes, such as http request header, http request response charset and download progress callback event handle.
	 * @return false: the download could not be done. true: the transfer ended.
	 */
	public static boolean download(final String strURI, final String strDesPath, RequestAttributes attr){
		// Stays false for empty arguments, cancellation before connecting, a non-200 status or an
		// exception. For a declared zero length it becomes the result of creating the file;
		// otherwise it is set true once the read loop ends.
		boolean result = false;
		LogEx.d(logTag, "URI=" + strURI + ",strDesPath=" + strDesPath + ",attr=" + attr);
		
		if(null == strURI || "".equals(strURI)){
			LogEx.w(logTag, "URI is empty!");
			return result;
		}else if(null == strDesPath || "".equals(strDesPath)){
			LogEx.w(logTag, "strDesPath is empty!");
			return result;
		}
		
		HttpResponse httpResponse = null;
	    int connTimout = defaultConnTimeout;
	    int iSocketTimeout = defaultSocketTimeout;
		String strReqHeaders = null;		
		String strCharset = null;
		
		
		DownloadCallback callback = null;
		
		if(null != attr){
			if(attr.getConnTimeout() > 0)
				connTimout = attr.getConnTimeout();
			if(attr.getSocketTimeout() > 0)
				iSocketTimeout = attr.getSocketTimeout();
			if(null != attr.getReqHeaders())
				strReqHeaders = attr.getReqHeaders();				
			if(null != attr.getResponseCharset())
				strCharset = attr.getResponseCharset();
			if(null != attr.getCallback())
				callback = attr.getCallback();
		}
		LogEx.d(logTag, "connTimout=" + connTimout + ",iSocketTimeout=" + iSocketTimeout + ",strReqHeaders=" + strReqHeaders + ",strCharset=" + strCharset + ",callback=" + callback);
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", connTimout).setParameter("http.socket.timeout", iSocketTimeout);
		
		HttpGet httpGet = new HttpGet(strURI);		
		
		if(!StringUtils.isEmpty(strReqHeaders)){
			String[] header = strReqHeaders.split(";");
			for(String headerParam : header){
				int index = headerParam.indexOf(":");
				if(index != -1){
					String strKey = headerParam.substring(0, index).trim();
					String strValue = headerParam.substring(index+1);
					LogEx.d(logTag, "strKey=" + strKey+",strValue="+strValue);
					if(!"".equals(strKey)){
						httpGet.addHeader(strKey, strValue);
					}
				}
			}
		}
		
		// Cancellation is checked here before connecting and again after each chunk. A cancel that
		// arrives while execute is running takes effect only at the first chunk, and returning
		// here calls no callback.
		if(null != attr && attr.isCancelled()){
			LogEx.w(logTag, "Download canceled!");
			return result;
		}
		
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		try{
			httpResponse = httpClient.execute(httpGet);
			
			LogEx.d(logTag, "statuscode="+httpResponse.getStatusLine().getStatusCode());
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				// getContentLength gives -1 when the server sends no length. The loop still runs
				// in that case, progress reports a total of -1, and the final length check fails.
				long lContentLen = httpResponse.getEntity().getContentLength();	
				
				// A declared length of 0 creates the file without opening a stream and calls no
				// callback. createNewFile returns false if the file already exists, so the method
				// then returns false.
				if(0L == lContentLen){
					LogEx.w(logTag, "lContentLen is zero!");
					File desFile = new File(strDesPath);
					return desFile.createNewFile();
				}
				
				inputStream = httpResponse.getEntity().getContent();
				// FileOutputStream replaces any existing file at strDesPath.
				outputStream = new FileOutputStream(strDesPath);
				
				byte[] bytes = new byte[1024];
				long iDownloadedLen = 0L;
				int n = -1;
				// Pairs URI and destination as "<URI> : <path>". Once RequestManager.isPending no
				// longer reports this key, the loop stops and the final onComplete or onError is
				// skipped.
				String strKey = strURI+" : "+strDesPath;
				
				// Reads 1 KB at a time. Progress is reported after each write, as (sofar, total),
				// for example (1024, 4096) after the first full chunk.
				while (-1 != (n = inputStream.read(bytes)) && RequestManager.isPending(strKey)) {
					iDownloadedLen += n;
					outputStream.write(bytes, 0, n);
					
					// The chunk is written before the cancel check. A cancelled download therefore
					// leaves the bytes read so far in the file, and the last chunk gets no
					// progress call.
					if(null != attr && attr.isCancelled())
						break;
					
				    if(null != callback)
				    	callback.onProgress(iDownloadedLen, lContentLen);
				}
				
				LogEx.d(logTag, "download end,iDownloadedLen=" + iDownloadedLen + ",lContentLen=" + lContentLen);
				
				// The transfer counts as done even when the length differs; the callback reports the error.
				result = true;
				
				// Only an exact byte match counts as complete. Stopping early for a cancel or a
				// pending check, or an unknown length of -1, leads to onError(null) instead, as
				// long as the key is still pending.
				if(iDownloadedLen == lContentLen){
					if(null != callback && RequestManager.isPending(strKey))
						callback.onComplete();
				}else{
					LogEx.w(logTag, "Download failed!");
					
					if(null != callback && RequestManager.isPending(strKey))
						callback.onError(null);
				}				
			}else{
				LogEx.w(logTag, "Failed to connect " + strURI + " with statuscode="+httpResponse.getStatusLine().getStatusCode());
				
				// A non-200 status calls onError without the pending check used after the loop,
				// and result stays false.
				if(null != callback)
					callback.onError(null);
			}
		}catch(ClientProtocolException ex){			
			ex.printStackTrace();
			LogEx.e(logTag, "download " + strURI + " failed! " + ex.getMessage());
			// An exception during connect or streaming sets result back to false even after the
			// loop set it true, and the callback receives the exception.
			result = false;
			
			if(null != callback)
				callback.onError(ex);
		}catch(IOException ex){
			ex.printStackTrace();
			LogEx.e(logTag, "download " + strURI + " failed! " + ex.getMessage());
			result = false;	
			
			if(null != callback)
				callback.onError(ex);
		}finally{
			// Each stream is closed in its own try, so a failure closing the input still lets the
			// output be flushed and closed.
			try{
				if(null != inputStream)
					inputStream.close();
			}catch(Exception ex){
				ex.printStackTrace();
				LogEx.w(logTag, "close inputstream failed! " + ex.getMessage());
			}	
			
			try{				
				if(null != outputStream){
					outputStream.flush();
					outputStream.close();
				}
			}catch(Exception ex){
				ex.printStackTrace();
				LogEx.w(logTag, "close outputstream failed! " + ex.getMessage());
			}
		}
		
		return result;
	}
}
