/*
 * Assembles LASM text line by line. Each line is tokenized, and its first token chooses a label, a
 * directive or an opcode. ".func" pushes the current assembler and the function's name and starts
 * a new assembler; a bare ".end" finishes that one and adds it to its parent under that name.
 * Every token on a line must be read: arg records the highest index read in used, and a token
 * after it is an error. At the end of the text an open ".func" is an error; otherwise the top
 * function is finished and returned.
 */
package lasm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import luaj.LuaValue;

// reads LASM text, one statement a line, and assembles it with one LuaAssembler per function
public class LasmReader
{
	// the operands of each opcode, in the order in which emitOp reads them:
	// r a value, o an optional register, i a token, j an optional token
	private static final String[] OPERANDS = {
		"rr", "rr", "rij", "rr", "rr", "rrr", "rrr", "rrr", "rr", "rrr", "rii", "rrr", // MOVE..SELF
		"rrr", "rrr", "rrr", "rrr", "rrr", "rrr", "rr", "rr", "rr", "rrr", // ADD..CONCAT
		"oi", "irr", "irr", "irr", "roi", "roi", "rooj", "ro", "oo", // JMP..RETURN
		"ri", "ri", "rr", "ri", "roi", "ri", "ro", // FORLOOP..VARARG
		"rrr", "rr", "rrr", "rrr", "rrr", "rrr", "rrr" }; // IDIV..SHR
	/**
	 * Tries, in order, a quoted string with backslash escapes, a comment from ";" to the end of
	 * the line, a run of characters other than spaces, quotes or semicolons, and a lone quote, so
	 * that an unclosed string still becomes a token.
	 */
	private static final Pattern TOKEN = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|;.*|[^\\s\";]+|\"");

	/**
	 * The current line's tokens and the highest index read from them; assemble, instruction and
	 * arg all share these.
	 */
	private List<Token> line;
	private int used;

	public static LuaAssembler read(String text) throws CompileError
	{
		return new LasmReader().assemble(text);
	}

	private LuaAssembler assemble(String text) throws CompileError
	{
		ArrayDeque<LuaAssembler> parents = new ArrayDeque<>();
		ArrayDeque<Token> names = new ArrayDeque<>();
		LuaAssembler f = new LuaAssembler();
		// A limit of -1 keeps trailing empty lines, so lines.length is the last line's number,
		// which errors at the end of the text report.
		String[] lines = text.split("\n", -1);
		for (int n = 1; n <= lines.length; n++)
		{
			line = tokens(lines[n - 1], n);
			used = 0;
			if (line.isEmpty())
				continue;
			Token first = line.get(0);
			String word = first.text.toLowerCase(Locale.ENGLISH);
			if (first.type == Token.LABEL)
				f.defineLabel(first);
			else if (word.equals(".func"))
			{
				parents.push(f);
				names.push(arg(1));
				f = new LuaAssembler();
			}
			else if (word.equals(".end") && line.size() > 1)
			{
				if (!arg(1).text.equals("local"))
					throw unexpected(line.get(1));
				// For example ".end local v0 \"a\"" closes the scope of local a in register v0.
				f.endLocal((LasmBase.V) internal(f, arg(2), true), arg(3), 0);
			}
			else if (word.equals(".end"))
			{
				// A bare ".end" with no open ".func" is rejected at its own line.
				if (parents.isEmpty())
					throw unexpected(first);
				LuaAssembler child = finish(f, first);
				f = parents.pop();
				f.addFunction(names.pop(), child);
			}
			else if (word.equals(".numparams"))
				f.numparams = LasmBase.toInt(arg(1), 255);
			else if (word.equals(".is_vararg"))
				f.is_vararg = LasmBase.toInt(arg(1), 255);
			else if (first.type == Token.MAXSTACKSIZE)
				f.emitOp(first, null, null, null, arg(1), null);
			else if (word.equals(".upval"))
				f.addUpvalue(internal(parents.isEmpty() ? f : parents.peek(), arg(1), false), arg(2));
			else if (word.equals(".local"))
				f.beginLocal((LasmBase.V) internal(f, arg(1), true), arg(2));
			else if (word.equals(".line"))
				f.setLine(arg(1));
			else
				instruction(f, first);
			// For example, in "MOVE v0 v1 v1" used ends at 2 of 4 tokens, so the token at index 3
			// is reported.
			if (line.size() > used + 1)
				throw unexpected(line.get(used + 1));
		}
		Token end = new Token(Token.NAME, "", lines.length);
		if (!parents.isEmpty())
			throw new CompileError(end, ".end expected for " + names.peek().text);
		return finish(f, end);
	}

