/*
 * Checks that AppealOpinionUpGradeTask copies the resolution's opinion into a certification
 * record's empty ceropinion, and the appeal resolution's opinion into its empty appealopinion.
 * Records are matched to the other two documents by apply id: applyid on the record against
 * cerapply on the others.
 */
package kd.tdc.caqm.bussiness.task;

import static kd.tdc.caqm.bussiness.TestData.all;
import static kd.tdc.caqm.bussiness.TestData.seed;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class AppealOpinionUpGradeTaskTest {

    @Before
    public void setUp() {
        // Clearing the shared static store keeps rows seeded by one test out of the next.
        DataStore.clear();
    }

    @Test
    public void copiesResolutionAndAppealOpinionsOntoRecordsWithoutThem() {
        seed("caqm_cerrecord", "applyid", 7L, "ceropinion", "", "appealopinion", "");
        // Apply 8 has its own opinion and an empty resolution opinion, so the value "kept" must
        // survive.
        seed("caqm_cerrecord", "applyid", 8L, "ceropinion", "kept", "appealopinion", "");
        seed("caqm_cerresolution", "cerapply", 7L, "opinion", "agreed");
        seed("caqm_cerresolution", "cerapply", 8L, "opinion", "");
        seed("caqm_appealreso", "cerapply", 7L, "opinion", "upheld");

        new AppealOpinionUpGradeTask().execute(RequestContext.get(), new HashMap<>());

        // The assertions rely on all returning rows in the order they were seeded, so index 0 is
        // apply 7 and index 1 is apply 8.
        DynamicObject[] records = all("caqm_cerrecord");
        assertEquals("agreed", records[0].getString("ceropinion"));
        assertEquals("upheld", records[0].getString("appealopinion"));
        // An empty resolution opinion leaves the record's own opinion in place.
        assertEquals("kept", records[1].getString("ceropinion"));
    }
}
