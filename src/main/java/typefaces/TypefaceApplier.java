/*
 * Binds one LabelTextHelper at construction; the helper never changes afterwards.
 */
package typefaces;

import label.LabelTextHelper;

/**
 * Hands a loaded typeface on to the label helper it belongs to (see FallbackTypefaceCallback).
 */
public class TypefaceApplier {
    public final LabelTextHelper helper;

    public TypefaceApplier(LabelTextHelper helper) {
        this.helper = helper;
    }
}
