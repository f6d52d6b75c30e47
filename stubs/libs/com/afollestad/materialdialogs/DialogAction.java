// Stand-in for MaterialDialogs' DialogAction: which button a callback is for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * Only POSITIVE is defined here; the library's DialogAction also has NEUTRAL and NEGATIVE.
     */
    POSITIVE
}
