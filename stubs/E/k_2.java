package E;

// Stands in for AppCompat's AlertDialog.Builder (shortened k_2): collects the params in b and
// builds a real androidx.appcompat AlertDialog from them.

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import d.d_2;

public final class k_2 {
    public final Context context;
    public final d_2 b = new d_2();

    public k_2(Context context) {
        this.context = context;
    }

    // setPositiveButton(textId, listener)
    public k_2 d(int textId, DialogInterface.OnClickListener listener) {
        b.g = context.getText(textId);
        b.h = listener;
        return this;
    }

    // setNegativeButton with the platform's "No" text; a null listener only closes the dialog.
    public k_2 c(DialogInterface.OnClickListener listener) {
        b.i = context.getText(android.R.string.no);
        b.j = listener;
        return this;
    }

    // create
    public AlertDialog a() {
        return new AlertDialog.Builder(context)
                .setTitle(b.d)
                .setMessage(b.f)
                .setPositiveButton(b.g, b.h)
                .setNegativeButton(b.i, b.j)
                .setOnCancelListener(b.k)
                .create();
    }

    // show: creates the dialog and shows it
    public AlertDialog e() {
        AlertDialog dialog = a();
        dialog.show();
        return dialog;
    }
}
