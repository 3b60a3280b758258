/*
 * Drives Home under Robolectric against the channel server started by ChanelServerTest, checking
 * the drawer, catalogue loading from the server and then from SQLite, favourites, search, update,
 * and launching the player, schedule and About screens. Catalogues arrive asynchronously, so tests
 * poll with waitFor until a ChanelFragment replaces what R.id.container shows. Helpers read state
 * back from views: the fragment in the container, its adapter's titles joined with semicolons, and
 * the latest popup menu opened by a long press.
 */
package vn.telvavex.ontivi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.telvavex.ontivi.ChanelServerTest;
import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.activity.fragment.ChanelFragment;
import vn.telvavex.ontivi.activity.fragment.NoFavouriteFragment;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ChanelServerTest {

    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void startHome() {
        // setup runs create, start and resume, so the drawer has already selected its favourites
        // entry before each test begins.
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
    }

    private Fragment shown() {
        return home.getFragmentManager().findFragmentById(R.id.container);
    }

    private ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    private ListView drawer() {
        return (ListView) home.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private void tap(int entry) {
        // The position is also passed as the id; NavigationDrawer.onItemClick uses only the
        // position.
        drawer().performItemClick(null, entry, entry);
    }

    /** Taps a drawer entry and waits for its catalogue, from SQLite or the server. */
    private ChanelFragment choose(int entry) throws Exception {
        tap(entry);
        waitFor(() -> shown() instanceof ChanelFragment);
        return (ChanelFragment) shown();
    }

    /**
     * Each title is trimmed and followed by ';', so three channels give "VTV1;VTV2;VTV3;" and an
     * empty list gives "".
     */
    private String titles(ChanelFragment fragment) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < fragment.getmAdapter().getCount(); i++) {
            titles.append(fragment.getmAdapter().getItem(i).getTitle().trim()).append(';');
        }
        return titles.toString();
    }

    /** Long-presses a channel and picks an entry of its popup menu. */
    private PopupMenu popup(ChanelFragment fragment, int position, int entry) {
        ListView list = list(fragment);
        // Calls the long-click listener directly, passing the row view at that position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Entry 0 leaves the popup open so the caller can inspect its menu; otherwise the action
        // runs and the main looper is idled so its effects land.
        if (entry != 0) {
            popup.getMenu().performIdentifierAction(entry, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return popup;
    }

    @Test
    public void startsWithTheDrawerMenuAndNoFavourites() {
        ListView drawer = drawer();
        // Six entries; index 5, the last, is the info entry that later opens About.
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals(home.getString(R.string.home_menu_info), ((TextView) drawer.getAdapter().getView(5, null, drawer)
                .findViewById(R.id.title)).getText().toString());
        assertTrue(shown() instanceof NoFavouriteFragment);
    }

    @Test
    public void browsesACatalogueFromTheServerThenFromSQLite() throws Exception {
        tap(1);
        // The dialog is already showing right after the tap, before any answer from the server.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Đang tải kênh", shadowOf(dialog).getMessage().toString());
        waitFor(() -> shown() instanceof ChanelFragment);
        assertFalse(dialog.isShowing());
        ChanelFragment fragment = (ChanelFragment) shown();
        assertEquals("VTV1;VTV2;VTV3;", titles(fragment));
        View row = fragment.getmAdapter().getView(0, null, list(fragment));
        assertEquals("Thời sự, chính luận tổng hợp", ((TextView) row.findViewById(R.id.description)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.favourite).getVisibility());

        // With the server stopped and a fresh ChanelServices, the same catalogue can only come
        // from what the first load stored in SQLite.
        server.stop();
        newStart();
        home = Robolectric.setupActivity(Home.class);
        assertEquals("VTV1;VTV2;VTV3;", titles(choose(1)));
    }

    @Test
    public void aCatalogueTheServerFailsToSendHidesTheDialog() throws Exception {
        // Stopped before the tap, so the request fails; the dialog must still be dismissed and the
        // favourites placeholder stays shown.
        server.stop();
        tap(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertTrue(shown() instanceof NoFavouriteFragment);
    }

    @Test
    public void addsAndRemovesFavourites() throws Exception {
        ChanelFragment fragment = choose(3);
        popup(fragment, 0, R.id.kenhuathich);
        assertEquals("Đã thêm VTC HD vào kênh yêu thích", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, fragment.getmAdapter().getView(0, null, list(fragment)).findViewById(R.id.favourite).getVisibility());

        // Entry 0 is the favourites list, which now holds only the channel just added.
        fragment = choose(0);
        assertEquals("VTC HD;", titles(fragment));
        PopupMenu popup = popup(fragment, 0, 0);
        // For a channel already in favourites the same menu item carries the remove title.
        assertEquals(home.getString(R.string.home_menu_notfavourite), popup.getMenu().findItem(R.id.kenhuathich).getTitle());
        popup.getMenu().performIdentifierAction(R.id.kenhuathich, 0);
        // Removing the last favourite swaps the list for the placeholder fragment.
        waitFor(() -> shown() instanceof NoFavouriteFragment);
        assertEquals("Đã xóa VTC HD khỏi kênh yêu thích", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByIdTitleOrDescription() throws Exception {
        ChanelFragment fragment = choose(1);
        // Reads Home's private searchView field, so renaming that field breaks this test.
        SearchView search = ReflectionHelpers.getField(home, "searchView");
        // The queries match an id (pt2), a title whatever its case (vtv3) and a description; the
        // empty query brings back all three.
        String[] queries = {"pt2", "vtv3", "chính luận", ""};
        String[] found = {"VTV2;", "VTV3;", "VTV1;", "VTV1;VTV2;VTV3;"};
        for (int i = 0; i < queries.length; i++) {
            search.setQuery(queries[i], false);
            // Copied into an effectively final local so the lambda can use it.
            String expected = found[i];
            waitFor(() -> titles(fragment).equals(expected));
        }
    }

    @Test
    public void updateReloadsAllCataloguesKeepsFavouritesAndShowsTheOpenOne() throws Exception {
        ChanelFragment fragment = choose(2);
        popup(fragment, 0, R.id.kenhuathich);
        // Cleared after the favourite is added, so only the requests made by Update are counted.
        server.requests.clear();
        tap(4);
        // Update must make three requests and replace the fragment that was open before it.
        waitFor(() -> server.requests.size() == 3 && shown() != fragment);
        assertEquals("Cập nhật dữ liệu thành công!", ShadowToast.getTextOfLatestToast());
        assertEquals("HTV7 Giải trí;HTV9 Thời sự;", titles((ChanelFragment) shown()));
        // The favourite added before the update survives it.
        assertEquals("HTV7 Giải trí;", titles(choose(0)));
    }

    private void assertOpensPlayer(String title) {
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(MediaPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(title, ((Chanel) player.getSerializableExtra("chanel")).getTitle().trim());
        // The whole open catalogue goes along with the chosen channel.
        assertEquals(3, ((Chanels) player.getSerializableExtra("chanels")).getChanels().size());
    }

    @Test
    public void opensThePlayerTheScheduleAndAbout() throws Exception {
        choose(1);
        // Turning the screen recreates Home, which shows the same list again.
        home = controller.recreate().get();
        waitFor(() -> shown() instanceof ChanelFragment);
        ChanelFragment fragment = (ChanelFragment) shown();
        // A plain tap opens the player; the popup's xemkenh entry does the same for another row.
        list(fragment).performItemClick(null, 0, 0);
        assertOpensPlayer("VTV1");
        popup(fragment, 2, R.id.xemkenh);
        assertOpensPlayer("VTV3");

        popup(fragment, 1, R.id.xemlichchieu);
        Intent schedule = shadowOf(home).getNextStartedActivity();
        // The schedule Intent is fed to a real LichChieu to check it carries the channel of row 1.
        LichChieu lichChieu = Robolectric.buildActivity(LichChieu.class, schedule).setup().get();
        assertEquals("VTV2", ((TextView) lichChieu.findViewById(R.id.title)).getText().toString());
        assertEquals("Khoa học, giáo dục", ((TextView) lichChieu.findViewById(R.id.description)).getText().toString());

        // Entry 5 opens About rather than a list; setup checks that the activity starts from that
        // Intent.
        tap(5);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(About.class, about).setup();
    }
}
