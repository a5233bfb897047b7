// Stand-in for the filter base class of the EZFilter OpenGL ES 2.0 library, which no registry
// serves under this name: written from the callers in com.syvofen.glitchee.effect, with only the
// members they call and the draw call RenderPipeline makes.
package cn.ezandroid.ezfilter.b;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class d {

    private static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "void main() {\n" +
            "gl_Position = position;\n" +
            "}";

    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    /** The linked GL program. */
    protected int f;
    private String fragmentShader;
    private int inputTexture;
    private int inputTextureLocation;
    private int positionLocation;
    private boolean linked;

    public d() {
    }

    /** Takes the fragment shader; the program is built on the GL thread at the first draw. */
    protected void b(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /** Runs once after the program is linked. */
    protected void b() {
        inputTextureLocation = GLES20.glGetUniformLocation(f, "inputImageTexture");
        positionLocation = GLES20.glGetAttribLocation(f, "position");
    }

    /** Binds the uniforms just before the draw. */
    protected void d() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(inputTextureLocation, 0);
    }

    /** Runs once a frame before drawing. */
    protected void p() {
    }

    /** Draws inputTexture through this filter into the bound framebuffer (GL thread). */
    public void draw(int inputTexture) {
        if (!linked) {
            f = GLES20.glCreateProgram();
            GLES20.glAttachShader(f, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(f, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
            GLES20.glLinkProgram(f);
            linked = true;
            b();
        }
        this.inputTexture = inputTexture;
        p();
        GLES20.glUseProgram(f);
        d();
        QUAD.position(0);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
