/*
 * Robolectric test, in native graphics mode, of WaveCustomTypefaceSpan. Applying the span puts its
 * typeface on the paint. Styles the paint's previous typeface had but the new one lacks are faked:
 * bold with fake bold text and italic with a -0.25 text skew. A style the new typeface already has
 * is not faked.
 */
package oblarel.status.video.uv.uvstatus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaveCustomTypefaceSpanTest {

    @Test
    public void drawsWithTheGivenTypefaceFakingTheStylesItLacks() {
        Typeface plain = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        WaveCustomTypefaceSpan span = new WaveCustomTypefaceSpan("sans-serif", plain);

        TextPaint styled = new TextPaint();
        styled.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
        span.updateDrawState(styled);
        assertSame(plain, styled.getTypeface());
        assertTrue(styled.isFakeBoldText());
        assertEquals(-0.25f, styled.getTextSkewX(), 0f);

        TextPaint bold = new TextPaint();
        bold.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        // Both the draw and the measure path are covered; here bold is applied over bold, so
        // nothing is faked.
        new WaveCustomTypefaceSpan("sans-serif", Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)).updateMeasureState(bold);
        assertFalse(bold.isFakeBoldText());
        assertEquals(0f, bold.getTextSkewX(), 0f);
    }
}
