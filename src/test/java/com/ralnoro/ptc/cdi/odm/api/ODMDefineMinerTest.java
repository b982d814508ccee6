package com.ralnoro.ptc.cdi.odm.api;

import static org.junit.Assert.assertEquals;

import com.ralnoro.ptc.cdi.odm.objects.base.AbstractCodeList;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemGroupDef;
import com.ralnoro.ptc.cdi.odm.objects.base.AbstractItemRef;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The define-file reader of the import wizards, on the sample define file: the tables, their
 * keys, derivations and code lists as the wizards turn them into domains and codelist tables.
 */
public class ODMDefineMinerTest
{
   @Test
   public void sampleDefineGivesTablesKeysMethodsAndCodeLists() throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Namespace awareness is off by default in DocumentBuilderFactory. Here it is switched on
      // before the builder is made.
      factory.setNamespaceAware(true);
      ODMDefineMiner miner = new ODMDefineMiner(factory.newDocumentBuilder()
         .parse(getClass().getResourceAsStream("/samples/define.xml")));

      assertEquals("SAMPLE01", miner.getStudy().getName());
      List<AbstractItemGroupDef> tables = miner.getItemGroupDefs();
      // The tables come in the order ADSL, AE, DM, so index 1 below is AE.
      assertEquals("[ADSL, AE, DM]", tables.toString());

      AbstractItemGroupDef ae = tables.get(1);
      List<AbstractItemRef> refs = ae.getItemRefs();
      // Key positions count from 1. A column that is no key gives -1.
      assertEquals(3, miner.getColumnKeyIndex(ae, refs.get(2)));   // AESEQ, third of the domain keys
      assertEquals(-1, miner.getColumnKeyIndex(ae, refs.get(3)));  // AETERM is no key
      assertEquals("AEENDTC - AESTDTC + 1, in days", miner.getColumnComputationMethod(refs.get(4)));
      assertEquals("ae.xpt", ae.getArchiveName());

      // Code lists are keyed by their OID.
      AbstractCodeList sex = miner.getCodeListMap().get("CL.SEX");
      assertEquals(AbstractCodeList.CodeListType.CL_ITEM, sex.getCodeListType());
      // decode maps a coded value to its decoded text: F gives Female.
      assertEquals("Female", sex.decode("F"));
      assertEquals(AbstractCodeList.CodeListType.CL_ENUMERATED, miner.getCodeListMap().get("CL.NY").getCodeListType());
   }
}
