/*
 * Empty Hilt entry point installed in ActivityComponent and tied by its originating element to
 * ForwardQueueActivity; it declares no accessors.
 */
package forward.ui;

import com.eldedor.app.messaging.ui.forward.ForwardQueueActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = ForwardQueueActivity.class)
@GeneratedEntryPoint
public interface ForwardQueueEntryPoint {
}
