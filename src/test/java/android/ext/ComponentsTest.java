/*
 * Robolectric checks of two components declared in the app's manifest: a broadcast delivered to
 * the Receiver class must start MainService, and the file provider must return the bytes of a file
 * written under the app's files directory and refuse a name that is not there.
 */
package android.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import com.tencent.yzsky.Receiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void broadcastToReceiverStartsTheTool()
	{
		// Robolectric delivers no broadcast to a manifest receiver without an intent filter: deliver it as Android does
		new Receiver().onReceive(app, new Intent().setClass(app, Receiver.class));
		// The shadowed application only records the start, so the test reads it back and compares
		// the target class name.
		assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void fileProviderServesTheAppsFiles() throws Exception
	{
		Files.write(new File(app.getFilesDir(), "a.txt").toPath(), "hello".getBytes());
		ContentResolver resolver = app.getContentResolver();
		// The resolver routes the URI by its authority to the provider, which opens files/a.txt;
		// try-with-resources closes the stream.
		try (InputStream in = resolver.openInputStream(Uri.parse("content://com.tencent.yzsky.FileProvider/a.txt")))
		{
			assertEquals("hello", new String(in.readAllBytes()));
		}
		// A missing file must fail with FileNotFoundException from the open itself.
		assertThrows(FileNotFoundException.class,
			() -> resolver.openInputStream(Uri.parse("content://com.tencent.yzsky.FileProvider/missing.txt")));
	}
}
