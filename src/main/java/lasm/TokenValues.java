/*
 * Turns tokens into names and ints for the assembler, raising CompileError on a wrong kind or
 * range.
 */
package lasm;

class TokenValues
{
	// the name of a local or an upvalue, from a string token
	static String toName(Token token)
	{
		// A quoted name is unquoted with its escapes read; any other token gives its text as
		// written.
		return token.type == Token.STRING ? LasmReader.unquote(token) : token.text;
	}

	static int toInt(Token token) throws CompileError
	{
		try
		{
			// Only INTEGER tokens pass, signs included: +7 gives 7, while 99999999999 is an
			// INTEGER token that overflows int and is reported as integer out of range.
			return Integer.parseInt(toIntToken(token).text);
		}
		catch (NumberFormatException e)
		{
			throw new CompileError(token, "integer out of range: " + token.text, e);
		}
	}

	static Token toIntToken(Token token) throws CompileError
	{
		if (token.type != Token.INTEGER)
			throw LasmReader.unexpected(token);
		return token;
	}
}
