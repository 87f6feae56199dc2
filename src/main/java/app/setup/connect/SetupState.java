package app.setup.connect;

/** What the device setup shows: idle, loading, connected, or an error. */
public abstract class SetupState {
}
