/*
 * A RecyclerView subclass that, at construction, stores the result of looking up the category box
 * id within its own view hierarchy in a public field.
 */
package ralroren.netd.views.recycleViews;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import ralroren.netd.R;

public class CategoryRV extends RecyclerView {

    public RecyclerView categoryRv;
    private Context mContext;

    public CategoryRV(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        /**
         * find views.
         */
        categoryRv = (RecyclerView) findViewById(R.id.category_box_recycler_view);
    }
}
