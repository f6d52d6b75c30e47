/*
 * Shows a mixed list of model objects in one RecyclerView and turns taps on its rows into
 * navigation or server calls. getItemViewType maps each item's class to a type constant,
 * onCreateViewHolder builds the matching row view inside a holder, and onBindViewHolder fills that
 * holder from the item at the same position and attaches click listeners. Taps open a channel
 * page, start or reload the floating video player fragment tagged "VideoPlayer" in the
 * fl_global_video_player container, or send Retrofit requests through
 * NetDApplication.managementService. Comment votes are remembered in a map from comment id to
 * interaction id, which asynchronous callbacks fill and later taps read. Two flags, set by the
 * host through setters, change which follow buttons channel rows show.
 */
package ralroren.netd.customAdapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ralroren.netd.R;
import ralroren.netd.activities.ChannelPageActivity;
import ralroren.netd.activities.ProfilePageActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.CategoryRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.OtherVideosRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.RecAlbumsRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.RecChannelsRecyclerViewAdapter;
import ralroren.netd.customAdapters.horizontalCollectionsAdapters.RecListsRecyclerViewAdapter;
import ralroren.netd.fragments.FloatingVideoPlayerFragment;
import ralroren.netd.models.AdViewBox;
import ralroren.netd.models.ChannelItem;
import ralroren.netd.models.ChannelVideoBox;
import ralroren.netd.models.Comment;
import ralroren.netd.models.CustomTitle;
import ralroren.netd.models.FilterCategoryBox;
import ralroren.netd.models.ListsItem;
import ralroren.netd.models.NotificationRow;
import ralroren.netd.models.PlaylistItem;
import ralroren.netd.models.VideoBox;
import ralroren.netd.models.horizontalCollectionsModel.CategoryBox;
import ralroren.netd.models.horizontalCollectionsModel.HorizontalSectionDataModel;
import ralroren.netd.models.horizontalCollectionsModel.OtherVideosBox;
import ralroren.netd.models.horizontalCollectionsModel.RecAlbumsBox;
import ralroren.netd.models.horizontalCollectionsModel.RecChannelsBox;
import ralroren.netd.models.horizontalCollectionsModel.RecListsBox;
import ralroren.netd.models.horizontalCollectionsModel.SubCategoryBox;
import ralroren.netd.models.responseModels.InteractionsResponse;
import ralroren.netd.models.responseModels.ItemsResponse;
import ralroren.netd.viewHolders.VerticalRecyclerViewHolders;
import ralroren.netd.viewHolders.horizontalCollectionsViewHolders.HorizontalRecyclerViewHolders;
import ralroren.netd.views.ItemViews.AlbumsItemView;
import ralroren.netd.views.ItemViews.ChannelItemView;
import ralroren.netd.views.ItemViews.CommentRowView;
import ralroren.netd.views.ItemViews.ListItemView;
import ralroren.netd.views.ItemViews.NotificationRowView;
import ralroren.netd.views.ItemViews.PlaylistRow;
import ralroren.netd.views.boxViews.AdBoxView;
import ralroren.netd.views.boxViews.ChannelVideoBoxView;
import ralroren.netd.views.boxViews.VideoBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.SessionManager;

/**
 * The item list passed in is kept by reference, not copied, so the caller's later changes to it
 * appear here once the caller notifies the adapter. Every row type must agree in three places: the
 * class test in getItemViewType, a case in onCreateViewHolder and a case in onBindViewHolder.
 */
