/*
 * Binds a horizontal strip that mixes category tiles and subcategory tiles. getItemViewType picks
 * the kind by whether the item is a SubCategoryBox, onCreateViewHolder builds the matching box
 * view, and onBindViewHolder fills in the title, a tinted rounded overlay and a rounded background
 * image loaded with Glide. Tapping a category's overlay sends an analytics event and opens
 * CategoryActivity with the category's path, colour and title. Tapping a subcategory tile puts a
 * new FloatingVideoPlayerFragment into the global player container under the tag "VideoPlayer",
 * the tag OtherVideosRecyclerViewAdapter looks up.
 */
package ralroren.netd.customAdapters.horizontalCollectionsAdapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.analytics.HitBuilders;

import ralroren.netd.R;
import ralroren.netd.activities.CategoryActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.FloatingVideoPlayerFragment;
import ralroren.netd.models.horizontalCollectionsModel.CategoryBox;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.CategoryRVHolder;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.SubCategoryRVHolder;
import ralroren.netd.views.boxViews.CategoryBoxView;
import ralroren.netd.views.boxViews.SubCategoryBoxView;

import java.util.ArrayList;

public class CategoryRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType: 1 for a SubCategoryBox, 0 for any other item.
     */
    private final static int TYPE_DEFAULT = 0, TYPE_SUBCATEGORY = 1;

    /**
     * Items are expected to be CategoryBox or SubCategoryBox. Any other type is given type 0, and
     * its cast to CategoryBox in onBindViewHolder throws ClassCastException.
     */
    private ArrayList<?> itemList;

    /**
     * Used as the context for the box views and for Glide, to read colours, drawables and strings,
     * and as the fragment manager for subcategory taps.
     */
    private AppCompatActivity activity;

    /**
     * Overwritten on every bind and read only within that same bind, so it holds the colour of the
     * tile bound most recently.
     */
    private int filterColor;

    public CategoryRecyclerViewAdapter(AppCompatActivity activ, ArrayList<?> itemL) {
        itemList = itemL;
        activity = activ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Stays null only for a viewType other than the two codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case TYPE_DEFAULT:
                v = new CategoryBoxView(activity);
                vh = new CategoryRVHolder(v);
                break;
            case TYPE_SUBCATEGORY:
                v = new SubCategoryBoxView(activity);
                vh = new SubCategoryRVHolder(v);
                break;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The type comes from getItemViewType for this same position, so the cast in each branch
        // matches the item.
        switch (holder.getItemViewType()) {
            case TYPE_DEFAULT:
                TextView categoryTitle = (TextView) holder.itemView.findViewById(R.id.category_box_title);
                categoryTitle.setText(((CategoryBox) itemList.get(position)).getTitle());

                // Copied into a final local so the click listener below can use it.
                final String categorySelfPath = ((CategoryBox) itemList.get(position)).getSelfPath();

                ImageView categoryBgImg = (ImageView) holder.itemView.findViewById(R.id.category_box_background);
                View categoryFilterImg = holder.itemView.findViewById(R.id.category_box_background_filter);

                // The title also serves as the tile's accessibility description.
                holder.itemView.setContentDescription(((CategoryBox) itemList.get(position)).getTitle());

                // With no colour the overlay is black at 0.4 alpha. Otherwise it uses the item's
                // colour at 0.7; for example "#FF0000" gives a red overlay at 70% opacity.
                if (((CategoryBox) itemList.get(position)).getColor() == null) {
                    filterColor = activity.getResources().getColor(R.color.black);
                    // The colour is set on a mutated copy of the drawable, which the view then
                    // gets, so each tile keeps its own colour instead of sharing one state.
                    GradientDrawable bgShape = (GradientDrawable) activity.getResources().getDrawable(R.drawable.rounded_home).mutate();
                    bgShape.setColor(filterColor);
                    categoryFilterImg.setBackground(bgShape);
                    categoryFilterImg.setAlpha(0.4f);
                }
                else {
                    // Color.parseColor throws IllegalArgumentException for a string it can't
                    // parse, and nothing here catches it.
                    filterColor = Color.parseColor(((CategoryBox) itemList.get(position)).getColor());
                    GradientDrawable bgShape = (GradientDrawable) activity.getResources().getDrawable(R.drawable.rounded_home).mutate();
                    bgShape.setColor(filterColor);
                    categoryFilterImg.setBackground(bgShape);
                    categoryFilterImg.setAlpha(0.7f);
                }
                // The URL is the image_base_url string, then "144x96/", then the image id.
                // Exceptions thrown while setting up the request are caught and ignored, so the
                // view keeps the placeholder or whatever it showed before.
                try {
                    Glide.with(activity)
                            .load(activity.getString(R.string.image_base_url) + "144x96/" + ((CategoryBox) itemList.get(position)).getImageId())
                            .asBitmap()
                            .placeholder(R.drawable.null_videobox)
                            .into(new BitmapImageViewTarget(categoryBgImg) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(NetDApplication.getAppContext().getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(3);
                                    circularBitmapDrawable.setAntiAlias(true);
                                    categoryBgImg.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } catch (Exception e) {

                }

                // The listener goes on the overlay view rather than the whole item, unlike the
                // subcategory branch, which uses itemView.
                categoryFilterImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is sent before the activity starts, with the category title as
                        // the event category.
                        NetDApplication.getInstance().getDefaultTracker().send(new HitBuilders.EventBuilder()
                                .setCategory(((CategoryBox) itemList.get(position)).getTitle())
                                .build());

                        Intent intent = new Intent(NetDApplication.getAppContext(), CategoryActivity.class);
                        // The intent is started from the application context, which is not an
                        // Activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("selfPath", categorySelfPath);
                        // This extra is null when the box has no colour, the same case that gives
                        // the black overlay above.
                        intent.putExtra("toolbarColor", ((CategoryBox) itemList.get(position)).getColor());
                        intent.putExtra("title", ((CategoryBox) itemList.get(position)).getTitle());

                        NetDApplication.getAppContext().startActivity(intent);
                    }
                });
                break;
            case TYPE_SUBCATEGORY:
                TextView title = (TextView) holder.itemView.findViewById(R.id.category_box_title);
                title.setText(((SubCategoryBox) itemList.get(position)).getTitle());

                ((SubCategoryBox) itemList.get(position)).getSelfPath();

                ImageView subCategoryBgImg = (ImageView) holder.itemView.findViewById(R.id.category_box_background);
                View subCategoryFilterImg = holder.itemView.findViewById(R.id.category_box_background_filter);
                // The same colour rules apply as for categories: black at 0.4 when no colour is
                // set, otherwise the parsed colour at 0.7.
                if (((SubCategoryBox) itemList.get(position)).getColor() == null) {
                    filterColor = activity.getResources().getColor(R.color.black);
                    GradientDrawable bgShape = (GradientDrawable) activity.getResources().getDrawable(R.drawable.rounded_home).mutate();
                    bgShape.setColor(filterColor);
                    subCategoryFilterImg.setBackground(bgShape);
                    subCategoryFilterImg.setAlpha(0.4f);
                }
                else {
                    filterColor = Color.parseColor(((SubCategoryBox) itemList.get(position)).getColor());
                    GradientDrawable bgShape = (GradientDrawable) activity.getResources().getDrawable(R.drawable.rounded_home).mutate();
                    bgShape.setColor(filterColor);
                    subCategoryFilterImg.setBackground(bgShape);
                    subCategoryFilterImg.setAlpha(0.7f);
                }

                try {
                    Glide.with(activity)
                            .load(activity.getString(R.string.image_base_url) + "144x96/" + ((SubCategoryBox) itemList.get(position)).getImageId())
                            .asBitmap()
                            .placeholder(R.drawable.null_videobox)
                            .into(new BitmapImageViewTarget(subCategoryBgImg) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(NetDApplication.getAppContext().getResources(), resource);
                                    circularBitmapDrawable.setCornerRadius(3);
                                    circularBitmapDrawable.setAntiAlias(true);
                                    subCategoryBgImg.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                } catch (Exception e) {

                }

                // Here the whole tile is clickable, not only the overlay.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap creates a new player, which receives the activity and the
                        // tapped box as arguments.
                        FloatingVideoPlayerFragment floatingVideoPlayer = new FloatingVideoPlayerFragment();
                        floatingVideoPlayer.setActivity(activity);

                        //Add parcelable to bundle and send with argument
                        Bundle bundle = new Bundle();
                        // putParcelable accepts the box directly, which requires SubCategoryBox to
                        // be Parcelable.
                        bundle.putParcelable("parcelable", (SubCategoryBox) itemList.get(position));
                        floatingVideoPlayer.setArguments(bundle);

                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        // replace removes whatever fragment is in the player container. The
                        // transaction is not added to the back stack.
                        ft.replace(R.id.fl_global_video_player, floatingVideoPlayer, "VideoPlayer");
                        ft.commit();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (itemList.get(position) instanceof SubCategoryBox) ? TYPE_SUBCATEGORY : TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
