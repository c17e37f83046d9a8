/*
 * Writes the canvas's maximum bitmap width and height into TextureLimits from its first
 * hardware-accelerated draw, then stops drawing itself.
 */
package com.taltatec.golchalyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A ViewGroup skips onDraw by default, so drawing is turned on to reach the measurement.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // record the maximum bitmap size once, from a hardware accelerated canvas
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (canvas.isHardwareAccelerated()) {
                TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            }
        }

        // Drawing is switched off after the first pass. If that canvas was not hardware
        // accelerated, no limits are recorded.
        setWillNotDraw(true);
    }
}
