package app.setup.connect;

/**
 * Connecting; use the shared instance.
 */
public final class SetupLoading extends SetupState {

    public static final SetupLoading instance = new SetupLoading();
}
