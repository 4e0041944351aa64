/*
 * Tests TemplateEngine by expanding templates against a DataProvider: plain and braced names, the
 * $$ escape, dotted paths through getters, lists, arrays and maps, $if and $ifnot, $for loops,
 * $inc counters, $include, errors for unknown names, reuse of one engine, and the output of main.
 * Each test builds a provider, optionally around a source object whose getters supply values, adds
 * values with putData, and compares the string returned by instantiate.
 */
package de.bo.print.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateEngineTest {

    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards; the include
     * test writes its templates there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** a data source with a getter, an is-getter, a list and an array */
    public static class Customer {
        public String getName() {
            return "Erika";
        }

        public boolean isVip() {
            return true;
        }

        public List getOrders() {
            return list("o1", "o2");
        }

        public int[] getNumbers() {
            return new int[] {7, 8, 9};
        }
    }

    /** a public List class, since reflection reaches only public classes */
    private static List list(String a, String b) {
        return new ArrayList(Arrays.asList(new String[] {a, b}));
    }

    /**
     * Parses the template into a new engine on every call, then expands it once against the given
     * provider.
     */
    private static String expand(String template, DataProvider dp) {
        return new TemplateEngine(template).instantiate(dp);
    }

    @Test
    public void namesAndDollar() {
        DataProvider dp = new DataProvider(null);
        dp.putData("a", "x");
        // $a and ${ a } both give x, $$a prints a literal $a, and $5. is printed unchanged.
        assertEquals("x-x-$a-$5.", expand("$a-${ a }-$$a-$5.", dp));
        // a trailing dot is printed after the value
        assertEquals("Hallo x.", expand("Hallo $a.", dp));
    }

    @Test
    public void dottedPaths() {
        DataProvider dp = new DataProvider(new Customer());
        dp.putData("p", new Point(10, 20));
        // $orders.1 picks the second list element, $numbers.2 the third array entry, and $p.y
        // calls Point.getY(), which returns a double, hence 20.0.
        assertEquals("Erika true o2 9 20.0", expand("$name $vip $orders.1 $numbers.2 $p.y", dp));
        // values set with putData win over the source, and the longest key prefix wins
        dp.putData("orders", list("p1", "p2"));
        dp.putData("orders.1", "exact");
        // orders.0 comes from the list stored with putData rather than the customer's getter,
        // while orders.1 matches the exact key "orders.1".
        assertEquals("p1 exact", expand("$orders.0 $orders.1", dp));
        // a Map is read with get(Object), and a list of a non-public class with get(int)
        HashMap map = new HashMap();
        map.put("city", "Bonn");
        dp.putData("m", map);
        dp.putData("fixed", Arrays.asList(new String[] {"f0", "f1"}));
        assertEquals("Bonn f1", expand("$m.city $fixed.1", dp));
    }

    @Test
    public void conditionsFollowBooleanValue() {
        DataProvider dp = new DataProvider(null);
        // Each value is stored under c in turn and the same template is expanded; exactly one of
        // the two branches must appear, matching the list the value is in.
        Object[] falseValues = {null, Boolean.FALSE, new Integer(0), new Double(0.5), "",
                new ArrayList(), new HashMap(), new Object[0]};
        Object[] trueValues = {Boolean.TRUE, new Integer(2), "s", list("e", "f"),
                new Object[] {"e"}, new int[0], new Object()};
        for (int i = 0; i < falseValues.length; i++) {
            dp.putData("c", falseValues[i]);
            assertEquals("value " + falseValues[i], "[N]", expand("[$if c {Y}$ifnot c {N}]", dp));
        }
        for (int i = 0; i < trueValues.length; i++) {
            dp.putData("c", trueValues[i]);
            assertEquals("value " + trueValues[i], "[Y]", expand("[$if c {Y}$ifnot c {N}]", dp));
        }
    }

    @Test
    public void loopsAndCounters() {
        DataProvider dp = new DataProvider(null);
        List outer = new ArrayList();
        outer.add(list("1.1", "1.2"));
        outer.add(new String[] {"2.1"});
        dp.putData("O", outer);
        dp.putData("A", new int[] {4, 5});
        // The outer list holds a list and an array, and both are iterated; the int array A gives 4
        // and 5.
        assertEquals("<1.1 1.2 ><2.1 >4,5,", expand("$for i in O {<$for j in i {$j }>}$for k in A {$k,}", dp));
        // a counter starts at 0 where there is none
        assertEquals(";;2", expand("$inc n;$inc n;$n", dp));
        // the loop variable ends as null
        assertEquals("null", expand("$for i in A {}$i", dp));
    }

    @Test
    public void includeResolvesAgainstTheIncludingTemplate() throws Exception {
        File dir = folder.newFolder("parts");
        // The included names are relative, so they are resolved against the folder of main.tpl;
        // the .txt file is included just like the template.
        write(new File(dir, "main.tpl"), "[$include \"inner.tpl\"|$include \"note.txt\"]");
        write(new File(dir, "inner.tpl"), "inner $a");
        write(new File(dir, "note.txt"), "note");
        DataProvider dp = new DataProvider(null);
        dp.putData("a", "A");
        assertEquals("[inner A|note]", new TemplateEngine(new File(dir, "main.tpl").toURI().toURL()).instantiate(dp));
    }

    private static void write(File file, String text) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void missingPropertyIsNamed() {
        try {
            expand("$nothing", new DataProvider(new Customer()));
            fail();
        } catch (DataAccessException e) {
            // The error message must contain the name that could not be found.
            assertTrue(e.getMessage(), e.getMessage().indexOf("nothing") >= 0);
        }
    }

    @Test
    public void instantiateTwiceWithTwoProviders() {
        // A single engine is expanded twice, and each result depends only on the provider passed
        // to that call.
        TemplateEngine letter = new TemplateEngine("Dear $name,");
        DataProvider first = new DataProvider(null);
        first.putData("name", "Erika");
        DataProvider second = new DataProvider(null);
        second.putData("name", "Max");
        assertEquals("Dear Erika,", letter.instantiate(first));
        assertEquals("Dear Max,", letter.instantiate(second));
    }

    @Test
    public void mainPrintsTheDemo() {
        // Both streams go to one buffer and are restored in finally, so later tests print normally
        // even if main throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        System.setErr(new PrintStream(buffer, true));
        try {
            TemplateEngine.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String text = buffer.toString();
        assertTrue(text, text.indexOf("Test 1.1  1.2  1.3  2.1  2.2 ") >= 0);
        assertTrue(text, text.indexOf("Hallo Testname&#x20AC;. ") >= 0);
        assertTrue(text, text.indexOf("1+2+4 = 13; 10.0/{ 20.0 } ") >= 0);
        // The demo output must end with "finished." followed by the platform line separator.
        assertTrue(text, text.endsWith("finished." + System.getProperty("line.separator")));
    }
}
