/*
 * Cuts the image into horizontal bands and shifts and tints each colour channel by a random
 * per-band amount that changes with time, only while touchY is above zero. setTouch stores the
 * point. p advances a clock that restarts every two seconds unless paused, then copies the point
 * into the render fields. d uploads the clock as iTime, together with the point and the pipeline
 * sizes.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class Colorize2Filter extends d {

	/**
	 * While true, p leaves elapsed at its last value, so iTime and the pattern freeze.
	 */
	public static boolean paused=false;

	private float shaderTime;
	private String timeName="iTime";
	private long startMillis;
	private long elapsed;

	/**
	 * Both start at 0, so the shader's touchY > 0.0 test keeps the effect off until setTouch
	 * passes a positive y.
	 */
	private static float touchX;
	private static float touchY;

	private String touchXName = "touchX";
	private String touchYName = "touchY";

	private static float renderTouchX;
	private static float renderTouchY;

	private int touchXLocation;
	private int touchYLocation;
	private int timeLocation;
	private int widthLocation;
	private int heightLocation;

	public static void setTouch(float x, float y){
		touchX=x;
		touchY=y;
	}

	public Colorize2Filter(){

		super();

		// rand returns values in [-1, 1). offset gives one such value per band floor(uv.y *
		// blocks), so within a band each channel shifts sideways by up to 0.2 of the width.
		// Comparing 1.0 - uv.y against a random threshold picks which rows are affected in a given
		// frame.
		String fragShader = "precision highp float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform sampler2D inputImageTexture2;\n" +
				"uniform float iTime;\n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(touchX,touchY)\n" +
				"uniform float width;\n" +
				"uniform float height;\n" +
				"#define iResolution vec2(width,height)\n" +
				"float rand(vec2 co){\n" +
				"return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453) * 2.0 - 1.0;\n" +
				"}\n" +
				"float offset(float blocks, vec2 uv) {\n" +
				"return rand(vec2(iTime, floor(uv.y * blocks)));\n" +
				"}\n" +
				"void main() {\n" +
				"vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
				"gl_FragColor = texture2D(inputImageTexture, uv);\n" +
				"if (touchY > 0.0){\n" +
				"if(1.0-uv.y > rand(vec2(fract(iTime), 10.0))){\n" +
				"gl_FragColor.r = texture2D(inputImageTexture, uv + vec2(offset(15.5, uv) * 0.2, 0.0) ).r + offset(20.0, uv ) / offset(10.0, uv ) * 2.;\t\n" +
				"gl_FragColor.g = texture2D(inputImageTexture, uv + vec2(offset(15.0, uv) * 0.2, 0.0) ).g + offset(30.0, uv) / offset(50.0, uv ) / 10.;\n" +
				"gl_FragColor.b = texture2D(inputImageTexture, uv + vec2(offset(14.5, uv) * 0.2, 0.0) ).b + offset(25.0, uv) / offset(10.0, uv ) * 2.;\n" +
				"}\n" +
				"}\n" +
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
			// Once elapsed passes 2000 ms, that frame still uses it and the next frame counts from
			// zero. After a long pause, the first unpaused frame sees the whole pause in elapsed
			// and then restarts the cycle.
			elapsed=(System.currentTimeMillis()-startMillis);
			if(elapsed>2000){
				startMillis=System.currentTimeMillis();
			}
		}
		// Converts milliseconds to radians at 0.75 turns per second: 1000 ms gives
		// 1000/1000*2*3.14159*0.75 ≈ 4.71, and 2000 ms about 9.42.
		shaderTime = elapsed/1000.0f*2.0f*3.14159f*0.75f;
		renderTouchX=touchX;
		renderTouchY=touchY;
	}
	


}
