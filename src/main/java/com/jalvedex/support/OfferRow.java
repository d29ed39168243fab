package com.jalvedex.support;

/** One offer of the offer wall. */
public final class OfferRow {
    public String title;
    public String subtitle;
    public String value;
}
