/*
 * Filters the history list in ActivityHistory by content type when a filter chip is tapped. Each
 * branch checks the chip, restores the subtitle and resets the toolbar count to 0. It then reads
 * every record through queryAll on the shared FragmentController context and keeps those whose
 * type string equals the branch's type. Mode 1 skips filtering and loads the full list. Mode 0
 * keeps wifi, 2 url, 3 app, 4 calendar, 5 location, 6 tel, 7 sms, 8 email, and any other value
 * vcard. The resulting list goes to loadEntries.
 */
package app.qrscanner.handlers;

import android.view.View;

import com.elvalin.mobilesecurity.qrscanner.ActivityHistory;
import com.elvalin.mobilesecurity.qrscanner.R;
import com.google.android.material.chip.Chip;

import app.webhistory.FragmentController;
import app.webhistory.WebSiteTable;

import app.webhistory.HistoryEntry;

/**
 * Handles selection of QR code type filter chips in the history screen.
 * Mode 1 shows all history entries; every other mode shows only the entries
 * of one content type (wifi, url, app, calendar, location, tel, sms, email,
 * vcard).
 */
public final class HistoryFilterChipListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; it is fixed when the listener is created for its chip.
     */
    public final int mode;
    /**
     * Set checked on every click, whichever branch runs.
     */
    public final Chip chip;
    public final ActivityHistory history;

    public HistoryFilterChipListener(ActivityHistory activity, Chip chipView, int flags) {
        this.mode = flags;
        this.history = activity;
        this.chip = chipView;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Every branch starts with these three steps, so the header is back to its default
                // before the list is replaced.
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                // The shared controller's context is cast to WebSiteTable, and this cast sits
                // outside the try block.
                java.util.ArrayList entries = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered = new java.util.ArrayList<HistoryEntry>();
                // Elements arrive as raw Objects, and each is cast to HistoryEntry inside the try.
                for (Object historyEntry : entries) {
                    try {
                        // The match is exact and case-sensitive, so "WiFi" is not kept. A null
                        // type or a non-HistoryEntry element throws inside the try, and the catch
                        // skips that element.
                        if (((HistoryEntry) historyEntry).type.equals("wifi")) {
                            filtered.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                // An empty filtered list is passed on as is.
                history.loadEntries(filtered);
                break;
            case 1:
                // The only branch without filtering: the whole queryAll result is loaded,
                // including entries whose type matches none of the branches here.
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                history.loadEntries(((WebSiteTable) FragmentController.getSharedInstance().context).queryAll());
                break;
            case 2:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                // Each branch reloads from queryAll instead of filtering the list already shown,
                // so switching chips never narrows an already filtered list.
                java.util.ArrayList entries2 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered2 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries2) {
                    try {
                        // Same exact-match rule as the wifi branch, here for "url".
                        if (((HistoryEntry) historyEntry).type.equals("url")) {
                            filtered2.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered2);
                break;
            case 3:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries3 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered3 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries3) {
                    try {
                        // Keeps only entries whose type is exactly "app".
                        if (((HistoryEntry) historyEntry).type.equals("app")) {
                            filtered3.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered3);
                break;
            case 4:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries4 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered4 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries4) {
                    try {
                        // Keeps only entries whose type is exactly "calendar".
                        if (((HistoryEntry) historyEntry).type.equals("calendar")) {
                            filtered4.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered4);
                break;
            case 5:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries5 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered5 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries5) {
                    try {
                        // Keeps only entries whose type is exactly "location".
                        if (((HistoryEntry) historyEntry).type.equals("location")) {
                            filtered5.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered5);
                break;
            case 6:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries6 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered6 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries6) {
                    try {
                        // Keeps only entries whose type is exactly "tel".
                        if (((HistoryEntry) historyEntry).type.equals("tel")) {
                            filtered6.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered6);
                break;
            case 7:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries7 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered7 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries7) {
                    try {
                        // Keeps only entries whose type is exactly "sms".
                        if (((HistoryEntry) historyEntry).type.equals("sms")) {
                            filtered7.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered7);
                break;
            case 8:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries8 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered8 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries8) {
                    try {
                        // Keeps only entries whose type is exactly "email".
                        if (((HistoryEntry) historyEntry).type.equals("email")) {
                            filtered8.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered8);
                break;
            // The default branch catches every mode other than 0 to 8, negative values included,
            // and filters for "vcard". A new type needs its own case above this one, or it would
            // fall through to vcard.
            default:
                chip.setChecked(true);
                history.titleText.setText(history.getString(R.string.hist_subtitle));
                history.updateToolbar(0);
                java.util.ArrayList entries9 = ((WebSiteTable) FragmentController.getSharedInstance().context).queryAll();
                java.util.ArrayList<HistoryEntry> filtered9 = new java.util.ArrayList<HistoryEntry>();
                for (Object historyEntry : entries9) {
                    try {
                        if (((HistoryEntry) historyEntry).type.equals("vcard")) {
                            filtered9.add((HistoryEntry) historyEntry);
                        }

                    } catch (Exception ignored) {
                    }

                }

                history.loadEntries(filtered9);
        }

    }

}
