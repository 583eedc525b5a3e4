/*
 * Static settings and records persisted to the file ".pixiequalee", one value per line. load fills
 * the fields in a fixed order. checkDeprecated and markDeprecated use the first line as a marker,
 * and markDeprecated replaces the whole file with it. dataValid reports the result of the last
 * load or check.
 */
package ar.com.garrilia.androidgames.pixiequalee;

import android.annotation.SuppressLint;

import ar.com.garrilia.framework.FileIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveData {
	/**
	 * Loop bound for every record array, all sized 15; changing it means resizing them too.
	 */
	public static int recordCount = 15;

	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static int selectedLevel = 0;
	public static int difficulty = 1;
	public static long bestTimes[]= {50000000, 40000000, 20000000, 10000000, 9000000, 8000000, 7000000, 6000000, 5000000, 4000000, 3000000, 2000000, 1000000, 500000, 300000};
	public static String playerNames[]=  {"GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA", "GARRILIA"};

	public static int scores[] = new int[15];
	public static int moves[] = new int[15];
	public static int times[] = new int[15];
	public static int stars[] = new int[15];
	public static String playerName = "GARRILIA";

	public static int currentSlot = -1;
	public static long lastDate = 0;

	public static boolean purchased = false;
	public static boolean tutorialShown = true;

	public static String firstLine = "Hola";

	public static boolean dataValid = true;

	@SuppressLint("SimpleDateFormat")
	public static long today() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		return Long.parseLong(dateFormat.format(date));
	}


	/**
	 * Line order is sound, 15 best times, level, difficulty, then name, score, moves, time and
	 * stars per record, then player name, music, lastDate, purchased and tutorialShown: 98 lines.
	 * A failure stops at that line; fields read earlier keep their new values and later ones keep
	 * their old values.
	 */
	public static void load(FileIO files) {
		dataValid = true;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					files.readFile(".pixiequalee")));

			// sound
			soundEnabled = Boolean.parseBoolean(in.readLine());

			//best times
			for(int i = 0; i < recordCount; i++) {
				bestTimes[i] = Long.parseLong(in.readLine());
			}

			// selected level
			selectedLevel = Integer.parseInt(in.readLine());

			// difficulty
			difficulty = Integer.parseInt(in.readLine());

			//high scores
			for(int i = 0; i < recordCount; i++) {
				// Concatenating with "" turns a missing line into the text "null".
				playerNames[i] = "" + in.readLine();
				scores[i] = Integer.parseInt(in.readLine());
				moves[i] = Integer.parseInt(in.readLine());
				times[i] = Integer.parseInt(in.readLine());
				stars[i] = Integer.parseInt(in.readLine());
			}

			//player name
			playerName = "" + in.readLine();

			musicEnabled = Boolean.parseBoolean(in.readLine());

			lastDate = Long.parseLong(in.readLine());

			purchased = Boolean.parseBoolean(in.readLine());

			tutorialShown = Boolean.parseBoolean(in.readLine());

		} catch (IOException e) {
			dataValid = false;
		} catch (NumberFormatException e) {
			dataValid = false;
		} finally {
			try {
				if (in != null)
					in.close();
				// This runs even after a failed read, so a zero lastDate is always replaced with
				// today().
				if(lastDate == 0)
					lastDate = today();						
			} catch (IOException e) {
			}
		}
	}


	/**
	 * Only the first line is read. On a file written by markDeprecated, load would read the marker
	 * as sound false, fail on the next numeric line and set dataValid to false.
	 */
	public static void checkDeprecated(FileIO files) {
		dataValid = true;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(files.readFile(".pixiequalee")))) {
			firstLine = "" + in.readLine();
			if(!firstLine.equals("DEPRECATED!")) {
				dataValid = false;
			}
		} catch (IOException e) {
			dataValid = false;
		} catch (NumberFormatException e) {
			dataValid = false;
		}

	}

	/**
	 * Write errors are swallowed, and dataValid is left unchanged.
	 */
	public static void markDeprecated(FileIO files) {
		BufferedWriter out = null;

		try {
			out = new BufferedWriter(new OutputStreamWriter(
					files.writeFile(".pixiequalee")));

			out.write("DEPRECATED!");

		} catch (IOException e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
