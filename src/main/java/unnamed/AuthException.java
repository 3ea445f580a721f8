/*
 * A checked exception with no message, used for a rejected or missing token.
 */
package unnamed;

public final class AuthException extends Exception {
}
