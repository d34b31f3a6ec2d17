package statement;

/**
 * The statement screens' state, which ApplicationContext keeps and resets with the session.
 */
public class StatementState {

    public void reset() {
    }
}
