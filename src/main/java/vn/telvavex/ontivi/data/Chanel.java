/*
 * Serializable data holder for one channel, filled by Gson from a JSON answer or from a database
 * row. Its stream links are kept as a list that converts to and from a single comma-separated
 * string.
 */
package vn.telvavex.ontivi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Chanel implements Serializable {
    private String id;
    private String title;
    private String description;
    private String catalog;
    /**
     * Sort key: ChanelComparator and the database queries both order channels by it, ascending.
     */
    private int position;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return title;
    }

    /**
     * Created on first access, so this getter never returns null.
     */
    public List<String> getLinks() {
        if (links == null) {
            links = new ArrayList<String>();
        }
        return links;
    }

    private final String LINK_SEPARATOR = ",";
    private List<String> links;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * Flag text as stored in the favourite column, where F marks a favourite and N does not.
     */
    private String favourite;

    public String getFavourite() {
        if (favourite == null) {
            favourite = title.toLowerCase();
        }
        // Returned lower-cased, so callers compare it ignoring case, as isFavourite does.
        return favourite.toLowerCase();
    }

    public boolean isFavourite() {
        return getFavourite().equalsIgnoreCase("F");
    }

    public void setLinks(List<String> links) {
        this.links = links;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getLinksAsString() {
        // Joins with commas and no trailing separator; for example, [a, b, c] gives a,b,c.
        if (getLinks().isEmpty()) return "";

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < getLinks().size(); i++) {
            String aLink = getLinks().get(i);
            builder.append(aLink);
            if (i < getLinks().size() - 1) {
                builder.append(LINK_SEPARATOR);
            }
        }
        return builder.toString();
    }

    public void setLinksFromString(String linksString) {
        // Clears first, so a null argument leaves the channel with no links. StringTokenizer skips
        // empty pieces, so a,,b yields [a, b].
        getLinks().clear();
        if (linksString == null) return;
        StringTokenizer token = new StringTokenizer(linksString, LINK_SEPARATOR);
        while (token.hasMoreTokens()) {
            getLinks().add(token.nextToken());
        }

    }

    public String getLink(int index) {
        if (getLinks().isEmpty()) return "";
        // An index past the end falls back to the first link; for example, with [a, b], getLink(5)
        // returns a.
        if (index >= getLinks().size()) return getLinks().get(0);
        return getLinks().get(index);
    }
}
