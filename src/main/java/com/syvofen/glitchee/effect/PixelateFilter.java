package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Samples the input once per cell of a 320 × 240 grid laid over the output.
 */
public class PixelateFilter extends d {

    private int widthLocation;
    private int heightLocation;

    public PixelateFilter() {
        // uv is floored to the grid, so every pixel of a cell reads the cell's lower-left corner.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float amount;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define VHSRES vec2(320.0,240.0)\n" +
                "void main() {\n" +
                "vec2 uv = floor(gl_FragCoord.xy / iResolution * VHSRES) / VHSRES;\n" +
                "gl_FragColor = texture2D( inputImageTexture, uv );\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
    }
}
