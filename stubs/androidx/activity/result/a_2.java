package androidx.activity.result;

// Stands in for AndroidX ActivityResult (shortened a_2): the code and data an activity answered with.

import android.content.Intent;

public final class a_2 {
    public final int a;     // result code (Activity.RESULT_OK is -1)
    public final Intent b;  // data, may be null

    public a_2(int resultCode, Intent data) {
        this.a = resultCode;
        this.b = data;
    }
}
