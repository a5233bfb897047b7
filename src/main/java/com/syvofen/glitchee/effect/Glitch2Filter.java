/*
 * Drives a strip-glitch shader from a touch point and a clock. The touch point sits in static
 * fields shared by all instances, and each instance keeps its own clock. setTouch stores the
 * point, and p() copies it and converts elapsed milliseconds to seconds. d() writes the copies and
 * the pipeline's size at the uniform locations found in b(), which must therefore run before d().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Bursts of horizontal strips jumping sideways, some with inverted colours. A burst may start on
 * each of the twelve clock steps per second.
 */
public class Glitch2Filter extends d {
    /**
     * Static: while true, no instance updates elapsedTime, so every burst stays frozen on its
     * current clock step.
     */
    public static boolean paused = false;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;
    private static float renderTouchX;
    private static float renderTouchY;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * t steps twelve times a second, and one rand per step decides whether a burst happens. During
     * a burst the image is cut into 8 to 39 strips. Strips with r < 0.5, about half, jump by up to
     * a quarter of the width either way, wrapped by fract. Those with r < 0.15 are also inverted.
     * All of these choices stay fixed for a whole step.
     */
    public Glitch2Filter() {
        // Touch x sets how often: the share of clock steps that burst, from 5% at the left edge
        // to every step at the right.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co,vec2(12.9898,78.233)))*43758.5453);\n" +
                "}\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float often = clamp(touchX/width,0.05,1.);\n" +
                "float t = floor(iTime*12.);\n" +
                "vec4 col = texture2D(inputImageTexture, uv);\n" +
                "if (rand(vec2(t,0.3)) < often) {\n" +
                "float s = floor(uv.y*(8.+floor(rand(vec2(t,1.7))*32.)));\n" +
                "float r = rand(vec2(s,t));\n" +
                "if (r < 0.5) {\n" +
                "uv.x = fract(uv.x+(rand(vec2(t,s+9.))-.5)*.5);\n" +
                "col = texture2D(inputImageTexture, uv);\n" +
                "if (r < 0.15) col.rgb = 1.-col.rgb;\n" +
                "}\n" +
                "}\n" +
                "gl_FragColor = col;\n" +
                "}");
        // Starts the clock at construction, so the first p() measures from zero.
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
            // Restarts after 20000 ms.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>20000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Plain seconds: 1500 ms gives 1.5, and floor(iTime*12.) turns that into step 18, which
        // fixes every random choice for that twelfth of a second.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
