/*
 * Runs on each network broadcast. It finds the active network through the page that registered it.
 * When that page is marked offline and a network is connected or connecting, it clears the flag
 * and shows the scanned content again. owner must be an ActivityResultPage, or the cast throws.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;

/**
 * The result page's receiver for network changes (registered in onResume). A page that showed a
 * URL offline checks it once a network is back.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object owner;

    public ConnectivityReceiver(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ActivityResultPage page = (ActivityResultPage) owner;
        // getActiveNetworkInfo gives null when there is no network, hence the null check below.
        NetworkInfo network = ((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (page.offline && network != null && network.isConnectedOrConnecting()) {
            // offline is cleared before showResult, so a second broadcast that arrives soon after
            // does not start the check again.
            page.offline = false;
            // Online, showResult hands the URL to UrlCheckTask, which shows and saves its safety.
            page.showResult(page.scannedContent);
        }
    }
}
