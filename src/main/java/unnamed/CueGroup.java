/*
 * Holds cues together with a start time and a duration in microseconds; it keeps the caller's list
 * itself.
 */
package unnamed;

import java.util.List;

public final class CueGroup {
    public final long startTimeUs;
    public final long durationUs;
    public final List<Cue> cues;

    public CueGroup(long startTimeUs, long durationUs, List<Cue> cues) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.cues = cues;
    }
}
