/*
 * Tears the image into horizontal bands, shifting red one way and green and blue the other, with
 * darkening and faint scanlines, once a touch with positive Y is stored. setAmount and setTouch
 * write static fields; p() advances a one-second looping clock and copies them, and d() uploads
 * that copy along with the surface size as uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class NoiseGlitchFilter extends d {
    private String timeName = "iTime";
    private int timeLocation;
    private float shaderTime;

    private String touchXName = "touchX";
    private int touchXLocation;
    private String touchYName = "touchY";
    private int touchYLocation;

    private String amountName = "amount";
    private int amountLocation;

    private long startTime;
    private long elapsed;

    private int widthLocation;
    private int heightLocation;

    private static float renderAmount;
    /**
     * amount sets two shader terms: the default 15 gives an amplitude of 15/30 = 0.5 and an
     * exponent of 10 - 15/4.5 ≈ 6.67. Larger values raise the amplitude and lower the exponent, so
     * more rows shift.
     */
    private static float amount = 15f;
    private static float renderTouchX;
    private static float touchX;
    private static float renderTouchY;
    /**
     * Both start at 0, and the shader draws the plain input until touchY is above 0.
     */
    private static float touchY;

    public static boolean paused;

    public static void setAmount(float newAmount) {
        amount = newAmount;
    }

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * rand quantises iTime as floor(iTime*20)/10, so the pattern jumps instead of drifting; while
     * that floor is 0 every hash is 0 and no row shifts. noise blends cell corners with
     * smoothstep(0, 3, ·), which reaches only about 0.26 at a cell edge, so the steps look blocky.
     * uv2 divides x by the width a second time, which keeps the noise nearly constant along a row
     * and forms horizontal bands. The locals in main shadow the same-named constants, so amount
     * controls both.
     */
    public NoiseGlitchFilter() {

        //fragment shader code goes here
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float amount;\n" +

                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n"+
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n"+

                "float rand(vec2 p) {\n" +
                "float t = floor(iTime * 20.) / 10.;\n" +
                "return fract(sin(dot(p, vec2(t * 12.9898, t * 78.233))) * 43758.5453);\n" +
                "}\n" +

                "float noise(vec2 uv, float blockiness) {   \n" +
                "vec2 lv = fract(uv);\n" +
                "vec2 id = floor(uv);\n" +

                "float n1 = rand(id);\n" +
                "float n2 = rand(id+vec2(1,0));\n" +
                "float n3 = rand(id+vec2(0,1));\n" +
                "float n4 = rand(id+vec2(1,1));\n" +

                "vec2 u = smoothstep(0.0, 1.0 + blockiness, lv);\n" +

                "return mix(mix(n1, n2, u.x), mix(n3, n4, u.x), u.y);\n" +
                "}\n" +

                "float fbm(vec2 uv, int count, float blockiness, float complexity) {\n" +
                "float val = 0.0;\n" +
                "float amp = 0.5;\n" +

                "while(count != 0) {\n" +
                "val += amp * noise(uv, blockiness);\n" +
                "amp *= 0.5;\n" +
                "uv *= complexity;    \n" +
                "count--;\n" +
                "}\n" +

                "return val;\n" +
                "}\n" +

                "const float glitchAmplitude = 0.2; // increase this\n" +
                "const float glitchNarrowness = 4.0;\n" +
                "const float glitchBlockiness = 2.0;\n" +
                "const float glitchMinimizer = 5.0; // decrease this\n" +

                "void main() {\n" +
                "float glitchAmplitude = amount/30.;\n" +
                "float glitchMinimizer = 10.-(amount/4.5);\n" +

                "vec2 uv = gl_FragCoord.xy/iResolution.xy;\n" +
                "if (touchY > 0.0){\n" +
                "vec2 a = vec2(uv.x * (iResolution.x / iResolution.y), uv.y);\n" +
                "vec2 uv2 = vec2(a.x / iResolution.x, exp(a.y));\n" +

                "float shift = glitchAmplitude * pow(fbm(uv2, 4, glitchBlockiness, glitchNarrowness), glitchMinimizer);\n" +

                "float scanline = abs(cos(uv.y * 400.));\n" +
                "scanline = smoothstep(0.0, 2.0, scanline);\n" +

                "shift = smoothstep(0.00001, 0.2, shift);\n" +

                "float colR = texture2D(inputImageTexture, vec2(uv.x + shift, uv.y)).r * (1. - shift);\n" +
                "float colG = texture2D(inputImageTexture, vec2(uv.x - shift, uv.y)).g * (1. - shift);\n" +
                "float colB = texture2D(inputImageTexture, vec2(uv.x - shift, uv.y)).b * (1. - shift);\n" +
                "vec3 f = vec3(colR, colG, colB) - (0.1 * scanline);\n" +

                "gl_FragColor = vec4(f, 1.0);\n" +
                "}else{\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}\n" +
                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        amountLocation = GLES20.glGetUniformLocation(f, amountName);
        timeLocation = GLES20.glGetUniformLocation(f, timeName);
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    // set the uniforms for drawing
    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(amountLocation, renderAmount);
        GLES20.glUniform1f(timeLocation, shaderTime);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
    @Override
    protected void p() {
        super.p();
        if (!paused) {
            elapsed = System.currentTimeMillis() - startTime;
            // elapsed loops from 0 to just over 1000 ms and freezes while paused, which holds the
            // noise still.
            if (elapsed>1000){
                startTime = System.currentTimeMillis();
            }
        }
        // iTime grows 0.2π/500 per ms, reaching about 1.257 at 1000 ms. iTime*20 then climbs to
        // about 25, so the pattern changes roughly every 40 ms and repeats each second.
        shaderTime = elapsed/500f*2f*3.14159f*0.1f;
        renderAmount = amount;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
