package dev.torleno.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows a shared location's address (extra address). No map library is served here.
 */
public class LocationMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_map);
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
    }
}
