// Stand-in for the Flutter host activity.
package embedding;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
