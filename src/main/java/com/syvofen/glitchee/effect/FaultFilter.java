/*
 * Displaces a horizontal band of the image sideways by a random amount that differs per row. Touch
 * Y places the band, and touch X's offset from the centre sets its strength. setTouch and
 * setVersion write static fields; in mode 1 a release starts recenterRunnable, which eases only X
 * back to the midpoint and so fades the effect out. p() advances a looping clock and copies the
 * statics, and d() uploads that copy along with the surface size as uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class FaultFilter extends d {
    private String timeName = "iTime";
    private int timeLocation;
    private float time;

    private String touchXName = "touchX";
    private int touchXLocation;
    private String touchYName = "touchY";
    private int touchYLocation;

    private String versionName = "version";
    private int versionLocation;

    private long startTime;
    private long elapsed;

    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    private static int renderVersion;
    /**
     * The static initialisers call d() and c() on CameraActivity.mRenderPipeline, which must
     * already be set, and the Handler binds to the Looper of the initialising thread.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    private static int version = 1;


    public static boolean paused;
    public static Handler handler = new Handler();

    // eases the horizontal touch position back towards the centre of the render surface
    public static Runnable recenterRunnable = new Runnable() {
        public void run() {
            // Easing continues only while touchX is at least 1 from its midpoint and touchY differs
            // from its own. Then touchX snaps to its midpoint and touchY stays as it is.
            if (Math.abs(touchX - CameraActivity.mRenderPipeline.d()/2) >= 1&touchY != CameraActivity.mRenderPipeline.c()/2) {


                if (touchX >= CameraActivity.mRenderPipeline.d()/2){
                    // X moves 1/500 of its remaining gap per step. The shader's strength term, 0.5
                    // - x/width, approaches 0 as X nears the midpoint, so the glitch fades
                    // gradually.
                    float difference = (touchX - CameraActivity.mRenderPipeline.d()/2) / 500;
                    touchX -= difference;
                } else {
                    float difference = (CameraActivity.mRenderPipeline.d()/2 - touchX) / 500;
                    touchX += difference;
                }


                handler.postDelayed(this, 1);

            } else {
                handler.removeCallbacks(this);
                touchX = CameraActivity.mRenderPipeline.d()/2;

            }
        }
    };

    /**
     * Mode handling matches ChromaticFilter: in mode 1 a press cancels recentring and a release
     * restarts it, while in mode 0 every action only stores the point.
     */
    public static void setTouch(float x, float y, int action) {
        if (CameraActivity.mode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                touchX = x;
                touchY = y;
                handler.removeCallbacks(recenterRunnable);
            } else if (action == MotionEvent.ACTION_UP) {
                touchX = x;
                touchY = y;
                handler.postDelayed(recenterRunnable, 1);

            }
        } else if (CameraActivity.mode == 0) {
            touchX = x;
            touchY = y;
        }
    }

    /**
     * Only 1 and 2 select a shader branch. Version 1 draws one displaced sample at half strength;
     * version 2 displaces three times to split the channels.
     */
    public static void setVersion(int ver) {
     version = ver;
    }

    /**
     * fault() shifts x by s times a weight that peaks where cos(3.15·y) = -1, near y 0.997. Adding
     * fract(amounty) before the call and subtracting it after leaves y unchanged but slides the
     * band, so a touch at half height centres it near uv.y 0.5. In version 2 each call reuses the
     * shifted uv with the same weight and seed, so red moves one step, green two and blue three.
     */
    public FaultFilter() {

        //fragment shader code goes here
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +

                "uniform float version;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n"+
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n"+

                "vec2 fault(vec2 uv, float s){\n" +
                "float v = pow(0.5 - 0.5 * cos(1.50 * 2.1 * uv.y), 10.);\n"+
                "uv.x += v * s;\n"+
                "return uv;\n"+
                "}\n"+

                "float rand(vec2 co){\n" +
                "return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 10.5453);\n" +
                "}\n" +

                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy/iResolution.xy;\n"+
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n"+
                "float amountx = 0.5 - mouse.x/iResolution.x*1.;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.;\n"+

                "if (version == 1.){\n" +
                "uv = fault(uv + vec2(0.0, fract(amounty)), amountx/2. * rand(vec2(iTime, gl_FragCoord.y))) - vec2(0.0, fract(amounty));\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv);\n" +
                "}else if (version == 2.){\n" +
                "uv = fault(uv + vec2(0.0, fract(amounty)), amountx * rand(vec2(iTime, gl_FragCoord.y))) - vec2(0.0, fract(amounty));\n" +
                "gl_FragColor.r = texture2D(inputImageTexture, uv).r;\n" +
                "uv = fault(uv + vec2(0.0, fract(amounty)), amountx * rand(vec2(iTime, gl_FragCoord.y))) - vec2(0.0, fract(amounty));\n" +
                "gl_FragColor.g = texture2D(inputImageTexture, uv).g;\n" +
                "uv = fault(uv + vec2(0.0, fract(amounty)), amountx * rand(vec2(iTime, gl_FragCoord.y))) - vec2(0.0, fract(amounty));\n" +
                "gl_FragColor.b = texture2D(inputImageTexture, uv).b;\n" +
                "}\n" +

                "}");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        versionLocation = GLES20.glGetUniformLocation(f, versionName);

        timeLocation = GLES20.glGetUniformLocation(f, timeName);
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");

    }

    // set the uniforms for drawing
    @Override
    protected void d() {
        super.d();

        GLES20.glUniform1f(versionLocation, renderVersion);
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
    @Override
    protected void p() {
        super.p();
        if (!paused) {
            // elapsed runs from 0 to just over 2000 ms, then startTime resets. While paused it is
            // frozen, which holds iTime and the random row offsets still; the first frame after
            // resuming sees the whole paused span before the reset.
            elapsed = System.currentTimeMillis() - startTime;
            if (elapsed>2000){
                startTime = System.currentTimeMillis();
            }
        }
        // The clock advances 2π·20.1 per second, so at 1000 ms time is about 126.3; the shader
        // uses it only as a random seed.
        time = elapsed/1000f*2f*3.14159f*20.1f;
        renderTouchX = touchX;
        renderTouchY = touchY;
        renderVersion = version;
    }
}
