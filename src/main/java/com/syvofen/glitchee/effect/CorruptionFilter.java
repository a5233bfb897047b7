/*
 * Corrupts the camera image in a 6 × 10 grid of cells chosen through a noise texture. For each
 * pixel the shader reads its cell's noise value. A value below the touch-derived amount shows
 * another, randomly chosen cell instead, tiled 1 to 4 times across and shifted, with channels
 * rotated when tiled four times. p() runs a 10-second clock that reseeds the choice and copies the
 * static touchX. d() sends time, that copy and the pipeline's d() and c() values as uniforms.
 */
package com.syvofen.glitchee.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;
import com.syvofen.glitchee.R;

import cn.ezandroid.ezfilter.extra.a;

/**
 * A corrupted file: cells of a 6 × 10 grid, picked through the noise texture, are replaced by
 * another cell of the image, shifted sideways and repeated up to four times across.
 */
public class CorruptionFilter extends a {

    private final static String[] textures = new String[]{
            cn.ezandroid.ezfilter.b.c.d.DRAWABLE.b(String.valueOf(R.drawable.noise))
    };
    /**
     * Static, so it freezes the clock of every instance; lastResetTime keeps its value while
     * paused, so the clock jumps on resume.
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
     * Needs CameraActivity.mRenderPipeline at class initialisation; half of d(), the value also
     * sent as width, gives amount 0.5 × 0.7 = 0.35 at the start.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public CorruptionFilter(Context context) {
        // In the shader below, at amount 0.35 a cell whose noise value is under 0.35 is replaced.
        // A fourth noise value of 0.6 gives rep = 1 + floor(2.4) = 3 copies across, and 0.75 or
        // more gives 4 and the brg swap. Only x is tiled and shifted; rows keep their place in the
        // cell.
        super(context, textures);
        // Up to x/width × 0.7 of the cells are replaced. The choice changes three times per unit
        // of iTime.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define GRID vec2(6.0,10.0)\n" +
                "float v2random( vec2 uv ) {\n" +
                "return texture2D( inputImageTexture2, mod( uv, vec2( 1.0 ) ) ).x;\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 cell = floor(uv * GRID);\n" +
                "vec2 nuv = (cell + 0.5 + floor(iTime * 3.0) * vec2(17.0, 29.0)) / 256.0;\n" +
                "float amount = clamp(touchX / iResolution.x, 0.0, 1.0) * 0.7;\n" +
                "vec3 col;\n" +
                "if (v2random(nuv) < amount) {\n" +
                "vec2 src = floor(vec2(v2random(nuv + 0.5), v2random(nuv + 0.25)) * GRID);\n" +
                "float rep = 1.0 + floor(v2random(nuv + 0.75) * 4.0);\n" +
                "vec2 local = fract(fract(uv * GRID) * vec2(rep, 1.0) + vec2(v2random(nuv + 0.625), 0.0));\n" +
                "col = texture2D(inputImageTexture, (src + local) / GRID).rgb;\n" +
                "if (rep > 3.0) col = col.brg;\n" +
                "} else {\n" +
                "col = texture2D(inputImageTexture, uv).rgb;\n" +
                "}\n" +
                "gl_FragColor = vec4(col, 1.0);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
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
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // Restarts after 10000 ms.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            // The frame that crosses 10000 ms keeps its over-limit value, so iTime can pass 2π
            // slightly before restarting near 0.
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // 10000 ms gives 2π, about 19 different choices of cells per cycle.
        time = elapsedTime/1000f*2f*3.14159f*.1f;
        // d() sends this copy rather than touchX itself.
        renderTouchX = touchX;
    }
}
