// Stand-in for the bundled Lua library's instruction patcher, which can't be had (Lua 5.2 encoding).
package luaj.a;

import org.luaj.vm2.Lua;

public class a
{
	// sets the sBx of the instruction at place
	public static void f(e place, int sbx)
	{
		e(place, sbx + Lua.MAXARG_sBx);
	}

	// sets the Bx of the instruction at place
	public static void e(e place, int bx)
	{
		int mask = Lua.MAXARG_Bx << Lua.POS_Bx;
		place.code[place.index] = (place.code[place.index] & ~mask) | ((bx << Lua.POS_Bx) & mask);
	}
}
