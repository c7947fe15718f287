/*
 * A WebViewClient that serves every non-data: request itself, decrypting it from an asset pack or
 * from app assets. URLs are URL-decoded and stripped of the intercept prefix to become asset
 * paths. The crypto config is null when encryption is off. shouldOverrideUrlLoading always returns
 * true, so navigation never leaves the current page.
 */
package caltavex.androidplugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import caltavex.packing.ICaltavexPackageProvider;
import caltavex.util.CryptoConfig;

class DenksportWebClient extends WebViewClient {
	protected String urlstart = "http://intercept.example/";
	
	private Context context;
	private ICaltavexPackageProvider packProvider;
	private boolean usesPack = true;
	private boolean usesEncryption = true;
	
	public DenksportWebClient(String urlstart, Context context, ICaltavexPackageProvider packProvider,  boolean usesPack, boolean usesEncryption){
		// A null argument keeps the default prefix.
		if(urlstart!=null)
			this.urlstart = urlstart;
		
		this.context = context;
		this.packProvider = packProvider;
		this.usesPack = usesPack;
		this.usesEncryption = usesEncryption;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {}

	
	@Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
  	Log.w("onReceivedError", failingUrl);
  }


  @Override
  public void onLoadResource(WebView view, String url) {
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // True means the web view itself does not load the new URL.
    return true;
  }
  
  
	@Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url2) {
		String url = NormalizeUrlToAssets(url2);
		if(!url.startsWith("data:")){
			// The pack path calls packProvider, so it must be non-null when usesPack is true.
			if(usesPack)
				return DenksportFileDecrypter.DecryptFromPack(url, context, packProvider.GetPackage(), GetCryptoCfg());
			else
				return DenksportFileDecrypter.DecryptFromAssets(url, context, GetCryptoCfg());
		}
	  return super.shouldInterceptRequest(view, url);
	}

	
	private CryptoConfig GetCryptoCfg() {
		return usesEncryption?new CryptoConfig("CRYPTO_KEY_PLACEHOLDER", "CRYPTO_IV_PLACEHOLDER"):null;
	}	

	private String NormalizeUrlToAssets(String url) {
		try {
			// Decoding runs before the prefix check, so "a%20b" becomes "a b". If decoding throws,
			// the raw URL is kept.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("UnsupportedEncodingException ", e.toString());
		}
    if(url.contains(urlstart))
	  	url = url.substring(urlstart.length());
	  
	  return url;
	}
}
