/*
 * Holds a length that is either an absolute amount in points or a fraction of a base value. It
 * parses strings with a unit suffix, and getValue resolves a fraction against the base it is
 * given.
 */
package de.bo.print.jpf;

/**
 * Diese Klasse realisiert einen absoluten oder relativen Wert.
 */
public class Value {
    private float value;
    private boolean isRelative;

    public Value(float value) {
        this(value, false);
    }

    public Value(float value, boolean isRelative) {
        this.value = value;
        this.isRelative = isRelative;
    }

    /**
     * A null string leaves an absolute 0. Examples: "50%" gives the relative 0.5, "10mm" gives
     * 28.35, "2cm" gives 56.7, and "12pt" or "12" give 12. Text that is not a number throws
     * NumberFormatException.
     */
    public Value(String s) throws NumberFormatException {
        if (s != null) {
            s = s.trim();
            if (s.endsWith("%")) {
                value = Float.parseFloat(s.substring(0, s.length() - 1)) / 100;
                isRelative = true;
            } else if (s.endsWith("mm")) {
                value = Float.parseFloat(s.substring(0, s.length() - 2)) * 2.835f;
                isRelative = false;
            } else if (s.endsWith("cm")) {
                value = Float.parseFloat(s.substring(0, s.length() - 2)) * 28.35f;
                isRelative = false;
            } else if (s.endsWith("pt")) {
                value = Float.parseFloat(s.substring(0, s.length() - 2));
                isRelative = false;
            } else{
                value = Float.parseFloat(s);
                isRelative = false;
            }
        }
    }

    public String toString() {
        return new StringBuffer("[Value: ")
                .append(isRelative ? value * 100 + "%" : value + "")
                .append("]")
                .toString();
    }

    protected Object clone() {
        return new Value(value, isRelative);
    }

    boolean isRelative() {
        return isRelative;
    }

    /**
     * A relative 0.5 with base 200 gives 100; an absolute value ignores the base.
     */
    float getValue(float baseValue) {
        return isRelative ? value * baseValue : value;
    }

}
