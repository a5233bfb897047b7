/*
 * Drives a block-glitch shader from a touch point and a clock. The touch point sits in static
 * fields shared by all instances, and each instance keeps its own clock. setTouch stores the
 * point, and p() copies it and converts elapsed milliseconds to seconds. d() writes the copies and
 * the pipeline's width and height at the uniform locations b() finds, so b() must run first.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Block glitch: random rectangles of the image jump aside with their colour channels split. The
 * blocks change ten times a second.
 */
public class GlitchFilter2 extends d {
    /**
     * Static: while true, every instance keeps its last elapsedTime, so the blocks stop changing.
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
     * b1 is a coarse grid of 4 × 10 cells, scaled by 1 to 3 on each step, and b2 is a fine 16 × 32
     * grid. A pixel moves if its coarse cell draws under amt × 0.4 or its fine cell draws under
     * amt × 0.15. At touch x = width/2 that means about 20% of coarse and 7.5% of fine cells. A
     * moved pixel shifts by up to ±0.2 × amt across and ±0.05 × amt up or down. Red and blue
     * sample 0.03 × amt either side of green, and fract wraps every sample.
     */
    public GlitchFilter2() {
        // Touch x sets the intensity: how many blocks move, how far, and how wide the split.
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
                "float amt = clamp(touchX/width,0.05,1.);\n" +
                "float t = floor(iTime*10.);\n" +
                "vec2 b1 = floor(uv*vec2(4.,10.)*(1.+floor(rand(vec2(t,1.))*3.)));\n" +
                "vec2 b2 = floor(uv*vec2(16.,32.));\n" +
                "float on = max(step(rand(b1+t),amt*.4),step(rand(b2-t),amt*.15));\n" +
                "vec2 off = on*(vec2(rand(b1+t*.7),rand(b2+t*.3))-.5)*vec2(.4,.1)*amt;\n" +
                "vec2 split = vec2(on*amt*.03,0.);\n" +
                "vec4 col;\n" +
                "col.r = texture2D(inputImageTexture, fract(uv+off+split)).r;\n" +
                "col.g = texture2D(inputImageTexture, fract(uv+off)).g;\n" +
                "col.b = texture2D(inputImageTexture, fract(uv+off-split)).b;\n" +
                "col.a = 1.;\n" +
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
        // Plain seconds: 2350 ms gives 2.35, which is block step floor(2.35 × 10) = 23.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
