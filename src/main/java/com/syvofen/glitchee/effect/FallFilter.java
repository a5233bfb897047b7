package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * The image falling from the touch line: below it each pixel column is streaked downward from
 * the line, every column stretched by its own random amount.
 */
public class FallFilter extends d {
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

    public FallFilter() {
        // line is the touch's y flipped for gl_FragCoord. Below it a column reads the image at
        // line - distance * spread * r, so a touch at the left edge draws flat streaks of the
        // line's colours and one at the right keeps up to the full picture in the longest columns.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co,vec2(12.9898,78.233)))*43758.5453);\n" +
                "}\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float line = 1.-touchY/height;\n" +
                "float spread = clamp(touchX/width,0.,1.);\n" +
                "if (uv.y < line) {\n" +
                "float r = rand(vec2(floor(gl_FragCoord.x/2.),1.));\n" +
                "uv.y = line-(line-uv.y)*spread*r;\n" +
                "}\n" +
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
