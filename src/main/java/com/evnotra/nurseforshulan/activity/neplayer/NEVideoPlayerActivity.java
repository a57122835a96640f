/*
 * Sets up a VideoView with a standard MediaController and starts playback as soon as setUpUI runs;
 * onDestroy stops it.
 */
package com.evnotra.nurseforshulan.activity.neplayer;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;

/**
 * Plays the video at the "videoPath" extra.
 */
public class NEVideoPlayerActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ne_video_player);
        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // A missing videoPath becomes an empty string, not null.
        videoView.setVideoPath(getBundle().getString("videoPath", ""));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping before the superclass teardown makes the view release its media when the screen
        // goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
