/*
 * Holds a reference to a single module, supplied through the constructor.
 */
package com.galvizo.yicai.info.views;

import android.os.Handler;

import com.galvizo.yicai.info.modules.MBaseModule;

public final class ModuleHost
{
	protected MBaseModule module = null;
	private final Handler handler = new Handler();

	public ModuleHost(MBaseModule m)
	{
		module = m;
	}

}
