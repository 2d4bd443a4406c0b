/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.garbage.scan;

public class TaskException extends RuntimeException {
    public TaskException(String message) {
        super(message);
    }
}
