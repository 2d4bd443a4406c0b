/*
 * Both fields are public and can be read or reassigned directly; neither value is checked for
 * null.
 */
package app.util;

/**
 * Two values held together; unlike android.util.Pair, second can be changed (e.g. a row's checked
 * state). Pairs compare by identity, so a list finds exactly the pair it holds.
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
