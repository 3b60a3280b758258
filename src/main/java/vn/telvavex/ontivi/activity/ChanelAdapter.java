/*
 * Shows channels in a list, each row with its title, a favourite marker and a description, and
 * narrows the list to rows that match typed text. The adapter keeps two Chanels holders: the full
 * set given at construction and the subset on screen. getCount, getItem and getView all read the
 * subset. ChanelFilter searches the full set, puts its matches into the subset and then notifies
 * the list to redraw.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;

public class ChanelAdapter extends ArrayAdapter<Chanel> implements
        Filterable {
    /**
     * Full set that every search runs against; in this class it is only set in the constructor.
     */
    private Chanels chanels = new Chanels();
    private Chanels filteredChanels = new Chanels();
    private Activity context;
    private ChanelFilter chanelFilter;

    public ChanelAdapter(Activity context, int resource, List<Chanel> objects) {
        super(context, resource, objects);
        chanels.setChanels(objects);
        // Both holders start from the same list, so every channel shows until a search runs.
        filteredChanels.setChanels(objects);
        this.context = context;
        // Builds the filter at construction, so it exists before the first search.
        getFilter();
    }

    @Override
    public Filter getFilter() {
        if (chanelFilter == null) {
            chanelFilter = new ChanelFilter();
        }
        return chanelFilter;
    }

    @Override
    public int getCount() {
        // The count comes from the filtered subset, so the list shrinks and grows as the query
        // changes.
        return filteredChanels.getChanels().size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in the filtered subset, so one channel can get a different id
        // after a search.
        return i;
    }

    @Override
    public Chanel getItem(int i) {
        return filteredChanels.getChanels().get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // Every call inflates a new row; the recycled view argument is not used.
        View rowView = layoutInflater.inflate(R.layout.list_single, null,
                true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        Chanel chanel = getItem(position);
        txtTitle.setText(chanel.getTitle().trim());

        // Mark the chanel as favourite
        ImageView favourite = (ImageView) rowView.findViewById(R.id.favourite);
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without the marker
        // line up.
        if (chanel.isFavourite()) favourite.setVisibility(View.VISIBLE);
        else favourite.setVisibility(View.INVISIBLE);

        TextView description = (TextView) rowView.findViewById(R.id.description);
        description.setText(chanel.getDescription());
        return rowView;
    }

    private class ChanelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // If there's nothing to filter on, return the original data for your list
            if(constraint == null || constraint.length() <= 0) {
                // A null or empty query brings back the whole set, so clearing the search box
                // shows every channel again.
                filterResults.values = chanels.getChanels();
                filterResults.count = chanels.getChanels().size();
            }
            else {
                ArrayList<Chanel> tempList=new ArrayList<Chanel>();
                for(Chanel chanel: chanels.getChanels()) {
                    // Case-insensitive substring match on id, title or description; for example
                    // the query "vtv" matches a title "VTV1" because both sides are lowercased
                    // first.
                    if(chanel.getId().toLowerCase().contains(constraint.toString().toLowerCase())
                            || chanel.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())
                            || chanel.getDescription().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(chanel);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering on a worker thread and this method on the UI thread, so
            // the subset only changes on the UI thread.
            filteredChanels.setChanels((ArrayList<Chanel>) results.values);
            notifyDataSetChanged();
        }

    }
}
