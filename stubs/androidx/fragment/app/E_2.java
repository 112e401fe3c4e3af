package androidx.fragment.app;

// Stands in for AndroidX's start-activity-for-result contract (shortened E_2, built as kind 2): the
// launcher starts the given intent, and the answer comes back as an ActivityResult (a_2).

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.a_2;
import androidx.activity.result.contract.ActivityResultContract;

public final class E_2 extends ActivityResultContract<Intent, a_2> {
    public final int kind;  // 2: start for result, the only kind the app builds

    public E_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public a_2 parseResult(int resultCode, Intent intent) {
        return new a_2(resultCode, intent);
    }
}
