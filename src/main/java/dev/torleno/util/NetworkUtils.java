package dev.torleno.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dev.torleno.model.Contextor;

/**
 * a utility class for network
 */

public class NetworkUtils {
    private Context mContext;
    private static NetworkUtils networkInstance;

    public static NetworkUtils getInstance() {
        if (networkInstance == null) {
            networkInstance = new NetworkUtils();
        }
        return networkInstance;

    }

    /**
     * Takes its context once, from Contextor, on the first getInstance call, so Contextor must
     * already hold a context by then.
     */
    private NetworkUtils() {
        mContext = Contextor.getInstance().getContext();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network means none; otherwise the network must report itself connected.
        return ni != null && ni.isConnected();
    }

}
