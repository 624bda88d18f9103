/*
 * Shows an HTML preview page in a WebView and fills it by calling the page's preview() function
 * with escaped HTML. The page comes from a cached copy in app-private storage when one exists, and
 * otherwise from the bundled asset. setHtml builds the call into mPreviewText and re-runs
 * initialize, whose reload lets onPageFinished execute the call. While mIsOpenUrlInBrowser is set,
 * link clicks go to an outside viewer, and initialize always sets it. Certain Twitter video
 * request URLs are rewritten before they reach the default handler.
 */
package com.dalradex.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmbeddedWebView extends WebView {

    private final Context mContext;

    //path are assets\html\preview.html

    private boolean mIsOpenUrlInBrowser;
    private String mPreviewText;

    /**
     * This runs from the constructor and again from every setHtml, so each call installs new
     * clients and reloads the page.
     */
    private void initialize() {
        this.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The call runs only once the page has loaded. Before KitKat it goes through a
                // javascript: URL, which is why setHtml adds that prefix there; newer versions
                // evaluate it directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    loadUrl(mPreviewText);
                } else {
                    evaluateJavascript(mPreviewText, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isOpenUrlInBrowser()) {
                    if (url != null && !(url.startsWith("http://") || url.startsWith("https://"))){
                        url = "https://portal.example" + url.replace("file://","");
                    } else if(url == null){
                        return false;
                    }
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && url.contains("twitter.com")){
                    // Keeps only the tweet-video address and replaces anything after it with
                    // embed_source=twitter. For example, a URL ending in /tweet/42?x=1 ends
                    // instead in /tweet/42?embed_source=twitter. URLs that don't match pass
                    // through unchanged.
                    Pattern p = Pattern.compile("(https://twitter.com/i/videos/tweet/[0-9]+)\\ ?.*");
                    Matcher m = p.matcher(url);
                    if (m.matches()) {
                        return super.shouldInterceptRequest(view, m.group(1) +
                                "?embed_source=twitter");
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The same rewrite is done for the request-object callback used from Lollipop on.
                // The string overload rewrites only below Lollipop, so the two version checks keep
                // the rewrite from happening twice.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    Uri uri = request.getUrl();
                    String uriStr = uri.toString();
                    if(uriStr.contains("twitter.com")){
                        Pattern p = Pattern.compile("(https://twitter.com/i/videos/tweet/[0-9]+)\\ ?.*");
                        Matcher m = p.matcher(uriStr);
                        if (m.matches()) {
                            uriStr = m.group(1) + "?embed_source=twitter";
                            return super.shouldInterceptRequest(view, uriStr);
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Prefers preview.html under webview/html in the app-private cache directory and falls
        // back to the bundled asset copy.
        String fileUrl = mContext.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath()
                + File.separator + "webview" + File.separator + "html" + File.separator + "preview.html";
        File fileReload = new File(fileUrl);
        if(fileReload.exists()){
            loadUrl("file://"+fileUrl);
        } else {
            loadUrl("file:///android_asset/html/preview.html");
        }

        setWebChromeClient(new WebChromeClient());

        setOpenUrlInBrowser(true);

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        getSettings().setAppCacheMaxSize(1024*1024*10);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EmbeddedWebView(final Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.mContext = context;
        initialize();
    }

    public EmbeddedWebView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EmbeddedWebView(Context context) {
        this(context, null);
    }

    /**
     * The escaped text ends up inside single quotes. For example, it's becomes preview('it\'s'),
     * and the reload started by initialize lets onPageFinished run it.
     */
    public void setHtml(String html) {
        html = escapeForText(html);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mPreviewText = String.format("javascript:preview('%s')", html);
        } else {
            mPreviewText = String.format("preview('%s')", html);
        }
        initialize();
    }

    /**
     * Order matters: backslashes are doubled first, so the backslashes added for newlines and
     * quotes are not doubled again. Carriage returns are dropped, and image sources under
     * /content/ get the portal base address.
     */
    private String escapeForText(String s) {
        return s
                .replace("\\", "\\\\")
                .replace("\n", "\\n")
                .replace("'", "\\'")
                .replace("\r", "")
                .replace("src=\"/content/", "src=\"http://portal.example/content/");
    }

    public boolean isOpenUrlInBrowser() {
        return mIsOpenUrlInBrowser;
    }

    public void setOpenUrlInBrowser(boolean isOpenUrlInBrowser) {
        this.mIsOpenUrlInBrowser = isOpenUrlInBrowser;
    }

}
