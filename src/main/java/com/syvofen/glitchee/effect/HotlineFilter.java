/*
 * Drives a neon colour-cycling shader from a touch x and a clock. The touch x sits in a static
 * field shared by all instances, and each instance keeps its own clock. setTouch stores x, and p()
 * copies it and converts elapsed milliseconds to seconds. d() writes both, plus the pipeline's
 * size, at the locations b() looks up, so b() must run first.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Neon retro colours: hot pink, cyan and yellow cycle through the image by brightness, under a
 * wave that wobbles the picture.
 */
public class HotlineFilter extends d {

    /**
     * Static: while true, every instance keeps its last elapsedTime, freezing both the wobble and
     * the colour cycle.
     */
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    private static float renderTouchX;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    /**
     * The colour index is t = fract(l × 1.5 + uv.y × 0.5 − time × 0.25) × 3. It runs from pink to
     * cyan over 0–1, cyan to yellow over 1–2 and yellow back to pink over 2–3, so it wraps without
     * a seam. The result is then scaled by 0.3 + 0.9 l. For example, l = 0.4 at uv.y = 0.2 and
     * time 0 gives t = 0.7 × 3 = 2.1, just past yellow toward pink.
     */
    public HotlineFilter() {
        // The wobble's amplitude is x/width × 0.06 of the image: none at the left edge.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define PI 3.14159265\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float wobble = clamp(touchX / iResolution.x, 0.0, 1.0) * 0.06;\n" +
                "uv.x += sin(uv.y * 12.0 + iTime * PI) * wobble;\n" +
                "uv.y += sin(uv.x * 9.0 + iTime * PI * 0.5) * wobble * 0.5;\n" +
                "float l = dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "float t = fract(l * 1.5 + uv.y * 0.5 - iTime * 0.25) * 3.0;\n" +
                "vec3 pink = vec3(1.0, 0.1, 0.6);\n" +
                "vec3 col = mix(pink, vec3(0.0, 0.9, 1.0), clamp(t, 0.0, 1.0));\n" +
                "col = mix(col, vec3(1.0, 0.95, 0.1), clamp(t - 1.0, 0.0, 1.0));\n" +
                "col = mix(col, pink, clamp(t - 2.0, 0.0, 1.0));\n" +
                "gl_FragColor = vec4(col * (0.3 + 0.9 * l), 1.0);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        timeLocation = GLES20.glGetUniformLocation(f, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // Restarts after 20000 ms, where the waves and the colour cycle are back in phase.
            // The frame that crosses the limit still uses the over-limit value.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>20000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // The colour cycle lasts 4 s and the waves last 2 s and 4 s, so 20 s holds a whole number
        // of each.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
    }
}
