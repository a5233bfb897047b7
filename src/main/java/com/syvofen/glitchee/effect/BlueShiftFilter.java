/*
 * Builds a GL fragment filter that keeps red and green in place and samples blue from an offset
 * position steered by a touch point. Touches enter through the static setTouch into
 * targetX/targetY, and the p() override copies them into the values the d() override uploads. The
 * d() override also sends mRenderPipeline.d() and c() as the width and height uniforms. It uses
 * the locations that b() looked up in program f. All touch state is static, so every instance
 * shares one point.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import com.syvofen.glitchee.CameraActivity;

public class BlueShiftFilter extends cn.ezandroid.ezfilter.b.d {
    private String touchXName = "touchX";
    private int touchXLocation;
    private static float touchXValue;
    private String touchYName = "touchY";
    private int touchYLocation;
    private static float touchYValue;
    /**
     * Starts at half of mRenderPipeline.d() and c(), read once on class load, so
     * CameraActivity.mRenderPipeline must be non-null by then.
     */
    private static float targetX = CameraActivity.mRenderPipeline.d()/2;
    private static float targetY = CameraActivity.mRenderPipeline.c()/2;
    /**
     * Mode 1 makes the point follow a press and glide back after release: ACTION_DOWN cancels any
     * pending return, ACTION_UP schedules it after 1 ms, and other actions are ignored. In mode 0
     * every event moves the point.
     */
    public static void setTouch(float x, float y, int action) {
        if (CameraActivity.mode == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                targetX = x;
                targetY = y;
                handler.removeCallbacks(returnToCenter);
            } else if (action == MotionEvent.ACTION_UP) {
                targetX = x;
                targetY = y;
                handler.postDelayed(returnToCenter, 1);
            }
        } else if (CameraActivity.mode == 0) {
            targetX = x;
            targetY = y;
        }
    }
    private int widthLocation;
    private int heightLocation;
    public BlueShiftFilter() {
        // The shift is (0.5 - x/width, y/height - 0.5) divided by 5. Example: width 1000 and touch
        // x 250 give 0.25, so blue is read 0.05 of the width to the right. A touch at the centre
        // gives no shift. A touch x of exactly 0 is replaced by the full width and height.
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
                "col.b = texture2D( inputImageTexture, vec2(uv.x+amountx/5., uv.y+amounty/5.) ).b;\n" +
                "col.rg = texture2D( inputImageTexture, uv ).rg;\n" +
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
    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1f(touchYLocation, touchYValue);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
    @Override
    protected void p() {
        super.p();
        touchXValue = targetX;
        touchYValue = targetY;
    }
    public static Handler handler = new Handler();
    // Moves the touch point a little towards the centre every millisecond until it gets there
    public static Runnable returnToCenter = new Runnable() {
        @Override
        public void run() {
            // Stops when either coordinate is within 1 of its centre value, then snaps both to it.
            if (Math.abs(targetX - CameraActivity.mRenderPipeline.d()/2) >= 1 & Math.abs(targetY - CameraActivity.mRenderPipeline.c()/2) >= 1) {
                float delta;
                if (targetX >= CameraActivity.mRenderPipeline.d()/2) {
                    // Each step removes 1/500 of the remaining distance, so a coordinate 300 away
                    // becomes 299.4. About 2850 steps bring it within 1.
                    delta = (targetX - (CameraActivity.mRenderPipeline.d()/2))/500;
                    targetX -= delta;
                } else {
                    delta = ((CameraActivity.mRenderPipeline.d()/2) - targetX)/500;
                    targetX += delta;
                }
                if (targetY >= CameraActivity.mRenderPipeline.c()/2) {
                    delta = (targetY - (CameraActivity.mRenderPipeline.c()/2))/500;
                    targetY -= delta;
                } else {
                    delta = ((CameraActivity.mRenderPipeline.c()/2) - targetY)/500;
                    targetY += delta;
                }
                handler.postDelayed(this, 1);
            } else {
                handler.removeCallbacks(this);
                targetX = CameraActivity.mRenderPipeline.d()/2;
                targetY = CameraActivity.mRenderPipeline.c()/2;
            }
        }
    };
}
