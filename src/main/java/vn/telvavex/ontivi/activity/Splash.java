/*
 * Launch screen that checks the network first: with no connection it shows a no-connection layout
 * and stays there; otherwise it shows the splash layout, waits three seconds on a background
 * thread, then opens Home and finishes itself.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import vn.telvavex.ontivi.R;

public class Splash extends Activity {
    private Thread mSplashThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature and fullscreen flag are set before runMainActivity calls
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams. FLAG_FULLSCREEN);
        runMainActivity();
    }

    private void runMainActivity(){
        if (!isNetworkAvailable()) {
            this.setContentView(R.layout.activity_splash_nowifi);
        } else {
            this.setContentView(R.layout.activity_splash);
            mSplashThread = new Thread() {
                public void run() {
                    try {
                        // An interrupt during the 3000 ms sleep throws, and the empty catch skips
                        // openHome.
                        sleep(3000);
                        // openHome runs on this background thread, not the UI thread.
                        openHome();
                    } catch (Exception e) {
                    }
                }
            };
            mSplashThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the wait ends interrupts it, so Home is not opened.
        if (mSplashThread != null) {
            mSplashThread.interrupt();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean hasConnect = false;
        try {
            // With no active network getActiveNetworkInfo returns null; the resulting exception is
            // swallowed and hasConnect stays false.
            hasConnect = conMgr.getActiveNetworkInfo().isConnectedOrConnecting();
        }catch (Exception e){
        }
        return hasConnect;
    }


    public void openHome(){
        // Finishing after the start keeps the splash out of the back stack.
        Intent i = new Intent(getBaseContext(), Home.class);
        startActivity(i);
        finish();
    }
}
