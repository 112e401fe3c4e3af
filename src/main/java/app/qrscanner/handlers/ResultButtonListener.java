/*
 * Handles the result page's bottom buttons by label: 0 goes back, 1 opens the code-content screen
 * and finishes the page, 2 shares the result text through an app chooser, and any other value
 * copies the text to the clipboard.
 */
package app.qrscanner.handlers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elvalin.mobilesecurity.qrscanner.ActivityCodeContent;
import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;
import com.elvalin.mobilesecurity.qrscanner.R;

public final class ResultButtonListener implements View.OnClickListener {
   public final int label;
   public final ActivityResultPage page;

   public ResultButtonListener(ActivityResultPage page, int label) {
      this.label = label;
      this.page = page;
   }

   @Override
   public final void onClick(View view) {
      ActivityResultPage page = this.page;
      switch(this.label) {
      case 0:
         page.onBackPressed();
         break;
      case 1:
         // The content screen gets the page's resultType as "qrType" and its resultIndex as
         // "qrCodeSafety".
         Intent contentIntent = new Intent(page.getApplicationContext(), ActivityCodeContent.class);
         contentIntent.putExtra("qrType", page.resultType);
         contentIntent.putExtra("qrCodeSafety", page.resultIndex);
         page.startActivity(contentIntent);
         // Finishing removes the result page, so going back from the content screen skips it.
         page.finish();
         break;
      case 2:
         String text = page.resultText.getText().toString();
         Intent shareIntent = new Intent("android.intent.action.SEND");
         shareIntent.setType("text/plain");
         shareIntent.putExtra("android.intent.extra.TEXT", text);
         page.startActivity(Intent.createChooser(shareIntent, page.getResources().getString(R.string.choose_share_app)));
         break;
      default:
         // If no clipboard service is returned, nothing is copied and no toast is shown.
         ClipboardManager clipboard = (ClipboardManager) page.getSystemService("clipboard");
         ClipData clip = ClipData.newPlainText("Copied Data", page.resultText.getText());
         if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(page, page.getResources().getString(R.string.copy_clipboard), Toast.LENGTH_SHORT).show();
         }
      }

   }
}
