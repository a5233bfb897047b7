/*
 * Tears the image into horizontal slices that jump sideways by random amounts, with their count
 * and reach set by the touch. setTouch stores a shared static touch, and p() advances a ten-second
 * clock unless paused and snapshots the touch. d() sends them, with the size, to the uniforms
 * located in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Cuts the image into horizontal slices, each pushed sideways by its own random amount that
 * changes about six times a second.
 */
public class SlicerFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, so the slices hold still.
     */
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    private static float renderTouchX;
    private static float renderTouchY;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public SlicerFilter() {
        // Touch y sets the slice count (2 at the bottom, 40 at the top), touch x the largest offset
        // (up to 0.3 of the width either way).
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float n = floor(2.0 + (1.0 - touchY / iResolution.y) * 38.0);\n" +
                "float slice = floor(uv.y * n);\n" +
                "uv.x += (rand(vec2(slice, floor(iTime * 2.0))) - 0.5) * touchX / iResolution.x * 0.6;\n" +
                "gl_FragColor = texture2D(inputImageTexture, vec2(fract(uv.x), uv.y));\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // A name with no active uniform in the shader gives -1, which glUniform1f ignores.
        timeLocation = GLES20.glGetUniformLocation(f, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // Restarts after 10000 ms. The frame that crosses the limit still uses the over-limit
            // value.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Time gains π per second, so floor(iTime*2) runs from 0 to 62 over a 10000 ms cycle.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        // d() sends these copies, not the live fields.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
