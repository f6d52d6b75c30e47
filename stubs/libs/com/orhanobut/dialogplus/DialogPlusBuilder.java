// Stand-in for DialogPlus' builder (the type DialogPlus.newDialog returns): collects the dialog's
// list adapter, click listener, header layout, margins and content background.
package com.orhanobut.dialogplus;

import android.content.Context;
import android.widget.BaseAdapter;

public class DialogPlusBuilder {
    final Context context;
    BaseAdapter adapter;
    OnItemClickListener onItemClickListener;
    int headerLayoutId;
    final int[] margin = new int[4];
    int contentBackgroundResource;

    DialogPlusBuilder(Context context) {
        this.context = context;
    }

    public DialogPlusBuilder setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public DialogPlusBuilder setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    /** The app never expands the dialog: its list wraps its items. */
    public DialogPlusBuilder setExpanded(boolean expanded, int contentHeight) {
        return this;
    }

    public DialogPlusBuilder setHeader(int layoutId) {
        this.headerLayoutId = layoutId;
        return this;
    }

    public DialogPlusBuilder setMargin(int left, int top, int right, int bottom) {
        margin[0] = left;
        margin[1] = top;
        margin[2] = right;
        margin[3] = bottom;
        return this;
    }

    public DialogPlusBuilder setContentBackgroundResource(int resourceId) {
        this.contentBackgroundResource = resourceId;
        return this;
    }

    public DialogPlus create() {
        return new DialogPlus(this);
    }
}
