/*
 * Application subclass that installs MultiDex and stores itself in a static field once its base
 * context is attached, giving static code such as filter constructors a Context.
 */
package com.syvofen.glitchee;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GlobalContext extends Application
{
	public static GlobalContext instance;

	public static GlobalContext getInstance()
	{
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		MultiDex.install(this);
		instance = this;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
