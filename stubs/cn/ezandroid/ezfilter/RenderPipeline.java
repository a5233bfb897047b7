// Stand-in for the EZFilter library's render pipeline (no registry serves it): a
// GLSurfaceView.Renderer that takes the camera's frames through a SurfaceTexture on an external
// OES texture, copies each into a 2D texture and runs the added filters in order, each one's
// output the next one's inputImageTexture, the last drawing to the screen.
package cn.ezandroid.ezfilter;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import cn.ezandroid.ezfilter.b.d;

public class RenderPipeline implements GLSurfaceView.Renderer {

    private final GLSurfaceView view;
    private final List<d> filters = new ArrayList<>();
    private final d copy = new d() {
        {
            b("#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES inputImageTexture;\n" +
                    "uniform vec2 size;\n" +
                    "uniform mat4 transform;\n" +
                    "void main() {\n" +
                    "gl_FragColor = texture2D(inputImageTexture, (transform * vec4(gl_FragCoord.xy / size, 0.0, 1.0)).xy);\n" +
                    "}");
        }

        private int sizeLocation;
        private int transformLocation;

        @Override
        protected void b() {
            super.b();
            sizeLocation = GLES20.glGetUniformLocation(f, "size");
            transformLocation = GLES20.glGetUniformLocation(f, "transform");
        }

        @Override
        protected void d() {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
            GLES20.glUniform2f(sizeLocation, width, height);
            GLES20.glUniformMatrix4fv(transformLocation, 1, false, transform, 0);
        }
    };
    private Camera camera;
    private SurfaceTexture surfaceTexture;
    private int cameraTexture;
    private final float[] transform = new float[16];
    private final int[] frameBuffers = new int[2];
    private final int[] frameTextures = new int[2];
    private int width;
    private int height;

    public RenderPipeline(GLSurfaceView view) {
        Matrix.setIdentityM(transform, 0);
        this.view = view;
        view.setEGLContextClientVersion(2);
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(this);
    }

    /** The width of the view it draws into. */
    public int d() {
        return view.getWidth();
    }

    /** The height of the view it draws into. */
    public int c() {
        return view.getHeight();
    }

    public void addFilter(d filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    public void clearFilters() {
        synchronized (filters) {
            filters.clear();
        }
    }

    /** Hands the camera whose preview is drawn; null when it is released. */
    public synchronized void setCamera(Camera camera) {
        this.camera = camera;
        if (camera != null && surfaceTexture != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        cameraTexture = texture[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        surfaceTexture = new SurfaceTexture(cameraTexture);
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glDeleteTextures(2, frameTextures, 0);
        GLES20.glDeleteFramebuffers(2, frameBuffers, 0);
        GLES20.glGenFramebuffers(2, frameBuffers, 0);
        GLES20.glGenTextures(2, frameTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if (surfaceTexture != null) {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transform);
            }
        }
        List<d> chain;
        synchronized (filters) {
            chain = new ArrayList<>(filters);
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, chain.isEmpty() ? 0 : frameBuffers[0]);
        copy.draw(cameraTexture);
        int input = 0;
        for (int i = 0; i < chain.size(); i++) {
            int output = (input + 1) % 2;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, i == chain.size() - 1 ? 0 : frameBuffers[output]);
            chain.get(i).draw(frameTextures[input]);
            input = output;
        }
    }
}
