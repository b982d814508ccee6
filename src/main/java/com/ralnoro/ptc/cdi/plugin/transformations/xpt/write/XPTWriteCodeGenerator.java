package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.smartobjects.server.ServerConnection;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.LibraryUtil;

import java.rmi.RemoteException;

/**
 * XPTWriteCodeGenerator is responsible for generating the 
 * SAS code associated with the XPT write transformation node.
 *
 */
public class XPTWriteCodeGenerator
{
	//
	// CONSTANTS ==============================================================
	//
	private static final String VARNAME_TARGET_FOLDER = "xptTargetDir";
	/**
	 * These names appear inside the generated SAS, so changing one changes the emitted macro
	 * variables.
	 */
	private static final String VARNAME_TARGET_FILE = "xptTargetFile";
	private static final String VARNAME_SOURCE_LIBNAME = "xptSrcLib";
	private static final String VARNAME_TARGET_EXISTS = "bXptExists";
	
	private static final String MACRO_FUNCTION_NAME = "exportDataToXPT";
	private static final String MACRO_VARIABLE_NAME_DATASET = "dsname";
	private static final String MACRO_VARIABLE_NAME_OVERWRITE = "bOverwrite";
	
	private static final String LIBNAME_EXPORT = "xportout";
	
	/**
	 * The string form of the SAS boolean that is passed as the bOverwrite argument; "0" disables
	 * overwriting.
	 */
	private static final String OVERWRITE_DEFAULT = "1";

	//
	private static final String INDENT = "    ";
	/**
	 * Nesting depth used for statements inside the %do blocks.
	 */
	private static final int DOUBLE_INDENT = 2;

	//
	// MEMBERS ================================================================
	//

	/** Options (a model object). */
	private XPTWriteOptions options;

	/** Code segment where we write out the source code. */
	private ICodeSegment codeSegment;

	//
	// PUBLIC OPERATIONS ======================================================
	//

	/**
	 * Constructor.
	 *
	 * @param options the XPT write options (model object).
	 * @param codeSegment the code segment (a code generation object).
	 */
	public XPTWriteCodeGenerator(
		XPTWriteOptions options, ICodeSegment codeSegment)
	{
		this.options = options;
		this.codeSegment = codeSegment;
	}

