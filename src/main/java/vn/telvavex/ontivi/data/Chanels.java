/*
 * Serializable wrapper around a channel list that Gson fills by field name and that fragments
 * receive as an argument.
 */
package vn.telvavex.ontivi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chanels implements Serializable{

    /**
     * Linear scan matching the id ignoring case; returns null when nothing matches.
     */
    public Chanel find(String id) {
        List<Chanel> chanels = getChanels();
        for (Chanel c : chanels) {
            if (c.getId().equalsIgnoreCase(id)) {
                return c;
            }
        }
        return null;
    }

    private List<Chanel> chanels;

    public List<Chanel> getChanels() {
        if (chanels == null) {
            chanels = new ArrayList<Chanel>();
        }
        return chanels;
    }

    public void setChanels(List<Chanel> chanels) {
        this.chanels = chanels;
    }


}
