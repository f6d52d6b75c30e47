/*
 * Caches the four views of one emoji filter row so an adapter can fill them on each bind without
 * searching the layout again: the name text, the animated image, the count text and the progress
 * bar. Any id missing from the inflated layout leaves its field null.
 */
package ralroren.netd.viewHolders.discoverMenuViewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import ralroren.netd.R;
import ralroren.netd.views.AnimatedImageView;

public class FilterEmojiRVHolder extends RecyclerView.ViewHolder{

    public TextView emojiTitle;
    public TextView emojiCountTitle;
    public AnimatedImageView animatedEmojiImage;
    public RoundCornerProgressBar progressBar;

    public FilterEmojiRVHolder(View itemView) {
        super(itemView);

        emojiTitle = itemView.findViewById(R.id.filter_emoji_name);
        animatedEmojiImage = itemView.findViewById(R.id.filter_emoji_animatedImageView);
        emojiCountTitle = itemView.findViewById(R.id.filter_emoji_count_text);
        progressBar = itemView.findViewById(R.id.emoji_progress_bar);
    }
}
