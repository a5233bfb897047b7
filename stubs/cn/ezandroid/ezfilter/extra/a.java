// Stand-in for the EZFilter library's multi-texture filter (no registry serves it): loads the
// bitmap each path names into a texture once the program exists and binds them to
// inputImageTexture2, inputImageTexture3, ... beside the input image.
package cn.ezandroid.ezfilter.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import cn.ezandroid.ezfilter.b.d;

public class a extends d {

    private final Context context;
    private final String[] paths;
    private final int[] textures;
    private final int[] locations;

    public a(Context context, String[] paths) {
        this.context = context;
        this.paths = paths;
        this.textures = new int[paths.length];
        this.locations = new int[paths.length];
    }

    @Override
    protected void b() {
        super.b();
        GLES20.glGenTextures(paths.length, textures, 0);
        for (int i = 0; i < paths.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(f, "inputImageTexture" + (i + 2));
            String id = cn.ezandroid.ezfilter.b.c.d.DRAWABLE.crop(paths[i]);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(id));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
    }

    @Override
    protected void d() {
        super.d();
        for (int i = 0; i < paths.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(locations[i], i + 1);
        }
    }
}
