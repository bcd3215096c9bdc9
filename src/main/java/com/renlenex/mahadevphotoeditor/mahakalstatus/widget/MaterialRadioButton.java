/*
 * A radio button that can tint its button with colors derived from the current theme. The
 * constructor wraps the context in a theme overlay, applies any buttonTint attribute and records
 * the useMaterialThemeColors flag without acting on it. onAttachedToWindow applies the theme tint
 * only when that flag is set and no tint exists yet, so an explicit buttonTint is kept. The theme
 * tint list is built on first use and cached.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton {

    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * ColorStateList uses the first row that matches the view state, so this row order matters,
     * and the color array built from it must follow the same order.
     */
    private static final int[][] ENABLED_CHECKED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    /**
     * Blends each color over colorSurface: checked and enabled uses colorControlActivated at full
     * strength, unchecked and enabled uses colorControlNormal at 0.54, and both disabled rows use
     * it at 0.38. The result is cached, so later theme changes do not rebuild it.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (tintList == null) {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorControlNormal = MaterialColors.getColor(this, R.attr.colorControlNormal);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[][] states = ENABLED_CHECKED_STATES;
            int[] colors = new int[states.length];
            int i = 0;
            colors[i++] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            colors[i++] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54f);
            colors[i++] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            colors[i++] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);

            tintList = new ColorStateList(states, colors);
        }
        return tintList;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }


    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes the button tint entirely, including one set from buttonTint.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs, so getContext returns the themed context that
        // the attribute lookups below use.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        Context themedContext = getContext();

        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        themedContext, attrs, R.styleable.MaterialRadioButton,
                        defStyleAttr, DEF_STYLE_RES);

        if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(
                    this, MaterialResources.getColorStateList(themedContext, a, R.styleable.MaterialRadioButton_buttonTint));
        }

        // The flag is only stored here; onAttachedToWindow applies it.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // The TypedArray must be recycled once all attributes are read.
        a.recycle();
    }

}
