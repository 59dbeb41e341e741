/*
 * Shows five wallpaper choices, each an ImageView with a matching wallselect TextView marker, and
 * records a tap as the current wallpaper. onCreate reads the current file name from the
 * "wallpeper" intent extra and reveals its marker. Each tap hides all markers, shows the tapped
 * one through goneAllWallpaper, and passes a display name with its file name to saveWallpeper.
 * ProfileMySetting.setTextofWallper is called on every pause, so it runs after any choice saved
 * while the screen was open, including when Up finishes the screen.
 */
package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dev.torleno.model.Database;

public class ProfileSettingWallpaper extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_wallpaper);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle("Wallpaper");
        }
        // The extra must carry one of the five file names below to preselect a marker; any other
        // value matches no case and leaves every marker as the layout defines it.
        String wallpeper = getIntent().getStringExtra("wallpeper");

        switch (wallpeper) {
            case "wallpaper1.jpg":
                TextView wallselect = (TextView) findViewById(R.id.wallselect1);
                wallselect.setVisibility(View.VISIBLE);
                break;
            case "wallpaper2.jpg":
                TextView wallselect2 = (TextView) findViewById(R.id.wallselect2);
                wallselect2.setVisibility(View.VISIBLE);
                break;
            case "wallpaper3.jpg":
                TextView wallselect3 = (TextView) findViewById(R.id.wallselect3);
                wallselect3.setVisibility(View.VISIBLE);
                break;
            case "wallpaper4.jpg":
                TextView wallselect4 = (TextView) findViewById(R.id.wallselect4);
                wallselect4.setVisibility(View.VISIBLE);
                break;
            case "wallpaper5.jpg":
                TextView wallselect5 = (TextView) findViewById(R.id.wallselect5);
                wallselect5.setVisibility(View.VISIBLE);
                break;
        }


        // Each of the five listeners pairs an index with a display name and a file name. The index
        // given to goneAllWallpaper and the file name must both match the marker and case above,
        // e.g. wall3 uses index 3, wallselect3 and wallpaper3.jpg.
        ImageView wall1 = (ImageView) findViewById(R.id.wall1);
        wall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAllWallpaper(1);
                // Saving happens on the tap itself, so the choice is stored even if the user never
                // presses Up afterwards.
                Database.getInstantce().getSettingDataSource().saveWallpeper("Red Mist", "wallpaper1.jpg");

            }
        });

        ImageView wall2 = (ImageView) findViewById(R.id.wall2);
        wall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAllWallpaper(2);
                Database.getInstantce().getSettingDataSource().saveWallpeper("Fresh Air", "wallpaper2.jpg");

            }
        });
        ImageView wall3 = (ImageView) findViewById(R.id.wall3);
        wall3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAllWallpaper(3);
                Database.getInstantce().getSettingDataSource().saveWallpeper("Ocean View", "wallpaper3.jpg");
            }
        });
        ImageView wall4 = (ImageView) findViewById(R.id.wall4);
        wall4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAllWallpaper(4);
                Database.getInstantce().getSettingDataSource().saveWallpeper("Nature", "wallpaper4.jpg");
            }
        });

        ImageView wall5 = (ImageView) findViewById(R.id.wall5);
        wall5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAllWallpaper(5);
                Database.getInstantce().getSettingDataSource().saveWallpeper("Blue Rain", "wallpaper5.jpg");
            }
        });

        // Up navigation is turned on here, after the toolbar has been set as the action bar; a
        // press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause, whether or not a wallpaper was tapped, so it also runs when the
        // setting is unchanged.
        ProfileMySetting.setTextofWallper();

    }

    /**
     * First sets all five markers to GONE, then makes only the one for index visible, so after a
     * tap exactly one marker shows; an index outside 1 to 5 leaves all of them hidden.
     */
    private void goneAllWallpaper(int index) {
        TextView wallselect = (TextView) findViewById(R.id.wallselect1);
        wallselect.setVisibility(View.GONE);
        TextView wallselect2 = (TextView) findViewById(R.id.wallselect2);
        wallselect2.setVisibility(View.GONE);
        TextView wallselect3 = (TextView) findViewById(R.id.wallselect3);
        wallselect3.setVisibility(View.GONE);
        TextView wallselect4 = (TextView) findViewById(R.id.wallselect4);
        wallselect4.setVisibility(View.GONE);
        TextView wallselect5 = (TextView) findViewById(R.id.wallselect5);
        wallselect5.setVisibility(View.GONE);

        if (index == 1) {
            wallselect.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            wallselect2.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            wallselect3.setVisibility(View.VISIBLE);
        } else if (index == 4) {
            wallselect4.setVisibility(View.VISIBLE);
        } else if (index == 5) {
            wallselect5.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the superclass handler never runs; only home does
        // anything, by finishing the screen.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
