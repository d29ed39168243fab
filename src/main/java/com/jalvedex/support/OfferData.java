package com.jalvedex.support;

import java.util.ArrayList;
import java.util.List;

/** The offers loaded so far; nextPage is -1 after the last page. */
public final class OfferData {
    public int nextPage;
    public String title;
    public int totalCount;
    public List<OfferRow> offers = new ArrayList<>();
}
