// Stand-in for the bundled Lua library's instruction patcher, which can't be had (Lua 5.2 encoding).
package luaj.compiler;

import org.luaj.vm2.Lua;

public class Constants
{
	// sets the sBx of the instruction at place
	public static void SETARG_sBx(InstructionPtr place, int sbx)
	{
		SETARG_Bx(place, sbx + Lua.MAXARG_sBx);
	}

	// sets the Bx of the instruction at place
	public static void SETARG_Bx(InstructionPtr place, int bx)
	{
		int mask = Lua.MAXARG_Bx << Lua.POS_Bx;
		place.code[place.index] = (place.code[place.index] & ~mask) | ((bx << Lua.POS_Bx) & mask);
	}
}
