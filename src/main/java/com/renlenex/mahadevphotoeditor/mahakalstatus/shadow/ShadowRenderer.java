package com.renlenex.mahadevphotoeditor.mahakalstatus.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

	/**
	 * The static arrays are rewritten on every draw and shared by all instances, so draws must not
	 * interleave across threads.
	 */
	private static final float[] radialPositions = { 0, 0, .5f, 1 };

	private static final float[] linearPositions = { 0, .5f, 1 };

	private final Paint transparentPaint = new Paint();
	private final Paint cornerPaint;
	private final Paint edgePaint;
	private final Path cornerPath = new Path();
	private final Paint shadowPaint = new Paint();

	private int shadowStartColor;
	private int shadowMiddleColor;
	private int shadowEndColor;

	private static final int[] radialColors = new int[4];
	private static final int[] linearColors = new int[3];

	/**
	 * Default shadow color.
	 */
	private static final int DEFAULT_SHADOW_COLOR = Color.BLACK;

	public ShadowRenderer() {
		this(DEFAULT_SHADOW_COLOR);
	}

	public ShadowRenderer(int shadowStartColor) {
		setBaseColor(shadowStartColor);
		transparentPaint.setColor(Color.TRANSPARENT);
		cornerPaint = new Paint(Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		edgePaint = new Paint(cornerPaint);
	}

	/**
	 * Draws a corner shadow.
	 *
	 * @param canvas the {@link Canvas} to draw the shadow
	 * @param transform matrix concatenated to the canvas before drawing
	 * @param rect bounds of the corner arc
	 * @param offset offset of the content edge to the shadow
	 * @param startAngle the start angle of the corner
	 * @param sweepAngle the sweep angle of the corner
	 */
	public void drawCorner(Canvas canvas, Matrix transform, RectF rect, int offset,
			float startAngle, float sweepAngle) {
		// A negative sweep draws the inverse corner. Colors are reversed, and the path and rect
		// are left unchanged.
		boolean drawInverse = sweepAngle < 0;
		Path cornerPath = this.cornerPath;
		if (drawInverse) {
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = shadowEndColor;
			radialColors[2] = this.shadowMiddleColor;
			radialColors[3] = this.shadowStartColor;
		} else {
			cornerPath.rewind();
			cornerPath.moveTo(rect.centerX(), rect.centerY());
			cornerPath.arcTo(rect, startAngle, sweepAngle);
			cornerPath.close();

			// A negative inset grows the caller's rect by offset on each side. For example, width
			// 20 with offset 5 becomes 30, so the radius is 15.
			float shadowRadius = (-offset);

			rect.inset(shadowRadius, shadowRadius);

			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = this.shadowStartColor;
			radialColors[2] = this.shadowMiddleColor;
			radialColors[3] = this.shadowEndColor;
		}

		float radius = rect.width() / 2f;
		// A width of zero or less draws nothing. This also keeps the division below from using
		// zero.
		if (radius <= 0) {
			return;
		}

		// The gradient starts where the content edge ends. Radius 15 with offset 5 gives inner
		// 0.667 and intermediary 0.833.
		float innerRadius = 1f - ((float) offset / radius);
		float intermediaryRadius = innerRadius + ((1f - innerRadius) / 2f);

		radialPositions[1] = innerRadius;
		radialPositions[2] = intermediaryRadius;

		cornerPaint.setShader(
				new RadialGradient(rect.centerX(), rect.centerY(), radius, radialColors, radialPositions,
						Shader.TileMode.CLAMP));

		// Save and restore keep the transform and clip from leaking into later drawing.
		canvas.save();
		canvas.concat(transform);
		if (!drawInverse) {
			// Clipping out the corner wedge keeps the shadow outside the content.
			canvas.clipPath(cornerPath, Region.Op.DIFFERENCE);
			canvas.drawPath(cornerPath, transparentPaint);
		}

		canvas.drawArc(rect, startAngle, sweepAngle, true, cornerPaint);
		canvas.restore();
	}

	/**
	 * draws an edge shadow
	 *
	 * @param canvas the {@link Canvas} to draw the shadow
	 * @param transform matrix concatenated to the canvas before drawing
	 * @param rect bounds of the edge
	 * @param offset offset of the content edge to the shadow
	 */
	public void drawEdge(Canvas canvas, Matrix transform, RectF rect, int offset) {
		// This moves top up by offset and leaves bottom in place, changing the caller's rect. Top
		// 10, bottom 20, offset 4 gives top 6, bottom 20.
		rect.bottom += offset;
		rect.offset(0, -offset);

		// The shadow fades from the end color at the top to the start color at the bottom.
		linearColors[0] = shadowEndColor;
		linearColors[1] = shadowMiddleColor;
		linearColors[2] = shadowStartColor;
		edgePaint.setShader(
				new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, linearColors, linearPositions,
						Shader.TileMode.CLAMP));
		canvas.save();
		canvas.concat(transform);
		canvas.drawRect(rect, edgePaint);
		canvas.restore();
	}

	public Paint getShadowPaint() {
		return shadowPaint;
	}

	/**
	 * All three gradient colors come from this base color, and shadowPaint uses the start color.
	 */
	public void setBaseColor(int color) {
		shadowStartColor = ColorUtils.setAlphaComponent(color, 68);
		shadowMiddleColor = ColorUtils.setAlphaComponent(color, 20);
		shadowEndColor = ColorUtils.setAlphaComponent(color, 0);
		shadowPaint.setColor(shadowStartColor);
	}
}
