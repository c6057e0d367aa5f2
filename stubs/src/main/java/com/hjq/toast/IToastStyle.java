/* Stand-in for the hjq Toast library's IToastStyle (not served by any registry): makes the view a
 * toast's text is shown in, and says where on screen it goes. */
package com.hjq.toast;

import android.content.Context;
import android.widget.TextView;

public interface IToastStyle {

    /** A new text view styled for a toast. */
    TextView createView(Context context);

    /** Gravity of the toast on screen. */
    int getGravity();
}
