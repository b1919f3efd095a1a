/*
 * Checks the formula functions FORMAT, I18N, MOD, RANDBETWEEN and SUBSTITUTE by evaluating formula
 * strings through one Calculator and comparing the results. I18N resolves against the "__locale__"
 * variable set on the calculator, so each I18N assertion depends on the set call just before it. A
 * wrong argument count or a non-numeric argument must give the shared Primitive.ERROR_NAME
 * instance, compared by identity.
 */
package com.fr.function;

import com.fr.locale.InterProviderFactory;
import com.fr.script.Calculator;
import com.fr.stable.OperationUtils;
import com.fr.stable.Primitive;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TextFunctionsTest {

    @Test
    public void textAndNumberFunctions() throws Exception {
        Calculator c = new Calculator();
        assertEquals("1,234.50", c.eval("=FORMAT(1234.5, \"#,##0.00\")"));
        assertEquals("2024/01/31", c.eval("=FORMAT(\"20240131\", \"yyyy/MM/dd\")"));
        assertEquals("Jan 31, 2024", c.eval("=FORMAT(\"2024-01-31\", \"MMM d, yyyy\", \"en\")"));
        c.set("__locale__", Locale.SIMPLIFIED_CHINESE);
        assertEquals("首页", c.eval("=I18N(\"ReportServerP-First\")"));
        c.set("__locale__", Locale.ENGLISH);
        assertEquals("Print", c.eval("=I18N(\"Fine-Engine_Print\")"));
        assertEquals(1, c.eval("=MOD(7,3)"));
        // The bounds are given in reverse order (5, 3), and the check only needs the result to lie
        // between them.
        int r = (Integer) c.eval("=RANDBETWEEN(5, 3)");
        assertTrue(r >= 3 && r <= 5);
        assertEquals("a-b-a", c.eval("=SUBSTITUTE(\"a.b.a\", \".\", \"-\")"));
        assertSame(Primitive.ERROR_NAME, c.eval("=MOD(7)"));
        assertSame(Primitive.ERROR_NAME, c.eval("=RANDBETWEEN(\"a\", 2)"));
        assertSame(Primitive.ERROR_NAME, c.eval("=FORMAT(1)"));
        assertSame(Primitive.ERROR_NAME, c.eval("=SUBSTITUTE(\"a\", \"b\")"));
        assertEquals("出错页面", InterProviderFactory.getProvider().getLocText("Fine-Engine_Error_Page", Locale.SIMPLIFIED_CHINESE));
    }

    @Test
    public void modSignFollowsDivisorAndSubstituteCountsOccurrences() throws Exception {
        Calculator c = new Calculator();
        // The result takes the sign of the divisor: -7 = 3*(-3) + 2 gives 2, and 7 = (-3)*(-3) - 2
        // gives -2.
        assertEquals(2, c.eval("=MOD(-7, 3)"));
        assertEquals(-2, c.eval("=MOD(7, -3)"));
        // A zero divisor gives the shared POSITIVE_INFINITY constant, checked by identity, rather
        // than an error value.
        assertSame(OperationUtils.POSITIVE_INFINITY, c.eval("=MOD(7, 0)"));
        // The fourth argument picks which occurrence to replace, so only the second "b" of "abab"
        // changes; asking for a third occurrence in "abc", which has one "b", leaves the text as
        // it was.
        assertEquals("abaX", c.eval("=SUBSTITUTE(\"abab\", \"b\", \"X\", 2)"));
        assertEquals("abc", c.eval("=SUBSTITUTE(\"abc\", \"b\", \"X\", 3)"));
        // An unknown key comes back unchanged as the result.
        assertEquals("Missing", c.eval("=I18N(\"Missing\")"));
    }
}
