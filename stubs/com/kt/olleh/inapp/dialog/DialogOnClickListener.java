/* Stand-in for KT olleh market's dialog button listener. */
package com.kt.olleh.inapp.dialog;

import android.view.View;

public interface DialogOnClickListener extends View.OnClickListener {
}
