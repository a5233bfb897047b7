/*
 * Distorts each frame by sampling it at an offset built from sine and cosine waves, scaled by the
 * last touch point and moved by a clock that loops every 4 seconds. The touch point is static and
 * shared by every instance. Each frame, p() advances iTime and copies the point into renderTouchX
 * and renderTouchY. d() then uploads those values, with the pipeline's d() and c() as the width
 * and height uniforms, at the locations b() looked up in program f.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Water-like distortion: waves across x and y move with the clock.
 */
public class WavesFilter extends d {
    /**
     * While true, p() leaves elapsedTime as it was, so iTime holds still.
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
     * Half of d() and c() in integer division, taken once at class initialisation, so
     * CameraActivity.mRenderPipeline must already be set by then.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public WavesFilter() {
        // Touch x sets the sideways strength, touch y (higher is stronger) the vertical one, each
        // up to 0.06 of the image.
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
                "vec2 s = vec2(touchX / iResolution.x, 1.0 - touchY / iResolution.y) * 0.04;\n" +
                "vec2 w = vec2(sin(uv.y * 20.0 + iTime * 2.0) + 0.5 * sin((uv.x + uv.y) * 35.0 - iTime * 3.0),\n" +
                "cos(uv.x * 18.0 + iTime * 1.5) + 0.5 * cos((uv.x - uv.y) * 30.0 + iTime * 2.5));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv + w * s);\n" +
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
        // Paused frames skip the reset check too, so after resuming elapsedTime includes the
        // paused span, and the clock restarts at once if that is over 4000 ms.
        if(!paused)
        {
            // Restarts after 4000 ms, where iTime reaches 4π and every wave lines up again.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>4000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Gives π per second: 1000 ms becomes 1000/1000·2·3.14159·0.5 = 3.14159.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        // A touch at the centre of a 1080×1920 image gives the shader s = (0.02, 0.02); one at (0,
        // 0) gives s = (0, 0.04), with no sideways ripple.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
