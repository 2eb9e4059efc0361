/*
 * Makes hasFlag return true for any FlagBase subclass that doesn't override it.
 */
package app.base;

public abstract class TrueFlagBase extends FlagBase {

    @Override
    public boolean hasFlag()
    {
        return true;
    }
}
