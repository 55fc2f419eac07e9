/*
 * Reads semicolon-separated rows through a jcsv reader built with the project's entry parser and a
 * filter given a cell name; the tests expect the reader to keep only that cell's rows and to
 * reject short rows.
 */
package br.edu.welrono.serialviterbi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

import com.googlecode.jcsv.reader.CSVReader;
import com.googlecode.jcsv.reader.internal.CSVReaderBuilder;

public class RSSIReadingTest {

	static List<Object[]> read(Reader in, String cell) throws IOException {
		CSVReader<Object[]> csvParser = new CSVReaderBuilder<Object[]>(in).entryParser(new RSSIEntryParser()).entryFilter(new CustomCSVFilter(cell)).build();
		return csvParser.readAll();
	}

	@Test
	public void keepsOnlyTheNamedCell() throws IOException {
		// The relative path resolves against the working directory, and that file is expected to
		// hold exactly two PP1 rows.
		List<Object[]> data = read(new FileReader("resources/correcao/rssi_osm_3_0_060.csv"), "PP1");
		assertEquals(2, data.size());
		for (Object[] row : data)
			assertEquals("PP1", row[0]);
	}

	@Test
	public void refusesRowsWithoutFiveColumns() throws IOException {
		try {
			// The row has only four columns; fail() is reached if no IllegalArgumentException is
			// thrown.
			read(new StringReader("PP1;-50;-60;-70\n"), "PP1");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
