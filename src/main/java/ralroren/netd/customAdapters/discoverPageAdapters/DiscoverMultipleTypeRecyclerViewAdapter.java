package ralroren.netd.customAdapters.discoverPageAdapters;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralroren.netd.R;
import ralroren.netd.models.FilterCategoryBox;
import ralroren.netd.models.FilterDurationBox;
import ralroren.netd.models.FilterEmojiBox;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.viewHolders.discoverMenuViewHolders.DiscoverHorizontalRecyclerViewHolders;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.HorizontalRecyclerViewHolders;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Outer vertical list on the discover page. Each row is either a horizontal section or a filter
 * bar, and each row hosts its own nested horizontal RecyclerView.
 */
public class DiscoverMultipleTypeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Object> itemList; //Item listesi
    private AppCompatActivity activity;

    private boolean isEmojiTitleShown; //herhangi bir iconun altindaki yazilari gosterip gostermemiz durumunda
    private boolean isEmojiBarShown;//herhangi bir barin gosterilip gosterilmemesi durumunda

    private static final int TYPE_CATEGORY = 1; //itemlere viewType atiyoruz
    private static final int TYPE_DURATION = 2;
    /**
     * getItemViewType returns only 3 or 4, so types 0, 1 and 2 are never produced and bind
     * nothing.
     */
    private static final int TYPE_EMOJI = 0;
    private static final int TYPE_FILTER_BAR_ITEM=3;
    private static final int TYPE_HORIZONTAL_COLLECTION=4;
    /**
     * Overwritten on every bind, so it only reflects the most recently bound section.
     */
    private ArrayList sectionItems; //Bir section item icinde gelen itemleri liste seklinde alacagiz...
    private HorizontalRecyclerViewHolders horizontalCollectionHolder;
    /**
     * The inner adapter made for each section, handed back when the section's row is bound again,
     * so the choices it shows stay the ones the page holds.
     */
    private HashMap<Object, RecyclerView.Adapter> sectionAdapters = new HashMap<>();

    public DiscoverMultipleTypeRecyclerViewAdapter(AppCompatActivity activity, ArrayList<Object> itemList) {

        this.itemList = itemList; //Item listesini aliyoruz
        this.activity = activity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //Bu metot xml layout olusturmak icin kullaniliyor viewType e gore farkli viewHolderlari set ediyoruz.

        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_FILTER_BAR_ITEM:
            case TYPE_EMOJI:
            case TYPE_DURATION:
            case TYPE_CATEGORY:
                View filterEmojiRecycleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_horizontal_recyclerview, parent, false);
                viewHolder = new DiscoverHorizontalRecyclerViewHolders(filterEmojiRecycleView);
                break;

            // An unknown viewType leaves viewHolder null, which RecyclerView does not accept, so
            // getItemViewType must only return handled types.
            case TYPE_HORIZONTAL_COLLECTION:

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_recyclerview_layout, parent, false);
                viewHolder = new HorizontalRecyclerViewHolders(v);
                break;

                default:
                    break;
        }

        return viewHolder; //ViewHolder i donduruyor.


    }


    @Override  //Her item icin surekli viewHolder olusuturmamak icin onBindView kullaniyoruz.
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case TYPE_EMOJI:
                break;

            case TYPE_DURATION:
                break;

            case TYPE_CATEGORY:
                break;
            case TYPE_FILTER_BAR_ITEM:
                // The filter bar gets a new, empty emoji adapter on every bind, so it shows no
                // items.
                DiscoverHorizontalRecyclerViewHolders filterBarEmojiDurationHolder = (DiscoverHorizontalRecyclerViewHolders) holder;
                ArrayList<Object> filterBarEmojiRVDataSet = new ArrayList<>();
                RecyclerView.LayoutManager filterBarEmojiLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                filterBarEmojiDurationHolder.horizontalRecyclerView.setLayoutManager(filterBarEmojiLayoutManager);
                EmojiRecyclerViewAdapter filterBarEmojiRecyclerViewAdapter = new EmojiRecyclerViewAdapter(activity, filterBarEmojiRVDataSet);
                filterBarEmojiDurationHolder.horizontalRecyclerView.setAdapter(filterBarEmojiRecyclerViewAdapter);
                break;

            case TYPE_HORIZONTAL_COLLECTION:
                horizontalCollectionHolder = (HorizontalRecyclerViewHolders) holder;

                // Items with this view type must be HorizontalSectionDataModel; getItemViewType
                // guarantees it.
                sectionItems = ((HorizontalSectionDataModel) itemList.get(position)).getAllItemsInSection();
                String sectionTitle = ((HorizontalSectionDataModel) itemList.get(position)).getHeaderTitle();
                horizontalCollectionHolder .itemTitle.setText(sectionTitle); //Discover sayfasinda title lar gelmeyecek
                // A fresh layout manager is created on each bind, so the nested list's scroll
                // position is not kept across rebinds.
                RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                horizontalCollectionHolder.horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
                horizontalCollectionHolder.itemTitle.setVisibility(View.GONE);//burada discover sayfasinda itemTitle ve seeAll a gerek kalmiyor GONE yapiyoruz
                horizontalCollectionHolder.seeAll.setVisibility(View.GONE);
                if (sectionAdapters.containsKey(itemList.get(position))) {
                    horizontalCollectionHolder.horizontalRecyclerView.setAdapter(sectionAdapters.get(itemList.get(position)));
                    return;
                }

                //Section item lar(Emoji, Duration,Category) icin bitane for dongusu kullaniyoruz.
                for (Object item : sectionItems) {
                    if (item instanceof FilterEmojiBox) {
                        //EmojiRecyclerViewAdapter

                        EmojiRecyclerViewAdapter filterEmojiRecyclerViewAdapter = new EmojiRecyclerViewAdapter(activity, sectionItems);
                        // The flags are read when the section's adapter is made; changing them
                        // later does not reach it.
                        filterEmojiRecyclerViewAdapter.setShowEmojiBar(isEmojiBarShown());
                        filterEmojiRecyclerViewAdapter.setShowEmojiTitle(isEmojiTitleShown());
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(filterEmojiRecyclerViewAdapter);
                        sectionAdapters.put(itemList.get(position), filterEmojiRecyclerViewAdapter);

                    } else if (item instanceof FilterCategoryBox) {
                        // CategoryRecyclerViewAdapter

                        CategoryRecyclerViewAdapter filterCategoryRecyclerViewAdapter = new CategoryRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(filterCategoryRecyclerViewAdapter);
                        sectionAdapters.put(itemList.get(position), filterCategoryRecyclerViewAdapter);

                    } else if (item instanceof FilterDurationBox) {
                        //DurationRecyclerViewAdapter

                        DurationRecyclerViewAdapter filterDurationRecyclerViewAdapter = new DurationRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(filterDurationRecyclerViewAdapter);
                        sectionAdapters.put(itemList.get(position), filterDurationRecyclerViewAdapter);


                    }

                }
                return;
        }

    }

    @Override
    public int getItemViewType(int position) {//Burada itemlere viewtype atamis oluduk. yukarida da viewHoderlari type a gore ayarladik
        // Pozisyona göre hangi tipte olduğu belirlenir

        int viewTypes;

        // Anything that is not a HorizontalSectionDataModel is treated as a filter bar item.
        if(itemList.get(position) instanceof HorizontalSectionDataModel){

            viewTypes = TYPE_HORIZONTAL_COLLECTION;//Section viewHolder
        }else{
            viewTypes = TYPE_FILTER_BAR_ITEM;//Filter Bar item

        }

        return viewTypes;
    }

    @Override
    public int getItemCount() {
        return itemList.size(); //Arraydaki item sayisini donduruyor. Bu sayinin kadar iconlar cikacak
    }

    public boolean isEmojiBarShown() {
        return isEmojiBarShown;
    }

    public void setEmojiBarShown(boolean emojiBarShown) {
        isEmojiBarShown = emojiBarShown;
    }

    public boolean isEmojiTitleShown() {
        return isEmojiTitleShown;
    }

    public void setEmojiTitleShown(boolean emojiTitleShown) {
        isEmojiTitleShown = emojiTitleShown;
    }
}
