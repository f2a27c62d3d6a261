/*
 * Stacks a WebView, a centred spinner and a centred message in one layout; the page stays hidden
 * until it finishes loading with the title "ok". loadstart loads the page only on its first call,
 * flash reloads whatever page is showing, and the two client classes drive the spinner and message
 * from load progress and errors.
 */
package com.wz;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.system;

/**
 * The oil price page of the app server, loaded the first time the tab is shown.
 */
public class oil extends RelativeLayout {
	private ProgressBar pb = null;
	private TextView tvshow = null;
	private WebView web = null;
	/**
	 * Set by the first loadstart, so later calls keep any link the user followed.
	 */
	private Boolean load = false;
	private Context ctx;

	public oil(Context context) {
		super(context);
		ctx = context;
		pb = new ProgressBar(ctx);
		tvshow = new TextView(ctx);
		tvshow.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rlpcenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		web = new WebView(ctx);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new webViewClient());
		web.setWebChromeClient(new webchromeclient());
		addView(web, rlpcenter);
		RelativeLayout.LayoutParams rlppb = new RelativeLayout.LayoutParams(80, 80);
		rlppb.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(pb, rlppb);
		RelativeLayout.LayoutParams rlptv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 80);
		rlptv.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tvshow, rlptv);
		web.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
	}

	public void loadstart() {
		tvshow.setText("");
		if (!load) {
			load = true;
			// The address carries the stored user id and the apkname resource.
			web.loadUrl("http://m.vehicle-app.example/android/oil.asp?userid=" + new system().getuserid(ctx) + "&packet=" + getResources().getString(R.string.apkname));
		}
	}

	public void flash() {
		tvshow.setText("");
		web.reload();
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps followed links inside this view
			// instead of an outside browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.stopLoading();
			pb.setVisibility(View.GONE);
			tvshow.setText("页面加载失败,请确认手机联网正常");
		}
	}

	class webchromeclient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 标题为ok时才显示页面
			if (newProgress >= 100) {
				String strTitle = web.getTitle();
				if ("ok".equals(strTitle)) web.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
			} else {
				// Below 100 the spinner shows, so it appears again on each reload.
				pb.setVisibility(View.VISIBLE);
			}
		}
	}
}
