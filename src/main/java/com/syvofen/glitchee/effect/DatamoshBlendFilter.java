/*
 * Smears the image while touchY is positive. Each 20-pixel block is displaced by its own colour
 * and sharpened against horizontal samples whose spread grows over a six-second cycle. setTouch
 * records the point and restarts the clock on a fresh press. p turns the clock into shaderTime and
 * copies the point, and d uploads them with the pipeline sizes. startMillis is public and static,
 * so the constructor, setTouch and p of every instance reset the same clock.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.view.MotionEvent;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class DatamoshBlendFilter extends d {

	/**
	 * Start of the six-second cycle, reset by the constructor, by a fresh ACTION_DOWN and by p
	 * once elapsed passes 6000 ms.
	 */
	public static long startMillis;
	private long elapsed;
	public float shaderTime;

	private static float touchX;
	private static float touchY;

	private String touchXName = "touchX";
	private String touchYName = "touchY";
	private String timeName="iTime";
	private static float renderTouchX;
	private static float renderTouchY;
	/**
	 * 1 from an ACTION_DOWN until the next ACTION_UP; while it is 1, further ACTION_DOWN events
	 * leave the clock running.
	 */
	public static int touched=0;
	public static boolean paused=false;

	private int touchXLocation;
	private int touchYLocation;
	private int timeLocation;
	private int widthLocation;
	private int heightLocation;

	/**
	 * The point is stored for every action, and the shader only applies the effect while touchY > 0.
	 */
	public static void setTouch(float x, float y, int action){
		touchX=x;
		touchY=y;
		if (action==MotionEvent.ACTION_DOWN){
			if (touched==0){
				touched=1;
				startMillis=(System.currentTimeMillis());
			}
		}
		else if (action==MotionEvent.ACTION_UP){
			touched=0;
		}
	}

	public DatamoshBlendFilter(){

		super();

		// Rounding gl_FragCoord down to a multiple of 20 samples one colour per 20-pixel block.
		// That colour, minus 0.01, shifts the coordinate by time/4 * disp.xy * disp.z. Four
		// horizontal samples at growing offsets form around, and sharpness 3.5 + 6*time sharpens
		// against it. At time 0 every sample equals center, so the output is center times the
		// original plus 0.2 on each component, alpha included.
		String fragShader = "precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform sampler2D inputImageTexture2;\n" +
				"uniform float iTime;\n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(touchX,touchY)\n" +
				"uniform float width;\n" +
				"uniform float height;\n" +
				"#define iResolution vec2(width,height)\n" +
				"void main() {\n" +
				"vec2 uv = gl_FragCoord.xy / iResolution.xy;\n" +
				"if (touchY > 0.0){\n" +
				"float time = iTime*0.1;\n" +
				"vec2 modul = mod(gl_FragCoord.xy, 20.);\n" +
				"vec2 normalizedCord= vec2(gl_FragCoord.xy-modul.xy)/iResolution.xy;\n" +
				"vec4 disp = texture2D(inputImageTexture, normalizedCord.xy) - vec4(0.01,0.01,0.01,0.0);\n" +
				"vec2 n_uv = uv.xy;\n" +
				"n_uv += time/4.*disp.xy*disp.z;\n" +
				"vec2 step = 2.0 / vec2(iResolution.x,iResolution.y);\n" +
				"vec3 texA = texture2D( inputImageTexture, n_uv + vec2(-step.x, 0.0) * time*2. ).rgb;\n" +
				"vec3 texB = texture2D( inputImageTexture, n_uv + vec2( step.x, 0.0) * time*30. ).rgb;\n" +
				"vec3 texC = texture2D( inputImageTexture, n_uv + vec2(-step.x,  0.0) * time*12. ).rgb;\n" +
				"vec3 texD = texture2D( inputImageTexture, n_uv + vec2( step.x,  0.0) * time*6. ).rgb;\n" +
				"vec3 around = 0.25 * (texA + texB + texC + texD);\n" +
				"vec3 center  = texture2D( inputImageTexture, n_uv ).rgb;\n" +
				"float sharpness = 3.5+(time*6.);\n" +
				"vec3 col = center + (center - around) * sharpness;\n" +
				"gl_FragColor = (vec4(col,1.0) * texture2D(inputImageTexture, uv))+0.2;\n" +
				"}else{\n" +
				"gl_FragColor = texture2D(inputImageTexture, uv);\n" +
				"}\n" +
				"}";

		b(fragShader);

		// Building a new instance restarts the shared cycle for any instance already in use.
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
			// paused freezes elapsed; after a pause longer than 6000 ms, the first frame shows the
			// whole gap and then restarts.
			elapsed=(System.currentTimeMillis()-startMillis);
			if(elapsed>6000){
				startMillis=System.currentTimeMillis();
			}
		}
		// 500 ms gives about 0.628 and 6000 ms about 7.54, so the shader's time = iTime*0.1 climbs
		// to about 0.754 per cycle.
		shaderTime =elapsed/500.0f*2.0f*3.14159f*0.1f;
		renderTouchX=touchX;
		renderTouchY=touchY;
	}
	
	
}
