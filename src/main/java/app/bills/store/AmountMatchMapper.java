/*
 * Wraps a Kotlin one-argument function around a regex match, returning the match's first capture
 * group parsed by BillTextParser.parseAmount as a Double, or null when the text isn't a number.
 * The two shared instances differ only in mode, and both modes run the same steps.
 */
package app.bills.store;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.MatchResult;

/** Maps a regex match to the amount parsed from its first group. */
public final class AmountMatchMapper extends Lambda implements Function1 {
    /**
     * Chooses the branch in invoke: 0 takes the first case, and any other value takes the default.
     */
    public final int mode;

    /**
     * The arity goes to Lambda and is 1 for both shared instances.
     */
    public AmountMatchMapper(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    public static final AmountMatchMapper primary = new AmountMatchMapper(1, 0);
    public static final AmountMatchMapper fallback = new AmountMatchMapper(1, 1);

    @Override
    public final Object invoke(Object match) {
        switch (mode) {
            case 0: {
                MatchResult it = (MatchResult) match;
                Intrinsics.checkNotNullParameter(it, "it");
                // Index 1 needs the pattern to define at least one capture group, or get(1)
                // throws.
                return BillTextParser.parseAmount(it.getGroupValues().get(1));
            }
            default: {
                MatchResult it = (MatchResult) match;
                Intrinsics.checkNotNullParameter(it, "it");
                return BillTextParser.parseAmount(it.getGroupValues().get(1));
            }
        }
    }
}
