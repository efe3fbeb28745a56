// Stand-in for the androidfilemanage library's DividerItemDecoration: the support library's list
// divider, drawn between RecyclerView items in the given orientation.
package cwj.androidfilemanage.view;

import android.content.Context;

public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
