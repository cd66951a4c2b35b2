/*
 * Builds a translucent, dimmed modal dialog from an XML layout loaded at runtime through UIParser,
 * with an optional title, an HTML message and a row of buttons. Callers construct it with a button
 * count, set the title, message and per-index button text and listener, and then call show, which
 * inflates the layout and binds those values. dismiss clears the stored button data and resets
 * Purchase.Dialog_Mode to -1, while close dismisses without either step.
 */
package com.kt.olleh.inapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.inapp.Purchase;
import com.kt.olleh.inapp.util.UIParser;

public class DialogPwdRet extends Dialog{
	UIParser mParser;
	private Context mContext;
	private int buttonCount = -1;
	private String title = null;
	private String message = null;
	private String[] buttonTexts = null;
	private DialogOnClickListener[] buttonOCLs = null;
	
	/**
	 * A buttonCount of zero or less leaves both button arrays null, so later setButton calls are
	 * ignored and no button row is shown.
	 */
	public DialogPwdRet(final Context context, final int buttonCount){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		this.buttonCount = buttonCount;
		
		if(this.buttonCount > 0){
			buttonTexts = new String[this.buttonCount];
			buttonOCLs = new DialogOnClickListener[this.buttonCount];
		}
	}
	
	public void close(){
		super.dismiss();
	}
	
	/**
	 * The layout is built and bound on each show, so title, message and buttons must be set
	 * beforehand.
	 */
	public void show(){
		create_2();
		super.show();
	}
	
	public void dismiss(){
		unBind();
		Purchase.Dialog_Mode = -1;
		super.dismiss();
	}
	
	/**
	 * Returning false keeps the search key from opening a search UI over the dialog.
	 */
	public boolean onSearchRequested() {
        return false;
    }
	
	/**
	 * Nulling the arrays drops references to caller listeners; afterwards setButton stores nothing
	 * because both arrays are null.
	 */
	public void unBind(){
		int i;
		
	    if(buttonTexts != null){
	    	for(i = 0; i <buttonTexts.length; i++){
	    		buttonTexts[i] = null;
	    	}
	    	buttonTexts = null;
	    }
	    
	    if(buttonOCLs != null){
	    	for(i = 0; i < buttonOCLs.length; i++){
	    		buttonOCLs[i] = null;
	    	}
	    	buttonOCLs = null;
	    }
	}
	
	private View showMy(String filename){
		View showView;
		// mParser is kept in a field because create_2 resolves view IDs through the same parser
		// that built the view.
		mParser = new UIParser(mContext);
		showView = mParser.Start(filename);
		return showView;
	}
	
	private void create_2(){
		
		setContentView(showMy("/layout/dialog_cancel.xml"));
		
		// A dim amount of 0.7 darkens the screen behind the translucent theme, and FLAG_DIM_BEHIND
		// turns that dimming on.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=0.7f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
		
		final LinearLayout title_layout = (LinearLayout) findViewById(mParser.getID("dialog_Title"));
		final TextView dialogTitleTextView = (TextView) findViewById(mParser.getID("dialogAlertTitleTextView"));
		dialogTitleTextView.setText(title);	
		// A null or empty title hides the whole title bar rather than leaving a blank row.
		if(title==null || title.equals("")) title_layout.setVisibility(View.GONE);
		
		final TextView dilaogMessageTextView = (TextView) findViewById(mParser.getID("dialog_MessageTextView"));
		if(message != null && message != ""){
			// The message is parsed as HTML, so markup renders as formatting.
			dilaogMessageTextView.setText(Html.fromHtml(message));
		}
		
		if(buttonCount > 0){
			LinearLayout ButtonLayout = (LinearLayout) findViewById(mParser.getID("Button_Layout"));
			ButtonLayout.setVisibility(View.VISIBLE);
				
			Button[] DialogButton = new Button[buttonCount];
			String[] ButtonID = new String[3];
			ButtonID[0] = "Button_1";
			
			int i = 0;
				
			// Button views are found by name through the parser's ID table; index 0 maps to
			// Button_1.
			for(i = 0; i < DialogButton.length; i++){
				DialogButton[i] = (Button) findViewById(mParser.getID(ButtonID[i]));
			}
			
			if(buttonTexts != null){
				
				for( i = 0; i < buttonCount; i++){
		    		  
					DialogButton[i].setVisibility(View.VISIBLE);
					DialogButton[i].setText(buttonTexts[i]);
		    	}
	    	}
		  
			if(buttonOCLs != null) {
				for(i = 0; i < buttonCount; i++) {
					DialogButton[i].setOnClickListener(buttonOCLs[i]);
				}
			}
		}
	}
	
	public void setTitle(CharSequence title){
		this.title = (String) title;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setButton(int idx, String buttonText, DialogOnClickListener buttonOCL){
		setButtonText(idx, buttonText);
		setButtonOCL(idx, buttonOCL);
	}
	
	private void setButtonText(int idx, String buttonText){
		
		// Out-of-range indexes are ignored; with buttonCount 1, idx 1 stores nothing.
		if(buttonTexts != null && buttonTexts.length > idx && idx >= 0){
			buttonTexts[idx] = buttonText;
		}
	}
	
	private void setButtonOCL(int idx, DialogOnClickListener buttonOCL) {
		if(buttonOCLs != null && buttonOCLs.length > idx && idx >= 0){
			buttonOCLs[idx]  = buttonOCL;
		}
	}
	
}
