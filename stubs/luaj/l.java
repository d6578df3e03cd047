// Stand-in for the bundled Lua library's local variable description, which can't be had.
package luaj;

public class l
{
	public final String a; // name
	public final int b; // startpc
	public int c; // endpc

	public l(String name, int startpc, int endpc)
	{
		a = name;
		b = startpc;
		c = endpc;
	}
}
