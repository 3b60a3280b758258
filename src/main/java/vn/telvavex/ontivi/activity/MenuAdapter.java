/*
 * Adapter that builds one menu row per position, inflating the list_menu layout anew on each call
 * and setting its title to the menu item's name.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Menu;
import vn.telvavex.ontivi.services.MenuServices;

public class MenuAdapter extends ArrayAdapter<Menu> {
	private List<Menu> menus;
	private Context context;

	public MenuAdapter(Context context, int textViewResourceId,
			List<Menu> objects) {
		super(context, textViewResourceId, objects);
		this.menus = objects;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The context must be an Activity, since it is cast to one to get the inflater.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView = inflater.inflate(R.layout.list_menu, null, true);
		// Get the title view from the rowView
		TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
		
		// The name comes from MenuServices' menu list at this position rather than the list given
		// to the constructor, so both must share order and length.
		Menu item = MenuServices.getsInstance().getMenus().get(position);

		// Set the text for textView 
		txtTitle.setText(item.getName());

		return rowView;
	}
}
