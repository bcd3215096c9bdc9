/*
 * Shows the URL passed in the "web_url" extra in a WebView with JavaScript, image loading, and
 * file and content access turned on. Without a network, a settings prompt is shown instead of
 * loading. A result for request 222 reloads the URL one second later through the handler and
 * loadUrlRunnable. A launch without the extra finishes at once. Back first steps through the page
 * history, and a progress bar is visible from each page start to its finish.
 */
package com.belrano.photofames;

import androidx.appcompat.app.AppCompatActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.renlenex.mahadevphotoeditor.mahakalstatus.R;
import com.renlenex.mahadevphotoeditor.mahakalstatus.dialog.DialogHelper;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppLogger;
import com.renlenex.mahadevphotoeditor.mahakalstatus.utils.AppUtils;

/**
 * Activity class for showing web view of given url
 */
public class WebViewActivity extends AppCompatActivity
{
    private final String tag = getClass().getSimpleName();
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Kept so loadUrlRunnable can load the same address again later.
     */
    private String url;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Removing before posting keeps only one reload pending if results arrive twice.
        if (requestCode == 222)
        {
            handler.removeCallbacks(loadUrlRunnable);
            handler.postDelayed(loadUrlRunnable, 1000);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through the WebView history before it leaves the activity.
        if (webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_url);

        if (getSupportActionBar() != null)
        {
            // The title is always the privacy policy string, whatever URL is passed.
            getSupportActionBar().setTitle(R.string.privacy_policy);
        }
        //fetch the url from bundle
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("web_url"))
        {
            url = getIntent().getExtras().getString("web_url");

            // handler, progressBar and webView are set only in this branch. Without the extra, the
            // activity finishes and they stay null.
            handler = new Handler(Looper.getMainLooper());
            progressBar = findViewById(R.id.progressBar);
            webView = findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            webView.setWebViewClient(new LoadingWebViewClient());
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            if (AppUtils.isNetworkAvailable(getHostActivity()))
            {
                webView.loadUrl(url);
            } else
            {
                // loadUrl is skipped here, so the page stays blank until loadUrlRunnable runs
                // after a result for request 222.
                DialogHelper dialogHelper = new DialogHelper();
                dialogHelper.showSettingsPrompt(getHostActivity(), getString(R.string.title_connection), getString(R.string.msg_connection_not_available), true);
            }
        } else
        {
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        // webView is null when onCreate finished early for a missing extra, so the check is
        // needed.
        if (webView != null)
        {
            // Child views are removed before destroy. Any exception is only printed, so
            // super.onDestroy still runs.
            try
            {
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    public AppCompatActivity getHostActivity()
    {
        return this;
    }

    /**
     * Custom webviewclient to show loading action indicator
     */
    private class LoadingWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Hidden when a page finishes and shown again in onPageStarted, so the bar tracks each
            // navigation, not just the first load.
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            AppLogger.logDebug(tag, "onPageFinished url:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    Runnable loadUrlRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            handler.removeCallbacks(loadUrlRunnable);
            // Reloads the address read from the extra in onCreate, not the page the user last
            // navigated to.
            webView.loadUrl(url);
        }
    };
    public Handler handler;

}
