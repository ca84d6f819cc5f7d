/*
 * Shows a payment page in a WebView on a plain Activity without a title bar. It reads a link and
 * an event id from the intent extras, sets a session cookie from the current user's id and stored
 * token, and enables JavaScript and DOM storage. A progress dialog stays up until a page finishes
 * loading. Every link loads inside the same WebView. Once the visited history reaches a completion
 * URL, the activity sets RESULT_OK and finishes.
 */
package com.drarevex.eventtus.android.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.SessionStore;

@SuppressLint("SetJavaScriptEnabled")
public class PayOrderWebviewActivity extends Activity {

  String linkUrl;
  private WebView webView;
  CookieManager cookieManager;
  String eventId;
 
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // getExtras() is dereferenced directly, so the starting intent must carry extras. The event id
    // key comes from a string resource.
    linkUrl = getIntent().getExtras().getString("linkUrl");
    eventId = getIntent().getExtras().getString(getString(R.string.event_id));
    
    setContentView(R.layout.webview);
    webView = (WebView) findViewById(R.id.webview);
     User user = ((EventtusApplication) getApplication()).loadCurrentUser();
     cookieManager = CookieManager.getInstance();
     cookieManager.setAcceptCookie(true);
     // setAcceptThirdPartyCookies only exists from API 21, hence the version check.
     if (Build.VERSION.SDK_INT >= 21) {
       cookieManager.setAcceptThirdPartyCookies(webView, true);
     }
     // The cookie value is the user id, a dot, then the token. For example, id 42 and token abc
     // give "_evtcast=42.abc". It is set before loadUrl so the first request can carry it.
     String myCookies = "_evtcast=" + user.id + "." + SessionStore.getUserToken(this) +
         ";domain=.webapp.example";
     String url = ".webapp.example";
     cookieManager.setCookie(url, myCookies);
     cookieManager.getCookie(url);
    
    
    // Remote WebView debugging is switched on only for debuggable builds on KitKat or newer.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
      WebView.setWebContentsDebuggingEnabled(true);
    
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // The dialog is final so the WebViewClient below can dismiss it. The isShowing check lets
    // onPageFinished fire for later pages without error.
    final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
    dialog.setMessage(getString(R.string.loading));
    dialog.show();

    webView.setWebChromeClient(new PayOrderChromeClient(this));

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here keeps every navigation inside this WebView.
        view.loadUrl(url);
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        if (dialog.isShowing()) {
          dialog.dismiss();
        }
      }


      @Override
      public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // The page counts as done when the URL contains the query marker, or ends with "/event/"
        // plus the event id. For example, id "7" matches a URL ending in "/event/7".
        if (url.contains("payfort=1")|| url.endsWith("/event/" + eventId)) {
          // When this activity is embedded in a parent activity, the result is set on the parent
          // instead of on itself.
          if (getParent() == null) {
            setResult(Activity.RESULT_OK);
          } else {
            getParent().setResult(Activity.RESULT_OK);
          }
          finish();
        }
      }

    });

    webView.loadUrl(linkUrl);
  }

  
}
