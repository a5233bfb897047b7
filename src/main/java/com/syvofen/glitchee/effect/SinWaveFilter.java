/*
 * Shifts each row of the image sideways by a travelling sine wave whose amplitude and frequency
 * follow the touch. setTouch stores a shared static touch, and p() advances a four-second clock
 * unless paused and snapshots the touch. d() sends them, with the size, to the uniforms located in
 * b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Pushes rows sideways along a sine wave that travels up the image.
 */
public class SinWaveFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, freezing the wave.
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

    public SinWaveFilter() {
        // Touch x sets the amplitude (up to 0.15 of the width), touch y the number of waves
        // down the image (1 at the bottom, 21 at the top).
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float amp = touchX / iResolution.x * 0.15;\n" +
                "float freq = 6.2832 * (1.0 + (1.0 - touchY / iResolution.y) * 20.0);\n" +
                "uv.x += amp * sin(uv.y * freq - iTime * 2.0);\n" +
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
            // Restarts after 4000 ms, where iTime reaches 4π and the wave phase lines up again.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>4000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Converts milliseconds to radians at π per second; the frame that crosses 4000 ms still
        // uses its over-limit value.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        // d() sends these copies, not the live fields.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
