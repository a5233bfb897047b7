/*
 * Draws an LCD grid and a faint ghost over the blocky image this filter receives. The grid's
 * strength comes from a touch y held in a static field that every instance shares. setTouch stores
 * y, p() copies it, and d() writes the copy and the pipeline's size at the locations b() looks up.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * The handheld's LCD over GameboyFilter's output: a dark grid between the 160 × 144 blocks and a
 * faint ghost of the image offset by one block.
 */
public class GameboyPostFilter extends d {

    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchY;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchY = y;
    }

    /**
     * The ghost samples one block to the left and one block up in GL's upward y, and is blended in
     * at 15%. edge is the pixel distance to the nearest block border. On a 1080-px-wide image the
     * blocks are 6.75 px, so the line fades from full at a border to nothing 1 px inside. The grid
     * darkens the image by at most 60%.
     */
    public GameboyPostFilter() {
        // The grid's strength is 1 - y/height: none at the bottom edge, full at the top, half at
        // the centre.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define GBRES vec2(160.0,144.0)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "vec3 ghost = texture2D(inputImageTexture, uv + vec2(-1.0, 1.0) / GBRES).rgb;\n" +
                "col = mix(col, ghost, 0.15);\n" +
                "vec2 cell = fract(uv * GBRES);\n" +
                "vec2 edge = min(cell, 1.0 - cell) * iResolution.xy / GBRES;\n" +
                "float line = 1.0 - smoothstep(0.0, 1.0, min(edge.x, edge.y));\n" +
                "col *= 1.0 - line * 0.6 * clamp(1.0 - touchY / iResolution.y, 0.0, 1.0);\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        renderTouchY = touchY;
    }
}
