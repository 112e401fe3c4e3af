/*
 * Builds a message bar in code: a horizontal row holding a message of up to two lines and an
 * action button that starts hidden, pinned to the bottom of the parent that findSuitableParent
 * picks. make creates the bar and sets its text and duration. setAction, the style methods and
 * setColor adjust it at any time, and every colour or radius change goes through paint, which
 * replaces the whole background. Showing and dismissing come from MessageBarBase.
 */
package messagebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.qrscanner.handlers.MultiActionClickListener;

/**
 * A short message with an optional action button at the bottom of the screen; it goes after its
 * duration (-1 short, 0 long, -2 until dismissed) or when its action runs.
 */
public class MessageBar extends MessageBarBase {
    public final TextView messageView;
    public final Button actionView;
    /**
     * Opaque default fill; paint reads it each time it builds a background, until setColor or
     * configureBackground replaces it.
     */
    public int color = 0xFF323232;
    /**
     * Corner radius in pixels; zero (square corners) until applyStyle or configureBackground sets
     * it to 8dp.
     */
    public float radius;

    protected MessageBar(ViewGroup parent, LinearLayout view) {
        super(parent, view);
        Context context = parent.getContext();
        // dp reads the parent's display metrics, so super must have stored parent before this line
        // runs.
        int pad = dp(16);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad, dp(6), dp(8), dp(6));
        view.setElevation(dp(6));
        view.setClickable(true);
        this.messageView = new TextView(context);
        this.messageView.setTextColor(Color.WHITE);
        this.messageView.setMaxLines(2);
        this.messageView.setEllipsize(TextUtils.TruncateAt.END);
        this.messageView.setPadding(0, dp(8), pad, dp(8));
        // Width 0 with weight 1 gives the message all the room the button leaves, so long text
        // ellipsizes instead of pushing the button off the row.
        view.addView(this.messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        this.actionView = new Button(context);
        this.actionView.setBackgroundColor(Color.TRANSPARENT);
        this.actionView.setTextColor(Color.WHITE);
        // GONE rather than INVISIBLE, so a bar without an action gives the message the full width.
        this.actionView.setVisibility(View.GONE);
        view.addView(this.actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.MarginLayoutParams params;
        // The layout params must suit the parent's type. A CoordinatorLayout gets its own params
        // with bottom gravity, and anything else gets FrameLayout params; make's parent from
        // findSuitableParent is always one of these two kinds.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            params = lp;
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        view.setLayoutParams(params);
        // Gives the bar its first background, from the default colour and a zero radius.
        this.paint();
    }

    public static MessageBar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        // Null when neither view nor any ancestor is a CoordinatorLayout or FrameLayout, so there
        // is nowhere to put the bar.
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // Every call builds a fresh bar and row view; nothing is reused between bars.
        MessageBar bar = new MessageBar(parent, new LinearLayout(parent.getContext()));
        bar.messageView.setText(text);
        // Only stored here; it reaches the queue when show is called.
        bar.duration = duration;
        return bar;
    }

    // The nearest CoordinatorLayout or the window's content frame above view, else the
    // outermost FrameLayout on the way.
    public static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            }
            if (view instanceof FrameLayout) {
                // The content frame ends the walk. Any other FrameLayout replaces the fallback, so
                // for a view inside FrameLayout A inside FrameLayout B at the root, the fallback
                // becomes A, then B, and B is returned.
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
            }
            ViewParent parent = view.getParent();
            // The walk stops at the top, where the parent is not a View (for example, the view
            // root).
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    // The action runs the listener and then dismisses the bar (MultiActionClickListener's mode 2).
    public MessageBar setAction(CharSequence text, View.OnClickListener listener) {
        // Empty text or a null listener clears any earlier action and hides the button, so both
        // are needed to show one.
        if (TextUtils.isEmpty(text) || listener == null) {
            this.actionView.setVisibility(View.GONE);
            this.actionView.setOnClickListener(null);
        } else {
            this.actionView.setVisibility(View.VISIBLE);
            this.actionView.setText(text);
            this.actionView.setOnClickListener(new MultiActionClickListener(this, 2, listener));
        }
        return this;
    }

    // Rounded corners, keeping the bar's colour.
    public void applyStyle() {
        this.radius = dp(8);
        this.paint();
    }

    // The bar floats above the bottom edge with a margin on each side.
    public void applyLayout() {
        // Takes effect only at the parent's next layout pass; nothing here requests one. The cast
        // holds because the constructor always sets margin-capable params.
        int margin = dp(8);
        ((ViewGroup.MarginLayoutParams) this.view.getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    public void configureLayout() {
        this.applyLayout();
    }

    // A light rounded background, for the dark text the history screen sets; the action turns green.
    public void configureBackground() {
        this.actionView.setTextColor(0xFF2E7D32);
        this.color = 0xFFF5F5F5;
        this.radius = dp(8);
        this.paint();
    }

    public void setColor(int color) {
        this.color = color;
        this.paint();
    }

    public void setTextColor(int color) {
        // Changes only the message; the action button keeps its own text colour.
        this.messageView.setTextColor(color);
    }

    private void paint() {
        // A new drawable on every call, built from both fields together, so changing the colour
        // never loses the radius and changing the radius never loses the colour.
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.color);
        background.setCornerRadius(this.radius);
        this.view.setBackground(background);
    }

    private int dp(int value) {
        // The cast truncates toward zero: 8dp at density 1.5 gives 12, and 6dp at density 1.75
        // gives 10 (10.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, this.parent.getResources().getDisplayMetrics());
    }
}
