package com.talletia.androidsdk;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.talletia.androidsdk.util.PlatformUtils;
import com.talletia.androidsdk.executor.HttpExecutor;
import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.net.request.HttpRequest;
import com.talletia.androidsdk.net.request.HttpResponse2;
import com.talletia.androidsdk.net.request.RequestContext;
import com.talletia.androidsdk.result.ResultInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.common.UrlUtils;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentApi;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;
import com.talletia.util.hash.HashUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

/**
 * 图片下载管理接口
 * 
 * <p>图片加载器，支持内存缓存和磁盘缓存，可根据要求按指定宽高填充图片显示区，尽可能避免OOM。支持Http请求、网络URL、本地文件(Android支持的格式)的缓存及显示。
 * 
 * <p>一般使用如下方式加载图片：
 * 
 * <pre>
 * <code>
 * final String url = "http://192.168.1.1/1.jpg";
 * ImageLoader.getInstance().loadImage(url, null, defaultDrawable, new ImageCallback() {
 *     @Override
 *     public void onImageLoaded(Drawable drawable, String url, String key) {
 *         mImageView.setImageDrawable(drawable);
 *     }
 * 
 *     @Override
 *     public void onLoadFailed(String url) {
 *         //do something
 *     }
 * });
 *</code>
 *</pre>
 */
public class ImageLoader {

    private static final String TAG=ImageLoader.class.getSimpleName();
    private static final String POOL_NAME = "ImageLoader";
    private static final int DEFAULT_POOL_SIZE = 2;
    private static final String CACHE_DIR_NAME=".images/";
    private int threadCount = DEFAULT_POOL_SIZE;
    private String cacheDir;
    private String cacheSubDir;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
	private static final int DEFAULT_INTERNAL_CACHE_MB=2*1024;
	private static final int DEFAULT_EXTERNAL_CACHE_MB=10*1024;
	private static final int DEFAULT_MEMORY_DIVISOR=8;
    private int desiredWidth;
    private int desiredHeight;
    private int maxFileSize = 1024 * 1024 * 4;
    private static volatile ImageLoader instance;
    private LruCache memoryCache;
    private int internalCacheMb=DEFAULT_INTERNAL_CACHE_MB;
	private int externalCacheMb=DEFAULT_EXTERNAL_CACHE_MB;
	private float memoryRatio = DEFAULT_MEMORY_DIVISOR;
	private boolean memoryCacheEnabled=true;
	private boolean physicalCacheEnabled=true;
	private boolean externalStorageEnabled=true;
	private DiskCache diskCache;
    private BroadcastReceiver mediaReceiver;
    private Context appContext;
	
