/*
 * Stacks a content view, either inflated from a layout resource or passed in, under a full-size,
 * centered ProgressBar overlay that starts hidden. showProgress and hideProgress find the overlay
 * by its tag and toggle its visibility. Views added later with addView are drawn above both.
 */
package com.obvono.lib.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class GzProgressView extends FrameLayout {
	private View view = null;
	
	public GzProgressView(Context context, int ResourceId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root element's layout_ attributes are not applied.
		this.view = inflater.inflate(ResourceId, null);

		setProgressView(context);
	}
	
	public GzProgressView(Context context, View view) {
		super(context);		
		this.view = view;
		setProgressView(context);
	}
	
	private void setProgressView(Context context) {
		LinearLayout ll = new LinearLayout(context);
		// The tag is the only handle the show, hide and query methods use to find the overlay.
		ll.setTag("GzProgressBar");
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		ll.setVisibility(View.GONE);
		
		ProgressBar pBar = new ProgressBar(context);
		pBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ll.addView(pBar);
		
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		// Adding the content first puts the overlay above it in drawing order.
		addView(view);
		addView(ll);
	}
	
	

	public void showProgress() {
		findViewWithTag("GzProgressBar").setVisibility(View.VISIBLE);
	}
	
	public void hideProgress() {
		findViewWithTag("GzProgressBar").setVisibility(View.GONE);
	}
	
	/**
	 * isShown is true only while the overlay and all of its ancestors are visible and attached to
	 * a window.
	 */
	public boolean isShownProgress() {
		return findViewWithTag("GzProgressBar").isShown();
	}
}
