package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Part of the device stand-in: the phone book, served as the contacts provider serves its phone
 * numbers (name, number, no photo, mobile type). The device starts with the contacts of
 * stubs/host/contacts.txt, one "name,number" a line; a test may hold others.
 */
public class PhoneBook extends ContentProvider {
	private static List<String[]> rows = new ArrayList<>();

	/** The device's phone book from stubs/host/contacts.txt, as a new device holds it. */
	public static void install() {
		List<String[]> contacts = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(Path.of("stubs/host/contacts.txt")))
				if (line.contains(",")) contacts.add(line.split(",", 2));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		hold(contacts.toArray(new String[0][]));
	}

	/** The phone book holds just these contacts (name, number). */
	public static void hold(String[]... contacts) {
		rows = new ArrayList<>(Arrays.asList(contacts));
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI, Phone.TYPE});
		List<String[]> shown = new ArrayList<>(rows);
		if (order != null && order.startsWith(Phone.DISPLAY_NAME)) shown.sort(Comparator.comparing((String[] r) -> r[0]));
		for (String[] r : shown) c.addRow(new Object[] {r[0], r[1], null, Phone.TYPE_MOBILE});
		return c;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