	private void instruction(LuaAssembler f, Token first) throws CompileError
	{
		int type = Token.NAME;
		try
		{
			// The opcode is the public static field of Token named by the word in upper case. An
			// unknown word keeps the type NAME and reads no operands here.
			type = Token.class.getField(first.text.toUpperCase(Locale.ENGLISH)).getInt(null);
		}
		catch (ReflectiveOperationException e)
		{ }
		// This assumes the constants from Token.MOVE to Token.SHR are numbered consecutively, in
		// the order of OPERANDS.
		String form = type >= Token.MOVE && type <= Token.SHR ? OPERANDS[type - Token.MOVE] : "";
		LuaValue[] values = new LuaValue[3];
		Token[] tokens = new Token[2];
		int nv = 0, nt = 0;
		for (char c : form.toCharArray())
		{
			// The following token is looked at without being consumed, so an optional operand can
			// be skipped.
			Token next = used + 1 < line.size() ? line.get(used + 1) : null;
			// "r" always reads a value and "i" always reads a token. "o" reads a value only when a
			// register vN comes next and otherwise leaves an empty slot; "j" takes a token only
			// when one is left. For "JMP :skip" with "oi", the register slot stays null and
			// ":skip" becomes the first token. For "CALL v6..v8 v6" with "rooj", all three values
			// are read and the "j" slot stays null.
			if (c == 'r' || c == 'o' && next != null && next.text.matches("[vV]\\d+"))
				values[nv++] = operand(f, arg(used + 1));
			else if (c == 'o')
				nv++;
			else if (c == 'i' || next != null)
				tokens[nt++] = arg(used + 1);
			else
				nt++;
		}
		f.emitOp(new Token(type, first.text, first.line), values[0], values[1], values[2], tokens[0], tokens[1]);
	}

	// the index-th token of the line, which must be there
	private Token arg(int index) throws CompileError
	{
		// A missing operand is reported at the last token on the line, as in "operand expected
		// after v0" for "MOVE v0".
		if (index >= line.size())
			throw new CompileError(line.get(line.size() - 1), "operand expected after " + line.get(line.size() - 1).text);
		// Taking the maximum keeps used from moving back when an earlier index is read again.
		used = Math.max(used, index);
		return line.get(index);
	}

	private static LuaAssembler finish(LuaAssembler f, Token token) throws CompileError
	{
		// A null labels is taken as meaning that no ".maxstacksize" has been seen yet.
		if (f.labels == null)
			throw new CompileError(token, ".maxstacksize expected");
		return f.finish();
	}

	// a register vN, or with upvalue an upvalue uN
	private static LasmBase.Internal internal(LuaAssembler f, Token token, boolean register) throws CompileError
	{
		LuaValue value = operand(f, token);
		// register accepts only a register vN. Otherwise an upvalue uN is also allowed, but a
		// constant or a literal never is.
		if (!(value instanceof LasmBase.Internal) || register && !(value instanceof LasmBase.V))
			throw unexpected(token);
		return (LasmBase.Internal) value;
	}

