/*
 * Plain holder pairing a storage path string with a selection flag that starts out false.
 */
package dev.torleno.com;

public class CustomGallery {
	public String sdcardPath;

	public boolean isSeleted = false;
}
