/*
 * Renders a rolling-noise glitch over the camera image with a GLSL fragment shader that is fed a
 * clock, a touch point and the frame size. setTouch stores the touch in static fields shared by
 * every instance. p() advances the clock and copies the touch into renderTouchX/Y. d() uploads
 * those copies, plus the size read from CameraActivity.mRenderPipeline, through the uniform
 * locations that b() looked up in f. A touch therefore reaches the shader only after the next p().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Analogue TV interference: bright noise bands roll down the image while rows jitter
 * sideways.
 */
public class InterferenceFilter extends d {
    /**
     * Static, so one flag freezes the clock of every instance at once; while it is set, p() leaves
     * elapsedTime at its last value.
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
    /**
     * Evaluated once when the class loads, so CameraActivity.mRenderPipeline must already be set
     * then; the value is half of what d() sends as the width, which centres the default touch.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Three narrow bands per image height move half a height per second, because iTime grows by π
     * per second. The 12th power makes a band 1 at its peak and about 0.0002 where the sine is 0.
     * Rows are shifted in pairs and reseeded about 25 times a second (floor of 8·iTime). With
     * touch x at the right edge, a row shifts by up to 6% of the width inside a band and 1%
     * outside it.
     */
    public InterferenceFilter() {
        // Touch x sets how far rows jitter, touch y (higher is stronger) how bright the noise is.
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
                "float band = pow(0.5 + 0.5 * sin(uv.y * 18.85 + iTime * 3.0), 12.0);\n" +
                "float t = floor(iTime * 8.0);\n" +
                "uv.x += (rand(vec2(floor(gl_FragCoord.y / 2.0), t)) - 0.5) * touchX / iResolution.x * (0.02 + 0.1 * band);\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "col += rand(gl_FragCoord.xy + t) * (1.0 - touchY / iResolution.y) * (0.15 + 0.85 * band);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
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
            // Restarts after 4000 ms, where iTime reaches 4π and the bands line up again.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            // After a pause, elapsedTime is still measured from the old lastResetTime, so it
            // includes the paused span and restarts on the first frame past the limit.
            if(elapsedTime>4000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // elapsedTime/1000·2·π·0.5 is π per second of elapsed time: at 1500 ms iTime is about
        // 4.71.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        // A touch set after p() waits for the next p(), so d() always uploads the pair copied
        // here.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
