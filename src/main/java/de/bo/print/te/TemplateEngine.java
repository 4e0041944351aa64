package de.bo.print.te;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Die Klasse <code>TemplateEngine</code> ist ein einfaches Script. Sie startet ein Programm,
 * dass diversen Markierungen im Quell-File (Vorlage) durch Werte ersetzt, die aus
 * einer Datenquelle stammen.
 * <p>
 * Das Script kann geschachtelte Blöcke enthalten. durch geschweifte Klammern {} markiert.
 * Auf Objecte der Datenquelle wird durch den Namen, der mit $ startet, zugegriffen.
 * Bedingte Ausgaben und Schleifen können ebenfalls durch das Script realisiert werden.
 * <p>
 * Templateengine:
 * <code>TemplateEngine t=new TemplateEngine(template);
 * System.out.println(t.instantiate(myDataProvider));</code>
 * Dabei ist <code>myDataProvider</code> eine Instanz von der Klasse <code>DataProvider</code>
 * oder ein Object, das als Datenquelle dienen soll.
 */
public class TemplateEngine {
    /**
     * document is the base URL for $include. When it is null, "file:" is the base.
     */
    private URL document;
    private String template;
    private int index;
    private StringBuffer output;
    private DataProvider dataProvider;

    /**
     * Konstruiert eine Instanz von <code>TemplateEngine</code> mit einer URL zum Template.
     *
     * @param document
     * @throws IOException falls das Template nicht gelesen werden kann
     */
    public TemplateEngine(URL document) throws IOException {
        StringBuffer b = new StringBuffer(9999);
        // The text is decoded with the platform default charset, as the printers read their
        // template files.
        InputStreamReader in = new InputStreamReader(document.openStream());
        int ch;
        while ((ch = in.read()) != -1) {
            b.append((char) ch);
        }
        in.close();
        template = b.toString();
        this.document = document;
    }

    /**
     * Konstruiert eine Instanz von <code>TemplateEngine</code> mit einem Template.
     *
     * @param template das Template zur Erzeugung des Textes
     */
    public TemplateEngine(String template) {
        this.template = template;
        index = 0;
    }

    /**
     * Konstruiert eine Instanz von <code>TemplateEngine</code> mit einem Template und einer URL zum Template.
     *
     * @param template das Template zur Erzeugung des Textes
     * @param document
     */
    public TemplateEngine(String template, URL document) {
        this.template = template;
        index = 0;
        this.document = document;
    }

    /**
     * Ersetzt im Template die gesetzten Ankerpunkte mit den daten des Objektes.
     *
     * @param datasource die Datenquelle
     * @return Liefert einen String mit dem Template und den durch die durch den DataProvider
     *         gelieferten Daten ersetzten Ankerpunkten.
     */
    public String instantiate(Object datasource) {
        return instantiate(new DataProvider(datasource));
    }

    /**
     * Diese Methode ermittelt den Inhalt aller Ankerpunkte, die Inhalte muß der DataProvider liefern, und erzeugt daraus
     * einen String. Zusätzlich können Bedingungen die Auswahl steuern.
     *
     * @param dataProvider der DataProvider
     * @return Liefert einen String mit dem Template und den durch die durch den DataProvider
     *         gelieferten Daten ersetzten Ankerpunkten.
     */
    public String instantiate(DataProvider dataProvider) {
        // Each call starts at the top of the template with a new output.
        this.dataProvider = dataProvider;
        index = 0;
        output = new StringBuffer(template.length());
        while (!atEnd()) {
            char ch = next();
            if (ch == '$') {
                // A '$' as the last character is dropped.
                if (atEnd()) {
                    continue;
                }
                // "$$" writes a single '$'.
                if (peek() == '$') {
                    output.append(next());
                    continue;
                }
                // A '$' followed by anything other than '{' or an identifier start is copied
                // literally, e.g. "$5".
                if (peek() != '{' && !Character.isJavaIdentifierStart(peek())) {
                    output.append(ch);
                    continue;
                }
                expandMacro();
                continue;
            }
            output.append(ch);
        }
        return output.toString();
    }

    /**
     * Gibt an, ob das Ende des Templates erreicht ist.
     *
     * @return Liefert einen boolean ovb bereits alle Zeichen bearbeitet wurden oder nicht.
     */
    private boolean atEnd() {
        if (index >= template.length()) {
            return true;
        }
        return false;
    }

    /**
     * Gibt das nächste Zeichen des Templates.
     * Der Pointer wird intern weiter gesetzt.
     *
     * @return Liefert das nöchste Zeichen im Template.
     */
    private char next() {
        return template.charAt(index++);
    }

