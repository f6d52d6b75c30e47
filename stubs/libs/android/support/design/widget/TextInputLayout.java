// Stand-in for the Android support library's TextInputLayout (design), written for this app's callers.
// A vertical LinearLayout around its EditText child; an error text, when set, is shown in a red
// TextView below the field.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputLayout extends LinearLayout {
    private static final int ERROR_COLOR = Color.rgb(0xD3, 0x2F, 0x2F);

    private TextView errorView;
    private Typeface typeface;

    /**
     * No floating label here: the hint stays inside the EditText, whereas the library's moves it
     * above the field.
     */
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows the error below the field (enabling the error line if needed); null or empty hides it. */
    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            if (errorView != null) {
                errorView.setText(null);
                errorView.setVisibility(GONE);
            }
            return;
        }
        setErrorEnabled(true);
        errorView.setText(error);
        errorView.setVisibility(VISIBLE);
    }

    /** Adds the (empty, hidden) error line, or removes it together with its text. */
    public void setErrorEnabled(boolean enabled) {
        if (enabled && errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(ERROR_COLOR);
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            errorView.setVisibility(GONE);
            if (typeface != null) {
                errorView.setTypeface(typeface);
            }
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (!enabled && errorView != null) {
            removeView(errorView);
            errorView = null;
        }
    }

    /** The typeface of the error text. */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (errorView != null) {
            errorView.setTypeface(typeface);
        }
    }
}
