package br.edu.welrono.serialviterbi.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileUtil {

	/**
	 * Appends line and a line break to fileName, creating the file when missing.
	 */
	public static void writeFile(String fileName, String line){
		try (Writer file = new FileWriter(fileName, true)) {
			file.write(line + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
