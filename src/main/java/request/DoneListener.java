/*
 * isEnabled lets a listener decline a request; success in onDone tells whether the load worked.
 */
package request;

/**
 * Asked whether it wants a load, and told when the load is done.
 */
public interface DoneListener {
    boolean isEnabled(LoadRequest loadRequest);

    void onDone(LoadRequest loadRequest, boolean success);
}
