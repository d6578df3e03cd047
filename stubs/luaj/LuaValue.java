// Stand-in for the bundled Lua library's value, which can't be had: it hands on to org.luaj.vm2.LuaValue.
package luaj;

public class LuaValue
{
	public final org.luaj.vm2.LuaValue value;

	public LuaValue(org.luaj.vm2.LuaValue value)
	{
		this.value = value;
	}

	public int e_()
	{
		return value.toint();
	}

	@Override
	public boolean equals(Object o)
	{
		return o != null && o.getClass() == getClass() && value.raweq(((LuaValue) o).value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}
}
