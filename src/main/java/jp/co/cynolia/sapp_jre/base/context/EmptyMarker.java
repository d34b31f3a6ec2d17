/*
 * A final class with no fields, methods or constructors declared.
 */
package jp.co.cynolia.sapp_jre.base.context;

public final class EmptyMarker {
}
