/*
 * Decodes the server reply with a new Gson per call; an empty or null reply gives null, not an
 * empty array.
 */
package json;

import com.google.gson.Gson;

import model.UrlClassification;

/** Reads the classifier server's reply, a JSON array with one classification per URL sent. */
public final class ResponseParser {
    public UrlClassification[] parse(String response) {
        return new Gson().fromJson(response, UrlClassification[].class);
    }
}
