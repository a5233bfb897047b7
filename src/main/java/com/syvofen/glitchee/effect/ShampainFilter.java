/*
 * Overlays two layers of rising, flickering bubbles on the image, using a shader whose bubble
 * density and size follow the touch. setTouch stores a shared static touch, and p() turns elapsed
 * milliseconds into iTime unless paused and snapshots the touch. d() sends them, with the size, to
 * the uniforms located in b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Champagne fizz: two layers of sparkling bubbles rise over the image.
 */
public class ShampainFilter extends d {
    /**
     * While this is true, p() keeps the last elapsedTime, freezing the bubbles.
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

    public ShampainFilter() {
        // Touch x sets how many bubbles (4 to 20 cells per screen height), touch y (higher is
        // bigger) their size.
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
                "float bubbles(vec2 p, float n, float r, float speed){\n" +
                "p.y -= iTime * speed;\n" +
                "vec2 cell = floor(p * n);\n" +
                "float h = rand(cell);\n" +
                "vec2 f = fract(p * n) - 0.5 - (vec2(h, rand(cell + 7.1)) - 0.5) * 0.2;\n" +
                "f.x += 0.1 * sin(iTime * 2.0 + h * 6.2832);\n" +
                "float rr = r * (0.5 + 0.5 * rand(cell + 3.7));\n" +
                "float d = length(f);\n" +
                "float b = 1.0 - smoothstep(rr - 0.04, rr, d);\n" +
                "float spark = 1.0 - smoothstep(0.0, rr * 0.3, length(f + vec2(rr, -rr) * 0.4));\n" +
                "return step(h, 0.6) * (0.2 * b + 0.8 * b * smoothstep(rr * 0.5, rr, d) + spark) * (0.7 + 0.3 * sin(iTime * 8.0 + h * 40.0));\n" +
                "}\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 p = gl_FragCoord.xy / iResolution.y;\n" +
                "float n = 4.0 + touchX / iResolution.x * 16.0;\n" +
                "float r = 0.08 + (1.0 - touchY / iResolution.y) * 0.22;\n" +
                "float b = bubbles(p, n, r, 0.1) + bubbles(p + 0.37, n * 1.6, r, 0.16);\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "gl_FragColor = vec4(mix(col, vec3(1.0, 0.95, 0.8), clamp(b, 0.0, 1.0)), 1.0);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // A name with no active uniform in the shader gives -1, which glUniform1f ignores.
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
        // iTime gains π per second, so 10000 ms gives 10π, and the flicker and wobble end on whole
        // turns at the restart.
        time = elapsedTime/1000f*2f*3.14159f*.5f;
        // d() sends these copies, not the live fields.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
