package com.qualevik.fido.client.sdk.model;

/**
 * The authenticators a server accepts (each inner array is one acceptable combination) and those it refuses.
 */
public class Policy {
    public MatchCriteria[][] accepted;
    public MatchCriteria[] disallowed;
}
