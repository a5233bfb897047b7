/*
 * Warps the camera image with a magnifying bubble centred on the last touch point. The bubble's
 * strength is set either at once or through a gradual ramp. setTouch stores the point in static
 * fields. In mode 0 it sets amount directly; in mode 1 it posts rampUp or rampDown on the static
 * handler, which step amount by reposting every 1 ms. p copies the point and the amount to use
 * into the render fields, and d uploads them with the pipeline sizes as uniforms. All touch and
 * amount state is static, so every instance shares it.
 */
package com.syvofen.glitchee.effect;

import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;

import cn.ezandroid.ezfilter.b.d;

import com.syvofen.glitchee.CameraActivity;

public class BubbleFilter extends d {

	/**
	 * Upper bound for amount: rampUp stops at it, and mode 0 uses it directly. The default 1.5 is
	 * what setMaxAmount gives for an input of 15.
	 */
	public static float maxAmount=1.5f;
	/**
	 * Created when the class loads, so rampUp and rampDown run on the thread whose Looper was
	 * current at that moment.
	 */
	public static Handler handler = new Handler();

	/**
	 * Starts at half of the value later uploaded as the width uniform, so before any touch the
	 * bubble sits mid-frame; touchY does the same with the height value.
	 */
	private static float touchX=CameraActivity.mRenderPipeline.d()/2;
	private static float touchY=CameraActivity.mRenderPipeline.c()/2;

	/**
	 * Resting strength; rampDown settles back to this 0.02, not to zero.
	 */
	private static float amount=0.02f;


	/**
	 * Keeps a tenth of the input with a floor of 0.1. For example, 15 gives 1.5, and anything
	 * under 1 gives 0.1.
	 */
	public static void setMaxAmount(float newAmount){
		if (newAmount>=1){
			maxAmount=newAmount/10;
		}
		else{
			maxAmount=0.1f;
		}
	}

	public static void setTouch(float x, float y,int action){

		// Any action other than ACTION_DOWN and ACTION_UP is ignored.
		if (action==MotionEvent.ACTION_DOWN){
			touchX=x;
			touchY=y;

			if (CameraActivity.mode==1){
				// Cancelling the opposite runnable first keeps rampUp and rampDown from both
				// reposting and pulling amount in opposite directions.
				handler.removeCallbacks(rampDown);
				handler.postDelayed(rampUp, 1);
			}
			else if (CameraActivity.mode==0){
				amount=maxAmount;
			}
		}
		else if (action==MotionEvent.ACTION_UP){
			touchX=x;
			touchY=y;

			if (CameraActivity.mode==1){
				handler.removeCallbacks(rampUp);
				handler.postDelayed(rampDown, 1);
			}
			else if (CameraActivity.mode==0){
				amount=maxAmount;
			}
		}
	}

	private static Runnable rampUp = new Runnable() {
		@Override
		public void run() {
			// Raises the bubble amount in small steps until it reaches maxAmount
			if (amount<=maxAmount) {
				// With the default 1.5 each run adds 0.000075, so about 19,700 runs lift amount
				// from 0.02 to 1.5; the final overshoot is clamped back to maxAmount.
				float inc=(maxAmount/20000);
				amount+=inc;
				handler.postDelayed(this, 1);
			}
			else {
				handler.removeCallbacks(this);
				amount=maxAmount;
			}
		}
	};

	public static Runnable rampDown = new Runnable() {
		@Override
		public void run() {
			// Lowers the bubble amount in small steps until it is back at 0.02
			if (amount>=0.02f) {
				// Falls 20000/900 times faster than it rises. With maxAmount 1.5 each run removes
				// about 0.00167, so about 890 runs bring amount below 0.02, where it is reset to
				// exactly 0.02.
				float inc=(maxAmount/900);
				amount-=inc;
				handler.postDelayed(this, 1);
			}
			else {
				handler.removeCallbacks(this);
				amount=0.02f;
			}
		}
	};

	private String touchXName = "touchX";
	private String touchYName = "touchY";
	private String amountName = "amount";

	private static float renderTouchX;
	private static float renderTouchY;
	private static float renderAmount;

	private int touchXLocation;
	private int touchYLocation;
	private int amountLocation;
	private int widthLocation;
	private int heightLocation;

	public BubbleFilter(){

		super();

		// mY is flipped with 1.0 - mY because gl_FragCoord counts from the bottom. bubble() moves
		// each sample coordinate toward the touch point, scaled by strength 3 and faded with
		// distance between center*amount and radius*amount, so a larger amount widens the warped
		// area. Dividing b1.x by aspect undoes the x scaling inside bubble().
		String fragShader = "precision mediump float;\n" +
				"uniform sampler2D inputImageTexture;\n" +
				"uniform float amount;\n" +
				"uniform float touchX;\n" +
				"uniform float touchY;\n" +
				"#define iMouse vec2(touchX,touchY)\n" +
				"uniform float width;\n" +
				"uniform float height;\n" +
				"#define iResolution vec2(width,height)\n" +
				"vec2 bubble(vec2 uv, vec2 pos, float radius, float center, float strength){    \n" +
				"vec2 dir = pos-uv;    \n" +
				"dir.x *=iResolution.x/iResolution.y;    \n" +
				"vec2 factor = dir * strength * smoothstep(radius, center, length(dir));\n" +
				"return factor;\n" +
				"}\n" +
				"void main() {\n" +
				"vec2 uv = gl_FragCoord.xy / iResolution.xy;    \n" +
				"float aspect = iResolution.x/iResolution.y;\n" +
				"float mX = iMouse.x / iResolution.x;\n" +
				"float mY = iMouse.y / iResolution.y;\n" +
				"float radius=0.2;\n" +
				"float center=0.05;\n" +
				"float strength = 3.0;\n" +
				"vec2 b1 = bubble(uv, vec2(mX, 1.0 - mY), radius*amount, center*amount, strength);\n" +
				"b1.x /= aspect;\n" +
				"uv += b1;\n" +
				"vec4 col = texture2D(inputImageTexture, uv);\n" +
				"gl_FragColor = col;\n" +
				"}";

		b(fragShader);
	}

	@Override
	protected void b() {
		super.b();

		// Uniform locations come from program f by the names declared in the shader above; a name
		// absent from the shader yields -1, and GL ignores glUniform1f calls on -1.
		amountLocation = GLES20.glGetUniformLocation(f,amountName);
		touchXLocation = GLES20.glGetUniformLocation(f,touchXName);
		touchYLocation = GLES20.glGetUniformLocation(f,touchYName);
		widthLocation = GLES20.glGetUniformLocation(f,"width");
		heightLocation = GLES20.glGetUniformLocation(f,"height");
	}

	@Override
	protected void d() {
		super.d();

		GLES20.glUniform1f(amountLocation, renderAmount);
		GLES20.glUniform1f(touchXLocation, renderTouchX);
		GLES20.glUniform1f(touchYLocation, renderTouchY);
		// Width and height are read from the pipeline on every upload, so normalisation in the
		// shader follows the current sizes.
		GLES20.glUniform1f(widthLocation, CameraActivity.mRenderPipeline.d());
		GLES20.glUniform1f(heightLocation, CameraActivity.mRenderPipeline.c());
	}

	@Override
	protected void p() {
		super.p();
		// In mode 0 the shader always gets maxAmount regardless of amount, so a setMaxAmount call
		// shows on the next frame without any touch.
		if(CameraActivity.mode==0){
			renderAmount = maxAmount;
		}
		else{
			renderAmount=amount;
		}
		renderTouchX=touchX;
		renderTouchY=touchY;
	}



}
