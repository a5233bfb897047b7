/*
 * Shows the camera image through the selected glitch filter, with the controls that drive it.
 * onCreate builds one RenderPipeline on the GLSurfaceView and shows the "camera" filter. It then
 * wires the filter list, the touch surface, the amount bar, the two radio groups and the pause
 * toggle so that each forwards its input to FiltersControl's static methods. onResume opens the
 * camera and hands it to the pipeline; onPause undoes this in reverse, so the camera is held only
 * between those two calls.
 */
package com.syvofen.glitchee;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import cn.ezandroid.ezfilter.RenderPipeline;

/**
 * The camera screen: the camera image drawn through the selected filter, the filter list and the
 * controls that FiltersControl shows for that filter.
 */
public class CameraActivity extends AppCompatActivity
{
	/**
	 * Public and static so the effect classes can read it, including from their static field
	 * initialisers; each onCreate replaces it.
	 */
	public static RenderPipeline mRenderPipeline;
	/**
	 * 0: the touch point stays where the finger leaves it; 1: it springs back after release.
	 */
	public static int mode = 0;
	/**
	 * Public and static, reassigned on each onCreate, so they refer to the views of the latest
	 * activity instance.
	 */
	public static View mAdvancedOptions;
	public static SeekBar mAmount;
	public static RadioGroup mModeGroup;
	public static RadioGroup mStyleGroup;
	public static RadioButton mFirst;
	public static RadioButton mSecond;

	private GLSurfaceView mSurface;
	private ToggleButton mPause;
	/**
	 * Opened in onResume, released and set to null in onPause.
	 */
	private Camera mCamera;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mSurface = (GLSurfaceView) findViewById(R.id.surface);
		mAdvancedOptions = findViewById(R.id.advanced_options);
		mAmount = (SeekBar) findViewById(R.id.amount);
		mModeGroup = (RadioGroup) findViewById(R.id.mode_group);
		mStyleGroup = (RadioGroup) findViewById(R.id.style_group);
		mFirst = (RadioButton) findViewById(R.id.first);
		mSecond = (RadioButton) findViewById(R.id.second);
		mPause = (ToggleButton) findViewById(R.id.pause);

		// The effects' static initialisers read the pipeline's size, so it exists before any
		// filter is selected.
		mRenderPipeline = new RenderPipeline(mSurface);
		// The touch mode buttons start at "Stay".
		mode = 0;
		FiltersControl.selectedFilter = "camera";
		FiltersControl.setSelectedFilter();

		final RecyclerViewAdapter adapter = new RecyclerViewAdapter(this, FiltersControl.icons(), FiltersControl.filters());
		adapter.setClickListener(new RecyclerViewAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Movement is stopped before the switch and restarted after it only when mode is
				// 1, so the new filter follows the current mode setting.
				FiltersControl.stopMoving();
				// The row highlighted so far is repainted now; the adapter marks the clicked one.
				if (!RecyclerViewAdapter.selected.isEmpty())
				{
					adapter.notifyItemChanged(RecyclerViewAdapter.selected.get(0));
				}
				FiltersControl.selectedFilter = adapter.getItem(position);
				FiltersControl.setSelectedFilter();
				// Each effect class keeps its own paused flag, so the toggle's state is passed on
				// again after every switch.
				FiltersControl.setPaused(mPause.isChecked());
				if (mode == 1)
				{
					FiltersControl.startMoving();
				}
			}
		});
		RecyclerView list = (RecyclerView) findViewById(R.id.filters);
		list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		list.setAdapter(adapter);

		mSurface.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Raw view coordinates and the action code go straight to FiltersControl.
				// Returning true consumes the gesture, which Android needs on ACTION_DOWN for the
				// later move and up events to arrive.
				FiltersControl.setTouch(event.getX(), event.getY(), event.getAction());
				return true;
			}
		});

		mAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// fromUser is not checked, so changes made in code are forwarded too.
				FiltersControl.setAmount(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any other id, including -1 when the group's selection is cleared, selects mode
				// 1.
				if (checkedId == R.id.mode_stay)
				{
					mode = 0;
					FiltersControl.stopMoving();
				}
				else
				{
					mode = 1;
					FiltersControl.startMoving();
				}
			}
		});

		mStyleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The first button gives style 1; every other id, -1 included, gives style 2.
				FiltersControl.setStyle(checkedId == R.id.first ? 1 : 2);
			}
		});

		mPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				FiltersControl.setPaused(isChecked);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Camera.open() opens the first back-facing camera, which is attached to the pipeline
		// before the surface resumes.
		mCamera = Camera.open();
		mRenderPipeline.setCamera(mCamera);
		mSurface.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The surface stops first and the pipeline drops the camera before it is released, the
		// reverse of onResume.
		mSurface.onPause();
		mRenderPipeline.setCamera(null);
		mCamera.release();
		mCamera = null;
	}
}
