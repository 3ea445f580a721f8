/*
 * Holds one shared default Codec, made when the class loads.
 */
package unnamed;

public class CodecConfig {
    public static final Codec DEFAULT_CODEC = new Codec();
}
