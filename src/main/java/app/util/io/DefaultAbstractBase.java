package app.util.io;

/**
 * Adds no members; only a public subclass of ExtendedAbstract.
 */
public abstract class DefaultAbstractBase extends ExtendedAbstract {
}
