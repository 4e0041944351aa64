package de.bo.print.te;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diese Klasse ist die Schnittstelle zu der Klasse <code>TemplateEngine</code>.
 * Wenn die Klasse <code>TemplateEngine</code> einen Verweis auf eine Instanz von
 * <code>DataProvider</code> erhalten hat, erfragt sie mit den Methoden
 * <code>getData </code>und <code> putData</code> Werte.
 * Methoden, die die Daten liefern, muß der Zugriff auf <code>public</code> gesetzt sein.
 *
 *
 */
public class DataProvider {
    private Object dataSource;
    /**
     * Values set with putData take precedence over dataSource.
     */
    private Map dataValues;

    /**
     * Konstruiert eine Instanz von <code>DataProvider</code> mit einer Datenquelle.
     *
     * @param object die Datenquelle der Template-Engine.
     */
    public DataProvider(Object object) {
        dataSource = object;
        dataValues = new HashMap(13);
    }

    /**
     * Holt einen Daten-Wert und gibt ihn zurück.
     *
     * @param path Name des zu holenden Objektes.
     *             Der String hat mindesten einen Buchstaben gefolgt von Buchstaben oder Zahlen.
     *             Es können Punkte zur Kennzeichnung der hirarchischen Struktur der Daten eingesetzt werden.
     * @return de gelieferte Wert braucht nicht vom Typ String sein.
     * @throws de.bo.print.te.DataAccessException <code>NoSuchMethodException</code> wird gecatcht
     *                                            und ebenso wie alle anderen möglichen Exceptions in dieser Exception verpackt.
     */
    public Object getData(String path) throws DataAccessException {
        int index;
        // An exact key wins, even when its stored value is null.
        if (dataValues.containsKey(path)) {
            return dataValues.get(path);
        }
        Object value = dataSource;
        String spath = path;
        // Otherwise the longest dotted prefix that is a key becomes the start object. For example,
        // after putData("i", list), the path "i.0.name" starts from list with the rest "0.name".
        while ((index = spath.lastIndexOf('.')) >= 0) {
            spath = spath.substring(0, index);
            if (dataValues.containsKey(spath)) {
                value = dataValues.get(spath);
                break;
            }
        }
        if (index < 0) {
            // No prefix matched, so the whole path is resolved from dataSource.
            spath = path;
        } else {
            // Skips the prefix and the dot that follows it.
            spath = path.substring(spath.length() + 1);
        }
        // Resolves every segment except the last. A null link passes through as null instead of
        // throwing.
        while ((index = spath.indexOf('.')) >= 0) {
            String name = spath.substring(0, index);
            value = getValue(name, value);
            spath = spath.substring(index + 1);
        }
        if (value == null) {
            return null;
        }
        return getValue(spath, value);
    }

    /**
     * Setzt einen Wert im internen Speicher des <code>DataProvider</code>.
     * Es können auch neue Keys, die noch nicht in der Datenquelle existieren, angelegt werden.
     *
     * @param path  Der Key, über den die Template-Engine den Wert erreichen kann.
     * @param value Ein Objekt
     */
    public void putData(String path, Object value) {
        // Storing null still creates the key, so later lookups return null rather than falling
        // back to dataSource.
        dataValues.put(path, value);
    }

    /**
     * Liest einen Wert aus einem Array, über einen Getter (get/is) oder über
     * eine Methode get(int) bzw. get(String) der Datenquelle, bei einer Map get(Object).
     *
     * @param name       Name bzw. Index des Wertes
     * @param datasource das Objekt, aus dem gelesen wird
     * @return der Wert oder null, falls die Datenquelle null ist
     * @throws DataAccessException falls der Wert nicht gelesen werden kann
     */
    protected Object getValue(String name, Object datasource) throws DataAccessException {
        // Lookup order: an array index; then a public no-argument getX(), then isX(); then
        // get(int) for numeric names, else get(String), or get(Object) of a Map. Void methods
        // count as absent.
        if (datasource == null) {
            return null;
        }
        if (datasource.getClass().isArray()) {
            try {
                return Array.get(datasource, Integer.parseInt(name));
            } catch (NumberFormatException e) {
                throw new DataAccessException(e, "No valid array index: " + name);
            } catch (ArrayIndexOutOfBoundsException e) {
                throw new DataAccessException(e, "Index out of bounds");
            }
        }
        try {
            String n = "get" + capitalized(name);
            Method m;
            try {
                // getMethod finds only public methods. A null parameter array means no parameters.
                m = datasource.getClass().getMethod(n, null);
            } catch (NoSuchMethodException e) {
                n = "is" + capitalized(name);
                m = datasource.getClass().getMethod(n, null);
            }
            if (m.getReturnType() == Void.TYPE) {
                throw new NoSuchMethodException("Method is void: " + n);
            }
            try {
                return m.invoke(datasource, null);
            } catch (IllegalAccessException e) {
                throw new DataAccessException(e, "Method isn't public: " + n);
            } catch (InvocationTargetException e) {
                // The getter's own exception is unwrapped and carried as the target.
                throw new DataAccessException(e.getTargetException(), "Invocation exception");
            }
        } catch (NoSuchMethodException ignore) {
            // can't find method - try to use Map/List access
        }
        try {
            int index;
            try {
                // A numeric name, including a negative one, tries get(int). A non-numeric name
                // falls through to get(String). A List is read through List.get(int), which also
                // reaches lists of non-public classes.
                index = Integer.parseInt(name);
                Method m = (datasource instanceof List ? List.class : datasource.getClass())
                        .getMethod("get", new Class[]{Integer.TYPE});
                if (m.getReturnType() == Void.TYPE) {
                    throw new NoSuchMethodException("Method is void: get");
                }
                try {
                    return m.invoke(datasource, new Object[]{new Integer(index)});
                } catch (IllegalAccessException e) {
                    throw new DataAccessException(e, "Method isn't public: get");
                } catch (InvocationTargetException e) {
                    throw new DataAccessException(e.getTargetException(), "Invocation exception");
                }
            } catch (NumberFormatException ex) {
                // A Map is read through Map.get(Object).
                Method m = datasource instanceof Map ? Map.class.getMethod("get", new Class[]{Object.class})
                        : datasource.getClass().getMethod("get", new Class[]{String.class});
                if (m.getReturnType() == Void.TYPE) {
                    throw new NoSuchMethodException("Method is void: get");
                }
                try {
                    return m.invoke(datasource, new Object[]{name});
                } catch (IllegalAccessException e) {
                    throw new DataAccessException(e, "Method isn't public: get");
                } catch (InvocationTargetException e) {
                    throw new DataAccessException(e.getTargetException(), "Invocation exception");
                }
            }
        } catch (NoSuchMethodException e) {
            // Reached only when no accessor fits. The message names the segment and the object it
            // was read from.
            throw new DataAccessException(e, "Couldn't get value: " + name + " from " + datasource);
        }
    }

    /**
     * name must be non-empty, otherwise charAt(0) throws StringIndexOutOfBoundsException.
     */
    public static final String capitalized(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
