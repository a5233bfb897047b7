/*
 * Splits the image into offset colour copies and tears random rows sideways, both scaled by the
 * touch. setTouch stores a shared static touch, and p() advances a ten-second clock, counted in
 * seconds, unless paused, and snapshots the touch. d() sends them, with the size, to the uniforms
 * located in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * A vaporwave glitch: the image split into pink and cyan copies, with random rows torn sideways.
 */
public class VaporGlitchFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, freezing the tears.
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

    public VaporGlitchFilter() {
        // The touch sets the strength: x the split width, y how many rows tear and how far.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co, vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float s = clamp(touchY/height, 0.05, 1.0);\n" +
                "float t = floor(iTime*10.);\n" +
                "float row = floor(uv.y*40.)+floor(uv.y*97.)*0.01;\n" +
                "uv.x += step(1.-s*0.5, rand(vec2(row, t)))*(rand(vec2(t, row))-0.5)*s*0.3;\n" +
                "vec2 off = vec2(0.005+0.02*touchX/width, 0.0);\n" +
                "vec3 a = texture2D(inputImageTexture, uv+off).rgb;\n" +
                "vec3 b = texture2D(inputImageTexture, uv-off).rgb;\n" +
                "gl_FragColor = vec4(vec3(a.r, b.g, max(a.b, b.b))*vec3(1.05, 0.9, 1.1), 1.0);\n" +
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
        // iTime counts seconds, so the torn rows change ten times a second.
        time = elapsedTime/1000f;
        // d() sends these copies, not the live fields.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
