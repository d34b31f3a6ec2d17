/*
 * Major.minor pair ordered by major first and then by minor. equals and hashCode agree with each
 * other, so versions behave consistently as map keys and set members.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF protocol version (major.minor), as it stands in the "upv" of a message header.
 */
public class Version implements Comparable<Version> {
    public int major;
    public int minor;

    public Version() {
    }

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public int compareTo(Version other) {
        // For 1.1 against 1.0 the majors are equal, so minor 1 against 0 gives a positive result.
        // For 2.0 against 1.9 the major alone decides.
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Version && ((Version) o).major == major && ((Version) o).minor == minor;
    }

    @Override
    public int hashCode() {
        // Equal versions always hash alike, but distinct ones can collide: 1.0 and 0.31 both give
        // 31.
        return major * 31 + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
