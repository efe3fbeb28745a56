// Stand-in for the androidfilemanage library's BaseApplication: a plain Application base class.
package cwj.androidfilemanage.base;

import android.app.Application;

public class BaseApplication extends Application {
}
