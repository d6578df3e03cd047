// Stand-in for the string obfuscator's runtime, which can't be had: the app's strings stay hidden,
// so decode hands its argument back and decodes nothing.
package obfuse;

public class NPStringFog
{
	public static String decode(String s)
	{
		return s;
	}
}
