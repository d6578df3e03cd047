/*
 * Assembles LASM listings, runs them on fresh standard globals and checks their results, their
 * line and local debug information, and the instruction words they encode. It also checks that
 * each malformed listing raises a CompileError whose message starts with the expected line number.
 */
package lasm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.luaj.vm2.LuaClosure;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LasmTest
{
	static Varargs run(String listing, Varargs args) throws CompileError
	{
		// Each run gets its own globals, so listings never share state.
		return new LuaClosure(LasmReader.read(listing).setSource("test"), JsePlatform.standardGlobals()).invoke(args);
	}

	@Test
	public void assembledListingRuns() throws CompileError
	{
		// The listing brings together a nested function called by name, a register range written
		// with "..", a numeric loop built from FORPREP and FORLOOP with labels on both sides, a
		// jump forward and a jump back, an upvalue read of a global, and a comment after a
		// semicolon.
		String listing = String.join("\n", ".maxstacksize 9", ".upval v0 \"_ENV\"",
			".func add", ".numparams 2", ".maxstacksize 3", ".local v0 \"a\"", "ADD v2 v0 v1", "RETURN v2..v2",
			".end local v0 \"a\"", ".end",
			".line 7", "CLOSURE v0 add", "LOADK v1 0", "LOADK v2 1", "LOADK v3 4", "LOADK v4 1",
			"FORPREP v2 :check", ":body", "MOVE v6 v0", "MOVE v7 v1", "MOVE v8 v5", "CALL v6..v8 v6", "MOVE v1 v6",
			":check", "FORLOOP v2 :body", "JMP :skip", ":back",
			"GETTABUP v2 u0 \"tostring\" ; a global function", "MOVE v3 v1", "CALL v2..v3 v2", "RETURN v1..v2",
			":skip", "ADD v1 v1 -1", "JMP :back");
		Varargs result = run(listing, LuaValue.NONE);
		assertEquals(2, result.narg());
		assertEquals(9, result.arg1().toint()); // 1 + 2 + 3 + 4, then - 1 after the forward jump
		assertEquals("9", result.arg(2).tojstring());
		Prototype p = LasmReader.read(listing).setSource("test");
		assertEquals(7, p.lineinfo[0]);
		assertEquals("a", p.p[0].locvars[0].varname.tojstring());
		// Naming the nested function or giving its index 0 yields the same CLOSURE word.
		assertEquals(p.code[0], LasmReader.read(listing.replace("CLOSURE v0 add", "CLOSURE v0 0")).code[0]);
		// With ".is_vararg 1", VARARG into v0..v1 copies both arguments, so the second result is
		// 2.
		Varargs all = run(".is_vararg 1\n.maxstacksize 2\nVARARG v0..v1\nRETURN v0..v1", LuaValue.varargsOf(LuaValue.valueOf(1), LuaValue.valueOf(2)));
		assertEquals(2, all.narg());
		assertEquals(2, all.arg(2).toint());
	}

	@Test
	public void extendedOpcodesAssembleToTheirWords() throws CompileError
	{
		String[] names = { "IDIV v0 v1 v2", "BNOT v0 v1", "BAND v0 v1 v2", "BOR v0 v1 v2", "BXOR v0 v1 v2", "SHL v0 v1 v2", "SHR v0 v1 v2" };
		for (int i = 0; i < names.length; i++)
		{
			int word = LasmReader.read(".maxstacksize 3\n" + names[i]).code[0];
			// The six low bits hold the opcode, here 40 to 46 in the order listed. The bits from
			// 23 up hold B, which is register v1 in every case.
			assertEquals(40 + i, word & 0x3f);
			assertEquals(1, word >>> 23);
		}
	}

	@Test
	public void wrongListingsFailWithTheirLine()
	{
		// Errors found only at the end of the text, such as an unclosed ".func" or a missing
		// ".maxstacksize" in "RETURN", take the number of the last line.
		String[][] cases = {
			{ "2", ".maxstacksize 2\nJMP :nowhere" }, // undefined jump label
			{ "2", ".maxstacksize 2\nCLOSURE v0 nothing" }, // undefined function name
			{ "3", ".maxstacksize 2\n:a\n:A" }, // duplicate label
			{ "5", ".maxstacksize 2\n.func f\n.maxstacksize 2\n.end\n.func f\n.maxstacksize 2\n.end" }, // duplicate function name
			{ "2", ".maxstacksize 2\n.local v0 \"x\"" }, // local still open
			{ "3", ".maxstacksize 2\n.local v0 \"x\"\n.end local v0 \"y\"" }, // mismatched .end local
			{ "2", ".numparams 3\n.maxstacksize 2" }, // stack smaller than the parameters
			{ "2", ".maxstacksize 2\nFOO v0" }, // unknown opcode
			{ "2", ".maxstacksize 2\nMOVE v0 v1 v1" }, // unexpected token
			{ "2", ".maxstacksize 2\nMOVE v0" }, // operand missing
			{ "1", "MOVE v0 v1" }, // register before .maxstacksize
			{ "2", ".maxstacksize 2\nMOVE v0 v2" }, // register out of range
			{ "2", ".maxstacksize 2\n.end" }, // .end without .func
			{ "2", ".maxstacksize 2\n.func f" }, // .end missing
			{ "1", "RETURN" }, // no .maxstacksize
			{ "1", ".maxstacksize x" }, // not an integer
		};
		for (String[] c : cases)
		{
			try
			{
				LasmReader.read(c[1]);
				fail(c[1]);
			}
			catch (CompileError e)
			{
				// Only the line prefix is checked, not the rest of the message.
				assertTrue(c[1] + " -> " + e.getMessage(), e.getMessage().startsWith("line " + c[0] + ":"));
			}
		}
	}
}
