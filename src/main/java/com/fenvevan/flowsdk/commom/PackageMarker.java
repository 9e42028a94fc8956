/*
 * Declares an empty, package-private final class that has no members or behavior.
 */
package com.fenvevan.flowsdk.commom;

final class PackageMarker {
}
