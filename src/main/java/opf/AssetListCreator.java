/*
 * Recursively walks the folder named by MainClass.currentPath and sorts each file by extension
 * into static sets of canonical paths. It then writes templist.txt into that folder, with one
 * manifest item line per listed file, filled in from the EXT templates. getTempPath is the entry
 * point: it resets the shared static state, then calls listing and storeFiles to fill the sets,
 * then createTempFile to write them out. Concurrent calls share the same static fields. The output
 * groups entries in a fixed type order, while the order within a group follows HashSet iteration.
 */
package opf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;

public class AssetListCreator {
	/**
	 * Each set holds canonical paths, so a file reached twice by the walk is listed only once.
	 */
	private static HashSet<String> htmlfiles = new HashSet<String>();
	private static HashSet<String> scriptfiles = new HashSet<String>();
	private static HashSet<String> cssfiles = new HashSet<String>();
	private static HashSet<String> mp3files = new HashSet<String>();
	private static HashSet<String> m4afiles = new HashSet<String>();
	private static HashSet<String> oggfiles = new HashSet<String>();
	private static HashSet<String> xmlfiles = new HashSet<String>();
	private static HashSet<String> ncxfiles = new HashSet<String>();
	private static HashSet<String> imagefiles = new HashSet<String>();
	private static HashSet<String> fontfiles = new HashSet<String>();
	private static HashSet<String> smilfiles = new HashSet<String>();
	private static HashSet<String> MP4files = new HashSet<String>();
	private static HashSet<String> M4Vfiles = new HashSet<String>();
	private static HashSet<String> JSONfiles = new HashSet<String>();

	/**
	 * Counts files placed into any set; mimetype and unmatched files are not counted.
	 */
	private static int filecount = 0;

	/**
	 * Canonical form of the root folder, used as the prefix removed from every stored path to make
	 * hrefs relative.
	 */
	private static String currentpath = null;
	private static File inputpath = null;

	/**
	 * Set by createTempFile and returned by getTempPath.
	 */
	private static File temp_opf = null;

	/**
	 * Every set, the counter and the paths are reset first, so entries from an earlier call cannot
	 * reach this call's output. Returns the written list file. Throws if the folder's canonical
	 * path cannot be resolved or the list file cannot be written.
	 */
	public static File getTempPath() throws IOException {
		// Resetting all the variables before starting. Very important.
		htmlfiles = new HashSet<String>();
		scriptfiles = new HashSet<String>();
		cssfiles = new HashSet<String>();
		mp3files = new HashSet<String>();
		m4afiles = new HashSet<String>();
		oggfiles = new HashSet<String>();
		xmlfiles = new HashSet<String>();
		ncxfiles = new HashSet<String>();
		imagefiles = new HashSet<String>();
		fontfiles = new HashSet<String>();
		smilfiles = new HashSet<String>();
		MP4files = new HashSet<String>();
		M4Vfiles = new HashSet<String>();
		JSONfiles = new HashSet<String>();

		filecount = 0;

		currentpath = null;
		inputpath = null;

		temp_opf = null;

		// MainClass.currentPath must be set before this call, and the walk must finish before
		// createTempFile runs, since the writer only reads the filled sets and currentpath. A
		// templist.txt left from an earlier run is found by the walk and, matching no extension,
		// is logged as not listed.
		inputpath = new File(MainClass.currentPath);
		currentpath = inputpath.getCanonicalPath();
		listing(inputpath);

		createTempFile();

		return temp_opf;
	}

