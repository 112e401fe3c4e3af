package registry;

// Stands in for ComponentActivity's own result registry (an unnamed class there): starts a
// launcher's intent from its activity under the request code the registry gave the launcher's key.

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

public class ActivityRegistry extends ResultRegistry {
    public final Activity activity;

    public ActivityRegistry(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaunch(int requestCode, ActivityResultContract contract, Object input, ActivityOptionsCompat options) {
        // Every contract goes through startActivityForResult here; ComponentActivity's registry
        // first checks for a synchronous result and sends permission and intent sender requests
        // their own way.
        ActivityCompat.startActivityForResult(activity, contract.createIntent(activity, input), requestCode,
                options == null ? null : options.toBundle());
    }
}
