package d;

// Stands in for AppCompat's ActionBar under its shortened calls: hands each on to the real bar.

import androidx.appcompat.app.ActionBar;

public final class a_2 {
    public final ActionBar bar;

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    // setDisplayHomeAsUpEnabled: the back arrow of the sub-screens.
    public void u0(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    // setDisplayShowHomeEnabled(true): paired with u0(true) on the sub-screens.
    public void v0() {
        bar.setDisplayShowHomeEnabled(true);
    }

    // setDisplayShowTitleEnabled(false): the scanner screen shows no title.
    public void w0() {
        bar.setDisplayShowTitleEnabled(false);
    }
}
