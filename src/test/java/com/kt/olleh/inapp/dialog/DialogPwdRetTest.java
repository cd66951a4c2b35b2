/*
 * Robolectric tests that build a DialogPwdRet on a bare Activity, fill it through its setters and
 * show it. They then find its views by resource name through the dialog's mParser to check the
 * title, the rendered message, the button bar and the click callback. Dismissing is expected to
 * write -1 into the static Purchase.Dialog_Mode, which the dialog and the purchase code share.
 */
package com.kt.olleh.inapp.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kt.olleh.inapp.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogPwdRetTest {
	@Test
	public void showsTitleHtmlMessageAndButtonThenResetsTheDialogMode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener record the click, since it may only
		// capture final locals.
		final boolean[] clicked = { false };
		DialogPwdRet dialog = new DialogPwdRet(activity, 1);
		dialog.setTitle("결제 확인");
		dialog.setMessage("<b>1,000원</b>을 결제합니다");
		dialog.setButton(0, "확인", new DialogOnClickListener() {
			public void onClick(View v) {
				clicked[0] = true;
			}
		});
		// Any value but -1, so the last assertion shows that dismiss reset it rather than finding
		// it unchanged.
		Purchase.Dialog_Mode = 2;
		dialog.show();

		assertEquals("결제 확인", ((TextView) dialog.findViewById(dialog.mParser.getID("dialogAlertTitleTextView"))).getText().toString());
		assertEquals("1,000원을 결제합니다", ((TextView) dialog.findViewById(dialog.mParser.getID("dialog_MessageTextView"))).getText().toString());
		Button button = (Button) dialog.findViewById(dialog.mParser.getID("Button_1"));
		assertEquals(View.VISIBLE, dialog.findViewById(dialog.mParser.getID("Button_Layout")).getVisibility());
		assertEquals("확인", button.getText().toString());
		button.performClick();
		assertTrue(clicked[0]);

		dialog.dismiss();
		assertEquals(-1, Purchase.Dialog_Mode);
	}

	@Test
	public void noTitleHidesTheTitleBar() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogPwdRet dialog = new DialogPwdRet(activity, 0);
		dialog.setMessage("message only");
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(dialog.mParser.getID("dialog_Title")).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(dialog.mParser.getID("Button_Layout")).getVisibility());
	}
}
