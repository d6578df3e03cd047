/*
 * A token of LASM text: its kind, exact text and 1-based line, all fixed at creation. LasmReader
 * finds opcode kinds by reflection on these field names and indexes OPERANDS by kind minus MOVE,
 * so each mnemonic's field must keep its name and the opcode values must stay contiguous.
 */
package lasm;

public class Token
{
	// kinds 5..49: the opcodes, in the order of LuaAssembler.emitOp's cases
	public static final int MOVE = 5, LOADK = 6, LOADBOOL = 7, LOADNIL = 8, GETUPVAL = 9, GETTABUP = 10,
		GETTABLE = 11, SETTABUP = 12, SETUPVAL = 13, SETTABLE = 14, NEWTABLE = 15, SELF = 16, ADD = 17,
		SUB = 18, MUL = 19, DIV = 20, MOD = 21, POW = 22, UNM = 23, NOT = 24, LEN = 25, CONCAT = 26,
		JMP = 27, EQ = 28, LT = 29, LE = 30, TEST = 31, TESTSET = 32, CALL = 33, TAILCALL = 34,
		RETURN = 35, FORLOOP = 36, FORPREP = 37, TFORCALL = 38, TFORLOOP = 39, SETLIST = 40,
		CLOSURE = 41, VARARG = 42, IDIV = 43, BNOT = 44, BAND = 45, BOR = 46, BXOR = 47, SHL = 48,
		SHR = 49;
	/**
	 * Kinds that LasmReader.kind gives to tokens that are not opcodes; MAXSTACKSIZE stands apart
	 * because assemble dispatches on it by kind.
	 */
	public static final int INTEGER = 60, NUMBER = 61, STRING = 62, NAME = 63, LABEL = 64, DIRECTIVE = 65,
		MAXSTACKSIZE = 79;

	public final int type;
	public final String text;
	public final int line;

	public Token(int type, String text, int line)
	{
		this.type = type;
		this.text = text;
		this.line = line;
	}
}
