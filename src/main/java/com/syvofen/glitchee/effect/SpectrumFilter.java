/*
 * Recolours the image by turning each pixel's brightness into a hue that cycles over ten seconds
 * and shifts with the touch. setTouch stores a shared static touch, and p() advances the clock
 * unless paused and snapshots the touch. d() sends them, with the size, to the uniforms located in
 * b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Maps the image's brightness onto a rainbow that cycles with the clock.
 */
public class SpectrumFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, freezing the colours.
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

    public SpectrumFilter() {
        // The touch shifts the hues by x/width + y/height turns.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float l = dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "float h = l*1.5+iTime+touchX/width+touchY/height;\n" +
                "vec3 rb = 0.5+0.5*cos(6.28318*(h+vec3(0.0, 0.33, 0.67)));\n" +
                "gl_FragColor = vec4(rb*(0.3+0.7*l), 1.0);\n" +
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
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // One full hue cycle per 10000 ms, so the wrap is seamless.
        time = elapsedTime/10000f;
        // d() sends these copies, not the live fields.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
