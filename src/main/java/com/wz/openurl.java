/*
 * Shows a web page in a WebView below a title bar with a back button on the left and a refresh
 * button on the right. The page comes from the intent's "url" extra, or a fixed help page with a
 * "帮助" title when the extra is absent. Back walks the WebView history before closing the activity.
 * Links open in the same WebView, and a progress bar shows while a page loads.
 */
package com.wz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.system;

public class openurl extends Activity{

	private LinearLayout ln = null;
	private Activity act = this;
	private WebView web = null;
	private ProgressBar pb = null;
	private TextView tv = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openurl);
		pb = (ProgressBar)findViewById(R.id.pb);
		RelativeLayout rltitle = (RelativeLayout)findViewById(R.id.rlvehicleaddmaintitle);
		// Each title button is a quarter of the screen width from the system helper and fills the
		// bar's height.
		RelativeLayout.LayoutParams rlp = new  RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		newb newbback = new newb(act,"返回",1);
		rltitle.addView(newbback,rlp);
		newbback.setOnClickListener(new onclickexit());
		RelativeLayout.LayoutParams rlp2 = new  RelativeLayout.LayoutParams(new system().getScreenWidth(act)/4, RelativeLayout.LayoutParams.FILL_PARENT);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		newb newbflash = new newb(act,"刷新",2);
		rltitle.addView(newbflash,rlp2);
		newbflash.setOnClickListener(new onclickflash());
		tv = (TextView)findViewById(R.id.tvmaintitle);
		web = (WebView)findViewById(R.id.webopenurl);
		String url= act.getIntent().getStringExtra("url");
		if (url != null) {
			web.loadUrl(url);
		} else {
			tv.setText("帮助");
			web.loadUrl("http://m.carservice.example/help/add.asp");
		}
		web.setWebViewClient(new webViewClient());
		web.setWebChromeClient(new webchromeclient());
	}
	
	class onclickexit implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Leaves the activity only once there is no earlier page in the WebView's history.
			if(web.canGoBack()){
				web.goBack();
			}else{
				openurl.this.finish();
			}
		}
		
	}
	class onclickflash implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			web.reload();
		}
		
	}
	
	class webViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps every link inside this WebView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	class webchromeclient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {

			// At 100 a null title counts as empty; the WebView stays visible only when the title
			// is exactly "ok", so a page titled "Help" is hidden. The progress bar goes away in
			// both cases.
			if (newProgress >= 100) {
				String title = "";
				if (web.getTitle() == null) {

				} else {
					title = web.getTitle();
				}
				if (title.equals("ok")) {
					web.setVisibility(View.VISIBLE);
				} else {
					web.setVisibility(View.GONE);
				}
				pb.setVisibility(View.GONE);

			} else {
				pb.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
