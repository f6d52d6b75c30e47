// Stand-in for the Android support library's TextInputEditText (design), written for this app's callers:
// the framework EditText, placed inside a TextInputLayout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
