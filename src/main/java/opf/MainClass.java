/*
 * Builds a reference OPF for one book folder. It reads the bundled 3.0 template, splices in the
 * lines of the file returned by AssetListCreator.getTempPath, writes the result as content-ref.opf
 * in the folder given as args[0], and then deletes that input file. The static OPFversion and
 * currentPath keep the values from the last call.
 */
package opf;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MainClass {
	
	public static String OPFversion;
	
	public static String currentPath;
	
	/**
	 * Maps "two" and "three" to the classpath templates; any other value returns null.
	 */
	public InputStream getStream(String version)
	{
		InputStream stream = null;
		
		if (version.equals("two")) stream = getClass().getResourceAsStream("/template2.opf");
		if (version.equals("three")) stream = getClass().getResourceAsStream("/template3.opf");

		return stream;
	}
	
	public static void call(String [] args) throws Exception {


		String currentpath="";

		String ibooksversion = "";

		MainClass instance = new MainClass();
		
		InputStream templateStream = null;


		//Version "3.0" is always used.
		System.out.println("Info   : 3.0 epub format is used as default.");
		MainCaller.logOut.write("Info   : 3.0 epub format is used as default." + (EXT.BR));
		// Fixed at "3.0", so the branch below always loads template3.opf and sets OPFversion to
		// "3".
		ibooksversion = "3.0";

		currentpath = args[0];



		//Select opf template.
		if (ibooksversion.equals("2.0"))
		{
			templateStream = instance.getStream("two");
			OPFversion = "2";
		}
		else if (ibooksversion.equals("3.0"))
		{
			templateStream = instance.getStream("three");
			OPFversion = "3";
		}
		else
		{
			System.out.println("Error  : no such version!");
			System.exit(0);
		}

		currentPath = currentpath;
		
		//Read template to String.
		BufferedReader templateReader = new BufferedReader
		(new InputStreamReader(templateStream, "UTF-8"));
		
		String line = "";
		String opftemplate = "";
		
		// Each line is re-joined with EXT.BR, which replaces the template's own line endings.
		while ((line = templateReader.readLine()) != null)
		{
			opftemplate += line + EXT.BR;
		}
		
		templateReader.close();
		
		
		//Get manifest from AssetListCreator.
		File inputfile = AssetListCreator.getTempPath();

		BufferedReader manifestReader = new BufferedReader
		(new InputStreamReader(new FileInputStream(inputfile), "UTF-8"));

		line = "";

		String manifest = "";

		while ((line = manifestReader.readLine()) != null)
		{
			// Backslashes become forward slashes, e.g. images\cover.jpg becomes images/cover.jpg.
			line = line.replace("\\","/");
			manifest += line + EXT.BR;
		}
				
		// The substitution below matches only a manifest written exactly as <manifest></manifest>;
		// any other form leaves the template unchanged.
		manifestReader.close();

		//Replace <manifest></manifest> with manifest created by AssetListCreator.
		opftemplate = opftemplate.replace("<manifest></manifest>",
		"<manifest>" + EXT.BR + manifest + EXT.BR + "</manifest>");
		
		//Generate content-ref.opf
		File output = new File(currentpath + EXT.FS + "content-ref.opf");
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));
		out.write(opftemplate);
		out.close();
		
		System.out.println("Info   : Temporary OPF created.");
		MainCaller.logOut.write("Info   : Temporary OPF created."+EXT.BR);
		
		//Delete cache created by AssetListCreator.
		inputfile.delete();
	}
}
