/*
 * Maps string filter keys to render filters and routes UI events to them through static state.
 * setSelectedFilter reads selectedFilter, resets the shared option views, clears mRenderPipeline
 * and adds the filters for that key, revealing the amount slider, mode group or style group only
 * where a key uses them. The other dispatchers switch on the same key and write into static
 * fields, static methods or static handlers of the filter classes rather than into the instances
 * held by the pipeline. filters() and icons() supply the selectable keys and their drawables, and
 * isOneTapGlitch picks the keys whose touch release is sent as (0, 0).
 */
package com.syvofen.glitchee;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.syvofen.glitchee.effect.AsciiFilter;
import com.syvofen.glitchee.effect.ArtifactsFilter;
import com.syvofen.glitchee.effect.BlueShiftFilter;
import com.syvofen.glitchee.effect.Bit16Filter;
import com.syvofen.glitchee.effect.BubbleFilter;
import com.syvofen.glitchee.effect.CameraFilter;
import com.syvofen.glitchee.effect.ChannelShiftFilter;
import com.syvofen.glitchee.effect.ChromaticFilter;
import com.syvofen.glitchee.effect.ChromaticTouchFilter;
import com.syvofen.glitchee.effect.ClonesFilter;
import com.syvofen.glitchee.effect.Colorize2Filter;
import com.syvofen.glitchee.effect.ColorizeFilter;
import com.syvofen.glitchee.effect.CompressionFilter;
import com.syvofen.glitchee.effect.CorruptionFilter;
import com.syvofen.glitchee.effect.CrtCurveFilter;
import com.syvofen.glitchee.effect.CrtGlowFilter;
import com.syvofen.glitchee.effect.CrtScanlineFilter;
import com.syvofen.glitchee.effect.DataFilter;
import com.syvofen.glitchee.effect.DatamoshBlendFilter;
import com.syvofen.glitchee.effect.DatamoshFrameFilter;
import com.syvofen.glitchee.effect.DisplacementFilter;
import com.syvofen.glitchee.effect.EmojiFilter;
import com.syvofen.glitchee.effect.Fall2Filter;
import com.syvofen.glitchee.effect.FallFilter;
import com.syvofen.glitchee.effect.FaultFilter;
import com.syvofen.glitchee.effect.GameboyFilter;
import com.syvofen.glitchee.effect.GameboyPostFilter;
import com.syvofen.glitchee.effect.GlitchFilter;
import com.syvofen.glitchee.effect.Glitch2Filter;
import com.syvofen.glitchee.effect.GlitchFilter2;
import com.syvofen.glitchee.effect.GradientMapFilter;
import com.syvofen.glitchee.effect.GreenShiftFilter;
import com.syvofen.glitchee.effect.HotlineFilter;
import com.syvofen.glitchee.effect.HueFilter;
import com.syvofen.glitchee.effect.InterferenceFilter;
import com.syvofen.glitchee.effect.LensFilter;
import com.syvofen.glitchee.effect.LinesFilter;
import com.syvofen.glitchee.effect.LsdFilter;
import com.syvofen.glitchee.effect.MagnitudeFilter;
import com.syvofen.glitchee.effect.MeltFilter;
import com.syvofen.glitchee.effect.MirrorFilter;
import com.syvofen.glitchee.effect.MoireFilter;
import com.syvofen.glitchee.effect.NoiseGlitchFilter;
import com.syvofen.glitchee.effect.OldMobileFilter;
import com.syvofen.glitchee.effect.PixelFilter;
import com.syvofen.glitchee.effect.PixelateFilter;
import com.syvofen.glitchee.effect.PlazaFilter;
import com.syvofen.glitchee.effect.RadialBlurFilter;
import com.syvofen.glitchee.effect.RadialBlurFilter2;
import com.syvofen.glitchee.effect.RippleFilter;
import com.syvofen.glitchee.effect.RgbWaveFilter;
import com.syvofen.glitchee.effect.ShampainFilter;
import com.syvofen.glitchee.effect.SinWaveFilter;
import com.syvofen.glitchee.effect.SlicerFilter;
import com.syvofen.glitchee.effect.SmearFilter;
import com.syvofen.glitchee.effect.SpectrumFilter;
import com.syvofen.glitchee.effect.VaporGlitchFilter;
import com.syvofen.glitchee.effect.VhsFilter;
import com.syvofen.glitchee.effect.VhsPauseFilter;
import com.syvofen.glitchee.effect.VlcFilter;
import com.syvofen.glitchee.effect.WaveFilter;
import com.syvofen.glitchee.effect.WavesFilter;

