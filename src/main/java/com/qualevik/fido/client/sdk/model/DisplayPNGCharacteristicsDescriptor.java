/*
 * PNG header values (size, bit depth, colour type, compression, filter, interlace) that describe a
 * transaction display image.
 */
package com.qualevik.fido.client.sdk.model;

public class DisplayPNGCharacteristicsDescriptor {
    public long width;
    public long height;
    public int bitDepth;
    public int colorType;
    public int compression;
    public int filter;
    public int interlace;
}
