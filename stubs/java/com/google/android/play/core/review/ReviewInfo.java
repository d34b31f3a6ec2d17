// Stand-in for Play Core's ReviewInfo (com.google.android.play:core, not served by the registry).
package com.google.android.play.core.review;

public class ReviewInfo {
}