	// Method to list the entire path specified
	private static void listing(File f) throws IOException {
		// A path that is neither a file nor a directory adds nothing.
		if (f.isFile()) {
			storeFiles(f);
		} else if (f.isDirectory()) {
			File[] list = f.listFiles();
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					// Check the function definition for comments
					storeFiles(list[i]);
				} else if (list[i].isDirectory()) {
					// Recursive call of the function, if directories are
					// available, inside the
					// current parent directory.
					listing(list[i]);
				}
			}
		}
	}

	// Method to store the file path in a set
	private static void storeFiles(File f) throws IOException {
		// A file named exactly mimetype is logged and never listed, wherever it sits in the tree.
		if (f.getName().equals("mimetype")) {
			System.out.println(EXT.WARNING_NOTLISTED + f.getCanonicalPath());
			MainCaller.logOut.write(EXT.WARNING_NOTLISTED + f.getCanonicalPath() + EXT.BR);
		} else {
			// Below part of the code segregates the file according to their
			// type in separate
			// sets. Please make sure that any new extension adding in the
			// source package
			// i.e the input package also should be added here in a new
			// set or any
			// pre-existing set.

			if (EXT.getExt(f).equals(EXT.HTML) || EXT.getExt(f).equals(EXT.XHTML))
				// Getting all the html files from the source package.
				// This includes both .html and .xhtml files.
				// Modify this part of the code here for integrating any new file
				// extension.
				{
				htmlfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.CSS)) {
				cssfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.SCRIPT)) {
				scriptfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.MP3) || EXT.getExt(f).equalsIgnoreCase(EXT.M4A)
					|| EXT.getExt(f).equalsIgnoreCase(EXT.OGG)) {
				mp3files.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.XML)) {
				xmlfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.NCX)) {
				ncxfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.JPEG) || EXT.getExt(f).equals(EXT.JPG)
					|| EXT.getExt(f).equals(EXT.GIF) || EXT.getExt(f).equals(EXT.PNG)) {
				// JPEG, JPG, GIF and PNG share one set, so their ids come from one counter.
				imagefiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.FONTSOT) || EXT.getExt(f).equals(EXT.FONTSTT)) {
				fontfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.SMIL)) {
				smilfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.MP4)) {
				MP4files.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.M4V)) {
				M4Vfiles.add(f.getCanonicalPath());
				filecount++;
			} else if (EXT.getExt(f).equals(EXT.JSON)) {
				JSONfiles.add(f.getCanonicalPath());
				filecount++;
			} else {
				// Any other extension is printed and written to the log, and is left out of the
				// list.
				System.out.println(EXT.WARNING_NOTLISTED + f.getCanonicalPath());
				MainCaller.logOut.write(EXT.WARNING_NOTLISTED + f.getCanonicalPath() + EXT.BR);
			}
		}
	}

	private static void createTempFile() throws IOException {
		BufferedWriter out = null;
		File tempoutput = null;

		try {
			// Paths are joined and later stripped using the platform's file separator. For example,
			// a canonical path of <root>/text/ch1.html becomes the href text/ch1.html.
			tempoutput = new File(currentpath + EXT.FS + "templist.txt");
			// The field is set before the file is opened. If opening or writing throws, the error
			// goes on to getTempPath's caller.
			temp_opf = tempoutput;
			// Items are written in UTF-8 in this group order: pages, scripts, CSS, audio, XML,
			// NCX, JSON, images, fonts, SMIL, MP4, M4V.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempoutput), "UTF-8"));
			if (htmlfiles.size() != 0) {
				Iterator<String> itr = htmlfiles.iterator();
				int count = 0;
				// Only the page group needs this set, because its ids come from file names; the
				// other groups build ids from a prefix and a counter, which cannot repeat within a
				// group.
				HashSet<String> ids = new HashSet<String>();
				while (itr.hasNext()) {
					// The count rises for every entry, including ones that produce no tag, so a
					// suffix reflects iteration position.
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");

					String tag = "";
					if (EXT.getExt(filename).equals(EXT.HTML)) {
						// The id is the last path segment with its dots turned into hyphens. For
						// example, text\ch1.html becomes text\ch1-html, then text/ch1-html, then
						// ch1-html. An id already taken in this section gets "-" and the count.
						String id = filename.replace(".", "-");
						id = id.replace("\\", "/");
						if (id.contains("/"))
							id = id.substring(id.lastIndexOf("/") + 1, id.length());
						// Example: if a/ch1.html and b/ch1.html come out first and third, the
						// first gets ch1-html and the second gets ch1-html-3.
						if (!ids.add(id))
							id = id + "-" + count;

						tag = EXT.HTML_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.XHTML)) {
						// Only a root-level toc.xhtml matches, because filename is relative; a
						// toc.xhtml in a subfolder is treated as an ordinary page.
						if (!filename.equals("toc.xhtml")) {
							String id = filename.replace(".", "-");
							id = id.replace("\\", "/");
							if (id.contains("/"))
								id = id.substring(id.lastIndexOf("/") + 1, id.length());
							if (!ids.add(id))
								id = id + "-" + count;

							tag = EXT.XHTML_MIME.replace("[ID]", id);
							tag = tag.replace("[PATH]", filename);
						} else {
							// The EPUB3 template has a fixed id of toc, so only the path is filled
							// in.
							tag = EXT.NCX_MIME_EPUB3.replace("[PATH]", filename);
						}
					}

					// An empty tag means no template matched, so no line is written.
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (scriptfiles.size() != 0) {
				Iterator<String> itr = scriptfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.SCRIPT)) {
						// Ids run js-1, js-2 and so on, in set iteration order rather than by file
						// name.
						String id = "js-" + count;

						tag = EXT.SCRIPT_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (cssfiles.size() != 0) {
				Iterator<String> itr = cssfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");

					String tag = "";
					if (EXT.getExt(filename).equals(EXT.CSS)) {
						String id = "css-" + count;

						tag = EXT.CSS_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (mp3files.size() != 0) {
				Iterator<String> itr = mp3files.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					// Each audio format picks its own media type, but all of them share the audio-
					// prefix and one count, so the ids stay distinct across formats.
					if (EXT.getExt(filename).equals(EXT.MP3)) {
						String id = "audio-" + count;

						tag = EXT.MP3_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.M4A)) {
						String id = "audio-" + count;

						tag = EXT.M4A_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.OGG)) {
						String id = "audio-" + count;

						tag = EXT.OGG_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (xmlfiles.size() != 0) {
				Iterator<String> itr = xmlfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.XML)) {
						String id = "xml-" + count;

						tag = EXT.XML_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (ncxfiles.size() != 0) {
				Iterator<String> itr = ncxfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					// NCX items are written only when MainClass.OPFversion is "2"; in other cases
					// NCX files are collected but produce no line.
					if (MainClass.OPFversion.equals("2") && EXT.getExt(filename).equals(EXT.NCX)) {
						String id = "ncx-" + count;

						tag = EXT.NCX_MIME_EPUB2.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (JSONfiles.size() != 0) {
				Iterator<String> itr = JSONfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.JSON)) {
						String id = "json-" + count;

						tag = EXT.JSON_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (imagefiles.size() != 0) {
				Iterator<String> itr = imagefiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					// JPEG and JPG both use the JPEG template.
					if (EXT.getExt(filename).equals(EXT.JPEG)) {
						String id = "image-" + count;

						tag = EXT.JPEG_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.JPG)) {
						String id = "image-" + count;

						tag = EXT.JPEG_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.PNG)) {
						String id = "image-" + count;

						tag = EXT.PNG_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.GIF)) {
						String id = "image-" + count;

						tag = EXT.GIF_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (fontfiles.size() != 0) {
				Iterator<String> itr = fontfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					// Example: font.ttf and font.otf iterated in that order give font-1 with
					// fonts/truetype and font-2 with fonts/opentype.
					if (EXT.getExt(filename).equals(EXT.FONTSTT)) {
						String id = "font-" + count;

						tag = EXT.FONTSTT_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					} else if (EXT.getExt(filename).equals(EXT.FONTSOT)) {
						String id = "font-" + count;

						tag = EXT.FONTSOT_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (smilfiles.size() != 0) {
				Iterator<String> itr = smilfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.SMIL)) {
						String id = "smil-" + count;

						tag = EXT.SMIL_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (MP4files.size() != 0) {
				Iterator<String> itr = MP4files.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.MP4)) {
						String id = "mp4-" + count;

						tag = EXT.MP4_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			if (M4Vfiles.size() != 0) {
				Iterator<String> itr = M4Vfiles.iterator();
				int count = 0;
				while (itr.hasNext()) {
					count++;
					String filename = itr.next().replace(currentpath + EXT.FS, "");
					String tag = "";
					if (EXT.getExt(filename).equals(EXT.M4V)) {
						String id = "m4v-" + count;

						tag = EXT.M4V_MIME.replace("[ID]", id);
						tag = tag.replace("[PATH]", filename);
					}
					if (tag != "")
						out.write(tag + EXT.BR);
				}
			}

			// Closing flushes the buffered lines to templist.txt before getTempPath returns the
			// file.
			out.close();
		} finally {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
