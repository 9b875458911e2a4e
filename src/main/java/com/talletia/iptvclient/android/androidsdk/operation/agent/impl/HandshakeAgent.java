/*
 * Obtains and refreshes access tokens from a handshake service, and routes outgoing client
 * requests through endpoints that need those tokens. start, the refresh timer and process all lead
 * into doHandshake. It builds a JSON grant body and sends it as the configured handshake request.
 * On a "none" reply it stores the access and refresh tokens and schedules the next refresh.
 * process decides per service whether to pass a request through untouched, answer a handshake
 * request locally, fetch a missing token first and retry itself, or rewrite the request for the
 * relay, path or frame endpoint with the stored token attached. Grant type, credentials and tokens
 * live in shared fields that each path reads and overwrites, so the last handshake's results apply
 * to later requests, and initialize must run first to supply the client credentials.
 */
package com.talletia.iptvclient.android.androidsdk.operation.agent.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.iptvclient.parser.ClientConfig;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.androidsdk.json.JsonParser;
import com.talletia.androidsdk.http.SessionCache;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.HttpsRequest;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.net.request.SslRequestContext;
import com.talletia.androidsdk.net.request.Timeouts;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.ResultCallback;
import com.talletia.iptvclient.android.androidsdk.operation.agent.model.ServiceInfo;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class HandshakeAgent implements AgentApi
{
	
	static final String TAG = HandshakeAgent.class.getSimpleName();
	
	/**
	 * Compared case-insensitively with the request's response type in formatErrorBody to choose
	 * between the two error body layouts.
	 */
	private static final String OBJECT_TYPE = "OBJECT";
	
	/**
	 * Matched case-insensitively against the request's data format in the frame branch; an XML
	 * body is entity-escaped before it goes into input_data.
	 */
	private static final String XML_TYPE = "XML";
	
	private static final String JSON_TYPE = "JSON";
	
	/**
	 * The three grant_type values doHandshake accepts; any other value in grantType is rejected
	 * with ERROR_INVALID_GRANT_TYPE before a request is sent.
	 */
	private static final String PASSWORD_GRANT = "password";
	
	private static final String REFRESH_TOKEN_GRANT = "refresh_token";
	
	private static final String CLIENT_CREDENTIALS_GRANT = "client_credentials";
	
	/**
	 * Doubles as the success code: a handshake reply whose code equals it counts as success, and
	 * callbacks receive it both when a token was stored and when the agent is switched off.
	 */
	private static final String NONE_STATUS = "none";
	
	private static final String FAILED_STATUS = "failed";
	
	/**
	 * Error codes passed to ResultCallback as the first argument; buildErrorBody maps each one
	 * through the configured service code before it reaches a listener.
	 */
	private static final String ERROR_PARAM_NULL = "param_is_null";
	
	private static final String ERROR_REQUEST_NULL = "request_is_null";
	
	private static final String ERROR_RESPONSE_NULL = "response_is_null";
	
	private static final String ERROR_RESPONSE_PARSE_FAILED = "response_parse_failed";
	
	private static final String ERROR_INVALID_TOKEN = "invalid_token";
	
	private static final String ERROR_INVALID_GRANT_TYPE = "invalid_grant_type";
	
	private static final String ERROR_ARGUMENT_EXCEPTION = "argument_exception";
	
	public static HandshakeAgent instance;
	
	/**
	 * Creates the shared instance lazily on the first call; the constructor is public, so other
	 * instances with their own token state can also exist.
	 */
	public static HandshakeAgent getInstance()
	{
		if(null == instance)
		{
			instance = new HandshakeAgent();
		}
		return instance;
	}
	
	/**
	 * Client credentials sent in every grant body. initialize sets them from device properties,
	 * and client_id or client_secret form params of a handshake-service request overwrite them;
	 * doHandshake refuses to run while either is null.
	 */
	private String clientId;
	
	private String clientSecret;
	
	/**
	 * Last user credentials seen, from start or from form params in process; they persist and are
	 * reused by later password grants.
	 */
	private String username;
	
	private String password;
	
	/**
	 * Token attached to user-level requests; set from a password or refresh_token reply and
	 * cleared at the start of each login.
	 */
	private String passwordAccessToken;
	
	/**
	 * Token from a client_credentials reply; the relay service falls back to it when no password
	 * token is held.
	 */
	private String clientCredentialsAccessToken;
	
	/**
	 * Refresh token from the latest successful reply; a refresh_token grant fails with
	 * ERROR_PARAM_NULL until one is stored.
	 */
	private String refreshToken;
	
	/**
	 * Token lifetime in milliseconds: the configured refresh period after initialize, then the
	 * reply's version value times 1000.
	 */
	private int tokenExpireMillis;
	
	/**
	 * Delay between scheduled refreshes; a zero or negative value stops the refresh loop the next
	 * time it runs.
	 */
	private int refreshDelayMillis;
	
	/**
	 * Bound to the main looper by the constructor, so the refresh runnable and the handshakes it
	 * starts begin on the main thread.
	 */
	private Handler handler;
	
	/**
	 * Each run sends a refresh_token handshake without a callback, then requeues itself with the
	 * current delay. A successful reply removes the queued copy and posts a new one, so the
	 * schedule follows the latest token lifetime.
	 */
	private Runnable refreshRunnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			if(refreshDelayMillis <= 0)
			{// 0后不再刷新
				return;
			}
			
			// Overwrites the shared grantType, so a later doHandshake that does not set the grant
			// also sends refresh_token.
			grantType = REFRESH_TOKEN_GRANT;
			
			doHandshake(null);
			
			handler.postDelayed(this, refreshDelayMillis);
		}
	};
	
	public HandshakeAgent()
	{
		handler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void initialize(Context context)
	{
		// The configuration must be initialized with the context before the refresh period and
		// agent settings below are read.
		ClientConfig config = ClientConfig.getInstance();
		config.initialize(context);
		
		tokenExpireMillis = config.getTokenRefreshMillis();
		
		clientId = DeviceUtils.getProperty("ClientID");
		clientSecret = DeviceUtils.getProperty("ClientSecret");
	}
	
	@Override
	public void start(Map params, final ResultCallback callback)
	{
		// The call is rejected unless params holds both username and password, but both fields are
		// assigned before the check, so a rejected call still replaces the stored credentials.
		boolean valid = false;
		
		if(null != params)
		{
			username = (String) params.get("username");
			password = (String) params.get("password");

			if(null != username && null != password)
			{
				valid = true;
			}
		}
		
		if(!valid)
		{
			LogEx.w(TAG, "Handshake params required! username & password");
			
			if(null != callback)
			{
				callback.onResult(ERROR_PARAM_NULL, "username & password required!", null);
			}
			return;
		}
		
		// A login with username and password is a password grant, whatever grant ran last.
		grantType = PASSWORD_GRANT;
		doHandshake(callback);
	}
	
	String grantType;
	
	/**
	 * Sends one token request for the current grantType and reports through callback, which may be
	 * null when the refresh timer calls. Early exits report before any network call: agent off,
	 * missing client credentials, missing grant input, unknown grant type or no configured
	 * handshake request.
	 */
	void doHandshake(final ResultCallback callback)
	{
		if(!ClientConfig.getInstance().isAgentRequired())
		{// agent验证未开启
			if(null != callback)
			{
				callback.onResult(NONE_STATUS, "Agent not need.", null);
			}
			return;
		}
		
		if(null == clientId || null == clientSecret)
		{
			if(null != callback)
			{
				callback.onResult(ERROR_PARAM_NULL, "Handshake params required!", null);
			}
			return;
		}
		
		String bodyUsername = "";
		String bodyPassword = "";
		String bodyRefreshToken = "";
		
		// With no grant chosen yet, the stored credentials decide. If username and password are
		// both null the grant is client_credentials, otherwise password, and the password branch
		// then rejects a half-set pair.
		if(null == grantType)
		{
			if(null == username && null == password)
			{
				grantType = CLIENT_CREDENTIALS_GRANT;
			}
			else
			{
				grantType = PASSWORD_GRANT;
			}
		}
		
		// Only the fields of the chosen grant are filled; the others stay empty strings, so every
		// body carries all six keys.
		if(PASSWORD_GRANT.equals(grantType))
		{
			if(null == username || null == password)
			{
				LogEx.w(TAG, "Handshake params required!");
				
				if(null != callback)
				{
					callback.onResult(ERROR_PARAM_NULL, "Handshake params required!", null);
				}
				return;
			}
			
			bodyUsername = username;
			bodyPassword = password;
		}
		else if(REFRESH_TOKEN_GRANT.equals(grantType))
		{
			if(null == refreshToken)
			{
				LogEx.w(TAG, "Handshake refresh_token required!");
				
				if(null != callback)
				{
					callback.onResult(ERROR_PARAM_NULL, "Handshake refresh_token required!", null);
				}
				return;
			}
			
			bodyRefreshToken = refreshToken;
		}
		else if(CLIENT_CREDENTIALS_GRANT.equals(grantType))
		{
			
		}
		else
		{
			LogEx.w(TAG, "Unknow grant_type!Ignore.");
			
			if(null != callback)
			{
				callback.onResult(ERROR_INVALID_GRANT_TYPE, "Invalid grant_type!", null);
			}
			return;
		}
		
		// The reply is filed under the grant sent here, though another handshake may change
		// grantType before it comes.
		final String sentGrantType = grantType;
		StringBuilder sb = new StringBuilder();
		// For client_credentials the body reads
		// {"grant_type":"client_credentials","client_id":"...","client_secret":"...","refresh_token":"","username":"","password":""};
		// grant_type needs no escaping because only the three constants get this far.
		sb.append("{").append("\"grant_type\":\"").append(grantType).append("\"");
		sb.append(",").append("\"client_id\":\"").append(escapeJson(clientId)).append("\"");
		sb.append(",").append("\"client_secret\":\"").append(escapeJson(clientSecret)).append("\"");
		sb.append(",").append("\"refresh_token\":\"").append(escapeJson(bodyRefreshToken)).append("\"");
		
		sb.append(",").append("\"username\":\"").append(escapeJson(bodyUsername)).append("\"");
		sb.append(",").append("\"password\":\"").append(escapeJson(bodyPassword)).append("\"}");
		
		// Endpoint URL, method and timeouts all come from the configured request registered under
		// the handshake service name.
		String serviceName = ClientConfig.getInstance().getHandshakeServiceName();
		ClientRequest clientRequest = ConfigManager.getInstance().getClientRequest(serviceName);
		if(null == clientRequest)
		{
			if(null != callback)
			{
				callback.onResult(ERROR_PARAM_NULL, "Config params required!", null);
			}
			return;
		}
		
		Timeouts timeouts = new Timeouts();
		// Configured timeouts are multiplied by 1000, so 15 becomes 15000; a zero or negative
		// value leaves the Timeouts defaults in place.
		if(clientRequest.getConnectTimeout() > 0)
		{
			timeouts.setConnectTimeout(clientRequest.getConnectTimeout() * 1000);
		}
		if(clientRequest.getReadTimeout() > 0)
		{
			timeouts.setReadTimeout(clientRequest.getReadTimeout() * 1000);
		}
		
		// The method name is matched loosely: "HTTP_POST" lowercases to a string containing "post"
		// and becomes "Post". A name containing neither word keeps its lowercased form, such as
		// "put", and a null name gives "Get".
		String methodName = clientRequest.getMethod();
		String method = "Get";
		if(null != methodName)
		{
			methodName = methodName.toLowerCase();
			method = methodName;
			if(-1 != methodName.indexOf("post"))
			{
				method = "Post";
			}
			else if(-1 != methodName.indexOf("get"))
			{
				method = "Get";
			}
		}
		String url = clientRequest.getUrl();
		
		HttpRequest httpRequest = new HttpRequest(method, url, sb.toString());
		httpRequest.getHeaders().put("Content-type", "application/json");
		
		// onError and every unsuccessful path below report to callback when one was given, so the
		// caller hears of each failure that reaches this listener.
		SslRequestContext sslContext = new SslRequestContext(null, timeouts, httpRequest, new HttpCallback()
		{
			
			@Override
			public void onError(Exception e)
			{
				LogEx.exception(e);
				
				if(null != callback)
				{
					callback.onResult(ERROR_RESPONSE_NULL, url + " not response!", null);
				}
			}
			
			@Override
			public void onComplete(HttpRequest request, HttpResponse2 response)
			{}
			
			@Override
			public void onResponse(HttpRequest request, HttpResponse2 response)
			{
				if(null == request)
				{
					LogEx.e(TAG, "HttpRequest is null");
					
					if(null != callback)
					{
						callback.onResult(ERROR_REQUEST_NULL, "Request is null!", null);
					}
					
					return;
				}
				
				LogEx.d(TAG, request.getUrl() + " back");
				
				// A cancelled request ends here without calling callback, so the caller receives
				// no result for it.
				if(request.isCancelled())
				{
					LogEx.d(TAG, "HttpRequest canceled:" + request);
					return;
				}
				else
				{
					if(null == response)
					{
						LogEx.d(TAG, "HomePage " + request.getUrl() + " not response!");
						
						if(null != callback)
						{
							callback.onResult(ERROR_RESPONSE_NULL, request.getUrl() + " not response!", null);
						}
					}
					else
					{
						int statusCode = response.getStatusCode();
						// Only HTTP 200 is read; any other status reports ERROR_RESPONSE_NULL with
						// the status in the text, as in "... response 503".
						if(HttpStatus.SC_OK == statusCode)
						{
							String content = response.getContentString();
							
							if(null != content && !"".equals(content))
							{
								try
								{
									// The reply maps onto ServiceInfo as follows: name holds the
									// result code, url the description, type the access token,
									// description the refresh token and version the lifetime.
									ServiceInfo serviceInfo = (ServiceInfo) JsonParser.fromJson(content, ServiceInfo.class);
									if(null == serviceInfo)
									{
										LogEx.w(TAG, "agent gettoken failed!" + content);
										if(null != callback)
										{
											callback.onResult(ERROR_RESPONSE_PARSE_FAILED, "agent gettoken response can not be parsed!", content);
										}
										return;
									}
									
									String code = serviceInfo.getName();
									String desc = serviceInfo.getUrl();
									if(NONE_STATUS.equals(code))
									{// 成功
										// A refresh_token reply renews the password token just as
										// a password reply does; a client_credentials reply fills
										// the other token.
										if(PASSWORD_GRANT.equals(sentGrantType) || REFRESH_TOKEN_GRANT.equals(sentGrantType))
										{
											passwordAccessToken = serviceInfo.getType();
										}
										else if(CLIENT_CREDENTIALS_GRANT.equals(sentGrantType))
										{
											clientCredentialsAccessToken = serviceInfo.getType();
										}
										
										refreshToken = serviceInfo.getDescription();
										
										try
										{
											// The version value is in seconds: "3600" gives
											// 3600000 ms, and with a configured period of 300000
											// the next refresh comes after 3300000 ms. If the
											// period is at least the lifetime, no refresh is
											// posted. If the version is not a number, parseInt
											// throws before removeCallbacks, so the earlier
											// schedule stays.
											tokenExpireMillis = Integer.parseInt(serviceInfo.getVersion()) * 1000;
											
											// 开始定时刷新
											handler.removeCallbacks(refreshRunnable);
											
											int refreshPeriod = ClientConfig.getInstance().getTokenRefreshMillis();
											
											refreshDelayMillis = tokenExpireMillis - refreshPeriod;
											
											if(refreshDelayMillis > 0)
											{
												handler.postDelayed(refreshRunnable, refreshDelayMillis);
											}
										}
										catch(NumberFormatException e)
										{
											
										}
										
										if(null != callback)
										{
											callback.onResult(NONE_STATUS, desc, content);
										}
										
										return;
									}
									else
									{// 失败
										// Any other code is a failure; the callback gets the
										// reply's own description and the raw body.
										if(null != callback)
										{
											LogEx.w(TAG, "agent gettoken failed![" + code + "] " + desc);
											callback.onResult(ERROR_RESPONSE_PARSE_FAILED, desc, content);
										}
										return;
									}
								}
								catch(Exception e)
								{
									return;
								}
							}
							else
							{
								LogEx.d(TAG, "HomePage " + request.getUrl() + " response empty!");
								
								if(null != callback)
								{
									callback.onResult(ERROR_RESPONSE_NULL, request.getUrl() + " response empty!", null);
								}
							}
						}
						else if(null != callback)
						{
							callback.onResult(ERROR_RESPONSE_NULL, request.getUrl() + " response " + statusCode, null);
						}
					}
				}
			}
		});
		
		LogEx.d(TAG, "Do handshake ...");
		
		HttpExecutor.getInstance().execute(sslContext);
	}
	
	/**
	 * Entry point for outgoing requests. Requests of services that don't need the agent go to the
	 * executor unchanged; the rest are answered locally or rewritten with a token by the branches
	 * below.
	 */
	@Override
	public void process(final ClientRequest clientRequest, final RequestContext requestContext)
	{
		// A null clientRequest or requestContext drops the request without any response to a
		// listener.
		if(null == clientRequest)
		{
			LogEx.w(TAG, "config is null.Ignore.");
			return;
		}
		
		if(null == requestContext)
		{
			return;
		}
		
		String serviceName = clientRequest.getServiceName();
		if(!ClientConfig.getInstance().needsAgent(serviceName))
		{// 不需要认证直接返回
			LogEx.d(TAG, "no need agent " + serviceName);
			HttpExecutor.getInstance().execute(requestContext);
			return;
		}
		
		// listener is the caller's callback; each branch answers through it directly or through a
		// wrapper set on the rewritten request.
		final HttpCallback listener = requestContext.getListener();
		
		requestContext.getTimeouts();
		
		final HttpRequest httpRequest = requestContext.getRequest();
		
		List<NameValuePair> formParams = httpRequest.getFormParams();
		String body = httpRequest.getBody();
		
		// A request to the handshake service is answered locally. Its form params seed the shared
		// handshake state, and the handshake result, success or failure, reaches the listener as
		// an HTTP 200 response.
		if(ClientConfig.getInstance().getHandshakeServiceName().equals(serviceName))
		{
			if(null != formParams)
			{
				for(NameValuePair nameValuePair : formParams)
				{
					String key = nameValuePair.getName();
					String value = nameValuePair.getValue();
					// Null values are skipped so they cannot clear stored state. The keys here are
					// "Username" and "Password", unlike the lowercase keys read further down.
					if(null == value)
					{
						continue;
					}
					if("grant_type".equals(key))
					{
						grantType = value;
					}
					else if("client_id".equals(key))
					{
						clientId = value;
					}
					else if("client_secret".equals(key))
					{
						clientSecret = value;
					}
					else if("Username".equals(key))
					{
						username = value;
					}
					else if("Password".equals(key))
					{
						password = value;
					}
				}
				
				// grantType stays whatever grant_type supplied or the last handshake left behind;
				// if it is still null, doHandshake derives it from the credentials.
				doHandshake(new ResultCallback()
				{
					@Override
					public void onResult(String code, String desc, String resultBody)
					{
						if(null != listener)
						{
							StringEntity stringEntity = null;
							try
							{
								// A failure without a reply body is answered with an error body,
								// as the other failures are.
								stringEntity = new StringEntity(null != resultBody ? resultBody : buildErrorBody(clientRequest, code, desc), "UTF-8");
							}
							catch(UnsupportedEncodingException e)
							{
								LogEx.exception(e);
								return;
							}
							
							HttpResponse2 response = new HttpResponse2(HttpStatus.SC_OK, stringEntity);
							listener.onResponse(requestContext.getRequest(), response);
						}
					}
				});
			}
			else
			{
				// Without form params no handshake runs, and the listener gets an
				// argument_exception error body.
				if(null != listener)
				{
					StringEntity stringEntity = null;
					try
					{
						stringEntity = new StringEntity(buildErrorBody(clientRequest, ERROR_ARGUMENT_EXCEPTION, "params is null"), "UTF-8");
					}
					catch(UnsupportedEncodingException e)
					{
						LogEx.exception(e);
						return;
					}
					
					HttpResponse2 response = new HttpResponse2(HttpStatus.SC_OK, stringEntity);
					listener.onResponse(requestContext.getRequest(), response);
				}
			}
			return;
		}
		
		// For every other agent service, lowercase username and password params replace the stored
		// credentials, null values included.
		if(null != formParams)
		{
			for(NameValuePair nameValuePair : formParams)
			{
				String key = nameValuePair.getName();
				String value = nameValuePair.getValue();
				
				if("username".equals(key))
				{
					username = value;
				}
				else if("password".equals(key))
				{
					password = value;
				}
			}
		}
		
		boolean needsg3Agent = false;
		
		// A login always runs a fresh password grant. The old password token is cleared first, so
		// if this login fails, later requests start a new password grant instead of reusing it.
		if(ClientConfig.getInstance().getLoginServiceName().equals(serviceName))
		{
			
			passwordAccessToken = null;
			
			grantType = PASSWORD_GRANT;
			doHandshake(new ResultCallback()
			{
				@Override
				public void onResult(String code, String desc, String resultBody)
				{
					
					// On success the original request is sent again to the same URL with the same
					// method, with access_token as its only form param; the original params are
					// not carried over.
					if(NONE_STATUS.equals(code))
					{// 成功
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						BasicNameValuePair nameValuePair = new BasicNameValuePair("access_token", passwordAccessToken);
						params.add(nameValuePair);
						
						// url not changed
						HttpsRequest request = new HttpsRequest(httpRequest.getMethod(), httpRequest.getUrl());
						SslRequestContext newRequestContext = new SslRequestContext(requestContext.getClient(), request);
						request.setFormParams(params);
						
						if(null != listener)
						{
							newRequestContext.setListener(createAccessTokenListener(clientRequest, requestContext));
						}
						
						HttpExecutor.getInstance().execute(newRequestContext);
					}
					else
					{// 失败
						if(null != listener)
						{
							StringEntity stringEntity = null;
							try
							{
								stringEntity = new StringEntity(buildErrorBody(clientRequest, code, desc), "UTF-8");
							}
							catch(UnsupportedEncodingException e)
							{
								LogEx.exception(e);
								return;
							}
							
							HttpResponse2 response = new HttpResponse2(HttpStatus.SC_OK, stringEntity);
							listener.onResponse(requestContext.getRequest(), response);
						}
					}
				}
			});
			
			return;
		}
		else
		{
			// The relay service needs only a client_credentials token. Other services first need
			// the password token, then a client_credentials token if none is held. A fresh agent
			// sending to an ordinary service runs a password grant and re-enters process, then
			// runs a client_credentials grant and re-enters again before anything is sent.
			if(!ClientConfig.getInstance().getRelayServiceName().equals(serviceName) && null == passwordAccessToken)
			{
				needsg3Agent = true;
				grantType = PASSWORD_GRANT;
			}
			else if(null == clientCredentialsAccessToken)
			{
				needsg3Agent = true;
				grantType = CLIENT_CREDENTIALS_GRANT;
			}
		}
		
		if(needsg3Agent)
		{
			
			// On success process runs again with the same arguments, so the token checks are
			// repeated and may start the next grant.
			doHandshake(new ResultCallback()
			{
				
				@Override
				public void onResult(String code, String desc, String resultBody)
				{
					if(NONE_STATUS.equals(code))
					{// 成功
						process(clientRequest, requestContext);
					}
					else
					{// 失败
						if(null != listener)
						{
							StringEntity stringEntity = null;
							try
							{
								stringEntity = new StringEntity(buildErrorBody(clientRequest, code, desc), "UTF-8");
							}
							catch(UnsupportedEncodingException e)
							{
								LogEx.exception(e);
								return;
							}
							
							HttpResponse2 response = new HttpResponse2(HttpStatus.SC_OK, stringEntity);
							listener.onResponse(requestContext.getRequest(), response);
						}
					}
				}
			});
			
			return;
		}
		
		// The rewritten request starts with only the original method and URL; each branch below
		// adds its own URL, params or body.
		HttpsRequest request = new HttpsRequest(httpRequest.getMethod(), httpRequest.getUrl());
		SslRequestContext newRequestContext = new SslRequestContext(requestContext.getClient(), request);
		
		// The relay target comes from the requestIP form param, and the last one wins. Without it
		// the listener gets an argument_exception error reading "Server is null".
		if(ClientConfig.getInstance().getRelayServiceName().equals(serviceName))
		{
			String ip = null;
			if(null != formParams)
			{
				for(NameValuePair nameValuePair : formParams)
				{
					if(null == nameValuePair)
					{
						continue;
					}
					if("requestIP".equals(nameValuePair.getName()))
					{
						ip = nameValuePair.getValue();
					}
				}
			}
			
			if(null == ip)
			{
				if(null != listener)
				{
					StringEntity stringEntity = null;
					try
					{
						stringEntity = new StringEntity(buildErrorBody(clientRequest, ERROR_ARGUMENT_EXCEPTION, "Server is null"), "UTF-8");
					}
					catch(UnsupportedEncodingException e)
					{
						LogEx.exception(e);
						return;
					}
					
					HttpResponse2 response = new HttpResponse2(HttpStatus.SC_OK, stringEntity);
					listener.onResponse(requestContext.getRequest(), response);
				}
				
				return;
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			NameValuePair param0 = null;
			// The password token is preferred; the client_credentials token is used only when no
			// password token is held, and an empty string when neither exists.
			if(null != passwordAccessToken)
			{
				param0 = new BasicNameValuePair("access_token", passwordAccessToken);
			}
			else if(null != clientCredentialsAccessToken)
			{
				param0 = new BasicNameValuePair("access_token", clientCredentialsAccessToken);
			}
			else
			{
				param0 = new BasicNameValuePair("access_token", "");
			}
			
			NameValuePair param1 = new BasicNameValuePair("server", ip);
			params.add(param0);
			params.add(param1);
			
			request.setFormParams(params);
			
			if(null != listener)
			{
				newRequestContext.setListener(createSessionListener(clientRequest, requestContext));
			}
		}
		else if(ClientConfig.getInstance().getPathServiceName().equals(serviceName))
		{
			String urlString = httpRequest.getUrl();
			URL url = null;
			
			try
			{
				url = new URL(urlString);
			}
			catch(MalformedURLException e)
			{
				if(null != listener)
				{
					// A malformed URL is answered with 404 and no body, and nothing is sent.
					HttpResponse2 response = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
					listener.onResponse(requestContext.getRequest(), response);
				}
				return;
			}
			
			String host = url.getHost();
			int port = url.getPort();
			// getPort returns -1 when the URL names no port, so the host then stays without one.
			if(-1 != port)
			{
				host = host + ":" + port;
			}
			
			String path = url.getPath();
			if(path.startsWith("/"))
			{
				int separatorIndex = path.indexOf("/", 1);
				if(-1 != separatorIndex)
				{
					path = path.substring(separatorIndex);
				}
			}
			if(path.startsWith("/"))
			{
				path = path.replaceFirst("/", "");
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			BasicNameValuePair nameValuePair0 = new BasicNameValuePair("access_token", passwordAccessToken);
			BasicNameValuePair nameValuePair1 = new BasicNameValuePair("server", host);
			BasicNameValuePair nameValuePair2 = new BasicNameValuePair("path", path);
			params.add(nameValuePair0);
			params.add(nameValuePair1);
			params.add(nameValuePair2);
			
			request.setUrl(ClientConfig.getInstance().getRelayUrl());
			request.setFormParams(params);
			
			if(null != listener)
			{
				newRequestContext.setListener(createRelayListener(clientRequest, requestContext));
			}
		}
		else
		{
			// Every other agent service is wrapped in a JSON envelope posted to the configured
			// frame URL. The envelope holds the token, the service display name, the target host
			// and the original request as input_data, plus the {frame} param's value as userframe.
			String urlString = httpRequest.getUrl();
			URL url = null;
			
			try
			{
				url = new URL(urlString);
			}
			catch(MalformedURLException e)
			{
				if(null != listener)
				{
					HttpResponse2 response = new HttpResponse2(HttpStatus.SC_NOT_FOUND, null);
					listener.onResponse(requestContext.getRequest(), response);
				}
				return;
			}
			
			String userframe = "";
			
			String host = url.getHost();
			int port = url.getPort();
			if(-1 != port)
			{
				host = host + ":" + port;
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("{\"access_token\":\"").append(passwordAccessToken).append("\"");
			sb.append(",\"service_name\":\"").append(ClientConfig.getInstance().getServiceDisplayName(serviceName)).append("\"");
			sb.append(",\"server_ip_port\":\"").append(host).append("\"");
			
			String path = url.getPath();
			sb.append(",\"input_data\":\"");
			String separator = "";
			if(path.startsWith("/"))
			{// /xxxx/yyy/
				int separatorIndex = path.indexOf("/", 1);
				if(-1 != separatorIndex)
				{
					separator = path.substring(0, separatorIndex);
				}
			}
			String sessionKey = host + separator;
			
			Map headers = httpRequest.getHeaders();
			
			if(null != body)
			{// xml json
				// An XML body, detected by data format or by its declaration, is entity-escaped. &
				// goes first so the entities added afterwards are not escaped again, and then the
				// result is JSON-escaped like any body.
				if(XML_TYPE.equalsIgnoreCase(clientRequest.getDataFormat()) || body.startsWith("<?xml version=\""))
				{
					body = body.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll(">", "&gt;").replaceAll("/", "&#47;");
				}
				sb.append(escapeJson(body));
			}
			else if(null != formParams)
			{// post get
				// Without a body, input_data becomes an optional ;jsessionid part followed by a
				// query string. With session abc and params a=1, {frame}=main and requestIP=x, it
				// reads ";jsessionid=abc?a=1" and userframe becomes "main".
				String jsessionid = null;
				String cookie = (String) headers.get("Cookie");
				// A JSESSIONID in the Cookie header takes precedence, so "JSESSIONID=abc;x=y"
				// yields abc; otherwise the id cached under sessionKey is used, if there is one.
				if(null != cookie && (cookie.startsWith("JSESSIONID=") || -1 != cookie.indexOf(";JSESSIONID=")))
				{
					String[] cookieArr = cookie.split(";");
					for(String kv : cookieArr)
					{
						if(kv.startsWith("JSESSIONID="))
						{
							jsessionid = kv.substring(kv.indexOf("=") + 1);
						}
					}
				}
				
				if(null == jsessionid)
				{
					jsessionid = SessionCache.getInstance().getSessionId(sessionKey);
				}
				
				if(null != jsessionid)
				{
					sb.append(";jsessionid=").append(escapeJson(jsessionid));
				}
				
				if(formParams.size() > 0)
				{
					sb.append("?");
					
					for(NameValuePair nameValuePair : formParams)
					{
						if(null == nameValuePair)
						{
							continue;
						}
						String key = nameValuePair.getName();
						String value = nameValuePair.getValue();
						
						if(null == key || null == value)
						{
							continue;
						}
						// {frame} moves into userframe and requestIP is dropped, so neither
						// appears in the query string.
						if("{frame}".equalsIgnoreCase(key))
						{
							userframe = value;
							continue;
						}
						
						if("requestIP".equalsIgnoreCase(key))
						{
							continue;
						}
						
						sb.append(escapeJson(key)).append("=").append(escapeJson(value)).append("&");
					}
					// Removes the trailing & after the last pair, or the lone ? when every pair
					// was skipped.
					if('?' == sb.charAt(sb.length() - 1) || '&' == sb.charAt(sb.length() - 1))
					{// 删除最后一个分隔符
						sb.deleteCharAt(sb.length() - 1);
					}
				}
			}
			sb.append("\",\"userframe\":\"" + escapeJson(userframe) + "\"}");
			
			request.setUrl(ClientConfig.getInstance().getFrameUrl());
			request.setMethod("Post");
			request.setHeader("Content-type", "application/json");
			request.setBody(sb.toString());
			// Form params are cleared so the original pairs travel only inside the JSON body's
			// input_data.
			request.setFormParams(null);
			
			request.setTag(sessionKey);
			
			if(null != listener)
			{
				newRequestContext.setListener(createFrameListener(clientRequest, requestContext, userframe));
			}
		}
		
		HttpExecutor.getInstance().execute(newRequestContext);
	}
	
	/**
	 * Routes an existing request context through process under the path service name, using a
	 * ClientRequest that carries only that name and access mode 3; the needsAgent and token checks
	 * still run first.
	 */
	@Override
	public void update(RequestContext requestContext)
	{
		String serviceName = ClientConfig.getInstance().getPathServiceName();
		ClientRequest clientRequest = new ClientRequest();
		clientRequest.setAccessMode(3);
		clientRequest.setServiceName(serviceName);
		
		this.process(clientRequest, requestContext);
	}
	
	/**
	 * The service name doubles as a numeric id: "12" gives 12 and anything non-numeric gives 0.
	 * That id and the configured service code for errorCode are combined by
	 * ErrorCodes.composeCode, and the result is formatted by formatErrorBody. A null clientRequest
	 * gives an empty body.
	 */
	String buildErrorBody(ClientRequest clientRequest, String errorCode, String errorDescription)
	{
		if(null == clientRequest)
		{
			return "";
		}
		
		int code = 0;
		try
		{
			code = Integer.parseInt(clientRequest.getServiceName());
		}
		catch(NumberFormatException e)
		{
			
		}
		
		code = ErrorCodes.composeCode(code, ClientConfig.getInstance().getServiceCode(errorCode));
		
		return formatErrorBody(clientRequest, code, errorDescription);
	}
	
	String formatErrorBody(ClientRequest clientRequest, int errorCode, String errorDescription)
	{
		if(null == clientRequest)
		{
			return "";
		}
		
		// With the default keys, code 1201 and "Invalid grant_type!" give
		// {"returncode":"1201","errormsg":"Invalid grant_type!"}; the OBJECT type gives
		// {"error":"1201","error_desc":"Invalid grant_type!"}. Blank or whitespace-only keys fall
		// back to the defaults.
		String dataType = clientRequest.getResponseType();
		String errorCodeKey = clientRequest.getErrorCodeKey();
		String descriptionKey = clientRequest.getErrorMsgKey();
		if(null == errorCodeKey || "".equals(errorCodeKey.trim()))
		{
			errorCodeKey = "returncode";
		}
		if(null == descriptionKey || "".equals(descriptionKey.trim()))
		{
			descriptionKey = "errormsg";
		}
		
		StringBuilder sb = new StringBuilder();
		
		if(OBJECT_TYPE.equalsIgnoreCase(dataType))
		{
			sb.append("{\"error\":\"").append(errorCode).append("\",\"error_desc\":\"").append(errorDescription).append("\"}");
		}
		else
		{
			sb.append("{\"").append(errorCodeKey).append("\":\"").append(errorCode).append("\",\"").append(descriptionKey).append("\":\"").append(errorDescription).append("\"}");
		}
		
		return sb.toString();
	}
	
	// Escapes backslashes and quotes so a value cannot break out of a JSON string.
	private static String escapeJson(String value)
	{
		// Every caller passes a non-null value, since a null would throw NullPointerException.
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// stay single: a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * The four factories wrap the caller's listener, the original context and the request data for
	 * the rewritten request. Login uses ItemGroupListener, relay uses VersionInfoListener, path
	 * uses IptvImageListener, and frame uses IptvDataListener, which also receives userframe.
	 */
	private HttpCallback createAccessTokenListener(final ClientRequest clientRequest, final RequestContext requestContext)
	{
		final HttpCallback listener = requestContext.getListener();
		
		requestContext.getTimeouts();
		
		return new ItemGroupListener(this, listener, clientRequest, requestContext);
	}
	
	private HttpCallback createSessionListener(final ClientRequest clientRequest, final RequestContext requestContext)
	{
		final HttpCallback listener = requestContext.getListener();
		
		requestContext.getTimeouts();
		
		return new VersionInfoListener(this, listener, clientRequest, requestContext);
	}
	
	private HttpCallback createRelayListener(final ClientRequest clientRequest, final RequestContext requestContext)
	{
		final HttpCallback listener = requestContext.getListener();
		
		return new IptvImageListener(this, listener, requestContext, clientRequest);
	}
	
	private HttpCallback createFrameListener(final ClientRequest clientRequest, final RequestContext requestContext, String userframe)
	{
		final HttpCallback listener = requestContext.getListener();
		
		requestContext.getTimeouts();
		
		return new IptvDataListener(this, listener, requestContext, clientRequest, userframe);
	}
}
