/*
 * Swirls and recolours the camera image around the last touch, using a GLSL fragment shader fed
 * with the touch and the frame size. setTouch writes static fields shared by every instance, and
 * p() snapshots them into renderTouchX/Y. d() uploads the snapshot and the size from
 * CameraActivity.mRenderPipeline via the locations b() looked up. No clock is involved.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * A psychedelic swirl: the image twisted around the touch point, its hues rotated by the distance
 * from it and its saturation boosted.
 */
public class LsdFilter extends d {
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * Half of the width and height that d() sends, read at class load, so the swirl starts
     * centred.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Distances are scaled by width/height so the swirl stays circular. The twist 3/(1 + 8·dist)
     * is 1 rad at a quarter height from the touch and 0.6 rad at half a height, and a quarter turn
     * of hue is reached at dist 0.125. The final mix with factor 1.8 pushes each channel away from
     * the channel mean: (0.6, 0.3, 0.3), with a mean of about 0.4, becomes about (0.76, 0.22,
     * 0.22).
     */
    public LsdFilter() {
        // The twist is 3 rad at the touch point and falls off with distance (in heights); the hue
        // turns twice per height of distance. It rotates around the grey axis.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 m = vec2(touchX/width, 1.0-touchY/height);\n" +
                "vec2 asp = vec2(width/height, 1.0);\n" +
                "vec2 dir = (uv-m)*asp;\n" +
                "float dist = length(dir);\n" +
                "float a = 3./(1.+dist*8.);\n" +
                "dir = vec2(cos(a)*dir.x-sin(a)*dir.y, sin(a)*dir.x+cos(a)*dir.y);\n" +
                "vec3 col = texture2D(inputImageTexture, m+dir/asp).rgb;\n" +
                "float h = dist*12.566;\n" +
                "vec3 k = vec3(0.57735);\n" +
                "col = col*cos(h)+cross(k, col)*sin(h)+k*dot(k, col)*(1.-cos(h));\n" +
                "col = mix(vec3(dot(col, vec3(0.333))), col, 1.8);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
