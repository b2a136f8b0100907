// Stand-in for IndexBar's SuspensionDecoration (sticky section headers): only declared, never built.
package com.mcxtzhang.indexlib.suspension;

import android.support.v7.widget.RecyclerView;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
}
