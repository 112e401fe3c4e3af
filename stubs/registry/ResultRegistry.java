package registry;

// Stands in for AndroidX ActivityResultRegistry (the real one is on the class path): gives each key
// a request code, keeps its callback, and delivers the result that comes back under the code to
// that callback. The launch itself is left to the subclass (ActivityRegistry starts it from its
// activity).

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ResultRegistry {
    public final HashMap<Integer, String> rcToKey = new HashMap<>();
    public final HashMap<String, Integer> keyToRc = new HashMap<>();
    public final HashSet<String> launchedKeys = new HashSet<>();                  // awaiting a result
    public final HashMap<String, CallbackAndContract> keyToCallback = new HashMap<>();
    public final HashMap<String, Object> parsedPendingResults = new HashMap<>();  // no callback took them yet
    public final HashMap<String, ActivityResult> pendingResults = new HashMap<>(); // nor these, unparsed
    // FragmentActivity accepts only request codes in the lower 16 bits.
    public int nextRequestCode = 0x1000;

    // Starts the contract's intent for the input so that its result comes back under requestCode.
    public abstract void onLaunch(int requestCode, ActivityResultContract contract, Object input, ActivityOptionsCompat options);

    // The owner is the registering screen; results go straight to the callback.
    public final ActivityResultLauncher register(final String key, Object owner, final ActivityResultContract contract, ActivityResultCallback callback) {
        Integer code = keyToRc.get(key);
        if (code == null) {
            // Codes are handed out in order from 0x1000 here; AndroidX's registry picks each new
            // code at random.
            code = nextRequestCode++;
            rcToKey.put(code, key);
            keyToRc.put(key, code);
        }
        keyToCallback.put(key, new CallbackAndContract(callback, contract));
        // A result that came back while nothing was registered under the key goes to the new callback.
        if (parsedPendingResults.containsKey(key)) {
            callback.onActivityResult(parsedPendingResults.remove(key));
        }
        ActivityResult pending = pendingResults.remove(key);
        if (pending != null) {
            callback.onActivityResult(contract.parseResult(pending.getResultCode(), pending.getData()));
        }
        final int requestCode = code;
        return new ActivityResultLauncher() {
            @Override
            public void launch(Object input, ActivityOptionsCompat options) {
                // There is no check that the key is still registered, so this launches even after
                // unregister(); AndroidX's launcher throws IllegalStateException then.
                launchedKeys.add(key);
                onLaunch(requestCode, contract, input, options);
            }

            @Override
            public void unregister() {
                rcToKey.remove(requestCode);
                keyToRc.remove(key);
                launchedKeys.remove(key);
                keyToCallback.remove(key);
                parsedPendingResults.remove(key);
                pendingResults.remove(key);
            }

            @Override
            public ActivityResultContract getContract() {
                return contract;
            }
        };
    }

    // Delivers a result; false when the request code is not one of this registry's.
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = rcToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        boolean launched = launchedKeys.remove(key);
        CallbackAndContract entry = keyToCallback.get(key);
        if (entry != null && entry.callback != null && launched) {
            entry.callback.onActivityResult(entry.contract.parseResult(resultCode, data));
        } else {
            // Kept for a callback registered under the key later.
            parsedPendingResults.remove(key);
            pendingResults.put(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
