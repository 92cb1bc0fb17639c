package cn.jpush.android.api;

import java.util.Set;

// Stand-in for the JPush alias/tag result callback (never called: the push stand-in sets no alias).
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
