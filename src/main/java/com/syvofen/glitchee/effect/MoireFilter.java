/*
 * Overlays a moiré pattern on the camera image, using a GLSL fragment shader fed with the last
 * touch and the frame size. setTouch writes static fields shared by all instances, and p() copies
 * them into renderTouchX/Y. d() uploads the copy plus the size from CameraActivity.mRenderPipeline
 * through the locations b() found.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Two fine line gratings laid over the image. Where they nearly match they beat into broad moiré
 * fringes.
 */
public class MoireFilter extends d {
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

    /**
     * With touch x in the middle, a is 0 and dir is (cos .35, sin .35), about (0.94, 0.34), the
     * same direction as g1. The two gratings then differ only by the 4% frequency step and beat
     * along that direction. At freq 1 the lines repeat every 2π ≈ 6.3 px and the fringes every
     * 2π/0.04 ≈ 157 px. Brightness ranges from 0.35 where either grating is dark to 1.65 where
     * both peak.
     */
    public MoireFilter() {
        // Touch x turns the second grating by up to ±0.3 rad from the first. Touch y sets the
        // line frequency, finer towards the top (y is flipped, as gl_FragCoord counts upward).
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 p = gl_FragCoord.xy;\n" +
                "float a = (touchX/width-.5)*.6;\n" +
                "float freq = mix(.4,1.6,1.-touchY/height);\n" +
                "float g1 = .5+.5*sin((p.x*.94+p.y*.34)*freq);\n" +
                "vec2 dir = vec2(cos(a+.35),sin(a+.35));\n" +
                "float g2 = .5+.5*sin(dot(p,dir)*freq*1.04);\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "gl_FragColor = vec4(col*(.35+1.3*g1*g2),1.);\n" +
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
