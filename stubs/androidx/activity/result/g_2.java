package androidx.activity.result;

// Stands in for AndroidX ActivityResultRegistry (shortened g_2): gives each key a request code,
// keeps its callback, and delivers the result that comes back under the code to that callback.
// The launch itself is left to the subclass (androidx.activity.g_2 starts it from its activity).

import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

import java.util.HashMap;
import java.util.HashSet;

public abstract class g_2 {
    public final HashMap<Integer, String> a = new HashMap<>();  // request code -> key
    public final HashMap<String, Integer> c = new HashMap<>();  // key -> request code
    public final HashSet<String> d = new HashSet<>();           // keys launched, awaiting a result
    public final HashMap<String, e> e_2 = new HashMap<>();      // key -> callback and contract
    public final HashMap<String, Object> f = new HashMap<>();   // parsed results no callback took yet
    public final HashMap<String, ActivityResult> g = new HashMap<>();  // raw results no callback took yet
    // FragmentActivity accepts only request codes in the lower 16 bits.
    public int nextRequestCode = 0x1000;

    // Starts the contract's intent for the input so that its result comes back under requestCode.
    public abstract void onLaunch(int requestCode, ActivityResultContract contract, Object input, ActivityOptionsCompat options);

    // The owner is the registering screen; results go straight to the callback.
    public final ActivityResultLauncher register(final String key, Object owner, final ActivityResultContract contract, ActivityResultCallback callback) {
        Integer code = c.get(key);
        if (code == null) {
            code = nextRequestCode++;
            a.put(code, key);
            c.put(key, code);
        }
        e_2.put(key, new e(callback, contract));
        // A result that came back while nothing was registered under the key goes to the new callback.
        if (f.containsKey(key)) {
            callback.onActivityResult(f.remove(key));
        }
        ActivityResult pending = g.remove(key);
        if (pending != null) {
            callback.onActivityResult(contract.parseResult(pending.getResultCode(), pending.getData()));
        }
        final int requestCode = code;
        return new ActivityResultLauncher() {
            @Override
            public void launch(Object input, ActivityOptionsCompat options) {
                d.add(key);
                onLaunch(requestCode, contract, input, options);
            }

            @Override
            public void unregister() {
                a.remove(requestCode);
                c.remove(key);
                d.remove(key);
                e_2.remove(key);
                f.remove(key);
                g.remove(key);
            }

            @Override
            public ActivityResultContract getContract() {
                return contract;
            }
        };
    }

    // Delivers a result; false when the request code is not one of this registry's.
    public final boolean a(int requestCode, int resultCode, Intent data) {
        String key = a.get(requestCode);
        if (key == null) {
            return false;
        }
        boolean launched = d.remove(key);
        e entry = e_2.get(key);
        if (entry != null && entry.a != null && launched) {
            entry.a.onActivityResult(entry.contract.parseResult(resultCode, data));
        } else {
            // Kept for a callback registered under the key later.
            f.remove(key);
            g.put(key, new ActivityResult(resultCode, data));
        }
        return true;
    }
}
