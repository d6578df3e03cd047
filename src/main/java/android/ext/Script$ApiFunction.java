package android.ext;

import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

// a Lua API function, under its name in the table gg
abstract class Script$ApiFunction extends VarArgFunction
{
	@Override
	public Varargs invoke(Varargs args)
	{
		if (args.narg() < getArgCount())
			argerror(args.narg() + 1, "value expected");
		return execute(args);
	}

	// the function's work, once its arguments are there
	public abstract Varargs execute(Varargs args);

	abstract String getName();

	// the number of arguments it needs
	protected abstract int getArgCount();
}
