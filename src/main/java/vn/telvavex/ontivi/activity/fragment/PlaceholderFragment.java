/*
 * Empty class with no fields or methods.
 */
package vn.telvavex.ontivi.activity.fragment;

public class PlaceholderFragment {

}
