package com.ralnoro.ptc.cdi.shared.codegeneration;

/**
 * <p>This spec creates SAS code that reads a SAS stream file using one filename 
 * reference and copies the stream of characters to another stream file using 
 * another filename reference.</p>
 * <p>This type of code segment will generate SAS code that looks something like 
 * this:</p>
 * <blockquote><pre>
 * data _null_;
 *    infile &lt;inputFilename&gt;;
 *    file &lt;outputFilename&gt;;
 *    input; put _infile_;
 * run;
 * </pre></blockquote>
 *
 */
public interface CopyFilenameToFilename {

	/**
	 * Returns the symbolic filename associated with the input file that will 
	 * become the output file.  This does not need to be a full SAS filename
	 * statement. It can be a quoted value instead.
	 * @return The symbolic filename that will be read as the input file. 
	 */
	public String getInputFilename();
	/**
	 * This method defines the symbolic filename for the input file that will be 
	 * read.  This does not need to be a full SAS filename statement. It can be 
	 * a quoted value instead.	
	 * @param inputFilename The symbolic filename that will be read as the input 
	 * file. 
	 */
	public void setInputFilename(String inputFilename);
	/**
	 * This method returns the symbolic filename associated with the output file 
	 * that will be written. This corresponds to the filename in the file statement
	 * of the SAS code that will be generated.  This does not need to be a full 
	 * SAS filename statement. It can be a quoted value instead.
	 * @return The symbolic filename that will be written. 
	 */
	public String getOutputFilename();
	/**
	 * This method defines the symbolic filename associated with the output file 
	 * that will be written. This corresponds to the filename in the file statement  
	 * of the SAS code that will be generated.
	 * @param outputFilename The symbolic filename that will be written. 
	 */
	public void setOutputFilename(String outputFilename);

}
