/*
 * Replaces five GLES20 calls with bookkeeping in static collections; @Resetter empties all of them
 * between tests.
 */
package com.syvofen.glitchee;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test shadow of GLES20 (no GL context exists under Robolectric): records the fragment shaders the
 * pipeline compiles and the last value uploaded to each float uniform, by name.
 */
@Implements(GLES20.class)
public class GlesRecorder {
    static final List<String> fragmentShaders = new ArrayList<>();
    static final Map<String, Float> uniforms = new HashMap<>();
    private static final List<String> names = new ArrayList<>();
    private static final Map<Integer, Integer> shaderTypes = new HashMap<>();
    /**
     * One counter numbers both shaders and programs from 1, so 0 is never returned as an object
     * name.
     */
    private static int objects;

    @Implementation
    protected static int glCreateShader(int type) {
        shaderTypes.put(++objects, type);
        return objects;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++objects;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        // Records only shaders created here as GL_FRAGMENT_SHADER; vertex sources are dropped.
        if (shaderTypes.get(shader) == GLES20.GL_FRAGMENT_SHADER) {
            fragmentShaders.add(source);
        }
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        // A name gets the same location in whatever program it is looked up in, so uniforms keeps
        // one value per name across all filters.
        return names.indexOf(name);
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        uniforms.put(names.get(location), value);
    }

    @Resetter
    public static void reset() {
        fragmentShaders.clear();
        uniforms.clear();
        names.clear();
        shaderTypes.clear();
        objects = 0;
    }
}
