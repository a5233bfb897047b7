/*
 * Makes the camera image look heavily compressed in 8-pixel blocks. Each pixel is blended toward
 * its block's centre colour and quantised to a few levels. Part of its colour, but not its
 * brightness, is then taken from a sample up to 8 px from the block centre. A per-block random
 * value r, reseeded by the clock, varies the level count and that offset. p() runs a 10-second
 * clock and copies the static touch point, and d() sends it with time and the pipeline's d() and
 * c() values.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Heavy JPEG-like compression: 8x8 blocks flattened to a few levels, with colour bleeding in from
 * a neighbouring block. The blocks flicker with the clock.
 */
public class CompressionFilter extends d {
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * Set at class initialisation from CameraActivity.mRenderPipeline, which must exist by then;
     * the start is half of d() and c().
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * s is touchY/height clamped to 0.1..1. At mid-height s = 0.5, so the colour is half pixel,
     * half block centre, and the level count is floor(7 + 2r), 7 or 8; s = 1 gives 2 or 3 levels.
     * The quantised colour keeps its luma, and its chroma moves toward the neighbour sample's by
     * touchX/width × r, so a touch at the left edge leaves it unchanged.
     */
    public CompressionFilter() {
        // The touch sets the strength: y the flattening (heaviest at the bottom edge), x the
        // colour bleeding (most at the right edge).
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co, vec2(12.9898,78.233))) * 43758.5453);\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float s = clamp(touchY/height, 0.1, 1.0);\n" +
                "vec2 blk = floor(gl_FragCoord.xy/8.);\n" +
                "float r = rand(blk+vec2(floor(iTime*8.)*17.31, 0.0));\n" +
                "vec2 bc = (blk*8.+4.)/iResolution.xy;\n" +
                "vec3 c = mix(texture2D(inputImageTexture, uv).rgb, texture2D(inputImageTexture, bc).rgb, s);\n" +
                "float lv = floor(mix(12., 2., s)+r*2.);\n" +
                "vec3 q = floor(c*lv+0.5)/lv;\n" +
                "vec3 n = texture2D(inputImageTexture, bc+(vec2(r, fract(r*7.))-0.5)*16./iResolution.xy).rgb;\n" +
                "vec3 W = vec3(0.299, 0.587, 0.114);\n" +
                "float y = dot(q, W);\n" +
                "gl_FragColor = vec4(y+mix(q-y, n-dot(n, W), touchX/width*r), 1.0);\n" +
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
        // While paused, time is frozen; lastResetTime is not moved, so the clock jumps on resume.
        if(!paused)
        {
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // iTime counts seconds, so the blocks change eight times a second.
        time = elapsedTime/1000f;
        // d() sends these copies rather than the fields setTouch writes.
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
