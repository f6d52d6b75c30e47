/*
 * Shows duration boxes in a horizontal list where one box at a time is selected. selectedPos holds
 * the selected adapter position. Binding gives that position a primary-coloured, blue-bordered
 * look and gives the rest grey text with a plain border. A click moves the selection, redraws the
 * old and new rows and passes the title to DiscoverMenuFragment.
 */
package ralroren.netd.customAdapters.discoverPageAdapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ralroren.netd.R;
import ralroren.netd.application.NetDApplication;
import ralroren.netd.fragments.homePageFragments.DiscoverMenuFragment;
import ralroren.netd.models.FilterDurationBox;
import ralroren.netd.viewHolders.discoverMenuViewHolders.FilterDurationRVHolder;
import ralroren.netd.views.boxViews.FilterDurationBoxView;

import java.util.ArrayList;

public class DurationRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Object> itemList; //Item listesi
    private Context context; //View in Context i

    /**
     * -1 means no box is selected, so on first bind every box draws unselected.
     */
    private int selectedPos=-1;//default degeri


    public DurationRecyclerViewAdapter(Context context, ArrayList<Object> itemList) {
        //Constractor
        this.itemList = itemList; //Item listesini aliyoruz
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // context yoksa uygulama context i kullaniliyor
        if(context != null){

            FilterDurationBoxView filterDurationBoxView = new FilterDurationBoxView(context);
            viewHolder = new FilterDurationRVHolder(filterDurationBoxView);

        }else {

            FilterDurationBoxView filterDurationBoxView = new FilterDurationBoxView(NetDApplication.getAppContext());
            viewHolder = new FilterDurationRVHolder(filterDurationBoxView);

        }

        return viewHolder; //ViewHolder i donduruyor.
    }

    @Override  //Her item icin surekli viewHolder olusuturmamak icin onBindView kullaniyoruz.
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageView imgView = holder.itemView.findViewById(R.id.filter_duration_imageView);
        TextView durationTxt = holder.itemView.findViewById(R.id.filter_duration_textView);

         // Every item must be a FilterDurationBox, or this cast fails.
         final FilterDurationBox fdBox = (FilterDurationBox) itemList.get(position);
         durationTxt.setText(fdBox.getTitle());

        // Change background color
        holder.itemView.setSelected(selectedPos == position);//Bu da seçtiğim yerin hangi yer olduğunu veriyor.
        // With a null context only the selected state is set; text colour and background stay as
        // the recycled view had them.
        if(context != null) {
            if (selectedPos == position) {
                // The shadow_blue drawable set just after this replaces the colour as the
                // background.
                imgView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                durationTxt.setTextColor(context.getResources().getColor(R.color.white));
                setBlueBackgroundWithDrawable(imgView);

            } else {
                durationTxt.setTextColor(context.getResources().getColor(R.color.generic_gray_text));
                setBackgroundWithDrawable(imgView);
            }

        }


        // The position is the one from this bind. Clicking the box that is already selected keeps
        // it selected, since the same row is just redrawn twice.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Updating old as well as new positions
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);

                // Only the title is passed on, not the box or its position.
                DiscoverMenuFragment.updateSelectedDuration(fdBox.getTitle());

            }
        });
    }

    /**
     * Gives the unselected plain border. setBackground exists only from API 16 (JELLY_BEAN), so
     * older devices use the deprecated setBackgroundDrawable.
     */
    public void setBackgroundWithDrawable(View v){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            v.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.button_border) );
        } else {
            v.setBackground( context.getResources().getDrawable(R.drawable.button_border));	//Without Blue border
        }
    }
    /**
     * Uses the same API split as above, with the blue shadow drawable for the selected box.
     */
    public void setBlueBackgroundWithDrawable(View v){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            v.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.shadow_blue) );
        } else {
            v.setBackground( context.getResources().getDrawable(R.drawable.shadow_blue));	  //With Blue Border
        }
    }


    @Override
    public int getItemCount() {
        return itemList.size(); //Kac tane item var ise o kadar layout kullanacak.
    }


}
