/*
 * Shows the details of one scanned code. The screen picks a history entry, either passed in the
 * intent or the first row of the shared table. It then draws the type's icon, title and action, a
 * safety banner chosen by level that a missing network replaces, and the favorite toggle. Taps go
 * to ContentActionClickListener instances built with this activity and an integer that selects the
 * action, and the star goes to a FavoriteClickListener holding the entry. saveContact turns vCard
 * text into one contacts batch insert; when the write-contacts permission is missing it requests
 * it with code 100, and onRequestPermissionsResult retries with the text in contentText.
 */
package com.elvalin.mobilesecurity.qrscanner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import registry.ResultRegistryActivity;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import app.qrscanner.handlers.ContentActionClickListener;
import app.qrscanner.handlers.FavoriteClickListener;

import app.webhistory.HistoryEntry;

import java.util.ArrayList;


/**
 * Keeps its views in public fields together with the code type and safety level read in onCreate.
 * Every listener created in onCreate receives this activity itself.
 */
public class ActivityCodeContent extends ResultRegistryActivity {
    public ImageView iconImage;
    public TextView titleText;
    public TextView detailText;
    public TextView contentText;
    public LinearLayout moreLayout;
    public LinearLayout actionLayout;
    public TextView actionText;
    public ImageView actionIcon;
    public LinearLayout buttonLayout;
    public ToggleButton favoriteToggle;
    public TextView favoriteText;

    public ImageView statusIcon;
    public TextView statusText;
    public LinearLayout statusLayout;
    /**
     * Selects the banner in onCreate: 0 and 3 draw the same unknown-safety banner, 1 and 2 have
     * their own, and any other value leaves the banner as the layout inflates it. It stays 0 when
     * the intent carries no qrCodeSafety extra.
     */
    public int safetyLevel = 0;
    /**
     * Holds one of the type keys matched in onCreate's switch, such as url, wifi or vcard. A key
     * that matches no case leaves the type icon, title and action as the layout defines them.
     */
    public String qrType;

