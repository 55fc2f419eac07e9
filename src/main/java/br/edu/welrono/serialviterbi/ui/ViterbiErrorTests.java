/*
 * Simulates walks along a corridor of 64 cells and decodes each walk's four access-point RSSI
 * readings back into cells, comparing a full Viterbi decoder with a windowed one. For each run,
 * main first estimates each cell's per-AP RSSI mean and standard deviation from a calibration CSV.
 * generatePath then writes a 601-point simulated walk, and test reads it back and decodes it with
 * SerialViterbi and with SerialWViterbi at six window sizes. writePath scores each decoded path
 * against the true cells and queues a summary row, which is written after all runs finish. The
 * methods share static fields, so mean and sigma must be filled before generatePath, and
 * readObservations must run before either decoder.
 */
package br.edu.welrono.serialviterbi.ui;

import br.edu.welrono.serialviterbi.SerialViterbi;
import br.edu.welrono.serialviterbi.SerialWViterbi;
import br.edu.welrono.serialviterbi.constants.CellAngle;
import br.edu.welrono.serialviterbi.constants.TransitionMatrix;
import br.edu.welrono.serialviterbi.util.CustomCSVFilter;
import br.edu.welrono.serialviterbi.util.RSSIEntryParser;
import br.edu.welrono.serialviterbi.util.Utilities;

