/*
 * Applies a blocky compression glitch to the camera image, using a second texture in the shader as
 * per-block noise. The constructor hands the shader source to b and starts the clock, and b()
 * looks up the four uniform locations. p() advances a 10-second clock and copies the shared static
 * touchX into renderTouchX. d() sends time, that copy and the pipeline's d() and c() values as
 * iTime, touchX, width and height.
 */
package com.syvofen.glitchee.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;
import com.syvofen.glitchee.R;

import cn.ezandroid.ezfilter.extra.a;

/**
 * Compression artifacts: 16-px blocks whose noise value passes a threshold are displaced by whole
 * blocks and cut into a few colour bands.
 */
public class ArtifactsFilter extends a {

    private final static String[] textures = new String[]{
            cn.ezandroid.ezfilter.b.c.d.DRAWABLE.b(String.valueOf(R.drawable.noise))
    };
    /**
     * Public static, so it freezes the clock of every ArtifactsFilter at once; touchX is shared
     * the same way.
     */
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    private static float renderTouchX;
    /**
     * Evaluated when the class is first initialised, so CameraActivity.mRenderPipeline must
     * already exist. Half of d(), the value also sent as width, makes the shader's amount start at
     * 0.5.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public ArtifactsFilter(Context context) {
        // In the shader below, amount 0.5 makes the threshold swing between 0.9 and 0.5; at amount
        // 0 it is 1.0 and no noise value passes. A glitched block moves by -3 to 2 whole blocks
        // (-48 to 32 px) on each axis and keeps 2 to 5 levels per channel.
        super(context, textures);
        // The amount is x/width: none at the left edge. The threshold swings with sin(3 iTime),
        // and the noise lookup jumps to a new spot four times per unit of iTime.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define BLOCK 16.0\n" +
                "float v2random( vec2 uv ) {\n" +
                "return texture2D( inputImageTexture2, mod( uv, vec2( 1.0 ) ) ).x;\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 px = gl_FragCoord.xy;\n" +
                "vec2 blk = floor(px / BLOCK);\n" +
                "vec2 nuv = (blk + 0.5 + floor(iTime * 4.0) * vec2(37.0, 79.0)) / 256.0;\n" +
                "float amount = clamp(touchX / iResolution.x, 0.0, 1.0);\n" +
                "float threshold = 1.0 - amount * (0.6 + 0.4 * sin(iTime * 3.0));\n" +
                "vec3 col;\n" +
                "if (v2random(nuv) > threshold) {\n" +
                "vec2 shift = floor((vec2(v2random(nuv + 0.5), v2random(nuv + 0.25)) - 0.5) * 6.0) * BLOCK;\n" +
                "col = texture2D(inputImageTexture, (px + shift) / iResolution.xy).rgb;\n" +
                "float levels = 2.0 + floor(v2random(nuv + 0.75) * 4.0);\n" +
                "col = floor(col * levels + 0.5) / levels;\n" +
                "} else {\n" +
                "col = texture2D(inputImageTexture, px / iResolution.xy).rgb;\n" +
                "}\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}");
        // elapsedTime counts from construction until the first reset.
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // Each location is found by the uniform name declared in the shader; a name the shader
        // does not use gives -1.
        timeLocation = GLES20.glGetUniformLocation(f, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        // Width and height are sent again on every call, so a change in the pipeline's d() or c()
        // reaches the shader next time.
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        // While paused, elapsedTime and so time stay frozen; lastResetTime does not move, so on
        // resume the count continues from the wall clock rather than from the frozen value.
        if(!paused)
        {
            // Restarts after 10000 ms.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            // The frame that crosses 10000 ms keeps its over-limit value and the next restarts
            // near 0, so iTime runs from 0 to just over 2π and floor(iTime × 4) from 0 to 25.
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // 10000 ms gives 2π, so the threshold's swing is back in phase at the wrap.
        time = elapsedTime/1000f*2f*3.14159f*.1f;
        // d() sends this copy, so a draw uses the touchX stored at the last p().
        renderTouchX = touchX;
    }
}
