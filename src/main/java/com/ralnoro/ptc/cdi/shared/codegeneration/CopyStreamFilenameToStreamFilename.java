package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * <p>This spec creates SAS code that reads a SAS stream file using one filename 
 * reference and copies the stream of characters to another stream file using 
 * another filename reference.</p>
 * <p>This type of code segment will generate SAS code that looks something like 
 * this:</p>
 * <blockquote><pre>
 * data _null_;   
 *    infile &lt;inputFilename&gt; length=len end=eof;
 *    file &lt;outputFilename&gt;;
 *    do until(eof);
 *       input rec $varying&lt;lrecl&gt;. len;
 *       if (rec ^= ' ') then do;
 *          put rec $varying&lt;lrecl&gt;. len;
 *       end;
 *    end;
 * run;      
 * </pre></blockquote>
 *
 */
public interface CopyStreamFilenameToStreamFilename {

	/** Returns the symbolic filename associated with the input file that will become the output file.
	 * @return The symbolic filename that will be read as the input file. 
	 */
	public String getInputFilename();
	/**
	 * Takes a fileref; the Impl checks it with isValidSASName.
	 */
	public void setInputFilename(String inputFilename);
	/** 
	 * This method returns the symbolic filename associated with the output file that will be writen. This corresponds to the filename in the file statement of the SAS code that will be generated. 
	 * @return The symbolic filename that will be writen. 
	 */
	public String getOutputFilename();
	/**
	 * Like the input, it must be a non-empty, valid SAS name or an issue is reported.
	 */
	public void setOutputFilename(String outputFilename);

	/**
	 * This method returns the maximum record length associated with the SAS stream file.  If obtaining the actual field length in the file is not an issue then any value can be supplied here, as long as it is not 0.  However, on some platforms this has caused problems with the SAS read and write functions so if it is possible to determine the correct lrecl of the SAS stream file then this value should be supplied instead.
	 * @return The max record length associated with the file. 
	 */
	public int getLrecl();
	/**
	 * Its value is written as the width in both the input and put $varying formats.
	 */
	public void setLrecl(int lrecl);
}
