/*
 * Draws bright marks on black along each row, starting at the touch X position and stepping
 * rightward by the green value sampled there; higher touch Y gives more steps. setTouch writes
 * static coordinates, p() copies them, and d() uploads that copy along with the surface size as
 * uniforms.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class SmearFilter extends d {

    private String touchXName = "touchX";
    private int touchXLocation;
    private String touchYName = "touchY";
    private int touchYLocation;

    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    private static float renderTouchY;
    /**
     * These initialisers call d() and c() on CameraActivity.mRenderPipeline, so it must be set
     * when this class is first initialised.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    /**
     * The loop runs while i < 0.5 + 3·touchY/height in steps of 0.05, giving about 40 passes at
     * half height and 70 at full height. Each pass lights pixels within 0.007 in uv x of
     * wave+amountx: clamp(size, v, 1) - 1 is negative there, and subtracting it adds brightness. A
     * touchX of 0 is read as (width, height).
     */
    public SmearFilter() {

        //fragment shader code goes here
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n"+
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n"+
                "const float Soft = -0.4;\n" +
                "const float Threshold = 0.45;\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n"+
                "vec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\n"+
                "float amountx = 0.0+mouse.x/iResolution.x*1.;\n" +
                "float amounty = 0.5+mouse.y/iResolution.y*3.0;\n"+

                "gl_FragColor = vec4(0.0,0.0,0.0,1.0);\n" +

                "float f = Soft/1.5;\n" +
                "float a = Threshold - f;\n" +
                "float b = Threshold + f;\n" +

                "vec4 tx = texture2D(inputImageTexture, gl_FragCoord.xy/iResolution.xy);\n" +
                "float l = (tx.x + tx.y + tx.z) / 3.0;\n" +
                "float v = smoothstep(a, b, l);\n" +

                "float wave = texture2D(inputImageTexture, vec2(amountx, uv.y)).y/100.;\n" +
                "for (float i=0.0; i<amounty; i+=0.05) {\n" +

                "wave += texture2D(inputImageTexture, vec2(wave+amountx, uv.y)).y*(0.04);\n" +

                "float size = abs(wave+amountx - uv.x) / .007;\n" +

                "vec4 col = vec4(vec3(clamp(size, v, 1.0)-1.0), 1);\n" +

                "gl_FragColor -= col; \n" +

                "}\n" +
                "}");


    }

    /**
     * These only store the point; the shader sees it after the next p().
     */
    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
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
