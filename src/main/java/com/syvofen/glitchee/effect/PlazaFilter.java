/*
 * Recolours the camera image into a pastel palette with a moving sheen, using a GLSL fragment
 * shader fed with a clock, the last touch and the frame size. p() advances the clock unless the
 * static paused flag is set, restarting it after 20000 ms. It also copies the touch that setTouch
 * stored in static fields shared by every instance. d() uploads the clock, that copy and the size
 * from CameraActivity.mRenderPipeline through the locations b() looked up.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Vaporwave plaza look: brightness mapped to a pastel pink-to-cyan palette under a slowly
 * passing diagonal sheen.
 */
public class PlazaFilter extends d {
    /**
     * Static pause flag for all instances; while it is set, elapsedTime stays put and the sheen
     * stops moving.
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

    /**
     * s is the luminance shifted by touch x minus one half, so with the touch in the middle the
     * palette follows brightness alone. smoothstep gives pure pink below s = 0.15 and pure cyan
     * above 0.85. The palette is scaled from 0.45 to 1.2 by luminance, then red gains and blue
     * loses up to 0.125 (w is 0.5 at touchY 0 and -0.5 at the full height). The sheen is a
     * diagonal stripe about a quarter of its period wide, and its phase advances about 0.1 per
     * second.
     */
    public PlazaFilter() {
        // Touch x slides the palette towards pink (left) or cyan (right), touch y warms (up) or
        // cools (down) it.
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
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "float l = dot(col, vec3(0.299, 0.587, 0.114));\n" +
                "float s = clamp(l + touchX / iResolution.x - 0.5, 0.0, 1.0);\n" +
                "float w = 0.5 - touchY / iResolution.y;\n" +
                "vec3 pal = mix(vec3(1.0, 0.55, 0.8), vec3(0.45, 0.95, 1.0), smoothstep(0.15, 0.85, s)) * (0.45 + 0.75 * l);\n" +
                "pal.rb += vec2(w, -w) * 0.25;\n" +
                "float sheen = 1.0 - smoothstep(0.0, 0.12, abs(fract(uv.x * 0.6 + uv.y * 0.4 - iTime * 0.3183) - 0.5));\n" +
                "gl_FragColor = vec4(pal + sheen * 0.25, 1.0);\n" +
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
            // Restarts after 20000 ms, where iTime reaches 2π and the sheen has passed twice.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>20000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // 0.1π per second of elapsedTime: at 5000 ms iTime is about 1.57.
        time = elapsedTime/1000f*2f*3.14159f*.05f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
