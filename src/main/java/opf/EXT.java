/*
 * Holds the extension strings and the manifest item templates that AssetListCreator matches and
 * fills, with [ID] and [PATH] as the placeholders it replaces. It also holds message prefixes and
 * the platform line and file separators, plus helpers that take an extension from a file or a path
 * string. Two more helpers read a whole UTF-8 file either as text or as a jsoup XML document.
 */
package opf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class EXT {
	// All the file extensions are assigned below as constant variables for comfort.
	public static final String XML = ".xml";
	public static final String CSS = ".css";
	public static final String SCRIPT = ".js";
	public static final String HTML = ".html";
	public static final String XHTML = ".xhtml";
	public static final String SMIL = ".smil";

	/**
	 * Extensions include the leading dot, since getExt returns the text from the last dot onward.
	 */
	public static final String MP3 = ".mp3";
	public static final String M4A = ".m4a";
	public static final String OGG = ".ogg";

	public static final String NCX = ".ncx";

	public static final String PNG = ".png";
	public static final String JPEG = ".jpeg";
	public static final String JPG = ".jpg";
	public static final String GIF = ".gif";

	public static final String FONTSTT = ".ttf";
	public static final String FONTSOT = ".otf";

	public static final String MP4 = ".mp4";
	public static final String M4V = ".m4v";

	public static final String JSON = ".json";

	// All the MIME of the above mentioned sources are listed below and the
	// corresponding
	// strings are assigned with very specific keywords such as [ID], [PATH].
	// These are replaced with their respective values
	// when the code is executed.

	public static final String XML_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/xhtml+xml\"/>";

	public static final String CSS_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"text/css\"/>";

	public static final String SCRIPT_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/javascript\"/>";

	public static final String HTML_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/xhtml+xml\"/>";
	public static final String XHTML_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/xhtml+xml\"/>";

	public static final String MP3_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"audio/mpeg\"/>";
	public static final String M4A_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"audio/mp4\"/>";
	public static final String OGG_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"audio/ogg\"/>";

	public static final String NCX_MIME_EPUB2 = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/x-dtbncx+xml\"/>";
	public static final String JSON_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/json\"/>";

	/**
	 * This template has no [ID] placeholder; its id is fixed as toc.
	 */
	public static final String NCX_MIME_EPUB3 = "<item id=\"toc\" href=\"[PATH]\" media-type=\"application/x-dtbncx+xml\" properties=\"nav scripted\"/>";

	public static final String PNG_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"image/png\"/>";
	public static final String JPEG_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"image/jpeg\"/>";
	public static final String GIF_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"image/gif\"/>";

	public static final String FONTSTT_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"fonts/truetype\"/>";
	public static final String FONTSOT_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"fonts/opentype\"/>";

	public static final String SMIL_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"application/smil+xml\"/>";

	public static final String MP4_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"video/mp4\"/>";
	/**
	 * M4V and MP4 items share the video/mp4 media type.
	 */
	public static final String M4V_MIME = "<item id=\"[ID]\" href=\"[PATH]\" media-type=\"video/mp4\"/>";

	// Comfort variables
	public static final String WARNING_NOTLISTED = "Warning: File not listed - ";
	public static final String ERROR = "Error  : ";
	public static final String INFO = "Info   : ";
	
	/**
	 * List lines and re-read file text end with the platform separator, for example \r\n on
	 * Windows.
	 */
	public static final String BR = System.getProperty("line.separator");
	/**
	 * Used both to join the root to templist.txt and to strip the root prefix from stored paths.
	 */
	public static final String FS = System.getProperty("file.separator");

	/**
	 * Returns the text from the last dot of the bare name, so report.v2.html gives .html and a
	 * name such as .hidden gives .hidden. A name with no dot is printed and gives null; if
	 * resolving its canonical path throws, a fixed string is returned instead.
	 */
	public static String getExt(File f) {

		String name = f.getName();
		if (name.contains(".")) {
			return name.substring(name.lastIndexOf("."), name.length());
		} else {
			try {
				System.out.println("File not listed:" + f.getCanonicalPath());
				return null;
			} catch (Exception e) {
				return "mmm";
			}
		}
	}

	/**
	 * Works on the whole string, so a dot in a folder name with none in the file name, as in
	 * a.b/readme, gives .b/readme. A string with no dot makes lastIndexOf return -1, and substring
	 * then throws StringIndexOutOfBoundsException.
	 */
	public static String getExt(String s) {
		return s.substring(s.lastIndexOf("."), s.length());
	}

	/**
	 * Lines are rejoined with BR, so original line endings become the platform's own and a
	 * trailing separator is added. The text is parsed with jsoup's XML parser and an empty base
	 * URI, and pretty printing is turned off so that later output keeps the text layout.
	 */
	public static Document getDocumentFromFile(File input) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(input), "UTF-8"));
		String html = "";
		String line = "";
		while ((line = in.readLine()) != null) {
			html += line + BR;
		}
		in.close();
		Document htmlDocument = Jsoup.parse(html, "", Parser.xmlParser());
		htmlDocument.outputSettings().prettyPrint(false);
		return htmlDocument;
	}

	/**
	 * Uses the same line-by-line reading as getDocumentFromFile, with the same change to line
	 * endings, but returns the text without parsing it.
	 */
	public static String getStringFromFile(File input) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(input), "UTF-8"));
		String str = "";
		String line = "";
		while ((line = in.readLine()) != null) {
			str += line + BR;
		}
		in.close();
		return str;
	}
}
