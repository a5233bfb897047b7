/*
 * Drives a VHS-pause shader that changes the picture only while touchY is above 0. setTouch writes
 * static touch fields. p() advances a clock in seconds that restarts every 20 s and copies the
 * touch into render fields. d() uploads the clock, the touch and the pipeline's size to the
 * locations that b() looked up. The touch is shared by every instance, while each instance keeps
 * its own clock.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * A paused VHS tape while a finger is down: the frame jitters, a noise bar rolls up the picture
 * and thin tracking lines run through it. Released, the image is left as it is.
 */
public class VhsPauseFilter extends d {
    /**
     * This flag is static, so setting it stops the clock of every instance. time keeps its last
     * value and the jitter, bar and noise stop moving over the live image.
     */
    public static boolean paused = false;
    /**
     * These start at 0, so the effect stays off until setTouch passes a y above 0.
     */
    private static float touchX;
    private static float touchY;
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

    public VhsPauseFilter() {
        // The frame jumps up to 0.6% of the height 15 times a second. Each of 240 tape lines
        // shifts sideways on its own, far more inside the noise bar, which is mixed towards snow.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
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
                "vec4 col = texture2D(inputImageTexture, uv);\n" +
                "if (touchY > 0.0){\n" +
                "float t = iTime;\n" +
                "uv.y += (rand(vec2(floor(t*15.),2.))-.5)*.012;\n" +
                "float bar = smoothstep(.9,1.,sin(uv.y*6.28-t*2.));\n" +
                "float line = rand(vec2(floor(uv.y*240.),floor(t*30.)))-.5;\n" +
                "uv.x += line*(.004+bar*.06);\n" +
                "float trk = step(.995,fract(uv.y*1.5+t*.35));\n" +
                "float n = rand(floor(gl_FragCoord.xy/vec2(3.,2.))+fract(t*7.)*50.);\n" +
                "col.rgb = texture2D(inputImageTexture, fract(uv)).rgb*(.9+.1*n);\n" +
                "col.rgb = mix(col.rgb, vec3(n), max(bar*.8,trk*.9));\n" +
                "}\n" +
                "gl_FragColor = col;\n" +
                "}");
        // Starting the clock here makes the first frame's elapsedTime count from construction.
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        // A name the compiled shader does not use gives -1, and glUniform1f ignores that location.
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
        // Width and height are read from the pipeline on every draw, so the shader's uv follows a
        // resized view.
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // Restarts after 20000 ms.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            // The frame that crosses 20000 ms still uses its over-limit value, and the next frame
            // counts from the new start.
            if(elapsedTime>20000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // This gives seconds, from 0 to just over 20. The shader steps its frame jump at floor(t ×
        // 15) and its line shifts at floor(t × 30), so at 1.5 s they are at steps 22 and 45. The
        // bar phase t × 2 rolls the bar once every π ≈ 3.14 s.
        time = elapsedTime/1000f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
