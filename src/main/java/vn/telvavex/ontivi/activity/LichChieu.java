/*
 * Displays one channel taken from the launching Intent's "chanel" extra: its trimmed title and its
 * description go into the two text views of the schedule layout.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Chanel;

/**
 * Shows a channel's schedule: its title and the programme text in its description.
 */
public class LichChieu extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lich_chieu);
        // The extra must be present; without it chanel is null and the next line throws.
        Chanel chanel = (Chanel) getIntent().getSerializableExtra("chanel");
        ((TextView) findViewById(R.id.title)).setText(chanel.getTitle().trim());
        ((TextView) findViewById(R.id.description)).setText(chanel.getDescription());
    }
}