/**
 * Every member is static and works on views and the pipeline reached through CameraActivity, so
 * each method can be called without an instance of this class.
 */
@SuppressLint("Registered")
class FiltersControl extends CameraActivity
{
	/**
	 * Every static dispatcher below switches on this key, so update it before calling
	 * setSelectedFilter, setAmount, setStyle, setPaused, setTouch or startMoving. Call stopMoving
	 * before changing it, otherwise the old filter's runnable stays posted.
	 */
	public static String selectedFilter = "camera";

	/**
	 * Holds 29 keys, each of which also appears in filters(); keys are compared as exact strings,
	 * so spelling must match that list character for character.
	 */
	public static String[] needPurchase = {"colorize", "sinwave", "artifacts", "pixelsort", "glitch", "glitch3", "data", "colorize2", "slicer", "waves", "waves2", "fm", "parallax", "melt", "compression", "corruption", "datamosh", "spectrum", "vaporglitch", "moire", "oldmobile", "fall2", "vhspause", "crt", "vhs", "tape", "gameboy", "emoji", "lens"};

	/**
	 * Returns a new array on each call, so a caller may modify it freely. These 55 strings are the
	 * keys every switch below matches against, and every one of them has a case in
	 * setSelectedFilter.
	 */
	static String[] filters()
	{
		return new String[]{"camera", "rgbwave", "r", "g", "b", "rgb", "interference", "lines", "colorize", "sinwave", "artifacts", "shampain", "plaza", "pixelsort", "glitch", "glitch2", "glitch3", "data", "disturb", "colorize2", "slicer", "waves", "waves2", "bubble", "fm", "ripple", "parallax", "melt", "compression", "corruption", "datamosh", "spectrum", "rgbzoom", "magnitude", "vaporglitch", "lsd", "hue", "pixel", "moire", "oldmobile", "clones", "fall", "fall2", "mirror", "vhspause", "crt", "vhs", "tape", "gameboy", "emoji", "ascii", "16bit", "vlc", "lens", "hotline"};
	}

	/**
	 * Position i holds the drawable for filters()[i]; both arrays have 55 entries, so a new key
	 * needs its icon inserted at the same index or every later icon shifts by one place.
	 */
	static int[] icons()
	{
		return new int[]{R.drawable.camera, R.drawable.rgbwave, R.drawable.gb, R.drawable.rb, R.drawable.rg, R.drawable.rgb, R.drawable.interference, R.drawable.lines, R.drawable.colorize, R.drawable.sinwave, R.drawable.artifacts, R.drawable.shampain, R.drawable.plaza, R.drawable.pixelsort, R.drawable.glitch, R.drawable.glitch2, R.drawable.glitch3, R.drawable.data, R.drawable.disturb, R.drawable.colorize2, R.drawable.slicer, R.drawable.waves, R.drawable.waves2, R.drawable.bubble, R.drawable.fm, R.drawable.ripple, R.drawable.parallax, R.drawable.melt, R.drawable.compression, R.drawable.corruption, R.drawable.datamosh, R.drawable.spectrum, R.drawable.rgbzoom, R.drawable.magnitude, R.drawable.vaporglitch, R.drawable.lsd, R.drawable.hue, R.drawable.pixel, R.drawable.moire, R.drawable.oldmobile, R.drawable.clones, R.drawable.fall, R.drawable.fall2, R.drawable.mirror, R.drawable.vhspause, R.drawable.crt, R.drawable.vhs, R.drawable.tape, R.drawable.gba, R.drawable.emoji, R.drawable.ascii, R.drawable.bit16, R.drawable.vlc, R.drawable.lens, R.drawable.hotline};
	}

