/*
 * Declares an empty package-private interface marked with PackageMarker.
 */
package retrofit2.converter.gson;

@annotations.PackageMarker
interface d_2 {
}
