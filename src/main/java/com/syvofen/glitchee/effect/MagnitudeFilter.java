/*
 * Draws glowing, pulsing edges over a darkened camera image, using a GLSL fragment shader fed with
 * a clock, the last touch and the frame size. p() advances the clock unless the static paused flag
 * is set, restarting it after 10000 ms. It also snapshots the touch that setTouch stored in static
 * fields shared by all instances. d() uploads the clock, the snapshot and the size from
 * CameraActivity.mRenderPipeline through the locations b() looked up.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

/**
 * Draws the gradient magnitude (Sobel) of the image glowing in shifting colours over a darkened
 * image, pulsing with the clock.
 */
public class MagnitudeFilter extends d {
    /**
     * Static, so one flag pauses every instance; the clock then holds its last elapsedTime.
     */
    public static boolean paused = false;
    private float time;
    private int timeLocation;
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    private static float renderTouchX;
    private static float renderTouchY;
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;
    private static float touchY = CameraActivity.mRenderPipeline.c()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * L(o) is the luminance of the pixel o pixels away, and gx and gy are the horizontal and
     * vertical Sobel sums of the 3x3 neighbourhood. A sharp step from black to white gives a
     * magnitude of 4. With the touch in the middle (gain 5.5) and the pulse at its peak, the glow
     * is multiplied by 22 and saturates, while flat areas show only the image at 25%. The pulse
     * spans 0.5 to 1 and beats every 2 s, and the glow colour shifts along uv.x + uv.y.
     */
    public MagnitudeFilter() {
        // The edge gain runs from 1 at the top-left corner to 10 at the bottom-right one.
        b("precision highp float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float iTime;\n" +
                "uniform float touchX;\n" +
                "uniform float touchY;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define L(o) dot(texture2D(inputImageTexture, uv+(o)/iResolution.xy).rgb, vec3(0.299, 0.587, 0.114))\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
                "float tl = L(vec2(-1., 1.));\n" +
                "float tr = L(vec2(1., 1.));\n" +
                "float bl = L(vec2(-1., -1.));\n" +
                "float br = L(vec2(1., -1.));\n" +
                "float gx = tr+2.*L(vec2(1., 0.))+br-tl-2.*L(vec2(-1., 0.))-bl;\n" +
                "float gy = tl+2.*L(vec2(0., 1.))+tr-bl-2.*L(vec2(0., -1.))-br;\n" +
                "float gain = 1.+4.5*(touchX/width+touchY/height);\n" +
                "float pulse = 0.75+0.25*sin(iTime*5.);\n" +
                "vec3 glow = 0.5+0.5*cos(iTime+6.28318*(uv.x+uv.y+vec3(0.0, 0.33, 0.67)));\n" +
                "vec3 col = texture2D(inputImageTexture, uv).rgb*0.25;\n" +
                "gl_FragColor = vec4(col+glow*length(vec2(gx, gy))*gain*pulse, 1.0);\n" +
                "}");
        lastResetTime = System.currentTimeMillis();
    }

    @Override
    protected void b() {
        super.b();
        timeLocation = GLES20.glGetUniformLocation(f, "iTime");
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(f, "touchY");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(touchYLocation, renderTouchY);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        if(!paused)
        {
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            // Compared with >, so the frame that crosses 10000 ms still draws iTime just above 2π,
            // and the next frame starts near 0.
            if(elapsedTime>10000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // One turn per 10000 ms; the shader uses whole multiples of iTime, so the wrap is
        // seamless.
        time = elapsedTime/10000f*2f*3.14159f;
        renderTouchX = touchX;
        renderTouchY = touchY;
    }
}
