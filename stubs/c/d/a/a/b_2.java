// Stand-in for TreeRecyclerView's adpater.TreeRecyclerType (com.github.Jlanglang:TreeRecyclerView, JitPack only).
package c.d.a.a;

/**
 * How the tree adapter lays out its items. SHOW_EXPAND shows every root item and the children of
 * each expanded group.
 */
public enum b_2 {
    SHOW_EXPAND
}
