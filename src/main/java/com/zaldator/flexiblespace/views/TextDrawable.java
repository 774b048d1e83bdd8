/*
 * Draws one line of text as a Drawable whose intrinsic size is the measured text box, so a holder
 * can size it from getIntrinsicWidth and getIntrinsicHeight before drawing. The setters change the
 * TextPaint or the text and call invalidateSelf, which only asks for a redraw and leaves any
 * bounds already set unchanged.
 */
package com.zaldator.flexiblespace.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 画一行文字的 Drawable，固有宽高即文字的宽高
 */
public class TextDrawable extends Drawable {

    private final Resources resources;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";

    public TextDrawable(Context context) {
        resources = context.getResources();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextSize(int unit, float size) {
        // The size is converted to pixels with the display metrics, e.g. 14 sp at a scaled density
        // of 2 becomes 28 px.
        paint.setTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Rounds the measured advance up, e.g. 37.2 px becomes 38, so the last glyph is not cut
        // off by the bounds.
        return (int) Math.ceil(paint.measureText(text, 0, text.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so an ascent of -30 and a descent of 8 give a height of 38 px.
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        // Subtracting the negative ascent puts the baseline below the bounds' top, e.g. top 0 and
        // ascent -30 draw at y 30, so the glyphs fill the intrinsic height from the top.
        canvas.drawText(text, 0, text.length(), getBounds().left, getBounds().top - paint.getFontMetricsInt().ascent, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
