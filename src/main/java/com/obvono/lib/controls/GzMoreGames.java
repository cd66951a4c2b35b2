/*
 * Shows a web page full screen or at a fraction of the screen, with a scaled close image in its
 * top-right corner that ends the activity. The page talks back through alert() calls: each message
 * is split on "/--/" and either checks whether a package is installed, then runs one of two
 * JavaScript callbacks, or stores a nickname in preferences. Every navigation is intercepted.
 * openURL links hand a URL to another app or launch an installed package, links to other hosts
 * open outside, and same-host links load in place. The progress view is shown while a page loads,
 * and the WebView is torn down in onDestroy.
 */
package com.obvono.lib.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzPrefData;
import com.obvono.lib.utils.GzUtil;

import java.io.InputStream;

@SuppressLint("SetJavaScriptEnabled") 
public class GzMoreGames extends Activity{
	private WebView webView;
	/**
	 * Used by the alert handler to test whether a package named by the page is installed.
	 */
	private PackageManager pakageMgr;
	private GzPrefData _pref;
	private GzProgressView pView;
	private boolean isFirstLoad = true;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

        pakageMgr = getPackageManager();
        
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra("loadUrl");
        String packageName = intent.getStringExtra("packageName");
        // Rates are fractions of the screen size, and a missing extra reads as 0. Example:
        // width_rate 0.9 on a 720px wide screen gives make_width 648.
        float width_rate = intent.getFloatExtra("width_rate", 0.0f);
        float height_rate = intent.getFloatExtra("height_rate", 0.0f);
        
        _pref = GzPrefData.getGzPreference(this,packageName);
         
        final GzAppData _appData = GzAppData.getGzBasicData(this);
        
		webView = new WebView(this);
		final int make_width = (int) (_appData.getDefaultDisplay().getWidth() * width_rate);
		final int make_height = (int) (_appData.getDefaultDisplay().getHeight() * height_rate);
		
		// The view fills its parent only when both sizes are 0, as when neither rate is passed; a
		// single zero rate yields a zero-sized side.
		if(make_width==0 && make_height==0){
			webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}else{
			webView.setLayoutParams(new ViewGroup.LayoutParams(make_width, make_height));
		}
		
		LinearLayout webViewLayout = new LinearLayout(this);
		webViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		webViewLayout.setGravity(Gravity.CENTER);
		
		webViewLayout.addView(webView);
		
		// The progress view wraps the centered web layout and becomes the content view; the close
		// button layer is added on top of it below.
		pView = new GzProgressView(this, webViewLayout);
		
		final ImageView iv = new ImageView(this);
		iv.setClickable(true);
		final Bitmap bm = getImageFile(GzMoreGames.this,"close_btn_on.png");
		final Bitmap bm2 = getImageFile(GzMoreGames.this,"close_btn_off.png");

		
		int wshow = bm.getWidth();
		int hshow = bm.getHeight();
		float scaleW = 600.0f;
		
