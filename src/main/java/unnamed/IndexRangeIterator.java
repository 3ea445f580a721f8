/*
 * Steps through the ints from first up to end, with end excluded, working out hasNext again after
 * each step. next boxes the value that nextInt returns, and nextInt throws NoSuchElementException
 * once the range is used up.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexRangeIterator implements Iterator<Integer> {
    public boolean hasNext;
    private int next;
    private final int end;

    public IndexRangeIterator(int first, int end) {
        this.next = first;
        this.end = end;
        // Equal bounds, such as 3 and 3, give an empty range at once.
        this.hasNext = first < end;
    }

    public int nextInt() {
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        int value = next++;
        hasNext = next < end;
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
