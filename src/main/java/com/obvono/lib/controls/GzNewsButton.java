/*
 * Builds a vertical strip holding a hidden banner image above a small toggle button, both scaled
 * to the screen's shorter side. Construction fetches banner data on a worker thread and blocks
 * until it ends. The JSON gives the banner's click target and image address, and any failure falls
 * back to a local image and the click URL passed in. Tapping the button slides the banner down or
 * up, and tapping the shown banner opens its click URL in another app. The setButtonPosition
 * overloads move the button horizontally relative to the banner, whose width both of them read.
 */
package com.obvono.lib.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvono.lib.utils.GzAppData;
import com.obvono.lib.utils.GzData;
import com.obvono.lib.utils.GzUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GzNewsButton extends LinearLayout{
	private Context mContext;
	private ImageView ivBtn;
	private ImageView iv;
	private Handler mHandler = new Handler();
	/**
	 * Tab number sent with the banner request; the enum constructor stores its value().
	 */
	private int GameType;
	private int AppID;
	private String defaultClickUrl;
	private String imagePath;
	/**
	 * Set by the loader thread, either from the server's "click" field or from defaultClickUrl,
	 * and opened when the banner is tapped.
	 */
	private String clickUrl;
	private Bitmap buttonBitmap;
	/**
	 * Banner scaled so its width equals the screen's shorter side. Its width drives button
	 * placement and its height sets the slide distance.
	 */
	private Bitmap bannerBitmap;
	
	public GzNewsButton(Context context, int AppID, int GameType, String ImagePath, String click_url) {
		super(context);
		this.mContext = context;
        
        this.AppID = AppID;
        this.GameType = GameType;
        this.defaultClickUrl = click_url;
        this.imagePath = ImagePath;

        setButtonView();
        
	}
	
	public GzNewsButton(Context context, int AppID, GzData.GAME_TYPE GameType, String ImagePath, String click_url) {
		super(context);
		this.mContext = context;
        
        this.AppID = AppID;
        this.GameType = GameType.value();
        this.defaultClickUrl = click_url;
        this.imagePath = ImagePath;

        setButtonView();
        
	}
	
	/**
	 * Creates both image views and fills bannerBitmap, which every other method here reads, so it
	 * runs inside each constructor.
	 */
	private void setButtonView(){
		iv = new ImageView(mContext);
        
		iv.setImageBitmap(getImageFileFromClass(mContext, "b_khero.jpg"));
		
        LinearLayout.LayoutParams ivlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivlp.gravity = Gravity.CENTER_HORIZONTAL;
        iv.setLayoutParams(ivlp);
        
        setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	setLayoutParams(llp);
    	
    	// The banner starts hidden and takes no space until showBanner makes it visible.
    	iv.setVisibility(View.GONE);
    	
    	addView(iv);
		
		ivBtn = new ImageView(mContext);
		
		ivBtn.setScaleType(ImageView.ScaleType.MATRIX);
		
		// scale the button relative to a 640px reference on the shorter screen side
		Matrix matrix = new Matrix();
		if(GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()<GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()){
			// Example: a 720x1280 screen gives 720 / 640 = 1.125 on both axes.
			matrix.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / 640.0f,  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / 640.0f);
		}else{
			matrix.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / 640.0f,  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / 640.0f);
		}
		
		Bitmap bitmap = getImageFileFromClass(mContext, "btn_news2.png");
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		buttonBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);    
		ivBtn.setImageBitmap(buttonBitmap);
		ivBtn.setClickable(true);
        
		// a phone refuses the network on the main thread: the banner loads on its own thread, which the button waits for
		Thread bannerLoader = new Thread(new Runnable() {
			public void run() {
        try{
        	String url = "";
        	GzAppData _appData = GzAppData.getGzBasicData(mContext);
        	String lang = "en";
        	// Any language but ko asks for English.
        	if(_appData.getLanguage().equals("ko")) lang = "ko";
        	// isNewsTest picks the test host over the live one. Each provider constant sends its
        	// own p_type, and if none matches the URL stays empty.
        	if(GzUtil.isNewsTest){
    	    	if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_KT){
    	    		url = "http://dev.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=3";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_LGT){
    	    		url = "http://dev.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=4";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_SKT){
    	    		url = "http://dev.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=2";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_MK){
    	    		url = "http://dev.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=1";
    	    	}
    	    }else{
    	    	if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_KT){
    	    		url = "http://ad.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=3";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_LGT){
    	    		url = "http://ad.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=4";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_SKT){
    	    		url = "http://ad.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=2";
    	    	}else if(GzData.SELECTED_PROVIDER == GzData.PROVIDER_MK){
    	    		url = "http://ad.newsfeed.example/aplatform/static/banner.php?lang="+lang+"&app_id="+AppID+"&tab="+GameType+"&openurl=openURL&check_yn=y&p_type=1";
    	    	}
    	    }
        	
        	JSONObject jsonData = GzUtil.getJsonData(url);
        	// A reply without "click" or "path", or a failed image download, throws and lands in
        	// the fallback below.
        	clickUrl = jsonData.getString("click");
        	
        	URL imgUrl = new URL(jsonData.getString("path"));

        	HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();

        	BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 10*1024);
        	Bitmap bm = BitmapFactory.decodeStream(bis);
        	bis.close();
    		
    		int w2 = bm.getWidth();
    		int h2 = bm.getHeight();
    		Matrix matrix2 = new Matrix();
    		
    		if(GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()<GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()){
    			// Scale is shorter side over image width. Example: a 480px wide banner on a
    			// 720x1280 screen scales by 1.5 to 720px wide, with its height scaled alike.
    			matrix2.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / bm.getWidth(),  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / bm.getWidth());
    		}else{
    			matrix2.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / bm.getWidth(),  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / bm.getWidth());
    		}
    		
			bannerBitmap = Bitmap.createBitmap(bm, 0, 0, w2, h2, matrix2, false);
			
        }catch(Exception e){
        	// fall back to the local banner image and click url
        	String imageFile = imagePath;
    		// Loads the local image named by imagePath; when imagePath is null or empty, the
    		// bundled default image replaces it.
    		Bitmap bm = GzUtil.getImageFile(mContext,imageFile);

    		if(imageFile==null || imageFile.equals("")){
    			imageFile = "b_khero.jpg";
    			bm = getImageFileFromClass(mContext, imageFile);
    		}
    		
    		clickUrl = defaultClickUrl;
    		
    		int w2 = bm.getWidth();
    		int h2 = bm.getHeight();
    		Matrix matrix2 = new Matrix();
    		
    		if(GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()<GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()){
    			matrix2.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / bm.getWidth(),  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth()) / bm.getWidth());
    		}else{
    			matrix2.postScale( ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / bm.getWidth(),  ((float)GzAppData.getGzBasicData(mContext).getDefaultDisplay().getHeight()) / bm.getWidth());
    		}
    		
			bannerBitmap = Bitmap.createBitmap(bm, 0, 0, w2, h2, matrix2, false);
        	e.printStackTrace();
        }
			}
		});
		bannerLoader.start();
		try {
			// Joining makes the fields the thread wrote visible here before bannerBitmap is read
			// below.
			bannerLoader.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		ivBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown turns false as soon as hideBanner runs, so the next tap shows the banner
				// again even while it is still sliding up.
				if(iv.isShown()){
					try{
						hideBanner();
					}catch(Exception e){
						e.printStackTrace();
					}
				}else{
					try{
						showBanner();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		
		LinearLayout.LayoutParams ivBtnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Aligns the button's left edge with the banner's. Example: on a 1280px wide screen with a
		// 720px banner, 640 - 360 = 280.
		ivBtnlp.leftMargin = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 - bannerBitmap.getWidth()/2;
        ivBtn.setLayoutParams(ivBtnlp);
		
		addView(ivBtn);
	}
	
	public void setButtonPosition(GzData.NEWS_GRAVITY gravity){
		LinearLayout.LayoutParams ivBtnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// With a 1280px screen, a 720px banner and a 100px button, LEFT gives 280 and CENTER gives
		// 590. Any other value puts the right edges together at 640 + 360 - 100 = 900.
		if(GzData.NEWS_GRAVITY.LEFT == gravity){
			ivBtnlp.leftMargin = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 - bannerBitmap.getWidth()/2;
		}else if(GzData.NEWS_GRAVITY.CENTER == gravity){
			ivBtnlp.leftMargin = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 - buttonBitmap.getWidth()/2;
		}else{
			ivBtnlp.leftMargin = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 + bannerBitmap.getWidth()/2 - buttonBitmap.getWidth();
		}
		
        ivBtn.setLayoutParams(ivBtnlp);
	}
	
	public void setButtonPosition(float pos){
		LinearLayout.LayoutParams ivBtnlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		float move_pos = 0.0f, max = 0.0f, start_pos = 0.0f;
		
		// max is the right-edge placement and start_pos the left one, 900 and 280 with the numbers
		// above. So pos 0.5 gives 590, and values outside 0 to 1 go past the banner's edges.
		max = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 - buttonBitmap.getWidth() + bannerBitmap.getWidth()/2;
		start_pos = GzAppData.getGzBasicData(mContext).getDefaultDisplay().getWidth() / 2 - bannerBitmap.getWidth()/2;
		
		// interpolate between the banner's left edge (0) and right edge (1)
		move_pos = (max - start_pos) * pos + start_pos;
		
		ivBtnlp.leftMargin = (int) move_pos;
		
        ivBtn.setLayoutParams(ivBtnlp);
	}
	
	/**
	 * Loads a file bundled with the classes through the class loader; returns null if it is
	 * missing or cannot be decoded.
	 */
	private Bitmap getImageFileFromClass(Context context,String files){
		Bitmap bitmap = null;
        try {
            InputStream stream = this.getClass().getClassLoader().getResourceAsStream(files);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (Exception e) {
        	e.printStackTrace();
    	}
		return bitmap;
	}
	
	/**
	 * Started from the context given to the constructor.
	 */
	private void goToBannerApp(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		mContext.startActivity(intent);
    }
	
	public void showBanner() {
		iv.setImageBitmap(bannerBitmap);
		
		// Each show replaces the banner's click listener with one that opens the current clickUrl.
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToBannerApp(clickUrl);
			}
		});
		
		// The banner starts one banner height above its place and slides down over 300 ms; the
		// button gets the same animation, so it moves with the banner.
		Animation slide_down = new TranslateAnimation(0,0,bannerBitmap.getHeight() * -1,0);
		
    	slide_down.setDuration(300);
    	
    	iv.setAnimation(slide_down);
    	ivBtn.setAnimation(slide_down);
    	
		iv.setVisibility(View.VISIBLE);
		
	}
	
	public void hideBanner() {
		// Mirror of the show slide, moving up by the banner's height.
		Animation slide_up = new TranslateAnimation(0,0,0,bannerBitmap.getHeight() * -1);
		
		slide_up.setDuration(300);
		
		slide_up.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
					
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationEnd(Animation animation) {
					iv.setVisibility(View.GONE);
				}

			});
    	
    	iv.setAnimation(slide_up);
    	ivBtn.setAnimation(slide_up);
    	
    	// INVISIBLE keeps the banner's space while it slides, so the button stays in step; the
    	// listener then sets GONE at the end to collapse it.
    	iv.setVisibility(View.INVISIBLE);
	}
	
	public boolean isShownButton(){
		// True only when this view and each ancestor up to the window are visible.
		return this.isShown();
	}
	
	public void showButton(){
		this.setVisibility(View.VISIBLE);
	}
	
	public void hideButton(){
		// GONE also frees the layout space, unlike INVISIBLE.
		this.setVisibility(View.GONE);
	}
	
	
}
