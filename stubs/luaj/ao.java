// Stand-in for the bundled Lua library's upvalue description, which can't be had.
package luaj;

public class ao
{
	public final String a; // name
	public final boolean b; // in the enclosing function's stack
	public final int c; // index

	public ao(String name, boolean instack, int index)
	{
		a = name;
		b = instack;
		c = index;
	}
}
