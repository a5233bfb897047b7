/*
 * Renders a scan-line glitch: the shader sharpens the input, alternates thin horizontal bands
 * between the image and a copy shifted left by up to 3% of the width, and adds time-driven noise
 * to red and blue. setTouch stores a static touch point, and p() advances time from the system
 * clock and copies the touch point into shownTouchX/Y. d() uploads time, the touch point, and
 * mRenderPipeline.d() and c() as width and height. The static paused flag freezes the time value
 * while it is set.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

public class GlitchFilter extends d {
    public static boolean paused = false;
    /**
     * Class loading calls mRenderPipeline.d() and c(), so mRenderPipeline must be non-null before
     * this class is first used.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;
    private float time;
    private int timeLocation;
    private String timeName = "iTime";
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;
    private int touchXLocation;
    private int touchYLocation;
    private String touchXName = "touchX";
    private String touchYName = "touchY";
    private static float shownTouchX;
    private static float shownTouchY;

    public GlitchFilter() {
        // For a flat colour c, around is 1.4c, so the sharpened value is c + (c - 1.4c) * 0.7 =
        // 0.72c. NUM_LINES is height/7, so bands are about 7 pixels high. In even bands posInTrans
        // is at most 0.5 and step() picks the shifted col1; in odd bands it exceeds 0.5 and col is
        // kept. offset() gives a value in [-1, 1) per band of 30 rows that changes with iTime, so
        // red and blue move by up to 1/30.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 100.0) * 2.0 - 1.0;\n" +
                "}\n" +
                "float offset(float blocks, vec2 uv) {\n" +
                "\treturn rand(vec2(iTime, floor(uv.y * blocks)));\n" +
                "}\n" +
                "void main() {\n" +
                "    vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "    vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "    float amountx = 0.0+mouse.x/iResolution.x*0.03;\n" +
                "\tvec2 stepp = 4.0 / iResolution.xy;\n" +
                "\tfloat sharpness = 0.7;\n" +
                "    float NUM_LINES = iResolution.y/7.;\n" +
                "\tvec3 texA = texture2D( inputImageTexture, uv + vec2(-stepp.x, 0.0) * 1.0 ).rgb;\n" +
                "\tvec3 texB = texture2D( inputImageTexture, uv + vec2( stepp.x, 0.0) * 1.0 ).rgb;\n" +
                "\tvec3 texC = texture2D( inputImageTexture, uv + vec2(-stepp.x,  0.0) * 2.0 ).rgb;\n" +
                "\tvec3 texD = texture2D( inputImageTexture, uv + vec2( stepp.x,  0.0) * 2.0 ).rgb;\n" +
                "    vec3 around = 0.35 * (texA + texB + texC + texD);\n" +
                "\tvec3 texA1= texture2D( inputImageTexture, uv - vec2(amountx,0.0) + vec2(-stepp.x, 0.0) * 1.0 ).rgb;\n" +
                "\tvec3 texB1= texture2D( inputImageTexture, uv - vec2(amountx,0.0)  + vec2( stepp.x, 0.0) * 1.0 ).rgb;\n" +
                "\tvec3 texC1= texture2D( inputImageTexture, uv - vec2(amountx,0.0)  + vec2(-stepp.x,  0.0) * 2.0 ).rgb;\n" +
                "\tvec3 texD1= texture2D( inputImageTexture, uv - vec2(amountx,0.0)  + vec2( stepp.x,  0.0) * 2.0 ).rgb;\n" +
                "    vec3 around1= 0.35 * (texA1+ texB1+ texC1+ texD1);\n" +
                "\tvec3 src  = texture2D( inputImageTexture, uv ).rgb;\n" +
                "\tvec3 src1  = texture2D( inputImageTexture, uv - vec2(amountx,0.0) ).rgb;\n" +
                "\tvec3 col = src + (src - around) * sharpness;\n" +
                "\tvec3 col1 = src1 + (src1 - around1) * sharpness;\n" +
                "    float nL = floor(uv.y * NUM_LINES);\n" +
                "    float x = mod(nL, 2.0);\n" +
                "    float posInTrans = (nL * 1.0/NUM_LINES)*0.5 + x * 0.5;\n" +
                "    float trans = (1.0)*0.5;\n" +
                "    trans = step(posInTrans, trans);\n" +
                "    gl_FragColor =  mix(vec4(col,1.0), vec4(col1,1.0), trans);\n" +
                "    gl_FragColor.r = gl_FragColor.r+offset(30.,uv.xy)/30.;\n" +
                "    gl_FragColor.b = gl_FragColor.b+offset(30.,uv.xy+10.)/30.;\n" +
                "}\n");
        // The first 2-second cycle is timed from construction.
        lastResetTime = System.currentTimeMillis();
    }

    public static void setTouch(float touchX, float touchY){
        GlitchFilter.touchX = touchX;
        GlitchFilter.touchY = touchY;
    }

    @Override
    protected void b() {
        super.b();
        timeLocation = GLES20.glGetUniformLocation(f, timeName);
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, shownTouchX);
        GLES20.glUniform1f(touchYLocation, shownTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            // elapsedTime counts milliseconds since the last reset, and once it passes 2000 the
            // reset point moves forward, so the next frame starts near 0. Pausing leaves
            // lastResetTime alone. The first frame after unpausing is therefore measured from the
            // last reset and restarts the cycle if that is past 2000.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>2000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // This is elapsedTime/500 * 2π, about 12.57 per second, so 1000 ms gives 12.566 and the
        // value peaks near 25.1 just before a reset.
        time = elapsedTime/500f*2f*3.14159f*1f;
        // Because of this copy, a setTouch call is seen by the shader only after the next p().
        shownTouchX = touchX;
        shownTouchY = touchY;
    }
}
