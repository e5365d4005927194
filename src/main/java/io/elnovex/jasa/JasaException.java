/*
 * Checked exception for script failures, carrying a message and optionally the underlying cause.
 */
package io.elnovex.jasa;

public class JasaException extends Exception {

    private static final long serialVersionUID = 1L;

    public JasaException(String message) {
        super(message);
    }

    public JasaException(String message, Exception ex) {
        super(message, ex);
    }
}
