package br.edu.welrono.serialviterbi.util;

import org.apache.commons.math3.distribution.UniformRealDistribution;
import org.apache.commons.math3.random.RandomDataGenerator;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.moment.StandardDeviation;

public class Utilities {

  public static float sd(double[] values) {
    return (float)(new StandardDeviation().evaluate(values));
  }

  public static float mean(double[] values) {
    return (float)(StatUtils.mean(values));
  }

  /**
   * Column-major flattening: for a 2x3 A, A[1][2] lands at 2*2+1 = 5. Rows must all have A[0]'s
   * length.
   */
  public static float[] to1D(float[][] A) {
    float[] oneDArray = new float[A.length * A[0].length];
    for (int i = 0; i < A.length; i++) {
      for (int j = 0; j < A[0].length; j++) {
        oneDArray[j * A.length + i] = A[i][j];
      }
    }
    return (oneDArray);
  }

  public static double[] to1D(double[][] A) {
    double[] oneDArray = new double[A.length * A[0].length];
    for (int i = 0; i < A.length; i++) {
      for (int j = 0; j < A[0].length; j++) {
        oneDArray[j * A.length + i] = A[i][j];
      }
    }
    return (oneDArray);
  }

  /**
   * The first maximum wins on ties. array[0] is read even when length is 0.
   */
  public static int find_max_ind(float array[], int length) {
    int i;
    float max = array[0];
    int ind = 0;
    for (i = 0; i < length; i++) {
      if (array[i] > max) {
        max = array[i];
        ind = i;
      }
    }
    return ind;
  }

  public static float find_max_val(float[] array, int length) {
    int i;
    float max = array[0];
    for (i = 0; i < length; i++) {
      if (array[i] > max) {
        max = array[i];
      }
    }
    return max;
  }

  /**
   * Product of independent per-symbol normal densities. mean and sigma are indexed symbol-major
   * (i*nStates+s), and sigma holds variances since their square root is taken.
   */
  public static float calcProbability(float[] observation, int s, float[] mean, float[] sigma, int nSymbols, int nStates) {
    float probability = 1;
    for (int i = 0; i < nSymbols; i++) {
      // Many small factors can underflow the float product to 0.
      probability = (float)(probability 
              * Distribution.normalDensity(observation[i], mean[i * nStates + s], Math.sqrt(sigma[i * nStates + s])));
    }
    return probability;
  }

  /**
   * This method will return an array of size equals to the number of elements
   * in the range [start, end), holding the rows of the original array in that
   * range
   *
   * @param ori the original array
   * @param start the first position that will be copied to the new array, is
   * the init bound
   * @param end the upper bound, one past the last index that will be copied
   * to the new array
   * @return the new array in range [start, end)
   */
  public static float[][] copyRange(float[][] ori, int start, int end) {
    // Rows are shared with ori, not copied.
    float[][] dest = new float[end - start][ori[0].length];
    int j = 0;
    for (int i = start; i < end; i++, j++) {
      dest[j] = ori[i];
    }
    return dest;
  }

  /**
   * This method will copy the values from the original array starting at given
   * start index until the end index -1.
   *
   * @param ori the origin array
   * @param dest the destination array
   * @param start the combination will from this element
   * @param end the last element to combine (one element upper the last element
   * that will be combined)
   * @return the combination into <tt><b>dest</b></tt> array with the new values
   */
  public static float[][] copyRange(float[][] ori, float[][] dest, int start, int end) {
    // dest needs at least end-start rows; rows are shared with ori.
    int j = 0;
    for (int i = start; i < end; i++, j++) {
      dest[j] = ori[i];
    }
    return dest;
  }

  /**
   * sigma[c] is used directly as the standard deviation. A new generator is created on every call.
   */
  public static float getRssi(float[] mean, float[] sigma, int c) {
    RandomDataGenerator randomData = new RandomDataGenerator();
    return (float)randomData.nextGaussian(mean[c], sigma[c]);
  }
  
  public static float runif(float min, float max) {
    // min must be below max or the distribution constructor throws.
    return (float)new UniformRealDistribution(min, max).sample();
  }

  /**
   * This will vertically remove elements from the original matrix, keeping
   * the rows from the given initial row onwards
   * @param input the input matrix to remove its elements
   * @param initial the initial row to remove element
   * @return the matrix with removed elements
   */
  public static float[][] removeElements(float[][] input, int initial) {
    // initial must be a valid row index of input; the kept rows are shared, not copied.
    float[][] localInput = new float[input.length - initial][input[initial].length];
    for (int i = 0; i < localInput.length;) {
        localInput[i++] = input[initial++];
    }
    return localInput;
  }
}
