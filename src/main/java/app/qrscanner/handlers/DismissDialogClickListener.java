package app.qrscanner.handlers;

import android.content.DialogInterface;

/* Listener négatif vide — ferme le dialogue d'explication permission. */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * The dialog closes on any button press, so cancel needs no action of its own.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
