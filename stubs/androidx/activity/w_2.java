// Stands in for a shortened library base class (androidx.activity.w_2): the base of shape edge
// treatments (z).
package androidx.activity;

import shape.ResultHolder;

public class w_2 {

    /** Edge treatment: draws into r; the plain treatment adds nothing (subclasses draw). */
    public void z(ResultHolder r, float angleX, float angleY) {
    }
}
