/*
 * Builds a GL fragment filter that streaks the image along lines running through a touch point,
 * with the strength set by amount. The static setAmount and setTouch only store values, and this
 * filter never glides back to the centre. The p() override copies amount and the target into the
 * values the d() override uploads, using the uniform locations that b() found in program f. The
 * d() override also sends mRenderPipeline.d() and c() as width and height.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

public class RadialBlurFilter extends cn.ezandroid.ezfilter.b.d {
    private String amountName = "amount";
    private int amountLocation;
    private static float amountValue;
    private String touchXName = "touchX";
    private int touchXLocation;
    private static float touchXValue;
    private String touchYName = "touchY";
    private int touchYLocation;
    private static float touchYValue;
    private static float targetX = CameraActivity.mRenderPipeline.d()/2;
    private static float targetY = CameraActivity.mRenderPipeline.c()/2;
    /**
     * Default strength; the shader divides it by 25, so 25 gives distance 0.5 and 12 steps.
     */
    private static float amount = 15f;
    public static void setAmount(float newAmount) {
        amount = newAmount;
    }
    public static void setTouch(float x, float y) {
        targetX = x;
        targetY = y;
    }
    private int widthLocation;
    private int heightLocation;
    public RadialBlurFilter() {
        // The centre is (x/width, 1 - y/height). For amount 15, distance_steps is 0.3 and
        // linear_steps is 8, so each step moves 0.0375 of the pixel's offset from the centre. Over
        // steps 0 to 7 the pixel keeps the last sample whose sqrt(length(rgb)/2) exceeds i/8,
        // scaled by i/8. Finally 0.1 is added to every channel, alpha included.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float amount;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n" +
                "float amountx = 0.+mouse.x/iResolution.x*1.0;\n" +
                "float amounty = 0.+mouse.y/iResolution.y*1.0;\n" +
                "amounty = 1.0-amounty;\n" +
                "float distance_steps = (amount/25.)/2.;\n" +
                "float linear_steps = 2.+(amount/25.)*10.;\n"+
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 dir = vec2(uv - vec2(amountx, amounty)) * (distance_steps / linear_steps);\n" +
                "gl_FragColor = vec4(0.0);\n" +
                "for (float i = 0.0; i < linear_steps; i++) {\n" +
                "if (\n" +
                "pow(length(texture2D(inputImageTexture, uv - i * dir).rgb) / 2.0, 0.5)\n" +
                "> i / (linear_steps)) {\n" +
                "gl_FragColor = texture2D(inputImageTexture, uv - i * dir) * i / (linear_steps);\n" +
                "}\n" +
                "}\n" +
                "gl_FragColor += 0.1;\n" +
                "}");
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
        super.d();;
        GLES20.glUniform1f(amountLocation, amountValue);
        GLES20.glUniform1f(touchXLocation, touchXValue);
        GLES20.glUniform1f(touchYLocation, touchYValue);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
    @Override
    protected void p() {
        super.p();
        amountValue = amount;
        touchXValue = targetX;
        touchYValue = targetY;
    }
}
