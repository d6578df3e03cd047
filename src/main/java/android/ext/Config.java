/*
 * Process-wide settings kept in mutable static fields, with these starting values and no storage
 * of their own.
 */
package android.ext;

// the settings, as on a first run
class Config
{
	static boolean initialSetup = true;
	static byte mode = 0;
	static String options = "";
}
