/*
 * Loads each catalogue's channels through three levels: the in-memory cache, then the SQLite
 * helper, then a JSON request on a Volley queue. The result goes to Home's callback. A refresh
 * pass fetches catalogues 1 to 3 regardless of cache, stores each answer, and tells Home when all
 * have arrived. It also toggles favourites while keeping cached lists in step, and fetches a
 * channel's stream links. The single instance shares one lazily created database helper and one
 * request queue.
 */
package vn.telvavex.ontivi.services;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import vn.telvavex.ontivi.activity.Home;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.ChanelComparator;
import vn.telvavex.ontivi.data.Chanels;
import vn.telvavex.ontivi.data.Constants;
import vn.telvavex.ontivi.utils.JsonUTF8Request;

public class ChanelServices {

    /**
     * Channel lists per catalogue number, filled from the database or a network answer; a hit here
     * skips both.
     */
    Map<Integer, Chanels> caches = new HashMap<Integer, Chanels>();
    /**
     * Created eagerly, and the constructor is private, so every caller shares this instance and
     * its caches.
     */
    private static ChanelServices sInstance = new ChanelServices();
    private ChanelSQLHelper chanelSQLHelper;
    /**
     * Set just before the last catalogue request of a refresh; the answer handler counts down only
     * while it is true.
     */
    private boolean isEndUpdateMode = false;
    /**
     * Catalogue shown before a refresh; it is sent back to Home once the refresh ends, if it is 1
     * or more and cached.
     */
    private int previousCatalog = 0;
    /**
     * Refresh answers still awaited, starting at Constants.MENU_HD, which equals the number of
     * catalogues fetched.
     */
    private int updatesLeft = 0;
    private RequestQueue requestQueue;

    private ChanelServices() {

    }

    public static ChanelServices getsInstance() {
        return ChanelServices.sInstance;
    }

    // One queue serves every request, so its dispatcher threads start once.
    private RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Refreshes catalogues 1 to Constants.MENU_HD (1, 2 and 3) in update mode, which skips the
     * cache and database reads.
     */
    public void updateChanels(final Home context, int previousCatalog) {
        this.previousCatalog = previousCatalog;
        this.updatesLeft = Constants.MENU_HD;
        if (chanelSQLHelper == null) {
            chanelSQLHelper = new ChanelSQLHelper(context);
        }
        for (int i = 1; i <= Constants.MENU_HD; i++) {
            try {
                if (i == Constants.MENU_HD) {
                    isEndUpdateMode = true;
                }
                loadChanels(i, context, true);
            } catch (SQLException e) {
                Log.e("ChanelServices","error load chanel for catalog " + i);
            }
        }
    }

    /**
     * Public entry point for normal loading; any failure only hides Home's progress bar.
     */
    public void loadChanels(int catalog, Home context) {
        try {
            loadChanels(catalog, context, false);
        } catch (Exception e) {
            context.hidePropressBar();
        }
    }

