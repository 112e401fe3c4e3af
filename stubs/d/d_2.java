package d;

// Stands in for AppCompat's AlertController.AlertParams (shortened d_2): what an alert shows.

import android.content.DialogInterface;

public final class d_2 {
    public CharSequence d;                           // title
    public CharSequence f;                           // message
    public CharSequence g;                           // positive button text
    public DialogInterface.OnClickListener h;        // positive button listener
    public CharSequence i;                           // negative button text
    public DialogInterface.OnClickListener j;        // negative button listener
    public DialogInterface.OnCancelListener k;       // called when the dialog is cancelled
}
