// Stand-in for material-intro-screen's SlideFragment, written for this app (the library is not served here); a
// slide is a plain support Fragment that supplies its own view.
package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

public class SlideFragment extends Fragment {
}
