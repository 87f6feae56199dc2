package app.bills.store;

/** Maps a regex match to the amount parsed from its first group. */
public final class AmountMatchMapper extends u7.Lambda implements t7.Function1 {
    public final int mode;

    public AmountMatchMapper(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    public static final AmountMatchMapper primary = new AmountMatchMapper(1, 0);
    public static final AmountMatchMapper fallback = new AmountMatchMapper(1, 1);

    @Override
    public final Object invoke(Object p1) {
        // Both modes run the same parse; primary and fallback differ only as distinct instances.
        switch (mode) {
            case 0: {
                a8.e_2 it = (a8.e_2) p1;
                u7.Intrinsics.e(it, "it");
                a8.h_2 pattern = BillTextParser.rupeeAmountPattern;
                // The result is null when group 1 does not parse as a number, so callers must
                // allow null results.
                return BillTextParser.parseAmount((String) ((a8.d_2) it.a()).get(1));
            }
            default: {
                a8.e_2 it = (a8.e_2) p1;
                u7.Intrinsics.e(it, "it");
                a8.h_2 pattern = BillTextParser.rupeeAmountPattern;
                return BillTextParser.parseAmount((String) ((a8.d_2) it.a()).get(1));
            }
        }
    }
}
