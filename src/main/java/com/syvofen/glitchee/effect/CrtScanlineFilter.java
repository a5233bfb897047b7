package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

/**
 * First stage of "crt": scan lines and a phosphor mask, before CrtCurveFilter and CrtGlowFilter.
 */
public class CrtScanlineFilter extends d {
    private int widthLocation;
    private int heightLocation;

    public CrtScanlineFilter() {
        // Every other pixel row drops to 55%. Across x the columns repeat red, green, blue, each
        // keeping its own channel and dimming the other two to 60%, then brightened by 1.25.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb;\n" +
                "float row = mod(floor(gl_FragCoord.y),2.);\n" +
                "col *= mix(.55,1.,row);\n" +
                "float m = mod(floor(gl_FragCoord.x),3.);\n" +
                "vec3 mask = vec3(step(m,.5),step(.5,m)*step(m,1.5),step(1.5,m));\n" +
                "col *= (.6+.4*mask)*1.25;\n" +
                "gl_FragColor = vec4(col,1.);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }
}
