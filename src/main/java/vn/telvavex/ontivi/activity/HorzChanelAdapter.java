/*
 * Adapter for a horizontal strip that shows only each channel's title, read from its own Chanels
 * holder built from the same list given to the superclass.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;

public class HorzChanelAdapter extends ArrayAdapter<Chanel> {
    private Chanels chanels = new Chanels();
    private Activity context;

    public HorzChanelAdapter(Activity context, int resource, List<Chanel> objects) {
        super(context, resource, objects);
        chanels.setChanels(objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.horz_list_single, null,
                true);
        // The row comes from this class's own holder rather than getItem, so it depends on the
        // holder matching the list passed to super.
        Chanel chanel = chanels.getChanels().get(position);

        // The title is put into the view whose id is icon in horz_list_single.
        TextView titleView = (TextView) rowView.findViewById(R.id.icon);
        titleView.setText(chanel.getTitle());
        return rowView;
    }
}
