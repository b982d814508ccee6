/*
 * Checks that the code generator turns a mapping-tables spec into SAS code. One table with one
 * column gives a table-mapping data step ahead of a column-mapping data step, and these steps
 * carry the table's group OID and view version and the column's item OID. A spec with no mapping
 * names gives two completeness issues instead.
 */
package com.ralnoro.ptc.cdi.odm.codegeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.ptc.cdi.odm.ODMBasedColumn;
import com.ralnoro.ptc.cdi.odm.ODMBasedTable;
import com.ralnoro.ptc.cdi.shared.SASCodePrefs;

import java.util.Arrays;

import org.junit.Test;

public class ODMCodeGeneratorFactoryTest
{
	@Test
	public void mappingTablesListEachTableAndItsColumns()
	{
		ODMBasedColumn col = new ODMBasedColumn();
		col.setName("AETERM");
		col.setType("C");
		col.setItemDefOID("IT.AETERM");
		ODMBasedTable table = new ODMBasedTable();
		table.setLibref("srcdata");
		table.setMemname("AE");
		table.setItemGroupDefOID("IG.AE");
		table.setClinicalViewVersion("12");
		table.setColumns(Arrays.asList(col));

		GenerateODMMappingTablesSpec spec = new GenerateODMMappingTablesSpec();
		spec.setTableMappingTable("work._tblmap");
		spec.setColumnMappingTable("work._colmap");
		spec.setTablesToProcess(Arrays.asList(table));
		String code = new ODMCodeGeneratorFactory().createSASCodeSegment(spec, new SASCodePrefs()).getCodeAsString();

		// The generated code is the failure message, so a failing check prints it in full; the
		// table mapping step must come before the column mapping step.
		assertTrue(code, code.indexOf("data work._tblmap;") < code.indexOf("data work._colmap;"));
		assertTrue(code.contains("itemGroupDefOID=\"IG.AE\";"));
		assertTrue(code.contains("clinicalViewVersion=\"12\";"));
		assertTrue(code.contains("column=\"AETERM\";"));
		assertTrue(code.contains("itemDefOID=\"IT.AETERM\";"));
	}

	@Test
	public void missingMappingNamesAreIssues()
	{
		// A fresh spec sets neither mapping table name, and the issues are expected in this order:
		// table before column.
		GenerateODMMappingTablesSpec spec = new GenerateODMMappingTablesSpec();
		assertEquals(Arrays.asList("The table mapping name must be provided.", "The column mapping name must be provided."),
			new ODMCodeGeneratorFactory().createSASCodeSegment(spec).getCompletenessIssues());
	}
}
