/*
 * Orders Chanel objects by ascending position and reports any null or non-Chanel pair as equal;
 * for example, positions 2 and 5 compare as -1.
 */
package vn.telvavex.ontivi.data;

import java.util.Comparator;

public class ChanelComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        if (!(o1 instanceof Chanel) || !(o2 instanceof Chanel)) {
            return 0;
        }

        return ((Chanel) o1).getPosition() < ((Chanel) o2).getPosition() ? -1 : (
                ((Chanel) o1).getPosition() == ((Chanel) o2).getPosition() ? 0 : 1);
    }
}
