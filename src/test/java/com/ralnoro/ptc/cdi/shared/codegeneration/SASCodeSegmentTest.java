/*
 * Builds SAS code segments from spec objects with SASCodeGeneratorFactory and default
 * SASCodePrefs. It checks the lines they produce, the completeness issues they report, and the
 * static line splitter.
 */
package com.ralnoro.ptc.cdi.shared.codegeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SASCodeSegmentTest
{
	/**
	 * Each segment gets fresh default prefs, so the default maximum line length applies
	 * throughout.
	 */
	private static SASCodeSegment create(SASCodeSegmentSpec spec)
	{
		return new SASCodeGeneratorFactory().createSASCodeSegment(spec, new SASCodePrefs());
	}

	@Test
	public void commentBoxWrapsLinesInsideAFrameOfEvenWidth()
	{
		CommentBoxSpec spec = new CommentBoxSpec();
		StringBuilder longLine = new StringBuilder();
		// Thirty "word " pieces, trimmed, give a 149-character line that must wrap.
		for (int i = 0; i < 30; i++)
			longLine.append("word ");
		spec.setCommentLines(Arrays.asList("Step: check compliance", longLine.toString().trim()));
		List<String> code = create(spec).getCodeAsList();

		assertTrue(code.get(0).startsWith("/****"));
		assertTrue(code.get(code.size() - 1).endsWith("**/"));
		// The top border, two text lines and the bottom border make four lines; more means the
		// long line took several lines.
		assertTrue(code.size() > 4); // the long line was wrapped
		// The top border's length sets the frame width that every line must share.
		int width = code.get(0).length();
		for (String line : code)
		{
			assertEquals(line, width, line.length());
			assertTrue(line.length() <= new SASCodePrefs().getMaxLineLength());
		}
		assertTrue(code.get(1).contains("Step: check compliance"));
	}

	@Test
	public void commentLinesAndListUseTheirOwnStyles()
	{
		CommentLinesSpec lines = new CommentLinesSpec();
		lines.setCommentLines(Arrays.asList("first"));
		List<String> code = create(lines).getCodeAsList();
		// The comment text sits on the second line, between "* " and " ;".
		assertTrue(code.get(1).startsWith("* first") && code.get(1).endsWith(" ;"));

		CommentListSpec list = new CommentListSpec();
		list.setCommentLines(Arrays.asList("a", "b"));
		assertEquals(Arrays.asList("/*", " * a", " * b", " */"), create(list).getCodeAsList());

		CommentListSpec none = new CommentListSpec();
		// A list with no lines yields no code at all, not even its delimiters.
		assertTrue(create(none).getCodeAsList().isEmpty());
	}

	@Test
	public void macroVariableIsSetWithItsScope()
	{
		SetMacroVariableSpec spec = new SetMacroVariableSpec();
		spec.setMacroVariableName("studyOID");
		spec.setMacroVariableValue("CDISC01");
		spec.setMvScope(SASMacroVarScope.G);
		String code = create(spec).getCodeAsString();
		assertTrue(code, code.contains("call symputx('studyOID', \"CDISC01\", \"G\");"));
		// The segment opens with a comment naming the variable, and scope G becomes the third
		// argument of call symputx.
		assertTrue(code.startsWith("* Define the macro variable studyOID ;"));
	}

	@Test
	public void incompleteSpecIsReportedInACommentAboveTheCode()
	{
		SetMacroVariableSpec spec = new SetMacroVariableSpec();
		// "1bad" starts with a digit, so it is not a valid SAS name, and no value is set: that
		// makes two issues.
		spec.setMacroVariableName("1bad");
		spec.setMvScope(SASMacroVarScope.L);
		SASCodeSegment segment = create(spec);
		List<String> code = segment.getCodeAsList();

		assertEquals(2, segment.getCompletenessIssues().size());
		String text = segment.getCodeAsString();
		assertEquals("/*", code.get(0));
		// The issues are listed in a comment before the code, which is still written with the bad
		// name.
		assertTrue(text.indexOf(" * - The macro variable must be a valid SAS name.\n * - The value must be provided.\n */")
			< text.indexOf("call symputx('1bad'"));
	}

	@Test
	public void fileNameOptionsAreWrittenOnlyWhenSet()
	{
		AssignOSFilenameSpec spec = new AssignOSFilenameSpec();
		spec.setSasFilename("odmxml");
		spec.setPath("/data/odm/study.xml");
		// With no record format or record length set, only the name and the quoted path are
		// written.
		assertEquals("filename odmxml \"/data/odm/study.xml\";", create(spec).getCodeAsList().get(0));

		spec.setRecfm(SASRecfm.N);
		spec.setLrecl(32767);
		assertEquals("filename odmxml \"/data/odm/study.xml\" recfm=N lrecl=32767;", create(spec).getCodeAsList().get(0));

		// An empty filename is reported as an issue.
		spec.setSasFilename("");
		assertEquals(Arrays.asList("The filename must be supplied."), create(spec).getCompletenessIssues());
	}

	@Test
	public void longLinesAreSplitAtSpaces()
	{
		// The 14-character line is expected to become "aaaa" and "bbbb cccc", both within 10,
		// while a line that is already short passes through unchanged.
		List<String> out = SASCodeSegment.adjustLinesLengthX(Arrays.asList("aaaa bbbb cccc", "short"), 10);
		assertEquals(Arrays.asList("aaaa", "bbbb cccc", "short"), out);
		// A 15-character word with no space cannot be split, so it stays whole even though it
		// exceeds the limit.
		List<String> unbreakable = SASCodeSegment.adjustLinesLengthX(Arrays.asList("abcdefghijklmno"), 10);
		assertEquals(Arrays.asList("abcdefghijklmno"), unbreakable);
	}
}
