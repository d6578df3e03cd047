package android.ext;

import luaj.LuaValue;

import org.luaj.vm2.LuaError;

import obfuse.NPStringFog;

final class Script$appPath extends Script$ApiFunction
{
	String path;
	
	@Override
	public luaj.ap b(luaj.ap args)
	{
		try
		{
			path = Tools.getContext().getPackageManager().getApplicationInfo(args.r(1), 0).sourceDir;
		}
		catch (Exception e)
		{
			throw new LuaError(e);
		}

		return LuaValue.m(path);
	}

	@Override
	String getName()
	{
		return NPStringFog.decode("");
	}
	
	@Override
	protected int getArgCount()
	{
		return 1;
	}
}
