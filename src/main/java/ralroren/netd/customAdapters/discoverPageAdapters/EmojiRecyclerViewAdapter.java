package ralroren.netd.customAdapters.discoverPageAdapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ralroren.netd.R;
import ralroren.netd.activities.MainActivity;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.FloatingVideoPlayerFragment;
import ralroren.netd.fragments.homePageFragments.DiscoverMenuFragment;
import ralroren.netd.models.FilterEmojiBox;
import ralroren.netd.viewHolders.discoverMenuViewHolders.FilterEmojiRVHolder;
import ralroren.netd.views.AnimatedImageView;
import ralroren.netd.views.boxViews.FilterEmojiBoxView;

import java.util.ArrayList;
import java.util.Map;

import utils.SessionManager;

/**
 * Grid of emoji filter boxes. When the video player fragment is visible, a click toggles the
 * user's vote for that emoji; otherwise the chosen emoji is passed to DiscoverMenuFragment. Counts
 * and percentages live in fields of the adapter, so they outlast single binds.
 */
public class EmojiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // region PROPERTIES

    private float emojiTotalCount;

    /**
     * Goes up by one each time a click reaches the vote-adding branch, and down by one when a vote
     * is taken back.
     */
    private int clickedEmojiCount;

    private FilterEmojiRVHolder filterEmojiHolder;

    private SessionManager session;

    private ArrayList<Object> itemList;

    private AppCompatActivity activity;

    private boolean showEmojiBar;

    private boolean showEmojiTitle;

    private boolean isEmojiClick;

    private boolean isTotalCount;

    private boolean isAdded;

    /**
     * NO_POSITION means nothing is selected yet, so on the first bind every item is drawn in the
     * dimmed state.
     */
    private int selectedPos = RecyclerView.NO_POSITION;

    /**
     * Keys of NetDApplication.emojiTextMap that the user has voted for. Once it holds more than
     * two entries, a click can only take a vote away.
     */
    private ArrayList<String> keepEmojiList = new ArrayList<>();

    private float percentage;

    //endregion

    //region CONSTRUCTOR

    public EmojiRecyclerViewAdapter(AppCompatActivity activity, ArrayList<Object> itemList) {
        this.itemList = itemList;
        this.activity = activity;

        session = new SessionManager(activity);
    }

    //endregion

    //region METHODS

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Every item uses the same view, so viewType is not read.
        View filterEmojiBoxView =   new FilterEmojiBoxView(activity);
        return new FilterEmojiRVHolder(filterEmojiBoxView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FilterEmojiBox filterEmojiBox = (FilterEmojiBox)itemList.get(position);
        // Stored in a field, so it always points at the holder bound most recently, not at the one
        // whose item was clicked.
        filterEmojiHolder = (FilterEmojiRVHolder) holder;
        filterEmojiHolder.emojiTitle.setText(filterEmojiBox.getEmojiName());

        //region EMOJI TOTAL COUNT OPERATIONS

        // Total emoji count'u yalnızca ilk bağlamada FloatingVideoPlayerFragment'ten al
        if(!isTotalCount)
        {
            // Read once per adapter. After this, emojiTotalCount changes only through clicks here,
            // and later changes to reelEmojiCount are not picked up.
            isTotalCount = true;
            emojiTotalCount = FloatingVideoPlayerFragment.reelEmojiCount;
        }

        //endregion

        //region EMOJI COUNT DETERMINATION

        /** Player'da var olan emojiInteractionMap collection'unda gezinerek label alma işlemi gerçekleştiriyoruz.
         *  Örnek : Çok güldüm(13). Çok güldüm'ün kaç defa kullanıldığı emojiInteractionMap'te bunlar mevcuttur.
         * */
        if (!NetDApplication.getInstance().isNetworkConnected()) {
            // With no network, the row is left with its title only. No image, progress or click
            // listener is set, so a recycled holder keeps the listener from its old position.
            NetDApplication.showAlertDialog(getAppCompatActivity());
        }
        else {
            // This bind's item's count in the map; null when the map has no entry for it.
            Integer emojiCount = null;
            if(FloatingVideoPlayerFragment.emojiInteractionMap!=null && FloatingVideoPlayerFragment.emojiInteractionMap.size() > 0)
            {
                for(Map.Entry<String, Integer> entry : FloatingVideoPlayerFragment.emojiInteractionMap.entrySet())
                {
                    // The value returned here is thrown away; the loop uses entry.getValue().
                    FloatingVideoPlayerFragment.emojiInteractionMap.get(entry.getKey());
                    if(entry.getKey().toString().equals(filterEmojiBox.getEmojiName()))
                    {
                        filterEmojiHolder.emojiCountTitle.setVisibility(View.VISIBLE);
                        filterEmojiHolder.emojiCountTitle.setText(filterEmojiBox.getEmojiName()+"("+entry.getValue()+")");
                        emojiCount = entry.getValue();
                        break;
                    }
                }
            }
            else
            {
                filterEmojiHolder.emojiCountTitle.setVisibility(View.GONE);
            }

            // This overrides the visibility set above. The count label shows only while the player
            // is shown and the map has an entry for this item, so a reused row never shows the
            // count text of the item it showed before.
            if(FloatingVideoPlayerFragment.isShown && emojiCount != null)
            {
                filterEmojiHolder.emojiCountTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                filterEmojiHolder.emojiCountTitle.setVisibility(View.GONE);
            }

            //endregion

            //region EMOJI IMAGE OPERATIONS

            filterEmojiHolder.animatedEmojiImage.start(new AnimatedImageView
                    .AnimationBuilder().from(activity)
                    .load(activity.getString(R.string.image_base_url)+"4200x120/"+((FilterEmojiBox)itemList.get(position)).getEmojiImageId())
                    .frameCount(20)
                    .frameSpeed(40)
                    .loopEnable(false)
                    .build());

            //endregion

            //region PROGRESS BAR AND TITLE OPERATIONS

            if(isShowEmojiBar())
            {
                // Only set to VISIBLE, never hidden. Once a recycled view has been made visible,
                // it stays that way.
                filterEmojiHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if(isShowEmojiTitle())
            {
                filterEmojiHolder.emojiTitle.setVisibility(View.VISIBLE);
            }

            //endregion

            //region PROGRESS BY PERCENTAGE CALCULATING OPERATIONS

            if(emojiTotalCount > 0 && emojiCount != null)
            {
                // En az bir emoji gönderimi varsa
                percentage = (emojiCount / emojiTotalCount)*100;
            }
            else
            {
                // Used when the map has no entry for this item; the box's own count
                // only counts after the user has clicked. For example, 3 votes out of a total of
                // 12 gives 25.
                if(emojiTotalCount > 0 && isEmojiClick)
                {
                    percentage = (filterEmojiBox.getEmojiCount() / emojiTotalCount) * 100;
                }
                else
                {
                    // Emoji count halihazırda 0
                    percentage = 0;
                }
            }

            /** Eğer ki şu an bir
             * emoji count varsa, onu dikkate al.
             */
            if(emojiTotalCount > 0 && filterEmojiBox.getEmojiCount() > 0)
            {
                // A positive count on the box takes priority over both branches above. Example: 5
                // / 20 * 100 = 25. Float division keeps the fraction.
                percentage = (filterEmojiBox.getEmojiCount() / emojiTotalCount) * 100;
            }
            filterEmojiHolder.progressBar.setProgress(percentage);

            //endregion

            //region EMOJI CLICK LISTENER ACTIONS

            holder.itemView.setSelected(selectedPos == position);
            // The selected item is drawn at full opacity with its title; every other item is
            // dimmed to 0.3 and its title is hidden. Both keep the same 250x250 size.
            if(selectedPos == position)
            {
                filterEmojiHolder.animatedEmojiImage.setAlpha(1.0f);
                filterEmojiHolder.emojiTitle.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250,250);
                filterEmojiHolder.animatedEmojiImage.setLayoutParams(lp);
                filterEmojiHolder.animatedEmojiImage.stop();
            }
            else
            {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(250,250);
                filterEmojiHolder.animatedEmojiImage.setLayoutParams(lp);
                filterEmojiHolder.animatedEmojiImage.setAlpha(0.3f);
                filterEmojiHolder.emojiTitle.setVisibility(View.INVISIBLE);
                filterEmojiHolder.animatedEmojiImage.stop();
            }
            // position is captured when the view is bound. If items move without a rebind, the
            // click acts on a stale index.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                public FloatingVideoPlayerFragment frg;
                @Override
                public void onClick(View v) {

                    // Once this is true it is never reset, so from then on the percentage fallback
                    // uses the box's own counts for every item.
                    isEmojiClick = true;
                    // Önceki seçili öğeyi geri al.
                    notifyItemChanged(selectedPos);

                    // Seçileni güncelle
                    selectedPos = position;

                    // Yeni seçileni değiştir.
                    notifyItemChanged(selectedPos);

                    // Votes are counted only while the fragment tagged "VideoPlayer" is on screen.
                    // Otherwise the click only reports a selection.
                    frg = (FloatingVideoPlayerFragment)activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
                    // Eğer ki video player fragment'i ekrana basılmışsa(YANİ VİDEO
                    // İZLENİYORSA) burayı dikkate al.
                    if (frg != null && frg.isVisible())
                    {
                        //region EMOJI LIMIT REACHED

                        if(keepEmojiList != null && keepEmojiList.size() > 2)
                        {
                            // Reverse lookup: find the key whose display text is this box's name.
                            // If several keys share that text, each is processed.
                            for(String emojiName : NetDApplication.emojiTextMap.keySet())
                            {
                                if(NetDApplication.emojiTextMap.get(emojiName).equals(filterEmojiBox.getEmojiName()))
                                {
                                    for(int j = 0; j < keepEmojiList.size(); j++)
                                    {
                                        if(keepEmojiList.get(j).equals(emojiName))
                                        {
                                            // Removing while the loop index runs is safe only
                                            // because of the break right after it.
                                            keepEmojiList.remove(emojiName);
                                            filterEmojiBox.setEmojiCount(filterEmojiBox.getEmojiCount()-1);
                                            emojiTotalCount--;
                                            clickedEmojiCount--;

                                            filterEmojiBox.setTotalInteractions(emojiTotalCount);
                                            // Sends the new total, truncated from float to int.
                                            frg.voteEmoji(emojiName,(int)emojiTotalCount,false);
                                            notifyDataSetChanged();
                                            break;
                                        }
                                        else
                                        {
                                            // Called once for every list entry that comes before a
                                            // match, or for the whole list when nothing matches.
                                            // The final flag is true here, unlike in the removal
                                            // call.
                                            frg.voteEmoji(emojiName,(int)emojiTotalCount,true);
                                        }
                                    }
                                }
                            }
                        }

                        //endregion

                        //region MORE EMOJI IS ALLOWED

                        else
                        {
                            // Incremented before the login check, so guests also raise it.
                            clickedEmojiCount++;
                            //region NOT LOGIN

                            selectedPos = position;
                            // Yeni seçileni değiştir.
                            notifyItemChanged(selectedPos);
                            // Looked up again even though frg was already checked above.
                            frg = (FloatingVideoPlayerFragment)activity.getSupportFragmentManager().findFragmentByTag("VideoPlayer");
                            if (!session.isLoggedIn())
                            {
                                if (frg != null && frg.isVisible())
                                {
                                    // A user who is not logged in gets a prompt, and no vote is
                                    // recorded.
                                    new MaterialDialog.Builder(getAppCompatActivity())
                                            .title("netd")
                                            .content("Emoji kullanabilmek için giriş yapmalısınız.")
                                            .positiveText("Giriş Yap")
                                            .negativeText("Vazgeç")
                                            .backgroundColor(getAppCompatActivity().getResources().getColor(R.color.white))
                                            .contentColor(getAppCompatActivity().getResources().getColor(R.color.black))
                                            .titleColor(getAppCompatActivity().getResources().getColor(R.color.black))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                                                {
                                                    // Login
                                                    Intent intent =
                                                            new Intent(NetDApplication.getAppContext(), MainActivity.class);
                                                    // Started from the application context and not from
                                                    // an Activity. Android requires
                                                    // FLAG_ACTIVITY_NEW_TASK for that.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    NetDApplication.getAppContext().startActivity(intent);
                                                }
                                            })
                                            .show();
                                }
                            }

                            //endregion

                            //region USER IS LOGIN

                            else
                            {
                                // Holds the emoji key to add. It stays empty only if no key
                                // matches, and in that case isAdded decides what happens.
                                String emojiGlobal = "";
                                for(String emojiName : NetDApplication.emojiTextMap.keySet())
                                {
                                    if(NetDApplication.emojiTextMap.get(emojiName).equals(filterEmojiBox.getEmojiName()))
                                    {
                                        // Liste boşsa emojiyi al ve sonrakine geç
                                        if(keepEmojiList.size() == 0)
                                        {
                                            emojiGlobal = emojiName;
                                            isAdded = true;
                                            // With an empty list the inner loop would not run, so
                                            // the key is chosen here directly.
                                            continue;
                                        }
                                        for(int j = 0; j < keepEmojiList.size(); j++)
                                        {
                                            //region EXIST EMOJI

                                            // Emoji listesi boş değilse kontrol et.
                                            if(keepEmojiList != null && keepEmojiList.size() > 0)
                                            {
                                                // Listede emoji varsa listeden çıkar
                                                if (keepEmojiList.get(j).equals(emojiName))
                                                {
                                                    // İlgili emojiyi listeden çıkar
                                                    keepEmojiList.remove(emojiName);
                                                    // Listeden çıkarılan emojinin oylama sonucu azaltılsın
                                                    filterEmojiBox.setEmojiCount(filterEmojiBox.getEmojiCount() - 1);
                                                    // Total skor güncellensin. Yüzdesel hesaplama kısmı için.
                                                    emojiTotalCount -= 1;
                                                    // Daha sonraki kontrollerde sorun teşkil etmesin diye false yapalım.
                                                    isAdded = false;
                                                    // Emoji count'tan 1 çıkar.
                                                    clickedEmojiCount--;
                                                    // Toplam etkileşim sayısı güncellensin.
                                                    filterEmojiBox.setTotalInteractions(emojiTotalCount);
                                                    // Oyu player'a bildir.
                                                    frg.voteEmoji(emojiName,(int)emojiTotalCount,false);
                                                    // Listeyi güncelle.
                                                    notifyDataSetChanged();
                                                    // Stops the scan, but a later list entry may have
                                                    // already set isAdded back to true before the break.
                                                    // isAdded is also a field that is not reset per
                                                    // click.
                                                    break;
                                                }
                                                // Listede emoji yoksa listeye ekle.
                                                else
                                                {
                                                    // Daha sonraki kontrollerde yüzdesel değere destek olabilmek adına true olsun.
                                                    isAdded = true;
                                                    emojiGlobal = emojiName;
                                                }
                                            }

                                            //endregion

                                            //region NULL EMOJI

                                            else
                                            {
                                                // Daha sonraki kontrollerde yüzdesel değere destek olabilmek adına true olsun.
                                                isAdded = true;
                                                emojiGlobal = emojiName;
                                            }

                                            //endregion
                                        }
                                    }
                                }
                                // Eğer ki emojinin kendisi listede yoksa, o zaman listeye eklenmesi
                                // gereken yer burasıdır.
                                if(isAdded)
                                {
                                    // Secilen emoji listeye eklensin
                                    keepEmojiList.add(emojiGlobal);
                                    // Oylama sonucu artsın.
                                    filterEmojiBox.setEmojiCount(filterEmojiBox.getEmojiCount() + 1);
                                    // Total skor artsın. Yüzdesel hesaplama kısmı için.
                                    emojiTotalCount += 1;
                                    // Toplam etkileşim sayısı güncellensin.
                                    filterEmojiBox.setTotalInteractions(emojiTotalCount);
                                    // Oyu player'a bildir.
                                    frg.voteEmoji(emojiGlobal,(int)emojiTotalCount,false);
                                    // Emojileri güncelle. (Bar bilgileri vesaire.)
                                    notifyDataSetChanged();
                                }
                            }

                            //endregion


                        }

                        //endregion
                    }
                    // Eğer ki video oynatıcı ekranı basılmamışsa bu 2 değişkeni burada güncelle.
                    else
                    {
                        // NetDApplication'dan sınıf variable'ını çekip güncelle
                        for(String str : NetDApplication.emojiTextMap.keySet())
                        {
                            // Every key whose text matches reports the selection, so duplicates
                            // produce several calls.
                            if(NetDApplication.emojiTextMap.get(str).equals(filterEmojiBox.getEmojiName()))
                            {
                                // Seçili emojiyi DiscoverMenuFragment'e bildir
                                DiscoverMenuFragment.updateSelectedEmoji(str, ((FilterEmojiBox)itemList.get(position)).getEmojiImageId());
                            }
                        }
                    }
                }
            });

            //endregion
        }
    }

    /**
     * Returns the full item list; every item is cast to FilterEmojiBox in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    //region GETTERS AND SETTERS

    public boolean isShowEmojiBar() {
        return showEmojiBar;
    }

    public void setShowEmojiBar(boolean showEmojiBar) {
        this.showEmojiBar = showEmojiBar;
    }

    public boolean isShowEmojiTitle() {
        return showEmojiTitle;
    }

    public void setShowEmojiTitle(boolean showEmojiTitle) {
        this.showEmojiTitle = showEmojiTitle;
    }

    public AppCompatActivity getAppCompatActivity() {
        return activity;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    //endregion

    //endregion
}
