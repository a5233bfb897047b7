/*
 * Gives the input image a VHS look. The shader shifts rows with moving tracking bands, disturbs
 * the bottom edge, smears chroma, and adds white streaks and grain read from inputImageTexture2,
 * then regrades the colours in YIQ space. p() turns the time since the last reset into iTime,
 * resetting every 50 s unless the static paused flag is set. d() uploads iTime along with
 * mRenderPipeline.d() and c() as width and height.
 */
package com.syvofen.glitchee.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.syvofen.glitchee.CameraActivity;
import com.syvofen.glitchee.R;

import cn.ezandroid.ezfilter.extra.a;

public class VhsFilter extends a {

    /**
     * Holds one entry built from the noise drawable's resource id. It is static because it is
     * passed to super(), which runs before any instance field exists.
     */
    private final static String[] textures = new String[]{
            cn.ezandroid.ezfilter.b.c.d.DRAWABLE.b(String.valueOf(R.drawable.noise))
    };
    public static boolean paused = false;
    private int timeLocation;
    private float time;
    private String timeName = "iTime";
    private int widthLocation;
    private int heightLocation;
    private long elapsedTime;
    private long lastResetTime;

    public VhsFilter(Context context) {
        super(context, textures);
        // uv is gl_FragCoord over the output size, so the whole frame falls inside validuv; only
        // samples pushed past its edges get grey 0.1 before the final tint.
        // With SAMPLES at 2, the weights are (1,0,0) and then (0,1,1), so luma comes from the
        // texel and chroma from one VHS pixel to its left.
        b("precision mediump float;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform float iTime;\n" +
                "uniform float amount;\n" +
                "uniform float width;\n" +
                "uniform float height;\n" +
                "#define iResolution vec2(width,height)\n" +
                "#define V vec2(0.,1.)\n" +
                "#define PI 3.14159265\n" +
                "#define HUGE 1E9\n" +
                "#define VHSRES vec2(320.0,240.0)\n" +
                "#define saturate(i) clamp(i,0.,1.)\n" +
                "#define lofi(i,d) floor(i/d)*d\n" +
                "#define validuv(v) (abs(v.x-0.5)<0.5&&abs(v.y-0.5)<0.5)\n" +
                "float v2random( vec2 uv ) {\n" +
                "return texture2D( inputImageTexture2, mod( uv, vec2( 1.0 ) ) ).x;\n" +
                "}\n" +
                "mat2 rotate2D( float t ) {\n" +
                "return mat2( cos( t ), sin( t ), -sin( t ), cos( t ) );\n" +
                "}\n" +
                "vec3 rgb2yiq( vec3 rgb ) {\n" +
                "return mat3( 0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312 ) * rgb;\n" +
                "}\n" +
                "vec3 yiq2rgb( vec3 yiq ) {\n" +
                "return mat3( 1.000, 1.000, 1.000, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703 ) * yiq;\n" +
                "}\n" +
                "#define SAMPLES 2\n" +
                "vec3 vhsTex2D( vec2 uv, float rot ) {\n" +
                "if ( validuv( uv ) ) {\n" +
                "vec3 yiq = vec3( 0.0 );\n" +
                "for ( int i = 0; i < SAMPLES; i ++ ) {\n" +
                "yiq += (\n" +
                "rgb2yiq( texture2D( inputImageTexture, uv - vec2( float( i ), 0.0 ) / VHSRES ).xyz ) *\n" +
                "vec2( float( i ), float( SAMPLES - 1 - i ) ).yxx / float( SAMPLES - 1 )\n" +
                ") / float( SAMPLES ) * 2.0;\n" +
                "}\n" +
                "if ( rot != 0.0 ) { yiq.yz = rotate2D( rot ) * yiq.yz; }\n" +
                "return yiq2rgb( yiq );\n" +
                "}\n" +
                "return vec3( 0.1, 0.1, 0.1 );\n" +
                "}\n" +
                "void main() {\n" +
                "vec2 uv = gl_FragCoord.xy / iResolution;\n" +
                "float time = iTime;\n" +
                "vec2 uvn = uv;\n" +
                "vec3 col = vec3( 0.0, 0.0, 0.0 );\n" +
                "float tcPhase = smoothstep( 0.9, 0.96, sin( uvn.y * 8.0 - ( time + 0.14 * v2random( time * vec2( 0.67, 0.59 ) ) ) * PI * 1.2 ) );\n" +
                "float tcNoise = smoothstep( 0.3, 1.0, v2random( vec2( uvn.y * 4.77, time ) ) );\n" +
                "float tc = tcPhase * tcNoise;\n" +
                "uvn.x = uvn.x - tc / VHSRES.x * 8.0;\n" +
                "float snPhase = smoothstep( 6.0 / VHSRES.y, 0.0, uvn.y );\n" +
                "uvn.y += snPhase * 0.3;\n" +
                "uvn.x += snPhase * ( ( v2random( vec2( uv.y * 100.0, time * 10.0 ) ) - 0.5 ) / VHSRES.x * 24.0 );\n" +
                "col = vhsTex2D( uvn, tcPhase * 0.2 + snPhase * 2.0 );\n" +
                "float cn = tcNoise * ( 0.3 + 0.7 * tcPhase );\n" +
                "if ( 0.29 < cn ) {\n" +
                "vec2 uvt = ( uvn + V.yx * v2random( vec2( uvn.y, time ) ) ) * vec2( 0.1, 1.0 );\n" +
                "float n0 = v2random( uvt );\n" +
                "float n1 = v2random( uvt + V.yx / VHSRES.x );\n" +
                "if ( n1 < n0 ) {\n" +
                "col = mix( col, 2.0 * V.yyy, pow( n0, 10.0 ) );\n" +
                "}\n" +
                "}\n" +
                "col *= 0.9 + 0.1 * texture2D( inputImageTexture2, mod( uvn * vec2( 1.0, 1.0 ) + time * vec2( 5.97, 4.45 ), vec2( 1.0 ) ) ).xyz;\n" +
                "col = saturate( col );\n" +
                "col = rgb2yiq( col );\n" +
                "col = vec3( 0.1, -0.1, 0.0 ) + vec3( 0.5, 2.0, 1.4 ) * col;\n" +
                "col = yiq2rgb( col );\n" +
                "gl_FragColor = vec4( col, 1.0 );\n" +
                "}");
        // The first 50-second cycle is timed from construction.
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
            // Pausing leaves both elapsedTime and lastResetTime unchanged, so iTime freezes. After
            // unpausing, elapsedTime is measured from the last reset, and if it is over 50000 the
            // cycle restarts on that frame.
            elapsedTime = System.currentTimeMillis()-lastResetTime;
            if(elapsedTime>50000){
                lastResetTime = System.currentTimeMillis();
            }
        }
        // This is seconds * 2π * 0.05, about 0.314 per second, so 10 s gives 3.14 and the value
        // ends near 15.7.
        time = elapsedTime/1000f*2f*3.14159f*.05f;
    }


}
