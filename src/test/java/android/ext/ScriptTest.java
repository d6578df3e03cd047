/*
 * Runs scripts through the real launch path: each test writes a file, opens the app on it with a
 * view intent and checks what the script printed to standard output. One test calls the API table
 * gg from Lua, with a failing call caught by pcall and an uncaught one that ends the script and is
 * logged; the other assembles and runs a short LASM program.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// opens the app with this script file and gives what the script printed
	private String open(String name, String script) throws Exception
	{
		File file = folder.newFile(name);
		Files.write(file.toPath(), script.getBytes());
		// Standard output is swapped for the whole launch, which waits for the script thread, and
		// restored in finally even when the launch throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Start.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void luaScriptCallsTheApiFunctions() throws Exception
	{
		ToolTest.running("com.example.one");
		assertTrue(open("a.lua", "print(gg[\"\"](\"com.example.one\"), pcall(gg[\"\"], \"no.such.app\"))\ngg[\"\"]()\nprint(\"not reached\")")
			.matches("/data/app/com.example.one.apk\tfalse\t.*no.such.app\n"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.TAG);
		assertTrue(logs.get(logs.size() - 1).msg.contains("a.lua:2 bad argument"));
	}

	@Test
	public void lasmScriptRuns() throws Exception
	{
		// .maxstacksize 2 allows v0 and v1; GETTABUP loads print through u0, ADD leaves 1 + 2 in
		// v1, and CALL v0..v1 calls print with it, printing 3.
		assertEquals("3\n", open("a.lasm", ".maxstacksize 2\n.upval v0 \"_ENV\"\nGETTABUP v0 u0 \"print\"\nADD v1 1 2\nCALL v0..v1\nRETURN"));
	}
}
