/*
 * This interface declares no methods.
 */
package unnamed;

public interface Renderer {
}
