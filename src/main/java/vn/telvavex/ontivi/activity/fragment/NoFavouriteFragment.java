/*
 * Inflates the fragment_no_favourite layout, with no arguments and no state; newInstance only
 * calls the constructor.
 */
package vn.telvavex.ontivi.activity.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vn.telvavex.ontivi.R;

/**
 * Shown in place of the favourites list while there are no favourite channels.
 */
public class NoFavouriteFragment extends Fragment {

    public static NoFavouriteFragment newInstance() {
        return new NoFavouriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_no_favourite, container, false);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
