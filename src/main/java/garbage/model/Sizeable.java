/*
 * Common size accessor, so category totals can sum files and sets alike.
 */
package garbage.model;

public interface Sizeable {
    long getTotalSize();
}
