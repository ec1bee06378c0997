/*
 * Empty marker interface that ad classes implement; it declares no members.
 */
package com.pelvilor.gpa.ad;

public interface AdProvider {
}
