package lasm;

public class CompileError extends Exception
{
	public CompileError(Token token, String message)
	{
		super("line " + token.line + ": " + message);
	}

	public CompileError(Token token, String message, Throwable cause)
	{
		super("line " + token.line + ": " + message, cause);
	}
}
