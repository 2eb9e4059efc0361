/*
 * Exposes the CutterProgressView attribute array and two indices into it, for reading cutterMax
 * and cutterProgress from XML.
 */
package com.fenvaro.basscutter;

/** Styleable attributes of CutterProgressView. */
public final class CutterStyleable {
   /**
    * The array goes to obtainStyledAttributes; the two ints below are positions in the returned
    * TypedArray, not attribute ids.
    */
   public static final int[] CutterProgressView = R.styleable.CutterProgressView;
   public static final int CutterProgressView_cutterMax = R.styleable.CutterProgressView_cutterMax;
   public static final int CutterProgressView_cutterProgress = R.styleable.CutterProgressView_cutterProgress;
}
