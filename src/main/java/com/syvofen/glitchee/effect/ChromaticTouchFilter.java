/*
 * Splits red and blue around the touch point: the shader samples red at an offset set by the touch
 * position, blue at the opposite offset, and leaves green in place. setTouch writes the static
 * touchXPos/touchYPos, and easeRunnable can then move them back toward half of mRenderPipeline.d()
 * and c(). p() copies them into shownTouchX/Y, and d() uploads those along with width and height.
 * The touch state is static, so every instance shares it, and a new point reaches the shader only
 * after p() runs.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

public class ChromaticTouchFilter extends d {

    /**
     * The static initialisers call CameraActivity.mRenderPipeline, so it must be set before this
     * class is first loaded, or a NullPointerException is thrown.
     */
    private static float touchXPos = CameraActivity.mRenderPipeline.d()/2;
    private static float touchYPos = CameraActivity.mRenderPipeline.c()/2;
    private static float shownTouchX;
    private static float shownTouchY;
    /**
     * new Handler() binds to the Looper of the thread that initialises this class, and
     * easeRunnable runs on that thread.
     */
    public static Handler handler = new Handler();
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private String touchXName = "touchX";
    private String touchYName = "touchY";

    // Eases the touch point back toward the centre of the frame, one small step per tick
    public static Runnable easeRunnable = new Runnable() {
        public void run() {

            boolean xDir = Math.abs(touchXPos - CameraActivity.mRenderPipeline.d()/2) >= 1;
            boolean yDir = Math.abs(touchYPos - CameraActivity.mRenderPipeline.c()/2) >= 1;
            // Easing continues only while both axes are at least 1 away. Once either axis is
            // within 1, both are snapped to the target in the else branch.
            boolean running = xDir & yDir;

            if(running) {
                if(touchXPos>=CameraActivity.mRenderPipeline.d()/2){
                    // Each tick moves 1/500 of the remaining distance, so an offset of 100 becomes
                    // 99.8 and the steps shrink as the point closes in.
                    float normalizer = (touchXPos-CameraActivity.mRenderPipeline.d()/2)/500.0F;
                    touchXPos -= normalizer;
                }
                else{
                    float normalizer = (CameraActivity.mRenderPipeline.d()/2-touchXPos)/500.0F;
                    touchXPos += normalizer;
                }

                if(touchYPos>=CameraActivity.mRenderPipeline.c()/2){
                    float normalizer = (touchYPos-CameraActivity.mRenderPipeline.c()/2)/500.0F;
                    touchYPos -= normalizer;
                }
                else{
                    float normalizer = (CameraActivity.mRenderPipeline.c()/2-touchYPos)/500.0F;
                    touchYPos += normalizer;
                }

                // Re-posts itself with a 1 ms delay, so easing runs as a chain of ticks until the
                // stop condition holds.
                handler.postDelayed(easeRunnable, 1);
            }
            else {
                handler.removeCallbacks(easeRunnable);
                touchXPos = CameraActivity.mRenderPipeline.d()/2;
                touchYPos = CameraActivity.mRenderPipeline.c()/2;
            }
        }
    };

    public ChromaticTouchFilter() {
        // The shader uses amountx = 0.5 - x/width and amounty = y/height - 0.5. A touch at half
        // the width and height gives no split, while x = width moves red by -0.1 in uv.x and blue
        // by +0.1. A touchX of exactly 0 is treated as the full resolution.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = 0.0-mouse.x/iResolution.x*1.0;\n" +
                "float amounty = 0.0+mouse.y/iResolution.y*1.0;\n" +
                "amountx += 0.5;\n" +
                "amounty -= 0.5;\n" +
                "vec3 col;\n" +
                "col.r = texture2D( inputImageTexture, vec2(uv.x+amountx/5., uv.y+amounty/5.) ).r;\n" +
                "col.g = texture2D( inputImageTexture, uv ).g;\n" +
                "col.b = texture2D( inputImageTexture, vec2(uv.x-amountx/5., uv.y-amounty/5.) ).b;\n" +
                "gl_FragColor = vec4(col,1.0);\n" +
                "}\n");
    }

    public static void setTouch(float touchX, float touchY, int action){
        // In mode 1 only down and up are handled: down stores the point and cancels easing, and up
        // stores it and starts easing back. Mode 0 stores every point without easing, and any
        // other mode changes nothing.
        if(CameraActivity.mode==1) {
            if (action==MotionEvent.ACTION_DOWN) {
                touchXPos = touchX;
                touchYPos = touchY;
                handler.removeCallbacks(easeRunnable);
            } else if (action==MotionEvent.ACTION_UP) {
                touchXPos = touchX;
                touchYPos = touchY;
                handler.postDelayed(easeRunnable,1);
            }
        }
        else if(CameraActivity.mode==0){
            touchXPos = touchX;
            touchYPos = touchY;
        }
    }

    @Override
    protected void b() {
        super.b();
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, shownTouchX);
        GLES20.glUniform1f(touchYLocation, shownTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        shownTouchX = touchXPos;
        shownTouchY = touchYPos;
    }
}
