/*
 * Has only a public mutable length field, which starts at zero.
 */
package unnamed;

public class TrackGroup {
    public int length;
}
