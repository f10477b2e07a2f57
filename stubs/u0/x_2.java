// Stand-in for the Flutter host activity.
package u0;

import android.app.Activity;

public class x_2 extends Activity {
}
