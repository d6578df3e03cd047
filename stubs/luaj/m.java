// Stand-in for the bundled Lua library's code helpers, which can't be had.
package luaj;

import org.luaj.vm2.Lua;

public class m
{
	// marks a constant index as an RK operand
	public static int j(int index)
	{
		return Lua.RKASK(index);
	}
}