    /**
     * Checks membership by id among the stored favourites rather than trusting the channel's own
     * flag.
     */
    public boolean isFavourite(Chanel chanel, Context context) {
        Chanels fchanels = loadFavouriteChanels(context);
        for (Chanel c: fchanels.getChanels()) {
            if (c.getFavourite().equalsIgnoreCase("F") && c.getId().equals(chanel.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers a cached favourites list; otherwise it queries the database without putting the
     * result into the cache.
     */
    public Chanels loadFavouriteChanels(Context context) {
        Chanels c = null;
        if (caches.containsKey(Constants.MENU_FAVOURITE)) {
            c = caches.get(Constants.MENU_FAVOURITE);
        } else {
            if (chanelSQLHelper == null) {
                chanelSQLHelper = new ChanelSQLHelper(context);
            }
            c = chanelSQLHelper.getAllFavouriteChanels();
        }
        return c;
    }

    public void toogleFavourite(Chanel chanel, Context context) {
        if (chanelSQLHelper == null) {
            chanelSQLHelper = new ChanelSQLHelper(context);
        }
        chanelSQLHelper.toogleFavourite(chanel);
        // Dropping the cached favourites makes the next lookup read the new state from the
        // database.
        caches.remove(Constants.MENU_FAVOURITE);

        loadFavouriteChanels(context);

        // createChanels set the catalogue text, so the copy of this channel in that catalogue's
        // cached list gets the new flag too; for example, a channel stored with catalogue "2" is
        // updated inside caches entry 2.
        Chanels c = caches.get(Integer.parseInt(chanel.getCatalog()));
        if (c != null) {
            Chanel c1 = c.find(chanel.getId());
            if (c1 != null) {
                c1.setFavourite(chanel.getFavourite());
            }
        }
    }

    private void loadChanels(final int catalog, final Home context, final boolean isUpdateMode) throws SQLException {
        String url = "";

        // Normal mode returns early on a cache hit or a non-empty database result; update mode
        // always goes to the network.
        if (!isUpdateMode) {
            if (caches.containsKey(catalog)) {
                context.callback(caches.get(catalog));
                return;
            }
            if (chanelSQLHelper == null) {
                chanelSQLHelper = new ChanelSQLHelper(context);
            }
            Chanels chanels = null;
            try {
                chanels = chanelSQLHelper.getAllChanels(catalog);
            } catch (Exception ex) {
                // A database failure only hides the progress bar; the method then falls through to
                // the network request.
                context.hidePropressBar();
            }
            if (chanels != null && !chanels.getChanels().isEmpty()) {
                caches.put(catalog, chanels);
                context.callback(chanels);
                return;
            }
        }
        if (catalog == Constants.MENU_POPULAR) {
            url = "http://tvdata.example/ontv/v3/kenhPhoThong.json";
        } else if (catalog == Constants.MENU_CAB) {
            url = "http://tvdata.example/ontv/v3/kenhDacSac.json";
        } else if (catalog == Constants.MENU_HD) {
            url = "http://tvdata.example/ontv/v3/kenhVTCSCTV.json";
        }
        RequestQueue queue = getRequestQueue(context);
        JsonUTF8Request getRequest = new JsonUTF8Request(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The answer is parsed, sorted by position, saved through the helper and
                        // cached before Home sees it, so later loads hit the cache.
                        Chanels chanels = new Gson().fromJson(response.toString(), Chanels.class);
                        Collections.sort(chanels.getChanels(), new ChanelComparator());
                        chanelSQLHelper.createChanels(chanels, catalog);
                        caches.put(catalog, chanels);
                                // In update mode Home is not called per catalogue; updatesLeft
                                // goes 3, 2, 1, 0 over three answers, and only the last runs
                                // finishUpdate.
                                if (!isUpdateMode) {
                                    context.callback(chanels);
                                } else {
                                    // The update ends with the last answer, whichever catalogue it is for.
                                    if (isEndUpdateMode && --updatesLeft == 0) {
                                        isEndUpdateMode = false;
                                        context.finishUpdate();
                                        // Index 0 is the favourites menu, which is not restored
                                        // here.
                                        if (previousCatalog >= Constants.MENU_POPULAR) {
                                            if (caches.containsKey(previousCatalog))
                                                context.callback(caches.get(previousCatalog));
                                        }
                                    }
                                }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only hides the progress bar.
                        context.hidePropressBar();
                    }
                }
        );
        queue.add(getRequest);
    }

    public void findChanelLinkNoCache(Context context, final ICallback activity, final Chanel chanel) {
        findChanelLink(context, activity, chanel, false);
    }

    public void findChanelLink(Context context, final ICallback activity, final Chanel chanel) {
        findChanelLink(context, activity, chanel, true);
    }

    private void findChanelLink(Context context, final ICallback activity, final Chanel chanel, boolean tryCache) {
        // The flag=i parameter is added only when the cache is not to be tried, as
        // findChanelLinkNoCache requests.
        String URL = "http://tvdata.example/ontv/v3/find.php?chanel=" + chanel.getId() + (tryCache ? "" : "&flag=i");

        RequestQueue queue = getRequestQueue(context);

        StringRequest getRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The response text is read as comma-separated links, replacing any links
                        // the channel had.
                        chanel.setLinksFromString(response);
                        activity.callbackPlayer(chanel);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", ""+error);
                        // The callback also runs on failure, with the links unchanged, so the
                        // caller hears back in both cases.
                        activity.callbackPlayer(chanel);
                    }
                }
        );
        queue.add(getRequest);
    }

    /**
     * Sends the channel id to the error-report endpoint and ignores the reply; failures are only
     * logged.
     */
    public void reportErrorChanel(Context context, final Chanel chanel) {
        String URL = "http://tvdata.example/ontv/v3/error_chanel.php?chanel=" + chanel.getId();

        RequestQueue queue = getRequestQueue(context);

        StringRequest getRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", ""+error);
                    }
                }
        );
        queue.add(getRequest);
    }
}
