/*
 * A singleton with no members other than its shared INSTANCE.
 */
package unnamed;

public final class EmptyArrays {
    public static final EmptyArrays INSTANCE = new EmptyArrays();
}
