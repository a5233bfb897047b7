package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * 16-bit console colour: red, green and blue cut to 5, 6 and 5 bits with 4 × 4 ordered
 * dithering, drawn in square pixels.
 */
public class Bit16Filter extends d {

    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public Bit16Filter() {
        // A pixel is 1 + floor(x/width × 15) screen pixels wide: 1 at the left edge, 8 at the
        // centre. The Bayer threshold is taken per pixel, so the dither pattern grows with it.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float bayer2(vec2 a) {\n" +
                "a = floor(a);\n" +
                "return fract(dot(a, vec2(0.5, a.y * 0.75)));\n" +
                "}\n" +
                "void main() {\n" +
                "float size = 1.0 + floor(clamp(touchX / iResolution.x, 0.0, 1.0) * 15.0);\n" +
                "vec2 p = floor(gl_FragCoord.xy / size);\n" +
                "vec3 col = texture2D(inputImageTexture, (p + 0.5) * size / iResolution.xy).rgb;\n" +
                "float dither = bayer2(p * 0.5) * 0.25 + bayer2(p);\n" +
                "vec3 levels = vec3(31.0, 63.0, 31.0);\n" +
                "gl_FragColor = vec4(floor(col * levels + dither) / levels, 1.0);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        renderTouchX = touchX;
    }
}
