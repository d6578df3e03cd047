// Stand-in for the bundled Lua library's value, which can't be had: it hands on to org.luaj.vm2.LuaValue.
package luaj;

public class LuaValue extends ap
{
	public LuaValue(org.luaj.vm2.LuaValue v)
	{
		super(v);
	}

	// a string value, nil for null
	public static LuaValue m(String s)
	{
		return new LuaValue(s == null ? org.luaj.vm2.LuaValue.NIL : org.luaj.vm2.LuaValue.valueOf(s));
	}

	public int e_()
	{
		return v.arg1().toint();
	}

	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && v.arg1().raweq(((LuaValue) o).v.arg1());
	}

	@Override
	public int hashCode()
	{
		return v.arg1().hashCode();
	}
}
