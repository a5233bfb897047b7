/*
 * Distorts each frame with a shader that shifts red, green and blue by separate sine waves,
 * stronger as the touch moves away from the centre. setTouch stores a shared static touch, and in
 * mode 1 moveRunnable eases it back to the centre after release. p() advances a ten-second clock
 * and snapshots the touch, and d() sends the snapshot, the clock and the size to the uniform
 * locations found in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Displaces red, green and blue with separate sine waves sized by a tenth of the touch's
 * distance from the centre, plus a slight ripple that stays when the touch is back at the centre.
 */
public class RgbWaveFilter extends d {
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long lastResetTime;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * Both start at half of the values later sent as width and height. They are read when the
     * class is initialised, so CameraActivity.mRenderPipeline must already be set by then.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static Handler handler = new Handler();

    // eases the touch position back towards the centre of the render surface
    public static Runnable moveRunnable = new Runnable() {
        public void run() {
            // Each step closes 1/500 of the gap and reposts after 1 ms, so a point 500 px off
            // moves 1 px. The & keeps easing only while both axes are at least 1 px off; once
            // either axis is closer, both snap to the centre.
            if (Math.abs(touchX - CameraActivity.mRenderPipeline.d()/2) >= 1&Math.abs(touchY - CameraActivity.mRenderPipeline.c()/2) >= 1) {
                touchX -= (touchX - CameraActivity.mRenderPipeline.d()/2) / 500;
                touchY -= (touchY - CameraActivity.mRenderPipeline.c()/2) / 500;
                handler.postDelayed(this, 1);
            } else {
                handler.removeCallbacks(this);
                touchX = CameraActivity.mRenderPipeline.d()/2;
                touchY = CameraActivity.mRenderPipeline.c()/2;
            }
        }
    };

    /**
     * Mode 1 reacts only to press and release: a press cancels easing, a release starts it, and
     * moves in between are ignored. Mode 0 takes every action, and other modes leave the touch
     * unchanged.
     */
    public static void setTouch(float x, float y, int action) {
        if (CameraActivity.mode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                touchX = x;
                touchY = y;
                handler.removeCallbacks(moveRunnable);
            } else if (action == MotionEvent.ACTION_UP) {
                touchX = x;
                touchY = y;
                handler.postDelayed(moveRunnable, 1);
            }
        } else if (CameraActivity.mode == 0) {
            touchX = x;
            touchY = y;
        }
    }

    public RgbWaveFilter() {
        // Touch y is flipped because it grows downwards while gl_FragCoord grows upwards. A corner
        // touch is about 0.707 from the centre, which gives an amp of about 0.074. The iTime
        // multiples 1, -2 and 3 keep each wave on whole turns when the clock wraps.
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
                "float amp = 0.003+length(vec2(touchX/width, 1.0-touchY/height)-0.5)*0.1;\n" +
                "vec3 col;\n" +
                "col.r = texture2D(inputImageTexture, uv+vec2(sin(uv.y*18.+iTime),0.)*amp).r;\n" +
                "col.g = texture2D(inputImageTexture, uv+vec2(sin(uv.y*24.-2.*iTime),0.)*amp).g;\n" +
                "col.b = texture2D(inputImageTexture, uv+vec2(0.,sin(uv.x*20.+3.*iTime))*amp).b;\n" +
                "gl_FragColor = vec4(col,1.0);\n" +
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
        // There is no pause flag here; at 2500 ms, time is 2.5π, about 7.854.
        long elapsedTime = System.currentTimeMillis()-lastResetTime;
        if(elapsedTime>10000){
            lastResetTime = System.currentTimeMillis();
        }
        // Wraps every 10000 ms after five whole turns, so the waves do not jump.
        time = elapsedTime/10000f*2f*3.14159f*5f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
