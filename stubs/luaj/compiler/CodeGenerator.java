// Stand-in for the bundled Lua library's code generator, which can't be had:
// it encodes Lua 5.2 instructions and hands each to the function being assembled.
package luaj.compiler;

import java.util.function.IntConsumer;

import org.luaj.vm2.Lua;

public class CodeGenerator
{
	final IntConsumer emit;

	public CodeGenerator(IntConsumer emit)
	{
		this.emit = emit;
	}

	// iABC
	public void d(int op, int a, int b, int c)
	{
		emit.accept(op << Lua.POS_OP | a << Lua.POS_A | b << Lua.POS_B | c << Lua.POS_C);
	}

	// iABx
	public void d(int op, int a, int bx)
	{
		emit.accept(op << Lua.POS_OP | a << Lua.POS_A | bx << Lua.POS_Bx);
	}

	// iAsBx
	public void b(int op, int a, int sbx)
	{
		d(op, a, sbx + Lua.MAXARG_sBx);
	}

	// LOADK, or LOADKX with EXTRAARG past Bx's range
	public void i(int a, int k)
	{
		if (k <= Lua.MAXARG_Bx)
			d(Lua.OP_LOADK, a, k);
		else
		{
			d(Lua.OP_LOADKX, a, 0);
			emit.accept(Lua.OP_EXTRAARG | k << Lua.POS_Ax);
		}
	}

	// SETLIST, with EXTRAARG past C's range
	public void f(int a, int b, int c)
	{
		if (c <= Lua.MAXARG_C)
			d(Lua.OP_SETLIST, a, b, c);
		else
		{
			d(Lua.OP_SETLIST, a, b, 0);
			emit.accept(Lua.OP_EXTRAARG | c << Lua.POS_Ax);
		}
	}
}
