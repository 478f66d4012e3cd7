/*
 * Shows a web page for extended reading: the layout's WebView loads the URL passed in the
 * launching intent's UIHelper.WebView_URL extra, under an action bar with its title set and its
 * home button enabled.
 */
package com.lannero.player.ui.online.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannero.player.R;
import com.lannero.player.ui.DfimFragmentActivity;
import com.lannero.player.ui.UIHelper;

/**
 * 延伸阅读：在 WebView 中打开 extra "WebView_URL" 给出的地址
 */
public class ReferenceActivity extends DfimFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// getActionBar() is called without a check, so the activity's theme must provide an action
		// bar.
		getActionBar().setTitle(R.string.text_extended_reading_title);
		getActionBar().setHomeButtonEnabled(true);
		WebView webView = (WebView) findViewById(R.id.dfim_web_browser);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(UIHelper.WebView_URL));
	}
}
