/*
 * Provides the shared plumbing for calls to an XML-over-HTTP operations server. It has a blocking
 * POST helper that returns the response text, builders for the request envelope, and a TLS context
 * whose trust manager logs certificates and then defers to the platform default. A request is
 * built from getParamHeader, then any number of param elements, then getParamFooter, and the
 * string is sent with executePost. Network and protocol failures are printed and turned into a
 * null return.
 */
package com.caltavex.android.client;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class OpsBase {

	/**
	 * Blocks for the whole round trip, so on Android it must run off the UI thread. Each response
	 * line is followed by '\r', so a body of "ok\nyes" comes back as "ok\ryes\r". Any exception
	 * gives null, including a non-HTTP URL whose connection cannot be cast.
	 */
	protected static String executePost(String targetURL, String urlParameters) {

		URL url;
		URLConnection conn = null;
		try {
			// Create connection
			url = new URL(targetURL);

			conn = url.openConnection();
			if (conn instanceof HttpsURLConnection)
				((HttpsURLConnection) conn).setRequestMethod("POST");
			else
				((HttpURLConnection) conn).setRequestMethod("POST");

			conn.setRequestProperty("Content-Type",
					"text/plain; charset=utf-8");

			conn.setRequestProperty("Content-Length",
					Integer.toString(urlParameters.getBytes().length));
			conn.setRequestProperty("Content-Language", "en-US");

			conn.setUseCaches(false);
			conn.setDoInput(true);
			// setDoOutput must be set before getOutputStream is requested, or the request body
			// cannot be written.
			conn.setDoOutput(true);

			// Send request
			DataOutputStream wr = new DataOutputStream(
					conn.getOutputStream());
			wr.write(urlParameters.getBytes("UTF-8"));
			wr.flush();
			wr.close();

			// Get Response
			InputStream is = conn.getInputStream();
			// With no charset given, the reader decodes with the platform default, which on
			// Android is UTF-8.
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			rd.close();
			return response.toString();

		} catch (Exception e) {

			e.printStackTrace();
			return null;

		} finally {

			// Runs after both the return and an exception, so the connection is always released.
			if (conn != null) {
				if (conn instanceof HttpsURLConnection)
					((HttpsURLConnection) conn).disconnect();
				else
					((HttpURLConnection) conn).disconnect();
			}
		}
	}

	/**
	 * Returns null if TLS is unavailable. The null arguments select the default key managers and
	 * random source.
	 */
	public static SSLContext GetSSLContext() {
		SSLContext sslctx = null;
		try {
			sslctx = SSLContext.getInstance("TLS"); //TLS
			sslctx.init(null, new TrustManager[] { GetTM() }, null);
			sslctx.getSocketFactory();
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return sslctx;
	}

	/**
	 * Each check logs subject, issuer, serial number and signature algorithm for every certificate
	 * in the chain, then applies the platform's own validation. If no default manager was found,
	 * every check fails with CertificateException.
	 */
	public static X509TrustManager GetTM() {
		Log.e("https", "GetTM");
		// Looked up once and captured by the wrapper below.
		final X509TrustManager defaultTm = getDefaultTM();
		X509TrustManager tm = new X509TrustManager() {

			public X509Certificate[] getAcceptedIssuers() {
				Log.d("x509", "getAcceptedIssuers");
				return null;
			}

			public void checkClientTrusted(X509Certificate[] certs,
					String authType) throws CertificateException {
				Log.d("x509", "checkClientTrusted");
				for (int i = 0; i < certs.length; i++) {
					Log.d("x509", "checkClientTrusted" + certs[i].getSigAlgName());
					Log.d("x509", "Client certificate information:");
					Log.d("x509", "  Subject DN: " + certs[i].getSubjectDN());
					Log.d("x509", "  Issuer DN: " + certs[i].getIssuerDN());
					Log.d("x509", "  Serial number: " + certs[i].getSerialNumber());	
				}
				if (defaultTm == null)
					throw new CertificateException("No default trust manager");
				defaultTm.checkClientTrusted(certs, authType);
			}

			public void checkServerTrusted(X509Certificate[] certs,
					String authType) throws CertificateException {
				Log.d("x509", "checkServerTrusted");
				for (int i = 0; i < certs.length; i++) {
					Log.d("x509", "Client certificate information:");
					Log.d("x509", "  Subject DN: " + certs[i].getSubjectDN());
					Log.d("x509", "  Issuer DN: " + certs[i].getIssuerDN());
					Log.d("x509", "  Serial number: " + certs[i].getSerialNumber());	
					Log.d("x509", "checkServerTrusted" + certs[i].getSigAlgName());
				}
				if (defaultTm == null)
					throw new CertificateException("No default trust manager");
				defaultTm.checkServerTrusted(certs, authType);
			}
		};
		return tm;
	}

	// Looks up the platform's default trust manager.
	private static X509TrustManager getDefaultTM() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore selects the system's installed CA certificates.
			tmf.init((KeyStore) null);
			for (TrustManager t : tmf.getTrustManagers()) {
				if (t instanceof X509TrustManager)
					return (X509TrustManager) t;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// Builds the opening part of an ops request, including the user id when known.
	protected String getParamHeader(String deviceId, String version, String language, String region, String opsVersion, String userId) {
		return getParamHeader(true, deviceId, version, language, region, opsVersion, userId);
	}
	
	
	/**
	 * Values are inserted unescaped, so they must not contain markup. With opsVersion "1.0.0" and
	 * userId "u1" the output ends "<opsversion>1.0.0</opsversion><sessionid /><params><param
	 * key="userid" value="u1" />".
	 */
	protected String getParamHeader(boolean sendUserId, String deviceId, String version, String language, String region, String opsVersion, String userId) {
		StringBuilder sb = new StringBuilder();
		sb.append("<ops>");
		sb.append(getNode("device", "Android"));
		sb.append(getNode("deviceid", deviceId));
		sb.append(getNode("os", "Android " + Build.VERSION.RELEASE));
		sb.append(getNode("appname", "Android"));
		sb.append(getNode("appversion", version));
		sb.append(getNode("language", language));
		sb.append(getNode("region", region));
		sb.append(getNode("opsversion", opsVersion));
		// params stays open so callers can append their own elements; getParamFooter closes it and
		// the ops root.
		sb.append("<sessionid /><params>");
		// The user id is left out when the caller asks for that or when none is known.
		if (sendUserId && userId != null) {
			sb.append(getParamWithAttribute("userid", userId));
		}
		return sb.toString();
	}
	

	protected String getNode(String nodeName, String value) {
		return String.format("<%s>%s</%s>", nodeName, value, nodeName);
	}
	
	protected String getParamWithAttribute(String nodeName, String value) {
		// Only the value is escaped; the OpsClient callers pass literal keys.
		return String.format("<param key=\"%s\" value=\"%s\" />", nodeName, escapeAttribute(value));
	}

	// Escapes characters that would break out of an XML attribute value.
	private static String escapeAttribute(String value) {
		if (value == null)
			return null;
		// & is replaced first so the entities added afterwards are not escaped a second time; for
		// example a<b&c becomes a&lt;b&amp;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	protected String getParamWithValue(String nodeName, String value) {
		// The value is carried raw inside CDATA, so it must not contain ]]>, which would end the
		// section.
		return String.format("<param key=\"%s\"><![CDATA[%s]]></param>", nodeName, value);
	}
	
	protected String getParamFooter() {
		return "</params></ops>";
	}
	
	
}
