/*
 * Tints random horizontal bands of the image while touchY is above 0. setTouch stores the touch in
 * static fields. p() turns a looping per-instance clock into time and copies the touch into render
 * fields. d() uploads those to the uniform locations that b() found. Because the touch fields are
 * static, every instance shares the latest touch, and the static paused flag freezes every
 * instance's clock at once.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * While a finger is down, random horizontal bands flash into colours that shift with the
 * clock. Released, the image is drawn as it is.
 */
public class ColorizeFilter extends d {
    /**
     * When true, p() leaves elapsedTime alone, so time and the band pattern hold still while the
     * touch keeps updating.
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
     * These start at 0, and the shader colours only when touchY is above 0, so nothing shows until
     * setTouch passes a positive y.
     */
    private static float touchX;
    private static float touchY;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public ColorizeFilter() {
        // The bands are redrawn about nine times a second; touch x turns the hue of the tint.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "if (touchY > 0.0){\n" +
                "float t = floor(iTime * 2.0);\n" +
                "float band = floor(uv.y * (6.0 + floor(rand(vec2(t, 1.0)) * 20.0)));\n" +
                "if (rand(vec2(band, t)) > 0.35){\n" +
                "float l = dot(gl_FragColor.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "vec3 tint = 0.5 + 0.5 * cos(6.2832 * (rand(vec2(t, band + 2.0)) + touchX / iResolution.x + vec3(0.0, 0.33, 0.67)) + iTime);\n" +
                "gl_FragColor.rgb = tint * (0.4 + 1.2 * l);\n" +
                "}\n" +
                "}\n" +
                "}");
        // Starting the clock here makes the first frame's elapsedTime count from construction.
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // A name the compiled shader does not use gives -1, and glUniform1f ignores that location.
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
        // Width and height are read from the pipeline on every draw, so the gl_FragCoord-to-uv
        // division follows a resized view.
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // Restarts after 2000 ms. The frame that crosses the limit still uses the over-limit
            // value.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>2000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // This converts ms to radians at 0.75 turns a second. For example, 1000 ms gives about
        // 4.71, so the shader's t = floor(iTime × 2) is 9. Within a 2000 ms cycle, time reaches
        // about 9.42 and t runs from 0 to 18, so the band pattern repeats every two seconds.
        time = elapsedTime/1000f*2f*3.14159f*.75f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
