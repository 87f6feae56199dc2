/*
 * Empty Hilt entry-point interface, installed in the activity component and tied to SetupActivity
 * as its originating element.
 */
package app.setup.connect;

import com.eldedor.app.ui.setup.SetupActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({ActivityComponent.class})
@OriginatingElement(topLevelClass = SetupActivity.class)
@GeneratedEntryPoint
public interface SetupEntryPoint {
}
