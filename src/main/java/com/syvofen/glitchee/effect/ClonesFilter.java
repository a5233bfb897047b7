/*
 * Averages four shifted copies of the camera image. The touch point sets how far apart the copies
 * sit, and a 12-second clock moves each copy along its own small loop. setTouch stores the point
 * in static fields and p() advances the clock and copies the point into renderTouchX and
 * renderTouchY. d() sends those with time and the pipeline's d() and c() values as uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * Four translucent copies of the image, each offset from the last and circling slowly.
 */
public class ClonesFilter extends d {
    /**
     * Static, so it affects every ClonesFilter. While paused, time stays frozen; lastResetTime is
     * not moved, so the clock jumps ahead on resume.
     */
    public static boolean paused = false;
    /**
     * Set at class initialisation, which needs CameraActivity.mRenderPipeline; half of d() and c()
     * starts the point at the centre.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;
    private static float renderTouchX;
    private static float renderTouchY;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * With k = -1.5, -0.5, 0.5 and 1.5 the copies sit symmetrically about the pixel: the centre
     * touch gives offsets of -0.075, -0.025, 0.025 and 0.075. Phases are a quarter turn apart, and
     * drift traces cos(a), sin(2a) at radius 0.02, a figure eight; fract wraps samples past an
     * edge to the other side.
     */
    public ClonesFilter() {
        // The offset between copies is (touch/size - 0.3) / 4, so the centre gives 0.05 each way
        // and a touch near the lower left almost stacks them. y is flipped for gl_FragCoord.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 o = (vec2(touchX/width,1.-touchY/height)-.3)*.25;\n" +
                "vec4 col = vec4(0.);\n" +
                "for (int i = 0; i < 4; i++) {\n" +
                "float k = float(i)-1.5;\n" +
                "float a = iTime+float(i)*1.57;\n" +
                "vec2 drift = .02*vec2(cos(a),sin(2.*a));\n" +
                "col += texture2D(inputImageTexture, fract(uv+o*k+drift));\n" +
                "}\n" +
                "gl_FragColor = vec4(col.rgb/4.,1.);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        timeLocation = GLES20.glGetUniformLocation(f, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>12000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // Restarts after 12000 ms, when iTime reaches 2π, so the drift circles close without a jump.
        time = elapsedTime/12000f*2f*3.14159f;
        // d() sends these copies, so a draw uses the point stored at the last p().
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
