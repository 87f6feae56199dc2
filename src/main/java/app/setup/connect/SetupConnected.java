package app.setup.connect;

/**
 * The server answered the saved token's heartbeat; use the shared instance.
 */
public final class SetupConnected extends SetupState {

    public static final SetupConnected instance = new SetupConnected();
}