    // Parses the vCard lines and inserts the contact, asking for the contacts permission when missing
    public final void saveContact(String fullCard) {
        // Every field starts as an empty string, and only a matching line replaces it, so a
        // property absent from the card stays empty and never becomes null. When a property
        // appears twice, the later line overwrites the earlier one.
        String fullName = "";
        String mPhone = "";
        String wPhone = "";
        String eMail = "";
        String jobTitle = "";
        String company = "";
        String street = "";
        // The character class splits at each carriage return, line feed or question mark. A CRLF
        // card therefore yields an empty string between lines, and a question mark inside a value
        // cuts that line in two.
        String[] lines = fullCard.split("[\r\n?]");
        // The bound stops one short of the array end, so the final element, usually END:VCARD, is
        // never read. A card with no line breaks yields a single element, and nothing is parsed.
        for (int i = 0; i < lines.length - 1; i++) {
            // The tests run in this order and use substring matching, so a line goes to the first
            // branch whose key it contains. A TEL;WORK line, for instance, is taken as a work
            // phone before the TITLE test is reached.
            if (lines[i].contains("FN")) {
                fullName = "";
                try {
                    // Index 1 is the text between the first and second colon or question mark, so
                    // FN:Jane Doe gives Jane Doe. A line with no separator puts index 1 out of
                    // range; the exception is swallowed and the field stays empty.
                    fullName = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("EMAIL")) {
                eMail = "";
                try {
                    eMail = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("TEL;WORK")) {
                wPhone = "";
                try {
                    wPhone = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("TITLE")) {
                jobTitle = "";
                try {
                    jobTitle = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("TEL;CELL")) {
                mPhone = "";
                try {
                    mPhone = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("ORG")) {
                company = "";
                try {
                    company = lines[i].split("[:?]")[1];
                } catch (Exception ignored) {
                }
            } else if (lines[i].contains("ADR")) {
                street = "";
                try {
                    // The structured address parts are joined with spaces. ;;Main
                    // St;Springfield;;12345 becomes "  Main St Springfield  12345", keeping the
                    // leading and doubled spaces.
                    street = lines[i].split("[:?]")[1].replace(";", " ");
                } catch (Exception ignored) {
                }
            }
        }


        // Before API 23 the permission is granted at install time, so only newer versions need the
        // runtime check. The else branch below handles a missing runtime grant.
        if (Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            // Operation 0 creates the raw contact with no account. Each later row passes
            // back-reference index 0, so when the batch runs it fills in the new raw contact's id.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());

            // The fields are never null at this point, so this row and every row below are added
            // even when their value is an empty string.
            if (fullName != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, fullName)
                        .build());
            }
            if (mPhone != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mPhone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());
            }
            if (wPhone != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, wPhone)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .build());
            }
            if (eMail != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.DATA, eMail)
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());
            }
            // Company and title are stored together in a single organization row of work type.
            if (jobTitle != null && company != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, company)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, jobTitle)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
                        .build());
            }
            if (street != null) {

                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, street)
                        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                        .build());
            }


            try {
                // The batch either inserts the raw contact with all its data rows or throws. The
                // editor is opened only after a successful insert, on that saved raw contact (result
                // 0), so confirming there edits it instead of inserting it again.
                ContentProviderResult[] saved = getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);


                Intent intent = new Intent(Intent.ACTION_EDIT, saved[0].uri);
                startActivity(intent);



            } catch (OperationApplicationException | RemoteException e) {
                // A failed batch is rethrown as an unchecked exception, and nothing in this class
                // catches it.
                throw new RuntimeException(e);
            }

        } else if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Request code 100 is the value onRequestPermissionsResult checks before retrying the
            // save. Until the grant arrives, nothing is inserted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 100);
        }


    }

    public final void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);


    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_code_scan);
        HistoryEntry entry = null;

        // A history launch carries the whole entry and takes the type and safety from it. Any
        // other launch reads the type and safety from separate extras.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("fromHistory", false)) {
            entry = bundle.getParcelable("webSiteHistory");
            qrType = entry.type;
            safetyLevel = entry.safety;
        } else {
            // Outside a history launch, the entry is the first row returned by queryAll on the
            // shared table, and its content and favorite flag feed the screen. An empty table
            // leaves entry null.
            ArrayList list = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
            if (!list.isEmpty()) {
                entry = (HistoryEntry) list.get(0);
            }
            qrType = this.getIntent().getStringExtra("qrType");
            safetyLevel = this.getIntent().getIntExtra("qrCodeSafety", 0);
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        actionText = findViewById(R.id.actionText);
        statusLayout = findViewById(R.id.statusLayout);
        actionLayout = findViewById(R.id.actionLayout);
        buttonLayout = findViewById(R.id.favoriteLayout);
        favoriteToggle = findViewById(R.id.favoriteToggle);
        LinearLayout mainLayout = findViewById(R.id.mainCodeLayout);

        TextView contentTitle = findViewById(R.id.contentTitle);
        contentText = findViewById(R.id.contentText);
        statusText = findViewById(R.id.statusText);
        detailText = findViewById(R.id.detailText);
        statusIcon = findViewById(R.id.statusIcon);
        Button cancelButton = findViewById(R.id.closeButton);
        actionText = findViewById(R.id.actionText);
        actionIcon = findViewById(R.id.actionIcon);
        titleText = findViewById(R.id.typeText);
        iconImage = findViewById(R.id.typeIcon);
        moreLayout = findViewById(R.id.moreLayout);

        // The views are looked up first, but nothing is drawn when no entry was found: the
        // activity closes, and onCreate returns before any listener is attached.
        if (entry == null) {
            finish();
            return;
        }


        // Each case sets the type icon and title, the action's icon and label, and a
        // ContentActionClickListener whose second argument selects the action. The values 0
        // through 9 are spread across the ten types.
        switch (qrType) {
            case "url": {
                iconImage.setImageResource(R.drawable.ic_qr_link);
                titleText.setText(getString(R.string.code_type_url));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                actionText.setText(getResources().getString(R.string.c_open_url));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 0));
                break;
            }
            case "app": {
                iconImage.setImageResource(R.drawable.ic_qr_app);
                titleText.setText(getString(R.string.code_type_app));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                actionText.setText(getResources().getString(R.string.c_open_app));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 1));
                break;
            }
            case "email": {
                iconImage.setImageResource(R.drawable.ic_qr_mail);
                titleText.setText(getString(R.string.code_type_mail));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_mail_received));
                actionText.setText(getResources().getString(R.string.c_create_email));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 2));
                break;
            }
            case "tel": {
                iconImage.setImageResource(R.drawable.ic_qr_phone);
                titleText.setText(getString(R.string.code_type_phone));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone));
                actionText.setText(getResources().getString(R.string.c_open_phone));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 5));
                break;
            }
            case "wifi": {
                iconImage.setImageResource(R.drawable.ic_qr_wifi);
                titleText.setText(getString(R.string.code_type_wifi));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                actionText.setText(getResources().getString(R.string.c_connect_to_wifi));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 8));
                break;
            }
            case "sms": {
                iconImage.setImageResource(R.drawable.ic_qr_sms);
                titleText.setText(getString(R.string.code_type_sms));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_mail_received));
                actionText.setText(getResources().getString(R.string.c_open_sms));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 6));
                break;
            }
            case "text": {
                iconImage.setImageResource(R.drawable.ic_qr_text);
                titleText.setText(getString(R.string.code_type_text));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                actionText.setText(getResources().getString(R.string.c_scan_web));

                actionLayout.setOnClickListener(new ContentActionClickListener(this, 9));
                break;
            }
            case "calendar": {
                iconImage.setImageResource(R.drawable.ic_qr_calendar);
                titleText.setText(getString(R.string.code_type_calendar));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                actionText.setText(getResources().getString(R.string.c_open_calendar));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 3));
                break;
            }
            case "location": {
                iconImage.setImageResource(R.drawable.ic_qr_location);
                titleText.setText(getString(R.string.code_type_location));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                actionText.setText(getResources().getString(R.string.c_open_location));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 4));
                break;
            }
            case "vcard": {
                iconImage.setImageResource(R.drawable.ic_qr_contact);
                titleText.setText(getString(R.string.code_type_contact));
                actionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                actionText.setText(getResources().getString(R.string.c_open_contact));
                actionLayout.setOnClickListener(new ContentActionClickListener(this, 7));
                break;
            }
        }

        // The tint is applied after the switch, so whichever type icon was set is drawn in the
        // contrast color.
        iconImage.setImageTintList(ColorStateList.valueOf(BaseApplication.instance.getResources().getColor(R.color.qr_contrast_color)));

        // Levels 0 and 3 draw the same transparent banner with the unknown-safety texts. Levels 1
        // and 2 use the red and orange backgrounds, each with its own icon and text color.
        switch (safetyLevel) {
            case 0: {
                statusLayout.setBackgroundResource(R.drawable.transparent_back);
                statusIcon.setImageResource(R.drawable.ic_error_red);
                statusText.setText(getResources().getString(R.string.c_safety_url_unknown));
                statusText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_contrast_color));
                detailText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_contrast_color));
                detailText.setText(getString(R.string.c_safety_url_unknown_detail));
                break;
            }
            case 1: {
                statusLayout.setBackgroundResource(R.drawable.red_code_back);
                statusIcon.setImageResource(R.drawable.ic_error_blue);
                statusText.setText(getResources().getString(R.string.c_safety_url_notboth));
                statusText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_1));
                detailText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_1));
                detailText.setText(getString(R.string.c_safety_url_notboth_detail));
                break;
            }
            case 2: {
                statusLayout.setBackgroundResource(R.drawable.orange_code_back);
                statusIcon.setImageResource(R.drawable.ic_error_orange);
                statusText.setText(getResources().getString(R.string.c_safety_url_blacklist));
                statusText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_2));
                detailText.setText(getString(R.string.c_safety_url_blacklist_detail));
                detailText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_2));
                break;
            }
            case 3: {
                statusLayout.setBackgroundResource(R.drawable.transparent_back);
                statusIcon.setImageResource(R.drawable.ic_error_red);
                statusText.setText(getResources().getString(R.string.c_safety_url_unknown));
                statusText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_contrast_color));
                detailText.setText(getString(R.string.c_safety_url_unknown_detail));
                detailText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_contrast_color));
                break;
            }
        }


        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // This check runs after the safety switch so that, when no network is active or
        // connecting, the offline banner replaces whatever the safety level chose. Swapping the
        // two steps would hide the offline banner.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            statusLayout.setBackgroundResource(R.drawable.gray_code_back);
            statusIcon.setImageResource(R.drawable.ic_no_network);
            statusText.setText(getResources().getString(R.string.c_safety_url_nointernet));
            statusText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_3));
            detailText.setText(getString(R.string.c_safety_url_nointernet_detail));
            detailText.setTextColor(BaseApplication.instance.getResources().getColor(R.color.qr_text_color_3));
        }

        // The toolbar navigation, the favorite row and the more row use codes 10, 11 and 12,
        // continuing after the type actions.
        toolbar.setNavigationOnClickListener(new ContentActionClickListener(this, 10));


        buttonLayout.setOnClickListener(new ContentActionClickListener(this, 11));

        // The text shown here is also what onRequestPermissionsResult passes back to saveContact
        // after a grant.
        contentText.setText(entry.content);


        moreLayout.setOnClickListener(new ContentActionClickListener(this, 12));

        favoriteText = findViewById(R.id.favoriteText);

        // The checked state, star icon and label all follow the stored favorite flag.
        // FavoriteClickListener receives the same entry object together with the constant 1.
        favoriteToggle.setChecked(entry.favorite);
        favoriteToggle.setBackgroundDrawable(getDrawable(entry.favorite ? R.drawable.ic_star_add : R.drawable.ic_star_empty));
        favoriteText.setText(getString(entry.favorite ? R.string.code_favorite_remove : R.string.code_favorite_add));

        favoriteToggle.setOnClickListener(new FavoriteClickListener(this, entry, 1));
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the contacts request issued by saveContact is handled here; every other request
        // goes only to the superclass.
        if (requestCode == 100) {
            // An empty result array, as when the request is interrupted, does nothing: there is no
            // retry and no toast.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The retry re-parses the text in contentText rather than the argument of the
                    // first call, since that argument is not kept anywhere.
                    saveContact(contentText.getText().toString());
                } else {
                    Toast.makeText(this, "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public final void onBackPressed() {
        // The default back handling finishes this screen, and the history screen is then started
        // as a new activity.
        super.onBackPressed();
        startActivity(new Intent(this, ActivityHistory.class));
    }
}
