package kd.tdc.caqm.bussiness.task;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppealOpinionUpGradeTaskTest {

    @Before
    public void setUp() {
        DataStore.clear();
    }

    private static void seed(String entity, Object... keyValues) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject object = helper.generateEmptyDynamicObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        helper.saveOne(object);
    }

    @Test
    public void copiesResolutionAndAppealOpinionsOntoRecordsWithoutThem() {
        seed("caqm_cerrecord", "applyid", 7L, "ceropinion", "", "appealopinion", "");
        seed("caqm_cerresolution", "cerapply", 7L, "opinion", "agreed");
        seed("caqm_appealreso", "cerapply", 7L, "opinion", "upheld");

        new AppealOpinionUpGradeTask().execute(RequestContext.get(), new HashMap<>());

        DynamicObject record = new HRBaseServiceHelper("caqm_cerrecord").query("", null)[0];
        assertEquals("agreed", record.getString("ceropinion"));
        assertEquals("upheld", record.getString("appealopinion"));
    }
}
