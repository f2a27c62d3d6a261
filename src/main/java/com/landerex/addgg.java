/*
 * Builds a hidden banner that loads an ad page in a WebView and shows itself only if that page
 * finishes with the expected title. The constructor reads the URL from stat.ggurl, falling back to
 * the stored database value. It then appends the packet, the user id, an Md5 of the user id plus a
 * timestamp, and the timestamp itself, and loads the result. The chrome client reveals the layout
 * when loading completes, and the web client hides it again on a load error.
 */
package com.landerex;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class addgg extends LinearLayout {

	private WebView web=null;
	private LinearLayout thisln;
	private String loadurl="";
	private Context ctx;
	public addgg(Context context) {
		
		super(context);
		String rand=Long.toString(System.currentTimeMillis());
		
		new system().p("userid:"+stat.userid);
		new system().p("广告链接:"+stat.ggurl);
		new system().p("rand:"+rand);
		
		// Any URL shorter than ten characters counts as unset. If the stored value is also that
		// short, the constructor returns before creating a WebView, and the layout stays empty.
		if (stat.ggurl.length()<10){
			stat.ggurl=new database().getValue("ggurl");
			if (stat.ggurl.length()<10) return;
		}
		// rand goes into the hashed userid2 and is also sent as its own parameter.
		loadurl= stat.ggurl+"?packet="+stat.packet+"&userid="+stat.userid+"&userid2="+
		new system().Md5(stat.userid+rand+"SALT_PLACEHOLDER")
		+"&rand="+rand;
		
		thisln=this;
		thisln.setVisibility(LinearLayout.GONE);
		ctx=context;
		web=new WebView(ctx);
		web.getSettings().setJavaScriptEnabled(true);
		web.clearCache(true);
		web.clearHistory();
		web.loadUrl(loadurl);
		// The web view fills the parent's width, and its height is fixed by system.ggheight.
		int ggheight=system.ggheight;
		
		LayoutParams lps0 = new LayoutParams
			(LayoutParams.MATCH_PARENT,
				ggheight);
		addView(web,lps0);
		web.setWebChromeClient(
	               new WebChromeClient(){
	 
	               @Override
	               public void onProgressChanged(WebView view, int progress) {
	            	   // show the ad only once the page has loaded with title "ok"
	            	   if (progress>=100){
	            		   String title = web.getTitle();
			               if(title==null) title="";
			               if (title.equals("ok")){
			            	   	thisln.setVisibility(LinearLayout.VISIBLE);
			               }
		               }
	               }
	        });
		
		web.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.stopLoading();
				view.clearView();
				thisln.setVisibility(LinearLayout.GONE);
			}
			
		});
		
	}

}
