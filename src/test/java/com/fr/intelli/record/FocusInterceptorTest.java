/*
 * Checks that calling a method marked @Focus, once FineRuntime has started, stores a FocusPoint
 * with the annotation's id, text and source, and that a call returning FocusPolicy.IGNORE stores
 * none. points() reads stored points back by id through the metric registry.
 */
package com.fr.intelli.record;

import com.fr.runtime.FineRuntime;
import com.fr.stable.query.condition.QueryCondition;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FocusInterceptorTest {

    public static class Designer {

        @Focus(id = "test.focus.open", text = "open", source = Original.PLUGIN)
        public String open(String name) {
            return "opened " + name;
        }

        @Focus(id = "test.focus.skip")
        public Object skip() {
            // Returning IGNORE is what keeps this id out of the store, as the final assertion
            // expects.
            return FocusPolicy.IGNORE;
        }
    }

    private static List<FocusPoint> points(String id) throws Exception {
        return MetricRegistry.getMetric().find(FocusPoint.class, QueryCondition.create().addRestriction("id", id)).getList();
    }

    @Test
    public void focusCallIsRecordedUnlessIgnored() throws Exception {
        FineRuntime.start();
        Designer designer = new Designer();
        assertEquals("opened a", designer.open("a"));
        assertEquals(FocusPolicy.IGNORE, designer.skip());

        List<FocusPoint> opened = points("test.focus.open");
        // Exactly one point is stored for the id, and its source is kept as the int from
        // Original.toInt.
        assertEquals(1, opened.size());
        assertEquals("open", opened.get(0).getText());
        assertEquals(Original.PLUGIN.toInt(), opened.get(0).getSource());
        assertTrue(points("test.focus.skip").isEmpty());
    }
}
