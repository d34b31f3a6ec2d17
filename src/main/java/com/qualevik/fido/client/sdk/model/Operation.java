package com.qualevik.fido.client.sdk.model;

/**
 * The UAF operations a message header names in its "op".
 */
public enum Operation {
    Reg, Auth, Dereg
}
