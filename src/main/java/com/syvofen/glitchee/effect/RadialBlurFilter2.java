/*
 * Applies a zoom blur with colour fringes, centred on the touch point. setTouch and setAmount
 * write static values shared by all instances, and p() copies them into the shown fields. d()
 * uploads those along with mRenderPipeline.d() and c() as width and height, so a change reaches
 * the shader only after the next p().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

public class RadialBlurFilter2 extends d {

    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;
    /**
     * This is the blur strength. The shader multiplies it by -0.01, so the default 15 shrinks the
     * sampling scale to 0.85 at the last of 7 samples.
     */
    private static float amount = 15;
    private static float shownAmount;
    private static float shownTouchX;
    private static float shownTouchY;
    private int amountLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private String touchXName = "touchX";
    private String touchYName = "touchY";
    private String amountName = "amount";

    public RadialBlurFilter2() {
        // The centre is (touchX/width, 1 - touchY/height): half the size gives (0.5, 0.5), and a
        // touchX of 0 counts as the full size, giving (1, 0). Aberration 1.75 makes channelspread
        // 4 and mid 2.5. Red then uses samples 3 to 6, green 1 to 4 and blue 0 to 3, each weighted
        // 0.4, 0.8, 0.8, 0.4; their sum 2.4, divided by 2.5, leaves a flat colour at 0.96. With
        // amount 15 the scale steps by -0.025, so red reads nearer the centre than blue.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float amount;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "const float blurMax = 0.01;\n" +
                "const float aberrationMax = 1.5;\n" +
                "const int numIters = 7;\n" +
                "float weightedColour(float colour, int offset, float mid) {\n" +
                "return colour * 1.0 * (mid - abs(mid-float(offset)))/mid;\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = 1.0-mouse.x/iResolution.x*1.;\n" +
                "float amounty = 1.0-mouse.y/iResolution.y*1.;\n" +
                "amountx = 1.0-amountx;\n" +
                "float blur = -blurMax * amount; //amount\n" +
                "float aberration = 1.0 + (aberrationMax * (0.5));\n" +
                "int channelspread = int(float(numIters) / aberration);\n" +
                "float mid = float(channelspread+1)/2.0;\n" +
                "ivec3 lobound = ivec3(numIters-channelspread,(numIters-channelspread)/2,0.0);\n" +
                "ivec3 hibound = ivec3(numIters,(numIters+channelspread)/2,channelspread);\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 centre = vec2(amountx, amounty);\n" +
                "uv -= centre; \n" +
                "vec4 colour = vec4(0.0);\n" +
                "float blurPerIter = blur / float(numIters-1); \n" +
                "for(int i = 0; i < numIters; i++) {\n" +
                "float scale = 1.0 + (blurPerIter * float(i));\n" +
                "vec4 txColour = texture2D(inputImageTexture, centre + (uv * scale));\n" +
                "ivec3 kk = ivec3(i+1) - lobound;\n" +
                "if (i>=lobound.x && i<hibound.x) {\n" +
                "colour.x += weightedColour(txColour.x,kk.x,mid);\n" +
                "}\n" +
                "if (i>=lobound.y && i<hibound.y) {\n" +
                "colour.y += weightedColour(txColour.y,kk.y,mid);\n" +
                "}\n" +
                "if (i>=lobound.z && i<hibound.z) {\n" +
                "colour.z += weightedColour(txColour.z,kk.z,mid);\n" +
                "}\n" +
                "}\n" +
                "gl_FragColor = colour / (0.5*float(channelspread+1));\n" +
                "}");
    }

    /**
     * Takes effect on the next p(). A negative value makes the scale grow past 1, so samples come
     * from farther out instead of nearer the centre.
     */
    public static void setAmount(float amount) {
        RadialBlurFilter2.amount = amount;
    }

    /**
     * Coordinates use the same units as mRenderPipeline.d() and c(), because the shader divides
     * them by width and height.
     */
    public static void setTouch(float touchX, float touchY){
        RadialBlurFilter2.touchX = touchX;
        RadialBlurFilter2.touchY = touchY;
    }

    @Override
    protected void b() {
        super.b();
        amountLocation = GLES20.glGetUniformLocation(f, amountName);
        touchXLocation = GLES20.glGetUniformLocation(f, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(f, touchYName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(amountLocation, shownAmount);
        GLES20.glUniform1f(touchXLocation, shownTouchX);
        GLES20.glUniform1f(touchYLocation, shownTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        shownAmount = amount;
        shownTouchX = touchX;
        shownTouchY = touchY;
    }
}
