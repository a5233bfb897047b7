/*
 * Rotates the hue and scales the saturation of the image from a touch point held in static fields,
 * so every instance shows the same setting. setTouch stores the point, and p() copies it. d()
 * writes those copies and the pipeline's size at the locations b() looks up, so b() must run
 * first.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Turns the image's hue by the touch x and sets its saturation by the touch y.
 */
public class HueFilter extends d {
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    /**
     * Copied in p(); d() uploads these copies, not touchX and touchY directly.
     */
    private static float renderTouchX;
    private static float renderTouchY;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The hue turn is Rodrigues' rotation about k = (1,1,1)/√3. Touch x = width/3 gives h ≈ 2.094
     * rad, a 120° turn that carries pure red (1,0,0) exactly to pure green. The saturation factor
     * reaches 2, and mixing past 1 can push channels outside 0 to 1. The final clamp keeps the
     * output colour in that range.
     */
    public HueFilter() {
        // x/width gives a full turn across the width, rotating around the grey axis. Saturation
        // runs from 2 at the top edge through 1 at the middle to grey at the bottom.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "float h = touchX/width*6.28318;\n" +
                "vec3 k = vec3(0.57735);\n" +
                "col = col*cos(h)+cross(k, col)*sin(h)+k*dot(k, col)*(1.-cos(h));\n" +
                "float l = dot(col, vec3(0.299, 0.587, 0.114));\n" +
                "col = mix(vec3(l), col, 2.*(1.-touchY/height));\n" +
                "gl_FragColor = vec4(clamp(col, 0.0, 1.0), 1.0);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
