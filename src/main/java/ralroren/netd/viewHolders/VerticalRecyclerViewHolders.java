/*
 * One RecyclerView row holder is shared by several row layouts: video boxes, channel items, lists,
 * comments, playlist entries and ad slots. On construction it looks up every known view id in the
 * inflated row and stores each result in a public field that adapters read and write directly. An
 * id that is absent from the current layout leaves its field null. Code binding a row must
 * therefore touch only the fields that its layout contains, or check for null first.
 */
package ralroren.netd.viewHolders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import ralroren.netd.R;

public class VerticalRecyclerViewHolders extends RecyclerView.ViewHolder {

    /**
     * Several of these are second names for the same view: channelContentName,
     * channelOptionsButton and channelContentDuration resolve to the same ids as contentName,
     * optionsButton and contentDuration.
     */
    public TextView profileName,contentName,contentDuration, optionsButton,listItemTitle,listItemChannelName,
            channelOptionsButton, channelContentName,channelContentDuration,channelPublishTime,channelCategoryName,
            commentUsername,commentText,commentDislikeNumber,commentLikeNumber,
            customTitle,headlineBagdeText,channelItemProfileName,channelItemFollowerCount,playlistVideoTitle,playlistChannelTitle,
            playlistCountText,playlistDurationText;
    /**
     * channelProfileImage and channelThumbImage likewise point at the same views as profileImage
     * and thumbImage, so setting one also changes the other.
     */
    public ImageView profileImage,thumbImage,likeImage,viewImage,headlineBagdeImage,listItemLeftImage, listItemRightImage,listItemFrontImage,
            channelProfileImage,channelItemProfileImage,commentLikeImage,commentDislikeImage,channelThumbImage,playlistVideoThumb;
    public Button channelFollowButton,channelUnfollowButton;
    public RelativeLayout commentLike,commentDislike,adContainer;

    public AdView adView;

    private final Context context;

    public VerticalRecyclerViewHolders(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        // initViews reads itemView, which the superclass constructor assigns, so it must run after
        // super.
        initViews();
    }

    /**
     * Each lookup searches only this row's view tree. The cast throws ClassCastException if an id
     * exists in the layout on a view of a different type, while a missing id yields null without
     * error.
     */
    private void initViews(){
        profileName = (TextView)itemView.findViewById(R.id.video_box_profile_name);
        contentName = (TextView) itemView.findViewById(R.id.video_title_textView);
        profileImage = (ImageView)itemView.findViewById(R.id.video_box_profile_iv);
        thumbImage = (ImageView)itemView.findViewById(R.id.video_box_image_view);
        optionsButton = (TextView)itemView.findViewById(R.id.textViewOptions);
        contentDuration = (TextView) itemView.findViewById(R.id.video_duration_textView);
        headlineBagdeText = (TextView) itemView.findViewById(R.id.headline_bagde_tv);
        headlineBagdeImage = (ImageView) itemView.findViewById(R.id.headline_bagde_icon);
        // The ad container is found like any other view and is null in rows that lack the
        // rl_ad_box_container id.
        adContainer = (RelativeLayout) itemView.findViewById(R.id.rl_ad_box_container);
        channelItemProfileName = (TextView)itemView. findViewById(R.id.channel_item_profile_name);
        channelItemProfileImage = (ImageView) itemView.findViewById(R.id.channel_item_profile_img);
        channelItemFollowerCount = (TextView) itemView.findViewById(R.id.channel_item_follower_count);
        channelFollowButton = (Button) itemView.findViewById(R.id.follow_button);
        channelUnfollowButton = (Button) itemView.findViewById(R.id.already_following_button);
        listItemTitle = (TextView) itemView.findViewById(R.id.lists_item_title);
        listItemChannelName = (TextView) itemView.findViewById(R.id.lists_item_profile_name);
        listItemLeftImage = (ImageView) itemView.findViewById(R.id.list_item_left_iv);
        listItemRightImage = (ImageView) itemView.findViewById(R.id.list_item_right_iv);
        listItemFrontImage = (ImageView) itemView.findViewById(R.id.list_item_front_iv);
        // Repeats the lookups done above for the video box ids, so the channel field names get the
        // very same view objects.
        channelContentName = (TextView) itemView.findViewById(R.id.video_title_textView);
        channelProfileImage = (ImageView)itemView.findViewById(R.id.video_box_profile_iv);
        channelThumbImage = (ImageView)itemView.findViewById(R.id.video_box_image_view);
        channelOptionsButton = (TextView)itemView.findViewById(R.id.textViewOptions);
        channelContentDuration = (TextView) itemView.findViewById(R.id.video_duration_textView);
        customTitle = (TextView) itemView.findViewById(R.id.custom_title_tv);
        commentText = (TextView) itemView.findViewById(R.id.tv_comment_text);
        commentUsername = (TextView) itemView. findViewById(R.id.comment_user_name);
        commentLikeNumber = (TextView) itemView.findViewById(R.id.comment_up_number);
        commentDislikeNumber = (TextView) itemView.findViewById(R.id.comment_down_number);
        // The like and dislike areas are looked up as RelativeLayout containers, separate from the
        // image and number views found for the same comment row.
        commentLike = (RelativeLayout) itemView. findViewById(R.id.comment_like_rl);
        commentDislike = (RelativeLayout) itemView. findViewById(R.id.comment_dislike_rl);
        commentLikeImage = (ImageView) itemView.findViewById(R.id.comment_up_image);
        commentDislikeImage = (ImageView) itemView.findViewById(R.id.comment_down_image);
        playlistVideoTitle=(TextView) itemView.findViewById(R.id.tv_playlist_video_title);
        playlistChannelTitle=(TextView) itemView.findViewById(R.id.tv_playlist_channel_name);
        playlistVideoThumb = (ImageView) itemView.findViewById(R.id.iv_playlist_video_thumb);
        playlistCountText=(TextView) itemView.findViewById(R.id.playlist_count_tv);
        playlistDurationText=(TextView) itemView.findViewById(R.id.playlist_duration_tv);

    }

}
