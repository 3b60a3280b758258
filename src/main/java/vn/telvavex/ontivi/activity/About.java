package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.os.Bundle;

import vn.telvavex.ontivi.R;

/**
 * Shows the app's name and what it is.
 */
public class About extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
