/*
 * Empty package-private root of the BaseAbstract, MiddleAbstract and LeafAbstract chain.
 */
package app.util.io;

abstract class BaseAbstract {
}
