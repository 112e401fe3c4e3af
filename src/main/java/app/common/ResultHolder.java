/*
 * Has two public mutable fields, value and page. Nothing here fills them, so each user sets the
 * one its role needs.
 */
package app.common;

import com.elvalin.mobilesecurity.qrscanner.ActivityResultPage;

/**
 * Holds a result: the value an activity result hands on (DispatchRunnable delivers it to the
 * registered callback), or the result page an action listener acts for (ResultActionListener,
 * handed to its dialogs' listeners as their owner).
 */
public class ResultHolder {
    public Object value;
    public ActivityResultPage page;
}
