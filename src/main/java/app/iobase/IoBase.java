package app.iobase;

/**
 * Base of the stream constant holders.
 */
public abstract class IoBase {
}
