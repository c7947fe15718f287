/*
 * Builds a TLS SSLContext whose trust manager logs every certificate in a presented chain and then
 * leaves the decision to the platform's default X509 trust manager. GetSSLContext calls GetTM.
 * GetTM looks up that default manager once through GetPlatformTM and captures it in an anonymous
 * wrapper used for both client and server checks. When no default X509 manager can be found, every
 * check throws a CertificateException.
 */
package caltavex.android.util;

import android.util.Log;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsWebClientDevWrapper {


    /**
     * Returns null if TLS is unavailable or init throws, because the exception is only printed;
     * callers must handle a null context.
     */
    public static SSLContext GetSSLContext() {
        SSLContext ctx = null;

        try {
            ctx = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make SSLContext use its defaults for those
            // parts.
            ctx.init(null, new TrustManager[]{GetTM()}, null);
            ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx;
    }

    public static X509TrustManager GetTM() {
        Log.e("https", "GetTM");
        // certificates are still validated by the platform trust store
        final X509TrustManager platformTm = GetPlatformTM();
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
                Log.d("x509", "checkClientTrusted");
                // The loop only logs; it never rejects a certificate itself.
                for (int i = 0; i < cert.length; i++) {
                    Log.d("x509", "checkClientTrusted" + cert[i].getSigAlgName());
                    Log.d("x509", "Client certificate information:");
                    Log.d("x509", "  Subject DN: " + cert[i].getSubjectDN());
                    Log.d("x509", "  Issuer DN: " + cert[i].getIssuerDN());
                    Log.d("x509", "  Serial number: " + cert[i].getSerialNumber());
                }
                if (platformTm == null)
                    throw new CertificateException("No platform trust manager");
                platformTm.checkClientTrusted(cert, authType);

            }

            @Override
            public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {

                Log.d("x509", "checkServerTrusted");
                for (int i = 0; i < cert.length; i++) {
                    Log.d("x509", "Client certificate information:");
                    Log.d("x509", "  Subject DN: " + cert[i].getSubjectDN());
                    Log.d("x509", "  Issuer DN: " + cert[i].getIssuerDN());
                    Log.d("x509", "  Serial number: " + cert[i].getSerialNumber());
                    Log.d("x509", "checkServerTrusted" + cert[i].getSigAlgName());
                }
                if (platformTm == null)
                    throw new CertificateException("No platform trust manager");
                // A CertificateException from the platform check aborts the handshake, while a
                // normal return accepts the chain.
                platformTm.checkServerTrusted(cert, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                Log.d("x509", "getAcceptedIssuers");
                return null;
            }
        };
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trust store.
     * The first X509TrustManager the factory offers is returned.
     */
    private static X509TrustManager GetPlatformTM() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned both when an exception is thrown and when the factory offers no X509
        // manager. Either way the wrapper then rejects all checks.
        return null;
    }
}
