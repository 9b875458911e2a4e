/*
 * Extends RequestContext with a HostnameVerifier and an SSLContext. createSslContext builds a TLS
 * context from a key store file and a trust store file opened with one password: loadKeyStore
 * reads each with the platform's default store type and yields null on any failure, the key store
 * feeds a KeyManagerFactory and the trust store a TrustManagerFactory. A successful context is
 * kept in sslContext and returned; on failure the method returns null and the field keeps its
 * previous value.
 */
package com.talletia.androidsdk.net.request;

import com.talletia.androidsdk.http2.HttpCallback;
import com.talletia.androidsdk.result.ResultInfo;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Https 请求实体
 */
public class SslRequestContext extends RequestContext
{

    HostnameVerifier hostnameVerifier;
    
    SSLContext sslContext;
    
    /**
     * Passes a null listener; setListener can add one.
     */
    public SslRequestContext(ResultInfo client, HttpRequest request)
    {
        super(client, request, null);
    }

    public SslRequestContext(ResultInfo client, HttpRequest request, HttpCallback listener)
    {
        super(client, request, listener);
    }
    
    public SslRequestContext(ResultInfo client, Timeouts timeouts, HttpRequest request, HttpCallback listener)
    {
        super(client, timeouts, request, listener);
    }
        
    /**
     * 获取主机名验证器
     * @return 返回主机名验证器
     */
    public HostnameVerifier getHostnameVerifier()
    {
        return hostnameVerifier;
    }

    /**
     * 设置主机名验证器
     * @param hostnameVerifier 设置的主机名验证器
     */
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
    {
        this.hostnameVerifier = hostnameVerifier;
    }
    
    /**
     * 获取SSL上下文
     * @return 返回SSL上下文
     */
    public SSLContext getSslContext()
    {
        // Set only by a successful createSslContext; null before that.
        return sslContext;
    }
    
    /**
     * 创建SSL上下文
     * @param password 密钥库密码
     * @param keystorePath 密钥库的路径
     * @param trustKeyStorePath 信任密钥库的路径
     * @return 返回创建的SSL上下文, 失败时返回null
     */
    public SSLContext createSslContext(String password, String keystorePath, String trustKeyStorePath)
    {
        try
        {
            // 获取KeyManagerFactory实例
            KeyManagerFactory keyManagerFactory= KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            
            // 加载密钥库
            KeyStore keyStore= loadKeyStore(password, keystorePath);
            // The same password must also unlock the private keys; a key under another password
            // throws UnrecoverableKeyException and the method returns null.
            keyManagerFactory.init(keyStore, password.toCharArray());
            
            // 加载信任密钥库
            TrustManagerFactory trustManagerFactory= TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust store is opened with the same password as the key store.
            KeyStore trustStore= loadKeyStore(password, trustKeyStorePath);
            // A store that cannot be loaded fails the context, instead of the platform's default
            // keys and trust standing in for it.
            if (null == keyStore || null == trustStore)
            {
                return null;
            }
            trustManagerFactory.init(trustStore);
            
            // TLS协议
            SSLContext context= SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context use the default source.
            context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
            
            // Stored only here, after init succeeded.
            this.sslContext= context;
            return context;
        }
        catch( NoSuchAlgorithmException e )
        {
            e.printStackTrace();
        }
        catch( UnrecoverableKeyException e )
        {
            LogEx.exception(e);
        }
        catch( KeyStoreException e )
        {
            LogEx.exception(e);
        }
        catch( KeyManagementException e )
        {
            LogEx.exception(e);
        }
        
        // Reached after any caught exception. A null password or path is not among them: it raises
        // NullPointerException out of this method.
        return null;
    }
    
    /**
     * 加载证书文件
     * 
     * @param password 密钥库密码
     * @param path 证书路径
     * @return 证书对象, 加载失败时返回null
     */
    private KeyStore loadKeyStore(String password, String path)
    {
        // Stays null unless load completes, so every failure below yields null.
        KeyStore keyStore= null;
        FileInputStream input= null;
        
        try
        {
            // The platform's own type: BKS on Android, which has no JKS; on a JVM it reads JKS
            // files too.
            KeyStore store= KeyStore.getInstance(KeyStore.getDefaultType());
            
            // 加载证书文件
            input= new FileInputStream(path);
            // A wrong password or damaged file makes load throw IOException, caught below.
            store.load(input, password.toCharArray());
            keyStore= store;
        }
        catch( KeyStoreException e )
        {
            LogEx.exception(e);
        }
        catch( FileNotFoundException e )
        {
            LogEx.exception(e);
        }
        catch( NoSuchAlgorithmException e )
        {
            LogEx.exception(e);
        }
        catch( CertificateException e )
        {
            LogEx.exception(e);
        }
        catch( IOException e )
        {
            LogEx.exception(e);
        }
        finally
        {
            // The stream is closed whether or not loading succeeded.
            if (null != input)
            {
                try
                {
                    input.close();
                }
                catch( IOException e )
                {
                    LogEx.exception(e);
                }
            }
        }
        
        return keyStore;
    }
}
