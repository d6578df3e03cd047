// Stand-in for the bundled Lua library's place in the code, which can't be had.
package luaj.compiler;

public class InstructionPtr
{
	final int[] code;
	final int index;

	public InstructionPtr(int[] code, int index)
	{
		this.code = code;
		this.index = index;
	}
}
