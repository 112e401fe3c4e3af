/*
 * Handles taps on the About screen's buttons, each listener bound to one action code when it is
 * made. Code 0 goes back through the activity. Every other code reads a URL from a string resource
 * and hands it to the system with a VIEW intent, so a browser or other installed handler opens it.
 */
package app.qrscanner.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityAbout;
import com.elvalin.mobilesecurity.qrscanner.R;

/* Boutons de la page À propos (ActivityAbout) :
 *   0     : retour arrière
 *   autre : ouvrir le lien correspondant
 */
public final class AboutLinkClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 1 picks the privacy policy link, 2 the source code link, and any
     * value other than 0 to 2 the general about link.
     */
    public final int action;
    public final ActivityAbout activity;

    public AboutLinkClickListener(ActivityAbout activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.onBackPressed();
                return;
            case 1: {
                ActivityAbout sc = this.activity;
                Intent intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(sc.getResources().getString(R.string.buttonPrivacyPolicy)));
                // If no installed app can handle the URL, startActivity throws
                // ActivityNotFoundException.
                sc.startActivity(intent);
                return;
            }
            case 2: {
                ActivityAbout sc = this.activity;
                Intent intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(sc.getResources().getString(R.string.sourceCodeLinkGithub)));
                sc.startActivity(intent);
                return;
            }
            default: {
                ActivityAbout sc = this.activity;
                Intent intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse(sc.getResources().getString(R.string.aboutLinkUrl)));
                sc.startActivity(intent);
            }
        }
    }
}
