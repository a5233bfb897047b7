package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Mirrors the image about the vertical line through the touch: the left side stays and is
 * reflected onto the right.
 */
public class MirrorFilter extends d {
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;
    private static float renderTouchX;
    private static float renderTouchY;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public MirrorFilter() {
        // Right of the axis uv.x becomes 2 * axis - uv.x. When that falls below 0 (axis left of
        // the middle) the outer abs reflects it back into the image.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float axis = clamp(touchX/width,0.,1.);\n" +
                "uv.x = abs(axis-abs(uv.x-axis));\n" +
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
