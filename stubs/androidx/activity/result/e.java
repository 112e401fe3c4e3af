package androidx.activity.result;

// Stands in for the registry's callback-and-contract entry (shortened e) kept under each key.

import androidx.activity.result.contract.ActivityResultContract;

public final class e {
    public final ActivityResultCallback a;            // callback
    public final ActivityResultContract contract;     // parses the result for the callback

    public e(ActivityResultCallback callback, ActivityResultContract contract) {
        this.a = callback;
        this.contract = contract;
    }
}
