/*
 * Dumps an activity's screen to standard output: first the view tree from the decor view, then
 * every dialog Robolectric recorded as shown, then every toast shown in the application.
 * AlertDialogs are read through their shadows (title, message and visible labelled buttons), while
 * other dialogs have their own view tree printed deeper.
 */
package com.obvono.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Prints what the screen shows: the visible views' text, the WebView's URL, the dialogs shown and the toasts. */
public class Screen {
	public static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
		// This list also holds dialogs already dismissed, which are marked "closed" only when they
		// are AlertDialogs.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				System.out.println("  [dialog" + (dialog.isShowing() ? "" : ", closed") + "] "
						+ shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					Button button = alert.getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
						System.out.println("      (" + button.getText() + ")");
					}
				}
			} else {
				System.out.println("  [dialog] " + dialog.getClass().getName());
				print(dialog.getWindow().getDecorView(), "      ");
			}
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("  [toast] " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
	}

	private static void print(View view, String indent) {
		// Returning here skips the whole subtree of a GONE or INVISIBLE view, even if its children
		// are set visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			System.out.println(indent + "[WebView] " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ImageButton) {
			System.out.println(indent + "[ImageButton]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The indent is passed on unchanged, so every descendant prints at the same level. A
			// WebView is also a ViewGroup, so its children are walked after its URL is printed.
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
