/*
 * Plain holder pairing a menu entry's name with an int thumbnail value; both stay settable after
 * construction.
 */
package vn.telvavex.ontivi.data;

public class Menu {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getThumnail() {
        return thumnail;
    }

    public void setThumnail(int thumnail) {
        this.thumnail = thumnail;
    }

    private int thumnail;

    public Menu(String name, int thumnail) {
        this.name = name;
        this.thumnail = thumnail;
    }

    /**
     * Leaves thumnail at its default of 0.
     */
    public Menu(String name) {
        this.name = name;
    }

}
