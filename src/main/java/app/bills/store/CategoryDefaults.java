/*
 * Holds a fixed, ordered list of six CategorySpec entries, each pairing a name with a colour
 * string in #rrggbb form. The list is built once, when the class loads.
 */
package app.bills.store;

import base.CategorySpec;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Built-in label names, each paired with its hex colour.
 */
public abstract class CategoryDefaults {

    public static final List<CategorySpec> categories =
            CollectionsKt.listOf(new CategorySpec[]{
                    new CategorySpec("OTP", "#3b82f6"),
                    new CategorySpec("Bank", "#10b981"),
                    new CategorySpec("Bills", "#f59e0b"),
                    new CategorySpec("Promotions", "#64748b"),
                    new CategorySpec("Government", "#8b5cf6"),
                    new CategorySpec("Scam", "#ef4444")
            });
}
