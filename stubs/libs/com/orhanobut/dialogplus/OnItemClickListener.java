// Stand-in for DialogPlus' OnItemClickListener: told which list item of the dialog was clicked.
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
