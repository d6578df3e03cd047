// Stand-in for the bundled Lua library's place in the code, which can't be had.
package luaj.a;

public class e
{
	final int[] code;
	final int index;

	public e(int[] code, int index)
	{
		this.code = code;
		this.index = index;
	}
}
