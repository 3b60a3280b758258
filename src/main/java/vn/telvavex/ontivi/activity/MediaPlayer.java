/*
 * Channel player screen built on a Vitamio VideoView: it reads a chosen channel and the channel
 * list from the intent extras, asks ChanelServices to look up that channel's links, and plays them
 * once the lookup hands a channel back through callbackPlayer. Links are tried in order by index;
 * each playback error moves to the next link, and after the last one a single no-cache lookup is
 * made before the channel is shown as failed and reported. A horizontal list of all channels lets
 * the user switch, which resets the index and refresh count and starts a new lookup. The isPlaying
 * flag is shared by the lifecycle methods, touch and click listeners, and decides whether the play
 * and fullscreen buttons show. Orientation changes swap between a portrait layout with the bottom
 * panel and a fullscreen landscape layout.
 */
package vn.telvavex.ontivi.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import vn.telvavex.ontivi.R;
import vn.telvavex.ontivi.data.Chanel;
import vn.telvavex.ontivi.data.Chanels;
import vn.telvavex.ontivi.services.ChanelServices;
import vn.telvavex.ontivi.services.ICallback;

/**
 * Every listener role is this activity itself: VideoView playback events, surface events,
 * channel-list clicks and the ICallback used by the link lookups all arrive here.
 */
