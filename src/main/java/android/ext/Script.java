/*
 * Runs one script file on its own thread. It builds Lua's standard globals, puts the API functions
 * into a table gg and reads the file as UTF-8. A file ending in ".lasm" is assembled by LasmReader
 * and wrapped in a closure; any other file is compiled as Lua source. Either way the chunk is
 * called with no arguments, and an exception is logged as a warning, which ends the thread.
 */
package android.ext;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lasm.LasmReader;

// runs one script file, Lua source or LASM, with the API functions in the table gg
public class Script extends Thread
{
	static volatile List processList;
	private final String file;

	Script(String file)
	{
		this.file = file;
	}

	@Override
	public void run()
	{
		try
		{
			Globals globals = JsePlatform.standardGlobals();
			LuaTable gg = new LuaTable();
			// Each function is stored in gg under its own getName.
			for (Script$ApiFunction function : new Script$ApiFunction[] { new Script$appPath() })
				gg.set(function.getName(), function);
			globals.set("gg", gg);
			String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			(file.endsWith(".lasm") ? new LuaClosure(LasmReader.read(text).setSource("@" + file), globals)
				: globals.load(text, "@" + file)).call();
		}
		catch (Exception e)
		{
			// Only the exception's string is logged, not its stack trace.
			Logger.warning(String.valueOf(e));
		}
	}
}
