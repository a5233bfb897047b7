/*
 * Draws a moving cosine stripe pattern over the brighter parts of the image and a darkened copy
 * elsewhere. p() turns milliseconds since the last reset into iTime, restarting every 10 s unless
 * the static paused flag is set. d() uploads iTime along with mRenderPipeline.d() and c() as width
 * and height.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;

import cn.ezandroid.ezfilter.b.d;

public class WaveFilter extends d {
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private String timeName = "iTime";
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    public WaveFilter() {
        // The pattern is cos(7*(fg.x + y) + 50*(0.1/T + 1)) / 2.5, ranging from -0.4 to 0.4, where
        // fg is the pixel position / 20 and T is the texel at uv. Where the blended colour's green
        // or blue reaches 0.2, the pattern replaces the pixel. Otherwise the halved image with 10%
        // of the pattern is kept.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "#define iMouse vec2(touchX,touchY)\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main(){\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "vec2 fg = gl_FragCoord.xy;\n" +
                "fg /= 20.; \n" +
                "float t = 0.+fract(iTime*3.);\n" +
                "t=fract(t);\n" +
                "float  y = floor(cos(fg.y*1.)-0.5+t)-t;\n" +
                "#define T texture2D(inputImageTexture,20.*vec2(fg.xy)/iResolution.xy)\n" +
                "gl_FragColor += cos(7.*(fg.x+y) + 50.*(0.1/T+1.0) ) - gl_FragColor;\n" +
                "vec4 bg = gl_FragColor/=2.5;\n" +
                "vec4 col = texture2D(inputImageTexture, uv);\n" +
                "col.rgb /= 2.;\n" +
                "col = mix(col, bg,0.1);\n" +
                "float threshold = 0.2;\n" +
                "gl_FragColor.rgb = max(col.g, max(col.g, col.b)) >= threshold ? vec3(bg) : col.rgb;\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        timeLocation = GLES20.glGetUniformLocation(f, timeName);
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // time rises by about 1.257 per second, so t = fract(time*3) wraps about 3.8 times a
        // second, and time peaks near 12.57 before the 10 s reset.
        time = elapsedTime/500f*2f*3.14159f*.1f;
    }
}
