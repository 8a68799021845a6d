/*
 * Builds three book folders in a temporary root, runs MainCaller.main on that root, then checks
 * each content.opf and the shared ErrorLog.txt. Folder a has a stale manifest, folder b an empty
 * one, and folder c no manifest at all. The test expects a and b to have their manifests rebuilt
 * from the files beside them, while c stays byte-for-byte the same and is reported as an error.
 */
package opf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainCallerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates any missing parent folders first, so names such as "text/ch1.xhtml" can be written
	 * in one call; MainClassTest uses it too.
	 */
	static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	@Test
	public void updatesEveryContentOpfBelowTheFolder() throws Exception {
		File books = tmp.getRoot();
		File a = new File(books, "a" + EXT.FS + "OEBPS");
		String aOpf = "<package><metadata><dc:productCode>PC-1</dc:productCode></metadata><manifest>\n"
				+ "<item id=\"ch1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
				+ "<item id=\"gone\" href=\"text/gone.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
				+ "</manifest></package>\n";
		write(a, "content.opf", aOpf);
		for (String name : new String[] { "text/ch1.xhtml", "text/ch2.xhtml", "toc.xhtml", "style.css", "notes.txt", "mimetype" })
			write(a, name, "x");
		File b = new File(books, "b" + EXT.FS + "x" + EXT.FS + "y");
		write(b, "content.opf", "<package><manifest></manifest></package>\n");
		write(b, "ch.html", "x");
		File c = new File(books, "c");
		String cOpf = "<package><metadata/></package>\n";
		write(c, "content.opf", cOpf);
		write(c, "p.xhtml", "x");

		// opfList is static and outlives a single call, so it is emptied before main runs over the
		// new tree.
		MainCaller.opfList.clear();
		MainCaller.main(new String[] { books.getPath() });

		String updated = Files.readString(new File(a, "content.opf").toPath());
		assertTrue(updated.contains("href=\"text/ch1.xhtml\""));
		// An entry whose file no longer exists is dropped, while one that still exists is kept.
		assertFalse(updated.contains("gone.xhtml"));
		// New entries take an id built from the file name plus "-mod", so text/ch2.xhtml becomes
		// "ch2-xhtml-mod".
		assertTrue(updated.contains("<item id=\"ch2-xhtml-mod\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\" />"));
		assertTrue(updated.contains("<item id=\"toc-mod\" href=\"toc.xhtml\" media-type=\"application/x-dtbncx+xml\" properties=\"nav scripted\" />"));
		assertTrue(updated.contains("<item id=\"css-1-mod\" href=\"style.css\" media-type=\"text/css\" />"));
		// The metadata element name comes back lowercased.
		assertTrue(updated.contains("<dc:productcode>PC-1</dc:productcode>"));
		// The first text is saved unchanged in old-content.opf, and the work files are gone
		// afterwards.
		assertEquals(aOpf, Files.readString(new File(a, "old-content.opf").toPath()));
		assertFalse(new File(a, "content-ref.opf").exists());
		assertFalse(new File(a, "templist.txt").exists());
		assertTrue(Files.readString(new File(b, "content.opf").toPath()).contains("href=\"ch.html\""));
		assertEquals(cOpf, Files.readString(new File(c, "content.opf").toPath()));

		String log = Files.readString(new File(books, "ErrorLog.txt").toPath());
		assertTrue(log.contains("content.opf updated: " + new File(a, "content.opf").getPath()));
		assertTrue(log.contains("content.opf updated: " + new File(b, "content.opf").getPath()));
		// Files of kinds that get no manifest entry are logged by canonical path rather than
		// listed.
		assertTrue(log.contains(EXT.WARNING_NOTLISTED + new File(a, "notes.txt").getCanonicalPath()));
		assertTrue(log.contains(EXT.WARNING_NOTLISTED + new File(a, "mimetype").getCanonicalPath()));
		assertTrue(log.contains("Some error occured in:" + c.getPath()));
	}
}
