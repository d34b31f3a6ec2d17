package card;

/**
 * The card screens' state, which ApplicationContext keeps and resets with the session.
 */
public class CardState {

    public void reset() {
    }
}
