/*
 * Takes each group of cues that a decoder hands over.
 */
package unnamed;

public interface Consumer {
    void accept(CueGroup cues);
}
