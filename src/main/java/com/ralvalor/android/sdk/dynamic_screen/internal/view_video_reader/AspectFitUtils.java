/*
 * Computes the size at which a video, scaled evenly, covers a surface, and writes it into the
 * given PointF; any non-positive input gives 0 by 0.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader;

import android.graphics.PointF;

public abstract class AspectFitUtils {
    public static void computeFitSize(float surfaceWidth, float surfaceHeight, float videoWidth, float videoHeight, PointF result) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            result.x = 0;
            result.y = 0;
            return;
        }

        float scaleWidth = surfaceWidth / videoWidth;
        float scaleHeight = surfaceHeight / videoHeight;

        if (scaleWidth == 1 && scaleHeight == 1) {
            result.x = surfaceWidth;
            result.y = surfaceHeight;
            return;
        }

        if (scaleWidth == scaleHeight) {
            result.x = surfaceWidth;
            result.y = surfaceHeight;
            return;

        } else {
            // Scale by width first; if the height then falls short of the surface, scale by height
            // instead, so both sides reach the surface. Example: a 100x100 surface and a 200x100
            // video give a height of 50, so the result becomes 200x100.
            float projectedHeight = scaleWidth * videoHeight;

            result.x = surfaceWidth;
            result.y = projectedHeight;

            if (result.y < surfaceHeight) {
                result.x = videoWidth * scaleHeight;
                result.y = surfaceHeight;
            }
        }
    }
}
