/*
 * Degrades the camera image into coarse, noisy, posterised pixels, using a GLSL fragment shader
 * fed with a clock, the last touch and the frame size. p() advances a clock in seconds that
 * restarts after 20000 ms unless the static paused flag is set. It also copies the touch that
 * setTouch put in static fields shared by all instances. d() sends the clock, that copy and the
 * size from CameraActivity.mRenderPipeline through the locations b() stored.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * An old phone camera: big pixels, four levels per channel and sensor noise that changes fifteen
 * times a second.
 */
public class OldMobileFilter extends d {
    /**
     * Static and shared by all instances; while it is set, elapsedTime keeps its value and the
     * noise stops changing.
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
     * Each fragment reads the centre of its px-sized cell, so the whole cell shares a colour, and
     * cells start at the bottom-left corner. The noise is up to ±0.09 per channel from three
     * separately seeded hashes. The channels are then tinted and snapped by floor(c·3 + 0.5)/3 to
     * 0, 1/3, 2/3 or 1: 0.5 becomes 2/3 and 0.49 becomes 1/3.
     */
    public OldMobileFilter() {
        // Touch x sets the resolution: pixels 2 px wide at the left edge, 18 px at the right.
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
                "float px = 2.+floor(clamp(touchX/width,0.,1.)*16.);\n" +
                "vec2 cell = floor(gl_FragCoord.xy/px);\n" +
                "vec2 uv = (cell+.5)*px / iResolution.xy;\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "float t = floor(iTime*15.);\n" +
                "col += (vec3(rand(cell+t),rand(cell-t),rand(cell+t*.5+7.))-.5)*.18;\n" +
                "col = col*vec3(.95,1.,.85)+vec3(.03,.04,0.);\n" +
                "col = floor(clamp(col,0.,1.)*3.+.5)/3.;\n" +
                "gl_FragColor = vec4(col,1.);\n" +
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
            // Restarts after 20000 ms.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>20000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Plain seconds, so floor(iTime·15) steps fifteen times a second and reaches 300 at the
        // restart, where the noise sequence begins again.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
