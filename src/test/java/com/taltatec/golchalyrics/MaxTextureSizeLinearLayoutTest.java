/*
 * Checks that the root layout of a displayed HTML screen records the canvas's maximum bitmap size
 * into the static TextureLimits. The size is recorded only when the layout draws on a
 * hardware-accelerated canvas. Either way, the layout turns off its own drawing after the first
 * draw.
 */
package com.taltatec.golchalyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaxTextureSizeLinearLayoutTest {

    /**
     * Opens a new screen on each call, so each draw in the test runs on a fresh layout that has
     * not drawn yet.
     */
    private static MaxTextureSizeLinearLayout screenRoot() {
        AndromoActivity screen = HtmlScreenTest.open(Html114795.class, null, null);
        return (MaxTextureSizeLinearLayout) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void recordsLimitsOnHardwareAcceleratedDrawOnlyAndDrawsOnce() {
        // The limits are static and outlive a test, so they are zeroed first.
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;

        MaxTextureSizeLinearLayout software = screenRoot();
        // A plain Canvas is not hardware accelerated, so no limit is recorded.
        software.onDraw(new Canvas());
        assertEquals(0, TextureLimits.maxBitmapWidth);
        assertTrue(software.willNotDraw());

        MaxTextureSizeLinearLayout accelerated = screenRoot();
        // Reports fixed limits of 4096 by 2048, which the layout must copy unchanged.
        accelerated.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(2048, TextureLimits.maxBitmapHeight);
        assertTrue(accelerated.willNotDraw());
    }
}
