/*
 * Drips the camera image downwards, using a GLSL fragment shader fed with the last touch and the
 * frame size. setTouch fills static fields shared by all instances, and p() copies them into
 * renderTouchX/Y. d() uploads that copy and the size from CameraActivity.mRenderPipeline through
 * the locations from b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Melts the image down: each column is pulled down by an amount that varies smoothly across x.
 */
public class MeltFilter extends d {
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The three sines make s range from 0 to 1, which gives uneven drips whose pattern slides as
     * touch x moves. The drop halves at a quarter width from touch x. Each fragment samples uv.y +
     * drop·(1.2 - uv.y), capped at 1 so no read passes the top row. With drop 0.3 the bottom row
     * reads uv.y 0.36 and a fragment at 0.8 reads 0.92, so the shift grows towards the bottom.
     */
    public MeltFilter() {
        // The drips are longest under the touch x. Touch y sets how far: none at the top edge,
        // most at the bottom.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float mx = touchX/width;\n" +
                "float s = 0.5+0.25*sin(uv.x*13.+mx*20.)+0.15*sin(uv.x*31.-mx*9.)+0.1*sin(uv.x*57.);\n" +
                "float drop = touchY/height*0.6*s/(1.+abs(uv.x-mx)*4.);\n" +
                "uv.y = min(uv.y+drop*(1.2-uv.y), 1.0);\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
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
