/*
 * Abstract base whose subclasses each report one boolean flag through hasFlag.
 */
package app.base;

/** A type that says whether its flag is set. */
public abstract class FlagBase {

    public abstract boolean hasFlag();
}
