// Stand-in for the bundled Lua library's function prototype, which can't be had:
// toPrototype() turns it into an org.luaj.vm2.Prototype that org.luaj.vm2.LuaClosure runs.
package luaj;

import org.luaj.vm2.LocVars;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.Prototype;
import org.luaj.vm2.Upvaldesc;

public abstract class al
{
	public LuaValue[] q; // constants
	public int[] r; // code
	public al[] s; // nested functions
	public int[] t; // line info
	public l[] u; // locals
	public ao[] v; // upvalues
	public int z; // number of parameters
	public int is_vararg;
	public int B; // maximum stack size

	// emits one instruction
	public abstract int a(int code);

	public Prototype toPrototype(String source)
	{
		Prototype p = new Prototype();
		p.source = LuaString.valueOf(source);
		p.k = new org.luaj.vm2.LuaValue[q.length];
		for (int i = 0; i < q.length; i++)
			p.k[i] = q[i].v.arg1();
		p.code = r;
		p.p = new Prototype[s.length];
		for (int i = 0; i < s.length; i++)
			p.p[i] = s[i].toPrototype(source);
		p.lineinfo = t;
		p.locvars = new LocVars[u.length];
		for (int i = 0; i < u.length; i++)
			p.locvars[i] = new LocVars(LuaString.valueOf(u[i].a), u[i].b, u[i].c);
		p.upvalues = new Upvaldesc[v.length];
		for (int i = 0; i < v.length; i++)
			p.upvalues[i] = new Upvaldesc(LuaString.valueOf(v[i].a), v[i].b, v[i].c);
		p.numparams = z;
		p.is_vararg = is_vararg;
		p.maxstacksize = B;
		return p;
	}
}
