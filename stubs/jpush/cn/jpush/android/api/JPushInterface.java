// Stand-in for the JPush SDK's JPushInterface: no push service; setTags keeps the tags in memory
// (readable by getTags) and answers the callback with code 0 on the caller's thread.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static Set<String> tags = Collections.emptySet();

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        tags = Collections.unmodifiableSet(new HashSet<>(newTags));
        if (callback != null) {
            callback.gotResult(0, null, tags);
        }
    }

    public static Set<String> getTags() {
        return tags;
    }
}
