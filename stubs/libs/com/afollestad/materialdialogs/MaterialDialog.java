// Stand-in for MaterialDialogs' MaterialDialog: an android.app.AlertDialog with the builder's title,
// content, positive/negative buttons and colours. The positive button calls the onPositive
// callback; either button closes the dialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class MaterialDialog {
    private final AlertDialog dialog;

    private MaterialDialog(final Builder builder) {
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(colored(builder.title, builder.titleColor))
                .setMessage(colored(builder.content, builder.contentColor))
                .setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // onPositive is called with no null check here, so a dialog built without
                        // it throws when the positive button is pressed; MaterialDialogs skips an
                        // unset callback.
                        builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                })
                .setNegativeButton(builder.negativeText, null)
                .create();
    }

    /**
     * A title or content left null makes SpannableString throw here, whereas MaterialDialogs
     * accepts a dialog without them.
     */
    private static CharSequence colored(CharSequence text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int backgroundColor;
        private int contentColor;
        private int titleColor;
        private SingleButtonCallback onPositive;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog materialDialog = new MaterialDialog(this);
            materialDialog.dialog.show();
            materialDialog.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            return materialDialog;
        }
    }
}
