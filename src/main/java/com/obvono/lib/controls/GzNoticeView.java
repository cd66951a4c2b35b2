/*
 * Shows a web page in a transparent WebView over a full-screen background image, with a close
 * button at the bottom, all configured from intent extras. onCreate reads the extras, scales the
 * background and both button bitmaps by the display size relative to a 640x960 base, and stacks
 * them in a GzProgressView before loading the URL. The WebViewClient keeps same-host links in the
 * WebView, sends other hosts and "/openURL?url=" targets to an ACTION_VIEW intent through
 * menuMoreApp, and shows the progress overlay while a page loads. The touch listener swaps the
 * button bitmaps and closes the activity on release, and onDestroy tears the WebView down.
 */
package com.obvono.lib.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class GzNoticeView extends GzBaseActivity {

	private WebView webView;
	private PackageManager pakageMgr;		//패키지 매니저
	
	private GzPrefData _pref;
	private GzProgressView pView;
	/**
	 * True while the current press on the close button is still inside it; the touch listener sets
	 * it on down, clears it when the finger leaves the view, and finishes the activity on up only
	 * if it is still true.
	 */
	private boolean isClicked;

	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// 패키지매니저 생성
		pakageMgr = getPackageManager();

		isClicked = false;
	
		Intent intent = getIntent();
		String loadUrl = intent.getStringExtra("loadUrl");
		String packageName = intent.getStringExtra("packageName");
		// Float extras become the WebView's pixel size by truncation to int; a missing extra gives
		// 0.
		float width = intent.getFloatExtra("width", 0);
		float height = intent.getFloatExtra("height", 0);
		int paddingTop = intent.getIntExtra("paddingTop", 0);
		int paddingBottom = intent.getIntExtra("paddingBottom", 0);
		int paddingLeft = intent.getIntExtra("paddingLeft", 0);
		int paddingRight = intent.getIntExtra("paddingRight", 0);
		
		String image_path = intent.getStringExtra("image_path");
		String normal_image = intent.getStringExtra("normal_image");
		String selected_image = intent.getStringExtra("selected_image");

		_pref = GzPrefData.getGzPreference(this, packageName);
		
		webView = new WebView(this);
		webView.setLayoutParams(new LayoutParams((int)width, (int)height));
		// Fully transparent, so the background image underneath shows through areas the page
		// leaves unpainted.
		webView.setBackgroundColor(0x00000000);
		
		LinearLayout webViewLayout = new LinearLayout(this);
		webViewLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webViewLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		webViewLayout.addView(webView);
		
		
		Bitmap bm = GzUtil.getImageFile(this, image_path);
		int w = bm.getWidth();
		int h = bm.getHeight();
		
		// Scale factors against a 640x960 base; on a 1280x1920 display both are 2.0, so a 200x100
		// image becomes 400x200.
		float rate_x = GzAppData.getGzBasicData(this).getDefaultDisplay()
				.getWidth() / 640f;
		float rate_y = GzAppData.getGzBasicData(this).getDefaultDisplay()
				.getHeight() / 960f;
		
		// One matrix scales the background and both button states, so pressed and normal images
		// always come out the same size.
		final Matrix matrix = new Matrix();
		matrix.postScale(rate_x, rate_y);
		ImageView iv = new ImageView(this);
		Bitmap scaleBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, false);
		
		iv.setImageBitmap(scaleBitmap);
		
		LinearLayout imageViewLayout = new LinearLayout(this);
		imageViewLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageViewLayout.setGravity(Gravity.CENTER);
		imageViewLayout.addView(iv);
		
		// imageViewLayout becomes the bottom layer; each later addView stacks above it, first the
		// padded WebView and then the button layout.
		pView = new GzProgressView(this, imageViewLayout);
		pView.addView(webViewLayout);
		
		final Bitmap bm_btn_off = GzUtil.getImageFile(this, normal_image);
		Bitmap bm_btn_on_temp = GzUtil.getImageFile(this, selected_image);
		
		// When both states use the same file, the pressed state is a darkened copy produced by
		// toGrayscale.
		if (normal_image.equals(selected_image)) {
			bm_btn_on_temp = toGrayscale(GzUtil.getImageFile(this, selected_image));
		}
		final Bitmap bm_btn_on = bm_btn_on_temp;

		int w_btn = bm_btn_off.getWidth();
		int h_btn = bm_btn_off.getHeight();
		
		final ImageView ivBtn = new ImageView(this);

		Bitmap scaleBitmap_btn = Bitmap.createBitmap(bm_btn_off, 0, 0, w_btn, h_btn, matrix, false);
		ivBtn.setImageBitmap(scaleBitmap_btn);
		
		LinearLayout imageBtnLayout = new LinearLayout(this);
		imageBtnLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		imageBtnLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		// Bottom gap of 30 base pixels scaled by rate_y, e.g. 60 px when rate_y is 2.0.
		ivBtn.setPadding(0, 0, 0, (int)(30 * rate_y));
		imageBtnLayout.addView(ivBtn);
		
		ivBtn.setClickable(true);
		ivBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					isClicked = true;

					int w_btn = bm_btn_on.getWidth();
					int h_btn = bm_btn_on.getHeight();
					
					Bitmap scaleBitmap_btn = Bitmap.createBitmap(bm_btn_on, 0, 0, w_btn, h_btn, matrix, false);
					((ImageView) v).setImageBitmap(scaleBitmap_btn);

				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Event coordinates are relative to the button, so anything below 0 or beyond
					// its width or height means the finger has left it; the normal image returns
					// and the press is cancelled.
					if((v.getWidth() < event.getX()) || 0 > event.getX()
							|| (v.getHeight() < event.getY()) || 0 > event.getY()){

						isClicked = false;

						int w_btn = bm_btn_off.getWidth();
						int h_btn = bm_btn_off.getHeight();

						Bitmap scaleBitmap_btn = Bitmap.createBitmap(bm_btn_off, 0, 0, w_btn, h_btn, matrix, false);
						((ImageView) v).setImageBitmap(scaleBitmap_btn);

					}else{

						isClicked = true;

					}
				} else if(event.getAction() == MotionEvent.ACTION_UP) {

					int w_btn = bm_btn_off.getWidth();
					int h_btn = bm_btn_off.getHeight();

					Bitmap scaleBitmap_btn = Bitmap.createBitmap(bm_btn_off, 0, 0, w_btn, h_btn, matrix, false);
					((ImageView) v).setImageBitmap(scaleBitmap_btn);


					// Only a release that ends inside the button closes the activity.
					if(isClicked){

						isClicked = false;

						GzNoticeView.this.finish();

					}
				}

				// Returning false lets the view's own touch handling still run after this
				// listener.
				return false;
			}

		});
		pView.addView(imageBtnLayout);

		setContentView(pView);
		
		webView.loadUrl(loadUrl);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Every load bypasses the cache and fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("Euc-kr");

		// Page scripts can reach the JavaScriptInterface instance as the global object named
		// Android.
		webView.addJavascriptInterface(new JavaScriptInterface(this), "Android");
		
		webView.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		    	try {
					// Alert text is treated as commands separated by "/--/", with the first part
					// as the command name.
					String[] get_message = message.split("/--/");
					
					if (get_message != null && get_message.length > 0) {
						if (get_message[0].equals("android_install")) {
		    				
						} else if (get_message[0].equals("rank_nickname")) {

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
		        // Confirming and returning true marks the alert as handled, so no dialog appears
		        // and the page script continues.
		        result.confirm();
		        return true;
		    }
		});
		
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.toLowerCase().contains("/openurl")) {
					if (url.contains("/openURL?url=")) {
						String[] parse = url.split("/openURL\\?url=");
						if (parse.length > 1) {
							String get_url = parse[1];
							try {
								menuMoreApp(get_url);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (url.contains("/openURL?exec=")) {
						String[] parse = url.split("/openURL\\?exec=");
						if (parse.length > 1) {
							
						}
					}
				} else if (!Uri.parse(loadUrl).getHost().equals(Uri.parse(url).getHost())) {
					menuMoreApp(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the overlay and each page finish hides it again.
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
	
	/**
	 * Holds the activity context for the script-facing methods.
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void checkPackage(String packageName) {
		}
		
		public void playGame(String packageName) {
		}
	}
			
	private Bitmap toGrayscale(Bitmap bmpOriginal){

		int height = bmpOriginal.getHeight();
		int width = bmpOriginal.getWidth();

		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		
		// Multiplies red, green and blue by 0.4 and keeps alpha, so a pixel (200,100,50) becomes
		// (80,40,20).
		cm.set(new float[] { 
				.4f, 0, 0, 0, 0,
				0, .4f, 0, 0, 0,
				0, 0, .4f, 0, 0,
				0, 0, 0, 1, 0 });
		

		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}
	
	/**
	 * startActivity throws ActivityNotFoundException when nothing handles the URI; only the
	 * "/openURL?url=" caller catches it. The zero transition arguments switch off the activity
	 * animation.
	 */
	private void menuMoreApp(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Loading stops and the view is cleared before destroy; the field is nulled afterwards so
		// nothing later touches the destroyed view.
		if (webView != null) {
			webView.loadUrl(null);
			webView.stopLoading();
			webView.clearView();
			webView.freeMemory();
			webView.clearHistory();
			webView.destroy();
		}
		webView = null;
	}
	
}