import com.googlecode.jcsv.reader.CSVReader;
import com.googlecode.jcsv.reader.internal.CSVReaderBuilder;
import com.googlecode.jcsv.writer.CSVWriter;
import com.googlecode.jcsv.writer.internal.CSVWriterBuilder;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViterbiErrorTests {
	/**
	 * Number of hidden states; the cell names and the end-of-corridor checks in generatePath use
	 * this count.
	 */
	static final int nStates = 64;
	/**
	 * Directory for every input and output CSV, overridable with the basePath system property;
	 * file names are appended directly, so it must end with a separator.
	 */
	static final String BASE_PATH = System.getProperty("basePath", "D:/usuario_gdrive/mestrado/uepg/dissertacao/Experimentos/2015/dados/correcao/");
	static String[] S;
	static float[] SP;
	static float[] wSP;
	/**
	 * Per-state mean RSSI of each of the 4 APs, rows in S order, rebuilt for every gamma and sigma
	 * combination in main.
	 */
	static float[][] mean;
	static float[][] sigma;
	static final String cellSize = "060";
	/**
	 * Queue of observations that serialViterbi empties; wO holds the same arrays by index for the
	 * windowed decoder.
	 */
	static ArrayList<float[]> sO = null;
	static float[][] wO;
	
	/**
	 * Summary rows: cell size, algorithm, speed, gamma, sigma, window, sequence and error
	 * percentage.
	 */
	static final ArrayList<String[]> resumoResultados = new ArrayList<String[]>();
	static String[] gammas = {"3", "5"};
	static String[] sigmas = {"0", "1.09"};
	
	/**
	 * Equals π/180, so multiplying a degree value by it gives radians, as randTheta does with the
	 * CellAngle bounds.
	 */
	static final float ONE_RADIAN = 0.017453292f;
	/**
	 * Walking direction: true selects the forward angle tables; generatePath resets it and flips
	 * it at cells 0 and 63.
	 */
	static boolean front = true;
	public static void main(String[] args) {
		generateStates();
		generateSP();
		generateWSP();
		
		// Maps walking speed to the band width passed to generateTP, 5 for 0.9 and 3 otherwise;
		// HashMap gives no fixed order over the speeds.
		Map<Float, Integer> velocidades = new HashMap<>();
		velocidades.put(0.9f, 5);
		velocidades.put(0.6f, 3);
		velocidades.put(0.3f, 3);
		velocidades.put(0.15f, 3);
		try {
			for (int seq = 1; seq <= 30; seq++) {
				for (Float vel : velocidades.keySet()) {
					for (int g = 0; g < gammas.length; g++) {
						String gamma = gammas[g];
						for (int s1 = 0; s1 < sigmas.length; s1++) {
							String sig = sigmas[s1];
							int iS = 0;
							mean = new float[nStates][4];
							sigma = new float[nStates][4];
							// Each state reopens the calibration file filtered to its own rows,
							// where columns 1 to 4 are the AP readings; iS keeps the statistic
							// rows aligned with S.
							for (String s : S) {
								Reader inCsvFile = new FileReader(BASE_PATH + "rssi_osm_" + gamma + "_" + sig + "_" + cellSize + ".csv");
								CSVReader<Object[]> csvParser = new CSVReaderBuilder<Object[]>(inCsvFile).entryParser(new RSSIEntryParser()).entryFilter(new CustomCSVFilter(s)).build();
								List<Object[]> data = csvParser.readAll();
								csvParser.close();
								double[] ap1 = new double[data.size()];
								double[] ap2 = new double[data.size()];
								double[] ap3 = new double[data.size()];
								double[] ap4 = new double[data.size()];
								for (int i = 0; i < data.size(); i++) {
									ap1[i] = Double.parseDouble((String) data.get(i)[1]);
									ap2[i] = Double.parseDouble((String) data.get(i)[2]);
									ap3[i] = Double.parseDouble((String) data.get(i)[3]);
									ap4[i] = Double.parseDouble((String) data.get(i)[4]);
								}
								mean[iS] = new float[] {Utilities.mean(ap1), Utilities.mean(ap2), Utilities.mean(ap3), Utilities.mean(ap4)};
								sigma[iS] = new float[] {Utilities.sd(ap1), Utilities.sd(ap2), Utilities.sd(ap3), Utilities.sd(ap4)};
								iS++;
							}
							// Order matters: generatePath writes the walk file that test then
							// reads, and both use the statistics just computed.
							generatePath(vel, gamma, sig, seq);
							test(velocidades, vel, gamma, sig, seq);
						}
					}
				}
			}
			
			// Reached only if no run threw, since any exception ends every loop and skips this
			// summary.
			CSVWriter<String[]> resultados = getFileWriter(BASE_PATH + "resumo_resultados.csv");
			for (String[] resultado : resumoResultados) {	
				resultados.write(resultado);
			}
			resultados.flush();
			resultados.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void test(Map<Float, Integer> velocidades, Float vel, String gamma, String sig, int seq) throws IOException {
		CSVReader<String[]> fObservacoes = getFileReader(BASE_PATH + "caminhamentos_" + cellSize + "_" + vel + "_" + gamma + "_" + sig + "_" + seq + ".csv");
		List<String[]> observacoes = fObservacoes.readAll();
		readObservations(observacoes);
		// Consumes sO entirely, so it must follow readObservations and precede any other use of
		// sO.
		int[] path = serialViterbi(velocidades.get(vel));
		writePath(BASE_PATH + "resultados_" + vel + "_" + gamma + "_" + sig + "_" + cellSize + "_" + seq + ".csv", observacoes, "SerialViterbi", vel.toString(), gamma, sig, "--", path, seq);
		// Windows of 5 to 30 percent of the observation count with integer division; with 601
		// observations, 5% gives 3005/100 = 30 and 30% gives 180.
		for(int w = 5; w <= 30; w += 5) {
			path = serialWViterbi(velocidades.get(vel), wO.length * w / 100);
			writePath(BASE_PATH + "resultados_" + vel + "_" + gamma + "_" + sig + "_" + cellSize + "_" + seq + ".csv", observacoes, "SerialWViterbi", vel.toString(), gamma, sig, String.valueOf(wO.length * w / 100), path, seq);
		}
		fObservacoes.close();
	}

	/**
	 * Decodes online: each observation moves from sO into a growing prefix and viterbi reruns on
	 * the whole prefix, so only the last path, covering all observations, is returned; an empty sO
	 * yields null.
	 */
	private static int[] serialViterbi(int diagonal) {
		float[][] TP = generateTP(diagonal, S);
		SerialViterbi hmm = new SerialViterbi(S.length, 4, SP, TP, mean, sigma);
		ArrayList<float[]> tmpO = new ArrayList<float[]>();
		int o = 0;
		int[] path = null;
		while (sO.size() > 0) {
			tmpO.add(sO.remove(0));
			o++;
			path = hmm.viterbi(tmpO.toArray(new float[o][4]));
		}
		return path;
	}
	
	private static int[] serialWViterbi(int diagonal, int W) {
		float[][] TP = generateTP(diagonal, S);
		SerialWViterbi hmm = new SerialWViterbi(S.length, 4, wSP, TP, mean, sigma);
		return hmm.wViterbi(wO, W);
	}
	
	private static void generateStates() {
		S = new String[nStates];
		for(int i = 0; i < S.length; i++) {
			S[i] = "PP" + (i + 1);
		}
	}
	
	/**
	 * Uniform start probabilities in which index 0 takes 1 minus the sum of the others, so the
	 * total stays 1 despite float rounding; with 64 states each entry is 1/64 and index 0 gets 1 -
	 * 63/64 = 1/64.
	 */
	private static void generateWSP() {
		wSP = new float[S.length];
		float soma = 0f;
		for (int i = 1; i < wSP.length; i++) {
			wSP[i] = 1f / wSP.length;
			soma += wSP[i];
		}
		wSP[0] = 1f - soma;
	}
	
	/**
	 * Same construction as generateWSP; SP feeds SerialViterbi and wSP feeds SerialWViterbi.
	 */
	private static void generateSP() {
		SP = new float[S.length];
		float soma = 0f;
		for (int i = 1; i < SP.length; i++) {
			SP[i] = 1f / SP.length;
			soma += SP[i];
		}
		SP[0] = 1f - soma;
	}
	
	/**
	 * Selects a transition matrix constant by cell size and band width: 5 selects the _5 table,
	 * and any other value selects the _3 one.
	 */
	private static float[][] generateTP(int diagonal, String[] S) {
		float TP[][] = null; 
		if("060".equals(cellSize)) {
			if(diagonal == 5) {
				TP = TransitionMatrix.TP_060_5;
			}
			else {
				TP = TransitionMatrix.TP_060_3;
			}
		} else {
			if(diagonal == 5) {
				TP = TransitionMatrix.TP_100_5;
			}
			else {
				TP = TransitionMatrix.TP_100_3;
			}
		}
		return TP;
	}
	
	/**
	 * Appends one row per decoded step (algorithm, true cell from column 0, decoded cell, window)
	 * and records the mismatch percentage; for example, 30 wrong cells in 601 gives 30*100/601 ≈
	 * 4.99. Observation rows are matched to path entries by index.
	 */
	private static void writePath(String fileName, List<String[]> observacoes, String alg, String velocidade, String gamma, String sig, String W, int[] path, int seq) {
		CSVWriter<String[]> resultados = getFileWriter(fileName);
		try {
			int somaErro = 0;
			for (int i = 0; i < path.length; i++) {
				String hiddenCell = observacoes.get(i)[0];
				if(!hiddenCell.equals(S[path[i]])) {
					somaErro++;
				}
				resultados.write(new String[] {alg, hiddenCell, S[path[i]], W});
			}
			resumoResultados.add(new String[] {cellSize, alg, velocidade, gamma, sig, W, String.valueOf(seq), String.valueOf(somaErro * 100f / path.length)});
			resultados.flush();
			resultados.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Columns 4 to 7 of each walk row hold the four AP readings written by generatePath, and sO
	 * and wO share the same arrays.
	 */
	private static void readObservations(List<String[]> observations) {
		wO = new float[observations.size()][4];
		sO = new ArrayList<float[]>();
		for (int i = 0; i < observations.size(); i++) {
			float[] rssis = new float[] {Float.parseFloat(observations.get(i)[4]), Float.parseFloat(observations.get(i)[5]), Float.parseFloat(observations.get(i)[6]), Float.parseFloat(observations.get(i)[7])};
			sO.add(rssis);
			wO[i] = rssis;
		}
	}
	
	/**
	 * Opens in append mode, so existing files gain rows rather than being replaced; a failure to
	 * open becomes an UncheckedIOException.
	 */
	private static CSVWriter<String[]> getFileWriter(String fileName) {
		Writer outCsvFile = null;
		try {
			outCsvFile = new FileWriter(fileName, true);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return CSVWriterBuilder.newDefaultWriter(outCsvFile);
	}

	private static CSVReader<String[]> getFileReader(String fileName) {
		Reader inCsvFile = null;
		try {
			inCsvFile = new FileReader(fileName);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return CSVReaderBuilder.newDefaultReader(inCsvFile);
	}
	
	/**
	 * Starts from a fixed point and writes a row at t=0, then one after each of 600 steps, holding
	 * the cell name, step, coordinates and four RSSI values from Utilities.getRssi using that
	 * cell's mean and sigma.
	 */
	private static void generatePath(float V, String gamma, String sig, int seq) {
		CSVWriter<String[]> caminhamentos = getFileWriter(BASE_PATH + "caminhamentos_" + cellSize + "_" + V + "_" + gamma + "_" + sig + "_" + seq + ".csv");
		front = true;
		try {
			float xa = 5.6947f;
			float ya = 1.2101f;
			float x = -1;
			float y = -1;
			int c = getCell(xa, ya);
			float rssiAP1 = 0f, rssiAP2 = 0f, rssiAP3 = 0f, rssiAP4 = 0f;
			rssiAP1 = Utilities.getRssi(mean[c], sigma[c], 0);
			rssiAP2 = Utilities.getRssi(mean[c], sigma[c], 1);
			rssiAP3 = Utilities.getRssi(mean[c], sigma[c], 2);
			rssiAP4 = Utilities.getRssi(mean[c], sigma[c], 3);
			int t = 0;
			caminhamentos.write(new String[] {S[c], String.valueOf(t), String.valueOf(xa), String.valueOf(ya), String.valueOf(rssiAP1), String.valueOf(rssiAP2), String.valueOf(rssiAP3), String.valueOf(rssiAP4)});
			for(int i = 1; i <= 600; i++) {
				// Candidates are redrawn until pontoValido accepts the move from the current
				// point; a draw under 0.9 moves the walker, and any other draw keeps it in place.
				do {
					float desloca = Utilities.runif(0f, 1f);
					if(desloca < 0.9) {
						float theta = randTheta(c);
						float d = 0f;
						// For cell size 060 at speeds 0.6 and 0.9, the step length is drawn
						// between 0 and V; at 0.3 and 0.15 it is exactly V.
						if("060".equals(cellSize) && V > 0.3) {
							d = Utilities.runif(0, V);
						} else {
							d = V;
						}
						x = calcNovoX(xa, theta, d);
						y	= calcNovoY(ya, theta, d);
					} 
					else {
						//Permanece na mesma celula
						x = xa;
						y = ya;
					}
				} while(!pontoValido(x, y, xa, ya));
				// pontoValido accepted this point, so its cell lies within 0 to 63.
				c = getCell(x, y);
				// Reverse walking direction at either end of the corridor
				if(c == 0) {
					front = true;
				}
				if (c == (nStates-1)) {
					front = false;
				}
				rssiAP1 = Utilities.getRssi(mean[c], sigma[c], 0);
				rssiAP2 = Utilities.getRssi(mean[c], sigma[c], 1);
				rssiAP3 = Utilities.getRssi(mean[c], sigma[c], 2);
				rssiAP4 = Utilities.getRssi(mean[c], sigma[c], 3);
				caminhamentos.write(new String[] {S[c], String.valueOf(i), String.valueOf(x), String.valueOf(y), String.valueOf(rssiAP1), String.valueOf(rssiAP2), String.valueOf(rssiAP3), String.valueOf(rssiAP4)});
				xa = x;
				ya = y;
			}
			caminhamentos.flush();
			caminhamentos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves d along theta in radians; for d = 0.6 and theta = 0, x grows by 0.6 while calcNovoY
	 * adds 0.
	 */
	private static float calcNovoX(float xa, float theta, float d) {
		float deltaX = (float) (d * Math.cos(theta));
		return xa + deltaX;
	}
	
	private static float calcNovoY(float ya, float theta, float d) {
		float deltaY = (float) (d * Math.sin(theta));
		return ya + deltaY;
	}
	
	/**
	 * Draws a heading between the degree bounds stored for cell c+1 in the CellAngle table for the
	 * cell size and current direction, converted to radians.
	 */
	private static float randTheta(int c) {
		float theta = 0f;
		if("060".equals(cellSize)) {
			if(front) {
				theta = Utilities.runif(CellAngle.ANGLE_060_F.get(c+1)[0] * ONE_RADIAN, CellAngle.ANGLE_060_F.get(c+1)[1] * ONE_RADIAN);
			}
			else {
				theta = Utilities.runif(CellAngle.ANGLE_060_B.get(c+1)[0] * ONE_RADIAN, CellAngle.ANGLE_060_B.get(c+1)[1] * ONE_RADIAN);
			}
		} else {
			if(front) {
				theta = Utilities.runif(CellAngle.ANGLE_100_F.get(c+1)[0] * ONE_RADIAN, CellAngle.ANGLE_100_F.get(c+1)[1] * ONE_RADIAN);
			}
			else {
				theta = Utilities.runif(CellAngle.ANGLE_100_B.get(c+1)[0] * ONE_RADIAN, CellAngle.ANGLE_100_B.get(c+1)[1] * ONE_RADIAN);
			}
		}
		return theta;
	}
	
	/**
	 * A move is valid only when both points lie in known cells and the destination's name appears
	 * in the comma-separated list of cells reachable from the origin in the _dir file; an origin
	 * absent from that file rejects every move. The file is reread on each call, with its header
	 * skipped.
	 */
	private static boolean pontoValido(float x, float y, float xa, float ya) {
		int cori = getCell(xa, ya);
		int cdes = getCell(x, y);
		boolean valido = false;
		if ((cori > -1 && cori < nStates) && (cdes > -1 && cdes < nStates)) {
			String[] celulasDestino = null;
			CSVReader<String[]> fCelulas = getFileReader(BASE_PATH + "PP_xy_" + cellSize + "_dir.csv");
			try {
				fCelulas.readNext();
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (String[] strings : fCelulas) {
				//Find the cells reachable from the origin cell
				if(strings[0].equals(S[cori])) {
					celulasDestino = strings[1].split(",");
					break;	
				}
			}
			try {
				fCelulas.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (celulasDestino != null) {
				for (int i = 0; i < celulasDestino.length; i++) {
					if(celulasDestino[i].equals(S[cdes])) {
						valido = true;
						break;
					}
				}
			}
		}
		return valido;
	}
	
	/**
	 * Returns the index of the first row after the header whose inclusive x and y bounds in
	 * columns 1 to 4 contain the point, so a point on a shared edge goes to the earlier row; it
	 * returns -1 when no row matches or reading fails. Row order must match S.
	 */
	private static int getCell(float x, float y) {
		int c = -1;
		CSVReader<String[]> fCelulas = getFileReader(BASE_PATH + "PP_xy_" + cellSize + "_limits.csv");
		try {
			//skip header
			fCelulas.readNext();
			List<String[]> celulas = fCelulas.readAll();
			fCelulas.close();
			int i = 0;
			for (String[] strings : celulas) {
				if ((x >= Float.parseFloat(strings[1]) && x <= Float.parseFloat(strings[2])) && (y >= Float.parseFloat(strings[3]) && y <= Float.parseFloat(strings[4]))) {
					c = i;
					break;
				}
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return c;
	}
}
