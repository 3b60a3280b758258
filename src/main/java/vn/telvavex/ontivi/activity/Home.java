/*
 * Runs the main screen: a navigation drawer, and a container that shows either a channel list or
 * an empty-favourites placeholder. A drawer choice either reads favourites at once, or shows a
 * progress dialog and asks ChanelServices to load or update a catalogue, passing this activity as
 * the callback. callback(Chanels) stores the list, swaps in a ChanelFragment and dismisses the
 * dialog. Picking a channel starts MediaPlayer with that channel and the stored list. Text typed
 * into the action-bar search filters the adapter of the ChanelFragment on screen.
 */
package vn.telvavex.ontivi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Toast;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.activity.fragment.ChanelFragment;
import vn.telvavex.ontivi.activity.fragment.NavigationDrawer;
import vn.telvavex.ontivi.activity.fragment.NoFavouriteFragment;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;
import vn.telvavex.ontivi.data.Constants;
import vn.telvavex.ontivi.services.ChanelServices;
import vn.telvavex.ontivi.services.ICallback;
import vn.telvavex.ontivi.services.MenuServices;

public class Home extends Activity implements NavigationDrawer.NavigationDrawerCallbacks,
		ChanelFragment.OnFragmentInteractionListener, NoFavouriteFragment.OnFragmentInteractionListener, ICallback, SearchView.OnQueryTextListener {

	private NavigationDrawer mNavigationDrawerFragment;
	private CharSequence mTitle;
    private SearchView searchView;
    /**
     * Last catalogue position chosen. It is passed to ChanelFragment and to the update request.
     */
    private int position;
	/**
	 * Holds at most one dialog at a time; null means no dialog is showing.
	 */
	ProgressDialog progress;
    /**
     * List last delivered to callback. It is sent to the player together with the chosen channel.
     */
    private Chanels chanels;
    private MenuItem searchMenuItem;
    private final String updateStr = "Đang cập nhật dữ liệu";
    private final String loadChanelStr = "Đang tải kênh";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// The drawer fragment is declared in the layout, so it exists once setContentView has run.
		mNavigationDrawerFragment = (NavigationDrawer) getFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
        // Update and About leave the shown catalogue's position, which the update shows again.
        if (position <= Constants.MENU_HD) this.position = position;
        // Favourites are read directly, with no progress dialog, and the title is set here because
        // callback does not set it.
        if (position == Constants.MENU_FAVOURITE) {
            mTitle = MenuServices.getsInstance().getMenuTitle(this, position);
            Chanels favouriteChanels = ChanelServices.getsInstance().loadFavouriteChanels(this);
            setTitle(mTitle);
            getActionBar().setTitle(mTitle);
            // An empty favourites list shows NoFavouriteFragment instead of an empty channel list.
            if (!favouriteChanels.getChanels().isEmpty()) {
                callback(favouriteChanels);
            } else{
                openEmptyFragment();
            }
        } else {
            if (position >= Constants.MENU_POPULAR && position <= Constants.MENU_HD) {
                mTitle = MenuServices.getsInstance().getMenuTitle(this, position);
                // The dialog opens before the request; callback or finishUpdate closes it.
                showLoading(loadChanelStr);
                ChanelServices.getsInstance().loadChanels(position, this);
            }
            // Position 4 starts a data update and position 5 opens the About screen.
            if (position == 4) callbackUpdate();
            else if (position == 5) openAboutDialog();
        }
	}

    private void showLoading(String message) {
        // If a dialog is already open, no new one is made, so the first message stays on screen.
        if (progress == null) {
            progress = ProgressDialog.show(this, "Vui lòng đợi", message, true);
        }
    }

	/**
	 * Maps a menu constant to its string title; other numbers leave mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case Constants.MENU_FAVOURITE:
			mTitle = getString(R.string.home_menu_favourite);
			break;
        case Constants.MENU_POPULAR:
			mTitle = getString(R.string.home_menu_populars);
			break;
		case Constants.MENU_CAB:
			mTitle = getString(R.string.home_menu_cable);
			break;
		case Constants.MENU_HD:
			mTitle = getString(R.string.home_menu_hd);
			break;
		}
	}

	public void restoreActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(mTitle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.search_menu, menu);
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            // searchMenuItem and searchView are only assigned here, when the menu is built while
            // the drawer is closed, and hideSearchBox reads them.
            searchMenuItem = menu.findItem(R.id.search);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
			restoreActionBar();
            result = true;
		} else {
            result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	@Override
	public void onFragmentInteraction(Chanel chanel) {
        // Then play
        loadMediaPlayer(chanel);
	}

    private void hideSearchBox() {
        // Collapses the search box only when it is visible; setting an empty query also passes ""
        // to onQueryTextChange, which clears the filter.
        if (searchView.isShown()) {
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);
        }
    }

    private void loadMediaPlayer(Chanel chanel) {
        callbackPlayer(chanel);
    }

    @Override
    public void callbackPlayer(Chanel chanel) {
        // Closes the search box and any dialog before the player screen opens.
        hideSearchBox(); hidePropressBar();
        Intent i = new Intent(Home.this, MediaPlayer.class);
        i.putExtra("chanel", chanel);
        i.putExtra("chanels", chanels);
        startActivity(i);
    }

    private void openEmptyFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, NoFavouriteFragment.newInstance())
                .commit();
    }

    public void callback(Chanels chanels) {
        // Kept so that callbackPlayer can hand the same list to the player.
        this.chanels = chanels;
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container, ChanelFragment.newInstance(position, chanels))
                .commit();
        // For favourites no dialog is open, so this call does nothing.
        hidePropressBar();
    }

    public void openAboutDialog() {
        Intent intent = new Intent(Home.this, About.class);
        startActivity(intent);
    }

    public void hidePropressBar() {
        Log.i("Home", "hide process");
        // The null check lets this be called more than once; resetting the field lets showLoading
        // open a fresh dialog later.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Ends an update: closes the dialog and tells the user the data was updated.
     */
    public void finishUpdate() {
        hidePropressBar();
        Toast.makeText(Home.this, "Cập nhật dữ liệu thành công!",
                Toast.LENGTH_LONG).show();
    }

    public void callbackUpdate() {
        // Reuses the dialog guard, so an update requested while a load dialog is open keeps that
        // dialog.
        showLoading(updateStr);
        ChanelServices.getsInstance().updateChanels(this, position);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters on every keystroke. Only a ChanelFragment has an adapter, so the placeholder
        // screen returns false.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            if (fragment instanceof ChanelFragment) {
                ChanelFragment chanelFragment = (ChanelFragment) fragment;
                chanelFragment.getmAdapter().getFilter().filter(s);
                return true;
            }
        }
        return false;
    }
}
