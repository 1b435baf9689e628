/*
 * Loads the web address passed in the "load_web_site" intent extra into an embedded WebView with
 * zoom enabled, without a title bar. A progress bar is shown while a page loads and hidden when it
 * finishes.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.we.kall.R;

/**
 * Generic class uses to load a website inside a webview without relying on external apps.
 *
 */
public class WebViewActivity extends Activity {
	ProgressBar progressBar;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.web_view_activity);

		progressBar = findViewById(R.id.voip_providers_webview_progress);
		webView = findViewById(R.id.voip_providers_web_view);
		// Zoom controls together with a wide viewport let the user pinch pages that are laid out
		// at full width.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);

		Intent intent = getIntent();
		// A maximum of 100 matches the 0 to 100 progress value reported by WebChromeClient.
		progressBar.setMax(100);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// Resetting to 0 at 100 leaves the bar empty for the next page.
				if (progress == 100) {
					progressBar.setProgress(0);
				}
			}
		});

		// Both clients are set before loading, so their callbacks also cover this first page.
		webView.loadUrl(intent.getStringExtra("load_web_site"));
	}
}