		// scale the close button relative to a 600px reference on the shorter screen side
		if(GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth()<GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight()){
			// Example: a 720x1280 screen gives 720 / 600 = 1.2, so a 50px close image becomes
			// 60px.
			scaleW = ((float)GzAppData.getGzBasicData(this).getDefaultDisplay().getWidth()) / scaleW;
		}else{
			scaleW = ((float)GzAppData.getGzBasicData(this).getDefaultDisplay().getHeight()) / scaleW;
		}
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleW);
		final Bitmap closeOnBitmap = Bitmap.createBitmap(bm, 0, 0, wshow, hshow, matrix, false);    
		final Bitmap closeOffBitmap = Bitmap.createBitmap(bm2, 0, 0, wshow, hshow, matrix, false);    	
		iv.setImageBitmap(closeOnBitmap);
		LinearLayout.LayoutParams ivll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ivll.setMargins(5,5,5,5);
		iv.setLayoutParams(ivll);
		
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press shows the off image and cancel restores the on image. Any release restores
				// it and closes the activity. Returning false leaves the event to the view's own
				// handling too.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					((ImageView)v).setImageBitmap(closeOffBitmap);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					((ImageView)v).setImageBitmap(closeOnBitmap);
					finish();
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					((ImageView)v).setImageBitmap(closeOnBitmap);
				}
				return false;
			}
		});
		
		LinearLayout out_ll = new LinearLayout(this);
		out_ll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams out_lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        out_ll.setLayoutParams(out_lp);
        
        LinearLayout ll = new LinearLayout(this);
        // The close button sits in the top-right corner of a box sized like the WebView, so it
        // lands on the page's corner when the page is smaller than the screen.
        ll.setGravity(Gravity.RIGHT|Gravity.TOP);
        LinearLayout.LayoutParams lp;
        if(make_width==0 && make_height==0){
        	lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }else{
        	lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(make_width, make_height));
        }
        lp.setMargins(5,5,5,5);
        ll.setLayoutParams(lp);
        
		ll.addView(iv);
		out_ll.addView(ll);
		pView.addView(out_ll);
		
		setContentView(pView);
        
        webView.loadUrl(loadUrl);
        
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Every load goes to the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("Euc-kr");
        webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		
        webView.setWebChromeClient(new WebChromeClient() {
        	 @Override
        	 public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
        		 String[] get_message = null; 
        		 
        	    	try {
	           		  get_message = message.split("/--/");
	           		  if(get_message!=null && get_message.length>0){
	           			  if(get_message[0].equals("android_install")){
	           				  // Throws NameNotFoundException when the package is absent, which
	           				  // jumps to the catch that runs the fourth field instead of the
	           				  // third.
	           				  pakageMgr.getApplicationInfo(get_message[1], PackageManager.GET_META_DATA);
	           				  GzUtil.ShowLogD("gzmoregame", get_message[1] + " : Exists");
	           				  webView.loadUrl("javascript:" + get_message[2]);
	           			  }else if(get_message[0].equals("rank_nickname")){
	           				  String gz_arcade_id = get_message[1];
	           				  if(gz_arcade_id!=null && !gz_arcade_id.equals("")) _pref.putString("gz_arcade_id", gz_arcade_id);
	           			  }
	           		  }
	           	 } catch (PackageManager.NameNotFoundException e) {
	           		  GzUtil.ShowLogD("gzmoregame", get_message[1] + " : Not Exists");
	           		  webView.loadUrl("javascript:" + get_message[3]);
	           	 } catch (Exception e) {
	           		  e.printStackTrace();
	           	 }

        	      // Confirming and returning true close the alert without a native dialog, so the
        	      // page's alert() call returns.
        	      result.confirm();
        	      
        	      return true;
        	    }
        });
        
        webView.setWebViewClient(new WebViewClient(){
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){  
				// The outer test ignores case but the inner ones do not, so a link containing
				// "/OPENURL?url=" matches here, neither branch runs, and nothing loads.
				if(url.toLowerCase().contains("/openurl")){
    	    			if(url.contains("/openURL?url=")){
    	    				String[] parse = url.split("/openURL\\?url=");
    	    				if(parse.length>1){
	    	    				String get_url = parse[1];
	    	    				try {
	    							menuMoreApp(get_url);
	    						} catch (Exception e) {
	    							e.printStackTrace();
	    						}
	    	    				
    	    				}
    	    			}else if(url.contains("/openURL?exec=")){
	    	    			String[] parse = url.split("/openURL\\?exec=");
	    	    			if(parse.length>1){
	    	    				try {
	    	    					Intent intent = getPackageManager().getLaunchIntentForPackage(parse[1].split("://")[1]);
	    	    					startActivity(intent);
	    	    				} catch(Exception e){
									e.printStackTrace();
								}
	    	    			}
    	    			}
    	    		}else if(!Uri.parse(loadUrl).getHost().equals(Uri.parse(url).getHost())){
    	    			menuMoreApp(url);
    	    		}else{
    	    			view.loadUrl(url);
    	    		}
                
                // Returning true means the WebView never navigates on its own; same-host pages are
                // loaded explicitly above.
                return true;  
            }
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		pView.showProgress();
        	}
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		pView.hideProgress();
        	}
        	
        	@Override
	    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        			GzUtil.ShowLogE("test", "onReceivedError");
	    	}
        });
		
	}
	
	private void menuMoreApp(String url) {
        // Hands the URL to whatever app handles a view intent; the zero transitions turn off the
        // switch animation.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

		@Override
		protected void onDestroy() {
		    super.onDestroy();
		    // Stops loading, clears and destroys the WebView, then drops the reference so nothing
		    // later reaches a destroyed view.
		    if(webView != null)
		    {
		        webView.loadUrl(null);
		        webView.stopLoading();
		        webView.clearView();
		        webView.freeMemory();
		        webView.clearHistory();
		        webView.destroy();
		    }
		    webView = null;
		}
	
	/**
	 * Reads the named file from the class loader's resources, not from Android assets. Returns
	 * null when the file is missing or cannot be decoded, since the exception is caught.
	 */
	private Bitmap getImageFile(Context context,String files){
		Bitmap bitmap = null;
		
        try {
            InputStream stream = GzMoreGames.this.getClass().getClassLoader().getResourceAsStream(files);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
    		e.printStackTrace();
    	}
        
		return bitmap;
	}
	
	/**
	 * Registered under the name Android, so page scripts can call its public methods.
	 */
	public class JavaScriptInterface {
	       Context mContext;
	       
	       /** Instantiate the interface and set the context */
	       JavaScriptInterface(Context c) {
	           mContext = c;
	       }
	       
			public void checkPackage(String packageName) {
			}
			
			public void playGame(String packageName){
			}
	}
}
