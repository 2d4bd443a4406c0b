/*
 * An activity implements this so that a page can set whether its check-all control is shown and
 * what its label says.
 */
package app.uninstall;

public interface CheckAllListener {

    void updateCheckAllUi(boolean enable, String text);
}
