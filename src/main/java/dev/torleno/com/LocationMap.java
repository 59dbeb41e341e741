package dev.torleno.com;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import dev.torleno.com.interfaces.IChatWindow;

/**
 * A place in a chat. Opened from a location row, it shows the row's address (extra address). Opened
 * from the chat's "Share Location", it shows where the phone is (its last known location, with the
 * address when the Geocoder has one) and shares it to the chat through IChatWindow.setShareLocation.
 * No map library is served here, so the place shows as text.
 */
public class LocationMap extends AppCompatActivity {

    private static final int REQUEST_LOCATION = 1;
    private TextView text;
    private Button share;
    private String address;
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_map);
        text = (TextView) findViewById(R.id.address);
        share = (Button) findViewById(R.id.share);
        if (getIntent().getStringExtra("address") != null) {
            text.setText(getIntent().getStringExtra("address"));
            share.setVisibility(View.GONE);
            return;
        }
        share.setOnClickListener(v -> {
            IChatWindow.getInstance().setShareLocation(address, latitude, longitude);
            finish();
        });
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            showPlace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPlace();
        } else {
            finish();
        }
    }

    private void showPlace() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location place = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (place == null) {
            place = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (place == null) {
            text.setText(R.string.location_unknown);
            share.setEnabled(false);
            return;
        }
        latitude = place.getLatitude();
        longitude = place.getLongitude();
        String coordinates = latitude + ", " + longitude;
        address = coordinates;
        try {
            List<Address> found = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        text.setText(address.equals(coordinates) ? coordinates : address + "\n" + coordinates);
    }
}
