/*
 * Shows category boxes in a horizontal list and lets the user pick several of them. Selection is
 * kept as a list of adapter positions. Binding paints a selected box with the blue shadow
 * background. A click toggles the box's position, redraws that one row and passes the box's path
 * and title to DiscoverMenuFragment.
 */
package ralroren.netd.customAdapters.discoverPageAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ralroren.netd.R;
import ralroren.netd.fragments.homePageFragments.DiscoverMenuFragment;
import ralroren.netd.models.FilterCategoryBox;
import ralroren.netd.viewHolders.discoverMenuViewHolders.FilterCategoryRVHolder;
import ralroren.netd.views.boxViews.FilterCategoryBoxView;

import java.util.ArrayList;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> itemList; //Item listesi
    private Context context; //View in Context i
    private int selectedPos=-1;//default degeri
    /**
     * Positions of the selected boxes, each present at most once, since a click either adds a
     * missing position or removes a present one.
     */
    private ArrayList<Integer> selectedIndexList;


    public CategoryRecyclerViewAdapter(Context context, ArrayList<Object> itemList) {
        //Constractor
        this.itemList = itemList; //Item listesini aliyoruz
        this.context = context;
        this.selectedIndexList = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FilterCategoryBoxView filterCategoryBoxView = new FilterCategoryBoxView(context);
        RecyclerView.ViewHolder viewHolder = new FilterCategoryRVHolder(filterCategoryBoxView);

        return viewHolder; //ViewHolder i donduruyor.
    }

    @Override  //Her item icin surekli viewHolder olusuturmamak icin onBindView kullaniyoruz.

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        RelativeLayout imgView = holder.itemView.findViewById(R.id.filter_category_imageView);
        final TextView categoryTextView = holder.itemView.findViewById(R.id.filter_category_textView);


         // Every item must be a FilterCategoryBox; any other type fails this cast.
         final FilterCategoryBox fcBox = (FilterCategoryBox) itemList.get(position);
         categoryTextView.setText(fcBox.getTitle());

        if(selectedIndexList.contains(position)){
            imgView.setBackground(context.getResources().getDrawable(R.drawable.shadow_blue));
        }else {
            imgView.setBackground(context.getResources().getDrawable(R.drawable.rounded_category));
        }


        // The listener uses the position and box from this bind; binding the row again replaces
        // the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedIndexList.contains(position)){
                    // The Integer cast makes this remove the value rather than the index: with the
                    // list [2, 5], clicking position 5 removes 5 and leaves [2], whereas remove(5)
                    // would ask for a sixth element.
                    selectedIndexList.remove((Integer)position);
                    Log.e("selectedIndexList ", selectedIndexList.toString());
                }else {
                    selectedIndexList.add(position);
                    Log.e("selectedIndexList ", selectedIndexList.toString());
                }
                notifyItemChanged(position);
                // The fragment is told on every click, whether the box was added or removed.
                DiscoverMenuFragment.updateSelectedCategories(fcBox.getSelfPath(), fcBox.getTitle());

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size(); //Kac tane item var ise o kadar layout kullanacak.
    }

}
