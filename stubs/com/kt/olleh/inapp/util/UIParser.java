/*
 * Stand-in for KT olleh market's UI parser: builds a view tree from a layout file on the classpath
 * (LinearLayout, TextView, Button and their id, orientation, visibility and text) and gives the ids it set.
 */
package com.kt.olleh.inapp.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class UIParser {
	private final Context mContext;
	private final HashMap<String, Integer> mIds = new HashMap<String, Integer>();

	public UIParser(Context context) {
		mContext = context;
	}

	public View Start(String fileName) {
		try {
			InputStream in = UIParser.class.getResourceAsStream(fileName);
			try {
				return build(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot build " + fileName, e);
		}
	}

	public int getID(String name) {
		Integer id = mIds.get(name);
		return id == null ? View.NO_ID : id;
	}

	private View build(Element element) throws Exception {
		View view = (View) Class.forName("android.widget." + element.getTagName())
				.getConstructor(Context.class).newInstance(mContext);
		String id = element.getAttribute("android:id");
		if (id.length() > 0) {
			int viewId = View.generateViewId();
			mIds.put(id.substring(id.indexOf('/') + 1), viewId);
			view.setId(viewId);
		}
		if (element.getAttribute("android:visibility").equals("gone")) {
			view.setVisibility(View.GONE);
		}
		if (view instanceof LinearLayout && element.getAttribute("android:orientation").equals("vertical")) {
			((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
		}
		if (view instanceof TextView) {
			((TextView) view).setText(element.getAttribute("android:text"));
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				((ViewGroup) view).addView(build((Element) child));
			}
		}
		return view;
	}
}
