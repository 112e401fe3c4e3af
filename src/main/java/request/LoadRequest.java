package request;

/**
 * A load a DoneListener is asked about and told of.
 */
public class LoadRequest {
}
