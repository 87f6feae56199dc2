/*
 * Stateless setup state exposed through one shared instance.
 */
package app.setup.connect;

public final class SetupIdle extends SetupState {

    public static final SetupIdle instance = new SetupIdle();
}
