/*
 * For a non-null WebView and an SDK level below LOLLIPOP, this allows mixed content, accepts
 * third-party cookies and enables whole-document drawing. For other levels or a null view, it
 * changes nothing.
 */
package jp.co.cynolia.sapp_jre.base.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCompat {
	@SuppressWarnings("deprecation")
	public static void configureWebView(WebView webView, int sdkInt) {
		CookieManager cookieManager;

		if (null == webView) {
			return;
		}

		if (sdkInt < Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
			WebView.enableSlowWholeDocumentDraw();
			return;
		}
	}
}
