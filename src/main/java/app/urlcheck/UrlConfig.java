package app.urlcheck;

import java.util.Locale;

public abstract class UrlConfig {
    /**
     * Formats to ".../v1/7/null/CheckUrl", because %s renders null as "null".
     */
    public static final String checkUrl = String.format(Locale.getDefault(), "%s%d/%s/CheckUrl", "https://api.classifier.example:35860/api/UrlClassifies/v1/", 7, null);
}
