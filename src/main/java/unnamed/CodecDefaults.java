package unnamed;

public final class CodecDefaults {
}
