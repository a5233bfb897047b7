/*
 * Bends the camera image into a magnifying lens at the last touch, using a GLSL fragment shader
 * fed with the touch point and the frame size. setTouch writes static fields shared by all
 * instances, and p() copies them into renderTouchX/Y. d() uploads the copies plus the size from
 * CameraActivity.mRenderPipeline through the locations b() fetched. There is no clock, so the
 * picture changes only with the touch or the image.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * A magnifying lens over the touch point: inside a circle of a third of the shorter side the
 * image bulges, twice as large at the centre and unscaled at the rim.
 */
public class LensFilter extends d {

    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * Half of what d() sends as width and height, so the lens starts centred; evaluated when the
     * class loads.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * The lens radius is min(width, height)/3, and a point at relative distance r samples at 0.5 +
     * 0.5·r² of its distance from the centre. On 1080x1920 the radius is 360 px, so a fragment 180
     * px from the centre (r = 0.5) reads the pixel 112.5 px out. From r = 0.85 the image darkens
     * towards 75%, and past r = 1 it is drawn unchanged, so the rim ends in a sharp edge.
     */
    public LensFilter() {
        // touchY is flipped with height - y because gl_FragCoord counts y from the bottom.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 c = vec2(iMouse.x, iResolution.y - iMouse.y);\n" +
                "vec2 d = gl_FragCoord.xy - c;\n" +
                "float r = length(d) / (min(iResolution.x, iResolution.y) / 3.0);\n" +
                "vec2 p = gl_FragCoord.xy;\n" +
                "float rim = 1.0;\n" +
                "if (r < 1.0) {\n" +
                "p = c + d * (0.5 + 0.5 * r * r);\n" +
                "rim = 1.0 - 0.25 * smoothstep(0.85, 1.0, r);\n" +
                "}\n" +
                "gl_FragColor = vec4(texture2D(inputImageTexture, p / iResolution.xy).rgb * rim, 1.0);\n" +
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
