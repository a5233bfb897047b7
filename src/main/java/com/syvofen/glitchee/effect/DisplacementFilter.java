/*
 * Builds a GL fragment filter that shifts each pixel's sample by an amount that grows with that
 * pixel's own brightness, steered by a touch point and switched between two looks by a version
 * number. The static setTouch and setVersion fill targetX, targetY and version. The p() override
 * copies them into the values that the d() override uploads, using the uniform locations b() found
 * in program f. The d() override also sends mRenderPipeline.d() and c() as width and height. All
 * of this state is static, so every instance renders with the same point and version.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import com.syvofen.glitchee.CameraActivity;

public class DisplacementFilter extends cn.ezandroid.ezfilter.b.d {
    private String versionName = "version";
    private int versionLocation;
    private static int versionValue;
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
     * Mode 1 makes the point follow a press and glide back after release: ACTION_DOWN cancels a
     * pending return, ACTION_UP schedules one after 1 ms, and other actions are ignored. In mode 0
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
    /**
     * Takes effect on the next p() call, which copies it into versionValue. The shader compares it
     * as a float against 1 and 2.
     */
    private static int version = 1;
    public static void setVersion(int newVersion) {
        version = newVersion;
    }
    private int widthLocation;
    private int heightLocation;
    public DisplacementFilter() {
        // The direction is (0.5 - x/width, y/height - 0.5). Version 1 offsets the sample by
        // direction times (colour.xy - 0.1) times (colour.z - 0.1). Example: grey 0.6 and
        // direction (0.25, 0) move it 0.25*0.5*0.5 = 0.0625 of the width. Version 2 reads red,
        // green and blue with the offset divided by 1, 1.5 and 3. The three colour samples are
        // identical, so only those divisors split the channels.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float version;\n" +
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
                "if (version == 1.) {\n" +
                "vec4 disp = texture2D(inputImageTexture, uv) - vec4(0.1,0.1,0.1,0.0);\n" +
                "vec2 n_uv = uv;\n" +
                "n_uv += vec2(amountx,amounty)*disp.xy*disp.z;\n" +
                "gl_FragColor = texture2D(inputImageTexture, n_uv);\n" +
                "}else if (version == 2.) {\n" +
                "vec4 disp = texture2D(inputImageTexture, uv) - vec4(0.1,0.1,0.1,0.0);\n" +
                "vec2 uv1 = uv;\n" +
                "uv1 += vec2(amountx,amounty)/1.*disp.xy*disp.z;\n" +
                "vec4 disp2 = texture2D(inputImageTexture, uv) - vec4(0.1,0.1,0.1,0.0);\n" +
                "vec2 uv2 = uv;\n" +
                "uv2 += vec2(amountx,amounty)/1.5*disp2.xy*disp2.z;\n" +
                "vec4 disp3 = texture2D(inputImageTexture, uv) - vec4(0.1,0.1,0.1,0.0);\n" +
                "vec2 uv3 = uv;\n" +
                "uv3 += vec2(amountx,amounty)/3.*disp3.xy*disp3.z;\n" +
                "gl_FragColor.r = texture2D(inputImageTexture, uv1).r;\n" +
                "gl_FragColor.g = texture2D(inputImageTexture, uv2).g;\n" +
                "gl_FragColor.b = texture2D(inputImageTexture, uv3).b;\n" +
                "}\n" +
                "}");
    }
    @Override
    protected void b() {
        super.b();
        versionLocation = GLES20.glGetUniformLocation(f, versionName);
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }
    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(versionLocation, versionValue);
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
        versionValue = version;
    }
    public static Handler handler = new Handler();
    // Moves the touch point a little towards the centre every millisecond until it gets there
    public static Runnable returnToCenter = new Runnable() {
        @Override
        public void run() {
            // Stops as soon as either coordinate is within 1 of its centre value, then snaps both
            // coordinates to the centre.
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
