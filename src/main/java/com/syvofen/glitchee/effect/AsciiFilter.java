/*
 * Renders the camera image as glyphs. The shader samples one colour per square cell at the cell's
 * centre, turns it into a brightness with the usual luma weights and picks one of ten slots from
 * an atlas read as the second texture. Only the horizontal touch position matters, setting the
 * cell size. p() copies the static touchX into renderTouchX, and d() sends it with the pipeline's
 * d() and c() values as width and height.
 */
package com.syvofen.glitchee.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;
import com.syvofen.glitchee.R;

import cn.ezandroid.ezfilter.extra.a;

/**
 * ASCII art: each square cell shows the glyph from " .:-=+*#%@" that matches the cell's
 * brightness, white on black.
 */
public class AsciiFilter extends a {

    private final static String[] textures = new String[]{
            cn.ezandroid.ezfilter.b.c.d.DRAWABLE.b(String.valueOf(R.drawable.ascii_atlas))
    };
    private int touchXLocation;
    private int widthLocation;
    private int heightLocation;

    private static float renderTouchX;
    /**
     * Set when the class is initialised, so CameraActivity.mRenderPipeline must exist first; half
     * of d() gives the centre-size cell at start.
     */
    private static float touchX = CameraActivity.mRenderPipeline.d()/2;

    public static void setTouch(float x, float y) {
        touchX = x;
    }

    public AsciiFilter(Context context) {
        // Cells range from 6 px at the left edge to 32 at the right. Brightness l maps to slot
        // floor(l × 9.99), 0 to 9, so l = 0.5 gives slot 4. local is kept between 0.03 and 0.97 so
        // each sample stays inside its own slot of the atlas.
        super(context, textures);
        // A cell is 6 + floor(x/width × 26) px wide: 19 at the centre. Bitmap rows load top
        // first, so the atlas is read at 1 - local.y.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float touchX;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "void main() {\n" +
                "float size = 6.0 + floor(clamp(touchX / iResolution.x, 0.0, 1.0) * 26.0);\n" +
                "vec2 cell = floor(gl_FragCoord.xy / size);\n" +
                "vec2 local = clamp(fract(gl_FragCoord.xy / size), 0.03, 0.97);\n" +
                "vec3 col = texture2D(inputImageTexture, (cell + 0.5) * size / iResolution.xy).rgb;\n" +
                "float l = dot(col, vec3(0.299, 0.587, 0.114));\n" +
                "float idx = floor(clamp(l, 0.0, 1.0) * 9.99);\n" +
                "float glyph = texture2D(inputImageTexture2, vec2((idx + local.x) / 10.0, 1.0 - local.y)).r;\n" +
                "gl_FragColor = vec4(vec3(glyph), 1.0);\n" +
                "}");
    }

    @Override
    protected void b() {
        super.b();
        touchXLocation = GLES20.glGetUniformLocation(f, "touchX");
        widthLocation = GLES20.glGetUniformLocation(f, "width");
        heightLocation = GLES20.glGetUniformLocation(f, "height");
    }

    @Override
    protected void d() {
        super.d();
        GLES20.glUniform1f(touchXLocation, renderTouchX);
        GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
        GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
    }

    @Override
    protected void p() {
        super.p();
        // d() sends this copy, not touchX itself.
        renderTouchX = touchX;
    }
}
