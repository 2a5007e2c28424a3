/*
 * Builds backgrounds and text colours in code: a GradientDrawable with shape, corners, stroke and
 * fill, and pressed/normal pairs as a StateListDrawable or ColorStateList.
 */
package com.zenrarel.module.common.device;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Backgrounds and text colours built in code.
 */
public class DrawableUtils {

    /** A GradientDrawable shape (RECTANGLE, OVAL, ...) with corner radius, stroke and fill. */
    public static GradientDrawable createShapeDrawable(int shape, int radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    public static StateListDrawable createPressedSelector(Drawable normal, Drawable pressed) {
        StateListDrawable selector = new StateListDrawable();
        // Pressed goes first because the first matching state set wins; the empty set matches
        // every state, so it must come last.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    public static ColorStateList createPressedColorList(int normal, int pressed) {
        // Same order rule: the pressed colour pairs with the pressed set, the normal colour with
        // the catch-all empty set.
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal});
    }
}
