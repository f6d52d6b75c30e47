/*
 * Backs an expandable list of titled groups, each holding titled children, and narrows that list
 * by a search query. Two lists are kept: originalList holds the full data and groupList holds what
 * the list shows. Every count, lookup and row view reads groupList, while filterData rebuilds
 * groupList from originalList and then asks the list to redraw.
 */
package ralroren.netd.customAdapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ralroren.netd.R;
import ralroren.netd.models.SearchChildItem;
import ralroren.netd.models.SearchGroupItem;

import java.util.ArrayList;

public class SearchListViewAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<SearchGroupItem> groupList;  // header titles
    private ArrayList<SearchGroupItem> originalList;//search icin tutuluyor.


    /**
     * Both lists are new copies of the given list, so clearing groupList during a search leaves
     * the caller's list and originalList intact; the group objects themselves are shared.
     */
    public SearchListViewAdapter(Context mContext, ArrayList<SearchGroupItem> groupList) {
        this.mContext=mContext;
        this.groupList=new ArrayList<>();
        this.groupList.addAll(groupList);
        this.originalList=new ArrayList<>();
        this.originalList.addAll(groupList);
    }

    @Override
    public int getGroupCount() {
        // Reports no group when the list is empty (e.g. after filterData matched nothing).
        return groupList==null || this.groupList.isEmpty() ? 0:this.groupList.size();//bos ise 0 donduruluyor.
    }

    /**
     * A group whose child list is null reports zero children.
     */
    @Override
    public int getChildrenCount(int i) {
        int count=0;
        if(groupList.get(i).getChildList()!=null){
            ArrayList<SearchChildItem> chList = groupList.get(i).getChildList();
            count = chList.size();
        }
        return count;

    }

    @Override
    public Object getGroup(int i) {
        return this.groupList.get( i);
    }

    @Override
    public Object getChild(int i, int i1) {
        ArrayList<SearchChildItem> chList = groupList.get(i).getChildList();
        return chList.get(i1);
    }

    /**
     * Ids are simply the positions in the list currently shown.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        SearchGroupItem headerTitle = (SearchGroupItem) getGroup(i);
        // A recycled row passed in as convertView is reused; the layout is inflated only when none
        // is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_group_row,null);
        }

        TextView itemTitle = (TextView) convertView
                .findViewById(R.id.parent_text);
        // Titles are trimmed before display, so leading or trailing spaces in the data never show.
        itemTitle.setText(headerTitle.getTitle().trim());


        convertView.setClickable(false);
        return convertView;
    }


    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        SearchChildItem ch = (SearchChildItem) getChild(i,i1);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_child_row,null);
        }
        TextView itemTitle = (TextView) convertView
                .findViewById(R.id.child_text);

        itemTitle.setText(ch.getTitle().trim());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Matching ignores case and looks only at child titles. A group is kept, as a new group with
     * the same title, only when at least one child matches, and it then holds just the matching
     * children. For example, the query "Dr" becomes "dr", so a group with children "Drama" and
     * "Comedy" shows only "Drama", and a group whose children all miss disappears.
     */
    public void filterData(String query){

        query = query.toLowerCase();
        Log.v("MyListAdapter", String.valueOf(groupList.size()));
        groupList.clear();
        // An empty query restores every original group, including groups with no matching or no
        // children.
        if(query.isEmpty()){
            groupList.addAll(originalList);
        }
        else {

            for(SearchGroupItem group: originalList){
                ArrayList<SearchChildItem> childList = group.getChildList();
                ArrayList<SearchChildItem> newList = new ArrayList<>();
                for(SearchChildItem child: childList){
                    if(child.getTitle().toLowerCase().contains(query)){
                        newList.add(child);
                    }
                }
                if(newList.size() > 0){
                    // Building a new group leaves the original group's child list untouched, so a
                    // later query still searches the full data.
                    SearchGroupItem newGroup = new SearchGroupItem(group.getTitle(), newList);
                    groupList.add(newGroup);
                }
            }
        }

        Log.v("MyListAdapter", String.valueOf(groupList.size()));
        // Without this call the list keeps drawing the old rows and counts.
        notifyDataSetChanged();
    }
}
