package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Redraws the image at Game Boy resolution, 160 × 144 blocks, in its four shades of green.
 * GameboyPostFilter draws the LCD over it.
 */
public class GameboyFilter extends d {

    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public GameboyFilter() {
        // The three shade thresholds sit at 0.25, 0.5 and 0.75 with the touch at the centre. A
        // touch at the left edge lowers them by 0.25 (a lighter image), the right edge raises them.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define GBRES vec2(160.0,144.0)\n" +
                "void main() {\n" +
                "vec2 uv = (floor(gl_FragCoord.xy / iResolution.xy * GBRES) + 0.5) / GBRES;\n" +
                "float l = dot(texture2D(inputImageTexture, uv).rgb, vec3(0.299, 0.587, 0.114));\n" +
                "vec3 th = vec3(0.25, 0.5, 0.75) + (touchX / iResolution.x - 0.5) * 0.5;\n" +
                "vec3 col = vec3(0.06, 0.22, 0.06);\n" +
                "col = mix(col, vec3(0.19, 0.38, 0.19), step(th.x, l));\n" +
                "col = mix(col, vec3(0.55, 0.67, 0.06), step(th.y, l));\n" +
                "col = mix(col, vec3(0.61, 0.74, 0.06), step(th.z, l));\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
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