public class MediaPlayer extends Activity implements io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener, ICallback,
		io.vov.vitamio.MediaPlayer.OnErrorListener, io.vov.vitamio.MediaPlayer.OnCompletionListener, io.vov.vitamio.MediaPlayer.OnPreparedListener,
        io.vov.vitamio.MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, AdapterView.OnItemClickListener, io.vov.vitamio.MediaPlayer.OnInfoListener {
	private static final String TAG = "MediaPlayer";
	private VideoView mPreview;
	private io.vov.vitamio.MediaPlayer mMediaPlayer;

	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Both flags must be true before startVideoPlayback is called; doCleanUp clears them for each
	 * new path.
	 */
	private boolean mIsVideoSizeKnown = false;
	private boolean mIsVideoReadyToBePlayed = false;
	/**
	 * Flipped by the lifecycle methods and both controls; handleControl reads it to hide the
	 * buttons while playing and show them while paused.
	 */
	private boolean isPlaying = false;
    private Chanel chanel;
    private Chanels chanels;
    private Bundle extras;
    private HorzChanelAdapter chanelAdapter;

    /**
     * Index into the current channel's link list; -1 means no link has been chosen yet, and
     * playVideo turns it into 0.
     */
    private int currentPlayIndex = -1;
    private int limitServer = 3;
    /**
     * refreshCurrent counts no-cache lookups for the current channel; onError allows refreshLimit
     * of them, and choosing a channel from the list resets it to 0.
     */
    private int refreshLimit = 1;
    private int refreshCurrent = 0;

    private SurfaceHolder holder;
    private TextView loading;
    
    /**
     * True while landscape is requested or was detected at start; the fullscreen button toggles it
     * and the back key clears it.
     */
    private boolean requestLandscape;
    
    private String path;

    private ImageButton playController;
    private ImageButton fullscreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When the Vitamio check fails, onCreate returns here and no layout, listeners or views
		// are set up.
		if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }
        setContentView(R.layout.mediaplayer);
        mPreview = (VideoView) findViewById(R.id.surface);

        mPreview.setOnCompletionListener(this);
        mPreview.setOnPreparedListener(this);
        mPreview.setOnBufferingUpdateListener(this);
        mPreview.setOnErrorListener(this);
        mPreview.setOnInfoListener(this);

        holder = mPreview.getHolder();
		// Adding the callback matters: surfaceCreated is where the channel is read and the first
		// link lookup starts.
		holder.addCallback(this);
		holder.setFormat(PixelFormat.RGBA_8888);

        // Getting the activity data
        extras = getIntent().getExtras();

        getFullscreen().setOnClickListener(this.fullScreenListener);
        getPlayController().setOnClickListener(this.playControllClickListener);
        loading = (TextView) findViewById(R.id.loading);

        // Only later orientation changes reach onConfigurationChanged, so a start in landscape is
        // handled here.
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
            requestLandscape = true;
            landscapeMode();
        }

    }

    /**
     * The button is looked up once and cached in the field.
     */
    public ImageButton getFullscreen(){
        if (fullscreen == null){
            fullscreen = (ImageButton) findViewById(R.id.fullscreen);
        }
        return fullscreen;
    }

    /**
     * Unlike the buttons, the title view is looked up again on each call.
     */
    private TextView getTitleView(){
        return (TextView) findViewById(R.id.title);
    }

    /**
     * The play and fullscreen buttons appear only while paused, so tapping the video to pause is
     * what brings them back.
     */
    private void handleControl(){
        if (isPlaying){
            getFullscreen().setVisibility(View.INVISIBLE);
            getPlayController().setVisibility(View.INVISIBLE);
        } else {
            getFullscreen().setVisibility(View.VISIBLE);
            getPlayController().setVisibility(View.VISIBLE);
        }
    }

    // Plays the channel link at the current index
	private void playVideo() {
        // doCleanUp runs before the new path is set, so the new stream must report both its size
        // and its prepared state again before startVideoPlayback.
        this.getTitleView().setText(this.getResources().getString(R.string.mediaplayer_title, chanel.getTitle().trim()));
        doCleanUp();
        loading.setVisibility(View.VISIBLE);
		try {
            // After a channel change or a refresh the index is -1 and becomes 0, so the first link
            // is tried first.
            if (currentPlayIndex < 0) {
                currentPlayIndex = 0;
            }
			path = chanel.getLink(currentPlayIndex);

            // An empty link only shows an error toast; no path is set and isPlaying is left as it
            // was.
            if ("".equals(path)){
                Toast.makeText(this, "K\u00eanh hi\u1ec7n t\u1ea1i \u0111ang b\u1ecb l\u1ed7i. Xin quay tr\u1edf l\u1ea1i sau!", Toast.LENGTH_LONG).show();
            } else {
                // Opening the stream leads to later prepared, info, buffering and error callbacks
                // on this activity.
                mPreview.setVideoPath(path);
                this.isPlaying = true;
                mPreview.requestFocus();
                this.handleControl();

                // Tap-to-pause is attached only once a path has been set.
                mPreview.setOnTouchListener(this.playControllListener);
            }

		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	@Override
	public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
        // The indicator shows the percent followed by %; at 99 or more it is hidden, so 98 stays
        // visible and 99 hides it.
        loading.setVisibility(View.VISIBLE);
        loading.setText(this.getResources().getString(R.string.loading_text_with_percent,percent +"%" ));
        if (percent >= 99) {
            loading.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
        loading.setVisibility(View.INVISIBLE);
    }

	@Override
	public void onVideoSizeChanged(io.vov.vitamio.MediaPlayer mp, int width, int height) {
		Log.v(TAG, "onVideoSizeChanged called");
		// A zero width or height returns early, leaving mIsVideoSizeKnown false so onPrepared does
		// not start playback.
		if (width == 0 || height == 0) {
			Log.e(TAG, "invalid video width(" + width + ") or height(" + height
					+ ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
		}
	}

	@Override
	public void onPrepared(io.vov.vitamio.MediaPlayer mediaplayer) {
		Log.d(TAG, "onPrepared called");
        loading.setVisibility(View.VISIBLE);

		// startVideoPlayback is reached from here only when the size was reported before the
		// stream became prepared.
		mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged called");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

        // A surface created again on return keeps the chosen channel; the VideoView reopens its path.
        if (chanel != null) {
            return;
        }
		// On first creation both the "chanel" and "chanels" extras are read and expected to be
		// present, since the list is dereferenced below.
		chanel = (Chanel) extras.get("chanel");
        chanels = (Chanels) extras.get("chanels");
        // Buttons stay hidden until playback starts or is paused.
        getFullscreen().setVisibility(View.INVISIBLE);
        getPlayController().setVisibility(View.INVISIBLE);

        // This activity is passed as the callback, so playback begins when callbackPlayer is
        // invoked.
        ChanelServices.getsInstance().findChanelLink(this, this, this.chanel);

		chanelAdapter = new HorzChanelAdapter(this,android.R.layout.simple_list_item_1, chanels.getChanels());

        AbsHListView listView = (HListView)  findViewById(android.R.id.list);
        listView.setAdapter(chanelAdapter);
        listView.setOnItemClickListener(this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing marks the player stopped so the controls show again on return.
        mPreview.pause();
        this.isPlaying = false;
        this.handleControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the VideoView and marks it playing, which hides the controls.
        mPreview.start();
        this.isPlaying = true;
        this.handleControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing stops the VideoView before doCleanUp clears the size and prepared flags.
        releaseMediaPlayer();
        doCleanUp();
    }

	private void releaseMediaPlayer() {
		// The field is nulled after release so a second call skips it.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
        if (mPreview != null){
            mPreview.stopPlayback();
        }
	}

	private void doCleanUp() {
		mVideoWidth = 0;
		mVideoHeight = 0;
		mIsVideoReadyToBePlayed = false;
		mIsVideoSizeKnown = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
        this.isPlaying = false;
        this.handleControl();
        mPreview.pause();
	}

	private void startVideoPlayback() {
		Log.v(TAG, "startVideoPlayback");
		// The surface buffer is fixed to the reported video size before playback starts.
		holder.setFixedSize(mVideoWidth, mVideoHeight);
		mMediaPlayer.start();
	}
	
	private void portraitMode(){
		// Restores the bottom panel and window chrome, gives the top layout weight 1 with zero
		// height so it shares space, and unlocks orientation.
		mPreview.setVideoLayout(0, 0);
		RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.FrameLayout);
    	bottomLayout.setVisibility(View.VISIBLE);
    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.toplayout);
    	topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	private void landscapeMode(){
		// Hides the bottom panel, turns the window fullscreen and lets the top layout fill the
		// parent; the requested orientation is left unchanged here.
		mPreview.setVideoLayout(2, 0);
        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.FrameLayout);
    	bottomLayout.setVisibility(View.INVISIBLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.toplayout);
    	topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
	}

    public ImageButton getPlayController(){
        if (playController == null){
            playController = (ImageButton) findViewById(R.id.playcontroller);
        }
        return playController;
    }

    /**
     * Locks the screen to the opposite orientation; the resulting configuration change calls
     * portraitMode or landscapeMode, and a paused video is resumed.
     */
    private View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (requestLandscape) {
                requestLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                requestLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (mPreview != null) {
                if (!isPlaying) {
                    mPreview.start();
                    isPlaying = true;
                }
            }
            handleControl();
        }
    };

    /**
     * Toggles play and pause for touches on the video surface and returns false so the touch is
     * not consumed.
     */
    private View.OnTouchListener playControllListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.surface){
                if (mPreview != null) {
                    if (isPlaying) {
                        mPreview.pause();
                        isPlaying = false;
                    } else{
                        mPreview.start();
                        isPlaying = true;
                    }
                }
            }
            handleControl();
            return false;
        }
    };

    /**
     * Same toggle as the touch listener, driven by the play button.
     */
    private View.OnClickListener playControllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPreview != null) {
                if (isPlaying) {
                    mPreview.pause();
                    isPlaying = false;
                } else{
                    mPreview.start();
                    isPlaying = true;
                }
            }
            handleControl();
        }
    };

    /**
     * Stops the VideoView, which releaseMediaPlayer also does when the view exists.
     */
    private void stopPlayer(){
        releaseMediaPlayer();
        mPreview.stopPlayback();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.currentPlayIndex = -1;
        this.refreshCurrent = 0;
        this.stopPlayer();
        chanel = this.chanels.getChanels().get(position);
        this.setLoading();
        ChanelServices.getsInstance().findChanelLink(this, this, chanel);
    }

    private void setLoading(){
        // Shows the loading text built from the current channel's trimmed title.
        loading.setText(getResources().getString(R.string.loading_text, chanel.getTitle().trim()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Any orientation other than portrait gets the landscape layout.
            this.portraitMode();
        } else {
            this.landscapeMode();
        }
    }

    @Override
    public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        this.setLoading();
        // Try the next link; after the last one, refresh the links once, then report the channel
        if (currentPlayIndex + 1 >= chanel.getLinks().size()){
            if (this.refreshCurrent < this.refreshLimit){
                this.refreshCurrent ++;
                this.refreshChanelLinks();
            } else {
                Toast.makeText(this, "Th\u00f4ng b\u00e1o: K\u00eanh hi\u1ec7n t\u1ea1i \u0111ang b\u1ecb l\u1ed7i!", Toast.LENGTH_LONG).show();
                loading.setText(getResources().getString(R.string.loading_text_error, chanel.getTitle().trim()));
                // The failed channel is reported and no more links are tried until the user picks
                // a channel.
                ChanelServices.getsInstance().reportErrorChanel(this, chanel);
            }
        } else{
            currentPlayIndex ++;
            this.playVideo();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Drops the landscape lock before closing.
        if (requestLandscape){
            requestLandscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        finish();
    }

    @Override
    public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
        // Buffering start pauses playback and shows the indicator, buffering end hides it and
        // restarts; other codes are ignored and still return true.
        switch (what) {
            case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                loading.setVisibility(View.VISIBLE);
                mPreview.pause();
                break;
            case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                loading.setVisibility(View.GONE);
                mPreview.start();
                break;
        }
        return true;
    }


    @Override
    public void callbackPlayer(Chanel chanel) {
        this.chanel = chanel;
        this.stopPlayer();
        this.setLoading();
        this.playVideo();
    }

    private boolean refreshChanelLinks(){
        // refreshCurrent is not reset here, so onError's limit still applies across the refresh.
        this.currentPlayIndex = -1;
        this.stopPlayer();
        this.setLoading();
        ChanelServices.getsInstance().findChanelLinkNoCache(this, this, chanel);
        return true;
    }

    /**
     * Banner ad fragment; its pause, resume and destroy forward to the AdView.
     */
    public static class AdFragment extends Fragment {

        private AdView mAdView;

        public AdFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_ad, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Look up the AdView as a resource and load a request.
            mAdView = (AdView) this.getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                    .build();
            mAdView.loadAd(adRequest);
        }

        /**
         * Called when leaving the activity
         */
        @Override
        public void onPause() {
            // mAdView is set only in onActivityCreated, so each lifecycle method checks it for
            // null.
            if (mAdView != null) {
                mAdView.pause();
            }
            super.onPause();
        }

        /**
         * Called when returning to the activity
         */
        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
        }

        /**
         * Called before the activity is destroyed
         */
        @Override
        public void onDestroy() {
            if (mAdView != null) {
                mAdView.destroy();
            }
            super.onDestroy();
        }

    }
}
