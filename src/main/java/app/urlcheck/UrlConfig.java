package app.urlcheck;

import java.util.Locale;

public abstract class UrlConfig {
    /**
     * Formats to ".../v1/7/null/CheckUrl", because %s renders null as "null". The system property
     * urlcheck.server replaces the base (e.g. http://127.0.0.1:8080/api/UrlClassifies/v1/) to point
     * the check at a classifier on this machine; it is read once, when this class loads.
     */
    public static final String checkUrl = String.format(Locale.getDefault(), "%s%d/%s/CheckUrl", System.getProperty("urlcheck.server", "https://api.classifier.example:35860/api/UrlClassifies/v1/"), 7, null);
}
