/*
 * Wraps classes and methods that exist only from API 29, so callers must check
 * Build.VERSION.SDK_INT first, as the Wi-Fi branch of the content screen does.
 */
package app.qrscanner.handlers;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

/* Appels d'API Android 29+ regroupés. */
public abstract class NetworkCompat {

    /** Nouveau WifiNetworkSuggestion.Builder */
    public static WifiNetworkSuggestion.Builder newSuggestionBuilder() {
        return new WifiNetworkSuggestion.Builder();
    }

    /** wifiManager.removeNetworkSuggestions(list) (retourne int, ignoré) */
    public static void removeSuggestions(WifiManager wifiManager, ArrayList<WifiNetworkSuggestion> list) {
        // The returned status code is dropped, so a failed removal goes unnoticed.
        wifiManager.removeNetworkSuggestions(list);
    }

    /**
     * coordinatorLayout.saveAttributeDataForStyleable(...) avec l'attribut de style par défaut.
     */
    public static void saveCoordinatorAttributes(
            CoordinatorLayout cl, Context ctx, int[] attrsArray,
            AttributeSet attrs, TypedArray ta) {
        // Passes a fixed default style attribute and 0 as the default style resource.
        cl.saveAttributeDataForStyleable(ctx, attrsArray, attrs, ta, 2130903348, 0);
    }
}