public class MultipleTypeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; each value must stay distinct or two row kinds would share recycled
     * holders.
     */
    private static final int TYPE_VIDEOBOX = 1;
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_HORIZONTAL_COLLECTION = 2;
    private static final int TYPE_SUBCATEGORY = 3;
    private static final int TYPE_CHANNELITEM = 4;
    private static final int TYPE_LISTITEM = 5;
    private static final int TYPE_ALBUMITEM = 6;
    private static final int TYPE_NOTIFICATIONROW= 7;
    private static final int TYPE_COMMENT = 8;
    private static final int TYPE_CHANNELVIDEOBOX = 9;
    private static final int TYPE_PLAYLISTROW = 10;
    private static final int TYPE_ADVIEWBOX = 11;
    private static final int TYPE_CUSTOMTITLE =12 ;
    /**
     * Backing data for every row; positions used in binds and click listeners index straight into
     * it, so its order must match what the RecyclerView last bound.
     */
    private ArrayList<Object> itemList;
    /**
     * Scratch reference to the holder currently being bound in the video box, channel video box
     * and custom title cases; it is overwritten on each such bind and is not read after the bind
     * returns.
     */
    private VerticalRecyclerViewHolders verticalItemsHolder;
    /**
     * Scratch reference to the holder of the horizontal section being bound; overwritten on every
     * such bind.
     */
    private HorizontalRecyclerViewHolders horizontalCollectionHolder;
    /**
     * Supplies the logged-in user's id, sent as subject_id in votes and follows and compared with
     * a comment's author to show its options button.
     */
    private SessionManager session;
    /**
     * Converts Retrofit response bodies back into JsonObject trees so fields such as "_id",
     * "count" and "items" can be read by name.
     */
    private Gson gson;
    /**
     * When true, every channel row bound afterwards shows its unfollow button.
     */
    private boolean isFollowedChannelList;
    /**
     * Latest follow interaction id received from the server, written by followChannel and
     * checkChannelIsAlreadyFollowed; one value shared by all rows.
     */
    private String followInteractionId;
    /**
     * When true and the user is logged in, channel rows whose item already holds a follow
     * interaction id show unfollow instead of follow.
     */
    private boolean isChannelsFragment;
    /**
     * Item list of the horizontal section bound last; the nested adapter receives this same list
     * reference.
     */
    private ArrayList<?> sectionItems;
    /**
     * Maps a comment id to the id of the vote interaction this adapter created for it; an entry is
     * added only when the server answers a vote with success and is removed when the vote is
     * undone, and it lives only as long as this adapter.
     */
    private HashMap<String, String> commentInteractionsMap=new HashMap<>();
    /**
     * Host activity used as the context for row views, Glide requests, resources and the support
     * fragment manager that hosts the player.
     */
    private AppCompatActivity activity;


    /**
     * Builds the session helper and Gson once per adapter; both flags start false until the host
     * calls their setters.
     */
    public MultipleTypeRecyclerViewAdapter(AppCompatActivity activity, ArrayList<Object> itemList) {
        this.itemList = itemList;
        this.activity=activity;
        session=new SessionManager(activity);
        gson=new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        View view;
        // Most types get a row view built in code with the activity as context; the horizontal
        // collection and custom title types inflate XML layouts instead.
        switch (viewType) {

            case TYPE_VIDEOBOX: {
                v = new VideoBoxView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_CHANNELVIDEOBOX:{
                v=new ChannelVideoBoxView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_CHANNELITEM: {
                v=new ChannelItemView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_LISTITEM: {
                v=new ListItemView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_ALBUMITEM:{
                v=new AlbumsItemView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_NOTIFICATIONROW:
            {
                v=new NotificationRowView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_COMMENT:
            {
                v=new CommentRowView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_HORIZONTAL_COLLECTION: {
                // Inflating with a null root means the layout's own width and height attributes
                // are not turned into layout params at this point; the RecyclerView supplies the
                // params when it attaches the row.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_recyclerview_layout, null);
                viewHolder = new HorizontalRecyclerViewHolders(view);
                break;
            }
            case TYPE_PLAYLISTROW:
            {
                v=new PlaylistRow(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_ADVIEWBOX:{
                v=new AdBoxView(activity);
                viewHolder = new VerticalRecyclerViewHolders(v);
                break;
            }
            case TYPE_CUSTOMTITLE:{
                view=LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_title_layout,null);
                viewHolder = new VerticalRecyclerViewHolders(view);
                break;
            }
        }
        return viewHolder;
    }

    /**
     * Dispatches on holder.getItemViewType(), which is the value getItemViewType returned for this
     * position. Listeners capture this bind's position and read itemList.get(position) when
     * tapped, so after the list changes the adapter must be notified so rows are rebound and the
     * captured positions match again.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();

        switch (viewType) {

            case TYPE_VIDEOBOX:
                // The cast holds because TYPE_VIDEOBOX is returned for a VideoBox only after the
                // ChannelVideoBox and AdViewBox tests have failed.
                verticalItemsHolder = (VerticalRecyclerViewHolders) holder;
                verticalItemsHolder.profileName.setText(((VideoBox) (itemList.get(position))).getChannelTitle());
                verticalItemsHolder.contentName.setText(((VideoBox) (itemList.get(position))).getTitle());
                // The badge shows only on a headline video; a reused holder hides it again.
                if(((VideoBox) (itemList.get(position))).isHeadlineVideo()){
                    verticalItemsHolder.headlineBagdeImage.setVisibility(View.VISIBLE);
                    verticalItemsHolder.headlineBagdeText.setVisibility(View.VISIBLE);
                }
                else {
                    verticalItemsHolder.headlineBagdeImage.setVisibility(View.GONE);
                    verticalItemsHolder.headlineBagdeText.setVisibility(View.GONE);
                }
                // Clearing cancels any load still pending for a recycled view, so an image
                // requested for the row's earlier item cannot land on this one.
                Glide.clear(verticalItemsHolder.profileImage);
                Glide.clear(verticalItemsHolder.thumbImage);

                // The channel avatar and the video thumbnail load as bitmaps from the model's
                // URLs, showing the null_videobox placeholder until each arrives.
                Glide.with(activity).load(((VideoBox) (itemList.get(position))).getProfileImageUrl()).asBitmap()
                        .placeholder(R.drawable.null_videobox)
                        .into(verticalItemsHolder.profileImage);
                Glide.with(activity).load(((VideoBox) (itemList.get(position))).getThumbnailImageUrl()).asBitmap()
                        .placeholder(R.drawable.null_videobox)
                        .into(verticalItemsHolder.thumbImage);
                verticalItemsHolder.contentDuration.setText(((VideoBox)(itemList.get(position))).getContentDuration());
                // The avatar and the channel name both open the same channel page with the same
                // extras.
                verticalItemsHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An activity started from the application context rather than an activity
                        // context needs FLAG_ACTIVITY_NEW_TASK, or Android refuses to start it.
                        Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the position from bind time along with the channel's self path,
                        // which the channel page uses to find the channel.
                        intent.putExtra("adapterPosition", position);
                        intent.putExtra("selfPath", ((VideoBox) (itemList.get(position))).getChannelSelfPath());
                        NetDApplication.getAppContext().startActivity(intent);
                    }
                });
                verticalItemsHolder.profileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("adapterPosition", position);
                        intent.putExtra("selfPath", ((VideoBox) (itemList.get(position))).getChannelSelfPath());
                        NetDApplication.getAppContext().startActivity(intent);
                    }
                });
                verticalItemsHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap makes a new player fragment and hands it the activity before it
                        // is attached.
                        FloatingVideoPlayerFragment floatingVideoPlayer = new FloatingVideoPlayerFragment();
                        floatingVideoPlayer.setActivity(activity);
                        // ProfilePageActivity.appBar is a static reference that is non-null only
                        // while a profile page has set it; collapsing it without animation makes
                        // room for the player.
                        if(ProfilePageActivity.appBar!=null)
                        {
                            ProfilePageActivity.appBar.setExpanded(false,false);
                        }

                        // The player reads the video id under "video" and learns from "isVideoBox"
                        // which kind of row started it.
                        Bundle bundle = new Bundle();
                        bundle.putString("video", ((VideoBox) (itemList.get(position))).get_id());
                        bundle.putBoolean("isVideoBox",true);

                        floatingVideoPlayer.setArguments(bundle);
                        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        // replace removes whatever fragment holds the player container, including
                        // an earlier "VideoPlayer", and addToBackStack lets Back undo this tap.
                        ft.replace(R.id.fl_global_video_player, floatingVideoPlayer, "VideoPlayer").addToBackStack("VideoPlayer");
                        ft.commit();

                    }
                });
                break;
            case TYPE_HORIZONTAL_COLLECTION: {
                horizontalCollectionHolder = (HorizontalRecyclerViewHolders) holder;
                // Reads the section's items and title from the model; the nested adapter and the
                // header both come from this one HorizontalSectionDataModel.
                sectionItems= ((HorizontalSectionDataModel) itemList.get(position)).getAllItemsInSection();
                String sectionTitle=((HorizontalSectionDataModel) itemList.get(position)).getHeaderTitle();
                horizontalCollectionHolder.itemTitle.setText(sectionTitle);
                // A new horizontal LinearLayoutManager is set on every bind, so a recycled holder
                // never keeps the scroll state of the section it showed before.
                RecyclerView.LayoutManager horizontalLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                horizontalCollectionHolder.horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
                // Shown unless the section is a category one, also on a holder that showed one.
                horizontalCollectionHolder.itemTitle.setVisibility(View.VISIBLE);
                horizontalCollectionHolder.seeAll.setVisibility(View.VISIBLE);
                // The nested adapter is chosen from the class of each element, and every matching
                // element sets a new one, so the last matching element decides. For example a
                // section of five RecChannelsBox items creates five RecChannelsRecyclerViewAdapter
                // instances and keeps the fifth. With an empty section no adapter is set, and the
                // RecyclerView keeps whatever adapter it already had.
                for (Object o : sectionItems) {
                    if (o instanceof RecListsBox) {
                        RecyclerView.Adapter recListsBoxAdapter = new RecListsRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(recListsBoxAdapter);

                    } else if (o instanceof RecChannelsBox) {
                        RecyclerView.Adapter recChannelsBoxAdapter = new RecChannelsRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(recChannelsBoxAdapter);

                    } else if (o instanceof RecAlbumsBox) {
                        RecyclerView.Adapter recAlbumsBoxAdapter = new RecAlbumsRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(recAlbumsBoxAdapter);


                    } else if (o instanceof OtherVideosBox) {
                        RecyclerView.Adapter otherVideosBoxAdapter = new OtherVideosRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(otherVideosBoxAdapter);
                    }
                    else if(o instanceof CategoryBox|| o instanceof SubCategoryBox){
                        horizontalCollectionHolder.itemTitle.setVisibility(View.GONE);
                        horizontalCollectionHolder.seeAll.setVisibility(View.GONE);
                        RecyclerView.Adapter categoryBoxAdapter = new CategoryRecyclerViewAdapter(activity, sectionItems);
                        horizontalCollectionHolder.horizontalRecyclerView.setAdapter(categoryBoxAdapter);
                    }
                }
                break;
            }
            case TYPE_COMMENT:
            {
                // Kept final so the click listeners below can reach the views of this holder.
                final VerticalRecyclerViewHolders commentRowHolder=(VerticalRecyclerViewHolders)holder ;
                ((VerticalRecyclerViewHolders)holder).commentText.setText(((Comment)itemList.get(position)).getText());
                ((VerticalRecyclerViewHolders)holder).commentUsername.setText(((Comment)itemList.get(position)).getUsername());
                // Counts are shown as plain numbers turned into strings by appending an empty
                // string.
                commentRowHolder.commentLikeNumber.setText(((Comment) itemList.get(position)).getLike() + "");
                commentRowHolder.commentDislikeNumber.setText(((Comment)itemList.get(position)).getDislike() + "");
                // The options button is shown only when the comment's user "_id" equals the
                // logged-in user id, and hidden again when a reused row shows another's comment.
                if(((Comment)itemList.get(position)).getUser().get("_id").getAsString().equals(session.getUserId()))
                {
                    commentRowHolder.optionsButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    commentRowHolder.optionsButton.setVisibility(View.GONE);
                }
                // The player fragment is looked up once at bind time, and the listeners use that
                // reference; it is null when no fragment is tagged "VideoPlayer".
                final FloatingVideoPlayerFragment frg=(FloatingVideoPlayerFragment)activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
                commentRowHolder.commentLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A like tap does anything only while the player fragment found at bind
                        // time is visible.
                        if(frg!=null&&frg.isVisible()){
                            // An entry in the map means this adapter already voted on the comment,
                            // so the tap undoes that vote instead of adding one. Example: with 5
                            // likes, a first tap shows 6 in the primary color; once the server
                            // returns an interaction id, a second tap deletes it and shows 5 in
                            // gray.
                            if(commentInteractionsMap.containsKey(((Comment)itemList.get(position)).get_id()))
                            {

                                String interactionId=commentInteractionsMap.get(((Comment)itemList.get(position)).get_id());
                                deleteInteraction(interactionId);
                                // Shows the model's counts again. The model values never include
                                // the local vote, so these are the counts before the vote, which
                                // may have been a like or a dislike.
                                commentRowHolder.commentLikeNumber.setText(((Comment)itemList.get(position)).getLike()+"");
                                commentRowHolder.commentLikeNumber.setTextColor(activity.getResources().getColor(R.color.generic_gray_text));
                                commentRowHolder.commentDislikeNumber.setText(((Comment)itemList.get(position)).getDislike()+"");
                                commentRowHolder.commentDislikeNumber.setTextColor(activity.getResources().getColor(R.color.generic_gray_text));
                                commentInteractionsMap.remove(((Comment)itemList.get(position)).get_id());
                            }
                            else{
                                // The request is sent and the shown count is raised by one at
                                // once, before the server answers; the map gets its entry only
                                // when a successful answer arrives.
                                commentLike(((Comment)itemList.get(position)).get_id());
                                commentRowHolder.commentLikeNumber.setText((((Comment)itemList.get(position)).getLike()+1)+"");
                                commentRowHolder.commentLikeNumber.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

                            }

                        }


                    }
                });
                commentRowHolder.commentDislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removing an existing vote runs whether or not the player is showing;
                        // only a new dislike needs the visible player fragment.
                        if(commentInteractionsMap.containsKey(((Comment)itemList.get(position)).get_id())){
                            String interactionId=commentInteractionsMap.get(((Comment)itemList.get(position)).get_id());
                            deleteInteraction(interactionId);
                            // The entry may be a like: both counts go back to the model's.
                            commentRowHolder.commentLikeNumber.setText(((Comment)itemList.get(position)).getLike()+"");
                            commentRowHolder.commentLikeNumber.setTextColor(activity.getResources().getColor(R.color.generic_gray_text));
                            commentRowHolder.commentDislikeNumber.setText(((Comment)itemList.get(position)).getDislike()+"");
                            commentRowHolder.commentDislikeNumber.setTextColor(activity.getResources().getColor(R.color.generic_gray_text));
                            commentInteractionsMap.remove(((Comment)itemList.get(position)).get_id());
                        }
                        else{
                            if(frg!=null&&frg.isVisible()) {
                                commentDislike(((Comment) itemList.get(position)).get_id());
                                // Example: with 2 dislikes the row shows 3 in the primary color;
                                // the model still holds 2, which is what an undo shows again.
                                commentRowHolder.commentDislikeNumber.setText((((Comment) itemList.get(position)).getDislike() + 1) + "");
                                commentRowHolder.commentDislikeNumber.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                            }
                        }

                    }
                });
                commentRowHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Wrapping the activity in popupMenuStyle gives the popup menu its theme.
                        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.popupMenuStyle);
                        PopupMenu popup = new PopupMenu(ctw, commentRowHolder.optionsButton);
                        popup.inflate(R.menu.menu_comment_row_options);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.delete_comment: {
                                        // The delete address is the management base URL followed
                                        // by "interactions/" and the comment's id.
                                        String url=activity.getString(R.string.management_base_url)+"interactions/"+((Comment)itemList.get(position)).get_id();
                                        final Call<String> call=NetDApplication.managementService.deleteComment(NetDApplication.appToken,url);
                                        call.enqueue(new Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                Log.e("commentSil", response.code()+" "+((Comment)itemList.get(position)).get_id());
                                                if(response.isSuccessful()){
                                                    // On success the player fragment reloads its comment
                                                    // list, given the position this row had at bind
                                                    // time.
                                                    frg.refreshCommentRecyclerView(position);
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {

                                            }
                                        });
                                    }

                                }
                                // Returning false tells the popup menu that the item click was not
                                // consumed.
                                return false;
                            }
                        });
                        popup.show();

                    }
                });
                break;
            }
            case TYPE_CHANNELITEM:{
                // Kept final so the follow, unfollow and options listeners can change this
                // holder's buttons.
                final VerticalRecyclerViewHolders channelItemHolder = (VerticalRecyclerViewHolders) holder;
                ((VerticalRecyclerViewHolders) holder).channelItemProfileName.setText(((ChannelItem) itemList.get(position)).getTitle());
                // Titles longer than 16 characters are shown at 12sp, others at the layout's 15sp,
                // also on a reused holder.
                if(((ChannelItem) itemList.get(position)).getTitle().length()>16){
                    ((VerticalRecyclerViewHolders) holder).channelItemProfileName.setTextSize(12);
                }
                else ((VerticalRecyclerViewHolders) holder).channelItemProfileName.setTextSize(15);
                 // The follower line is filled only for a non-zero count; for example 120 gives
                 // "120 " followed by the follower_text string.
                 if(((ChannelItem) itemList.get(position)).getFollowerCount()!=0){
                    ((VerticalRecyclerViewHolders) holder).channelItemFollowerCount
                            .setText(String.format(Locale.getDefault(),"%d %s", ((ChannelItem) itemList.get(position)).getFollowerCount(),
                                    activity.getString(R.string.follower_text)));
                }
                // The channel avatar loads as a bitmap, showing the null_videobox placeholder
                // until it arrives.
                Glide.with(activity).load(((ChannelItem) itemList.get(position)).getProfileImageUrl()).asBitmap()
                        .placeholder(R.drawable.null_videobox)
                        .into(channelItemHolder.channelItemProfileImage);
                // The avatar and the title both open the channel page, identified by the item's
                // self path.
                channelItemHolder.channelItemProfileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("adapterPosition", position);
                        intent.putExtra("selfPath", ((ChannelItem) (itemList.get(position))).getSelf_path());
                        NetDApplication.getAppContext().startActivity(intent);
                    }
                });
                channelItemHolder.channelItemProfileName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(NetDApplication.getAppContext(), ChannelPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("adapterPosition", position);
                        intent.putExtra("selfPath", ((ChannelItem) (itemList.get(position))).getSelf_path());
                        NetDApplication.getAppContext().startActivity(intent);
                    }
                });
                if(isFollowedChannelList()){
                    channelItemHolder.channelUnfollowButton.setVisibility(View.VISIBLE);
                }
                // A non-empty follow id means the user follows the channel.
                if(isChannelsFragment()&&session.isLoggedIn()&&!"".equals(((ChannelItem)itemList.get(position)).getFollowInteractionId()))
                {
                    channelItemHolder.channelFollowButton.setVisibility(View.GONE);
                    channelItemHolder.channelUnfollowButton.setVisibility(View.VISIBLE);
                }
                // A follow tap sends the request and swaps the buttons at once; the new
                // interaction id reaches the item only when followChannel's callback succeeds.
                channelItemHolder.channelFollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followChannel(((ChannelItem)itemList.get(position)).get_id());

                        channelItemHolder.channelFollowButton.setVisibility(View.GONE);
                            channelItemHolder.channelUnfollowButton.setVisibility(View.VISIBLE);
                    }
                });
                    channelItemHolder.channelUnfollowButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                    }
                });
                ((VerticalRecyclerViewHolders) holder).optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.popupMenuStyle);
                        PopupMenu popup =new PopupMenu(ctw,channelItemHolder.optionsButton);
                        popup.inflate(R.menu.menu_channel_row_options);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()){
                                    case R.id.unfollow:{
                                        // The id used here is the item's own follow interaction
                                        // id, either loaded with the item or written by
                                        // followChannel after a follow from this list.
                                        deleteInteraction(((ChannelItem) itemList.get(position)).getFollowInteractionId());
                                        channelItemHolder.channelUnfollowButton.setVisibility(View.GONE);
                                        channelItemHolder.channelFollowButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });

                break;}

            case TYPE_LISTITEM: {
                final VerticalRecyclerViewHolders listItemHolder = (VerticalRecyclerViewHolders) holder;
                ((VerticalRecyclerViewHolders) holder).listItemTitle.setText(((ListsItem) itemList.get(position)).getTitle());
                // Like channel titles, list titles longer than 16 characters drop from 15sp to
                // 12sp.
                if(((ListsItem) itemList.get(position)).getTitle().length()>16){
                    ((VerticalRecyclerViewHolders) holder).listItemTitle.setTextSize(12);
                }
                else ((VerticalRecyclerViewHolders) holder).listItemTitle.setTextSize(15);
                // With a channel title the line reads, for example, "Channel | 4 VİDEO" for a list
                // of four playlist items; without one it reads "4 VİDEO".
                if(((ListsItem) itemList.get(position)).getChannelTitle().length()>0){
                ((VerticalRecyclerViewHolders) holder).listItemChannelName.setText(((ListsItem) itemList.get(position)).getChannelTitle()+
                        " | "+((ListsItem) itemList.get(position)).getPlaylist_items().size()+" VİDEO");}
                else ((VerticalRecyclerViewHolders) holder).listItemChannelName.setText(((ListsItem) itemList.get(position)).getPlaylist_items().size()+" VİDEO");


                if (((ListsItem) itemList.get(position)).getImagesList().size() > 3) {
                } else if (((ListsItem) itemList.get(position)).getImagesList().size() <= 3) {
                }
                // Lists with fewer than three images show the placeholder in the remaining
                // thumbnails: clearing drops a reused row's earlier images and pending loads.
                Glide.clear(listItemHolder.listItemFrontImage);
                Glide.clear(listItemHolder.listItemLeftImage);
                Glide.clear(listItemHolder.listItemRightImage);
                // Thumbnails are requested in order from the image base URL plus "100x64/" plus
                // the image id. A list with two images loads front and left, then get(2) throws
                // IndexOutOfBoundsException, which the empty catch swallows, so the right image
                // gets no request.
                try {
                    Glide.with(activity).load(activity.getString(R.string.image_base_url) +"100x64/"+ ((ListsItem) itemList.get(position)).getImagesList().get(0)).asBitmap()
                            .placeholder(R.drawable.null_videobox)
                            .into(listItemHolder.listItemFrontImage);
                    Glide.with(activity).load(activity.getString(R.string.image_base_url) + "100x64/"+((ListsItem) itemList.get(position)).getImagesList().get(1)).asBitmap()
                            .placeholder(R.drawable.null_videobox)
                            .into(listItemHolder.listItemLeftImage);
                    Glide.with(activity).load(activity.getString(R.string.image_base_url) + "100x64/"+((ListsItem) itemList.get(position)).getImagesList().get(2)).asBitmap()
                            .placeholder(R.drawable.null_videobox)
                            .into(listItemHolder.listItemRightImage);
                }
                catch ( Exception e){

                }

                // Tapping a list row opens the player with the whole ListsItem as a parcelable;
                // unlike the video box taps, this replace is not added to the back stack.
                listItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloatingVideoPlayerFragment floatingVideoPlayer=new FloatingVideoPlayerFragment();
                        floatingVideoPlayer.setActivity(activity);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("parcelable", (ListsItem) itemList.get(position));
                        floatingVideoPlayer.setArguments(bundle);
                        FragmentTransaction ft= activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fl_global_video_player,floatingVideoPlayer,"VideoPlayer");
                        ft.commit() ;
                    }
                });
                ((VerticalRecyclerViewHolders) holder).optionsButton.setVisibility(View.GONE);
                ((VerticalRecyclerViewHolders) holder).optionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.popupMenuStyle);
                        PopupMenu popup =new PopupMenu(ctw,listItemHolder.optionsButton);
                        popup.inflate(R.menu.menu_mylists_row_options);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()){
                                }
                                return false;
                            }
                        });
                        popup.show();
                    }
                });
                break;
            }
            case TYPE_ALBUMITEM:{
                break;
            }
            case TYPE_CHANNELVIDEOBOX:{
                // Channel video boxes show only a title, a thumbnail and a duration, with no
                // channel avatar or name.
                verticalItemsHolder = (VerticalRecyclerViewHolders) holder;
                verticalItemsHolder.channelContentName.setText(((ChannelVideoBox) (itemList.get(position))).getTitle());
                // atMost keeps the decoded bitmap no larger than the view, and dontAnimate with
                // dontTransform shows the image as decoded without a crossfade or a crop.
                Glide.with(activity).load(((ChannelVideoBox) (itemList.get(position))).getThumbnailImageUrl()).asBitmap().atMost().dontAnimate().dontTransform()
                        .placeholder(R.drawable.null_videobox)
                        .into(verticalItemsHolder.channelThumbImage);
                verticalItemsHolder.channelContentDuration.setText(((ChannelVideoBox)(itemList.get(position))).getContentDuration());
                verticalItemsHolder.channelThumbImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FloatingVideoPlayerFragment floatingVideoPlayer=new FloatingVideoPlayerFragment();
                        floatingVideoPlayer.setActivity(activity);

                        Bundle bundle = new Bundle();
                        // The player receives the video id under "video", with "isChannelVideoBox"
                        // marking where the tap came from.
                        bundle.putString("video", ((ChannelVideoBox) (itemList.get(position))).get_id());
                        bundle.putBoolean("isChannelVideoBox",true);
                        floatingVideoPlayer.setArguments(bundle);
                        FragmentTransaction ft= activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fl_global_video_player,floatingVideoPlayer,"VideoPlayer").addToBackStack("VideoPlayer");
                        ft.commit() ;
                    }
                });
                break;
            }
            case TYPE_NOTIFICATIONROW:{
                break;
            }
            case TYPE_PLAYLISTROW: {
                // Kept final so the image target and the click listener can reach this holder.
                final VerticalRecyclerViewHolders playlistHolder = (VerticalRecyclerViewHolders) holder;
                playlistHolder.playlistVideoTitle.setText(((PlaylistItem) itemList.get(position)).getTitle());
                playlistHolder.playlistChannelTitle.setText(((PlaylistItem) itemList.get(position)).getChannelTitle());
                // Rows are numbered from one: the item at position 0 shows "1".
                playlistHolder.playlistCountText.setText(String.valueOf(position + 1));
                playlistHolder.playlistDurationText.setText(((PlaylistItem) itemList.get(position)).getPlaylistVideo().getContentDuration());
                // A custom BitmapImageViewTarget takes the loaded bitmap and sets a rounded copy
                // instead of the raw bitmap.
                Glide.with(activity).load(activity.getString(R.string.image_base_url) +"100x64/"+ ((PlaylistItem) itemList.get(position)).getImageId())
                        .asBitmap().placeholder(R.drawable.null_videobox).into(new BitmapImageViewTarget(playlistHolder.playlistVideoThumb) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(NetDApplication.getAppContext().getResources(), resource);
                        // The corner radius is 2 dp, converted to pixels by NetDApplication.
                        circularBitmapDrawable.setCornerRadius(NetDApplication.convertDpToPixel(2));
                        circularBitmapDrawable.setAntiAlias(true);
                        playlistHolder.playlistVideoThumb.setImageDrawable(circularBitmapDrawable);
                    }
                });
                playlistHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The player's static ExoPlayer is stopped first so the current video
                        // halts before the fragment reloads.
                        if(FloatingVideoPlayerFragment.exoPlayer!=null){
                            FloatingVideoPlayerFragment.exoPlayer.stop();
                        }
                        activity.getFragmentManager().popBackStack();
                        Fragment frg = activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
                        // getAdapterPosition is read at tap time, so the chosen item and
                        // "selectedPosition" follow the holder's current place in the list rather
                        // than the position captured at bind.
                        frg.getArguments().putParcelable("parcelable", (PlaylistItem) itemList.get(playlistHolder.getAdapterPosition()));
                        frg.getArguments().putInt("selectedPosition",playlistHolder.getAdapterPosition());
                        // Re-attaching the player fragment reloads it with the new arguments
                        FragmentTransaction ft= activity.getSupportFragmentManager().beginTransaction();
                        ft.detach(frg);
                        ft.attach(frg);
                        ft.commit() ;
                    }
                });
                break;

            }
            case TYPE_ADVIEWBOX:{
                final VerticalRecyclerViewHolders verticalItemsHolder=(VerticalRecyclerViewHolders)holder;
                // A new ad view is created on every bind; the one of the row's earlier bind is
                // destroyed and taken out first, so the container holds one ad.
                for(int i=0;i<verticalItemsHolder.adContainer.getChildCount();i++)
                    ((PublisherAdView)verticalItemsHolder.adContainer.getChildAt(i)).destroy();
                verticalItemsHolder.adContainer.removeAllViews();
                // The ad view is built with the application context and takes its unit id from the
                // AdViewBox item.
                PublisherAdView adView=new PublisherAdView(NetDApplication.getAppContext());
                adView.setAdUnitId(((AdViewBox)itemList.get(position)).getAdUnitId());
                // Two sizes are allowed, and the ad server fills the slot with one of them.
                adView.setAdSizes(AdSize.LARGE_BANNER,AdSize.MEDIUM_RECTANGLE);
                // The container is made visible only once an ad has loaded; a failed load changes
                // nothing.
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        verticalItemsHolder.adContainer.setVisibility(View.VISIBLE);
                    }
                });
                PublisherAdRequest adRequest=new PublisherAdRequest.Builder().build();
                if(adView.getAdSize()!=null||adView.getAdUnitId()!=null)
                    adView.loadAd(adRequest);
                // The ad view fills its container in both directions.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                verticalItemsHolder.adContainer.addView(adView,params);
                break;
            }
            case TYPE_CUSTOMTITLE:{
                // The custom title row only shows the model's title text and has no listeners.
                verticalItemsHolder=(VerticalRecyclerViewHolders)holder;
                ((VerticalRecyclerViewHolders)holder).customTitle.setText(((CustomTitle)itemList.get(position)).getCustomTitle());
            }

        }
    }

    /**
     * Tests run in order and the first match wins, so when one listed class extends another, the
     * earlier test decides; ChannelVideoBox and AdViewBox are tested before VideoBox. An item of
     * no listed class gets TYPE_ADVIEWBOX.
     */
    @Override
    public int getItemViewType(int position) {

        if (itemList.get(position) instanceof CategoryBox || itemList.get(position) instanceof FilterCategoryBox) {
            return TYPE_CATEGORY;
        } else if (itemList.get(position) instanceof SubCategoryBox) {
            return TYPE_SUBCATEGORY;
        } else if (itemList.get(position) instanceof ChannelVideoBox) {
            return TYPE_CHANNELVIDEOBOX;
        } else if (itemList.get(position) instanceof AdViewBox) {
            return TYPE_ADVIEWBOX;
        } else if (itemList.get(position) instanceof VideoBox) {
            return TYPE_VIDEOBOX;
        } else if (itemList.get(position) instanceof HorizontalSectionDataModel
                ) {
            return TYPE_HORIZONTAL_COLLECTION;
        } else if (itemList.get(position) instanceof ChannelItem) {
            return TYPE_CHANNELITEM;
        }
        else if (itemList.get(position) instanceof ListsItem) {
            return TYPE_LISTITEM;
        } else if (itemList.get(position) instanceof AlbumsItemView) {
            return TYPE_ALBUMITEM;
        }
        else if (itemList.get(position) instanceof NotificationRow) {
            return TYPE_NOTIFICATIONROW;
        }
        else if (itemList.get(position) instanceof Comment){
            return TYPE_COMMENT;
        }
        else if(itemList.get(position) instanceof PlaylistItem){
            return TYPE_PLAYLISTROW;
        }
        else if(itemList.get(position) instanceof CustomTitle){
            return TYPE_CUSTOMTITLE;
        }
        else return TYPE_ADVIEWBOX;
    }

    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows no rows.
        return this.itemList.size();
    }

    /**
     * Posts a "like" interaction whose subject_id is the logged-in user, with a bearer token and
     * the comment id. On success the new interaction's id is stored under the comment id, so the
     * next tap on that row deletes the vote instead of adding another. Nothing happens on failure.
     */
    public void commentLike(final String commentId ){
        final JsonObject json=new JsonObject();
        json.addProperty("type","like");
        json.addProperty("subject_id",session.getUserId());
        final Call<InteractionsResponse> call=NetDApplication.managementService.voteComment(json,"Bearer "+NetDApplication.appToken,commentId);
        call.enqueue(new Callback<InteractionsResponse>() {
            @Override
            public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                Log.e("commentDislike", "onResponse: "+ response.code());

                if(response.isSuccessful()){
                    commentInteractionsMap.put(commentId,response.body().get_id());
                }

            }

            @Override
            public void onFailure(Call<InteractionsResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Same request as commentLike with type "dislike"; a successful answer stores the interaction
     * id under the comment id in the same map, so like and dislike share one entry per comment.
     */
    public void commentDislike(final String commentId){
        final JsonObject json=new JsonObject();
        json.addProperty("type","dislike");
        json.addProperty("subject_id",session.getUserId());
        final Call<InteractionsResponse> call=NetDApplication.managementService.voteComment(json,"Bearer "+NetDApplication.appToken,commentId);

        call.enqueue(new Callback<InteractionsResponse>() {
            @Override
            public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                if(response.isSuccessful()){
                    commentInteractionsMap.put(commentId,response.body().get_id());
                }
            }

            @Override
            public void onFailure(Call<InteractionsResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Deletes an interaction by id; the answer is only logged. Callers change the display and the
     * vote map before it returns, without waiting.
     */
    private void deleteInteraction(String intId) {
        Call<String> call=NetDApplication.managementService.deleteInteraction("Bearer "+NetDApplication.appToken,intId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("deleteInteraction", "onResponse: "+response.code());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });

    }
    /**
     * Sends a "follow" interaction from the logged-in user to the channel. On success the new
     * interaction's "_id" goes into the single shared followInteractionId field, replacing any
     * earlier value, and into the channel's row item, whose unfollow deletes it.
     */
    private void followChannel(final String channelId) {
        // The body names the interaction type and the acting user; the channel id and the bearer
        // token go to the service separately.
        JsonObject json=new JsonObject();
        json.addProperty("type","follow");
        json.addProperty("subject_id",session.getUserId());
        Call<InteractionsResponse> call=NetDApplication.managementService.followChannel(json,"Bearer "+NetDApplication.appToken,channelId);
        call.enqueue(new Callback<InteractionsResponse>() {
            @Override
            public void onResponse(Call<InteractionsResponse> call, Response<InteractionsResponse> response) {
                Log.e("followChannel", "onResponse: "+response.code());
                if(response.isSuccessful()){
                    // The typed body is turned back into a JSON tree to read its "_id" field.
                    JsonObject jObject = gson.toJsonTree(response.body()).getAsJsonObject();
                    followInteractionId=jObject.get("_id").getAsString();
                    // Every ChannelItem in the list whose id equals channelId gets the interaction
                    // id, so a channel listed twice gets it on both rows.
                    for(Object o:itemList) if(o instanceof ChannelItem&&((ChannelItem)o).get_id().equals(channelId)) ((ChannelItem)o).setFollowInteractionId(followInteractionId);
                }
            }

            @Override
            public void onFailure(Call<InteractionsResponse> call, Throwable t) {
                Log.e("followChannel", "onResponse: "+t.getMessage());
            }
        });
    }
    /**
     * Asks the server for follow interactions matching this channel and the logged-in user,
     * sending the filter under "where". If any exist, the first one's "_id" becomes
     * followInteractionId.
     */
    private void checkChannelIsAlreadyFollowed(String channelId){
        JsonObject json=new JsonObject();
        JsonObject where=new JsonObject();
        where.addProperty("type","follow");
        where.addProperty("content_id",channelId);
        where.addProperty("subject_id",session.getUserId());
        json.add("where",where);
        Call<ItemsResponse> call=NetDApplication.managementService.checkChannelIsFollowed(json,"Bearer "+NetDApplication.appToken);
        call.enqueue(new Callback<ItemsResponse>() {
            @Override
            public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                Log.e("checkChannelIsAlready", ""+response.code());
                if(response.isSuccessful()){

                    // The response's data is read as a tree holding "count" and an "items" array.
                    JsonObject jObject = gson.toJsonTree(response.body().getData()).getAsJsonObject();
                    int responseCount=jObject.get("count").getAsInt();
                    // With a count of 0 the field keeps its earlier value; with a count of 2 the
                    // id of items[0] is taken.
                    if(responseCount>0)
                        followInteractionId=jObject.get("items").getAsJsonArray().get(0).getAsJsonObject().get("_id").getAsString();
                }
            }

            @Override
            public void onFailure(Call<ItemsResponse> call, Throwable t) {
                Log.e("checkChannelIsAlready",t.getMessage() );
            }
        });
    }
    /**
     * Read during channel row binds, so the matching setter must run before those rows are bound
     * or be followed by a rebind.
     */
    public boolean isFollowedChannelList() {
        return isFollowedChannelList;
    }

    /**
     * Marks the list as the user's followed channels, which makes each channel row bound
     * afterwards show its unfollow button.
     */
    public void setFollowedChannelList(boolean followedChannelList) {
        isFollowedChannelList = followedChannelList;
    }

    /**
     * Read during channel row binds together with the login state and the item's follow
     * interaction id.
     */
    public boolean isChannelsFragment() {
        return isChannelsFragment;
    }

    /**
     * Takes effect only for rows bound after the call.
     */
    public void setChannelsFragment(boolean channelsFragment) {
        isChannelsFragment = channelsFragment;
    }
}
