/*
 * Checks MainClass on its own: the two bundled templates it can return, and the manifest entries
 * it writes to content-ref.opf for one folder. It also checks that AssetListCreator reports a list
 * file it cannot open.
 */
package opf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainClassTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void templatesHoldAnEmptyManifest() throws Exception {
		MainClass instance = new MainClass();
		// Only "two" and "three" name a template, and any other name yields null.
		for (String version : new String[] { "two", "three" }) {
			InputStream stream = instance.getStream(version);
			String text = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
			stream.close();
			assertTrue(version, text.contains("<manifest></manifest>"));
		}
		assertNull(instance.getStream("four"));
	}

	@Test
	public void listsEachAssetKindWithItsMediaType() throws Exception {
		File dir = tmp.getRoot();
		for (String name : new String[] { "images/a.gif", "images/b.png", "images/c.jpg", "toc.xhtml", "s.js", "toc.ncx", "notes.txt" })
			MainCallerTest.write(dir, name, "x");

		// The log is opened before call and its stream is closed afterwards, since call runs
		// outside MainCaller.main here.
		MainCaller.createLogFile(dir.getPath());
		MainClass.call(new String[] { dir.getPath(), "3.0" });
		MainCaller.logOut.close();

		String ref = Files.readString(new File(dir, "content-ref.opf").toPath());
		assertTrue(ref.contains("href=\"images/a.gif\" media-type=\"image/gif\""));
		assertTrue(ref.contains("href=\"images/b.png\" media-type=\"image/png\""));
		assertTrue(ref.contains("href=\"images/c.jpg\" media-type=\"image/jpeg\""));
		assertTrue(ref.contains("<item id=\"toc\" href=\"toc.xhtml\" media-type=\"application/x-dtbncx+xml\" properties=\"nav scripted\"/>"));
		assertTrue(ref.contains("href=\"s.js\" media-type=\"application/javascript\""));
		// toc.ncx and plain text files get no entry in the list.
		assertFalse(ref.contains("toc.ncx"));
		assertFalse(ref.contains("notes.txt"));
		assertFalse(new File(dir, "templist.txt").exists());

		// A list file that cannot be opened is reported, not returned as written.
		File blocked = tmp.newFolder("blocked");
		// A folder named templist.txt stands where the list file would go, so opening it for
		// writing fails.
		new File(blocked, "templist.txt").mkdir();
		// getTempPath reads the static currentPath, so it is pointed at the blocked folder first.
		MainClass.currentPath = blocked.getPath();
		try {
			AssetListCreator.getTempPath();
			fail("templist.txt could not be written");
		} catch (IOException expected) {
		}
	}
}
