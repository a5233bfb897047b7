package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * A video player's broken decode: some 32-px macroblocks turn grey, others are smeared from the
 * nearest column of the block to their left or the nearest row of the block above.
 */
public class VlcFilter extends d {

    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public VlcFilter() {
        // The share of broken blocks is x/width × 0.6, so 0.3 at the centre; a quarter of them
        // are grey. The block's hash also mixes in its mean brightness, so the damage follows the
        // picture.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define MB 32.0\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 px = gl_FragCoord.xy;\n" +
                "vec2 mb = floor(px / MB);\n" +
                "float l = floor(texture2D(inputImageTexture, (mb + 0.5) * MB / iResolution.xy).g * 4.0);\n" +
                "float r = rand(mb + l * 0.37);\n" +
                "float amount = clamp(touchX / iResolution.x, 0.0, 1.0) * 0.6;\n" +
                "if (r < amount) {\n" +
                "if (rand(mb.yx + 3.1) < 0.5) px.x = mb.x * MB - 0.5;\n" +
                "else px.y = (mb.y + 1.0) * MB + 0.5;\n" +
                "}\n" +
                "vec3 col = texture2D(inputImageTexture, px / iResolution.xy).rgb;\n" +
                "if (r < amount * 0.25) col = vec3(0.5) + (col - 0.5) * 0.1;\n" +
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
