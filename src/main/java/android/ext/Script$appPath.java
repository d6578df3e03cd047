/*
 * Lua function that takes one package name and returns the path of that installed application's
 * source file, as reported by PackageManager; any lookup failure is rethrown as a LuaError.
 */
package android.ext;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

import obfuse.NPStringFog;

final class Script$appPath extends Script$ApiFunction
{
	String path;
	
	@Override
	public Varargs execute(Varargs args)
	{
		try
		{
			path = Tools.getContext().getPackageManager().getApplicationInfo(args.tojstring(1), 0).sourceDir;
		}
		catch (Exception e)
		{
			throw new LuaError(e);
		}

		return LuaValue.valueOf(path);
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
