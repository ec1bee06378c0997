/*
 * Abstract base with no members; GdtBannerAd extends it to count as an AdProvider.
 */
package com.pelvilor.gpa.ad;

public abstract class BaseAdProvider implements AdProvider {
}
