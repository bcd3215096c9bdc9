/*
 * Declares the background, padding and compat-padding calls that a shadow-drawing host must
 * provide.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowDelegate {

	void setBackground(Drawable drawable);

	boolean isCompatPaddingEnabled();

	void setPadding(int left, int top, int right, int bottom);

}
