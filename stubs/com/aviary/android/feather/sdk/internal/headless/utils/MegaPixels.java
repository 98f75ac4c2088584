/* Stand-in for the Aviary photo editor SDK's output-size setting. */
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
	Mp1, Mp3, Mp5
}
