// Stand-in for material-intro-screen's IViewTranslation, written for this app (the library is not served here).
package agency.tango.materialintroscreen.animations;

import android.support.annotation.FloatRange;
import android.view.View;

public interface IViewTranslation {

    void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage);
}
