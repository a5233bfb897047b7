/*
 * Remaps each pixel's colour by trilinear interpolation between eight corner colours of the RGB
 * cube, weighted by the pixel's own red, green and blue. The corners match the input except black,
 * lifted to 0.3 grey, and white, raised to 1.3, so shadows rise and highlights brighten. The input
 * is sampled at gl_FragCoord divided by the width and height uniforms that d() uploads.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class GradientMapFilter extends d {


    private String touchXName = "touchX";
    private int touchXLocation;
    private String touchYName = "touchY";
    private int touchYLocation;

    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * These initialisers call d() and c() on CameraActivity.mRenderPipeline, which therefore must
     * be set before this class is first initialised.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    /**
     * Red is blended first, then green, then blue. Pure black comes out as 0.3 and pure white as
     * 1.3 in every channel. Mid grey 0.5 takes 1/8 of each corner's 0.3 lift and becomes 0.575.
     */
    public GradientMapFilter() {

        //fragment shader code goes here
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +

                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n"+
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n"+

                "vec3 lerp(vec3 a, vec3 b, float r) { return mix(a,b,r); }\n" +

                "void main() {\n" +

                "vec3 r = vec3(1.0, 0.0, 0.0);\n" +
                "vec3 g = vec3(0.0, 1.0, 0.0);\n" +
                "vec3 b = vec3(0.0, 0.0, 1.0);\n" +
                "vec3 rg = vec3(1.0, 1.0, 0.0);\n" +
                "vec3 rb = vec3(1.0, 0.0, 1.0);\n" +
                "vec3 gb = vec3(0.0, 1.0, 1.0);\n" +
                "vec3 white = vec3(1.3, 1.3, 1.3);\n" +
                "vec3 black = vec3(0.3, 0.3, 0.3);\n" +

                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec4 color = texture2D(inputImageTexture, uv);\n" +

                "vec3 ta = lerp(black, r, color.r);\n" +
                "vec3 tb = lerp(g, rg, color.r);\n" +
                "vec3 tc = lerp(b, rb, color.r);\n" +
                "vec3 td = lerp(gb, white, color.r);\n" +

                "vec3 ab = lerp(ta, tb, color.g);\n" +
                "vec3 cd = lerp(tc, td, color.g);\n" +

                "gl_FragColor = vec4(lerp(ab, cd, color.b),1.0);\n" +

                "}");
    }

    @Override
    protected void b() {
        super.b();

        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");

    }

    // set the uniforms for drawing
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
