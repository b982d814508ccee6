/*
 * Checks three rules of Domain on in-memory columns made by one DataModel: key resolution orders
 * and renumbers key columns, merging generic columns adds the domain prefix where a column asks
 * for it and drops member columns that are not generic, and merged columns are separate from the
 * generic columns they came from.
 */
package com.ralnoro.ptc.cdi.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class DomainDefinitionTest {

    private final DataModel model = new DataModel();

    /**
     * Builds a column with only the name, key flag, key sequence and prefix flag set, which are
     * the inputs the rules below read.
     */
    private DomainColumn column(String name, boolean key, int sequence, boolean prefixed) {
        DomainColumn c = model.createDomainColumn();
        c.setName(name);
        c.setContributesToKey(key);
        c.setKeySequenceNumber(sequence);
        c.setDomainPrefixOnNameRequired(prefixed);
        return c;
    }

    /**
     * Worked case: the keys are STUDYID (3), USUBJID (3) and AESEQ (7), and AETERM is not a key.
     * STUDYID and USUBJID tie on sequence 3, so their order in the member list puts STUDYID first.
     * The keys are then renumbered 0, 1, 2, so AESEQ ends at 2 and three keys are counted.
     */
    @Test
    public void keysAreOrderedBySequenceThenPositionAndRenumberedFromZero() {
        Domain domain = model.createDomain();
        DomainColumn seq = column("AESEQ", true, 7, false);
        DomainColumn studyId = column("STUDYID", true, 3, false);
        DomainColumn term = column("AETERM", false, 0, false);
        DomainColumn usubjid = column("USUBJID", true, 3, false);
        domain.getMemberColumns().addAll(Arrays.asList(seq, studyId, term, usubjid));

        domain.resolveKeys();

        assertEquals(Arrays.asList(studyId, usubjid, seq), domain.getKeyColumnsInOrder());
        assertEquals(2, seq.getKeySequenceNumber());
        assertEquals(3, domain.getKeyColumnCount());
    }

    /**
     * Domain AE starts with AESEQ and OLD and merges SEQ, which needs the prefix, and STUDYID. SEQ
     * becomes AESEQ without duplicating the existing column, OLD is dropped, and exactly two
     * columns remain.
     */
    @Test
    public void genericColumnsGetTheDomainPrefixAndReplaceOthers() {
        Domain domain = model.createDomain();
        domain.getBasicInfo().setDomainIdentifier("AE");
        domain.getMemberColumns().add(column("AESEQ", false, 0, false));
        domain.getMemberColumns().add(column("OLD", false, 0, false));

        domain.mergeInGenericColumns(Arrays.asList(column("SEQ", false, 0, true), column("STUDYID", false, 0, false)));

        List<DomainColumn> columns = domain.getMemberColumns();
        assertEquals(2, columns.size());
        assertTrue(domain.isColumnNameTaken("AESEQ"));
        assertTrue(domain.isColumnNameTaken("STUDYID"));
        assertFalse(domain.isColumnNameTaken("OLD"));
    }

    /**
     * Setting the merged member's core to Perm must leave the generic column's core at Req, so
     * isRequired on the generic column stays true.
     */
    @Test
    public void changingAMergedColumnsCoreLeavesTheGenericColumnRequired() {
        Domain domain = model.createDomain();
        DomainColumn generic = column("STUDYID", false, 0, false);
        generic.getCore().setValue("Req");
        domain.mergeInGenericColumns(Arrays.asList(generic));

        domain.getMemberColumns().get(0).getCore().setValue("Perm");

        assertTrue(generic.isRequired());
    }
}
