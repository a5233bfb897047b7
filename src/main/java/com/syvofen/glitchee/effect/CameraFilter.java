/*
 * Draws the camera image as it is: each fragment samples the input at its own pixel position
 * divided by the width and height uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Draws the camera image unchanged.
 */
public class CameraFilter extends d {

    private int widthLocation;
    private int heightLocation;

    public CameraFilter() {
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "gl_FragColor = texture2D(inputImageTexture, gl_FragCoord.xy / iResolution.xy);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        // Besides the input texture, width and height are the shader's only uniforms; d() fills
        // them from the pipeline's d() and c() on each call.
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
}
