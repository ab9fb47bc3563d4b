/*
 * Applies a given Typeface to spanned text, both when drawing and when measuring, in place of the
 * family name given to TypefaceSpan. Any bold or italic that the text already had but the new
 * typeface lacks is faked: bold through fake-bold text and italic through a -0.25 horizontal skew.
 */
package oblarel.status.video.uv.uvstatus.services;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;

public class WaveCustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    /**
     * Creates a new {@code TypefaceSpan} wrapping the specified family name.
     *
     * @param family the font family for this typeface.  Examples include
     *               "monospace", "serif", and "sans-serif"
     */
    public WaveCustomTypefaceSpan(String family, Typeface type)
    {
        super(family);
        typeface = type;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Drawing and measuring must change the paint the same way, or text would be laid out with
        // widths that differ from how it is drawn.
        applyTypefaceStyle(ds, typeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyTypefaceStyle(paint, typeface);
    }

    private static void applyTypefaceStyle(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // fake keeps the style bits set on the old typeface but not on the new one. For example,
        // old BOLD_ITALIC (3) and new ITALIC (2) give 1, so only bold is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