    /**
     * Gibt das nächste Zeichen des Templates,
     * der Pointer wird nicht weiter gesetzt.
     *
     * @return Liefert das nächste Zeichen im Template.
     */
    private char peek() {
        return template.charAt(index);
    }

    private void skipSpaces() {
        while (!atEnd() && Character.isWhitespace(peek())) {
            index++;
        }
    }

    /**
     * Liest ein Attribut des Ankerpunktes ein.
     *
     * @return Liefert den Namen des Ankerpunktes.
     */
    private String nextName() {
        skipSpaces();
        StringBuffer buffer = new StringBuffer(16);
        // In "${...}" everything up to '}' is taken and trimmed. An unclosed brace consumes the
        // rest of the template.
        if (!atEnd() && peek() == '{') {
            // name enclosed in ${}
            index++; // skip {
            while (!atEnd() && peek() != '}') {
                buffer.append(next());
            }
            index++; // skip }
        } else {
            while (!atEnd() && (Character.isJavaIdentifierPart(peek()) || peek() == '.')) {
                buffer.append(next());
            }
        }
        String name = buffer.toString().trim();
        // A trailing dot is handed back to the template, so in "Hallo $sma." the period is printed
        // after the value.
        if (name.endsWith(".")) {
            name = name.substring(0, name.length() - 1);
            index--;
        }
        return name;
    }

    /**
     * Liest einen Block ein.
     * Es wird geprüft, ob der Block komplett ist, d.h. geschlossen ist.
     *
     * @return Liefert einen String mit dem eingelesenen Block.
     */
    private String nextBlock() {
        skipSpaces();
        // Throws StringIndexOutOfBoundsException instead when the template ends here.
        if (next() != '{') {
            throw new RuntimeException("missing block");
        }
        int level = 1;
        StringBuffer buffer = new StringBuffer(1024);
        // Braces nest, including braces inside markup such as HTML comments. Only the outer pair
        // is dropped. An unbalanced block runs to the end of the template.
        while (!atEnd()) {
            char ch = next();

            if (ch == '{') {
                level++;
            } else if (ch == '}') {
                if (--level == 0) {
                    break;
                }
            }
            buffer.append(ch);
        }
        return buffer.toString();
    }


    /**
     * Liest einen String ein, welcher in '"' eingefasst ist.
     *
     * @return einen String auf den der Pointer im Template zeigt.
     * @throws RuntimeException falls der String nicht mit '"' beginnt.
     */
    private String nextString() throws RuntimeException {
        skipSpaces();
        // No escape sequences are recognised; the text runs up to the next '"'.
        if (!atEnd() && next() != '"') {
            throw new RuntimeException("missing string");
        }
        StringBuffer buffer = new StringBuffer(256);
        // An unclosed string runs to the end of the template.
        while (!atEnd() && peek() != '"') {
            buffer.append(next());
        }
        index++; // skip "
        return buffer.toString();
    }

    /**
     * Expandiert einen Ankerpunkt mit einem Makro und erweitert daraum den Output.
     *
     * @throws DataAccessException falls der DataProvider Probleme hat auf die Datenquelle zirzugreifen.
     */
    private void expandMacro() throws DataAccessException {
        String name = nextName();
        // Macro names are checked before data lookup, so "if", "ifnot", "for", "inc" and "include"
        // cannot be printed as data, even as ${if}.
        if (name.equals("if") || name.equals("ifnot")) {
            boolean condition = booleanValue(getData(nextName()));
            String block = nextBlock();
            // XOR: "if" expands when the condition is true, "ifnot" when it is false.
            if (name.equals("ifnot") ^ condition) {
                expandBlock(block);
            }
        } else if (name.equals("for")) {
            String variable = nextName();
            if (!nextName().equals("in")) {
                throw new RuntimeException("'in' expected");
            }
            List values = listValue(getData(nextName()));
            String block = nextBlock();
            for (Iterator i = values.iterator(); i.hasNext();) {
                // The loop variable lives in the shared DataProvider, so nested blocks see it.
                putData(variable, i.next());
                expandBlock(block);
            }
            // Afterwards the variable is stored as null, not restored, so an outer variable of the
            // same name also ends as null.
            putData(variable, null);
        } else if (name.equals("inc")) {
            String variable = nextName();
            Object value = getData(variable);
            // A missing counter starts at 0, so two "$inc n" give 2. A non-Integer value throws
            // ClassCastException.
            if (value == null) {
                value = new Integer(0);
            }
            putData(variable, new Integer(((Integer) value).intValue() + 1));
        } else if (name.equals("include")) {
            String spec = nextString();
            URL context = null;
            URL doc = null;
            try {
                context = document == null ? new URL("file:") : document;
                // The spec is resolved against this template's URL. The included text shares this
                // DataProvider, so variables it sets persist.
                doc = new URL(context, spec);
            } catch (MalformedURLException e) {
                throw new DataAccessException(e, "Could not include-file/incorrect url ");
            }
            String includeTemplate;
            try {
                TemplateEngine t = new TemplateEngine(doc);
                includeTemplate = t.instantiate(this.dataProvider);
                output.append(includeTemplate);
            } catch (IOException e) {
                throw new DataAccessException(e, "Could not instantiate include-file / file not found");
            }
        } else {
            // StringBuffer.append(Object) writes "null" for a missing value.
            output.append(getData(name));
        }
    }

