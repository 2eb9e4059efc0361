/*
 * Package-private, empty link between BaseAbstract and LeafAbstract.
 */
package app.util.io;

abstract class MiddleAbstract extends BaseAbstract {
}
