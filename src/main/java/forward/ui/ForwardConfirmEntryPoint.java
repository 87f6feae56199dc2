/*
 * Empty Hilt entry point installed in ActivityComponent and tied by its originating element to
 * ForwardConfirmActivity; it declares no accessors.
 */
package forward.ui;

import com.eldedor.app.messaging.ui.forward.ForwardConfirmActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ForwardConfirmActivity.class)
@GeneratedEntryPoint
public interface ForwardConfirmEntryPoint {
}
