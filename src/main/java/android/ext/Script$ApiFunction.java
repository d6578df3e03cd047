/*
 * Base of the Lua functions in gg: invoke checks the argument count, wraps the arguments in
 * luaj.ap, calls b and returns the v field of its result.
 */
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
		return b(new luaj.ap(args)).v;
	}

	public abstract luaj.ap b(luaj.ap args);

	abstract String getName();

	// the number of arguments it needs
	protected abstract int getArgCount();
}
