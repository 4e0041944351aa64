package de.bo.print.te;

/**
 * Enthält ein Throwable.
 *
 */
public class DataAccessException extends RuntimeException {

    private Throwable exception;

    /**
     * Konstruiert eine Instanz von <code>DataAccessException</code> mit einem Throwable.
     *
     * @param exception das Throwable
     * @param s der Fehlertext.
     */
    public DataAccessException(Throwable exception, String s) {
        super(s);
        this.exception = exception;
    }

    /**
     * The wrapped Throwable is not passed to super, so getCause() stays null and callers must use
     * this method.
     */
    public Throwable getTarget() {
        return exception;
    }

    public String toString() {
        return new StringBuffer(super.toString()).append(": ")
                .append(exception).toString();
    }
}