    public static ImageLoader getInstance() {
        if (null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }
    
    public ImageLoader() {
		super();

		// On media eject or mount, the disk cache is moved to the path that now applies, and is
		// turned off if it cannot be reopened there.
		this.mediaReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				final String action = intent.getAction();

				// 处理媒体被卸载或安装事件
				if (action.equals(Intent.ACTION_MEDIA_EJECT)
						|| action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					LogEx.d(TAG, "Broadcast: "+action);
					if (!physicalCacheEnabled && !externalStorageEnabled) {
						if (null != diskCache) {
							diskCache.close();
							diskCache = null;
						}
					} else if (null != diskCache) {

						String cacheDirPath = null;

						if (!Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState())
								&& PlatformUtils.isInternalCacheAvailable()) {
							cacheDir = context.getCacheDir().getPath();
							cacheDirPath = cacheDir;
							if (null == cacheSubDir) {
								cacheDirPath += ("/" + CACHE_DIR_NAME);
							} else {
								cacheDirPath += cacheSubDir;
							}
						} else if (null == cacheSubDir && null != PlatformUtils.getExternalCacheDir(context)) {
							File extCacheDir = PlatformUtils.getExternalCacheDir(context);
							cacheDir = extCacheDir.getPath();
							cacheDirPath = cacheDir + "/" + CACHE_DIR_NAME;
						} else {
							cacheDir = Environment.getExternalStorageDirectory()
									.getPath();
							cacheDirPath = cacheDir + cacheSubDir;
						}

						diskCache.setCachePath(cacheDirPath);
						// The old cache is closed after the new path is set; initDiskCache then
						// reopens it at that path.
						diskCache.close();
						
						if (!diskCache.initDiskCache()) {
							physicalCacheEnabled = false;
						}
					}
					
				}
			}
		};
	}
    
    /**
     * Unregisters the media receiver only if init registered it.
     */
    @Override
	protected void finalize() throws Throwable {
    	if (null != appContext) {
    		appContext.unregisterReceiver(mediaReceiver);
		}
		super.finalize();
	}

	/**
     * App context must not be null, or it will cause memory leak.
     * @param context
     */
    public void init(Context context) {
    	// Re-applies the current ratio, so every init builds a fresh, empty memory cache.
    	setMemoryRatio(memoryRatio);

        // Wallpaper minimums are used only when no size was set beforehand through setDesiredSize.
        if (0 >= desiredWidth || 0 >= desiredHeight) {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            if (null != wm) {
                desiredWidth = wm.getDesiredMinimumWidth();
                desiredHeight = wm.getDesiredMinimumHeight();
            }
        }
        
		// With both external storage and the physical cache off, any open disk cache is closed and
		// dropped.
		if (!externalStorageEnabled && !physicalCacheEnabled) {
			//not use eternal storage and physical cache
			if (null != diskCache) {
				try {
					diskCache.close();
					diskCache = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			String cacheDirPath = null;
	        int maxCacheSize = 0;
			
			if (!Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState()) && PlatformUtils.isInternalCacheAvailable()) {
                cacheDir = context.getCacheDir().getPath();
                cacheDirPath = cacheDir;
                if (null == cacheSubDir) {
                	cacheDirPath += ("/"+CACHE_DIR_NAME);
				} else {
					cacheDirPath += cacheSubDir;
				}
                // Size limit is internalCacheMb times 1024; the default 2048 gives 2,097,152. The
                // external branch does the same, so the default 10240 gives 10,485,760.
                maxCacheSize = internalCacheMb * 1024;			
			} else {
				File extCacheDir = PlatformUtils.getExternalCacheDir(context);
				// Without an external cache dir, or with a custom subdirectory, the cache goes
				// under the external storage root.
				if (null == cacheSubDir && null != extCacheDir) {
    				cacheDir = extCacheDir.getPath();
					cacheDirPath = cacheDir+"/"+CACHE_DIR_NAME;
				} else {
					cacheDir = Environment.getExternalStorageDirectory().getPath();
					// cacheSubDir is appended with no separator, so it must begin with "/" to land
					// inside the storage root.
					cacheDirPath = cacheDir + cacheSubDir;
				}
				maxCacheSize = externalCacheMb * 1024;
			}
			
	        diskCache = new DiskCache();
	        diskCache.setCachePath(cacheDirPath);
	        diskCache.setMaxSize(maxCacheSize);
			if (!diskCache.initDiskCache()) {
				physicalCacheEnabled = false;
			}
		}
        
        // appContext doubles as the registered flag, so repeated init calls register the receiver
        // only once. Keeping the application context avoids holding an Activity.
        if (null == appContext) {
        	// register broadcast
        	IntentFilter filter = new IntentFilter();
        	filter.addAction(Intent.ACTION_MEDIA_EJECT);
        	filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        	// Media intents carry a file: URI, so the filter must name that scheme to match them.
        	filter.addDataScheme("file");
        	filter.setPriority(1000);
        	appContext=context.getApplicationContext();
        	appContext.registerReceiver(mediaReceiver, filter);
		}
    }

	/**
     * 
     * Implementation this interface to receive callbacks when image loading finish.
     */
    public interface ImageCallback {
    	
        /**
         * Callback when a image is loaded.
         * @param urlorPath Uniquely identify
         * @param drawable
         */
        public void onImageLoaded(Drawable drawable, String urlorPath, String key);

        public void onLoadFailed(String fileUrl);
    }
    
    /**
     * 
     * @param fileUrl
     * @param defaultDrawable
     * @param callback
     */
    public void loadImage(final String fileUrl, String key, final Drawable defaultDrawable, final ImageCallback callback) {

    	loadImageWithSize(fileUrl, key, defaultDrawable, desiredWidth, desiredHeight, callback);
    }
    
    /**
     * 
     * @param fileUrl
     * @param defaultDrawable
     * @param desiredWidth
     * @param desiredHeight
     * @param callback
     */
    public void loadImageWithSize(final String fileUrl, final String key, final Drawable defaultDrawable, 
    		final int desiredWidth, final int desiredHeight, final ImageCallback callback) {
    	if (null == fileUrl || "".equals(fileUrl)) {
			LogEx.w(TAG, "Image url is invalid."+fileUrl);
            if (null != defaultDrawable && null != callback) {
            	callback.onImageLoaded(defaultDrawable, fileUrl, key);
			}
			return;
		}
    	
        final String cacheKey;
        // use the given key, otherwise a hash of the url
        if(null != key && !"".equals(key)){
	     	cacheKey = key;
	     }else {
	    	cacheKey = HashUtils.hash(fileUrl);
	     }
        
        if(memoryCacheEnabled && null != memoryCache){
        	Bitmap bitmap =(Bitmap) memoryCache.get(cacheKey);
        	if(null != bitmap){
	            if(null != callback){
	            	callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
	                // The early return sits inside the callback check, so a memory hit with a null
	                // callback still continues to the disk or network path.
	                return;
	            }
        	}
        }

        // The default drawable is delivered first, so onImageLoaded may fire twice for one
        // request: once with the placeholder and once with the real image.
        if (null != defaultDrawable && null != callback) {
        	callback.onImageLoaded(defaultDrawable, fileUrl, key);
        }  
        
        // Local URLs take this path only when a callback exists; without one they fall through to
        // the disk-cache and download path.
        if (UrlUtils.isLocalUrl(fileUrl) && null != callback) {
        	ExecutorService pool = ExecutorManager.getInstance().getExecutor(POOL_NAME, threadCount);
        	if (null == pool) {
				LogEx.w(TAG, "ImageLoad Pool is null!");
				if (null != callback) {
					callback.onLoadFailed(fileUrl);
				}
				return;
			}
			pool.submit(new Runnable() {
				
				@Override
				public void run() {
					// Asset, resource and raw URLs are recognised by exact prefix. Resource and
					// raw require the rest to be a non-negative integer id, and anything else
					// reports failure.
					if (fileUrl.startsWith("file:///android_asset/")) {
						String filePath=fileUrl.replace("file:///android_asset/", "");
						LogEx.i(TAG, "filePath="+filePath);
						Bitmap bitmap=BitmapUtils.decodeSampledAsset(filePath, desiredWidth, desiredHeight);
						if (null == bitmap) {
							LogEx.w(TAG, "Decode "+fileUrl+" failed.");
							callback.onLoadFailed(fileUrl);
						} else {
                                if (memoryCacheEnabled) {
                                    cacheBitmap(cacheKey, bitmap);
                                }
                            callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
						}
					} else if (fileUrl.startsWith("file:///android_res/")) {
						
						String filePath=fileUrl.replace("file:///android_res/", "");
						LogEx.i(TAG, "filePath="+filePath);
						try {
							final int resId=Integer.parseInt(filePath);
							if (resId >= 0) {
								Bitmap bitmap=BitmapUtils.decodeSampledResource(resId, desiredWidth, desiredHeight);
								if (null == bitmap) {
									LogEx.w(TAG, "Get "+fileUrl+" failed.");
									callback.onLoadFailed(fileUrl);
								} else {
                                    if (memoryCacheEnabled) {
                                        cacheBitmap(cacheKey, bitmap);
                                    }
                                    callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
								}
							} else {
								LogEx.w(TAG, fileUrl+" invalid.");
								callback.onLoadFailed(fileUrl);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							LogEx.w(TAG, fileUrl+" invalid.");
							callback.onLoadFailed(fileUrl);
						}
					} else if (fileUrl.startsWith("file:///android_raw/")) {
						
						String filePath=fileUrl.replace("file:///android_raw/", "");
						LogEx.i(TAG, "filePath="+filePath);
						try {
							final int resId=Integer.parseInt(filePath);
							if (resId >= 0) {
								Bitmap bitmap=BitmapUtils.decodeSampledRaw(resId, desiredWidth, desiredHeight);
								if (null == bitmap) {
									LogEx.w(TAG, "Get "+fileUrl+" failed.");
									callback.onLoadFailed(fileUrl);
								} else {
                                    if (memoryCacheEnabled) {
                                        cacheBitmap(cacheKey, bitmap);
                                    }
                                    callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
								}
							} else {
								LogEx.w(TAG, fileUrl+" invalid.");
								callback.onLoadFailed(fileUrl);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							LogEx.w(TAG, fileUrl+" invalid.");
							callback.onLoadFailed(fileUrl);
						}
					} else {
						String filePath=fileUrl.replace("file://", "");
						LogEx.i(TAG, "filePath="+filePath);
						
						Bitmap bitmap = null;
						// Sampled decoding is used only when both dimensions are positive;
						// otherwise the file is decoded at full size.
						if (desiredWidth > 0 && desiredHeight>0) {
							bitmap = BitmapUtils.decodeSampledFile(filePath, desiredWidth, desiredHeight);
						} else {
							bitmap = BitmapUtils.decodeFile(filePath);
						}
						if (null == bitmap) {
							LogEx.w(TAG, "Get "+fileUrl+" failed.File may not exist.");
							callback.onLoadFailed(fileUrl);
						} else {
                            if (memoryCacheEnabled) {
                                cacheBitmap(cacheKey, bitmap);
                            }
                            callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
                        }
					}
				}
			});
            return;
        }
        
        LogEx.d(TAG, "mPhysicalCacheEnabled="+physicalCacheEnabled);
        if (physicalCacheEnabled) {
        	ExecutorService pool = ExecutorManager.getInstance().getExecutor(POOL_NAME, threadCount);
        	if (null == pool) {
				LogEx.w(TAG, "ImageLoad Pool is null!");
				if (null != callback) {
					callback.onLoadFailed(fileUrl);
				}
				return;
			}
			pool.submit(new Runnable() {
				@Override
				public void run() {
					InputStream stream = diskCache.getBitmapFromDiskCache(cacheKey);

					// A disk miss downloads on this same pool thread instead of submitting a new
					// task.
					if (null == stream) {
						//refresh
						LogEx.d(TAG, fileUrl+" not exist.Retry download.");
						downloadImage(fileUrl, key, cacheKey, desiredWidth, desiredHeight, callback);
						return;
					} else {
						// A cached file that no longer decodes is treated like a miss and fetched
						// again.
						Bitmap bitmap =BitmapUtils.decodeSampledStream(stream, desiredWidth, desiredHeight); 
						if (null == bitmap) {
							LogEx.w(TAG, fileUrl+" response can not be decode to bitmap.Retry download.");
							downloadImage(fileUrl, key, cacheKey, desiredWidth, desiredHeight, callback);
						} else {
                            if (memoryCacheEnabled) {
                                cacheBitmap(cacheKey, bitmap);
                            }
                            if (null != callback) {
								callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
							}
						}
					}
				}
			});
		} else {
			// With the physical cache off, the request is handed to the HTTP executor straight
			// from the caller's thread.
			downloadImage(fileUrl, key, cacheKey, desiredWidth, desiredHeight, callback);
		}
    }
     
    /**
     * Should not use to Asset,Resource,File SD card. May raise OOM.
     * @param fileUrl
     * @param callback
     */
    public void loadImage(final String fileUrl, final ImageCallback callback) {
    	loadImage(fileUrl, null, null, callback);
    }
    
    public void loadImage(final String fileUrl, String key, final ImageCallback callback) {
    	loadImage(fileUrl, key, null, callback);	
    }
    
    public InputStream getInputStream(final String fileUrl) {
    	
    	// Returns null whenever the physical cache is off, including after a failed disk init or a
    	// failed cache write.
    	if (!physicalCacheEnabled) {
			return null;
		}
    	if (null == fileUrl) {
			return null;
		}
    	
        final String cacheKey = HashUtils.hash(fileUrl);    	
    	
    	return getStreamFromCache(cacheKey);
    }
    
    public InputStream getStreamFromCache(final String cacheKey) {
    	if (!physicalCacheEnabled) {
			return null;
		}
    	if (null == cacheKey) {
			return null;
		}
    	
    	return diskCache.getBitmapFromDiskCache(cacheKey);
    }
    
    
    public void setDesiredSize(int width, int height) {
        desiredWidth = width;
        desiredHeight = height;
    }

    public void setMaxFileSize(int kb) {
        // Stored as bytes and compared with the response content length; the default 4096 KB is
        // 4,194,304 bytes.
        maxFileSize = kb * 1024;
    }
    
    /**
     * Clear memory cache
     */
	public void clearMemoryCache() {
		if (null != memoryCache) {
			memoryCache.evictAll();
		}
	}
	
	/**
	 * Will clear memory cache and malloc new one. Don't use to often. 
	 * It will release the memory cache first and then allocate new memory cache.
     * Usually used when need to adjust {@link #setMemoryRatio(float)} memoryRatio to increase the memory cache application.
	 * @param ratio
	 */
	public void setMemoryRatio(float ratio) {
		// Negative ratios are ignored and leave the current cache untouched; zero drops the memory
		// cache entirely.
		if (ratio < 0) {
			return;
		}
		if (0 == ratio) {
			memoryRatio = 0;
			memoryCache = null;
			return;
		}
		if (ratio > 1) {
			memoryRatio = ratio;
		} else {
			// A ratio at or below 1 is read as a fraction of the heap and inverted; for example
			// 0.25 becomes 4, a quarter of the heap, and 1 means the whole heap.
			memoryRatio = 1/ratio;
		}
		createMemoryCache();
	}
	
	/**
	 * Not use or use memory cache
	 * @param enable
	 */
    public void setMemoryCacheEnabled(boolean enable) {
		memoryCacheEnabled =enable;
		if (!enable) {
			//not need to use memory cache
			clearMemoryCache();
			
			// The cache is cleared and dropped; enabling again builds a new empty one.
			memoryCache = null;
		} else if(null == memoryCache){
			createMemoryCache();
		}
	}
    
    /**
     * Not use or use External store
     * @param enable default value is ture.
     */
    public void setExternalStorageEnabled(boolean enable) {
    	externalStorageEnabled = enable;
    	if (!enable) {
			// Disabling external storage also disables the physical cache; enabling it again does
			// not restore the physical cache.
			physicalCacheEnabled = enable;
		}
    }
    
    /**
     * max size of cache
     * @param internal
     * @param external
     */
    public void setPhysicalCacheSize(int internal,int external) {
    	LogEx.i(TAG, "internal="+internal+",external="+external);
		// Only when both sizes are non-positive is the physical cache turned off; one positive
		// size keeps it on.
		if (0 >= internal && 0 >= external) {
			LogEx.i(TAG, "Image physical cache space less than 0. Disabled!");
			physicalCacheEnabled = false;
		}
    	internalCacheMb = internal;
    	if (0 >= internalCacheMb) {
    		LogEx.i(TAG, "Internal cache not used!");
		}
    	externalCacheMb = external;
    	if (0 >= externalCacheMb) {
    		LogEx.i(TAG, "Physical cache not used!");
		}
    }
	
    /**
     * Memory for memoryRatio
     */
    private void createMemoryCache() {

    	// Cache budget in bytes is the maximum heap divided by memoryRatio; for example a 256 MB
    	// heap with the default ratio 8 gives a 32 MB LruCache.
    	int maxMem = Float.valueOf(Runtime.getRuntime().maxMemory()/memoryRatio).intValue();

    	if (memoryRatio > 2) {
			LogEx.i(TAG, "Image memory exceed 50%. Caution!");
		}
		
		// Evicts the old cache's entries before it is replaced.
		clearMemoryCache();
        
        memoryCache = new LruCache(maxMem){

            @Override
            protected int sizeOf(Object key, Object value) {
            	// Entries are weighed by bitmap byte size, so maxMem above is a byte budget and
            	// not an entry count.
            	return calculateSize((String)key, (Bitmap)value);
            }

			protected int calculateSize(String key, Bitmap value) {
				int size = BitmapUtils.getBitmapSize(value);
				LogEx.d(TAG, "save bitmap size is "+size);
				return size;
			}
        };
    }

    
    private void cacheBitmap(final String cacheKey, final Bitmap bitmap) {
    	// With the memory cache dropped, by a ratio of 0 or by disabling it, bitmaps are simply
    	// not kept.
    	if (null == memoryCache) {
			LogEx.w(TAG, "Memory cache not initial");
			return;
		}
    	memoryCache.put(cacheKey, bitmap);
    }

    
    private void downloadImage(final String fileUrl, final String key, 
    		final String cacheKey, final int desiredWidth, final int desiredHeight, final ImageCallback callback) {
    	ResultInfo ri=new ResultInfo();
		// The request result carries the cache key as its message.
		ri.setCode(3);
		ri.setMessage(cacheKey);
        
        String decodeUrl = decodeUrl(fileUrl);
        LogEx.d(TAG, fileUrl+", deocrd url:"+decodeUrl);
        HttpRequest request = new HttpRequest("Get", decodeUrl);
    	RequestContext context = new RequestContext(ri,request, new HttpCallback() {

            @Override
            public void onError(Exception exception) {
            	LogEx.exception(exception);
                if (null != callback) {
                    callback.onLoadFailed(fileUrl);
                }
            }

            @Override
            public void onResponse(HttpRequest httpRequest,
                    HttpResponse2 httpResponse) {
                if (null == httpResponse) {
                    LogEx.w(TAG, fileUrl+" response is null.");
                    if (null != callback) {
                        callback.onLoadFailed(fileUrl);
                    }
                    return;
                }

                int statusCode = httpResponse.getStatusCode();
                if (HttpURLConnection.HTTP_OK != statusCode) {
                    LogEx.w(TAG, fileUrl+" response is "+statusCode);
                    if (null != callback) {
                        callback.onLoadFailed(fileUrl);
                    }
                    return;
                }

                // Responses whose declared length exceeds maxFileSize are rejected before any
                // bytes are read or cached.
                if (httpResponse.getContentLength() > maxFileSize) {
                	// Ignore too big file
                    LogEx.w(TAG, fileUrl+" space exceed "+maxFileSize+". Ignore.");
                    if (null != callback) {
                        callback.onLoadFailed(fileUrl);
                    }
                    return;
                }
                
                Bitmap bitmap;
            	if (physicalCacheEnabled) {
                	// The body is written to disk first and then decoded from the cached copy,
                	// because the response stream can be read only once.
                	diskCache.addStreamToCache(cacheKey, httpResponse.getContentStream());
        			bitmap=BitmapUtils.decodeSampledStream(diskCache.getBitmapFromDiskCache(cacheKey), desiredWidth, desiredHeight); 
                } else {
                	bitmap=BitmapUtils.decodeSampledStream(httpResponse.getContentStream(), desiredWidth, desiredHeight);
                }
                if (null == bitmap) {
                	LogEx.w(TAG, fileUrl+" response can not be decode to bitmap");
                	if (null != callback) {
                		callback.onLoadFailed(fileUrl);
                	}
                	return;
                }
                
                if (memoryCacheEnabled) {
                	cacheBitmap(cacheKey, bitmap);
				}
                
                if (null != callback) {
                    callback.onImageLoaded(BitmapUtils.toDrawable(bitmap), fileUrl, key);
                }
            }

			@Override
			public void onCacheResponse(HttpRequest request, HttpResponse2 httpResponse) {
				// Cache responses only fill the memory and disk caches and never call the
				// callback.
				if (!memoryCacheEnabled && !physicalCacheEnabled) {
					return;
				}
				if (null == httpResponse) {
					return;
				}
				
				InputStream stream = httpResponse.getContentStream();
				if (physicalCacheEnabled) {
					// One failed disk write turns the physical cache off for every later request.
					if (!diskCache.addStreamToCache(cacheKey, stream)) {
						physicalCacheEnabled = false;
					}
					// The response stream can be read only once, so the bitmap is decoded from the
					// cached copy.
					stream = diskCache.getBitmapFromDiskCache(cacheKey);
				}
				Bitmap bitmap = BitmapUtils.decodeStream(stream);
				if (null == bitmap) {
					return;
				}
				if (memoryCacheEnabled) {
					cacheBitmap(cacheKey, bitmap);
				}
			}
        });
    	
    	// In agent mode the request goes through the agent. If no agent is created, the method
    	// returns without calling the callback.
    	if (DeviceUtils.isAgentMode()) {
			AgentApi api = AgentFactory.createAgent(DeviceUtils.getAgentType());
			if (null == api) {
				return;
			}
			api.update(context);
		} else {
			HttpExecutor.getInstance().execute(context);
		}
    }

    private String decodeUrl(String url) {
		String decodeUrl = url;
		if (!url.startsWith("http://")) {
			try {
				decodeUrl = URLDecoder.decode(url, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				decodeUrl = url;
				LogEx.w(TAG, "URL decode failed!");
			}
		}
		return decodeUrl;
	}
}
