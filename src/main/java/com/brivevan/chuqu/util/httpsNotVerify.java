/*
 * Builds TLS objects that leave every decision to the platform. The socket factory's trust manager
 * forwards certificate checks to the default X509TrustManager, and the hostname verifier forwards
 * to HttpsURLConnection's default. When no platform trust manager can be found, every certificate
 * check fails instead of passing.
 */
package com.brivevan.chuqu.util;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class httpsNotVerify
{
    private static final String TAG=httpsNotVerify.class.getSimpleName();

    /**
     * Returns null when the context cannot be created or initialised, so callers must handle a
     * null factory; the null key manager array means no client certificate is offered.
     */
    public static SSLSocketFactory createSSLSocketFactory()
    {
        try
        {
            SSLContext sslContext=SSLContext.getInstance("TLS");
            sslContext.init(null,new TrustManager[] {new TrustAllCerts()},new SecureRandom());

            return sslContext.getSocketFactory();
        }
        catch (Exception ex)
        {
        }

        return null;
    }

    public static class TrustAllHostnameVerifier implements HostnameVerifier
    {
        /**
         * Captured once when the class loads, so a default verifier set later through
         * HttpsURLConnection.setDefaultHostnameVerifier is not used.
         */
        private static final HostnameVerifier platformVerifier=HttpsURLConnection.getDefaultHostnameVerifier();

        public boolean verify(String hostname, SSLSession session)
        {
            return platformVerifier.verify(hostname,session);
        }
    }

    public static class TrustAllCerts implements X509TrustManager
    {
        private final X509TrustManager platformTm=platformTrustManager();

        /**
         * Initialises the default algorithm with a null KeyStore, which loads the system trust
         * store, and returns the first X509TrustManager; the result is null when none exists or
         * setup throws.
         */
        private static X509TrustManager platformTrustManager()
        {
            try
            {
                TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore)null);
                for(TrustManager tm:tmf.getTrustManagers())
                {
                    if(tm instanceof X509TrustManager)
                        return (X509TrustManager)tm;
                }
            }
            catch (GeneralSecurityException ex)
            {
            }
            return null;
        }

        public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException
        {
            Log.d(TAG,"debug>>checkClientTrusted");
            // Without a platform trust manager the chain is rejected.
            if(platformTm==null)
                throw new CertificateException("No X509TrustManager available");
            platformTm.checkClientTrusted(chain,authType);
        }

        public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException
        {
            Log.d(TAG,"debug>>checkServerTrusted");
            if(platformTm==null)
                throw new CertificateException("No X509TrustManager available");
            platformTm.checkServerTrusted(chain,authType);
        }

        public X509Certificate[] getAcceptedIssuers()
        {
            // An empty array, not null, is returned when no platform manager exists.
            if(platformTm!=null)
                return platformTm.getAcceptedIssuers();
            X509Certificate[] x509Certificates=new X509Certificate[0];
            return x509Certificates;
        }
    }
}
