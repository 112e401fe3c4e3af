/*
 * An immutable holder for one CornerSize, which MaterialShapeDrawable asks each time it rebuilds
 * its path.
 */
package shape;

/**
 * What a shape looks like: the size of its corners. A null corner size means square corners.
 */
public class ShapeAppearanceModel {
    public final CornerSize cornerSize;

    public ShapeAppearanceModel(CornerSize cornerSize) {
        this.cornerSize = cornerSize;
    }
}