	private static LuaValue operand(LuaAssembler f, Token token) throws CompileError
	{
		String text = token.text.toLowerCase(Locale.ENGLISH);
		// Numbers, strings and nil, true and false (in any case) become literal values. Anything
		// else must be vN, uN or kN.
		if (token.type == Token.INTEGER || token.type == Token.NUMBER)
			return new LuaValue(org.luaj.vm2.LuaValue.valueOf(Double.parseDouble(text)));
		if (token.type == Token.STRING)
			return new LuaValue(org.luaj.vm2.LuaValue.valueOf(unquote(token)));
		if (text.equals("nil") || text.equals("true") || text.equals("false"))
			return new LuaValue(text.equals("nil") ? org.luaj.vm2.LuaValue.NIL : org.luaj.vm2.LuaValue.valueOf(text.equals("true")));
		if (token.type != Token.NAME || !text.matches("[vuk]\\d+"))
			throw unexpected(token);
		char kind = text.charAt(0);
		// The upper bound for a register comes from ".maxstacksize", so no register can be checked
		// before it. With ".maxstacksize 2" the bound is 1, and v2 fails.
		if (kind == 'v' && f.labels == null)
			throw new CompileError(token, ".maxstacksize expected before " + token.text);
		int index = LasmBase.toInt(new Token(Token.INTEGER, text.substring(1), token.line),
			kind == 'v' ? f.maxstacksize - 1 : kind == 'u' ? 255 : org.luaj.vm2.Lua.MAXARG_Bx);
		return kind == 'v' ? new LasmBase.V(index, token) : kind == 'u' ? new LasmBase.Internal(index, token) : new LasmBase.Const(index);
	}

	static CompileError unexpected(Token token)
	{
		return new CompileError(token, "unexpected " + StringTable.strings[token.type] + "'" + token.text + "'");
	}

	// the text of a string token, its escapes read
	static String unquote(Token token)
	{
		String text = token.text;
		StringBuilder b = new StringBuilder();
		// The quotes at each end are skipped. The escapes a, b, f, n, r, t and v become their
		// control characters, and any other escaped character is kept as it is, so \" gives " and
		// \\ gives \.
		for (int i = 1; i < text.length() - 1; i++)
		{
			char c = text.charAt(i);
			if (c == '\\')
			{
				c = text.charAt(++i);
				int escape = "abfnrtv".indexOf(c);
				if (escape >= 0)
					c = "\007\b\f\n\r\t\013".charAt(escape);
			}
			b.append(c);
		}
		return b.toString();
	}

	private static List<Token> tokens(String text, int n)
	{
		List<Token> list = new ArrayList<>();
		Matcher m = TOKEN.matcher(text);
		while (m.find())
		{
			String word = m.group();
			// A semicolon inside a string is not read as a comment here, because the string
			// alternative of TOKEN is tried first.
			if (word.startsWith(";"))
				break;
			// "v6..v8" is split into "v6" and "v8", but only where a word character stands on both
			// sides of the "..". Strings are never split.
			for (String w : word.startsWith("\"") ? new String[] { word } : word.split("(?<=\\w)\\.\\.(?=\\w)"))
				list.add(new Token(kind(w), w, n));
		}
		return list;
	}

	private static int kind(String w)
	{
		if (w.length() > 1 && w.startsWith("\"") && w.endsWith("\""))
			return Token.STRING;
		// INTEGER is tested before NUMBER, and NUMBER before DIRECTIVE. So "+5" is an integer,
		// while "1.", ".5" and "1e3" are numbers rather than directives.
		if (w.matches("[+-]?\\d+"))
			return Token.INTEGER;
		if (w.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?"))
			return Token.NUMBER;
		if (w.equalsIgnoreCase(".maxstacksize"))
			return Token.MAXSTACKSIZE;
		if (w.startsWith("."))
			return Token.DIRECTIVE;
		if (w.startsWith(":"))
			return Token.LABEL;
		return Token.NAME;
	}
}
