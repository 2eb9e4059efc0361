/*
 * Package-private, empty link extending MiddleAbstract, which DefaultAbstractBase makes public.
 */
package app.util.io;

abstract class LeafAbstract extends MiddleAbstract {
}
