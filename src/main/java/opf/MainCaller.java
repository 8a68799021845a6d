/*
 * Walks the directory tree named by the single argument, finds every file named content.opf and
 * rebuilds each one's manifest. For each folder, MainClass.call first writes content-ref.opf from
 * a template. UpdateOpf then merges that file's items into content.opf, keeps the previous text as
 * old-content.opf and deletes content-ref.opf. Progress and failures go to ErrorLog.txt in the
 * root directory through the shared logOut writer.
 */
package opf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainCaller {
	
	public static File errorLogFile;

	/**
	 * Shared with MainClass.call; it stays null until createLogFile runs, and main closes it only
	 * after every folder has been processed.
	 */
	public static BufferedWriter logOut;
	
	public static void createLogFile(String path) throws Exception
	{
		errorLogFile = new File(path+EXT.FS+"ErrorLog.txt");
		logOut = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(errorLogFile), "UTF-8"));
	}

	/**
	 * Static and never cleared, so each recursive listOut call adds to the same list, in the order
	 * listFiles returns entries.
	 */
	public static ArrayList<File> opfList = new ArrayList<File>();
	
	public static void listOut(File dir) throws Exception
	{
		File[] fileList = dir.listFiles();
		for (int i=0; i < fileList.length; i++)
		{

			if (fileList[i].isFile())
			{
				if (fileList[i].getName().equals("content.opf")) opfList.add(fileList[i]);
			}
			else if (fileList[i].isDirectory()) listOut(fileList[i]);
		}
	}

	public static void main(String[] args) throws Exception{
		
		String inputPath = null;
		
		if (args.length == 1)
		{
			inputPath = args[0];
		}
		else
		{
			System.out.println("Error  : Invalid path!");
			System.exit(0);
		}
		File inputDir = new File(inputPath);

		if (!(inputDir.exists() && inputDir.isDirectory()))
		{
			System.out.println("Error  : Invalid path!");
			return;
		}
		
		// Opened before the search so that MainClass.call and UpdateOpf can write to logOut; an
		// invalid path returns earlier and creates no log.
		createLogFile(inputPath);
		
		listOut(inputDir);

		Iterator<File> itr = opfList.iterator();
		while (itr.hasNext())
		{
			File f = itr.next();
			String parentPath = f.getParent();
			
			try
			{
				// Writes content-ref.opf into the folder that holds content.opf; call reads only
				// the first array element.
				MainClass.call(new String[] {parentPath,"3.0"});
				UpdateOpf(parentPath);

				logOut.write("-------------------------------------------"+EXT.BR);
					
			}
			catch (Exception ex)
			{
				System.out.println("Error  :  Some error occured in:" + parentPath);
				// A failure in one folder is logged and the loop moves on; the separator line
				// above is written only when both steps succeed.
				logOut.write("Info   :  Some error occured in:"+ parentPath + (EXT.BR));
			}				
		}
		
		if (logOut != null) logOut.close();
	}

	public static void UpdateOpf(String titlePath) throws Exception
	{
		File opfOriginal = new File(titlePath + EXT.FS + "content.opf");
		File opfRef = new File(titlePath + EXT.FS + "content-ref.opf");

		//Skip already done task.
		if (!(opfOriginal.exists() && opfRef.exists())) return;
		
		//Get link list from current content.opf.
		Document originalDoc = EXT.getDocumentFromFile(opfOriginal);

		Element manifest = originalDoc.select("manifest").first();

		Elements list1 = originalDoc.select("item");
		
		Iterator<Element> itr1 = list1.iterator();

		ArrayList<String> originalHref = new ArrayList<String>();
		
		while (itr1.hasNext())
		{
			Element e = itr1.next();
			String href = e.attr("href");
			originalHref.add(href);
		}

		//Get link list from template.
		Document refDoc = EXT.getDocumentFromFile(opfRef);
		Elements list2 = refDoc.select("item");
		
		ArrayList<String> refHref = new ArrayList<String>();
		
		Iterator<Element> refItr = list2.iterator();
		while (refItr.hasNext())
		{
			String href = refItr.next().attr("href");
			refHref.add(href);
		}

		//Insert link which is not found in 1st list.
		Iterator<Element> itr2 = list2.iterator();
		while (itr2.hasNext())
		{
			Element e = itr2.next();
			String href = e.attr("href");
			if (!originalHref.contains(href))
			{
				// A template item whose href is missing from content.opf is appended with its id
				// suffixed, e.g. cover becomes cover-mod.
				String id = e.attr("id") + "-mod";
				e.attr("id", id);
				manifest.append(e.toString() + EXT.BR);
			}
		}

		//Remove link which is not found in 2nd list.
		Iterator<Element> itr3 = list1.iterator();
			
		// This loop runs over list1, which was selected before the appends, so items just added
		// are never removed; an original item is dropped when its href is absent from the template
		// list.
		while (itr3.hasNext())
		{
			Element e = itr3.next();
			String href = e.attr("href");
			
			if (!refHref.contains(href)) e.remove();
		}

		
		// Must run before the writer below opens content.opf, because opening it truncates the
		// file and the backup reads its current text.
		backupOpf(titlePath);

		File output = new File(titlePath + EXT.FS + "content.opf");
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), "UTF-8"));

		String finalOpf = originalDoc.toString();
		// The opening and closing tags are both lowercased, so the element stays well-formed.
		finalOpf = finalOpf.replace("<dc:productCode>", "<dc:productcode>");
		finalOpf = finalOpf.replace("</dc:productCode>", "</dc:productcode>");
		
		out.write(finalOpf);
		out.close();

		System.out.println("content.opf updated: " + opfOriginal);
		logOut.write("content.opf updated: " + opfOriginal + EXT.BR);
		
	}
	
	
	public static void backupOpf(String path) throws Exception
	{
		//Get current content.opf.
		File originalFile = new File(path + EXT.FS + "content.opf");
		String content = EXT.getStringFromFile(originalFile);

		//Generate old-content.opf.		
		File backupFile = new File(path + EXT.FS + "old-content.opf");
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backupFile), "UTF-8"));
		out.write(content);
		out.close();
		
		//Remove content-ref.opf.
		File refFile = new File(path + EXT.FS + "content-ref.opf");
		// Once content-ref.opf is gone, a later UpdateOpf on this folder returns at its existence
		// check until call writes a new one.
		refFile.delete();
	}
	
    
}
