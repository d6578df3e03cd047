/*
 * Lets other apps open files under the app's files directory through content URIs and tells them
 * each file's MIME type; the table operations do nothing.
 */
package android.files;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;

// serves the app's own files, read-only: content://AUTHORITY/PATH opens files/PATH
public class BaseFileProvider extends ContentProvider
{
	@Override
	public boolean onCreate()
	{
		// Returning true reports a successful load; there is nothing to set up.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// The mode asked for is not consulted. A file that does not exist makes open throw
		// FileNotFoundException, which ComponentsTest expects.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		// The type comes from the URI's file extension, e.g. a.txt gives text/plain; an unknown
		// extension gives null.
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// No cursor, so a query gets no rows.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		// Zero rows changed for any update, and likewise for delete below.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
