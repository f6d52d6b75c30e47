// Stand-in for DialogPlus: a full-screen dialog (android.app.Dialog) whose content panel sits at
// the bottom, within the given margins, on the given background; it shows the header layout above
// a ListView of the adapter, reports item clicks to the listener, and closes on dismiss() or on a
// touch outside the panel.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DialogPlus {
    private final Dialog dialog;

    public static DialogPlusBuilder newDialog(Context context) {
        return new DialogPlusBuilder(context);
    }

    DialogPlus(final DialogPlusBuilder builder) {
        Context context = builder.context;
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setClickable(true);
        // With no resource set, id 0 leaves the panel without a background, while DialogPlus
        // defaults to white.
        content.setBackgroundResource(builder.contentBackgroundResource);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The margins are pixels; on a short screen the vertical ones are cut so that the panel
        // keeps at least half of the screen's height.
        int half = context.getResources().getDisplayMetrics().heightPixels / 2;
        contentParams.setMargins(builder.margin[0], Math.min(builder.margin[1], half),
                builder.margin[2], Math.min(builder.margin[3], half - Math.min(builder.margin[1], half)));
        root.addView(content, contentParams);

        // A header must be set here, because id 0 fails to inflate; in DialogPlus the header is
        // optional.
        content.addView(LayoutInflater.from(context).inflate(builder.headerLayoutId, content, false));

        ListView listView = new ListView(context);
        listView.setAdapter(builder.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                builder.onItemClickListener.onItemClick(DialogPlus.this,
                        parent.getItemAtPosition(position), view, position);
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
