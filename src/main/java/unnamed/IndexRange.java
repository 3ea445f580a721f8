/*
 * An Iterable over the ints from first up to end, with end excluded; each call to iterator starts
 * again at first.
 */
package unnamed;

public final class IndexRange implements Iterable<Integer> {
    private final int first;
    private final int end;

    public IndexRange(int first, int end) {
        this.first = first;
        this.end = end;
    }

    @Override
    public IndexRangeIterator iterator() {
        return new IndexRangeIterator(first, end);
    }
}
