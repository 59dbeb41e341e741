package dev.torleno.com;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a shared video (extra File_path) with the standard controls; the title is File_title.
 */
public class DriveVideo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drive_video);
        setTitle(getIntent().getStringExtra("File_title"));
        VideoView video = (VideoView) findViewById(R.id.videoView);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("File_path")));
        video.start();
    }
}
