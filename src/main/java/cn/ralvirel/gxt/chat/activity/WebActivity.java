/*
 * Sets the title bar from EXTRA_TITLE when it is present. It then either loads EXTRA_URL in the
 * WebView or renders EXTRA_CONTENT as HTML.
 */
package cn.ralvirel.gxt.chat.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ralvirel.gxt.R;

/**
 * 网页：打开EXTRA_URL，没有链接时显示EXTRA_CONTENT
 */
public class WebActivity extends BaseActivity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_FLAG = "flag";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_SHOW_SHARE = "show_share";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra(EXTRA_URL);
		// A URL takes precedence. Otherwise the content is rendered as UTF-8 HTML with a null base
		// URL, so relative links in it have nothing to resolve against.
		if (url != null) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(null, getIntent().getStringExtra(EXTRA_CONTENT), "text/html", "utf-8", null);
		}
	}
}
