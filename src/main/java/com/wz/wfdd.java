/*
 * Shows a remote page in a WebView that stays hidden until the finished page's title is "ok", with
 * a spinner or a failure message centred over it while it loads. loadstart sends the first request
 * once, flash reloads the page, and the two client classes switch the spinner and the web view's
 * visibility as loading progresses. Task fetches XML off the UI thread and passes the parsed
 * entries to addvalue, which stacks one row per entry in this same layout.
 */
package com.wz;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvovan.R;
import com.landerex.database;
import com.landerex.http;
import com.landerex.system;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class wfdd extends RelativeLayout{
	private ProgressBar pb=null;
	private RelativeLayout ln=this;
	private String packet="";
	private TextView tvshow=null;
	private WebView web=null;
	/**
	 * Guards loadstart so the page URL is requested only once; nothing in this class resets it.
	 */
	private Boolean load=false;
	private Context ctx;
	public wfdd(Context context) {
		super(context);
		ctx=context;
		pb=new ProgressBar(ctx);
		packet=this.getResources().getString(R.string.apkname);
		tvshow=new TextView(ctx);tvshow.setTextColor(Color.BLACK);tvshow.setText("");
		RelativeLayout.LayoutParams rlpcenter=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rlpcenter.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		web=new WebView(ctx);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new webViewClient());
		web.setWebChromeClient(new webchromeclient());
		addView(web, rlpcenter);
		
		// The spinner is a fixed 80 by 80 box centred in the layout, and the message view is full
		// width and 80 tall, centred the same way, so the two overlap at the centre.
		RelativeLayout.LayoutParams rlppb=new RelativeLayout.LayoutParams(80, 80);
		rlppb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlppb.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(pb, rlppb);
		
		RelativeLayout.LayoutParams rlptv=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 80);
		rlptv.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlptv.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(tvshow, rlptv);
		
		// Both start hidden: the spinner appears once progress is reported below 100, and the web
		// view only when the finished page's title is "ok".
		web.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
		
	}
	/**
	 * Returns true only when the WebView had history and stepped back, so false means the back
	 * action was not used here.
	 */
	public Boolean goback(){
		Boolean b=false;
		if(web.canGoBack()){
			web.goBack();
			b=true;
		}
		return b;
	}
	public void loadstart(){
		tvshow.setText("");
		if(!load){
			load=true;
			web.loadUrl("http://m.appsite.example/android/wfdd.asp?userid=" + new system().getuserid(ctx) + "&packet=" + packet + "&date="+new database().getValue("violationdate"));
		}
	}
	/**
	 * Clears any earlier failure message before reloading, and unlike loadstart it ignores the
	 * load flag.
	 */
	public void flash(){
		tvshow.setText("");
		web.reload();
	}
	//添加控件
	public void addvalue(List<wfddobj> wfdds){
		// Each row is placed below the one before it.
		for(int i=0;i<wfdds.size();i++){
			wfdd.lineinfo row=new wfdd.lineinfo(ctx,wfdds.get(i));
			// Ids start at 1 so that row i can name the previous row by id i; for example, the
			// third row (i=2) gets id 3 and sits below id 2.
			row.setId(i+1);
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(i>0) rlp.addRule(RelativeLayout.BELOW, i);
			ln.addView(row,rlp);
		}
	}
	
	class Task extends AsyncTask<String, Integer, String>{
		/**
		 * Filled on the background thread and read in onPostExecute, which AsyncTask runs on the
		 * UI thread after doInBackground returns.
		 */
		private List<wfddobj> infos=new ArrayList<wfddobj>();
		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			addvalue(infos);
			pb.setVisibility(View.GONE);
		}
		@Override
		protected String doInBackground(String... params) {
			http h=new http();
			String url="http://m.appsite.example/android/getwfdd.asp?packet=" + params[0];
			// The response text is parsed as XML; if parsing throws, the stack trace is printed
			// and the entries the handler gathered before the failure are still used.
			String results=h.post(url, "");			
			SAXParserFactory factory = SAXParserFactory.newInstance();				
			wfddreader mr=new wfddreader();
			try {
				XMLReader reader = factory.newSAXParser().getXMLReader();
				reader.setContentHandler(mr); 
				reader.parse(new InputSource(new StringReader(results)));
			}
			catch(Exception e){
				e.printStackTrace();
			}
			infos=mr.GetObjs();				
			return results;
		}
	}
	
	class lineinfo extends RelativeLayout{
		private Context ctx;
		public lineinfo(Context context,wfddobj dd) {
			super(context);
			ctx=context;
			// A 40-pixel count column on the left; the middle text uses that same 40 as its left
			// margin so it starts just after the count, and the fixed label is pinned to the right
			// edge.
			RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(40, RelativeLayout.LayoutParams.FILL_PARENT);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tv=new TextView(ctx);
			tv.setText(dd.counts);
			addView(tv,rlp);
			
			RelativeLayout.LayoutParams rlp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			rlp2.setMargins(40, 0, 10, 0);
			rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			TextView tv2=new TextView(ctx);
			tv2.setText(dd.wfdd);
			addView(tv2,rlp2);
			
			RelativeLayout.LayoutParams rlp3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);			
			rlp3.addRule(RelativeLayout.CENTER_VERTICAL);
			rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView tv3=new TextView(ctx);
			tv3.setText("关注");
			addView(tv3,rlp3);
		}
	}
	class webViewClient extends WebViewClient{
	    @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Every link opens inside this same WebView, and returning true tells it the load was
	        // handled here.
	        view.loadUrl(url);
	        return true;
	    }	
	    @Override
	    public void onReceivedError(WebView view, int errorCode,
	    		String description, String failingUrl) {
	    		view.stopLoading();
	    		view.clearView();
	    		pb.setVisibility(View.GONE);
	    		tvshow.setText("页面加载失败,请确认手机联网正常");
	    }	   
	}
	class webchromeclient extends WebChromeClient{
	       @Override
		public void onProgressChanged(WebView view, int newProgress) {
	    	   // Below 100 the spinner shows. At 100 the page title decides visibility, with a
	    	   // null title treated as empty, so any title other than "ok" leaves the web view
	    	   // hidden while the spinner still goes away.
	    	   if(newProgress>=100){    		   
	    		   String strTitle = web.getTitle(); 
	    		   if(strTitle==null) strTitle="";
	    		   if(strTitle.equals("ok")) web.setVisibility(View.VISIBLE);
	    		   pb.setVisibility(View.GONE);
	    	   }
	    	   else{ pb.setVisibility(View.VISIBLE);}
	        }	       
	} 
}
