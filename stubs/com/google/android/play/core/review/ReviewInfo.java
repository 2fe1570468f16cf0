/* Stand-in for Play Core's ReviewInfo (Play Core can't be had here): the package it was asked for. */
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
