/*
 * Turns the camera image into scanlines with a GLSL fragment shader driven by a looping clock, the
 * touch point and the frame size. setTouch fills static fields shared by all instances. p()
 * advances the clock unless the static paused flag is set, and copies the touch into
 * renderTouchX/Y. d() uploads both, with the size from CameraActivity.mRenderPipeline, through the
 * locations found in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Draws the image as horizontal lines that are thicker and brighter where the image is
 * bright, crawling upwards with the clock.
 */
public class LinesFilter extends d {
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

    /**
     * A line lights wherever the distance from its centre, as a fraction of half the spacing, is
     * below 0.8 times the luminance, and it fades out over the next 0.1. With spacing 24 and
     * luminance 0.5, a line is fully lit across 9.6 px and gone at 12 px, while black pixels leave
     * only a faint trace. The crawl runs at π·(2 + 20·touchX/width) px per second, about 38 px/s
     * with the touch in the middle. The result is then brightened by 1.3.
     */
    public LinesFilter() {
        // Touch y sets the spacing (3 px at the bottom, 24 px at the top), touch x the crawl speed.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float spacing = 3.0 + (1.0 - touchY / iResolution.y) * 21.0;\n" +
                "float y = gl_FragCoord.y - iTime * (2.0 + touchX / iResolution.x * 20.0);\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "float l = dot(col, vec3(0.299, 0.587, 0.114));\n" +
                "float d = abs(fract(y / spacing) - 0.5) * 2.0;\n" +
                "gl_FragColor = vec4(col * (1.0 - smoothstep(l * 0.8, l * 0.8 + 0.1, d)) * 1.3, 1.0);\n" +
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
            // Restarts after 10000 ms. The frame that crosses the limit still uses the over-limit
            // value.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // π per second of elapsedTime, so iTime ends near 31.4 at the 10000 ms restart.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
