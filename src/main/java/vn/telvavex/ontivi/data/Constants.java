/*
 * Menu indices that double as catalogue keys for the caches and the database rows.
 */
package vn.telvavex.ontivi.data;

public final class Constants {

    public static final int MENU_FAVOURITE = 0;
    public static final int MENU_POPULAR = 1;
    public static final int MENU_CAB = 2;
    public static final int MENU_HD = 3;

}
