/*
 * An interface without any declared methods.
 */
package unnamed;

public interface TrackOutput {
}
