/*
 * One home slider image, holding only the image value the server sends.
 */
package com.zenbedex.quizcash.models;

public class SliderImage {
    private String image;

    public String getImage() {
        return image;
    }
}
