package unnamed;

public class Codec {
    public static final CodecDefaults defaults = new CodecDefaults();

    public static Codec fromConfig(CodecConfig config) {
        return new Codec();
    }
}
