// Stand-in for Matisse (com.zhihu.matisse), which no Maven registry here serves.
// Written from the app's calls: a rule the picker applies to each item the user selects, for
// items of the filter's constraint types only.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    /** The types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** null to accept item, or why it cannot be selected. */
    public abstract IncapableCause filter(Context context, Item item);

    /** What the picker calls: filter(context, item) for an item of a constraint type, else null. */
    public final IncapableCause check(Context context, Item item) {
        String path = item.getContentUri().getPath();
        Set<MimeType> types = constraintTypes();
        if (path != null && types != null) {
            for (MimeType type : types) {
                if (type.checkType(path)) {
                    return filter(context, item);
                }
            }
        }
        return null;
    }
}
