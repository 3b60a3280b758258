/*
 * Holds one shared instance that builds the home menu list and maps a selected menu constant to
 * its display title. loadMenu must run before getMenus returns anything but null, and each call
 * replaces the list with six new entries read from string resources. getMenuTitle does not use the
 * list.
 */
package vn.telvavex.ontivi.services;

import android.app.Activity;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Constants;
import vn.telvavex.ontivi.data.Menu;

public class MenuServices {

    /**
     * Created eagerly when the class loads, so getsInstance never returns null.
     */
    private static MenuServices sInstance = new MenuServices();
    /**
     * Stays null until loadMenu runs, and is shared by every caller of the single instance.
     */
    private List<Menu> menus;

    private MenuServices() {
    }

    /**
     * Returns the live list rather than a copy, so any change a caller makes is seen by later
     * readers.
     */
    public List<Menu> getMenus() {
        return menus;
    }

    public static MenuServices getsInstance() {
        return sInstance;
    }

    /**
     * Only four menu constants have their own title here; any other value falls back to the app
     * name.
     */
    public String getMenuTitle(Activity context, int selectedMenu) {
        String title;
        switch (selectedMenu) {
            case Constants.MENU_FAVOURITE:
                title = context.getString(R.string.home_menu_favourite);
                break;
            case Constants.MENU_POPULAR:
                title = context.getString(R.string.home_menu_populars);
                break;
            case Constants.MENU_CAB:
                title = context.getString(R.string.home_menu_cable);
                break;
            case Constants.MENU_HD:
                title = context.getString(R.string.home_menu_hd);
                break;

            default:
                title = context.getString(R.string.app_name);
                break;
        }
        return title;
    }

    /**
     * Entries are added in a fixed order: favourite, popular, cable, HD, update, info.
     */
    public void loadMenu(Fragment context) {
        menus = new ArrayList<>();
        menus.add(new Menu(context.getString(R.string.home_menu_favourite)));
        menus.add(new Menu(context.getString(R.string.home_menu_populars)));
        menus.add(new Menu(context.getString(R.string.home_menu_cable)));
        menus.add(new Menu(context.getString(R.string.home_menu_hd)));
        menus.add(new Menu(context.getString(R.string.home_menu_update)));
        menus.add(new Menu(context.getString(R.string.home_menu_info)));
    }
}
