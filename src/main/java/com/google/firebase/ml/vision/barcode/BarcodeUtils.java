/*
 * A public final class with no members except a private constructor, which prevents instances.
 */
package com.google.firebase.ml.vision.barcode;

public final class BarcodeUtils {

  private BarcodeUtils() {}
}
