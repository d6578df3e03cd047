// Stand-in for the bundled Lua library's argument list, which can't be had: it hands on to org.luaj.vm2.Varargs.
package luaj;

import org.luaj.vm2.Varargs;

public class ap
{
	public final Varargs v;

	public ap(Varargs v)
	{
		this.v = v;
	}

	// the n-th argument as a Java string
	public String r(int n)
	{
		return v.arg(n).tojstring();
	}
}
