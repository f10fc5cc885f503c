package com.misavo.chips;

/**
 * The grid's video tile: GPhotoGallery's screen showing the video gallery page that
 * VideoGalleryFrag shows.
 */
public class GVideoGallery extends GPhotoGallery {
	public GVideoGallery() {
		gallery_url = "http://203.0.113.10/mobileportal/node/7";
	}
}