	public static boolean isOneTapGlitch(String filter)
	{
		// An empty argument means the current selection. A null argument throws
		// NullPointerException here, because isEmpty is called on it.
		if (filter.isEmpty()) filter = selectedFilter;

		// True for five keys only; setTouch uses the answer to replace release coordinates with
		// (0, 0). Example: with selectedFilter set to datamosh, isOneTapGlitch("") returns true,
		// while with glitch it returns false.
		switch (filter)
		{
			case "colorize":
			case "datamosh":
			case "vhspause":
			case "glitch3":
			case "colorize2":
				return true;
			default:
				return false;
		}
	}

	public static void setAmount(float amount)
	{
		// Only the four keys whose setSelectedFilter case shows mAmount respond: parallax,
		// glitch3, bubble and rgbzoom. bubble passes the value to setMaxAmount rather than
		// setAmount, and any other key ignores the call.
		switch (selectedFilter)
		{
			case "parallax":
				RadialBlurFilter.setAmount(amount);
				break;
			case "glitch3":
				NoiseGlitchFilter.setAmount(amount);
				break;
			case "bubble":
				BubbleFilter.setMaxAmount(amount);
				break;
			case "rgbzoom":
				RadialBlurFilter2.setAmount(amount);
				break;
		}
	}

	public static void setSelectedFilter()
	{
		// Every option view is hidden and the first choice checked before the switch, so each case
		// only reveals what its filter uses and nothing shown for the previous key stays visible.
		mAdvancedOptions.setVisibility(View.GONE);
		mAmount.setVisibility(View.GONE);
		mModeGroup.setVisibility(View.GONE);
		mStyleGroup.setVisibility(View.GONE);
		mFirst.setChecked(true);
		mSecond.setChecked(false);

		// Clearing first leaves exactly the filters added below in the pipeline; a key with no
		// case would leave the pipeline empty.
		mRenderPipeline.clearFilters();

		switch (selectedFilter)
		{
			case "camera":
				mRenderPipeline.addFilter(new CameraFilter());
				break;
			case "colorize":
				mRenderPipeline.addFilter(new ColorizeFilter());
				break;
			case "sinwave":
				mRenderPipeline.addFilter(new SinWaveFilter());
				break;
			case "artifacts":
				// Filters built with GlobalContext.getInstance() need attachBaseContext to have
				// run already; until then the static field is still null and null is passed in.
				mRenderPipeline.addFilter(new ArtifactsFilter(GlobalContext.getInstance()));
				break;
			case "interference":
				mRenderPipeline.addFilter(new InterferenceFilter());
				break;
			case "glitch3":
				mRenderPipeline.addFilter(new NoiseGlitchFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mAmount.setVisibility(View.VISIBLE);
				// 15 is the starting slider position, used by all four keys that show mAmount.
				mAmount.setProgress(15);
				break;
			case "data":
				mRenderPipeline.addFilter(new DataFilter());
				break;
			case "colorize2":
				mRenderPipeline.addFilter(new Colorize2Filter());
				break;
			case "melt":
				mRenderPipeline.addFilter(new MeltFilter());
				break;
			case "ripple":
				mRenderPipeline.addFilter(new RippleFilter());
				break;
			case "rgbwave":
				mRenderPipeline.addFilter(new RgbWaveFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				// mModeGroup is shown for exactly eight keys (rgbwave, r, g, b, rgb, disturb,
				// pixelsort, bubble), the same eight that startMoving and stopMoving handle.
				mModeGroup.setVisibility(View.VISIBLE);
				break;
			case "r":
				mRenderPipeline.addFilter(new ChromaticFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				break;
			case "g":
				mRenderPipeline.addFilter(new GreenShiftFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				break;
			case "b":
				mRenderPipeline.addFilter(new BlueShiftFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				break;
			case "rgb":
				mRenderPipeline.addFilter(new ChromaticTouchFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				break;
			case "parallax":
				mRenderPipeline.addFilter(new RadialBlurFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mAmount.setVisibility(View.VISIBLE);
				mAmount.setProgress(15);
				break;
			case "spectrum":
				mRenderPipeline.addFilter(new SpectrumFilter());
				break;
			case "shampain":
				mRenderPipeline.addFilter(new ShampainFilter());
				break;
			case "slicer":
				mRenderPipeline.addFilter(new SlicerFilter());
				break;
			case "waves":
				mRenderPipeline.addFilter(new WavesFilter());
				break;
			case "compression":
				mRenderPipeline.addFilter(new CompressionFilter());
				break;
			case "fm":
				// Two filters are added for fm and handed to mRenderPipeline in this order; only
				// SmearFilter receives touches, and setPaused has no fm case.
				mRenderPipeline.addFilter(new GradientMapFilter());
				mRenderPipeline.addFilter(new SmearFilter());
				break;
			case "vhspause":
				mRenderPipeline.addFilter(new VhsPauseFilter());
				break;
			case "tape":
				// For tape, setPaused and setTouchForFilter reach GlitchFilter only;
				// ChannelShiftFilter gets neither.
				mRenderPipeline.addFilter(new ChannelShiftFilter());
				mRenderPipeline.addFilter(new GlitchFilter());
				break;
			case "clones":
				mRenderPipeline.addFilter(new ClonesFilter());
				break;
			case "disturb":
				mRenderPipeline.addFilter(new FaultFilter());
				// Version 1 pairs with mFirst being checked above, so the style choice and the
				// filter agree until setStyle changes it.
				FaultFilter.setVersion(1);
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				mStyleGroup.setVisibility(View.VISIBLE);
				// Only disturb and pixelsort relabel the two style choices; mStyleGroup stays
				// hidden for every other key, so the labels left from an earlier key are not seen.
				mFirst.setText("Normal");
				mSecond.setText("DOPE");
				break;
			case "fall":
				mRenderPipeline.addFilter(new FallFilter());
				break;
			case "fall2":
				mRenderPipeline.addFilter(new Fall2Filter());
				break;
			case "oldmobile":
				mRenderPipeline.addFilter(new OldMobileFilter());
				break;
			case "moire":
				mRenderPipeline.addFilter(new MoireFilter());
				break;
			case "waves2":
				mRenderPipeline.addFilter(new WaveFilter());
				break;
			case "corruption":
				mRenderPipeline.addFilter(new CorruptionFilter(GlobalContext.getInstance()));
				break;
			case "lsd":
				mRenderPipeline.addFilter(new LsdFilter());
				break;
			case "pixel":
				mRenderPipeline.addFilter(new PixelFilter());
				break;
			case "vaporglitch":
				mRenderPipeline.addFilter(new VaporGlitchFilter());
				break;
			case "datamosh":
				// Both datamosh filters are added, and both also receive the pause flag and the
				// touch with its action code.
				mRenderPipeline.addFilter(new DatamoshFrameFilter());
				mRenderPipeline.addFilter(new DatamoshBlendFilter());
				break;
			case "rgbzoom":
				mRenderPipeline.addFilter(new RadialBlurFilter2());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mAmount.setVisibility(View.VISIBLE);
				mAmount.setProgress(15);
				break;
			case "crt":
				// The three CRT filters are added in this order; no dispatcher below has a crt
				// case, so they get no pause, touch or amount.
				mRenderPipeline.addFilter(new CrtScanlineFilter());
				mRenderPipeline.addFilter(new CrtCurveFilter());
				mRenderPipeline.addFilter(new CrtGlowFilter());
				break;
			case "magnitude":
				mRenderPipeline.addFilter(new MagnitudeFilter());
				break;
			case "glitch2":
				mRenderPipeline.addFilter(new Glitch2Filter());
				break;
			case "hue":
				mRenderPipeline.addFilter(new HueFilter());
				break;
			case "pixelsort":
				mRenderPipeline.addFilter(new DisplacementFilter());
				// Same reset as disturb: version 1 matches mFirst being checked.
				DisplacementFilter.setVersion(1);
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				mStyleGroup.setVisibility(View.VISIBLE);
				mFirst.setText("Normal");
				mSecond.setText("DOPE");
				break;
			case "glitch":
				mRenderPipeline.addFilter(new GlitchFilter2());
				break;
			case "lines":
				mRenderPipeline.addFilter(new LinesFilter());
				break;
			case "plaza":
				mRenderPipeline.addFilter(new PlazaFilter());
				break;
			case "bubble":
				mRenderPipeline.addFilter(new BubbleFilter());
				mAdvancedOptions.setVisibility(View.VISIBLE);
				mModeGroup.setVisibility(View.VISIBLE);
				mAmount.setVisibility(View.VISIBLE);
				mAmount.setProgress(15);
				break;
			case "vhs":
				// For vhs, only VhsFilter gets a pause flag and neither filter has a touch case,
				// so PixelateFilter is reached by no dispatcher.
				mRenderPipeline.addFilter(new VhsFilter(GlobalContext.getInstance()));
				mRenderPipeline.addFilter(new PixelateFilter());
				break;
			case "vlc":
				mRenderPipeline.addFilter(new VlcFilter());
				break;
			case "mirror":
				mRenderPipeline.addFilter(new MirrorFilter());
				break;
			case "gameboy":
				// Both gameboy filters receive the same touch coordinates; there is no gameboy
				// case in setPaused.
				mRenderPipeline.addFilter(new GameboyFilter());
				mRenderPipeline.addFilter(new GameboyPostFilter());
				break;
			case "emoji":
				mRenderPipeline.addFilter(new EmojiFilter(GlobalContext.getInstance()));
				break;
			case "ascii":
				mRenderPipeline.addFilter(new AsciiFilter(GlobalContext.getInstance()));
				break;
			case "16bit":
				mRenderPipeline.addFilter(new Bit16Filter());
				break;
			case "lens":
				mRenderPipeline.addFilter(new LensFilter());
				break;
			case "hotline":
				mRenderPipeline.addFilter(new HotlineFilter());
				break;
		}
	}

	public static void setStyle(int style)
	{
		// style is passed on unchanged; setSelectedFilter starts both filters at 1, and keys other
		// than these two ignore the call.
		switch (selectedFilter)
		{
			case "pixelsort":
				DisplacementFilter.setVersion(style);
				break;
			case "disturb":
				FaultFilter.setVersion(style);
				break;
		}
	}

	public static void setPaused(boolean paused)
	{
		// Uses the current key; the two-argument form below lets callers target any key, not only
		// selectedFilter.
		setPaused(selectedFilter, paused);
	}

	public static void setPaused(String filter, boolean paused)
	{
		// Each case writes a static paused flag on the filter class. Keys without one, such as
		// camera, fm, crt, gameboy or bubble, fall through with no effect, and datamosh sets the
		// flag on both of its filters.
		switch (filter)
		{
			case "interference":
				InterferenceFilter.paused = paused;
				break;
			case "lines":
				LinesFilter.paused = paused;
				break;
			case "colorize":
				ColorizeFilter.paused = paused;
				break;
			case "shampain":
				ShampainFilter.paused = paused;
				break;
			case "sinwave":
				SinWaveFilter.paused = paused;
				break;
			case "artifacts":
				ArtifactsFilter.paused = paused;
				break;
			case "plaza":
				PlazaFilter.paused = paused;
				break;
			case "glitch3":
				NoiseGlitchFilter.paused = paused;
				break;
			case "data":
				DataFilter.paused = paused;
				break;
			case "colorize2":
				Colorize2Filter.paused = paused;
				break;
			case "slicer":
				SlicerFilter.paused = paused;
				break;
			case "waves":
				WavesFilter.paused = paused;
				break;
			case "ripple":
				RippleFilter.paused = paused;
				break;
			case "compression":
				CompressionFilter.paused = paused;
				break;
			case "corruption":
				CorruptionFilter.paused = paused;
				break;
			case "datamosh":
				DatamoshFrameFilter.paused = paused;
				DatamoshBlendFilter.paused = paused;
				break;
			case "spectrum":
				SpectrumFilter.paused = paused;
				break;
			case "glitch2":
				Glitch2Filter.paused = paused;
				break;
			case "magnitude":
				MagnitudeFilter.paused = paused;
				break;
			case "vaporglitch":
				VaporGlitchFilter.paused = paused;
				break;
			case "waves2":
				WaveFilter.paused = paused;
				break;
			case "oldmobile":
				OldMobileFilter.paused = paused;
				break;
			case "clones":
				ClonesFilter.paused = paused;
				break;
			case "fall2":
				Fall2Filter.paused = paused;
				break;
			case "vhspause":
				VhsPauseFilter.paused = paused;
				break;
			case "tape":
				GlitchFilter.paused = paused;
				break;
			case "disturb":
				FaultFilter.paused = paused;
				break;
			case "glitch":
				GlitchFilter2.paused = paused;
				break;
			case "vhs":
				VhsFilter.paused = paused;
				break;
			case "hotline":
				HotlineFilter.paused = paused;
				break;
		}
	}

	/**
	 * action is a MotionEvent action constant.
	 */
	public static void setTouch(float x, float y, int action)
	{
		// Read once so every branch below dispatches to the same key.
		String filter = selectedFilter;

		// Example: ACTION_UP at (120, 300) with datamosh sends (0, 0, ACTION_UP) to both datamosh
		// filters, while with rgbwave it sends (120, 300, ACTION_UP). Every action other than
		// ACTION_UP keeps the real coordinates.
		if (action == MotionEvent.ACTION_UP)
		{
			if (isOneTapGlitch(filter))
			{
				setTouchForFilter(filter, 0, 0, action);
			}
			else
			{
				setTouchForFilter(filter, x, y, action);
			}
		}
		else
		{
			setTouchForFilter(filter, x, y, action);
		}
	}

	/**
	 * Only some filters receive the action code. The rest take coordinates alone, so they cannot
	 * tell a press from a release. Unknown keys are ignored.
	 */
	private static void setTouchForFilter(String filter, float x, float y, int action)
	{
		// Nine keys get the action code: r, g, b, rgb, rgbwave, pixelsort, datamosh, disturb and
		// bubble. Four keys from filters() have no case at all: camera, waves2, crt and vhs.
		switch (filter)
		{
			case "colorize":
				ColorizeFilter.setTouch(x, y);
				break;
			case "sinwave":
				SinWaveFilter.setTouch(x, y);
				break;
			case "artifacts":
				ArtifactsFilter.setTouch(x, y);
				break;
			case "melt":
				MeltFilter.setTouch(x, y);
				break;
			case "interference":
				InterferenceFilter.setTouch(x, y);
				break;
			case "glitch3":
				NoiseGlitchFilter.setTouch(x, y);
				break;
			case "data":
				DataFilter.setTouch(x, y);
				break;
			case "colorize2":
				Colorize2Filter.setTouch(x, y);
				break;
			case "fm":
				SmearFilter.setTouch(x, y);
				break;
			case "ripple":
				RippleFilter.setTouch(x, y);
				break;
			case "r":
				ChromaticFilter.setTouch(x, y, action);
				break;
			case "g":
				GreenShiftFilter.setTouch(x, y, action);
				break;
			case "b":
				BlueShiftFilter.setTouch(x, y, action);
				break;
			case "rgb":
				ChromaticTouchFilter.setTouch(x, y, action);
				break;
			case "rgbwave":
				RgbWaveFilter.setTouch(x, y, action);
				break;
			case "parallax":
				RadialBlurFilter.setTouch(x, y);
				break;
			case "pixelsort":
				DisplacementFilter.setTouch(x, y, action);
				break;
			case "shampain":
				ShampainFilter.setTouch(x, y);
				break;
			case "slicer":
				SlicerFilter.setTouch(x, y);
				break;
			case "waves":
				WavesFilter.setTouch(x, y);
				break;
			case "compression":
				CompressionFilter.setTouch(x, y);
				break;
			case "corruption":
				CorruptionFilter.setTouch(x, y);
				break;
			case "datamosh":
				DatamoshFrameFilter.setTouch(x, y, action);
				DatamoshBlendFilter.setTouch(x, y, action);
				break;
			case "spectrum":
				SpectrumFilter.setTouch(x, y);
				break;
			case "disturb":
				FaultFilter.setTouch(x, y, action);
				break;
			case "glitch":
				GlitchFilter2.setTouch(x, y);
				break;
			case "magnitude":
				MagnitudeFilter.setTouch(x, y);
				break;
			case "vaporglitch":
				VaporGlitchFilter.setTouch(x, y);
				break;
			case "rgbzoom":
				RadialBlurFilter2.setTouch(x, y);
				break;
			case "lsd":
				LsdFilter.setTouch(x, y);
				break;
			case "bubble":
				BubbleFilter.setTouch(x, y, action);
				break;
			case "hue":
				HueFilter.setTouch(x, y);
				break;
			case "pixel":
				PixelFilter.setTouch(x, y);
				break;
			case "lines":
				LinesFilter.setTouch(x, y);
				break;
			case "plaza":
				PlazaFilter.setTouch(x, y);
				break;
			case "moire":
				MoireFilter.setTouch(x, y);
				break;
			case "clones":
				ClonesFilter.setTouch(x, y);
				break;
			case "fall":
				FallFilter.setTouch(x, y);
				break;
			case "fall2":
				Fall2Filter.setTouch(x, y);
				break;
			case "vhspause":
				VhsPauseFilter.setTouch(x, y);
				break;
			case "tape":
				GlitchFilter.setTouch(x, y);
				break;
			case "gameboy":
				GameboyFilter.setTouch(x, y);
				GameboyPostFilter.setTouch(x, y);
				break;
			case "glitch2":
				Glitch2Filter.setTouch(x, y);
				break;
			case "oldmobile":
				OldMobileFilter.setTouch(x, y);
				break;
			case "mirror":
				MirrorFilter.setTouch(x, y);
				break;
			case "emoji":
				EmojiFilter.setTouch(x, y);
				break;
			case "ascii":
				AsciiFilter.setTouch(x, y);
				break;
			case "16bit":
				Bit16Filter.setTouch(x, y);
				break;
			case "vlc":
				VlcFilter.setTouch(x, y);
				break;
			case "hotline":
				HotlineFilter.setTouch(x, y);
				break;
			case "lens":
				LensFilter.setTouch(x, y);
				break;
		}
	}

	public static void startMoving()
	{
		// Posts the key's runnable on its filter's static handler after 1 ms, for the same eight
		// keys that show mModeGroup. Handler.postDelayed does not drop duplicates, so a second
		// call before stopMoving leaves the runnable queued twice.
		switch (selectedFilter)
		{
			case "rgbwave":
				RgbWaveFilter.handler.postDelayed(RgbWaveFilter.moveRunnable, 1);
				break;
			case "r":
				ChromaticFilter.handler.postDelayed(ChromaticFilter.recenterRunnable, 1);
				break;
			case "g":
				GreenShiftFilter.handler.postDelayed(GreenShiftFilter.returnToCenter, 1);
				break;
			case "b":
				BlueShiftFilter.handler.postDelayed(BlueShiftFilter.returnToCenter, 1);
				break;
			case "rgb":
				ChromaticTouchFilter.handler.postDelayed(ChromaticTouchFilter.easeRunnable, 1);
				break;
			case "pixelsort":
				DisplacementFilter.handler.postDelayed(DisplacementFilter.returnToCenter, 1);
				break;
			case "disturb":
				FaultFilter.handler.postDelayed(FaultFilter.recenterRunnable, 1);
				break;
			case "bubble":
				BubbleFilter.handler.postDelayed(BubbleFilter.rampDown, 1);
				break;
		}
	}

	public static void stopMoving()
	{
		// removeCallbacks drops every pending post of that runnable from the handler, so one call
		// undoes any number of earlier startMoving calls for the same key. Keys without a runnable
		// are ignored.
		switch (selectedFilter)
		{
			case "rgbwave":
				RgbWaveFilter.handler.removeCallbacks(RgbWaveFilter.moveRunnable);
				break;
			case "r":
				ChromaticFilter.handler.removeCallbacks(ChromaticFilter.recenterRunnable);
				break;
			case "g":
				GreenShiftFilter.handler.removeCallbacks(GreenShiftFilter.returnToCenter);
				break;
			case "b":
				BlueShiftFilter.handler.removeCallbacks(BlueShiftFilter.returnToCenter);
				break;
			case "rgb":
				ChromaticTouchFilter.handler.removeCallbacks(ChromaticTouchFilter.easeRunnable);
				break;
			case "pixelsort":
				DisplacementFilter.handler.removeCallbacks(DisplacementFilter.returnToCenter);
				break;
			case "disturb":
				FaultFilter.handler.removeCallbacks(FaultFilter.recenterRunnable);
				break;
			case "bubble":
				BubbleFilter.handler.removeCallbacks(BubbleFilter.rampDown);
				break;
		}
	}
}
