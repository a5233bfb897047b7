/*
 * Pixelates the camera image, using a GLSL fragment shader fed with the last touch and the frame
 * size. setTouch writes static fields shared by all instances, and p() copies them into
 * renderTouchX/Y. d() uploads that copy and the size from CameraActivity.mRenderPipeline through
 * the locations from b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Draws the image in square blocks whose size follows the touch.
 */
public class PixelFilter extends d {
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
     * The block side is not rounded, so block edges can fall between pixels. A touch at the
     * top-left corner gives the 2 px minimum, and the bottom-right of a 1080x1920 view gives about
     * 110 px. Blocks start at the bottom-left corner, so the top and right edges can show cut
     * blocks, each sampled at its own centre.
     */
    public PixelFilter() {
        // The block side is the touch's distance from the top-left corner over 20, at least
        // 2 px, so the middle of a 1080x1920 view gives about 55 px blocks.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "float size = max(2., length(vec2(touchX, touchY))/20.);\n" +
                "vec2 uv = (floor(gl_FragCoord.xy/size)+0.5)*size/iResolution.xy;\n" +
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
