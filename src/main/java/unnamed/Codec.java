/*
 * Stateless codec; fromConfig ignores its argument and returns a new instance.
 */
package unnamed;

public class Codec {
    public static Codec fromConfig(CodecConfig config) {
        return new Codec();
    }
}
