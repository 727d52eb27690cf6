/*
 * A single callback with no arguments and no result, clearSelection, that implementers supply and
 * callers invoke.
 */
package listeners;

public interface SelectionClearListener {
    void clearSelection();
}