    /**
     * Erzeugt einen String aus dem Templatepart und den Daten.
     *
     * @param block
     */
    private void expandBlock(String block) {
        // The block gets a new engine with its own position but the same DataProvider and base
        // URL, so variables set inside it stay visible.
        TemplateEngine t = new TemplateEngine(block, document);
        output.append(t.instantiate(this.dataProvider));
    }

    /**
     * Gibt den Wert eines Objektes, auf das der String zeigt.
     *
     * @param name
     * @return Liefert ein Object.
     */
    protected Object getData(String name) {
        return dataProvider.getData(name);
    }

    /**
     * Speichert einen Wert unter dem Namen im DataProvider.
     *
     * @param name
     * @param value
     */
    protected void putData(String name, Object value) {
        dataProvider.putData(name, value);
    }

    /**
     * Wertet ein Objekt als Bedingung aus: null, 0, leere Strings,
     * Listen, Maps und Arrays gelten als falsch.
     *
     * @param value
     * @return der Wahrheitswert
     */
    protected boolean booleanValue(Object value) {
        // null is false, as are a Number whose intValue() is 0 (so 0.5 is false), an empty String,
        // List, Map or Object[], and Boolean.FALSE. Any other non-null value is true, including an
        // empty primitive array.
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            if (((Number) value).intValue() != 0) {
                return true;
            } else {
                return false;
            }
        }
        if (value instanceof String) {
            if (((String) value).length() > 0) {
                return true;
            } else {
                return false;
            }
        }
        if (value instanceof List) {
            if (((List) value).size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        if (value instanceof Map) {
            if (((Map) value).size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        if (value instanceof Object[]) {
            if (((Object[]) value).length > 0) {
                return true;
            } else {
                return false;
            }
        }
        if (value != null) {
            return true;
        }
        return false;
    }

    /**
     * Wandelt eine Liste oder ein Array in eine Liste um; sonst eine leere Liste.
     *
     * @param value
     * @return die Liste der Werte
     */
    protected List listValue(Object value) {
        if (value instanceof List) {
            // A List is returned as is.
            return (List) value;
        }
        // Arrays, including primitive ones, are copied element by element with boxing.
        if (value != null && value.getClass().isArray()) {
            List l = new ArrayList();
            for (int i = 0; i < Array.getLength(value); i++) {
                l.add(Array.get(value, i));
            }
            return l;
        }
        // Anything else, including a Map or a single object, gives an immutable empty list, so a
        // loop body over it never runs.
        return Collections.EMPTY_LIST;
    }

    /**
     * Main zum Test.
     * @param args
     */
    public static void main(String[] args) {
        try {
            DataProvider d = new DataProvider(null);
            List outer = new ArrayList();
            List inner1 = new ArrayList();
            List inner2 = new ArrayList();
            outer.add(inner1);
            outer.add(inner2);
            inner1.add("1.1");
            inner1.add("1.2");
            inner1.add("1.3");
            inner2.add("2.1");
            inner2.add("2.2");
            d.putData("O", outer);
            TemplateEngine t = new TemplateEngine("Test$for i in O {$for j in i { $j }}");
            System.err.println(t.instantiate(d));
            DataProvider s = new DataProvider(null);
            s.putData("sma", "Testname&#x20AC;");
            s.putData("c", Boolean.TRUE);
            List l = new ArrayList();
            l.add("1");
            l.add("2");
            l.add("4");
            s.putData("A", l);
            s.putData("B", new Point(10,20));
            s.putData("name2", "Erika Muster");
            System.out.println(new TemplateEngine("Hallo $sma. $if c {{<!--}-->XXX<!--{-->}<!--{-->}} $for var in A {{{{ {  `$var' } <!-- { -->   } <!--{--> } { <!-- } --> }}}}$A.0+$A.1+$A.2 = 13; $B.x/{ ${B.y} } ").instantiate(s));
            System.out.println("finished.");
        } catch (DataAccessException e) {
            System.out.println("Exception occurred: " + e.getMessage());
        }
    }
}
