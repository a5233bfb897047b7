/*
 * Builds a colour-shift effect: the shader keeps each pixel's red, fills green and blue from
 * differences between the pixel and samples 0.08 to its right and 0.04 to its left, then pulls the
 * result 30% toward grey. b() looks up the width and height uniforms, and d() sets them from
 * CameraActivity.mRenderPipeline.d() and c(); the shader divides gl_FragCoord by them to get uv.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

public class ChannelShiftFilter extends d {

    private int widthLocation;
    private int heightLocation;

    public ChannelShiftFilter() {
        // Output green is R.b - R.g + C.g and blue is L.b - L.r + C.r, where C, L and R are the
        // samples at uv, to the left and to the right. On a flat area this gives (C.r, C.b, C.b).
        // saturationMatrix(0.7) maps pure red (1,0,0) to about (0.793, 0.093, 0.093).
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "mat4 saturationMatrix( float saturation ) {\n" +
                "vec3 luminance = vec3( 0.3086, 0.6094, 0.0820 );\n" +
                "float oneMinusSat = 1.0 - saturation;\n" +
                "vec3 red = vec3( luminance.x * oneMinusSat );\n" +
                "red+= vec3( saturation, 0, 0 );\n" +
                "vec3 green = vec3( luminance.y * oneMinusSat );\n" +
                "green += vec3( 0, saturation, 0 );\n" +
                "vec3 blue = vec3( luminance.z * oneMinusSat );\n" +
                "blue += vec3( 0, 0, saturation );\n" +
                "return mat4( red,     0,\n" +
                "green,   0,\n" +
                "blue,    0,\n" +
                "0, 0, 0, 1 );\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy/iResolution.xy;\n" +
                "vec4 col = texture2D(inputImageTexture, uv-vec2(0.04,0.0));\n" +
                "col.r -= texture2D(inputImageTexture, uv).r;\n" +
                "col -= col.r;\n" +
                "vec4 col2 = texture2D(inputImageTexture, uv+vec2(0.08,0.0));\n" +
                "col2.g -= texture2D(inputImageTexture, uv).g;\n" +
                "col2 -= col2.g;\n" +
                "gl_FragColor.gb = col.gb;\n" +
                "gl_FragColor.rg = col2.rb;\n" +
                "gl_FragColor.r = texture2D(inputImageTexture, uv).r;\n" +
                "gl_FragColor = saturationMatrix( 0.7 ) * gl_FragColor;\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        // d() reuses these stored locations, so the uniforms are set correctly only after b() has
        // run.
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
    }
}
