/*
 * Shared by the LASM reader: a range check for integer operands and the operand values it builds,
 * V for registers, Internal for upvalues and Const for constant indexes, each wrapping its index
 * as a Lua number.
 */
package lasm;

import luaj.LuaValue;

class LasmBase
{
	// a value from 0 to max
	static int toInt(Token token, int max) throws CompileError
	{
		int value = TokenValues.toInt(token);
		// e.g. with max 255, either 256 or -1 fails as line N: 256 is not in 0..255.
		if (value < 0 || value > max)
			throw new CompileError(token, token.text + " is not in 0.." + max);
		return value;
	}

	// an upvalue uN
	static class Internal extends LuaValue
	{
		final int index;
		final Token token;

		Internal(int index, Token token)
		{
			super(org.luaj.vm2.LuaValue.valueOf(index));
			this.index = index;
			this.token = token;
		}
	}

	// a register vN
	static class V extends Internal
	{
		/**
		 * Since V extends Internal, an instanceof Internal test accepts registers as well as
		 * upvalues; LasmReader.internal relies on this.
		 */
		V(int index, Token token)
		{
			super(index, token);
		}
	}

	// an explicit constant index kN
	static class Const extends LuaValue
	{
		Const(int index)
		{
			super(org.luaj.vm2.LuaValue.valueOf(index));
		}
	}
}
