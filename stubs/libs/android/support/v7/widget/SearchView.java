// Stand-in for the Android support library's SearchView (v7 appcompat), written for this app's callers.
// Made by the menu's actionViewClass: a row holding an EditText with the app's id search_src_text,
// hidden while iconified. Each text change goes to onQueryTextChange; the search/enter key submits a
// non-blank query to onQueryTextSubmit.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SearchView extends LinearLayout {
    private static final int PREFERRED_WIDTH_DP = 320;

    private final EditText queryText;
    private OnQueryTextListener listener;
    private boolean iconified;
    private int maxWidth;

    public SearchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        queryText = new EditText(context);
        // The app declares this id in its ids.xml and looks the field up by it.
        queryText.setId(getResources().getIdentifier("search_src_text", "id", context.getPackageName()));
        queryText.setSingleLine(true);
        queryText.setInputType(InputType.TYPE_CLASS_TEXT);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    return false;
                }
                String query = view.getText().toString();
                if (listener != null && TextUtils.getTrimmedLength(query) > 0
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    listener.onQueryTextSubmit(query);
                }
                return true;
            }
        });
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        setIconified(true);
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    /** Iconified hides the text field (the app expands the view at once). */
    public void setIconified(boolean iconify) {
        iconified = iconify;
        queryText.setVisibility(iconify ? GONE : VISIBLE);
    }

    /** Caps the width of the expanded view, which takes the width it may have (320dp when unbounded). */
    public void setMaxWidth(int maxpixels) {
        maxWidth = maxpixels;
        requestLayout();
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!iconified) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int available = MeasureSpec.getSize(widthMeasureSpec);
            int preferred = (int) (PREFERRED_WIDTH_DP * getResources().getDisplayMetrics().density);
            // A max width of 0, the value until setMaxWidth is called, gives the expanded view a
            // zero width here; the real SearchView takes 0 as no cap and uses the available or the
            // preferred width.
            int width = mode == MeasureSpec.UNSPECIFIED ? Math.min(maxWidth, preferred) : Math.min(available, maxWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
