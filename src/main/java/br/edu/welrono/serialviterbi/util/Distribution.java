/*
 * Evaluates the normal density through its logarithm.
 */
package br.edu.welrono.serialviterbi.util;

public class Distribution {

  public static double normalDensity(double x, double mean, double sd) {
    double logSDPlusHalfLog2Pi = Math.log(sd) + 0.5 * Math.log(2 * Math.PI);
    double x0 = x - mean;
    double x1 = x0 / sd;
    // x = mean and sd = 1 give -0.919, so the density is 0.399.
    double logDensity = -0.5 * x1 * x1 - logSDPlusHalfLog2Pi;
    return Math.exp(logDensity);
  }
}
