/*
 * Drives a falling-columns shader from a touch point and a clock. The touch point sits in static
 * fields shared by all instances, and each instance keeps its own clock. setTouch stores the
 * point, and p() copies it and turns elapsed milliseconds into seconds. d() writes the copies and
 * the pipeline's size to the uniform locations that b() looks up, so b() must run first.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * The image falling apart: 8-px columns scroll downward at their own speeds and wrap round at
 * the bottom.
 */
public class Fall2Filter extends d {
    /**
     * Static: while true, every instance keeps its last elapsedTime, so all the columns hold
     * still.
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
     * Each 8-px column gets a fixed r from its index, so it moves speed × (0.1 + 0.9 r) of the
     * height per second. At touch x = width/2 and r = 0.5 that is 0.5 × 0.55 = 0.275 of the height
     * per second. fract wraps the sample position back into 0 to 1.
     */
    public Fall2Filter() {
        // Touch x sets the speed: up to one screen height a second for the fastest column at the
        // right edge, a twentieth of that at the left.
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
                "float speed = clamp(touchX/width,0.05,1.);\n" +
                "float r = rand(vec2(floor(gl_FragCoord.x/8.),3.));\n" +
                "uv.y = fract(uv.y+iTime*speed*(.1+.9*r));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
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
            // Restarts after 30000 ms. The columns jump back to their starting rows then.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>30000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Plain seconds, from 0 to just over 30, passed to the shader unscaled.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
