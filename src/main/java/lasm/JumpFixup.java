/*
 * Pairs a token with an int position; both are fixed once in the constructor.
 */
package lasm;

class JumpFixup
{
	final Token token;
	final int position;

	JumpFixup(Token token, int position)
	{
		this.token = token;
		this.position = position;
	}
}
