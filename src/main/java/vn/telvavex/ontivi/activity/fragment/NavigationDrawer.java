/*
 * Fills the drawer's list from the menu entries MenuServices holds, and turns taps into calls on
 * the host activity, which must implement NavigationDrawerCallbacks because onAttach casts to it.
 * The selected position starts at the favourites entry, is saved with the instance state and
 * selected again in onActivityCreated, so a recreated activity reopens the same list. The activity
 * must call setUp with its DrawerLayout; until then closing the drawer is skipped and isDrawerOpen
 * returns false.
 */
package vn.telvavex.ontivi.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.activity.MenuAdapter;
import vn.telvavex.ontivi.data.Constants;
import vn.telvavex.ontivi.services.MenuServices;

/**
 * The drawer listing the menu that MenuServices builds; a tap on an entry closes the drawer and
 * reports its position to the activity.
 */
public class NavigationDrawer extends Fragment implements AdapterView.OnItemClickListener {

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Only positions up to MENU_HD are stored here, so this always names a list and never Update
     * or About.
     */
    private int mCurrentSelectedPosition = Constants.MENU_FAVOURITE;
    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        MenuServices.getsInstance().loadMenu(this);
        mDrawerListView.setAdapter(new MenuAdapter(getActivity(), R.layout.list_menu,
                MenuServices.getsInstance().getMenus()));
        mDrawerListView.setOnItemClickListener(this);
        return mDrawerListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The favourites at the first start; when the activity is recreated, the list it showed.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    public boolean isDrawerOpen() {
        // False before setUp has run, since mDrawerLayout is still null.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Needs the fragment already attached to its activity, so setUp must come after the
        // fragment is added.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // The activity's options menu depends on whether the drawer is open.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
    }

    /**
     * Runs both on a tap and from onActivityCreated; the second case reports the restored list to
     * the activity without any tap.
     */
    private void selectItem(int position) {
        // Update and About show no list of their own.
        if (position <= Constants.MENU_HD) {
            mCurrentSelectedPosition = position;
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no selection reaches a detached activity; selectItem checks for null.
        mCallbacks = null;
    }

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
