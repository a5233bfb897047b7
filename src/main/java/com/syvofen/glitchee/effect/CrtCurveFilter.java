/*
 * Replaces each pixel of a scaled-up view of the input with an average of nearby texels. The
 * constructor sets the fragment shader and b looks up its uniforms. p copies the static touch
 * point into render fields, and d uploads that point with the pipeline sizes. Nothing in this
 * class changes touchX or touchY after class load.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class CrtCurveFilter extends d {
	/**
	 * Set once, at class load, to half of the values uploaded as the width and height uniforms.
	 */
	private static float touchX= CameraActivity.mRenderPipeline.d()/2;
	private static float touchY= CameraActivity.mRenderPipeline.c()/2;


	private String touchXName = "touchX";
	private String touchYName = "touchY";

	private static float renderTouchX;
	private static float renderTouchY;

	private int touchXLocation;
	private int touchYLocation;
	private int widthLocation;
	private int heightLocation;

	public CrtCurveFilter(){

		super();

		// Multiplying by GB_RESOLUTION makes uv run from 0 to 6 across the output instead of 0 to
		// 1; how coordinates beyond 1 sample depends on the texture's wrap setting. With sharpness
		// -1, center + (center - around) * sharpness reduces to around. That is the mean of four
		// diagonal samples 1.5 texels away, so the result blurs rather than sharpens.
		String fragShader = "precision highp float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(touchX,touchY)\n" +
				"uniform float width;\n" +
				"uniform float height;\n" +
				"#define iResolution vec2(width,height)\n" +
				"#define GB_RESOLUTION 6.0\n" +
				"\n" +
				"void main() {\n" +
				"    vec2 uv = (gl_FragCoord.xy / iResolution.xy) * GB_RESOLUTION;\n" +
				"    \n" +
				"\tvec2 step = 1.0 / iResolution.xy;\n" +
				"\t\n" +
				"\tvec3 texA = texture2D( inputImageTexture, uv + vec2(-step.x, -step.y) * 1.5 ).rgb;\n" +
				"\tvec3 texB = texture2D( inputImageTexture, uv + vec2( step.x, -step.y) * 1.5 ).rgb;\n" +
				"\tvec3 texC = texture2D( inputImageTexture, uv + vec2(-step.x,  step.y) * 1.5 ).rgb;\n" +
				"\tvec3 texD = texture2D( inputImageTexture, uv + vec2( step.x,  step.y) * 1.5 ).rgb;\n" +
				"   \n" +
				"    vec3 around = 0.25 * (texA + texB + texC + texD);\n" +
				"\tvec3 center  = texture2D( inputImageTexture, uv ).rgb;\n" +
				"\t\n" +
				"    //For phone: 5.0 is ok\n" +
				"\tfloat sharpness = -1.0;\n" +
				"    \n" +
				"\tvec3 col = center + (center - around) * sharpness;\n" +
				"\t\n" +
				"    gl_FragColor = vec4(col,1.0);\n" +
				"}\n";



		b(fragShader);
	}

	@Override
	protected void b() {
		super.b();
		touchXLocation = GLES20.glGetUniformLocation(f,touchXName);
		touchYLocation = GLES20.glGetUniformLocation(f,touchYName);
		widthLocation = GLES20.glGetUniformLocation(f,"width");
		heightLocation = GLES20.glGetUniformLocation(f,"height");
	}

	@Override
	protected void d() {
		super.d();
		GLES20.glUniform1f(touchXLocation, renderTouchX);
		GLES20.glUniform1f(touchYLocation, renderTouchY);
		GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
		GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
	}

	@Override
	protected void p() {
		super.p();
		// d uploads whatever these last held, so the point reaches the shader only after p has
		// copied it.
		renderTouchX=touchX;
		renderTouchY=touchY;
	}



}
