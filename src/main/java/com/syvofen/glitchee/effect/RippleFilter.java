/*
 * Bends the image around rings that travel outwards from the touch, using a shader fed by a
 * ten-second clock. setTouch stores a shared static touch, and p() advances the clock unless
 * paused and snapshots the touch. d() sends the snapshot, the clock and the size to the uniforms
 * located in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Rings of ripples spread out from the touch point, bending the image and lighting their crests.
 */
public class RippleFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, so the rings freeze in place.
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

    public RippleFilter() {
        // Distances are in heights (x scaled by the aspect), and the rings fade with distance.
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
                "vec2 asp = vec2(width/height, 1.0);\n" +
                "vec2 dir = (uv - vec2(touchX/width, 1.0-touchY/height))*asp;\n" +
                "float dist = length(dir);\n" +
                "float w = sin(dist*60.-iTime*2.)*0.015/(1.+dist*10.);\n" +
                "uv += dir/(dist+0.0001)*w/asp;\n" +
                "vec4 col = texture2D(inputImageTexture, uv);\n" +
                "col.rgb += w*10.;\n" +
                "gl_FragColor = col;\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // glGetUniformLocation returns -1 for a name with no active uniform, and glUniform1f
        // ignores location -1.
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
        // Ten whole turns per 10000 ms, so the rings do not jump when the clock wraps.
        time = elapsedTime/10000f*2f*3.14159f*10f;
        // d() sends these copies, not the live fields that setTouch writes.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
