package com.qualevik.fido.client.ixuaf;

/**
 * Told the result of one exchange with the FIDO server.
 */
public interface IXUAFCommServiceListener {
    void onComplete(ServerCommResult result);
}
