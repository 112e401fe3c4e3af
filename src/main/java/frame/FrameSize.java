/*
 * Width and height are mutable and 0 until set.
 */
package frame;

/**
 * The size of a frame handed to the detector, in pixels.
 */
public class FrameSize {
    public int width;
    public int height;
}
