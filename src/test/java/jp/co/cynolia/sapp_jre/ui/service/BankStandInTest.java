package jp.co.cynolia.sapp_jre.ui.service;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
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

    /**
     * The requests a job leaves in flight are answered within it: Robolectric ends the job's Application after it,
     * and an answer that came later would reach that job's screens during the next job (their stores gone).
     */
    @After
    public void answerRequestsInFlight() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (requestsAnswered()) {
                return;
            }
        }
    }

    /** Hands the answers that have come to their screens; true when no request is left in flight. */
    protected static boolean requestsAnswered() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean answered = requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
        AppDriver.idle();
        return answered && requests.getActiveCount() == 0;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
