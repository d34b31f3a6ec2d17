/*
 * Declares an empty, package-private final class that has no fields or methods.
 */
package com.google.firebase.ml.vision.automl;

final class AutoMlUtils {}
