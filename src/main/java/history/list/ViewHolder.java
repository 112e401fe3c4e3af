/*
 * Caches one row's child views in its tag so getView can rebind a recycled row without repeating
 * findViewById.
 */
package history.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public View rowView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView starIcon;
    public ImageView checkBox;
    public ImageView deleteIcon;
    public ImageView typeIcon;
}
