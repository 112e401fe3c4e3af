/*
 * Handles the positive button of ResultActionListener's link warning dialogs by opening the page's
 * current result text with openUrl.
 */
package app.qrscanner.handlers;

import android.content.DialogInterface;

public final class ResultDialogListener implements DialogInterface.OnClickListener {
    public final int id;
    public final ResultActionListener owner;

    public ResultDialogListener(ResultActionListener owner, int action) {
        this.id = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both ids run the same steps; ResultActionListener passes 0 for the dangerous-site dialog
        // and 1 for the suspicious-site one.
        switch (id) {
            case 0:
                ResultActionListener listener =
                        this.owner;
                String text =
                        listener.source.resultText.getText().toString();
                listener.source.openUrl(text);
                break;
            default:
                listener =
                        this.owner;
                text =
                        listener.source.resultText.getText().toString();
                listener.source.openUrl(text);
        }

    }
}
