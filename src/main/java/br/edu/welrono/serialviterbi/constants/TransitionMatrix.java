package br.edu.welrono.serialviterbi.constants;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/**
 * Transition matrices in function of gridSize and diagonal, eg: TP_[gridSize]_[diagonal].
 * Cells are in walking order; a row holds the probabilities of leaving that cell.
 */
public class TransitionMatrix {

	public final static float[][] TP_060_3 = band(64, 1);
	public final static float[][] TP_060_5 = band(64, 2);

	public final static float[][] TP_100_3 = band(28, 1);
	public final static float[][] TP_100_5 = band(28, 2);

	/**
	 * Each cell goes to itself and to the cells up to reach before and after it, all with the
	 * same probability, so each row sums to 1.
	 */
	private static float[][] band(int nCells, int reach) {
		float[][] TP = new float[nCells][nCells];
		for (int i = 0; i < nCells; i++) {
			int first = Math.max(0, i - reach);
			int last = Math.min(nCells - 1, i + reach);
			for (int j = first; j <= last; j++)
				TP[i][j] = 1.0f / (last - first + 1);
		}
		return TP;
	}

	/**
	 * Reads the file at fileName, in the form of tp(InputStream); a missing file throws.
	 */
	public static double[][] tp(String fileName) {
		try (InputStream is = new FileInputStream(fileName)) {
			return tp(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Skips a header line, then reads one "row;column;probability" line per non-zero entry,
	 * 0-based. The matrix is square, its size the largest index + 1. A read error throws.
	 */
	public static double[][] tp(InputStream is) {
		BufferedReader file = new BufferedReader(new InputStreamReader(is));
		ArrayList<String[]> entries = new ArrayList<String[]>();
		int size = 0;
		try {
			file.readLine();
			String str;
			while ((str = file.readLine()) != null) {
				String[] line = str.split(";");
				entries.add(line);
				size = Math.max(size, Math.max(Integer.parseInt(line[0]), Integer.parseInt(line[1])) + 1);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		double[][] TP = new double[size][size];
		for (String[] line : entries)
			TP[Integer.parseInt(line[0])][Integer.parseInt(line[1])] = Double.parseDouble(line[2]);
		return TP;
	}
}