	public ICodeSegment getGeneratedCode()
		throws CodegenException,
			com.ralnoro.metadata.remote.MdException,
			java.rmi.RemoteException, BadServerDefinitionException,
			BadLibraryDefinitionException, com.ralnoro.etl.models.ServerException
	{
		try
		{
			/*
			* Establish a libname to the source metadata library.
			* This is used to copy the source metadata library datasets
			* into the XPT output library.
			*/
			this.commentLine("Access the data for the source library");
			// Only a SASLibrary entity produces any code. For any other entity the segment is
			// returned with just the opening comment.
			Object libEntity = options.getLibraryObject().getRepositoryEntity();
			if (libEntity instanceof SASLibrary)
			{
				SASLibrary actualLibrary = (SASLibrary)libEntity;
			
				String accessPath = LibraryUtil.getAccessPath(actualLibrary);
				
				// The access path line has to come before the %let libref, so the libref exists
				// when proc copy runs.
				this.addLine(accessPath);
				
				/*
				* Declare a library reference for the source metadata library definition.
				*/
				this.commentLine("Declare referenceable source libname");
				String declLib2Exp = "%let " + VARNAME_SOURCE_LIBNAME + " = " + actualLibrary.getLibref() + ";";
				this.addLine(declLib2Exp);	
				
				this.newLine();
				this.commentLine("Declare export folder");
				// %nrquote keeps special characters in the folder path from being resolved as
				// macro syntax.
				String declExpDir = "%let " + VARNAME_TARGET_FOLDER + " = %nrquote(" + options.getTargetFolderPath() + ");";
				this.addLine(declExpDir);
				
				/*
				* Macro that exports one dataset to an .xpt file named
				* after the dataset in the export folder.
				*/
				this.newLine();
				this.commentLine("Macro function to export a dataset");
				this.addLine("%macro " + MACRO_FUNCTION_NAME + "(dsname=,bOverwrite=1);" );
				// The double dot ends the &dsname reference and leaves one literal dot. For
				// example, dsname=ae gives <folder>/ae.xpt.
				this.addIndentedLine("%let " + VARNAME_TARGET_FILE + " = &" + VARNAME_TARGET_FOLDER + "/&dsname..xpt;");
				this.addIndentedLine("libname " + LIBNAME_EXPORT + " xport \"&" + VARNAME_TARGET_FILE + "\"" + ";" );
				
				this.addIndentedLine("%let " + VARNAME_TARGET_EXISTS + " = %sysfunc(fileexist(&" + VARNAME_TARGET_FILE + "));");
				// The copy runs when overwriting is requested or the file does not exist yet. An
				// existing file is skipped only when bOverwrite=0.
				this.addIndentedLine("%if &" + MACRO_VARIABLE_NAME_OVERWRITE + " | ^&" + VARNAME_TARGET_EXISTS + " %then");
				this.addIndentedLine("%do;");
				
				this.addIndentedLine("%if &" + VARNAME_TARGET_EXISTS + " %then %put NOTE: &" + VARNAME_TARGET_FILE + " already exists, and is being overwritten.;",DOUBLE_INDENT);
				this.addIndentedLine("proc copy in=&" + VARNAME_SOURCE_LIBNAME + " out=" + LIBNAME_EXPORT + " memtype=data index=no;",DOUBLE_INDENT );
				this.addIndentedLine("select &dsname;",DOUBLE_INDENT);
				this.addIndentedLine("run;",DOUBLE_INDENT);
				
				this.addIndentedLine("%end;");
				this.addIndentedLine("%else");
				this.addIndentedLine("%do;");
				this.addIndentedLine("%put NOTE: &" + VARNAME_TARGET_FILE + " already exists, and was not overwritten.;",DOUBLE_INDENT);
				this.addIndentedLine("%end;");
				
				this.addLine("%mend;");
				
				this.newLine();
				this.commentLine("Invoke the macro function for each dataset");
				// Emits one macro call per stored name; an empty list defines the macro but never
				// calls it.
				for (String datasetName : options.getSourceTableNames())
				{
					String overwrite = OVERWRITE_DEFAULT; 
					if (!options.isOverwriting()) 
						overwrite = "0";
					this.addLine("%" + MACRO_FUNCTION_NAME + "(" + MACRO_VARIABLE_NAME_DATASET + "=" + datasetName + "," +
							MACRO_VARIABLE_NAME_OVERWRITE + "=" + overwrite + ");");
				}            			
			}
		}
		catch (ServiceException e)
		{
			// A service failure is written into the generated code as a comment and logged; the
			// partly built segment is still returned instead of throwing.
			this.commentLine("An error occurred: " + e.getLocalizedMessage());
			
			ServerConnection.getInstance().getLogger().error(e);
		}
		return codeSegment;
	}

	//
	// HELPER METHODS ========================================================
	//

	/**
	 * Add a comment line.
	 *
	 * @param line the comment line to add.
	 * @return the code segment the comment line was added to.
	 */
	protected ICodeSegment commentLine(String line)
	{
		return codeSegment.addCommentLine(line);
	}

	/**
	 * Add a SAS line of code.
	 *
	 * @param line the line of code to write.
	 * @return the code segment the line of code was added to.
	 */
	protected ICodeSegment addLine(String line)
	{
		return codeSegment.addSourceCode(line).newLine();
	}
	
	/**
	 * Add a SAS line of code - indented.
	 *
	 * @param line the line of code to write.
	 * @return the code segment the line of code was added to.
	 */
	protected ICodeSegment addIndentedLine(String line)
	{
		return addIndentedLine(line,1);
	}	
	
	/**
	 * Add a SAS line of code - indented.
	 *
	 * @param line the line of code to write.
	 * @param numIndents the number of indents to prefix.
	 * @return the code segment the line of code was added to.
	 */
	protected ICodeSegment addIndentedLine(String line, int numIndents)
	{
		// The indents are written before the text on the same line; numIndents of zero or less
		// adds no indent.
		return indent(numIndents).addSourceCode(line).newLine();
	}	

	/** Indent multiple times helper method. */
	protected ICodeSegment indent(int num)
	{
		for (int i = 0; i < num; i++)
			indent();
		return codeSegment;
	}

	/** Indent helper method. */
	protected ICodeSegment indent()
	{
		return codeSegment.addSourceCode(INDENT);
	}

	/**
	 * Start a new line.
	 * @return the code segment
	 */
	protected ICodeSegment newLine()
	{
		return codeSegment.newLine();
	}
}
