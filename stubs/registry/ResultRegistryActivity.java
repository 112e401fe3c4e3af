package registry;

// Stands in for AppCompat's AppCompatActivity (the real one, on the class path, is its base): the
// one activity base of the screens, with the activity's own result registry.

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ResultRegistryActivity extends AppCompatActivity {
    // Launchers registered here start their intents from this activity.
    public final ActivityRegistry resultRegistry = new ActivityRegistry(this);
    // Numbers the registry keys ("activity_rq#" + n) so each registration gets its own.
    public final AtomicInteger requestCodeCounter = new AtomicInteger();

    // As ComponentActivity's registry does, a recreated screen keeps the keys launched before, so
    // the result that comes back under one still reaches the callback registered again under it.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("launchedKeys") != null) {
            resultRegistry.launchedKeys.addAll(savedInstanceState.getStringArrayList("launchedKeys"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the launched keys are saved; ComponentActivity's registry also saves and restores
        // the key-to-code maps and the pending results.
        outState.putStringArrayList("launchedKeys", new ArrayList<>(resultRegistry.launchedKeys));
    }

    // A result for one of the registry's request codes goes to the launcher's callback.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!resultRegistry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
