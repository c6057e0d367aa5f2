/* Stand-in for the data binding adapters' TextViewBindingAdapter (databinding-adapters is not served): sets a
 * TextView's text, skipping the call when the text is unchanged so the cursor and selection are kept. */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        CharSequence current = view.getText();
        if (text == current) {
            return;
        }
        if (text == null) {
            if (current == null || current.length() == 0) {
                return;
            }
        } else if (text instanceof Spanned) {
            // Styled text may differ only in its spans, so compare the whole object.
            if (text.equals(current)) {
                return;
            }
        } else if (current != null && TextUtils.equals(text.toString(), current.toString())) {
            return;
        }
        view.setText(text);
    }
}
