/*
 * Declares an empty Hilt entry point installed in the activity component and tied to
 * CreateRuleActivity by its originating-element annotation.
 */
package app.messaging.rules;

import com.eldedor.app.messaging.ui.rules.CreateRuleActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CreateRuleActivity.class)
@GeneratedEntryPoint
public interface CreateRuleEntryPoint {
}
