/*
 * Stretches the lower-left sixth of the input over the whole output and boosts its saturation by a
 * factor near five that jitters over time. p runs a clock that restarts every two seconds unless
 * paused, then copies the static touch point. d uploads the clock as iTime along with the point
 * and the pipeline sizes. b finds the uniform locations after super.b().
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class CrtGlowFilter extends d {

	/**
	 * While true, elapsed keeps its last value, holding iTime and thus the saturation steady.
	 */
	public static boolean paused=false;

	private float shaderTime;
	private String timeName="iTime";
	private long startMillis;
	private long elapsed;

	private static float touchX= CameraActivity.mRenderPipeline.d()/2;
	private static float touchY= CameraActivity.mRenderPipeline.c()/2;

	private String touchXName = "touchX";
	private String touchYName = "touchY";

	private static float renderTouchX;
	private static float renderTouchY;

	private int touchXLocation;
	private int touchYLocation;
	private int timeLocation;
	private int widthLocation;
	private int heightLocation;

	public CrtGlowFilter(){

		super();

		// rng2 seeds with floor(iTime * 20.), so its value holds between steps. While that floor
		// is 0 the seed is zero, sin(0) is 0 and rng returns 0, giving saturation exactly 5;
		// otherwise saturation lies in (4, 5]. saturationMatrix blends each channel toward the
		// weighted gray by 1 - saturation. Saturation 1 gives the identity; 5 gives oneMinusSat =
		// -4, pushing colours away from gray. The last row and column pass alpha through
		// unchanged.
		String fragShader = "precision highp float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float iTime;\n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(touchX,touchY)\n" +
				"uniform float width;\n" +
				"uniform float height;\n" +
				"#define iResolution vec2(width,height)\n" +
				"float rng2(vec2 seed)\n" +
				"{\n" +
				"    return fract(sin(dot(seed * floor(iTime * 20.), vec2(127.1,311.7))) * 43758.5453123);\n" +
				"}\n" +
				"float rng(float seed)\n" +
				"{\n" +
				"    return rng2(vec2(seed, 1.0));\n" +
				"}\n" +
				"mat4 saturationMatrix( float saturation )\n" +
				"{\n" +
				"    vec3 luminance = vec3( 0.3086, 0.6094, 0.0820 );\n" +
				"    \n" +
				"    float oneMinusSat = 1.0 - saturation;\n" +
				"    \n" +
				"    vec3 red = vec3( luminance.x * oneMinusSat );\n" +
				"    red+= vec3( saturation, 0, 0 );\n" +
				"    \n" +
				"    vec3 green = vec3( luminance.y * oneMinusSat );\n" +
				"    green += vec3( 0, saturation, 0 );\n" +
				"    \n" +
				"    vec3 blue = vec3( luminance.z * oneMinusSat );\n" +
				"    blue += vec3( 0, 0, saturation );\n" +
				"    \n" +
				"    return mat4( red,     0,\n" +
				"                 green,   0,\n" +
				"                 blue,    0,\n" +
				"                 0, 0, 0, 1 );\n" +
				"}\n" +
				"void main() {\n" +
				"float saturation = 5.-(rng(1.));\n" +
				"\tvec2 uv = (gl_FragCoord.xy / iResolution.xy) / 6.;\n" +
				"\tvec4 color = texture2D(inputImageTexture, uv); \n" +
				"    \n" +
				"    gl_FragColor = saturationMatrix( saturation ) * color;\n" +
				"    \n" +
				"}";

		b(fragShader);

		startMillis=(System.currentTimeMillis());
	}

	@Override
	protected void b() {
		super.b();
		timeLocation=GLES20.glGetUniformLocation(f,timeName);
		touchXLocation = GLES20.glGetUniformLocation(f,touchXName);
		touchYLocation = GLES20.glGetUniformLocation(f,touchYName);
		widthLocation = GLES20.glGetUniformLocation(f,"width");
		heightLocation = GLES20.glGetUniformLocation(f,"height");
	}

	@Override
	protected void d() {
		super.d();
		GLES20.glUniform1f(timeLocation, shaderTime);
		GLES20.glUniform1f(touchXLocation, renderTouchX);
		GLES20.glUniform1f(touchYLocation, renderTouchY);
		GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
		GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
	}
	
	@Override
	protected void p() {
		super.p();
		if(!paused){
			// After a pause longer than 2000 ms, the first unpaused frame sees the whole gap and
			// then restarts the cycle.
			elapsed=(System.currentTimeMillis()-startMillis);
			if(elapsed>2000){
				startMillis=System.currentTimeMillis();
			}
		}
		// At 0.1 turns per second, 1000 ms gives about 0.628 and 2000 ms about 1.257. iTime*20
		// then crosses an integer roughly every 80 ms, so the saturation jitter steps at about
		// that rate.
		shaderTime =elapsed/1000.0f*2.0f*3.14159f*0.1f;
		renderTouchX=touchX;
		renderTouchY=touchY;
	}
	


}
