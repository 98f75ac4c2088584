/* Stand-in for the Aviary photo editor SDK's image info holder (callers only construct and pass it). */
package com.aviary.android.feather.sdk.internal.utils;

public class ImageInfo {
	public ImageInfo() {
	}
}
