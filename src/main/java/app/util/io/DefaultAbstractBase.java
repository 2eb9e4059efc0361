package app.util.io;

/**
 * Adds no members; only a public subclass of LeafAbstract.
 */
public abstract class DefaultAbstractBase extends LeafAbstract {
}
