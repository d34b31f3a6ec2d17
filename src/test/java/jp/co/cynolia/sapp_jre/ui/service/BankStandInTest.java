package jp.co.cynolia.sapp_jre.ui.service;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.annotation.ConscryptMode;

import stubs.server.BankServer;

/**
 * A test class whose jobs run against the bank server stand-in, started at the bank's hosts for the class.
 * Robolectric reads the Conscrypt mode from the superclasses too: the JDK's own TLS, which the in-process stand-in serves with.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class BankStandInTest {

    protected static BankServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BankServer.startAtBankHosts();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
