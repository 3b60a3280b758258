/*
 * Shows one catalogue's channels in a list and passes user actions to the hosting activity. A tap
 * hands the channel to OnFragmentInteractionListener. A long tap opens a popup whose entries pass
 * the channel on the same way, start LichChieu with it, or toggle its favourite flag through
 * ChanelServices. newInstance puts the channel list into the arguments, onCreate builds the
 * adapter from it, and onCreateView attaches that adapter to the list view. longClickPosition
 * carries the pressed row from onItemLongClick to onMenuItemClick, so the menu handler relies on
 * the long tap having happened first.
 */
package vn.telvavex.ontivi.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.activity.ChanelAdapter;
import vn.telvavex.ontivi.activity.LichChieu;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;
import vn.telvavex.ontivi.data.Constants;
import vn.telvavex.ontivi.services.ChanelServices;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class ChanelFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Bundle keys under which newInstance stores the menu index and the serialized channel list,
     * read back in onCreate.
     */
    private static final String ARG_SELECTED_ITEM = "selectedItem";
    private static final String ARG_CHANELS = "chanels";

    /**
     * Menu index this list belongs to; onMenuItemClick compares it with Constants.MENU_FAVOURITE
     * to decide whether toggling a favourite rebuilds the screen.
     */
    private int selectedItem;

    /**
     * Hosting activity, set in onAttach and cleared in onDetach; onItemClick skips its
     * notification while this is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The fragment's ListView/GridView.
     */
    private AbsListView mListView;

    /**
     * The Adapter which will be used to populate the ListView/GridView with
     * Views.
     */
    private ChanelAdapter mAdapter;
    /**
     * Row of the last long tap; onMenuItemClick reads the channel at this row, so it must be set
     * before the popup is shown.
     */
    private int longClickPosition;

    /**
     * Arguments survive fragment re-creation, so the list travels as a Serializable Chanels rather
     * than in a field; Chanels and Chanel both implement Serializable.
     */
    public static ChanelFragment newInstance(int seletedMenuItem, Chanels chanels) {
        ChanelFragment fragment = new ChanelFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED_ITEM, seletedMenuItem);
        args.putSerializable(ARG_CHANELS, chanels);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChanelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            selectedItem = getArguments().getInt(ARG_SELECTED_ITEM);
        }

        // The adapter is built once per fragment instance from the argument list, before
        // onCreateView sets it on the list view.
        mAdapter = new ChanelAdapter(getActivity(), android.R.layout.simple_list_item_1, ((Chanels) getArguments().get(ARG_CHANELS)).getChanels());
    }

    public ChanelAdapter getmAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Mở view mới
        View view = inflater.inflate(R.layout.chanel_item, container, false);

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);
        // Long taps go to onItemLongClick, which opens the popup menu.
        mListView.setOnItemLongClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the activity implements the listener; on failure it is
            // rethrown with the activity named in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from calling into an activity it no longer
        // belongs to.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onFragmentInteraction(getmAdapter().getItem(position));
        }
    }

    /**
     * Sets the text of the list's empty view, if that view is a TextView.
     */
    public void setEmptyText(CharSequence emptyText) {
        // mListView is assigned only in onCreateView, so this must run after the view exists.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Chanel chanel);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Saved for onMenuItemClick, which runs later when the user picks an entry.
        longClickPosition = position;
       // Positions at or past the adapter's count open no menu.
       if (longClickPosition < getmAdapter().getCount()) {
           Chanel chanel = getmAdapter().getItem(longClickPosition);
           // Membership is checked against the stored favourite list, not the channel object's own
           // flag.
           boolean favourite = ChanelServices.getsInstance().isFavourite(chanel, getActivity());
           PopupMenu popupMenu = new PopupMenu(getActivity(), view);
           popupMenu.setOnMenuItemClickListener(this);
           popupMenu.inflate(R.menu.popup_menu);
           // For a channel already in favourites, the toggle entry is relabelled with the
           // home_menu_notfavourite string.
           if (favourite) {
               MenuItem favouriteItem = popupMenu.getMenu().findItem(R.id.kenhuathich);
               favouriteItem.setTitle(getResources().getString(R.string.home_menu_notfavourite));
           }
           popupMenu.show();
       }
        // Returning true consumes the long tap, so onItemClick does not also fire.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stays true for the three handled entries and becomes false for any other id, telling the
        // menu the click was not handled.
        boolean result = true;
        Chanel chanel = getmAdapter().getItem(longClickPosition);
        switch (item.getItemId()) {
            case R.id.xemkenh:
                mListener.onFragmentInteraction(chanel);
                break;
            case R.id.xemlichchieu:
                Intent i = new Intent(getActivity(), LichChieu.class);
                i.putExtra("chanel", chanel);
                startActivity(i);
                break;
            case R.id.kenhuathich:
                // The helper writes the new flag back into this object, so isFavourite below
                // already reflects the toggle.
                ChanelServices.getsInstance().toogleFavourite(chanel, getActivity());
                if (chanel.isFavourite()) {
                    Toast.makeText(getActivity(), "Đã thêm " + chanel.getTitle().trim() + " vào kênh yêu thích", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Đã xóa " + chanel.getTitle().trim() + " khỏi kênh yêu thích", Toast.LENGTH_SHORT).show();
                }
                Chanels favouritechanels = ChanelServices.getsInstance().loadFavouriteChanels(getActivity());
                // On the favourites screen the list is rebuilt so that a removed channel
                // disappears. For example, removing the last favourite leaves the list empty, and
                // NoFavouriteFragment takes over R.id.container.
                if (selectedItem == Constants.MENU_FAVOURITE) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (favouritechanels.getChanels().isEmpty()) {
                        fragmentManager.beginTransaction().replace(R.id.container, NoFavouriteFragment.newInstance()).commit();
                    } else {
                        fragmentManager.beginTransaction().replace(R.id.container, ChanelFragment.newInstance(selectedItem, favouritechanels)).commit();
                    }
                }
                break;
            default:
                result=false;
        }

        return result;
    }
}
