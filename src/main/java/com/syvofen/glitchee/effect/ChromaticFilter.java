/*
 * Shifts the red channel of each frame away from green and blue by an offset that grows with the
 * touch point's distance from the centre of the render surface. setTouch stores the touch
 * coordinates in static fields and, in mode 1, starts or stops recenterRunnable, which moves them
 * back to the midpoint on the Handler's thread. p() copies those fields into the render copies,
 * and d() uploads that copy along with the surface size as shader uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class ChromaticFilter extends d {


    private String touchXName = "touchX";
    private int touchXLocation;
    private String touchYName = "touchY";
    private int touchYLocation;

    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * These static initialisers call d() and c() on CameraActivity.mRenderPipeline, so that field
     * must already be set when the class is first initialised. The Handler below binds to that
     * thread's Looper, and recenterRunnable runs there.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static Handler handler = new Handler();

    // eases the touch position back towards the centre of the render surface
    public static Runnable recenterRunnable = new Runnable() {
        public void run() {
            // Both axes ease, but only while neither coordinate is within 1 of its midpoint. When
            // one is, both snap to their midpoints.
            if (Math.abs(touchX - CameraActivity.mRenderPipeline.d()/2) >= 1&Math.abs(touchY - CameraActivity.mRenderPipeline.c()/2) >= 1) {


                if (touchX >= CameraActivity.mRenderPipeline.d()/2){
                    // Each step moves 1/500 of the remaining gap, so the gap shrinks
                    // geometrically: 600 against a midpoint of 500 becomes 599.8, and a gap of 100
                    // takes roughly 2300 steps, each at least 1 ms apart, to fall below 1.
                    float differenceX = (touchX - CameraActivity.mRenderPipeline.d()/2) / 500;
                    touchX -= differenceX;
                } else {
                    float differenceX = (CameraActivity.mRenderPipeline.d()/2 - touchX) / 500;
                    touchX += differenceX;
                }

                if (touchY >= CameraActivity.mRenderPipeline.c()/2){
                    float differenceY = (touchY - CameraActivity.mRenderPipeline.c()/2) / 500;
                    touchY -= differenceY;
                } else {
                    float differenceY = (CameraActivity.mRenderPipeline.c()/2 - touchY) / 500;
                    touchY += differenceY;
                }


                handler.postDelayed(this, 1);

            } else {
                handler.removeCallbacks(this);
                touchX = CameraActivity.mRenderPipeline.d()/2;
                touchY = CameraActivity.mRenderPipeline.c()/2;
            }
        }
    };

    /**
     * In mode 1 only a press or a release moves the point, and moves are ignored; a press cancels
     * pending recentring and a release restarts it. In mode 0 every action moves the point without
     * recentring.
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
     * The shader turns the touch point into offsets 0.5 - x/width and y/height - 0.5, which are
     * zero at the centre, and samples red one fifth of that away. A touch at the right edge at mid
     * height shifts red by -0.1 in x, and a touchX of exactly 0 is read as (width, height).
     */
    public ChromaticFilter() {

        //fragment shader code goes here
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +

                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n"+
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n"+

                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n"+
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n"+

                "float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.0;\n"+

                "amountx += 0.5;\n" +
                "amounty -= 0.5;\n" +


                "vec3 col;\n" +
                "col.r = texture2D( inputImageTexture, vec2(uv.x+amountx/5., uv.y+amounty/5.) ).r;\n" +
                "col.gb = texture2D( inputImageTexture, uv ).gb;\n" +

                "gl_FragColor = vec4(col,1.0);\n" +
                "}\n");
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
